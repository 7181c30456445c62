/*
 * Compose screen for forwarding or commenting on the Tencent weibo post passed as the "statuse"
 * extra. The "zhuangfa" boolean (default true, meaning forward) sets the title, and the send
 * button compares the title text to choose QQReportWeiboLogic or QQPinglunWeiboLogic. A text
 * watcher trims input to WEIBO_MAX_LENGTH characters and shows how many remain. In forward mode
 * the post's picture, or its source's picture, is taken from the cache or fetched by an
 * ImageAysncLoad thread that posts back to MyHandler. handler, exposed through dealHandler,
 * reports results by message code and closes the screen on success.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.ToastTools;
import com.lz.activity.changzhi.core.weibo.sina.keep.NetUtil;
import com.lz.activity.changzhi.core.weibo.sina.logic.WeiboImageLoader;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBaseActivity;
import com.lz.activity.changzhi.core.weibo.tengxun.logic.QQPinglunWeiboLogic;
import com.lz.activity.changzhi.core.weibo.tengxun.logic.QQReportWeiboLogic;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.Util;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.QQUserTimeLineInfo;
import com.lz.activity.changzhi.core.weibo.tengxun.util.QQUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 转发微博 评论微博。
 * 
 * 
 */
public class WeiboQQWriteAndReport extends Activity implements WeiboBaseActivity {
	/**
	 * Static; it is reset to 140 on each resume and on each text change.
	 */
	public static int WEIBO_MAX_LENGTH;
	private TextView title = null;// 标题文字
	private EditText editText = null;// 输入框
	private Context context;// 上下文
	private View toplayout = null;// 顶部布局
	/**
	 * Remaining characters, recomputed on every text change, and negative for a moment when input
	 * goes over the limit.
	 */
	private int number = 0;// 剩余字数
	private WeiboImageLoader mImageLoader;

	private String accessToken;
	private Button send;
	private TextView share_size;
	private ImageView share_picture;
	private RelativeLayout imagelayout;// 图片布局
	private ImageView share_picture_control;
	/**
	 * Keeps later resumes from refilling the text and from adding a second text watcher.
	 */
	private boolean resumedOnce = false;// 是否已初始化输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sina_weibo_write);
		context = this;
		toplayout = findViewById(R.id.dahe_topic);
		mImageLoader = new WeiboImageLoader();

		toplayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		Button back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.serviceName);
		// 文本框
		editText = (EditText) findViewById(R.id.share_contentEt);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Makes the comment list treat its next results as a refresh (setRefresh) instead
				// of a page of older items.
				WeiboQQListCommentActivity.isLoadMore = false;
				WeiboQQWriteAndReport.this.finish();
			}

		});
		// 内容长度
		share_size = (TextView) findViewById(R.id.share_size);

		// 发送微博
		send = (Button) findViewById(R.id.sendweibo);

		imagelayout = (RelativeLayout) findViewById(R.id.imagelayout);
		share_picture = (ImageView) findViewById(R.id.share_picture);
		imagelayout.setVisibility(View.GONE);
		findViewById(R.id.checkbox).setVisibility(View.GONE);
		share_picture_control = (ImageView) findViewById(R.id.share_picture_control);
		share_picture_control.setVisibility(View.GONE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		WEIBO_MAX_LENGTH = 140;
		Intent intent = getIntent();
		final QQUserTimeLineInfo statuse = (QQUserTimeLineInfo) intent.getExtras().get("statuse");
		
		// A missing extra counts as true, so the screen defaults to forward mode.
		if (intent.getBooleanExtra("zhuangfa", true)) {
			title.setText("转发微博");
			// With a source post, the post's text is prefilled only on the first resume so that
			// later resumes keep the user's edits, and the cursor is placed at the start.
			if (statuse.source != null) { // 有原文
				if (!resumedOnce) {
					editText.setText(statuse.text);
					editText.setSelection(0);
				}
				if (statuse.source.image != null) {
					// The URL with "/460" appended is used both as the cache key and as the
					// download address.
					String url = statuse.source.image+"/460";
					Bitmap bitmap = mImageLoader.getBitmapFromCache(url);
					if (bitmap == null) {
						MyHandler txHandler = new MyHandler();
						new ImageAysncLoad(txHandler, share_picture, url).start();
					} else {
						share_picture.setImageBitmap(bitmap);
					}

					// The image layout stays GONE, so the loaded picture is not shown.
					imagelayout.setVisibility(View.GONE);
				}
			} else {
				// Without a source, the post's own image is used and no text is prefilled.
				if (statuse.image != null) {
					String url = statuse.image+"/460";
					Bitmap bitmap = mImageLoader.getBitmapFromCache(url);
					if (bitmap == null) {
						MyHandler txHandler = new MyHandler();
						new ImageAysncLoad(txHandler, share_picture, url).start();
					} else {
						share_picture.setImageBitmap(bitmap);
					}

					imagelayout.setVisibility(View.GONE);
				}
			}
		} else {
			title.setText("评论微博");
		}

		// Guarded so the watcher is added once; each extra watcher would run the length check
		// again.
		if (!resumedOnce)
		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
				// For example, pasting up to 150 characters gives 140 - 150 = -10 until
				// afterTextChanged trims the text.
				number = WEIBO_MAX_LENGTH - temp.length();
				WEIBO_MAX_LENGTH = 140;
				share_size.setText("还剩余" + number + "个字符");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				// For example, with 145 characters and the cursor at 145, the excess is 5, so
				// characters 140 to 145 are deleted. setText then fires the watcher again with 140
				// characters (number 0) and moves the cursor to the end.
				if (temp.length() > WEIBO_MAX_LENGTH) {
					// Over the limit, the excess characters before the cursor are removed, so the
					// length is 140 when setText fires the watcher again.
					s.delete(selectionStart - (temp.length() - WEIBO_MAX_LENGTH), selectionEnd);
					editText.setText(s);
					CharSequence text = editText.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}
		});

		resumedOnce = true;
		// Rebuilt on each resume so that it captures the current post.
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Helpers.isWireStateNoTip(context)) {
					ToastTools.showToast(context, R.string.loadServiceDatasError);
				} else {
					accessToken = Util.getSharePersistent(context.getApplicationContext(), "ACCESS_TOKEN");
					// Without a stored token, a tap does nothing.
					if (!QQUtil.isEmpty(accessToken)) {
						// The mode is chosen by the title text set in onResume. The content sent
						// is the trimmed input, and a forward is allowed with empty text.
						if (title.getText().equals("转发微博")) {
							// 有授权
							Object[] objs = new Object[] {
									statuse.id,
									(editText.getText().toString().trim().equals("转发微博")) ? "转发微博" : editText.getText().toString().trim(),
									null, context, 1, accessToken };
							new QQReportWeiboLogic().execute(objs);

						} else if (title.getText().equals("评论微博")) {

							// A comment needs non-empty text; otherwise a red hint is shown and
							// nothing is sent.
							if (editText.getText() != null && !editText.getText().toString().equals("")) {
								Object[] objs = new Object[7];
								objs[0] = statuse.id;
								objs[1] = (editText.getText().toString().trim().equals("转发微博")) ? "转发微博" : editText.getText().toString().trim();
								objs[2] = context;
								objs[3] = 1;
								// Longitude and latitude are filled only when a location is
								// available; otherwise objs[4] and objs[5] stay null.
								Location mLocation = Util.getLocation(context);
								if (mLocation != null) {
									Double longitude = mLocation.getLongitude();
									Double latitude = mLocation.getLatitude();
									objs[4] = longitude;
									objs[5] = latitude;
								}
								objs[6] = accessToken;
								new QQPinglunWeiboLogic().execute(objs);
							} else {
								editText.setHint("评论不为空！");
								editText.setHintTextColor(Color.RED);
							}
						}
					} 
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 2 means comment success and code 1 means forward success; both close the
			// screen. Code 3 shows an error, and any other code is ignored.
			if (msg.what == 2) {
				ToastTools.showToast(context, "评论成功");
				finish();
			} else if (msg.what == 1) {
				ToastTools.showToast(context, "转发成功");
				finish();
			} else if (msg.what == 3) {
				ToastTools.showToast(context, "发送错误!");
			}
		}

	};

	@Override
	public Handler dealHandler() {
		return handler;
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.obj is the {bitmap, imageView} pair built in ImageAysncLoad.run.
			Object[] object = (Object[]) msg.obj;
			ImageView imageView = (ImageView) object[1];
			imageView.setImageBitmap((Bitmap) object[0]);
		}
	}

	/**
	 * Fetches one picture off the main thread and hands it to the given MyHandler so that the
	 * ImageView is set on the handler's thread.
	 */
	private class ImageAysncLoad extends Thread {
		MyHandler mHandler;
		private ImageView imageView;
		private String pathPic;

		public ImageAysncLoad(MyHandler mHandler, ImageView imageView, String pathPic) {
			super();
			this.imageView = imageView;
			this.pathPic = pathPic;
			this.mHandler = mHandler;
		}

		@Override
		public void run() {
			super.run();
			if (pathPic != null) {
				// The cache is checked again because another load may have stored this URL since
				// onResume looked.
				Bitmap bitmap = mImageLoader.getBitmapFromCache(pathPic);
				if (bitmap == null) {
					try {
						// A malformed URL is only logged and leaves bitmap null.
						bitmap = NetUtil.getImageFromUrl(new URL(pathPic)).getBitmap();
						mImageLoader.addImage2Cache(pathPic, bitmap);
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					}
				}
				// Nothing is posted when no bitmap was obtained, so the view keeps its current
				// image.
				if (bitmap != null) {
					Message msg = new Message();
					Object[] object = new Object[] { bitmap, imageView };
					msg.obj = object;
					mHandler.sendMessage(msg);
				}
			}

		}
	}

}
