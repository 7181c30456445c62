/*
 * Login screen: the user types a user name and password, and the login button, enabled only while
 * both fields are non-empty, runs LoginTask to authenticate through UserService off the main
 * thread. On success the user is saved, the authenticated WendaoUser goes into Global.WENDAO_USER,
 * the credentials and user id are written to the system properties that MyPointsActivity.isReady
 * reads, and MyPointsActivity is opened with loginSuccess set. When MyPointsActivity redirected
 * here with hasLogin set to 1, the fields are prefilled from the first stored default user.
 */
package com.lz.activity.changzhi.app.entry;

import android.content.Intent;
import android.graphics.Paint;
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

import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {
	
    private static final String TAG = "LoginActivity";
	private Button backBtn;

	private EditText mEmailEditText;

	private EditText mPasswordEditText;

	private Button login;

	private TextView signin;
	
	private RelativeLayout mywendaoLoginTop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before the superclass's onCreate, so any view lookup made during
		// that call already finds the mywendao_login views.
		setContentView(R.layout.mywendao_login);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponents() {
		mywendaoLoginTop = (RelativeLayout) findViewById(R.id.mywendaoLoginTop);
		// Title bar height is 9.3% of the screen height that LauncherApplication stored in
		// Resolution at start-up.
		mywendaoLoginTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight()*0.093)));
		
		mEmailEditText = (EditText) findViewById(R.id.username);
		mPasswordEditText = (EditText) findViewById(R.id.userpassword);
		login = (Button) findViewById(R.id.login);
		signin = (TextView) findViewById(R.id.signin);
		// Draws the sign-up text underlined and anti-aliased, so it looks like a link.
		signin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		signin.getPaint().setAntiAlias(true);
		backBtn=(Button) findViewById(R.id.backBtn);	
		// 之前登录过时填充默认用户的用户名和密码
		if(MyPointsActivity.hasLogin==1){
			DefaultModuleManager defaultModuleManager = (DefaultModuleManager) InstanceFactory
				.getInstance().getInstance(DefaultModuleManager.class);
			UserService userService = (UserService) defaultModuleManager
					.getServiceManager().getService(UserService.class);
			List<User> users = userService.defaultUser();
			if (users != null) {
				// The first entry of the default-user list supplies both the name and the
				// password.
				User u = users.get(0);
				String name=u.getUsername();
				String password=u.getPassword();
				mEmailEditText.setText(name);
				mPasswordEditText.setText(password);
			}
		}
		
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void setComponentListeners() {
		signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoginActivity.this,SignInActivity.class);
				startActivity(intent);
				
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is created on every click, because an AsyncTask instance can be
				// executed only once.
				new LoginTask().execute();
				
			}
		}); 
		
		// Shared by both fields: after every edit the button is enabled only if both are
		// non-empty, e.g. name "a" with an empty password disables it.
		TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				login.setEnabled(phoneNumberEditTextFieldIsValid()
						&& passwordEditTextFieldIsValid());
			}

			private boolean phoneNumberEditTextFieldIsValid() {
				return !TextUtils.isEmpty(mEmailEditText.getText());
			}

			private boolean passwordEditTextFieldIsValid() {
				return !TextUtils.isEmpty(mPasswordEditText.getText());
			}
		};
		
		mEmailEditText.addTextChangedListener(fieldValidatorTextWatcher);
		mPasswordEditText.addTextChangedListener(fieldValidatorTextWatcher);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});	
		
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back closes this screen, and every key, back or not, is reported as handled by returning
        // true.
        switch (keyCode) {  
        //监控/拦截/屏蔽返回键  
        case KeyEvent.KEYCODE_BACK:  
        	finish();
        	break;  
        }  
        return true;  
    }  
	
	@Override
	public String toString() {
		return TAG;
	}
	
	/**
	 * The result map is read for the key wendaoUser: a null map is treated as a failed service
	 * call, and a map without that user as rejected credentials.
	 */
	private class LoginTask extends AsyncTask<Void, Void, Map<String, Object>> {		
		private static final String TAG = "LoginTask";
		/**
		 * Kept as fields because onPostExecute saves this same User and reuses the service looked
		 * up in doInBackground.
		 */
		private User u = null;
		private UserService userService;		
		
		@Override
		protected void onPreExecute() {
			Logger.debug(TAG + "-onPreExecute()");
			
			// 显示进度
			uiHandler.sendEmptyMessage(1);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Logger.debug(TAG + "-doInBackground()");
			
			String username = mEmailEditText.getText().toString();
			String password = mPasswordEditText.getText().toString();
			
			// Status 0 matches the status MyPointsActivity.isReady sets when it rebuilds a user
			// from the system properties.
			u = new User(username, password, 0);
			
			DefaultModuleManager defaultModuleManager = (DefaultModuleManager) InstanceFactory
				.getInstance().getInstance(DefaultModuleManager.class);
			userService = (UserService) defaultModuleManager
					.getServiceManager().getService(UserService.class);
			
			// Runs on the AsyncTask background thread, so the authentication call stays off the UI
			// thread.
			return userService.authWendaoUser(context, u);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug(TAG + "-onPostExecute()");

			// The progress is dismissed here before returning, because this path skips the shared
			// dismissal at the end of the method.
			if (result == null) {
				// 取消进度
				uiHandler.sendEmptyMessage(2);

				Toast.makeText(LoginActivity.this,
						getString(R.string.loadServiceDatasError),
						Toast.LENGTH_SHORT).show();

				return;
			}
			
			WendaoUser wendaoUser = (WendaoUser) result.get("wendaoUser");
			
			boolean loginStatus = false;
			
			if (wendaoUser != null) {
				loginStatus = true;
			}
			
			if (loginStatus) {
				// Saved through UserService, whose defaultUser list this screen and
				// MyPointsActivity read when no login is held in system properties.
				userService.addUser(u);
				
				Global.WENDAO_USER = wendaoUser;
				
				// 修改属性用于应用启动时用于判断是否登录状态
				System.setProperty("wendaoUsername", u.getUsername());
				System.setProperty("wendaoPassword", u.getPassword());
				// The id is stored as decimal text so isReady can compare it as a string with
				// Global.WENDAO_USER.id, e.g. id 42 becomes "42".
				System.setProperty("userId", "" + wendaoUser.id);
				
				Intent intent = new Intent(LoginActivity.this,
						MyPointsActivity.class);
				
				// Must be set before startActivity, because MyPointsActivity.onCreate checks it to
				// show the points page instead of redirecting back here.
				MyPointsActivity.loginSuccess = true;
				
				startActivity(intent);
				// Finishing removes the login screen, so pressing back on the points page does not
				// return to it.
				LoginActivity.this.finish();
				
				Toast.makeText(context, getString(R.string.loginSuccess),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, getString(R.string.loginError),
						Toast.LENGTH_SHORT).show();
			}
			
			uiHandler.sendEmptyMessage(2);
		}

		@Override
		protected void onCancelled() {
			// Cancellation also dismisses the progress shown in onPreExecute.
			uiHandler.sendEmptyMessage(2);
		}
		
		
	}
}
