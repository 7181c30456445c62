/*
 * Shows one timeline entry, passed in as the parcelable "statuses", with its text, author, time,
 * source, counts and VIP badge. It also shows either the reposted original (with its image) or the
 * entry's own image. Each image is first looked up in WeiboImageLoader's cache under a URL ending
 * in "/120". On a miss, an ImageAysncLoad thread downloads and caches it, then hands a bitmap/view
 * pair to a MyHandler that sets the image. Tapping an image opens PictureZoomViewActivity with the
 * "/460" URL; the two count buttons open the repost writer or the comment list.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.weibo.sina.keep.NetUtil;
import com.lz.activity.changzhi.core.weibo.sina.logic.TextViewAuto;
import com.lz.activity.changzhi.core.weibo.sina.logic.WeiboImageLoader;
import com.lz.activity.changzhi.core.weibo.sina.ui.PictureZoomViewActivity;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBaseActivity;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.QQUserTimeLineInfo;
import com.lz.activity.changzhi.core.weibo.tengxun.util.QQUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * dealHandler exposes mHandler, which only forwards to Handler's default handling.
 */
public class WeiboQQDiscussActivity extends Activity implements WeiboBaseActivity {
	private ListView listView = null;
	private View topLayout;
	private Context context;
	private TextViewAuto tvItemContent;
	private TextView tvItemName;
	private TextView tvItemDate;
	private TextView source;
	private ImageView ivItemV;
	private Button back;
	private ImageView touxiang;
	private ImageView contentPic;
	private TextView tvItemSubContent;
	private ImageView subContentPic;
	private LinearLayout subLayout;
	private Button zhuangfa;
	private Button pinglun;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_discuss);
		context = this;
		// Created here because onResume and every ImageAysncLoad thread share this one cache.
		mImageLoader = new WeiboImageLoader();
		topLayout = this.findViewById(R.id.dahe_topic);
		// Same bar height rule as the list screen: 9.3% of the screen height.
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance()
						.getScreenHeight() * 0.093)));
		TextView title = (TextView) topLayout.findViewById(R.id.serviceName);
		title.setText("微博正文");
		back = (Button) topLayout.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiboQQDiscussActivity.this.onDestroy();
				finish();
			}
		});

		touxiang = (ImageView) findViewById(R.id.ivItemPortrait);
		ivItemV = (ImageView) findViewById(R.id.ivItemV);
		contentPic = (ImageView) findViewById(R.id.contentPic);
		subContentPic = (ImageView) findViewById(R.id.subContentPic);
		tvItemContent = (TextViewAuto) findViewById(R.id.tvItemContent);
		tvItemName = (TextView) findViewById(R.id.tvItemName);
		tvItemDate = (TextView) findViewById(R.id.tvItemDate);
		tvItemSubContent = (TextView) findViewById(R.id.tvItemSubContent);
		source = (TextView) findViewById(R.id.source);
		zhuangfa = (Button) findViewById(R.id.zhuanfaCount);
		pinglun = (Button) findViewById(R.id.pinglun);
		subLayout = (LinearLayout) findViewById(R.id.subLayout);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read in onResume, so the views are refilled on every resume, and any image not yet
		// cached starts a new download thread each time.
		final QQUserTimeLineInfo statuses = (QQUserTimeLineInfo) getIntent().getExtras().get("statuses");
		// The "/120" URL is both the cache key and the download address, so the thread below
		// caches under the same key looked up here.
		Bitmap bitmap = mImageLoader.getBitmapFromCache(statuses.head+ "/120");
		if (bitmap == null) {
			MyHandler txHandler = new MyHandler();
			ImageAysncLoad imageAysncLoad = new ImageAysncLoad(txHandler,
					touxiang, statuses.head+ "/120");
			imageAysncLoad.start();
		} else {
			touxiang.setImageBitmap(bitmap);
		}

		// Hidden by default; only the branch without a reposted original makes it visible again.
		contentPic.setVisibility(View.GONE);
		tvItemContent.setText(statuses.origtext);
		tvItemName.setText(statuses.nick);
		// Runs after setText because it works on the text already in the view.
		NetUtil.extractMention2Link(tvItemContent);
		tvItemDate.setText(QQUtil.converTime(statuses.timestamp));
		source.setText(context.getResources().getString(R.string.souce)
				+ Html.fromHtml(statuses.from));
		pinglun.setText(context.getResources().getString(R.string.pinglun)
				+ statuses.mcount);
		zhuangfa.setText(context.getResources().getString(R.string.zhuangfa)
				+ statuses.count);
		// The badge is only ever made visible here, never hidden.
		if (statuses.isvip == 1) {
			ivItemV.setVisibility(View.VISIBLE);
		}

		// A non-null source means this entry reposts another. The original's text and image go in
		// subLayout, and the comment button is overwritten with the original's mcount.
		if (statuses.source != null) {
			subLayout.setVisibility(View.VISIBLE);
			tvItemSubContent.setVisibility(View.VISIBLE);
			String oriString = statuses.source.origtext;
			// Null or empty original text is replaced by a fixed notice shown in red.
			if (oriString == null || oriString.equals("")) {
				oriString = "对不起，原文已经被作者删除。";
				tvItemSubContent.setText(Html
						.fromHtml("<font color='red'>" + oriString + "</font>"));
			} else {
				tvItemSubContent.setText(oriString);
			}
			pinglun.setText(context.getResources().getString(R.string.pinglun)
					+ statuses.source.mcount);

			NetUtil.extractMention2Link(tvItemSubContent);
			if (statuses.source.image != null)// 加载转发的图片
			{
				subContentPic.setVisibility(View.VISIBLE);
				final String url = statuses.source.image + "/120";
				Bitmap bitmapsubContentPic = mImageLoader
						.getBitmapFromCache(url);
				// The loading placeholder is set first; a cached bitmap replaces it at once,
				// otherwise the thread replaces it when the download succeeds.
				subContentPic.setImageResource(R.drawable.sinaqq_loading);
				if (bitmapsubContentPic == null) {
					MyHandler txHandler = new MyHandler();
					ImageAysncLoad imageAysncLoad = new ImageAysncLoad(
							txHandler, subContentPic, url);
					imageAysncLoad.start();
				} else {
					subContentPic.setImageBitmap(bitmapsubContentPic);
				}
				subContentPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String str = null;
						if (statuses.source.image != null) {
							str = statuses.source.image + "/460";
						}
						if (str != null) {
							imageRoom(str);
						}
					}
				});
			}
		} else {
			// The entry's own image is shown only when there is no reposted original.
			if (statuses.image != null) {
				contentPic.setVisibility(View.VISIBLE);
				final String url = statuses.image + "/120";
				Bitmap bitmapcontentPic = mImageLoader.getBitmapFromCache(url);
				contentPic.setImageResource(R.drawable.sinaqq_loading);
				if (bitmapcontentPic == null) {
					MyHandler txHandler = new MyHandler();
					ImageAysncLoad imageAysncLoad = new ImageAysncLoad(
							txHandler, contentPic, url);
					imageAysncLoad.start();
				} else {
					contentPic.setImageBitmap(bitmapcontentPic);
				}
				contentPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String str = statuses.image + "/460";
						if (str != null) {
							imageRoom(str);
						}
					}
				});
			}
		}
		// Both buttons share one listener type that dispatches on the view id.
		zhuangfa.setOnClickListener(new BtnOnClick(statuses));
		pinglun.setOnClickListener(new BtnOnClick(statuses));

	}

	WeiboImageLoader mImageLoader;

	/**
	 * Opens the zoom screen with the image address as the "url" extra.
	 */
	private void imageRoom(String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(context, PictureZoomViewActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Downloads one image off the main thread. Because it cannot touch views, it passes the bitmap
	 * and target view to the main-thread handler given to it.
	 */
	private class ImageAysncLoad extends Thread {
		private ImageView imageView;
		private String pathPic;
		MyHandler mHandler;

		public ImageAysncLoad(MyHandler mHandler, ImageView imageView,
				String pathPic) {
			this.imageView = imageView;
			this.pathPic = pathPic;
			this.mHandler = mHandler;
		}

		@Override
		public void run() {
			super.run();

			if (pathPic != null) {
				// Checks the cache again, since another thread may have stored the image after the
				// caller's check.
				Bitmap bitmap = mImageLoader.getBitmapFromCache(pathPic);
				if (bitmap == null) {
					try {
						BitmapDrawable bitmapdraw = NetUtil
								.getImageFromUrl(new URL(pathPic));
						if (bitmapdraw != null)
							bitmap = bitmapdraw.getBitmap();
						mImageLoader.addImage2Cache(pathPic, bitmap);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
				// Sends only a non-null bitmap, so a failed download leaves the view unchanged.
				if (bitmap != null && mHandler != null) {
					Message msg = new Message();
					// Index 0 is the bitmap and index 1 the view; MyHandler reads them in this
					// order.
					Object[] object = new Object[] { bitmap, imageView };
					msg.obj = object;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * The repost button opens WeiboQQWriteAndReport with the entry under "statuse" plus "zhuangfa"
	 * true. The comment button opens WeiboQQListCommentActivity with "statuse" only; note the key
	 * is "statuse", not "statuses".
	 */
	class BtnOnClick implements View.OnClickListener {
		QQUserTimeLineInfo statusesBtn;

		public BtnOnClick(QQUserTimeLineInfo statuses) {
			statusesBtn = statuses;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zhuanfaCount:
				Intent i = new Intent(context, WeiboQQWriteAndReport.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("statuse", statusesBtn);
				i.putExtras(bundle);
				i.putExtra("zhuangfa", true);
				context.startActivity(i);
				break;
			case R.id.pinglun:
				Intent ip = new Intent(context, WeiboQQListCommentActivity.class);
				Bundle bundlep = new Bundle();
				bundlep.putParcelable("statuse", statusesBtn);
				ip.putExtras(bundlep);
				context.startActivity(ip);
				break;
			}
		}
	}

	/**
	 * Instances are created in onResume on the main thread, so handleMessage runs there and may
	 * set the ImageView's bitmap.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object[] object = (Object[]) msg.obj;
			ImageView imageView = (ImageView) object[1];
			imageView.setImageBitmap((Bitmap) object[0]);
		}

	}

	@Override
	public Handler dealHandler() {
		return mHandler;
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
