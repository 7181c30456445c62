/*
 * Opens a topic item screen titled 最襄阳. It sizes the top bar and wires the back button to finish
 * the activity. It then hands the topic container and the "id" extra from the launching intent to
 * ZuixiangyangItemTask, which runs asynchronously and fills the container.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.task.ZuixiangyangItemTask;
import com.lz.activity.changzhi.core.util.Resolution;

public class ZuixiangyangItemActivity extends Activity{

	private LinearLayout ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangyang_topic_items_layout);
		
		RelativeLayout relativeLayout=(RelativeLayout) findViewById(R.id.flashTopLayout);
		// The bar is 9.3% of the screen height: 1920 px gives 178.56, truncated to 178.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight()*0.093)));
		Button backBtn=(Button) findViewById(R.id.flashBackbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZuixiangyangItemActivity.this.finish();
			}
		});
		TextView paperNameTV=(TextView) findViewById(R.id.flashPaperName);
		paperNameTV.setText("最襄阳");
		
		ll = (LinearLayout) findViewById(R.id.topicParent);
		
		// Only slots 0 and 1 are filled, so slots 2 and 3 reach the task as null. The id is null
		// if the intent carries no "id" extra.
		Object[] objs = new Object[4];
		objs[0] = this;
		objs[1] = getIntent().getStringExtra("id");
		new ZuixiangyangItemTask(ll).execute(objs);

	}

}
