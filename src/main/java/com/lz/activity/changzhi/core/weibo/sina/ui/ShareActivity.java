/*
 * Composes and posts a Sina Weibo status, with an optional picture. onCreate loads the stored
 * token, starting authorization if it is invalid. It then fills the editor with the
 * EXTRA_WEIBO_CONTENT text up to the first "http" and keeps a remaining-character counter against
 * a 140 limit, reduced by the length of that link. onResume reads the "content", "pic" and
 * "plateid" extras and records the link in shorturl. Sending runs SendToShareTask, which calls
 * StatusesAPI upload or update with the edited text plus the link and the location.
 * requestListener reports back through handler, whose messages 0 and 1 show and dismiss the
 * progress dialog.
 */
package com.lz.activity.changzhi.core.weibo.sina.ui;

import android.annotation.SuppressLint;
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import com.lz.activity.changzhi.core.weibo.sina.api.ShortUrlAPI;
import com.lz.activity.changzhi.core.weibo.sina.api.StatusesAPI;
import com.lz.activity.changzhi.core.weibo.sina.keep.AccessTokenKeeper;
import com.lz.activity.changzhi.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.changzhi.core.weibo.sina.nets.DialogError;
import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;
import com.lz.activity.changzhi.core.weibo.sina.nets.Utility;
import com.lz.activity.changzhi.core.weibo.sina.nets.Weibo;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboDialogListener;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboException;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.Util;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feature : 微博分享.
 *
 */
public class ShareActivity extends Activity implements View.OnClickListener, WeiboBaseActivity {

	public static final String EXTRA_TOKEN_SECRET = "com.weibo.android.token.secret";
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";

	/**
	 * Static and shared by all instances: it is set to 140 in onCreate and recalculated on every
	 * edit from the length of the link.
	 */
	public static int WEIBO_MAX_LENGTH = 0; // 微博字数
	private EditText mEdit;
	private String mContent = "";
	private TextView mTextSizes;
	private ProgressDialog mProgressDialog;
	private String picturePath;
	private Context context;
	private Button changeAccount;

	private ImageView picturePoint;
	private ImageView imageView;
	private RelativeLayout titleLayout;
	Weibo weibo;

	private Button mSend;
	/**
	 * Remaining characters shown in mTextSizes.
	 */
	private int number = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sinaandqq_share4weibo);
		context = this;
		titleLayout = (RelativeLayout) findViewById(R.id.contentTitleLayout);
		titleLayout.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		Intent in = getIntent();
		titleLayout.findViewById(R.id.serviceName).setVisibility(View.INVISIBLE);
		mContent = in.getStringExtra(EXTRA_WEIBO_CONTENT);
		// weibo must be set before getAccessToken runs on the next line, because that method calls
		// authorize when the stored token is invalid.
		weibo = Weibo.getInstance("YOUR_APP_KEY", "http://www.redirect.example");
		getAccessToken();
		WEIBO_MAX_LENGTH = 140;
		Button close = (Button) titleLayout.findViewById(R.id.back);
		close.setVisibility(View.VISIBLE);

		changeAccount = (Button) findViewById(R.id.change_account);
		close.setOnClickListener(this);
		changeAccount.setOnClickListener(this);

		mSend = (Button) findViewById(R.id.send_shareContent);
		mSend.setOnClickListener(this);
		picturePoint = (ImageView) findViewById(R.id.share_picture_control);
		imageView = (ImageView) findViewById(R.id.share_picture);
		imageView.setOnClickListener(this);

		// Counts the whole extra, link included, and clamps to zero; for example a 150-character
		// extra shows 0. A missing EXTRA_WEIBO_CONTENT makes mContent null, and this line then
		// throws NullPointerException.
		number = WEIBO_MAX_LENGTH - mContent.length();
		if (number < 0) {
			number = 0;
		}
		mEdit = (EditText) findViewById(R.id.share_contentEt);
		mTextSizes = (TextView) findViewById(R.id.share_size);
		mTextSizes.setText("还剩余" + number + "个字符");

		// The link is hidden from the editor and appended again at send time; "Read this http..."
		// shows only "Read this ".
		if (mContent.indexOf("http") != -1) {
			mEdit.setText(mContent.substring(0, mContent.indexOf("http")));
			mEdit.setSelection(mEdit.getText().length());
		} else {
			mEdit.setText(mContent);
			mEdit.setSelection(mContent.length());
		}
		mEdit.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;// 改变后的文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (mContent.indexOf("http") != -1) {
					// The link is subtracted from the limit; a 20-character link leaves 120
					// characters for the text.
					WEIBO_MAX_LENGTH = 140 - mContent.substring(mContent.indexOf("http")).length();
				} else {
					WEIBO_MAX_LENGTH = 140;
				}

				number = WEIBO_MAX_LENGTH - s.length();
				selectionStart = mEdit.getSelectionStart();// 得到光标开始的位置
				selectionEnd = mEdit.getSelectionEnd();// 得到光标结束的位置
				// On overflow, the characters from just before the cursor to the selection end are
				// removed, dropping the character just typed. setText fires this watcher again,
				// which recomputes the counter for the shortened text.
				if (temp.length() > WEIBO_MAX_LENGTH) {
					s.delete(selectionStart - 1, selectionEnd);// 删除超出的字符
					mEdit.setText(s);// 把现在的内容加载EditText中
					Editable b = mEdit.getText();
					mEdit.setSelection(b.length()); // 设置光标位置到最后
				}
				mTextSizes.setText("还剩余" + number + "个字符");
			}
		});
		// 加载图片
		String getString = in.getStringExtra(EXTRA_PIC_URI);
		// The preview is set only when the path names an existing file; otherwise picturePath is
		// kept but no image is shown.
		if (getString != null) {
			picturePath = getString;
			if (!TextUtils.isEmpty(picturePath)) {
				File file = new File(picturePath);
				if (file.exists()) {
					Bitmap pic = HelperPicture.getBtimap(picturePath);

					SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(pic);
					ImageView image = (ImageView) findViewById(R.id.share_picture);
					Drawable drawable = new BitmapDrawable(softBitmap.get());
					image.setBackgroundDrawable(drawable);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
			Intent intent = getIntent();
			String getIntentString;

			// getExtras must not be null here, so the starting intent has to carry extras, or this
			// line throws. onResume runs again on every return and re-reads the same intent.
			getIntentString = intent.getExtras().getString("content");
			if (getIntentString != null) {
				mContent = getIntentString;
			}

			// Only fills shorturl while it is empty, so a link already stored is not replaced.
			if (mContent.indexOf("http") != -1 && shorturl.equals("")) {
				shorturl = mContent.substring(mContent.indexOf("http"));
			}

			getIntentString = intent.getExtras().getString("pic");
			if (getIntentString != null) {
				picturePath = getIntentString;
				imageView = (ImageView) findViewById(R.id.share_picture);
				imageView.setOnClickListener(this);
				if (!TextUtils.isEmpty(picturePath)) {
					File file = new File(picturePath);
					if (file.exists()) {
						Bitmap pic = HelperPicture.getBtimap(picturePath);
						SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(pic);
						Drawable drawable = new BitmapDrawable(softBitmap.get());
						imageView.setBackgroundDrawable(drawable);
					}
				}
			}

			// 加载图片
			getIntentString = intent.getExtras().getString("plateid");
			// Starts SharePictureTask with this context and the plate id.
			if (getIntentString != null) {
				Object objects[] = { context, getIntentString };
				new SharePictureTask().execute(objects);
			}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The checks are independent ifs, and each compares against a different view id.
		if (viewId == R.id.back) {
			finish();
		}
		if (viewId == R.id.send_shareContent) {
			new SendToShareTask().execute();
		}
		// picturePoint visibility decides whether the picture is attached when sending; see
		// SendToShareTask.
		if (viewId == R.id.share_picture) {
			if (picturePoint.getVisibility() == View.VISIBLE) {
				picturePoint.setVisibility(View.INVISIBLE);
			} else {
				picturePoint.setVisibility(View.VISIBLE);
			}
		}

		if (viewId == R.id.change_account) {
			// Clears the WebView cookies so the authorization dialog does not reuse the previous
			// account's login.
			CookieSyncManager.createInstance(this.getApplicationContext());
			CookieManager cm = CookieManager.getInstance();
			cm.removeAllCookie();
			weibo.authorize(this, new AuthDialogListener());
		}
	}

	/**
	 * Loads the persisted token into the shared static WeiboBrowseActivity.accessToken. When it is
	 * invalid, authorization starts and false is returned at once; the new token arrives later in
	 * AuthDialogListener.onComplete.
	 */
	public boolean getAccessToken() {
		boolean flag = false;
		WeiboBrowseActivity.accessToken = AccessTokenKeeper.readAccessToken(this);
		if (WeiboBrowseActivity.accessToken.isSessionValid()) {
			Weibo.isWifi = Utility.isWifi(this);
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat mformatter = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
			String expiresIn = mformatter.format(new Date(WeiboBrowseActivity.accessToken.getExpiresTime()));
			flag = true;
		} else {
			weibo.authorize(this, new AuthDialogListener());
			flag = false;
		}
		return flag;
	}

	private Handler handler = new Handler() {

		// Message 0 shows the progress dialog, creating it on first use, and 1 cancels it. Message
		// 18 finishes the activity and falls through to 10, so it also takes picturePath from
		// msg.obj.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
				}
				break;
			case 0:
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				} else {
					mProgressDialog = Helpers.showProgressDialog(context, R.string.tip, R.string.share_loading);
				}
				break;
			case 18:
				finish();
			case 10:

				picturePath = (String) msg.obj;

				break;
			}
		};
	};

	/**
	 * Each callback moves to the UI thread before posting message 1 and showing a toast.
	 */
	private AsyncWeiboRunner.RequestListener requestListener = new AsyncWeiboRunner.RequestListener() {

		@Override
		public void onIOException(IOException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
					ToastTools.showToast(ShareActivity.this, String.format(getString(R.string.send_failed)));
				}
			});
		}

		@Override
		public void onError(final WeiboException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Log.e("sina", e.getMessage());
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
					ToastTools.showToast(ShareActivity.this, String.format(getString(R.string.send_failed)));
				}
			});
		}

		@Override
		public void onComplete(final String response) {
			runOnUiThread(new Runnable() {
				public void run() {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
					ToastTools.showToast(ShareActivity.this, R.string.send_sucess);
					// Deletes whatever file picturePath names after a successful post, whether or
					// not the picture was attached.
					if (picturePath != null && picturePath.toString().trim().length() > 0) {
						File file = new File(picturePath);
						if (file.exists()) {
							file.delete(); // 删除文件
						}
					}
				}
			});
			// Runs straight away, before the posted runnable has executed.
			finish();
		}
	};

	class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// Builds the token from the dialog's bundle. It is stored in the static field even if
			// invalid, but persisted only when the session is valid.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			WeiboBrowseActivity.accessToken = new Oauth2AccessToken(token, expires_in);
			if (WeiboBrowseActivity.accessToken.isSessionValid()) {
				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat mformatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String expiresIn = mformatter.format(new Date(WeiboBrowseActivity.accessToken.getExpiresTime()));
				try {
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
				}
				AccessTokenKeeper.keepAccessToken(ShareActivity.this, WeiboBrowseActivity.accessToken);
			}
		}

		@Override
		public void onError(DialogError e) {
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

	@Override
	public Handler dealHandler() {
		return handler;
	}

	/**
	 * Link appended to the outgoing text. It is filled from mContent in onResume or at send time,
	 * or from a shortening response.
	 */
	private String shorturl = "";

	/**
	 * Requests a short form of params[0]. The reply comes through a callback that writes shorturl,
	 * so doInBackground returns null before the result exists.
	 */
	class ShortUrlThread extends AsyncTask<String, Integer, String> {

		String longurl = null;

		@Override
		protected String doInBackground(String... params) {
			longurl = params[0];
			if (WeiboBrowseActivity.accessToken != null) {

				ShortUrlAPI api = new ShortUrlAPI(WeiboBrowseActivity.accessToken);
				String[] urls = { longurl };
				api.shorten(urls, new AsyncWeiboRunner.RequestListener() {

					@Override
					public void onIOException(IOException e) {
						e.getStackTrace();
						e.getMessage();
					}

					@Override
					public void onError(WeiboException e) {
						e.getStackTrace();
						e.getMessage();
					}

					@Override
					public void onComplete(String response) {
						shorturl = getShorl(response);
					}
				});
			}
			return null;
		}

		/**
		 * Returns url_short of the first entry in "urls"; an empty array or invalid JSON yields
		 * null.
		 */
		String getShorl(String json) {
			try {
				JSONObject obj = new JSONObject(json);
				JSONArray urls = obj.getJSONArray("urls");
				for (int i = 0; i < urls.length(); i++) {
					JSONObject o = urls.getJSONObject(i);
					return o.getString("url_short");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Posts the status. onPreExecute validates and shows progress, and doInBackground only issues
	 * the asynchronous request, whose outcome reaches requestListener.
	 */
	class SendToShareTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// getAccessToken may open the authorization dialog. With no valid token or no network,
			// the task is cancelled and doInBackground never runs.
			if (!getAccessToken() || !Helpers.isWireStateNoTip(context)) {
				ToastTools.showToast(context, R.string.loadServiceDatasError);
				cancel(true);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Checked again in the background; if invalid, "pleaseLogin" is returned for
			// onPostExecute to report.
			if (WeiboBrowseActivity.accessToken.isSessionValid()) {
				StatusesAPI weiboAPI = new StatusesAPI(WeiboBrowseActivity.accessToken);
				// Latitude and longitude stay 0.0 when no location is available.
				double longitude = 0.00;
				double latitude = 0.00;
				Location mLocation = Util.getLocation(context);
				if (mLocation != null) {
					longitude = mLocation.getLongitude();
					latitude = mLocation.getLatitude();
				}
				// The picture is sent only when a path is set and picturePoint is visible.
				if (!TextUtils.isEmpty(picturePath) && picturePoint.getVisibility() == View.VISIBLE) {
					if (mContent.indexOf("http") == -1) {
						weiboAPI.upload(mEdit.getText().toString(), picturePath, "" + latitude, "" + longitude, requestListener);
					} else {
						// An existing shorturl is kept; otherwise the link is cut from mContent,
						// so "News http..." with editor text "News " is sent as "News " followed
						// by the link.
						if (shorturl != null && !shorturl.equals("")) {

						} else {
							shorturl = mContent.substring(mContent.indexOf("http"));
						}
						weiboAPI.upload(mEdit.getText() + shorturl, picturePath, "" + latitude, "" + longitude, requestListener);
					}
				} else {
					if (mContent.indexOf("http") == -1) {
						weiboAPI.update(mEdit.getText().toString(), "" + latitude, "" + longitude, requestListener);
					} else {
						if (shorturl != null && !shorturl.equals("")) {

						} else {
							shorturl = mContent.substring(mContent.indexOf("http"));
						}
						// Same text assembly as the upload branch, but without a picture.
						weiboAPI.update(mEdit.getText() + shorturl, "" + latitude, "" + longitude, requestListener);
					}
				}
			} else {
				return "pleaseLogin";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means the request was sent, and the outcome arrives through
			// requestListener.
			if (result != null && result.equals("pleaseLogin")) {
				ToastTools.showToast(ShareActivity.this, context.getString(R.string.please_login));
			}
		}
	}
}
