/*
 * Shows a web page whose title and URL arrive as the "weibo_title" and "weibo_url" extras, with a
 * back button that finishes the activity. initComponents finds the views, initDatas reads the
 * extras, and setComponentListeners configures and loads the page. That last hook needs both
 * webView and weibo_url to be set already. Page start and finish send codes 1 and 2 to the
 * inherited uiHandler.
 */
package com.lz.activity.changzhi.app.entry;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.Resolution;

public class PaperWeiboActivity extends BaseActivity {
	private String weibo_name;
	private String weibo_url;
	private Button backBt;
	private WebView webView;
	private TextView title;

	private RelativeLayout moreWonderfulTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist when initComponents looks
		// them up.
		this.setContentView(R.layout.paper_weibo);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponents() {
		backBt = (Button) this.findViewById(R.id.more_wonderfulbackBtn);

		moreWonderfulTop = (RelativeLayout) this
				.findViewById(R.id.more_wonderfulTop);
		// The title bar height is 9.3% of screen height, truncated; for example, 800 px gives 74
		// px.
		moreWonderfulTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance()
						.getScreenHeight() * 0.093)));

		title = (TextView) this.findViewById(R.id.weibo_title);

		webView = (WebView) this.findViewById(R.id.moreWonder_web);

	}

	@Override
	protected void initDatas() {
		Bundle mBundle = getIntent().getExtras();
		weibo_name = mBundle.getString("weibo_title");
		weibo_url = mBundle.getString("weibo_url");
		title.setText(weibo_name);

	}

	@Override
	protected void setComponentListeners() {
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaperWeiboActivity.this.finish();
			}
		});

		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setBuiltInZoomControls(true);

		s.setLoadWithOverviewMode(true);
		s.setUseWideViewPort(true);
		// A cached copy is used whenever one exists, even if stale; the network is used only on a
		// cache miss.
		s.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		s.setLoadsImagesAutomatically(true);
		webView.loadUrl(weibo_url);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 2: 关闭进度框
				uiHandler.sendEmptyMessage(2);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 1: 显示进度框
				uiHandler.sendEmptyMessage(1);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends code 2 so a dialog opened by a page start does not outlive the activity.
		uiHandler.sendEmptyMessage(2);
	}

}
