/*
 * Lets the user edit a share text and post it to the microblog through WeiboAPI, optionally with a
 * picture, and authorizes first when no access token is stored. onResume reads the token from
 * persistent storage and the content, pic and plateid extras from the intent. It then fills the
 * edit box and attaches a watcher that keeps the remaining-character count. The send button starts
 * SendToShareTask, which posts text or text plus bitmap with any link appended in encoded form,
 * and reports through an HttpCallback. auth registers an OnAuthListener with AuthHelper that saves
 * the new token, and onDestroy unregisters it.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.task.SharePictureTask;
import com.lz.activity.changzhi.core.util.HelperPicture;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.ToastTools;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBaseActivity;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.Util;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.api.WeiboAPI;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.AccountModel;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.ModelResult;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.network.HttpCallback;
import com.lz.activity.changzhi.core.weibo.tengxun.sso.AuthHelper;
import com.lz.activity.changzhi.core.weibo.tengxun.sso.OnAuthListener;
import com.lz.activity.changzhi.core.weibo.tengxun.sso.WeiboToken;
import com.lz.activity.changzhi.core.weibo.tengxun.util.QQUtil;

import java.io.File;
import java.lang.ref.SoftReference;

public class WeiBoActivity extends Activity implements WeiboBaseActivity {
	private static final String TAG = "MainActivity";

	/**
	 * Original picture path from the intent; toggling the picture back on copies it into imagePath
	 * again.
	 */
	private String picturePath;

	private RelativeLayout titleLayout;
	private Button mSend;
	Context context;

	private String accessToken;

	private TextView mTextSizes;

	private ImageView picturePoint;
	private ImageView image;
	private String mContent;
	/**
	 * Characters left, shown in mTextSizes; set by setTipNumber and by the text watcher.
	 */
	private int number = 0;
	private EditText mEdit;
	private TextWatcher mTextWatcher;
	/**
	 * Not constant: the text watcher lowers it when the shared content contains a link.
	 */
	private int WEIBO_MAX_LENGTH = 140;
	/**
	 * 图片路径
	 */
	private String imagePath = null;
	/**
	 * Empty until a link is found; onResume stores the raw link from the content, and the send
	 * task replaces it with the QQUtil.encode result that is appended to the post.
	 */
	private String shorturl = "";

	private ImageView imageView;

	/**
	 * Flips to true after the first authorization that onResume starts, so a second resume still
	 * without a token finishes the activity instead of asking again.
	 */
	private boolean isRemaindAuth = false;
	private WeiboAPI weiboAPi;
	private ProgressDialog mProgressDialog;

	/**
	 * 用于修改UI
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 10 carries a picture path in obj; 0 shows the progress dialog, creating a new
			// one when none exists or it is already showing, and 1 closes it only when it is
			// showing.
			switch (msg.what) {
			// 消息 加载图片
			case 10: {
				imagePath = (String) msg.obj;
				break;
			}
			case 0: { // 显示进度条
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				} else {
					mProgressDialog = Helpers.showProgressDialog(context,
							R.string.tip, R.string.share_loading);
				}
				break;
			}
			case 1: { // 隐藏进度条
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					Helpers.closeProgressDialog(mProgressDialog);
				}
				break;
			}
			default:
				break;
			}
		}

	};

	/**
	 * 单击事件，都放到此处
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			String result = "";

			switch (v.getId()) {
			case R.id.back:
				WeiBoActivity.this.finish();
				break;
			case R.id.share_picture:
				// The picture dot's visibility is the switch the send task reads: INVISIBLE means
				// text only.
				if (picturePoint.getVisibility() == View.VISIBLE) {
					picturePoint.setVisibility(View.INVISIBLE);
				} else {
					picturePoint.setVisibility(View.VISIBLE);
					imagePath = picturePath;
				}
				break;
			case R.id.change_account:
				auth(context, true);
				break;
			case R.id.send_shareContent:
				// 判断网络是否可用
				if (!Helpers.isWireStateNoTip(context)) {
					// 在网络没有连接时，显示提示
					ToastTools.showToast(context,R.string.loadServiceDatasError);
				} else {
					// 分享到腾讯微博
					String[] params = { mContent, imagePath };
					// The button stays disabled until the HttpCallback runs and enables it again.
					new SendToShareTask().execute(params);
					mSend.setEnabled(false);
				}
				break;
			default:
				break;
			}
			Log.i(TAG, result);
		}
	};
	private boolean isStartAuthMethod = false;

	/**
	 * 發送分享任務
	 *
	 */
	class SendToShareTask extends AsyncTask<String, Integer, String> {

		/**
		 * Runs when the API call finishes: dismisses the dialog, re-enables send, and finishes the
		 * activity only on success; a null result just closes the dialog without a toast.
		 */
		HttpCallback mCallBack = new HttpCallback() {

			@Override
			public void onResult(Object object) {
				// 关闭进度条
				mProgressDialog.dismiss();
				mSend.setEnabled(true);
				if (object != null) {
					ModelResult result = (ModelResult) object;
					// 用户需要重新授权
					if (result.isExpires()) {
						ToastTools.showToast(context,R.string.send_failed);
					} else if (result.isSuccess()) {
						ToastTools.showToast(context,R.string.send_sucess);
						finish();
					} else {
						ToastTools.showToast(context,R.string.send_failed);
					}
				}
			}
		};
		/**
		 * These shadow the activity's fields of the same name and are filled from the execute
		 * parameters.
		 */
		String mContent;
		String imagePath;

		String result = "";

		/**
		 * post前回调
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 如果accessToken无效
			if (QQUtil.isEmpty(accessToken)) {
				// With no stored token the task starts a forced login and cancels itself instead
				// of showing the progress dialog.
				auth(context, true);
				// 让所剩余的分享操作失效
				cancel(true);
			} else {
				mProgressDialog = Helpers.showProgressDialog(context,
						R.string.tip, R.string.share_loading);
			}
		}

		/**
		 * 执行任务，长时操作
		 */
		@Override
		protected String doInBackground(String... params) {
			// params[0] is only used to detect and cut out a link; the posted text is always read
			// from mEdit.
			mContent = params[0];
			imagePath = params[1];
			// Coordinates stay 0 when Util.getLocation returns null.
			double longitude = 0;
			double latitude = 0;
			Location mLocation = Util.getLocation(context);
			if(mLocation != null){
				longitude = mLocation.getLongitude();
				latitude = mLocation.getLatitude();
			}
			Log.v("weiboSHortUrl:", shorturl);
			// 只发送文本
			if (imagePath == null || imagePath.trim().equals("")
					|| picturePoint.getVisibility() == View.INVISIBLE) {
				// 不包含短网址，直接分享
				if (mContent.indexOf("http") == -1) {
					weiboAPi.addWeibo(context, mEdit.getText().toString(),
							"json", longitude, latitude, 0, 0, mCallBack, null,
							4);
				} else {//发送网页短链分享
					shorturl = QQUtil.encode(mContent.substring(mContent
							.indexOf("http")));
					weiboAPi.addWeibo(
							context,
							mEdit.getText() + shorturl,
							"json", longitude, latitude, 0, 0, mCallBack, null,
							4);
				}

			} else {
				// 含有图片
				if (imagePath != null) {
					// 内容中含有网址时，需要附加短网址
					if (mContent.indexOf("http") == -1) {
						// Picture branch: the bitmap is decoded from imagePath here, at send time,
						// rather than reusing the preview.
						weiboAPi.addPic(context,
 mEdit.getText().toString(),
								"json", longitude, latitude,
 HelperPicture.getBtimap(imagePath),
								0, 0, mCallBack, null, 4);
					} else {
						//生成短网址
						shorturl = QQUtil.encode(mContent.substring(mContent
								.indexOf("http")));
						weiboAPi.addPic(context, mEdit.getText() + shorturl,
								"json", longitude, latitude,
								HelperPicture.getBtimap(imagePath), 0, 0,
								mCallBack, null, 4);
					}
				}
			}

			// Always returns the empty result; the outcome reaches the user only through
			// mCallBack.
			return result;
		}

	}

	/**
	 * 初始化界面
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sinaandqq_share4weibo);
		context = this;
		titleLayout = (RelativeLayout) findViewById(R.id.contentTitleLayout);

		// Title bar height is 9.3% of the screen height, e.g. 1280 px gives (int) 119.04 = 119.
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance()
						.getScreenHeight() * 0.093)));
		Button close = (Button) titleLayout.findViewById(R.id.back);
		View title = titleLayout
				.findViewById(R.id.serviceName);
		// The service title is hidden and the back button shown in the shared title layout.
		title.setVisibility(View.INVISIBLE);
		close.setVisibility(View.VISIBLE);
		Button changeAccount = (Button) findViewById(R.id.change_account);
		mSend = (Button) findViewById(R.id.send_shareContent);
		// 这个应该是用来代表“点”的
		picturePoint = (ImageView) findViewById(R.id.share_picture_control);
		// 分享内容
		mEdit = (EditText) findViewById(R.id.share_contentEt);
		// 图片文本
		image = (ImageView) findViewById(R.id.share_picture);
		image.setOnClickListener(listener);
		changeAccount.setOnClickListener(listener);
		close.setOnClickListener(listener);
		mSend.setOnClickListener(listener);
		mTextSizes = (TextView) findViewById(R.id.share_size);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 取得分享的内容
		 */
		Intent intent = getIntent();
		// The token is re-read on every resume, so one saved by onAuthPassed is used when the user
		// returns from authorization.
		accessToken = Util.getSharePersistent(getApplicationContext(),
				"ACCESS_TOKEN");

		// getExtras() must be non-null here; content replaces mContent only when that extra is
		// present.
		String getIntentString = intent.getExtras().getString("content");

		if (getIntentString != null) {
			mContent = getIntentString;
		}
		// 如果accessToken无效，直接请求授权；授权过一次仍无效则关闭页面
		if (QQUtil.isEmpty(accessToken)) {
			// The first resume without a token starts a forced login and returns, skipping the API
			// and watcher setup; the next resume still without one finishes the activity.
			if(!isRemaindAuth){
				auth(context, true);
				isRemaindAuth = !isRemaindAuth;
				return;
			}else{
				finish();
			}
		} else if (shorturl.equals("")) {
			// 内容含网址时，只把网址前的文字放入输入框
			if (mContent.indexOf("http") != -1 && shorturl.equals("")) {
				shorturl = mContent.substring(mContent.indexOf("http"));
				mEdit.setText(mContent.substring(0, mContent.indexOf("http")));
				mEdit.setSelection(mContent.substring(0, mContent.indexOf("http"))
						.length());
				setTipNumber();
			} else {
				mEdit.setText(mContent);
				mEdit.setSelection(mContent.length());
				setTipNumber();
			}
		}
		// A new WeiboAPI is built on each resume around the current token.
		AccountModel account = new AccountModel(accessToken);
		weiboAPi = new WeiboAPI(account);

		getIntentString = intent.getExtras().getString("pic");
		
		// 取得图片路径，文件存在时显示预览
		if (getIntentString != null) {
			imagePath = getIntentString;
			picturePath = imagePath;
			// 现获取imagePath，在分享时候来重新Decode......
			imageView = (ImageView) findViewById(R.id.share_picture);
			imageView.setOnClickListener(listener);
			if (!TextUtils.isEmpty(imagePath)) {
				File file = new File(imagePath);
				if (file.exists()) {
					Bitmap pic = Helpers.BytesBimap(imagePath);
					SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(
							pic);
					Drawable drawable = new BitmapDrawable(softBitmap.get());
					image.setBackgroundDrawable(drawable);
				}
			}

		}
		// plateid starts SharePictureTask with this context, and only when the network check
		// passes.
		getIntentString = intent.getExtras().getString("plateid");
		if (getIntentString != null) {
			Object[] objects = { context, getIntentString };
			if (Helpers.isWireStateNoTip(context))
				new SharePictureTask().execute(objects);
		}
		/**
		 * 字符监听
		 */
		if (mTextWatcher != null) {
			// The previous watcher is removed first so repeated resumes do not stack listeners.
			mEdit.removeTextChangedListener(mTextWatcher);
		}
		mEdit.addTextChangedListener(mTextWatcher = new TextWatcher() {
			private CharSequence temp;
			private int selectionStart,selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				this.temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 当含有网址时
				if (mContent.indexOf("http") != -1) {
					// A link counts as half its length, e.g. a 40-char link leaves 140 - 20 = 120;
					// without a link the full 140 is available to the edited text.
					WEIBO_MAX_LENGTH = 140
							- (mContent.substring(mContent.indexOf("http"))
									.length() / 2);
				} else {
					WEIBO_MAX_LENGTH = 140;
				}
				number = WEIBO_MAX_LENGTH - s.length();
				selectionStart = mEdit.getSelectionStart();
				selectionEnd = mEdit.getSelectionEnd();
				// Over the limit, the character before the cursor (plus any selection) is deleted
				// and the text is set again, which re-enters this watcher; the cursor then goes to
				// the end.
				if (temp.length() > WEIBO_MAX_LENGTH && selectionStart > 0) {
							s.delete(selectionStart - 1, selectionEnd);
							mEdit.setText(s);
							Editable b = mEdit.getText();
							//输入大于规定值后始终让光标出在正确的位置
							mEdit.setSelection(b.length());
				}
				mTextSizes.setText("还剩余" + number + "个字符");
			}
		});
	}

	/**
	 * 预设提示数字
	 */
	void setTipNumber() {
		if (mContent.indexOf("http") != -1) {
			number = WEIBO_MAX_LENGTH
					- (mContent.substring(0, mContent.indexOf("http"))
							.length());
		} else {
			number = WEIBO_MAX_LENGTH - (mContent.length());
		}
		if (!shorturl.equals("")) {
			number -= (shorturl.length() / 2);
		}
		if (number < 0) {
			number = 0;
		}
		mTextSizes.setText("还剩余" + number + "个字符");
	}

	/**
	 * Exposes the UI handler so code holding this activity as a WeiboBaseActivity can post
	 * messages 0, 1 or 10.
	 */
	public Handler dealHandler() {
		return handler;
	}

	/**
	 * 执行授权，获取授权结果。 如果在有效期内(expiresIn)，则不需要再次登录
	 * 
	 * @param forcesLogin
	 *            是否强制登录，如果为true，则不论在不在有效期内，都进入登录操作
	 */
	private void auth(Context scontext, boolean forcesLogin) {
		// The application context serves storage, the listener's intents and AuthHelper.auth; only
		// register gets the activity itself.
		final Context context = scontext.getApplicationContext();
		isStartAuthMethod = true;
		boolean expired = false;
		String authorizeTimeStr = Util.getSharePersistent(context,
				"AUTHORIZETIME");
		String expiresTime = Util.getSharePersistent(context,
				"EXPIRES_IN");
		long currentTime = System.currentTimeMillis() / 1000;
		if (expiresTime != null && !expiresTime.equals("")
				&& authorizeTimeStr != null) {
			// Times are in seconds: authorized at 1000 with EXPIRES_IN 7200 expires at 8200, so at
			// 9000 expired is true; a missing or empty value leaves it false.
			if (Long.valueOf(authorizeTimeStr) + Long.valueOf(expiresTime) < currentTime) {
				expired = true;
			}
		}
		// 是否过期, 是否强制登录.
		if (expired || forcesLogin) {
			// Every caller in this class passes forcesLogin true, so login runs regardless of
			// expiry; the app key is parsed as a long from the APP_KEY property.
			long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
			String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
			AuthHelper.register(scontext, appid, app_secket,
					new OnAuthListener() {

						@Override
						public void onWeiBoNotInstalled() {
							Intent i = new Intent(context,
									WebViewAuthorActivity.class);
							// NEW_TASK is needed to start an activity from the application
							// context; the mismatch branch below sets it too.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}

						@Override
						public void onWeiboVersionMisMatch() {
							Intent i = new Intent(context,
									WebViewAuthorActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}

						@Override
						public void onAuthPassed(String name, WeiboToken token) {
							// 注意：AuthHelper.unregister必需被调用，其生命周期才会消失。否则将一直占用SDK
							// unregister后，之前设置的OnAuthListener才会无效
							AuthHelper.unregister(context);
							Util.saveSharePersistent(context,
									"ACCESS_TOKEN",
									token.accessToken);
							Util.saveSharePersistent(context,
									"EXPIRES_IN",
									String.valueOf(token.expiresIn));
							Util.saveSharePersistent(context,
									"OPEN_ID", token.openID);
							// REFRESH_TOKEN is stored empty whatever token.refreshToken holds.
							Util.saveSharePersistent(context,
									"REFRESH_TOKEN", "");
							Util.saveSharePersistent(context,
									"CLIENT_ID", (Util.getConfig()
											.getProperty("APP_KEY")));
							// Saved in seconds to match the expiry check at the top of this
							// method.
							Util.saveSharePersistent(context,
									"AUTHORIZETIME", String
											.valueOf(System.currentTimeMillis() / 1000));
						}

						// Failures are ignored: nothing is stored and no message is shown.
						@Override
						public void onAuthFail(int result, String err) {
						}
					});
			AuthHelper.auth(context, "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 有可能在授权的过程中，用户直接按返回键取消了，所以此处要进行一次检测性调用。
		if (isStartAuthMethod) {
			AuthHelper.unregister(context);
		}
	}
};
