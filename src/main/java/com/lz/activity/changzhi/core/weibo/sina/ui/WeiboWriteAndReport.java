/*
 * Lets the user forward or comment on one weibo post, which arrives in the launching Intent as the
 * "statuse" extra, while the boolean extra "zhuangfa" (default true) picks forward mode. onResume
 * reads the stored token, sets the title and checkbox labels, pre-fills the editor, and shows the
 * post's picture either from the cache or through an ImageAysncLoad thread that hands the bitmap
 * to a MyHandler on the UI thread. The send button checks the token again, then reads the checkbox
 * label to pick the mode and packs Object arrays for SinaReportWeiboLogic or
 * SinaPinglunWeibologic. Results return through the handler that dealHandler exposes.
 */
package com.lz.activity.changzhi.core.weibo.sina.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.ToastTools;
import com.lz.activity.changzhi.core.weibo.sina.api.WeiboAPI;
import com.lz.activity.changzhi.core.weibo.sina.keep.AccessTokenKeeper;
import com.lz.activity.changzhi.core.weibo.sina.keep.NetUtil;
import com.lz.activity.changzhi.core.weibo.sina.logic.SinaPinglunWeibologic;
import com.lz.activity.changzhi.core.weibo.sina.logic.SinaReportWeiboLogic;
import com.lz.activity.changzhi.core.weibo.sina.logic.WeiboImageLoader;
import com.lz.activity.changzhi.core.weibo.sina.nets.DialogError;
import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;
import com.lz.activity.changzhi.core.weibo.sina.nets.Utility;
import com.lz.activity.changzhi.core.weibo.sina.nets.Weibo;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboDialogListener;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboException;
import com.lz.activity.changzhi.core.weibo.sina.webkit.Statuses;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 微博的转发与评论；
 */
public class WeiboWriteAndReport extends Activity implements WeiboBaseActivity {
	/*** 微博最大容纳的字数 ，140字*/
	public static int WEIBO_MAX_LENGTH;
	/** 标题*/
	private TextView title = null;
	/** 编辑文字*/
	private EditText editText = null;
	/** 还剩余 N 个字（number）*/
	private TextView share_size ;
	/** 剩余可输入的字数*/
	private int number = 0;
	/** 多选框*/
	private CheckBox checkBox;
	/** “发送”按钮*/
	private Button send;
	/**三个图像*/
	private  RelativeLayout imagelayout;
	/**
	 * share_picture receives every loaded bitmap, while share_picture_control is hidden in
	 * onCreate and not touched again.
	 */
	private ImageView share_picture;
	private ImageView share_picture_control;
	private Weibo mWeibo;
	/** 用于管理网路图片缓存*/
	private WeiboImageLoader mImageLoader;
	private Context context;
	/** 默认文字是否已填入编辑框*/
	private boolean defaultTextSet = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_write);
		context = this;
		mImageLoader = new WeiboImageLoader();
		mWeibo = Weibo.getInstance("YOUR_APP_KEY", "http://www.app.example");
		// TitleBar
		findViewById(R.id.dahe_topic).setLayoutParams(
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		Button back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.serviceName);
		editText = (EditText) findViewById(R.id.share_contentEt);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		share_size = (TextView) findViewById(R.id.share_size);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		send = (Button) findViewById(R.id.sendweibo);
		imagelayout = (RelativeLayout) findViewById(R.id.imagelayout);
		share_picture = (ImageView) findViewById(R.id.share_picture);
		// The picture container starts hidden, and onResume also sets it to GONE, so nothing in
		// this class shows it.
		imagelayout.setVisibility(View.GONE);
		share_picture_control = (ImageView) findViewById(R.id.share_picture_control);
		share_picture_control.setVisibility(View.GONE);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The limit is static and shared by every instance, and it is reset to 140 on each resume.
		WEIBO_MAX_LENGTH = 140;
		getAccessToken();
		Intent intent = getIntent();
		//要转发或评论的微博；
		final Statuses statuse = (Statuses) intent.getExtras().get("statuse");
		if (intent.getBooleanExtra("zhuangfa", true)) {
			title.setText("转发微博");
			checkBox.setText("同时评论");
			// 有转发微博
			if (statuse.getRetweeted_status() != null) {
				if (!defaultTextSet) {
					editText.setText(statuse.getText());
					share_size.setText("还剩余" + (WEIBO_MAX_LENGTH - statuse.getText().length())
							+ "个字符");
					editText.setSelection(0);
					defaultTextSet = true;
				}
				//转发微博
				if (statuse.getRetweeted_status().getPic_Urls()!= null) {
						// Every URL targets the same share_picture, so the bitmap set or delivered
						// last is the one that stays visible, and background loads may finish in
						// any order.
						for (int i = 0; i < statuse.getRetweeted_status().getPic_Urls().size(); i++) {
						Bitmap bitmapcontentPic = mImageLoader.getBitmapFromCache((String) statuse.getRetweeted_status()
								.getPic_Urls().get(i));
						if (bitmapcontentPic == null) {
							// A Handler built with no arguments binds to the current thread's
							// Looper, here the main thread, so MyHandler can touch views.
							MyHandler txHandler = new MyHandler();
							new ImageAysncLoad(txHandler, share_picture,
									(String) statuse.getRetweeted_status().getPic_Urls().get(i)).start();
						} else {
							share_picture.setImageBitmap(bitmapcontentPic);
						}
					}
					imagelayout.setVisibility(View.GONE);
				}
				// 原创微博
			} else {
				if (!defaultTextSet) {
					editText.setText("转发微博");
					// The default text is 4 characters long, so the counter starts at 136.
					share_size.setText("还剩余" + (WEIBO_MAX_LENGTH - "转发微博".length()) + "个字符");
					editText.setSelection(0);
					defaultTextSet = true;
				}
				if (statuse.getPic_Urls() != null){
					for (int i = 0; i < statuse.getPic_Urls().size(); i++) {
						Bitmap bitmapcontentPic = mImageLoader.getBitmapFromCache((String) statuse.getPic_Urls().get(i));
						if (bitmapcontentPic == null) {
							MyHandler txHandler = new MyHandler();
							new ImageAysncLoad(txHandler, share_picture, (String) statuse.getPic_Urls().get(i)).start();
						} else {
							share_picture.setImageBitmap(bitmapcontentPic);
						}
					}
					imagelayout.setVisibility(View.GONE);
				}
			}
		} else {
			// Comment mode gets no pre-filled text and no picture, and its checkbox offers to
			// forward as well.
			title.setText("评论微博");
			checkBox.setText("同时转发");
		}
		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
				// The count can drop below zero for a moment. At 141 characters it shows -1 until
				// afterTextChanged trims the text.
				number = WEIBO_MAX_LENGTH - temp.length();
				WEIBO_MAX_LENGTH=140;
				share_size.setText("还剩余" + number + "个字符");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				/** 得到selectionStart***********************************************************************/
				selectionStart = editText.getSelectionStart();
				/** 得到selectionEnd***********************************************************************/
				selectionEnd = editText.getSelectionEnd();

				// When over the limit, the watcher deletes from just before the cursor to the
				// selection end. It then sets the text again, which runs this watcher once more
				// and refreshes the counter, and moves the cursor to the end.
				if (temp.length() > WEIBO_MAX_LENGTH) {
					/** 删除多余出来的字符***********************************************************************/
					s.delete(selectionStart - 1, selectionEnd);
					/** 设置删除后的文本***********************************************************************/
					editText.setText(s);
					CharSequence text = editText.getText();
					/** 新光标所在位置*/
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the token is not valid, authorization starts and nothing is sent, so the user
				// must press send again after authorizing.
				if (getAccessToken()) {
					// The checkbox label works as the mode flag. "同时评论" is set only in forward
					// mode and "同时转发" only in comment mode.
					if (checkBox.getText().equals("同时评论")) {
						// Array layout for the forward logic: post id, text, comment type,
						// context, then a trailing 1. Checking the box changes index 2 from NONE
						// to BOTH.
						Object[] objs = {statuse.getId(), editText.getText().toString().trim().equals("转发微博") ? "转发微博"
								: editText.getText().toString().trim(),
								WeiboAPI.COMMENTS_TYPE.NONE, context,1 };
						/** 如果选中则是以同时转发和评论**************************************************************************************************/
						if (checkBox.isChecked()) {
							objs[2] = WeiboAPI.COMMENTS_TYPE.BOTH;
						}
						new SinaReportWeiboLogic().execute(objs);
					} else if (checkBox.getText().equals("同时转发")) {
						// Comment mode refuses empty text and shows a red hint instead of sending.
						if(editText.getText()==null||editText.getText().toString().equals("")){
							editText.setHint("评论不能为空！");
							editText.setHintTextColor(Color.RED);
						}else{
							// If checked, the forward logic runs with BOTH and a trailing 2. If
							// not, a comment-only request is sent with the context, true, the
							// trimmed text and the post id.
							if (checkBox.isChecked()) {
								Object[] objs = {statuse.getId(), editText.getText().toString().trim().equals("转发微博") ? "转发微博"
										: editText.getText().toString().trim(),
										WeiboAPI.COMMENTS_TYPE.BOTH, context,2 };
								new SinaReportWeiboLogic().execute(objs);
							} else {
								Object[] obj = { context, true, editText.getText().toString().trim(), statuse.getId() };
								new SinaPinglunWeibologic().execute(obj);
							}
						}
					}
				}
			}
		});
	}
	@Override
	public Handler dealHandler() {
		// Returns the activity's result handler, as required by WeiboBaseActivity.
		return handler;
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1 and 2 show a success toast and close the screen. Code 3 shows an error and
			// leaves the screen open so the user can retry. Code 18 closes it without a toast, and
			// other codes are ignored.
			switch (msg.what) {
			case 1:
				ToastTools.showToast(context, "转发成功");
				finish();
				break;
			case 2:
				ToastTools.showToast(context, "评论成功");
				finish();
				break;
			case 3:
				ToastTools.showToast(context, "发送错误!");
				break;
			case 18:
				finish();
				break;
			default:
				break;
			}
		}
	};
	public boolean getAccessToken() {
		// The stored token is written into the static field WeiboBrowseActivity.accessToken, which
		// this class shares with other screens. A valid token records the Wi-Fi state in
		// Weibo.isWifi and returns true. An invalid one opens the authorization dialog and returns
		// false.
		WeiboBrowseActivity.accessToken = AccessTokenKeeper.readAccessToken(this);
		if (WeiboBrowseActivity.accessToken.isSessionValid()) {
			Weibo.isWifi = Utility.isWifi(this);
		} else {
			mWeibo.authorize(this, new AuthDialogListener());
			return false;
		}
		return true;
	}
	class AuthDialogListener implements WeiboDialogListener {
		@Override
		public void onComplete(Bundle values) {
			// A token is built from the "access_token" and "expires_in" values and saved only if
			// it is valid. Nothing is sent from here.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			WeiboBrowseActivity.accessToken = new Oauth2AccessToken(token, expires_in);
			if (WeiboBrowseActivity.accessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(WeiboWriteAndReport.this, WeiboBrowseActivity.accessToken);
			}
		}
		@Override
		public void onError(DialogError e) {
			/** 授权错误*/
			ToastTools.showToast(getApplicationContext(), R.string.loadServiceDatasError);
		}
		@Override
		public void onCancel() {
			ToastTools.showToast(getApplicationContext(), "授权取消");
		}
		@Override
		public void onWeiboException(WeiboException e) {
			ToastTools.showToast(getApplicationContext(), R.string.loadServiceDatasError);
		}
	}

	/***
	 * 异步加载网络图片的线程;
	 */
	private class ImageAysncLoad extends Thread {
		private ImageView imageView;
		private String pathPic;
		MyHandler mHandler;
		public ImageAysncLoad(MyHandler mHandler, ImageView imageView, String pathPic) {
			this.imageView = imageView;
			this.pathPic = pathPic;
			this.mHandler = mHandler;
		}
		@Override
		public void run() {
			// If the path is null, the thread does nothing.
			super.run();
			if (pathPic != null) {
				// The cache is checked again because another load for the same URL may have filled
				// it since the caller looked.
				Bitmap bitmap = mImageLoader.getBitmapFromCache(pathPic);
				if (bitmap == null) {
					try {
						bitmap = NetUtil.getImageFromUrl(new URL(pathPic)).getBitmap();
						mImageLoader.addImage2Cache(pathPic, bitmap);
					} catch (MalformedURLException e) {
						// A malformed URL is only logged, and no message is sent, so the view
						// keeps its current image.
						e.printStackTrace();
					}
				}
				if (bitmap != null) {
					Message msg = new Message();
					// The order is the bitmap first and the ImageView second, which MyHandler
					// depends on when it unpacks the array.
					Object[] object = { bitmap, imageView };
					msg.obj = object;
					mHandler.sendMessage(msg);
				}
			} 
		}
	}
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread and applies the bitmap at index 0 to the view at index 1.
			Object[] object = (Object[]) msg.obj;
			ImageView imageView = (ImageView) object[1];
			imageView.setImageBitmap((Bitmap) object[0]);
		}
	}
}
