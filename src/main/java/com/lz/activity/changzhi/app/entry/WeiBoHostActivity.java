/*
 * Hosts two tabs, each running PaperWeiboActivity with its own URL and title passed as extras,
 * under a header 9.3% of screen height. Both tab indicators are plain Buttons. The selected tab's
 * Button gets its selector drawable and the other gets its normal drawable. The back button closes
 * the activity.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.Resolution;

public class WeiBoHostActivity extends TabActivity {

	private TabHost m_tabHost;
	private Button tabs1;
	private Button tabs2;
	private RelativeLayout moreWonderfulTop;
	private Button backBt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangyang_weibo_tabs);
		m_tabHost = this.getTabHost();

		moreWonderfulTop = (RelativeLayout) findViewById(R.id.more_wonderfulTop);
		backBt = (Button) findViewById(R.id.more_wonderfulbackBtn);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		moreWonderfulTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));

		// The first tab's intent carries the extras that PaperWeiboActivity reads under the keys
		// weibo_url and weibo_title.
		Intent readIntent1 = new Intent();
		Bundle mBundle1 = new Bundle();
		mBundle1.putString("weibo_url", "http://weibo.cn/hbxyrb");
		mBundle1.putString("weibo_title", "襄阳日报");
		readIntent1.putExtras(mBundle1);
		readIntent1.setClass(this, PaperWeiboActivity.class);

		Intent readIntent = new Intent();

		Bundle mBundle = new Bundle();
		mBundle.putString("weibo_url", "http://weibo.cn/xywbwb");
		mBundle.putString("weibo_title", "襄阳晚报");
		readIntent.putExtras(mBundle);
		readIntent.setClass(this, PaperWeiboActivity.class);

		tabs1 = new Button(this);
		tabs1.setBackgroundResource(R.drawable.xiangyang_ribao_weibo_normal);
		tabs2 = new Button(this);
		tabs2.setBackgroundResource(R.drawable.xiangyang_wanbao_weibo_normal);

		tabs1.setTextColor(getResources().getColor(R.color.white));
		// The tags "tabs1" and "tabs2" must match the strings the change listener compares
		// against.
		m_tabHost.addTab(m_tabHost.newTabSpec("tabs1").setIndicator(tabs1).setContent(readIntent1));
		tabs2.setTextColor(getResources().getColor(R.color.white));
		m_tabHost.addTab(m_tabHost.newTabSpec("tabs2").setIndicator(tabs2).setContent(readIntent));

		m_tabHost.setCurrentTab(0);
		// The listener is registered only after this, so the first tab's selected look must be set
		// by hand here.
		tabs1.setBackgroundResource(R.drawable.xiangyang_ribao_weibo_selector);

		m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {
				Log.d("hu", "haha arg0 = " + arg0);
				// Any tag other than "tabs1" is treated as the second tab, so a third tab would
				// need its own branch here.
				if (arg0.equals("tabs1")) {
					tabs1.setBackgroundResource(R.drawable.xiangyang_ribao_weibo_selector);
					tabs2.setBackgroundResource(R.drawable.xiangyang_wanbao_weibo_normal);
				} else {
					tabs2.setBackgroundResource(R.drawable.xiangyang_wanbao_weibo_selector);
					tabs1.setBackgroundResource(R.drawable.xiangyang_ribao_weibo_normal);
				}

			}
		});
	}
}
