/*
 * Shows one article with its toolbar. onCreate reads every field from the intent extras, renders
 * toHtml into the WebView at the current zoom and starts ArticleAdsTask. That task gets the ad
 * container and the handler, so message 4 can reveal the ads. onClick routes the toolbar: the font
 * buttons step through FONT_SIZES, favourite stores the body and logs a collect Action, and share
 * logs a share Action into a popup that is built once. fontIndex is static, so the chosen size
 * carries over to later article screens in the same process.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.handler.FavouriteHandler;
import com.lz.activity.changzhi.app.entry.task.ArticleAdsTask;
import com.lz.activity.changzhi.app.entry.widget.SharePopupWindow;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Favourite;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.ToastTools;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;

/**
 * 文章内容显示界面：标题、正文（WebView），字号调节、收藏和分享。
 * 由版面页（ContentDisplyer 的 JS 接口）、文字热区、快讯、搜索结果和我的收藏打开，
 * extras: content, id, paperName, title, url, plateId, paperId, volumelId, volumel（出版日期）,
 * type（news/paper）, imageUrl, whichpage, textHot, isfrompreview。
 */
public class ContentActivity extends Activity implements View.OnClickListener {

	/** 文章广告是否已显示（ArticleAdsTask 设置） */
	public static boolean adsFlag = false;

	/** 字号档位（WebView 文字缩放百分比） */
	private static final int[] FONT_SIZES = { 80, 100, 120, 140, 170 };
	/**
	 * Starts at index 1, which is 100 percent text zoom.
	 */
	private static int fontIndex = 1;

	private Context context;
	private ProgressDialog mProgressDialog;
	private WebView contentView;
	private TextView titleView;
	private SharePopupWindow popupWindow;
	private IWXAPI api;

	/**
	 * Filled from the extras in onCreate; any of these may be null, and only id gets a fallback.
	 */
	private String content;
	private String id;
	private String paperName;
	private String title;
	private String url;
	private String plateId;
	private String paperId;
	private String volumelId;
	private String volumel;
	private String type;
	private String imageUrl;
	private String whichpage;

	/** 0: 显示进度框；1: 关闭进度框（SharePopupWindow 发送）；4: 有文章广告 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The dialog is created on the first message 0 and reused afterwards.
				if (mProgressDialog == null) {
					mProgressDialog = Helpers.showProgressDialog(context, R.string.tip, R.string.loading);
				} else if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
				break;
			case 1:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
				}
				break;
			case 4:
				// Only makes the container visible; filling it is left to ArticleAdsTask.
				findViewById(R.id.articleAds).setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_show);
		context = this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		Helpers.closeProgress();

		content = getIntent().getStringExtra("content");
		id = getIntent().getStringExtra("id");
		paperName = getIntent().getStringExtra("paperName");
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		plateId = getIntent().getStringExtra("plateId");
		paperId = getIntent().getStringExtra("paperId");
		volumelId = getIntent().getStringExtra("volumelId");
		volumel = getIntent().getStringExtra("volumel");
		type = getIntent().getStringExtra("type");
		imageUrl = getIntent().getStringExtra("imageUrl");
		whichpage = getIntent().getStringExtra("whichpage");
		// Without an id extra, the current time in milliseconds is used, so the favourite file and
		// the Action still get a key; each such opening gets a new one.
		if (id == null) {
			id = String.valueOf(System.currentTimeMillis());
		}

		findViewById(R.id.contentBack).setOnClickListener(this);
		findViewById(R.id.fontMinus).setOnClickListener(this);
		findViewById(R.id.fontPlus).setOnClickListener(this);
		findViewById(R.id.favourite).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		// 从收藏打开时不再显示收藏按钮
		if ("favourite".equals(whichpage)) {
			findViewById(R.id.favourite).setVisibility(View.GONE);
		}
		// 预览中的文章尚未发布，不能分享
		if (getIntent().getBooleanExtra("isfrompreview", false)) {
			findViewById(R.id.share).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.paperName)).setText(paperName == null ? "" : paperName);
		titleView = (TextView) findViewById(R.id.contentTitle);
		titleView.setText(title == null ? "" : title);
		((TextView) findViewById(R.id.date)).setText(volumel == null ? "" : volumel);

		contentView = (WebView) findViewById(R.id.webview);
		contentView.getSettings().setDefaultTextEncodingName("utf-8");
		contentView.getSettings().setJavaScriptEnabled(true);
		// Applies the shared zoom before the first load, so the text appears at the last chosen
		// size.
		contentView.getSettings().setTextZoom(FONT_SIZES[fontIndex]);
		// The HTML is loaded as data with no base URL.
		contentView.loadDataWithBaseURL(null, toHtml(), "text/html", "utf-8", null);
		new ArticleAdsTask().execute(context, (RelativeLayout) findViewById(R.id.articleAds), handler);
	}

	/** 正文：文本按段落换行，图片（快讯）放在最前 */
	private String toHtml() {
		String body = content == null ? "" : content;
		// Content without any '<' is treated as plain text and split into paragraphs at each
		// newline, so "a\nb" becomes "<p>a</p><p>b</p>". A single '<' anywhere makes the content
		// pass through as HTML untouched.
		if (body.indexOf('<') < 0) {
			body = "<p>" + body.replace("\n", "</p><p>") + "</p>";
		}
		// A non-blank imageUrl is placed before the body as an image scaled to at most the page
		// width.
		if (imageUrl != null && !imageUrl.trim().equals("")) {
			body = "<p><img style='max-width:100%' src='" + imageUrl + "'/></p>" + body;
		}
		return "<html><head><meta charset='utf-8'/></head><body style='line-height:1.6'>" + body + "</body></html>";
	}

	/** 去掉标签后的正文开头，作为收藏摘要 */
	private String summary() {
		// Tags are removed with a regex and the text is cut to its first 60 characters; a
		// 100-character text keeps 60, and a 40-character one is kept whole.
		String text = content == null ? "" : content.replaceAll("<[^>]*>", "").trim();
		return text.length() > 60 ? text.substring(0, 60) : text;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contentBack:
			finish();
			break;
		case R.id.fontMinus:
			// At either end the index stays put and the same zoom is simply reapplied, so the zoom
			// never leaves 80 to 170.
			if (fontIndex > 0) {
				fontIndex--;
			}
			contentView.getSettings().setTextZoom(FONT_SIZES[fontIndex]);
			break;
		case R.id.fontPlus:
			if (fontIndex < FONT_SIZES.length - 1) {
				fontIndex++;
			}
			contentView.getSettings().setTextZoom(FONT_SIZES[fontIndex]);
			break;
		case R.id.favourite:
			addFavourite();
			break;
		case R.id.share:
			share(v);
			break;
		}
	}

	/** 收藏：正文写入收藏目录下以文章 id 命名的文件，记录存入 wendaofavourite */
	private void addFavourite() {
		try {
			// The file is named after the article id, so favouriting the same article again
			// targets the same path.
			String path = FileDirProvider.FAVOURITE + "/" + id;
			Helpers.writeFile(new ByteArrayInputStream((content == null ? "" : content).getBytes("utf-8")), path);
			Favourite favourite = new Favourite(0, id, title, paperName, path, path, url, summary(), null, plateId);
			FavouriteHandler.getInstance().add(favourite);

			Action action = new Action();
			action.setActionId(ActionHandler.ACTION_COLLECT);
			// Extras win over the Global values; the Global ids are turned into strings by adding
			// "".
			action.setProductId(paperId == null ? Global.productId + "" : paperId);
			action.setProduct(paperName);
			action.setVolumeId(volumelId == null ? Global.volumeId + "" : volumelId);
			action.setVolume(Global.volumeName);
			action.setPlateId(plateId);
			action.setPlate(Global.plateName);
			action.setArticleId(id);
			action.setArticle(title);
			ActionHandler.getInstance().save(action);
			ToastTools.showToast(context, "收藏成功！");
		} catch (Exception e) {
			e.printStackTrace();
			ToastTools.showToast(context, "收藏失败！");
		}
	}

	private void share(View v) {
		Action action = new Action();
		action.setActionId(ActionHandler.ACTION_SHARE);
		action.setProductId(paperId == null ? Global.productId + "" : paperId);
		action.setProduct(paperName);
		action.setVolumeId(volumelId == null ? Global.volumeId + "" : volumelId);
		action.setVolume(Global.volumeName);
		action.setPlateId(plateId);
		action.setPlate(Global.plateName);
		action.setArticleId(id);
		action.setArticle(title);
		// The popup is built on the first tap with the Action and datas of that moment, and is
		// only shown again after that.
		if (popupWindow == null) {
			// datas: 0 id, 1 报纸名, 2 标题, 3 正文, 4 链接, 5 类型, 6 报纸id, 7 期id, 8 版面id, 9 图片
			String[] datas = new String[] { id, paperName, title, content, url, type, paperId, volumelId, plateId, imageUrl };
			popupWindow = new SharePopupWindow(context, null, api, action, datas, v);
			popupWindow.getSharePopupWindow();
		} else {
			popupWindow.showNotCreate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume re-attaches the popup's WeChat listener, once a popup exists.
		if (popupWindow != null) {
			popupWindow.addListenerWx();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static flag set by ArticleAdsTask so it does not carry into the next article
		// screen.
		adsFlag = false;
		super.onDestroy();
	}
}
