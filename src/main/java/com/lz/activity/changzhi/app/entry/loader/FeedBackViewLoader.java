/*
 * Shows a web page inside the host layout with back and forward buttons and a progress bar.
 * loader() inflates the forummain layout into the inherited parent, sizes its top bar and wires
 * the two buttons. initData() then configures the WebView, attaches a progress and reload client
 * and a link client, and loads the shop page. One instance is created when the class loads and is
 * shared through getInstance(). Each loader() call replaces the stored view references with the
 * newly inflated ones, and the button listener and both clients read those references.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.util.Resolution;

public class FeedBackViewLoader extends AbstractViewLoader {

	private ProgressBar bar;
	private View feedback;
	private WebView webView = null;
	private WebSettings mWebSetting;
	private ImageView pre;
	private ImageView next;
	/**
	 * Created eagerly during class initialization, so every getInstance() call returns this same
	 * object.
	 */
	private static FeedBackViewLoader instance = new FeedBackViewLoader();

	private FeedBackViewLoader() {
	}

	public static FeedBackViewLoader getInstance() {
		return instance;
	}

    // 前进/后退按钮
    private View.OnClickListener listener = new View.OnClickListener() {
        // webView is read when a button is clicked, not when the listener is built, so the
        // listener works even though it is created while webView is still null.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.forummain_previous:
                    webView.goBack();
                    break;
                case R.id.forummain_forward:
                    webView.goForward();
                    break;
            }

        }
    };

    @Override
    public void loader() {
        // context and parent come from the base class and must be set before this runs, or the
        // inflate and addView calls fail.
        feedback = View.inflate(context, R.layout.forummain, null);
        parent.addView(feedback, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        // 分屏
        RelativeLayout feedbackTop = (RelativeLayout) feedback
                .findViewById(R.id.feedback_top);
        // The top bar height is 9.3% of the screen height, truncated to whole pixels: a 1280 px
        // screen gives 1280 * 0.093 = 119.04, so 119 px.
        feedbackTop.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) ((Resolution
                .getInstance().getScreenHeight()) * 0.093)));

        webView = (WebView) feedback.findViewById(R.id.webview);

        // Starts the view on an empty HTML document; the real page is loaded at the end of
        // initData() after the settings and clients are in place.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

        bar = (ProgressBar) feedback.findViewById(R.id.processbar);

        pre = (ImageView) feedback.findViewById(R.id.forummain_previous);

        next = (ImageView) feedback.findViewById(R.id.forummain_forward);
        pre.setOnClickListener(listener);
        next.setOnClickListener(listener);
        // Must run after webView, bar and pre are assigned, because the settings and both clients
        // use them.
        initData();

    }

    private void initData() {
        mWebSetting = webView.getSettings();
        mWebSetting.setBuiltInZoomControls(true);
        // 设置支持缩放
        mWebSetting.setSupportZoom(true);
        // 优先使用缓存
        mWebSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 自适应屏幕
        mWebSetting.setUseWideViewPort(true);
        // 自动加载图片
        mWebSetting.setLoadsImagesAutomatically(true);
        // 支持JavaScript
        mWebSetting.setJavaScriptEnabled(true);
        // JavaScript可以打开新窗口
        mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 缩放至屏幕宽度
        mWebSetting.setLoadWithOverviewMode(true);

        // 取消按下时背景色的变化
        webView.setPressed(false);

        mWebSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebChromeClient(new WebChromeClient() {
            int reloadtime = 0;
            // isStart is set once, when this client is built, and is never reset.
            long isStart = System.currentTimeMillis(); // 开始载入页面的时间

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress value shows the bar; a value of 100 then hides it again in the next
                // check.
                if (newProgress >= 0) {
                    bar.setVisibility(View.VISIBLE);
                    bar.setProgress(newProgress);
                }
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                }
                // 超过3秒后重新载入，最多3次
                if (reloadtime < 3) {
                    // Once more than 3000 ms have passed since isStart, each progress callback
                    // reloads until reloadtime reaches 3: a callback at 3500 ms with reloadtime 0
                    // reloads and sets it to 1, and a callback that finds reloadtime at 3 skips
                    // the reload.
                    if ((System.currentTimeMillis() - isStart) > 3000) {
                        view.reload();
                        reloadtime++;
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            private int count = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);

                // Every followed link loads in this same WebView, and returning true stops the
                // system from also handling it; following a link also enables the back button and
                // makes it visible if it was hidden.
                view.loadUrl(url);
                pre.setEnabled(true);
                if (pre.getVisibility() == View.INVISIBLE) {
                    pre.setVisibility(View.VISIBLE);
                }
                return true;

            }
        });

        webView.loadUrl(ServerURLProvider.SHOP_SERVER + "/v2/feature/25yjicpv?scan=3&from=kdt&sf=wx_sm");
    }

	void oldCoding() {
	}

}
