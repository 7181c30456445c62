/*
 * Points page guarded by a login check: onCreate calls isReady, which authenticates either the
 * user held in system properties or the first stored default user and places the result in
 * Global.WENDAO_USER. If no valid user exists, or one exists but LoginActivity has not set
 * loginSuccess, it sets hasLogin to 0 or 1 and redirects to LoginActivity, which prefills its
 * fields when hasLogin is 1. After a successful login the page shows name, grade, points and an
 * advertisement image loaded asynchronously, with buttons that open the draw and prize-record
 * screens.
 */
package com.lz.activity.changzhi.app.entry;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.service.WendaoUser;
import com.lz.activity.changzhi.app.service.logic.WendaoUserAuthLogic;
import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.core.db.bean.User;
import com.lz.activity.changzhi.core.service.user.UserService;
import com.lz.activity.changzhi.core.util.AsyncImageLoaderWithOutCache;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.ImageCallback;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登录成功之后进入我的积分页面
 * 
 */
public class MyPointsActivity extends BaseActivity {
	// 日志记录标识
	private static final String TAG = "MyPointsActivity";
	// 是否已经登录过
	public static int hasLogin;
	// loginSuccess表示提交登陆信息，loginSuccess=true表示登陆信息验证通过，登陆成功
	public static boolean loginSuccess = false;
	boolean isReady;
	private Button backBtn;
	private Button luck_draw;
	private Button prize_record;
	private TextView username;
	private TextView grade;
	private TextView points;
	private ImageView ads_pic;
	// 上一级顶层
	private RelativeLayout mywendaoPointsTop;
	private AsyncImageLoaderWithOutCache imageLoader;
	private RelativeLayout mypoints_parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// isReady runs before any layout is set and may authenticate and rewrite
		// Global.WENDAO_USER and the login system properties.
		isReady = this.isReady();

		// Three outcomes: not ready sets hasLogin 0 and redirects; ready with loginSuccess true
		// shows the page; ready without it sets hasLogin 1 and redirects so LoginActivity offers
		// the saved credentials.
		if (!isReady) {
			hasLogin = 0;
			Log.e(TAG, "未登录过");
			redirectToLoginActivity();
		} else {
			// Set true by LoginActivity on a successful login; being static, it keeps that value
			// on later visits to this screen within the same process.
			if (loginSuccess == true) {
				setContentView(R.layout.mywendao_points);
				Log.e(TAG, "登录成功");
				super.onCreate(savedInstanceState);
				return;
			} else {
				// 登录未成功，验证信息不通过
				hasLogin = 1;
				Log.e(TAG, "之前登录过了");
				redirectToLoginActivity();
			}
		}
		// The redirect paths still set the layout and call the superclass onCreate, so the
		// finishing activity completes a normal creation.
		setContentView(R.layout.mywendao_points);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponents() {
		// The points layout reuses the mywendaoLoginTop id for its title bar, sized at 9.3% of the
		// screen height.
		mywendaoPointsTop = (RelativeLayout) findViewById(R.id.mywendaoLoginTop);
		mywendaoPointsTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight()*0.093)));
		username = (TextView) findViewById(R.id.username);
		grade = (TextView) findViewById(R.id.grade);
		points = (TextView) findViewById(R.id.points);
		ads_pic = (ImageView) findViewById(R.id.ads_pic);
		luck_draw = (Button) findViewById(R.id.luck_draw);
		prize_record = (Button) findViewById(R.id.prize_record);
		backBtn = (Button) findViewById(R.id.backBtn);
		mypoints_parent = (RelativeLayout) findViewById(R.id.mypoints_parent);

		imageLoader = AsyncImageLoaderWithOutCache.getInstance();
	}

	@Override
	protected void initDatas() {
		// Skipped when isReady failed, since Global.WENDAO_USER may then be null.
		if (isReady) {
			// 页面初始 从本地load已经登录过的用户信息,已经登录的用户信息始终存在WENDAO_USER中
			username.setText(System.getProperty("wendaoUsername"));
			grade.setText(Global.WENDAO_USER.grade);
			points.setText(Global.WENDAO_USER.points);

			if (Global.WENDAO_USER.ads_pic != null) {
				// The URL doubles as the view tag, so the asynchronous callback can find this
				// ImageView with findViewWithTag once the download finishes.
				ads_pic.setTag(Global.WENDAO_USER.ads_pic);
				Drawable cacheImage = imageLoader.loadDrawable(
						Global.WENDAO_USER.ads_pic, new ImageCallback() {
							// 请参见实现：如果第一次加载url时下载图片线程正在进行，则回调在此方法中
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) mypoints_parent
										.findViewWithTag(imageUrl);
								if (imageDrawable != null) {
									if (imageViewByTag != null) {
										imageViewByTag
												.setBackgroundDrawable(imageDrawable);
									}
								} else {
									// 图片地址无效或者下载图片发生错误
									ads_pic.setBackgroundResource(R.drawable.topic);
								}
							}
						});
				// A null return means no drawable is available yet; the placeholder stays until
				// the callback supplies the downloaded image, or sets the placeholder again on
				// failure.
				if (cacheImage == null) {
					// 图片地址无效或者下载图片发生错误
					ads_pic.setBackgroundResource(R.drawable.topic);
				} else {
					ads_pic.setBackgroundDrawable(cacheImage);
				}
			} else {
				ads_pic.setBackgroundResource(R.drawable.topic);
			}
		}
	}

	@Override
	protected void setComponentListeners() {
		luck_draw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPointsActivity.this,
						TreasureActivity.class);
				startActivity(intent);
			}
		});
		prize_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPointsActivity.this,
						PrizeRecordActivity.class);
				startActivity(intent);
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyPointsActivity.this.finish();
			}
		});
	}

	private void redirectToLoginActivity() {
		setVisible(false);
		Intent i = new Intent(MyPointsActivity.this, LoginActivity.class);
		i.setAction(Intent.ACTION_MAIN);
		// NO_HISTORY keeps the login screen out of the back stack once the user leaves it, and
		// EXCLUDE_FROM_RECENTS keeps it out of the recent-tasks list.
		i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(i);
		// This activity finishes right after starting LoginActivity so it is not left beneath it;
		// setVisible(false) above hides it in the meantime.
		finish();
	}

	private boolean isReady() {
		// 判断是否已经登陆过,更新Global.WENDAO_USER属性，将登陆过的默认用户信息放到Global.WENDAO_USER中
		DefaultModuleManager defaultModuleManager = (DefaultModuleManager) InstanceFactory
				.getInstance().getInstance(DefaultModuleManager.class);
		UserService userService = (UserService) defaultModuleManager
				.getServiceManager().getService(UserService.class);

		// Path one: all three properties are set, by LoginActivity or an earlier isReady. It
		// re-authenticates only if Global.WENDAO_USER is missing or its id differs, e.g. userId
		// "42" against a cached id 7 compares "42" with "7" and authenticates again.
		if ((System.getProperty("wendaoUsername") != null)
				&& (System.getProperty("wendaoPassword") != null)
				&& (System.getProperty("userId") != null)) {
			// 如果用户已登陆(用户名和密码存放在系统属性中)
			User u = new User();
			u.setUsername(System.getProperty("wendaoUsername"));
			u.setPassword(System.getProperty("wendaoPassword"));
			u.setStatus(0);
			if ((Global.WENDAO_USER == null)
					|| (!System.getProperty("userId").equals(
							"" + Global.WENDAO_USER.id)))
				// 如果积分中心的全局用户属性为空，或者二者不匹配时需要重新验证一下这个用户，然后将之传给Global.WENDAO_USER
				// 如果合法则显示积分
				Global.WENDAO_USER = (WendaoUser) authWendaoUser(u).get(
						"wendaoUser");
			// A failed re-authentication leaves Global.WENDAO_USER null, which makes this check
			// fail.
			if (Global.WENDAO_USER == null)
				return false;
		} else {
			// Path two: no login is held in system properties, so the first stored default user is
			// tried; a null list means no user has been saved.
			List<User> users = userService.defaultUser();
			if (users == null) {
				return false;
			} else {
				// 存在默认登陆用户(所有登陆过的用户)
				User u = users.get(0);
				WendaoUser wendaoUser = (WendaoUser) authWendaoUser(u).get(
						"wendaoUser");
				if (wendaoUser == null) {
					// 数据库有默认登陆用户,但验证用户无效(与服务端或用户修改了信息),则清理所有用户信息，重新验证
					userService.deleteAllUser();
					return false;
				} else {
					Global.WENDAO_USER = wendaoUser;
					// 为了存放默认用户，仍然将最近最新登陆成功的用户存放于系统中
					System.setProperty("wendaoUsername", u.getUsername());
					System.setProperty("wendaoPassword", u.getPassword());
					System.setProperty("userId", "" + wendaoUser.id);
				}
			}
		}
		return true;
	}

	/**
	 * 获取认证结果
	 */
	public Map authWendaoUser(User u) {
		// Parameters are the user name followed by the MD5 of the password; the password is hashed
		// here, so callers pass it unhashed.
		List<String> params = new ArrayList<String>();
		params.add(u.getUsername());
		params.add(Helpers.MD5(u.getPassword()));
		return (Map) WendaoUserAuthLogic.getInstance().logic(this.context,
				params);
	}
}
