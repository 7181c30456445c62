/*
 * Builds the newspaper tab screen through a single shared loader. loader() shows the global
 * progress indicator, inflates the paper layout into the inherited parent container, caches it
 * under the key "paper", sizes its title bar and sets the tab title. onResume() then starts a
 * PaperFlashTask to fill the topic container that loader() looked up, so the task only receives
 * that container after loader() has run.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.task.PaperFlashTask;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.Timer;

public class PaperViewLoader extends AbstractViewLoader {
	/**
	 * Created eagerly, and the constructor is private, so every caller shares this one instance
	 * and its fields.
	 */
	private static PaperViewLoader instance = new PaperViewLoader();

	private int prePaperIndex = 0;

	private LinearLayout ll;

	private Button tianqiBtn;

	private ProgressBar adsLoadingProgress;

	private int direction = 0;
	private Handler handler;
	private Timer timer;

	public static PaperViewLoader getInstance() {
		return instance;
	}

	private PaperViewLoader() {
	}

	public int getPapaerIndex() {
		return prePaperIndex;
	}

	@Override
	public void loader() {
		// The progress indicator is opened here but not closed in this method.
		Helpers.showProgress();
		View view = View.inflate(context, R.layout.paper, null);
		parent.addView(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		cacheManager.getCachePool().put("paper", view);

		RelativeLayout toptitle = (RelativeLayout) view
				.findViewById(R.id.changzhi_tophead);
		// The title bar height is 9.3% of the screen height, truncated to an int; for example,
		// 1280 px gives 119.04, which becomes 119.
		toptitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		ProgressBar adsLoadingProgress = (ProgressBar) view
				.findViewById(R.id.paperLoadingProgress);
		ll = (LinearLayout) view.findViewById(R.id.topicParent);
		LinearLayout fadeViewGroup = (LinearLayout) view
				.findViewById(R.id.fade_list);
		float screen_height = Resolution.getInstance().getScreenHeight();
		TextView tab_title = (TextView) toptitle.findViewById(R.id.title);
		tab_title.setText(context.getResources().getString(R.string.paperTab));

	}

	@Override
	protected void onResume() {
		super.onResume();
		String product_id = Helpers.getProductId(context);
		// The task arguments are, in order: the context, Global.daheribaoId, the topic container
		// found in loader(), and null.
		new PaperFlashTask()
				.execute(new Object[] { context, Global.daheribaoId, ll, null });
	}

}
