/*
 * Registers a new account from a username field and two password fields, then logs in straight
 * away with the same credentials. A click on the sign button checks that all three fields are
 * filled and that the passwords match, then runs SignInTask, which calls
 * UserService.registerWendaoUser off the main thread. On a "success" result the credentials are
 * stored as JVM system properties under REG_USERNAME and REG_PASSWORD, and LoginTask reads them
 * back to authenticate, publishes the logged-in user and opens MyPointsActivity. Both tasks show
 * the loading indicator with uiHandler message 1 and hide it with message 2.
 */
package com.lz.activity.changzhi.app.entry;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.service.WendaoUser;
import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.core.db.bean.User;
import com.lz.activity.changzhi.core.service.user.UserService;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.Map;

public class SignInActivity extends BaseActivity {

	private static final String TAG = "SignInActivity";
	/**
	 * System property keys under which SignInTask leaves the just-registered credentials for
	 * LoginTask to read back.
	 */
	public final static String REG_USERNAME = "regUsername";
	public final static String REG_PASSWORD = "regPassword";
	private Button sign;
	private Button backBtn;
	private EditText mEmailEditText;
	private EditText mPasswordEditText;
	private EditText mPasswordConfirmEditText;
	private TextView usernameError;
	private TextView passwordError;

	private RelativeLayout mywendaoSigninTop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the superclass onCreate runs, so any view lookups made during
		// it find these views.
		setContentView(R.layout.mywendao_signin);

		super.onCreate(savedInstanceState);
	}

	protected void initComponents() {
		mywendaoSigninTop = (RelativeLayout)findViewById(R.id.mywendaoSigninTop);
		// Width -1 is MATCH_PARENT; the height is 9.3% of the screen height, e.g. 1280 * 0.093 =
		// 119.04, truncated to 119 px.
		mywendaoSigninTop.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		
		mEmailEditText = (EditText) findViewById(R.id.username);
		mPasswordEditText = (EditText) findViewById(R.id.userpassword);
		mPasswordConfirmEditText = (EditText) findViewById(R.id.userpasswordconfirm);

		sign = (Button) findViewById(R.id.sign);
		backBtn = (Button) findViewById(R.id.backBtn);
		usernameError = (TextView) findViewById(R.id.usernameError);
		passwordError = (TextView) findViewById(R.id.passwordError);
	}

	protected void initDatas() {
	}

	protected void setComponentListeners() {
		sign.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// If any field is empty, the click does nothing and shows no error; only a
				// mismatch between the two password fields shows passwordError.
				if (!TextUtils.isEmpty(mEmailEditText.getText())
						&& !TextUtils.isEmpty(mPasswordEditText.getText())
						&& !TextUtils.isEmpty(mPasswordConfirmEditText
								.getText())) {
					// The comparison is an exact string match, so "abc" and "abc " (trailing
					// space) count as a mismatch.
					if (!mPasswordEditText.getText().toString().equals(mPasswordConfirmEditText.getText().toString())){
						// 密码不一致
						passwordError.setVisibility(View.VISIBLE);
					}else {
						new SignInTask().execute();	
					}
				}
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SignInActivity.this.finish();
			}
		});

		// Typing in the username field hides the "user exists" error that a failed registration
		// shows.
		TextWatcher nameFieldValidatorTextWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				usernameError.setVisibility(View.INVISIBLE);
			}

			private boolean userNameEditTextFieldIsValid() {
				return !TextUtils.isEmpty(mEmailEditText.getText());
			}
		};

		// One watcher is shared by both password fields, so editing either one hides the mismatch
		// error.
		TextWatcher passwordFieldValidatorTextWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				passwordError.setVisibility(View.INVISIBLE);
			}
		};

		mEmailEditText.addTextChangedListener(nameFieldValidatorTextWatcher);
		mPasswordEditText
				.addTextChangedListener(passwordFieldValidatorTextWatcher);
		mPasswordConfirmEditText
				.addTextChangedListener(passwordFieldValidatorTextWatcher);
	}

	/**
	 * Keeps username and password in fields so that onPostExecute can save the exact values that
	 * were sent.
	 */
	private class SignInTask extends AsyncTask<Void, Void, Map<String, Object>> {

		String username;
		String password;
		private static final String TAG = "SignInTask";

		@Override
		protected void onPreExecute() {
			Logger.debug(TAG+"-onPreExecute()");
			// 1: 显示加载框
			uiHandler.sendEmptyMessage(1);
		}

		protected Map<String, Object> doInBackground(Void... params) {
			Logger.debug(TAG+"-doInBackground()");
			username = mEmailEditText.getText().toString();
			// Only the first password field is sent; the click handler has already checked that
			// the confirm field is equal to it.
			password = mPasswordEditText.getText().toString();
			User u = new User(username, password, 0);
			// The user service is reached through the DefaultModuleManager that InstanceFactory
			// returns.
			DefaultModuleManager moduleManager = (DefaultModuleManager)InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
			UserService userService = (UserService)moduleManager.getServiceManager().getService(UserService.class);
			Map<String, Object> result = userService.registerWendaoUser(context, u);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug(TAG+"-onPostExecute()");
			if (result == null){
				//服务返回错误
				// 2: 隐藏加载框
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(SignInActivity.this, getString(R.string.loadServiceDatasError), Toast.LENGTH_SHORT).show();
				return;
			}else {
				// Any result other than a "result" entry whose string form is exactly "success" is
				// treated as the username already existing. That includes an empty map, a missing
				// key or a value such as "fail".
				if (result.size() == 0 || result.get("result") == null || !(result.get("result").toString().equals("success") )) {
					uiHandler.sendEmptyMessage(2);
					// 用户已存在
					usernameError.setVisibility(View.VISIBLE);
					return;
				}else {
					Toast.makeText(SignInActivity.this.context, "注册成功。", Toast.LENGTH_SHORT).show();
					//注册成功后保存用户名、密码
					System.setProperty(REG_USERNAME, username);
					System.setProperty(REG_PASSWORD, password);
					//注册成功后马上登录
					new LoginTask().execute();
					uiHandler.sendEmptyMessage(2);
				}
			}
		}

		protected void onCancelled() {
			uiHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Authenticates with the credentials that SignInTask left in the REG_ system properties. It
	 * returns true only when the auth map holds a non-null "wendaoUser".
	 */
	private class LoginTask extends AsyncTask<Void, Void, Boolean> {

		private static final String TAG = "LoginTask";

		@Override
		protected void onPreExecute() {
			Logger.debug(TAG+"-onPreExecute()");
			uiHandler.sendEmptyMessage(1);
		}

		protected Boolean doInBackground(Void... params) {
			Logger.debug(TAG+"-doInBackground()");
			String username = System.getProperty(REG_USERNAME);
			String password = System.getProperty(REG_PASSWORD);
			User u = new User(username, password, 0);
			DefaultModuleManager moduleManager = (DefaultModuleManager)InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
			UserService userService = (UserService)moduleManager.getServiceManager().getService(UserService.class);
			Map<String,Object> 	authResult = userService.authWendaoUser(context, u);
			
			WendaoUser wendaoUser = (WendaoUser) authResult.get("wendaoUser");
			Boolean loginResult = false;
			if (wendaoUser != null) {
				loginResult = true;
			}

			// On success the user is also saved through addUser, and the WendaoUser object is
			// placed in Global.WENDAO_USER.
			if (loginResult) {
				userService.addUser(u);
				Global.WENDAO_USER = wendaoUser;
				//登录成功后把用户名、密码、用户id保存到全局变量中
				System.setProperty("wendaoUsername", u.getUsername());
				System.setProperty("wendaoPassword", u.getPassword());
				// The numeric id is turned into its decimal string, e.g. 42 becomes "42".
				System.setProperty("userId", wendaoUser.id+"");
			}
			return loginResult;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Logger.debug(TAG+"-onPostExecute()");

			if (result) {
				Intent intent = new Intent(SignInActivity.this, MyPointsActivity.class);
				// The static flag is set before startActivity, so it is already true when
				// MyPointsActivity is created.
				MyPointsActivity.loginSuccess = true;
				startActivity(intent);
				SignInActivity.this.finish();
				Toast.makeText(context, getString(R.string.loginSuccess),Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, getString(R.string.loginError),Toast.LENGTH_SHORT).show();
			}
			uiHandler.sendEmptyMessage(2);
		}

		protected void onCancelled() {
			uiHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key events are consumed. Back closes the screen and
		// every other key is swallowed.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			SignInActivity.this.finish();
			break;
		}
		return true;
	}

	@Override
	public String toString() {
		return "SignInActivity";
	}
}
