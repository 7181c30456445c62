/*
 * Full-screen page that shows the server's /zshg/ web content in a JavaScript-enabled, zoomable
 * WebView, with a back button that closes it.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.util.Resolution;

/**
 * @describe 更多精彩页面
 */
public class MoreWonderfulActivity extends  Activity{
		private RelativeLayout moreWonderfulTop;
		private WebView webView;
		private Button backBt;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.more_wonderful);
			backBt = (Button) findViewById(R.id.more_wonderfulbackBtn);
			moreWonderfulTop = (RelativeLayout) findViewById(R.id.more_wonderfulTop);
			// Title bar height is 9.3% of the screen height stored in Resolution, the same ratio
			// the login and points screens use.
			moreWonderfulTop.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight()*0.093)));
		    webView = (WebView) findViewById(R.id.moreWonder_web);
			backBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			WebSettings s = webView.getSettings();
			s.setJavaScriptEnabled(true);
			s.setBuiltInZoomControls(true);
			s.setLoadWithOverviewMode(true);
			s.setUseWideViewPort(true);
			// A cached copy is used even when it is stale; the network is used only when nothing
			// is cached.
			s.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置缓存
			s.setLoadsImagesAutomatically(true);  //设置自动加载图片
			// The page address is the POST_MOREWINDERFUL_SERVER base with /zshg/ appended.
			String url= ServerURLProvider.POST_MOREWINDERFUL_SERVER+"/zshg/";
			webView.loadUrl(url);
		}
	
}
