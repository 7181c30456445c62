/*
 * Shows one news article in a WebView. onCreate sizes the toolbar and configures the WebView. It
 * then takes the article id either from a push notification URI or from the "newsid" extra and
 * starts LoadNewsChannelDetailTask. The task fetches the detail off the main thread and, on
 * success, posts message 110 to the handler. The handler fills the title, date and source, wraps
 * the content in HTML with an image-resizing script, loads it, hides the loading bar and binds the
 * share button. onNewIntent repeats the load in the same views when the activity is reopened with
 * a new intent.
 */
package com.lz.activity.changzhi.app.entry.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.BootActivity;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.widget.SharePopupWindowCms;
import com.lz.activity.changzhi.app.service.NewsChannelNewsDetail;
import com.lz.activity.changzhi.app.service.logic.NewsChannelGetItemDetailLogic;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.util.Device;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.ToastTools;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.inforcreation.client.PushMessageUtil;

public class FragmentContentActivity extends Activity implements View.OnClickListener, WeiboBaseActivity {
	private Context context;
	private View topView;
	private TextView nameTextView;
	private TextView paperName;
	private TextView title;
	private TextView data;
	private WebView wv;
	private IWXAPI api;
	private ImageButton shareButton;
	private View loading_bar;
	/**
	 * Set in onCreate when the screen size was not yet known; the back button then starts
	 * BootActivity before finishing.
	 */
	private boolean isFromPush=false;
	/**
	 * Holds one share window per loaded article; the handler resets it to null so the next share
	 * builds a window for the new detail.
	 */
	private SharePopupWindowCms popupWindow = null;
	/**
	 * Only message code 110 is handled, and its obj must be the NewsChannelNewsDetail posted by
	 * onPostExecute.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {

			case 110:
				try {
					// 设置图片和文字信息
					final NewsChannelNewsDetail detail = (NewsChannelNewsDetail) message.obj;
					// The script in contentHtml shrinks any image wider than the body to body
					// width minus 10, keeping its aspect ratio: with a body of 320 and an image of
					// 620x400 the width becomes 310 and the height 400*310/620 = 200.
					paperName.setText(detail.source);
					// contentHtml
					contentHtml = "<?xml version=\\\"1.0\\\" encoding=\\\"UTF-8\\\" ?><html>\n"
							+ "<head><script type='text/javascript'>function reSizeImg()\n"
							+ "{\n"
							+ "var imgs =document.getElementsByTagName('img');\n"
							+ "\n"
							+ "if(imgs != null)\n"
							+ "{\n"
							+ "for(var i = 0 ; i < imgs.length; i++)\n"
							+ "{\n"
							+ "var img = imgs[i];\n"
							+ "if(img.width > document.body.clientWidth)\n"
							+ "{\n"
							+ "var h = img.height * (document.body.clientWidth -10) / img.width;\n"
							+ "img.style.height = h+'px';;\n"
							+ "img.style.width = (document.body.clientWidth -10)+'px';;\n"
							+ "}\n"
							+ "}\n"
							+ "}\n"
							+ "}\n"
							+ "\n"
							+ " </script></head><body onload=\"reSizeImg();\">"
							+ detail.content + "  </body>\n" + "</html>";
					data.setText(detail.date);
					title.setText(detail.title.replace("\n", ""));
					// Before loading, CDATA markers are stripped and %BaseUrl% is replaced with
					// the channel news server URL, so relative image paths resolve against that
					// server.
					wv.loadDataWithBaseURL(
							FileDirProvider.PAPER_LOGO_CACHE,
							contentHtml
									.replace("<![CDATA[", "")
									.replace("]]>", "")
									.replace("%BaseUrl%",
											ServerURLProvider.CHANNELNEWS_SERVER),
							"text/html", "utf-8", "");
					// 将loading界面消失
					loading_bar.setVisibility(View.GONE);
					popupWindow = null;
					// The listener is replaced on each successful load, so a share always uses the
					// detail captured by this message.
					shareButton.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							getSharePopupWindow(detail,v);
						}});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}

	};
	private String contentHtml = null;
	private String paperNameString = null;
	private String titleString = null;
	private ProgressDialog mProgressDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A height of zero or less means Resolution was never filled in, so the display size is
		// stored here and the launch is treated as coming from a push.
		if (Resolution.getInstance().getScreenHeight() <= 0) {
			isFromPush=true;
			// 横竖屏动态获取宽高
	        Resolution.getInstance().setScreenWidth(this.getWindowManager().getDefaultDisplay().getWidth()); 
	        Resolution.getInstance().setScreenHeight(this.getWindowManager().getDefaultDisplay().getHeight()); 
		}
		this.setContentView(R.layout.fragment_detail_contentshow);
		this.context = this;
		//通过WXAPIFactory工厂，获取IWXAPI的实例  
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false); 
		topView = findViewById(R.id.top_toolbar);
		loading_bar = findViewById(R.id.loading_bar);
		// The toolbar is 9.3% of the screen height, truncated: an 800 px screen gives (int) 74.4 =
		// 74 px.
		topView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance()
						.getScreenHeight() * 0.093)));
		Button back = (Button) topView.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		nameTextView = (TextView) topView.findViewById(R.id.serviceName);
		shareButton = (ImageButton) topView.findViewById(R.id.right);
		// The share button is a square whose side comes from a dimension resource; it is
		// right-aligned, vertically centred and has a 20 px right margin.
		int sharebuttonheight = (int) context.getResources()
				.getDimension(R.dimen.dialog_top_margin);
		RelativeLayout.LayoutParams shareparams = new RelativeLayout.LayoutParams(
				sharebuttonheight, sharebuttonheight);
		shareparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		shareparams.addRule(RelativeLayout.CENTER_VERTICAL);
		shareparams.rightMargin = 20;
		shareButton.setLayoutParams(shareparams);
		shareButton.setBackgroundResource(R.drawable.share);
		shareButton.setVisibility(View.VISIBLE);
		wv = (WebView) findViewById(R.id.wv1);
		title = (TextView) findViewById(R.id.contentTitle);
		data = (TextView) findViewById(R.id.date);
		paperName = (TextView) findViewById(R.id.paperName);
		// The cache is cleared and LOAD_DEFAULT is set only when Device.sdkInt is below 11.
		if (Device.sdkInt < 11) {
			wv.clearCache(true);
			wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		wv.setWebChromeClient(new WebChromeClient());

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("uid", url);
				bundle.putString("name", getIntent().getStringExtra("name"));
				i.putExtras(bundle);
				i.setData(Uri.parse("devdiv://"
						+ "sina_profileurlchangzhiphone"));
				context.startActivity(i);
				// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书错误时取消加载
				super.onReceivedSslError(view, handler, error);
			}

		});

		wv.getSettings().setDefaultTextEncodingName("UTF-8");

		// 设置Web视图
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 获取指定详细新闻信息
		Intent intent = getIntent();

		// getExtras() is dereferenced directly, so the starting intent must carry extras.
		if (intent.getExtras().containsKey("pictures")) {
			Bundle bundle = intent.getExtras();
			bundle.getParcelableArrayList("pictures");
			
		}
		// A NOTIFICATION_ID extra selects the push path, where the article id is taken from
		// NOTIFICATION_URI; otherwise the "newsid" extra is used.
		if (intent.getExtras().containsKey("NOTIFICATION_ID")) {
			intent.getStringExtra("NOTIFICATION_ID");
			intent.getStringExtra("NOTIFICATION_API_KEY");
			intent.getStringExtra("NOTIFICATION_TITLE");
			intent.getStringExtra("NOTIFICATION_MESSAGE");
			String notificationUri = intent
					.getStringExtra("NOTIFICATION_URI");
			Log.d("Androidpn", "Oncreate() notificationId="
					+ notificationUri);
			// Parameter order matters: doInBackground reads index 0 as the id, 1 as the Context
			// and 3 as the request URL, and ignores index 2.
			new LoadNewsChannelDetailTask().execute(
					PushMessageUtil.getArticleId(notificationUri), context,
					null, RequestURLProvider.GET_NEWS_CHANNEL);
		} else {
			new LoadNewsChannelDetailTask().execute(
					intent.getStringExtra("newsid"), context, null,
					RequestURLProvider.GET_NEWS_CHANNEL);
		}
	}
	/**
	 * 此方法用于当点击一个已经打开了的推送信息，跳转到内容显示界面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Uses the same id selection as onCreate but leaves isFromPush and the layout as they are.
		super.onNewIntent(intent);
		
		if (intent.getExtras().containsKey("pictures")) {
			Bundle bundle = intent.getExtras();
			bundle.getParcelableArrayList("pictures");
			
		}
		if (intent.getExtras().containsKey("NOTIFICATION_ID")) {
			String notificationUri = intent
					.getStringExtra("NOTIFICATION_URI");
			Log.d("Androidpn", "onNewIntent() notificationId="
					+ notificationUri);
			new LoadNewsChannelDetailTask().execute(
					PushMessageUtil.getArticleId(notificationUri), context,
					null, RequestURLProvider.GET_NEWS_CHANNEL);
		} else {
			new LoadNewsChannelDetailTask().execute(
					intent.getStringExtra("newsid"), context, null,
					RequestURLProvider.GET_NEWS_CHANNEL);
		}
	}

	/**
	 * AsynTask异步获取页面详细数据内容，并对页面进行刷新
	 */
	class LoadNewsChannelDetailTask extends
			AsyncTask<Object, Integer, NewsChannelNewsDetail> {

		private Context context;
		private String flashId;
		// 数据来源URL
		private String dataSourcesUrl = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The bar is shown before every fetch and hidden only by the handler after a
			// successful load.
			loading_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected NewsChannelNewsDetail doInBackground(Object... params) {
			flashId = (String) params[0];
			context = (Context) params[1];
			dataSourcesUrl = (String) params[3];
			ArrayList<String> param = new ArrayList<String>();
			param.add(flashId);
			param.add(dataSourcesUrl);
			Map<String, Object> data = null;
			try {
				data = (Map<String, Object>) NewsChannelGetItemDetailLogic
						.getInstance().logic(context, param);
				if (null != data && data.get("newChannelNewsDetail") != null) {
					NewsChannelNewsDetail object = (NewsChannelNewsDetail) data
							.get("newChannelNewsDetail");
					return object;
				} else {

					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(NewsChannelNewsDetail result) {
			super.onPostExecute(result);
			// A load counts as successful only when both the result and its id are non-null;
			// otherwise a toast is shown only if Helpers.isWireState returns true, and the loading
			// bar stays visible.
			if (null != result && null != result.id) {
				Message message = new Message();
				message.what = 110;
				message.obj = result;
				handler.sendMessage(message);
			} else {
				if (Helpers.isWireState(context)) {
					ToastTools.showToast(context,
							R.string.noDatasErrorORNetError);
				}
			}
		}

	}

	@Override
	public Handler dealHandler() {
		return handler;
	}
	/**
	 * Builds a tracking Action (id "1007") from Global fields and the article source. The first
	 * call creates the SharePopupWindowCms and calls getSharePopupWindow on it; later calls reuse
	 * it through showNotCreate.
	 */
	private void getSharePopupWindow(NewsChannelNewsDetail object,View v) {
		// 添加埋点
		Action action = new Action();
		action.setActionId("1007");
		action.setProductId("" + Global.productId);
		action.setProduct(object.source);
		action.setVolumeId("" + Global.volumeId);
		action.setVolume(Global.volumeName);
		action.setPlateId("" + Global.plateId);
		action.setPlate(Global.plateName);
		action.setArticleId(Global.articleId);
		action.setArticle(Global.articleName);

		 if (popupWindow == null) {// 如果该,窗口没创建
		 popupWindow = new SharePopupWindowCms(
		 context, null, api, action, object,v);
		
		 popupWindow.getSharePopupWindow();
		 } else {
		 popupWindow.showNotCreate();
		 }
	}

	/**
	 * 判断服务是否在运行
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWorked(Context context) {
		// Checks at most 30 running services and logs each class name until one matches the given
		// service class.
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			Log.v("Androidpn", runningService.get(i).service.getClassName()
					.toString());
			if (runningService.get(i).service.getClassName().toString()
					.equals("com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl")) {
				return true;
			}
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		// For the back button, the WebView reference is dropped, BootActivity is started when the
		// launch came from a push, and the activity finishes.
		switch (v.getId()) {
		case R.id.back:
			wv=null;
			if(isFromPush){
				Intent intent = new Intent(context, BootActivity.class);
				startActivity(intent);
			}
			System.gc();
			this.finish();
			break;
		}

	}
}
