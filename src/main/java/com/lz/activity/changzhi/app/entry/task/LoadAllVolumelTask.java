/*
 * Builds the download centre list. The worker thread loads every paper and download record and
 * keeps the downloads in the shared cache pool; the UI thread shows the papers in an ExtListView.
 * Tapping a paper loads its volumes once through LoadVolumelsTask into a frame tagged with the
 * paper id, and later taps toggle that frame. The download button reads the selections held in
 * ExtChildListView's static lists and, after confirmation, starts DownloadTask. The context must
 * be a DownloadCenterActivity, because progress is shown and closed through that cast.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.DownloadCenterActivity;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.handler.DownloadHandler;
import com.lz.activity.changzhi.app.entry.handler.PaperHandler;
import com.lz.activity.changzhi.app.entry.widget.ExtChildListView;
import com.lz.activity.changzhi.app.entry.widget.ExtListView;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Download;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.List;
import java.util.Map;

public class LoadAllVolumelTask extends AsyncTask<Object, Integer, Object> {

	private Context context;

	private View downpanel;

	private ScrollView dcFrame;

	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);

	@Override
	protected Object doInBackground(Object... params) {
		// params: [0] the Context, [1] the panel containing dcScrollView and the gotoDownload
		// button.
		this.context = (Context) params[0];
		this.downpanel = (View) params[1];
		this.dcFrame = (ScrollView) this.downpanel.findViewById(R.id.dcScrollView);
		List<Paper> papers = PaperHandler.getInstance().queryAll();
		List<Download> downloads = DownloadHandler.getInstance().queryAll();
		// Shared through the cache pool under "downloads" rather than returned, since only the
		// papers are passed to onPostExecute.
		cacheManager.getCachePool().put("downloads", downloads);
		return papers;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		((DownloadCenterActivity) this.context).closeProgress();
		ExtListView extListView = new ExtListView(this.context, (List<Paper>) result);
		this.dcFrame.addView(extListView);
		ExtListView.ExtListViewDelegate delegate = new ExtListView.ExtListViewDelegate() {

			@Override
			public void onItemClick(String paperId, String versionId, LinearLayout parent) {
				// This tag lookup lets a second tap find the frame that LoadVolumelsTask added
				// instead of loading the volumes again.
				View v = parent.findViewWithTag(paperId);
				if (v == null) {
					((DownloadCenterActivity) context).showProgress();
					Object[] objs = { context, paperId, versionId, parent };
					new LoadVolumelsTask().execute(objs);
				} else {
					if (v.getVisibility() == View.VISIBLE) {
						v.setVisibility(View.GONE);
					} else if (v.getVisibility() == View.GONE) {
						v.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		extListView.setDelegate(delegate);
		ImageButton gotoDownload = (ImageButton) this.downpanel.findViewById(R.id.gotoDownload);
		gotoDownload.setVisibility(View.VISIBLE);
		gotoDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Map<String, String>> tmp=ExtChildListView.collect;
				// With nothing selected, a toast is shown instead of the confirmation dialog.
				if(tmp.size()==0){
					Toast.makeText(context, "您还没有选择要下载的内容！", 2000).show();
				}else{
					Helpers.showDialog(context, R.string.tip, R.string.downloadTip, new int[] { R.string.ok, R.string.cancel },
							new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener()  {
								public void onClick(DialogInterface dialog, int which) {
									// The queue starts only when Helpers.isWireState returns true;
									// otherwise confirming does nothing.
									if( Helpers.isWireState(context)){
										for (TextView view : ExtChildListView.downloadVolumelCache) {
											// Greys out the labels of the chosen volumes to mark
											// them as queued.
											view.setTextColor(Color.GRAY);
										}
										Toast.makeText(context, "已加入下载队列！", 2000).show();
										Object[] objs={context,1};
										// Runs on the thread pool, so the download does not wait
										// behind other AsyncTasks on the default serial executor.
										new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, objs);
									}
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							} });
				}
				
			}
		});
	}

	class LoadVolumelsTask extends AsyncTask<Object, Integer, Object> {
		private String paperId;

		private String volumelId;

		private LinearLayout parent;

		@Override
		protected Object doInBackground(Object... params) {
			// params[0] is not read; the outer task's context is used instead.
			this.parent = (LinearLayout) params[3];
			this.paperId = params[1].toString();
			this.volumelId = params[2].toString();
			List<Volumel> volumels = null;
			DataFactory dataFactory = DataFactory.getInstance();
			Map<String, Object> datasForSpecifyPlate = dataFactory.loadDefaultPlateDatas(context, paperId, volumelId);
			volumels = (List<Volumel>) datasForSpecifyPlate.get("listVolumel");
			return volumels;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			ExtChildListView childListView = new ExtChildListView(context, this.paperId, (List<Volumel>) result);
			FrameLayout frame = new FrameLayout(context);
			// Tagging the frame with the paper id lets the delegate find and toggle it on later
			// taps.
			frame.setTag(this.paperId);
			frame.addView(childListView);
			this.parent.addView(frame, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			((DownloadCenterActivity) context).closeProgress();
		}
	}
}
