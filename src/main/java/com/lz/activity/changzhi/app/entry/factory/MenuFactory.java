/*
 * Turns menu positions into actions. The first-level overload opens activities, starts a
 * background update check, or hands off to FunctionFactory. The second-level overload replaces the
 * children of a parent LinearLayout with a login, notice-setting or about panel; each panel's back
 * button puts the given menu view back. Login state lives in the singleton's loginStatus field and
 * is mirrored in the shared preference "EntryloginStatus", while the login button's label decides
 * whether a click logs in or out. The notice choice is stored in preferences named by the system
 * property "app_preference" and is also saved as an Action record.
 */
package com.lz.activity.changzhi.app.entry.factory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.HelpActivity;
import com.lz.activity.changzhi.app.entry.PersonalCenterActivity;
import com.lz.activity.changzhi.app.entry.PreviewActivity;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.handler.UserHandler;
import com.lz.activity.changzhi.app.entry.loader.MoreViewLoader;
import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.User;
import com.lz.activity.changzhi.core.service.user.UserService;
import com.lz.activity.changzhi.core.util.Device;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.SharePrefrenceUtil;
import com.lz.activity.changzhi.core.util.ToastTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuFactory {

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it, so every caller shares one loginStatus.
	 */
	private static MenuFactory instance = new MenuFactory();
	/**
	 * Shared by every login panel this singleton builds; login() reloads it from the
	 * "EntryloginStatus" preference, and the login button handlers change both together.
	 */
	boolean loginStatus = false;

	private MenuFactory() {
	}

	public static MenuFactory getInstance() {
		return instance;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	/**
	 * A position missing from the switch does nothing. Positions 3 and 11 reach methods whose
	 * effect lies wholly in their bodies, e.g. takeFlow is empty.
	 */
	public void menuAction(Context context, int pos) {
		switch (pos) {
		case 1: // 帮助
			needHelp(context);
			break;
		case 3: // 流量统计
			takeFlow(context);
			break;
		case 10: // 个人中心
			personalCenter(context);
			break;
		case 0: // 检测更新
			detectAppUpdate(context);
			break;
		case 11: // 设置
			systemSetting(context);
			break;
		case 8: // 企业登录
			userLogin(context);
			break;
		}
	}

	// 第二层菜单
	public void menuAction(Context context, LinearLayout moreParent,
			LinearLayout moreView, int pos) {
		// These numbers do not mean what they mean in the one-level overload: here 10 opens the
		// login panel, while there 10 opens the personal center.
		switch (pos) {
		case 10: // 个人中心用户登入
			login(context, moreParent, moreView);
			break;
		case 4: // 推送设置
			pushSetting(context, moreParent, moreView);
			break;
		case 5: // 关于
			aboutUs(context, moreParent, moreView);
			break;
		case 6: // 注销
			logout(context);
			break;
		}
	}

	// 退出登录
	private void logout(Context context) {
		// Deletes every stored user through the UserService found via the module manager, then
		// clears the global user and three system properties. It does not touch the
		// "EntryloginStatus" flag that the login panel uses.
		DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory
				.getInstance().getInstance(DefaultModuleManager.class);

		UserService userService = (UserService) moduleManager
				.getServiceManager().getService(UserService.class);
		userService.deleteAllUser();

		Global.WENDAO_USER = null;

		System.clearProperty("wendaoUsername");
		System.clearProperty("wendaoPassword");
		System.clearProperty("userId");

		Toast.makeText(context, "注销成功", Toast.LENGTH_SHORT).show();
	}

	// 用户登录
	public void login(final Context context, final LinearLayout moreParent,
			final LinearLayout moreView) {
		// A new panel is inflated on each call, so the field values and listeners from an earlier
		// panel are not reused.
		View loginView = View.inflate(context, R.layout.login, null);
		
		// 用户帐户
		final EditText userNameEt = (EditText) loginView.findViewById(R.id.loginUser_et);
		final EditText passWordEt = (EditText) loginView.findViewById(R.id.loginpassword_et);
		RelativeLayout loginTop = (RelativeLayout) loginView.findViewById(R.id.login_top);
		// The top bar is 9.3% of the screen height, cast down to an int; e.g. a 1280 px screen
		// gives (int) 119.04 = 119 px.
		loginTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution
						.getInstance().getScreenHeight() * 0.0930)));
		
		final Button loginButton = (Button) loginView.findViewById(R.id.login_bt);
		final Button login_PreViewButton = (Button) loginView.findViewById(R.id.login_PreView);
		login_PreViewButton.setVisibility(View.INVISIBLE);
		
		Button back = (Button) loginView.findViewById(R.id.login_back);

		// Clearing first makes the login panel the only child; the back handler reverses this by
		// re-adding moreView, which must be the menu view shown before.
		moreParent.removeAllViews();
		moreParent.addView(loginView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 借助输入法管理器隐藏键盘
				InputMethodManager imms = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imms.hideSoftInputFromWindow(v.getWindowToken(), 0);

				moreParent.removeAllViews();
				moreParent.addView(moreView);
			}
		});
		List<User> customers = UserHandler.getInstance().queryCustomerUser();
		
		// The flag defaults to false when nothing is saved, so a first run always shows the
		// logged-out state.
		this.loginStatus = SharePrefrenceUtil.getBoolean(context, "EntryloginStatus", false);
		
		if (loginStatus) {
			loginButton.setText("注销");
			login_PreViewButton.setVisibility(View.VISIBLE);
			ArrayList<Map<String, Object>> userList = new ArrayList<Map<String, Object>>();

			// Each pass writes the first customer's name and password into the fields, so they end
			// up showing customers.get(0). Each customer still gets its own list entry. With no
			// customers, the fields stay empty.
			for (int i = 0; i < customers.size(); i++) {
				userNameEt.setText(customers.get(0).getUsername());
				passWordEt.setText(customers.get(0).getPassword());

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userName", customers.get(i).getUsername());
				map.put("desc", R.drawable.arrow1);
				userList.add(map);
			}
			// The keys "userName" and "desc" bind to the name and desc views of more_list_item in
			// that order.
			SimpleAdapter adapter = new SimpleAdapter(context, userList,
					R.layout.more_list_item, new String[] { "userName", "desc" },
					new int[] { R.id.name, R.id.desc });
		}else {
			login_PreViewButton.setVisibility(View.INVISIBLE);
		}

		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is the mode switch. Only the exact text "登 录" (with the space) takes
				// the login path; any other label, such as "注销" set after success, takes the
				// logout branch.
				if (loginButton.getText().equals("登 录")) {
					// 借助输入法管理器隐藏键盘
					InputMethodManager imms = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imms.hideSoftInputFromWindow(v.getWindowToken(), 0);
					final String username = userNameEt.getText().toString();
					final String password = passWordEt.getText().toString();

					// Built inside onClick, so it is created on the UI thread and can touch the
					// views. It expects what 5 with an Integer obj: 1 means success, -1 failure,
					// and any other value changes nothing.
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case 5:
								int loginflag = (Integer) msg.obj;
								if (loginflag == 1) {// login success
									loginButton.setText("注销");
									login_PreViewButton.setVisibility(View.VISIBLE);
									Toast.makeText(context, "登录成功",
											500).show();
									
									// The field and the preference are updated together so that
									// the next login() call rebuilds the panel in the logged-in
									// state.
									loginStatus = true;
									SharePrefrenceUtil.saveBoolean(context, "EntryloginStatus", true);
								} else if (loginflag == -1) {// login false
									Toast.makeText(context, "登录失败",
											500).show();
									loginStatus = false;
									SharePrefrenceUtil.saveBoolean(context, "EntryloginStatus", false);
								}
								break;
							}
						}
					};
					// An empty username or password ends here with a toast, and no login request
					// is made.
					if (username == null || username.equals("") || password == null
							|| password.equals("")) {
						Toast.makeText(context, "用户名或密码不可为空。",
								Toast.LENGTH_SHORT).show();
					} else {
						FunctionFactory.getInstance().customerLogin(context,
								username, password, handler);
					}
				} else {
					// This logout resets only the flag, the fields and the customer globals.
					// Stored users stay, unlike in logout(Context).
					loginStatus = false;
					SharePrefrenceUtil.saveBoolean(context, "EntryloginStatus", false);
					
					loginButton.setText("登 录");

					Toast.makeText(context, "注销成功", 500).show();
					
					login_PreViewButton.setVisibility(View.INVISIBLE);
					
					userNameEt.setText("");
					passWordEt.setText("");
					Global.WENDAO_CUSTOMER_USERNAME = "";
					Global.WENDAO_CUSTOMER_PASSWORD = "";
					Global.WENDAO_CUSTOMER_STATUS = "";

				}
			}
		});
		// This button is visible only in the logged-in state, which both the startup check and the
		// login handler set.
		login_PreViewButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PreviewActivity.class);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Single-choice index 0 is "开" and 1 is "关". The tapped index is stored directly as
	 * "noticeSetting", matching the encoding the panel variant reads.
	 */
	private void pushSetting(final Context context) {
		final SharedPreferences preferences = context.getSharedPreferences(
				System.getProperty("app_preference"), Context.MODE_PRIVATE);
		int id = preferences.getInt("noticeSetting", 0);
		final String[] items = { "开", "关" };

		new AlertDialog.Builder(context)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle("通知设置")
				.setSingleChoiceItems(items, id,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								preferences.edit()
										.putInt("noticeSetting", whichButton)
										.commit();
							}
						}).create().show();
	}

	private void pushSetting(final Context context,
			final LinearLayout moreParent, final LinearLayout moreView) {

		View notice = View.inflate(context, R.layout.notice, null);

		moreParent.removeAllViews();
		moreParent.addView(notice, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		ImageButton back = (ImageButton) notice.findViewById(R.id.notice_back);

		final ImageButton noticeOn = (ImageButton) notice
				.findViewById(R.id.noticeOn_set);
		final ImageButton noticeOff = (ImageButton) notice
				.findViewById(R.id.noticeOff_set);

		RelativeLayout noticeTop = (RelativeLayout) notice
				.findViewById(R.id.noticeTop);
		noticeTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution
						.getInstance().getScreenHeight() * 0.0930)));
		final SharedPreferences preferences = context.getSharedPreferences(
				System.getProperty("app_preference"), Context.MODE_PRIVATE);
		// 0 (also the default when nothing is saved) shows the on button and 1 the off button. Any
		// other value leaves both at their layout visibility.
		int id = preferences.getInt("noticeSetting", 0);

		if (id == 1) { // 判断状态（默认为开，点一下后变为关）
			noticeOn.setVisibility(View.GONE);
			noticeOff.setVisibility(View.VISIBLE);
		} else if (id == 0) {
			noticeOn.setVisibility(View.VISIBLE);
			noticeOff.setVisibility(View.GONE);
		}

		noticeOn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// on转化为off
				// The two stores use opposite encodings: turning notices off writes preference 1
				// but Action notification state "0". Under action id 1012, "0" means off and "1"
				// means on.
				preferences.edit().putInt("noticeSetting", 1).commit();
				noticeOn.setVisibility(View.GONE);
				noticeOff.setVisibility(View.VISIBLE);

				Action action = new Action();
				action.setActionId("1012");// 新闻消息推送设置
				action.setNotificationState("0");

				ActionHandler.getInstance().save(action);
			}
		});

		noticeOff.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// off转化为on
				// Mirror of the handler above: preference 0 and action state "1" both mean on.
				preferences.edit().putInt("noticeSetting", 0).commit();
				noticeOn.setVisibility(View.VISIBLE);
				noticeOff.setVisibility(View.GONE);

				Action action = new Action();
				action.setActionId("1012");
				action.setNotificationState("1");

				ActionHandler.getInstance().save(action);
			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreParent.removeAllViews();
				moreParent.addView(moreView);
			}
		});
	}

	// 个人中心
	private void personalCenter(Context context) {
		Intent intent = new Intent(context, PersonalCenterActivity.class);
		context.startActivity(intent);
	}

	private void userLogin(Context context) {
		// Delegates the whole enterprise login flow to FunctionFactory using only the context.
		FunctionFactory.getInstance().customerLogin(context);
	}

	// 检测版本更新
	private void detectAppUpdate(final Context context) {
		// Without a network the check stops at a toast, and no thread is started.
		if (!Helpers.isWireStateNoTip(context)) {
			ToastTools.showToast(context, R.string.nonet);
		} else {
			// The worker thread prepares its own Looper so it can create Handlers and show
			// dialogs. loop() runs until the toast is handed on or the offer is answered.
			new Thread() {
				public void run() {
					final List<Map<String, Object>> data = FunctionFactory
							.getInstance().detectAppUpdate(context);

					// A null or empty result means no update. The toast is shown only when
					// MoreViewLoader.DETECT_CLICK_ACTION is 1.
					if (data == null || data.size() == 0) {
						// Must come before any Handler is created on this worker thread, because a
						// Handler built on a thread without a Looper throws.
						Looper.prepare();
						if (MoreViewLoader.DETECT_CLICK_ACTION == 1) {// 如果要区分手动检测
							new Handler() {
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									ToastTools.showToast(context,
											R.string.noAppUpdate);
								}
							}.sendEmptyMessage(0);
						}
						Logger.debug("应用程序无更新！");
						// Posted after the toast message, so the looper quits once that is handled.
						new Handler().post(new Runnable() {
							public void run() {
								Looper.myLooper().quit();
							}
						});
						Looper.loop();
					} else {
						StringBuffer buf = new StringBuffer();
						int newVersion = 0;
						// Messages from every item are joined, one per line, but newVersion keeps
						// only the last item's value; e.g. items with versions 3 and then none end
						// with 0.
						for (int i = 0; i < data.size(); i++) {
							final Map item = data.get(i);
							List<String> messages = (List<String>) item
									.get("messages");
							if (messages != null) {
								for (String str : messages) {
									buf.append(str + "\n");
								}
							}
							if (item.get("newVersion") != null) {
								// Throws NumberFormatException if the value is not integer text,
								// which would end this thread before any dialog appears.
								newVersion = Integer.parseInt(item.get(
										"newVersion").toString());
							} else {
								newVersion = 0;
							}
						}
						// Copied into a final local so that the button listener can read it.
						final int tmpVersion = newVersion;

						// Both dialog buttons quit this looper, so loop() below returns and the
						// thread ends only after the user answers.
						Looper.prepare();
						Helpers.showDialog(context, "应用程序更新提示",
								buf.toString(), new int[] {
										R.string.updateNow,
										R.string.donotUpdateNow },
								new DialogInterface.OnClickListener[] {
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Hands the update to DefaultApplicationServiceImpl
												// with reqCode 8 and the version parsed above.
												Intent appUpdateIntent = new Intent(
														context,
														DefaultApplicationServiceImpl.class);
												appUpdateIntent.putExtra(
														"reqCode",
														8);
												appUpdateIntent.putExtra(
														"newVersion",
														tmpVersion);
												context.startService(appUpdateIntent);
												dialog.dismiss();
												Looper.myLooper().quit();
											}
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 取消按钮
												dialog.dismiss();
												Looper.myLooper().quit();
											}
										} });
						Logger.debug("有新版本待更新！");
						Looper.loop();
					}
				}
			}.start();
			// Shown on the calling thread right after the thread starts, before any result is
			// known.
			if (MoreViewLoader.DETECT_CLICK_ACTION == 1) {// 如果要区分手动检测
				ToastTools.showToast(context, R.string.detectAppUpdate);
			}
		}
	}

	private void more(Context context) {

	}

	// 需要帮助
	private void needHelp(Context context) {
		// Records action 1013 before the help screen opens.
		Action action = new Action();
		action.setActionId("1013");// 用户使用帮助和指导
		ActionHandler.getInstance().save(action);

		Intent intent = new Intent(context, HelpActivity.class);
		context.startActivity(intent);
	}

	// 意见反馈
	private void feedback(final Context context,
			final LinearLayout moreParent, final LinearLayout moreView) {

		// Builds the feedback panel in moreParent the same way as the other panels, but with no
		// back button.
		View feedback = View.inflate(context, R.layout.new_feedback, null);

		Button send = (Button) feedback.findViewById(R.id.send_bt);
		final EditText suggestText = (EditText) feedback
				.findViewById(R.id.send_content);// 用户意见
		final EditText emailText = (EditText) feedback
				.findViewById(R.id.send_email);

		moreParent.removeAllViews();
		moreParent.addView(feedback, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		RelativeLayout feedbackTop = (RelativeLayout) feedback
				.findViewById(R.id.feedback_top);
		feedbackTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution
						.getInstance().getScreenHeight() * 0.0930)));

		suggestText.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = 200 - s.length();

				selectionStart = suggestText.getSelectionStart();
				selectionEnd = suggestText.getSelectionEnd();

				// 超过200字时删除最后输入的字符
				if (temp.length() > 200) {
					// Deletes the character just before the cursor. For example, typing a 201st
					// character at the end puts the cursor at 201, so the range 200 to 201 is
					// removed.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					suggestText.setText(s);
					suggestText.setSelection(tempSelection);
				}
			}

		});

		// Passed to FunctionFactory.feedback; message 0 clears both fields, and other messages are
		// ignored.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					suggestText.setText("");
					emailText.setText("");
					break;
				}
			}
		};

		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String suggetion = suggestText.getText().toString();
				String email = emailText.getText().toString();

				// Both the text and the contact must be non-empty; only then is a progress
				// indicator shown and the request sent.
				if (suggetion.equals("")) {
					Toast.makeText(context, "您的意见为空，未能提交", 2000).show();
				} else if (email.equals("")) {
					Toast.makeText(context, "您的联系方式为空，未能提交", 2000).show();
				} else {
					Helpers.showProgress();
					FunctionFactory.getInstance().feedback(context, suggetion,
							email, handler);
				}
			}
		});
	}

	// 关于我们
	private void aboutUs(Context context, final LinearLayout moreParent,
			final LinearLayout moreView) {

		View aboutUs = View.inflate(context, R.layout.new_aboutus, null);

		moreParent.removeAllViews();
		moreParent.addView(aboutUs, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		RelativeLayout aboutTop = (RelativeLayout) aboutUs
				.findViewById(R.id.aboutTop);
		aboutTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution
						.getInstance().getScreenHeight() * 0.0930)));

		// 返回
		Button back = (Button) aboutUs.findViewById(R.id.about_back);

		// 版本名称
		TextView paperName = (TextView) aboutUs.findViewById(R.id.paper_name);
		// The text is built as app name + "v" + Device.versionName, so the name and the version
		// run together with no space.
		paperName.setText("版本名称：" + context.getResources().getString(R.string.app_name) + "v" + Device.versionName);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreParent.removeAllViews();
				moreParent.addView(moreView);
			}
		});

	}

	// 流量统计
	private void takeFlow(Context context) {
	}

	// 设置
	private void systemSetting(Context context) {
		// The whole cache-setting flow is delegated to FunctionFactory.
		FunctionFactory.getInstance().cacheSetting(context);
	}

}
