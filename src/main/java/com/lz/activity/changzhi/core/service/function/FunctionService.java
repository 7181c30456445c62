/*
 * Groups user functions run from the menu: app update checks over a bound application service,
 * company login, dzzq pass login with permission and lock handling, feedback, rollback of login
 * state, and cache cleanup. Slow work runs on new threads, and results come back to the main
 * thread through runOnUi; a single static progress dialog is shown before the work and closed
 * afterwards on the UI thread. Login state is spread across Global fields, JVM system properties
 * keyed by the DZZQ constants, shared preferences and the dzzqbPermission field. authDzzqbUser
 * writes this state and rollback clears it. initialize must run before any method that uses the
 * user or authentication service.
 */
package com.lz.activity.changzhi.core.service.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.loader.MoreViewLoader;
import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.changzhi.app.service.IApplicationService;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.User;
import com.lz.activity.changzhi.core.pay.Permission;
import com.lz.activity.changzhi.core.service.AbstractService;
import com.lz.activity.changzhi.core.service.ServiceManager;
import com.lz.activity.changzhi.core.service.auth.AuthenticateService;
import com.lz.activity.changzhi.core.service.os.SystemService;
import com.lz.activity.changzhi.core.service.user.UserFeedbackService;
import com.lz.activity.changzhi.core.service.user.UserService;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.SharePrefrenceUtil;
import com.lz.activity.changzhi.core.util.ToastTools;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 功能服务: 企业登录、缓存清理、版本更新、意见反馈、大众证券报通行证
 */
public class FunctionService extends AbstractService {

	private static final String TAG = "FunctionService";
	/**
	 * These are system property keys for the pass name, password and lock flag ("true" or "false")
	 * of this run. checkDzzqbUserPermission and authDzzqbUser read them, and rollback clears them.
	 */
	public static final String DZZQ_USERNAME = "dzzqUserName";
	public static final String DZZQ_PASSWORD = "dzzqUserPassword";
	public static final String DZZQ_LOCK = "dzzqUserLock";
	/** MenuFactory的登录Handler读取的消息: obj 1成功, -1失败 */
	public static final int CUSTOMER_LOGIN = 5;

	/**
	 * Shared by every instance. showProgress closes any earlier dialog before it stores a new one,
	 * so at most one tracked dialog is open.
	 */
	private static ProgressDialog mProgress = null;
	/**
	 * Main-thread handler that runOnUi uses to deliver results from worker threads.
	 */
	private static final Handler ui = new Handler(Looper.getMainLooper());

	private UserService userService;
	private AuthenticateService authenticateService;
	/** 通行证的阅读权限(由服务器的认证结果决定) */
	private Permission dzzqbPermission = null;

	/**
	 * Written by the connection callbacks on the main thread and polled by detectAppUpdate on a
	 * worker thread, so both fields are volatile.
	 */
	private volatile boolean bound = false;
	private volatile IApplicationService mService;
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// mService is set before bound, so a poller that sees bound true also finds mService
			// filled in.
			mService = IApplicationService.Stub.asInterface(service);
			bound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bound = false;
			mService = null;
		}
	};

	public FunctionService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	public String getDescription() {
		return TAG;
	}

	@Override
	public void initialize() {
		// Services are looked up here and not in the constructor, so both must be registered with
		// the manager by the time initialize runs.
		userService = (UserService) manager.getService(UserService.class);
		authenticateService = (AuthenticateService) manager.getService(AuthenticateService.class);
	}

	/**
	 * 检测版本更新(不可在主线程调用). 自动检测(非手动点击)发现新版本时弹出更新提示
	 */
	public List detectAppUpdate(Context context) {
		// Binding is asynchronous. The loop below waits until onServiceConnected has set both
		// bound and mService.
		if (!bound) {
			Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
			context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
		List list = null;
		// Busy-polls the volatile flags. A RemoteException keeps the binding and repeats the call.
		while (true) {
			if (bound && mService != null) {
				try {
					list = mService.detectAppUpdate();
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				// Unbinds as soon as one result is in, so each check makes a fresh binding.
				if (bound) {
					context.unbindService(conn);
					bound = false;
				}
				break;
			}
		}
		// 手动检测时由MenuFactory提示
		if (list != null && list.size() > 0 && MoreViewLoader.DETECT_CLICK_ACTION != 1) {
			offerUpdate(context, list);
		}
		return list;
	}

	private void offerUpdate(final Context context, List<Map<String, Object>> list) {
		// The dialog needs a window. An Activity context is used directly; otherwise the context
		// of the container view cached under Global.KEY_CONTAINER is used. With neither, no prompt
		// appears.
		Context window = context instanceof Activity ? context : null;
		Object container = new DefaultCacheManager().getCachePool().get(Global.KEY_CONTAINER);
		if (window == null && container instanceof View) {
			window = ((View) container).getContext();
		}
		if (window == null) {
			return;
		}
		// Each entry's "messages" list is joined with one line per message. Entries without that
		// key add nothing.
		final StringBuffer buf = new StringBuffer();
		for (Map<String, Object> item : list) {
			List<String> messages = (List<String>) item.get("messages");
			if (messages != null) {
				for (String str : messages) {
					buf.append(str + "\n");
				}
			}
		}
		final Context dialogContext = window;
		// offerUpdate runs on the worker thread of detectAppUpdate, so the dialog is posted to the
		// main thread.
		runOnUi(new Runnable() {
			public void run() {
				Helpers.showDialog(dialogContext, "应用程序更新提示", buf.toString(),
						new int[] { R.string.updateNow, R.string.donotUpdateNow },
						new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent appUpdateIntent = new Intent(context, DefaultApplicationServiceImpl.class);
								// The positive button starts the application service with request
								// code 8. The other button only closes the dialog.
								appUpdateIntent.putExtra("reqCode", 8);
								context.startService(appUpdateIntent);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						} });
			}
		});
	}

	/**
	 * 企业登录窗口
	 */
	public void customerLogin(final Context context) {
		final View view = LayoutInflater.from(context).inflate(R.layout.user_login, null);
		final EditText usernameEt = (EditText) view.findViewById(R.id.username_edit);
		final EditText passwordEt = (EditText) view.findViewById(R.id.password_edit);
		// The first stored company user, if there is one, fills in both fields.
		List<User> customers = userService.defaultCustomerUser();
		if (customers != null && customers.size() > 0) {
			usernameEt.setText(customers.get(0).getUsername());
			passwordEt.setText(customers.get(0).getPassword());
		}
		new AlertDialog.Builder(context).setIcon(R.drawable.alert_dialog_icon).setTitle("企业登录").setView(view)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String username = usernameEt.getText().toString();
						String password = passwordEt.getText().toString();
						// Only exact empty strings are rejected, so input such as "  " is passed
						// on to authentication as typed.
						if (username.equals("") || password.equals("")) {
							ToastTools.showToast(context, "用户名或密码不可为空。");
						} else {
							showCustomerLoginWindow(context, username, password, null);
						}
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	/**
	 * 企业用户认证: 显示认证进度, 结果经handler(what 5, obj 1/-1)返回, 无handler时提示
	 */
	public void showCustomerLoginWindow(final Context context, final String username, final String password,
			final Handler handler) {
		// The dialog is shown on the calling thread before the worker starts. closeProgress in the
		// posted result hides it again.
		showProgress(context, "用户认证中...");
		new Thread() {
			public void run() {
				User u = new User(username, password, 1);
				Map result = authenticateService.authCustomer(context, u);
				Object suc = result == null ? null : result.get("suc");
				Object error = result == null ? null : result.get("errorMesg");
				// Success needs a non-blank "suc" and no non-blank "errorMesg". For example, suc
				// "abc" with errorMesg " " succeeds, while any non-blank error fails even when suc
				// is set. A null result always fails.
				final boolean success = suc != null && !suc.toString().trim().equals("")
						&& (error == null || error.toString().trim().equals(""));
				if (success) {
					// Credentials and server values go into Global for the rest of this run. The
					// user is also stored so the next login dialog can fill in the fields.
					Global.WENDAO_CUSTOMER_USERNAME = username;
					Global.WENDAO_CUSTOMER_PASSWORD = password;
					Global.WENDAO_CUSTOMER_SUC = suc.toString().trim();
					Global.WENDAO_CUSTOMER_IP = result.get("ip") == null ? "" : result.get("ip").toString().trim();
					Global.WENDAO_CUSTOMER_STATUS = "1";
					userService.addUser(u);
				}
				// The stored login flag is written on both outcomes, so a failed attempt clears an
				// earlier success.
				SharePrefrenceUtil.saveBoolean(context, "EntryloginStatus", success);
				// A non-blank error text from the server is shown in place of the generic failure
				// tip.
				final String tip = success ? "登录成功" : error != null && !error.toString().trim().equals("")
						? error.toString() : "登录失败";
				runOnUi(new Runnable() {
					public void run() {
						closeProgress();
						if (handler != null) {
							// The message is sent on the main thread after the progress dialog has
							// closed.
							Message msg = handler.obtainMessage(CUSTOMER_LOGIN, Integer.valueOf(success ? 1 : -1));
							handler.sendMessage(msg);
						} else {
							ToastTools.showToast(context, tip);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 大众证券报通行证阅读权限: 已认证时返回服务器给出的权限, 否则提示登录并返回Permission.none
	 */
	public Permission checkDzzqbUserPermission(final Context context) {
		// A cached answer is reused only when both the pass name property and dzzqbPermission are
		// set. rollback clears both.
		String name = System.getProperty(DZZQ_USERNAME);
		if (name != null && !name.equals("") && dzzqbPermission != null) {
			if (dzzqbPermission != Permission.loginHasPermission) {
				// 无权限时可换用其它通行证
				showDzzqbUserLoginWindow(context);
			}
			return dzzqbPermission;
		}
		// Otherwise the stored pass users are read off the main thread, and either the chooser or
		// the login dialog is posted back.
		new Thread() {
			public void run() {
				final List<User> users = userService.defaultDzzqbUser();
				runOnUi(new Runnable() {
					public void run() {
						if (users == null || users.size() == 0) {
							showDzzqbUserLoginWindow(context);
						} else {
							showCheckDzzqbUserLoginWindow(context, users);
						}
					}
				});
			}
		}.start();
		// On this path the result is none because authentication finishes later in the background.
		// A later call returns the permission it set.
		return Permission.none;
	}

	private void showCheckDzzqbUserLoginWindow(final Context context, final List<User> users) {
		// Positions in names match indexes in users, so the clicked position picks the user to
		// authenticate.
		String[] names = new String[users.size()];
		for (int i = 0; i < users.size(); i++) {
			names[i] = users.get(i).getUsername();
		}
		new AlertDialog.Builder(context).setTitle("请选择通行证").setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				authDzzqbUser(context, users.get(which));
			}
		}).setNeutralButton("使用其它帐户", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showDzzqbUserLoginWindow(context);
			}
		}).create().show();
	}

	private void showDzzqbUserLoginWindow(final Context context) {
		final View view = LayoutInflater.from(context).inflate(R.layout.user_login, null);
		new AlertDialog.Builder(context).setIcon(R.drawable.alert_dialog_icon).setTitle("大众证券报通行证登录").setView(view)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String username = ((EditText) view.findViewById(R.id.username_edit)).getText().toString();
						String password = ((EditText) view.findViewById(R.id.password_edit)).getText().toString();
						if (username.equals("") || password.equals("")) {
							ToastTools.showToast(context, "用户名或密码不可为空。");
						} else {
							// Status 2 marks a pass user here, while company users are built with
							// 1.
							authDzzqbUser(context, new User(username, password, 2));
						}
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	/**
	 * 通行证认证: 服务器返回用户且未被别处锁定时登录; 有会员等级时有阅读权限, 并锁定该通行证(退出时解锁)
	 */
	private void authDzzqbUser(final Context context, final User u) {
		showProgress(context, "通行证认证中...");
		new Thread() {
			public void run() {
				Map result = authenticateService.authDzzqbCustomer(context, u);
				// ours is true when this device already holds the lock for the same user name. In
				// that case the server's lock flag is treated as this device's own lock.
				boolean ours = "true".equals(System.getProperty(DZZQ_LOCK))
						&& u.getUsername().equals(System.getProperty(DZZQ_USERNAME));
				final String tip;
				final boolean again;
				// A result without "dzzqUserName" counts as failure. The stored user is deleted
				// and the login dialog reopens.
				if (result == null || result.get("dzzqUserName") == null) {
					userService.deleteUser(u);
					tip = "认证失败！";
					again = true;
				} else if ("1".equals(result.get("dzzqUserLock")) && !ours) {
					tip = "该通行证正在其它设备上使用，请稍后再试！";
					again = false;
				} else {
					// unlockDzzqUser does blocking work, which is allowed here because this runs
					// on the worker thread.
					if ("true".equals(System.getProperty(DZZQ_LOCK)) && !ours) {
						// 换用其它通行证前解锁原通行证
						unlockDzzqUser(context);
					}
					u.setStatus(2);
					userService.addUser(u);
					System.setProperty(DZZQ_USERNAME, u.getUsername());
					System.setProperty(DZZQ_PASSWORD, u.getPassword());
					Global.DZZQ_USERNAME = u.getUsername();
					Global.DZZQ_PASSWORD = u.getPassword();
					// A non-blank "dzzqUserGrade" grants reading permission; for example, a grade
					// of "" or " " gives loginNoPermission. Only a granted pass that is not
					// already ours is locked through userService and marked "true" locally.
					Object grade = result.get("dzzqUserGrade");
					if (grade != null && !grade.toString().trim().equals("")) {
						dzzqbPermission = Permission.loginHasPermission;
						if (!ours) {
							userService.lockDzzqUser(context);
							System.setProperty(DZZQ_LOCK, "true");
						}
						tip = "认证成功，请继续您的阅读！";
					} else {
						dzzqbPermission = Permission.loginNoPermission;
						tip = "认证成功，该通行证尚未开通阅读权限！";
					}
					again = false;
				}
				runOnUi(new Runnable() {
					public void run() {
						closeProgress();
						ToastTools.showToast(context, tip);
						if (again) {
							showDzzqbUserLoginWindow(context);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 解锁通行证(不可在主线程调用)
	 */
	public void unlockDzzqUser(Context context) {
		// The userService unlock comes first, then the local flag becomes "false", so
		// authDzzqbUser stops treating this pass as ours.
		userService.unlockDzzqUser(context);
		System.setProperty(DZZQ_LOCK, "false");
	}

	/**
	 * 意见反馈
	 */
	public void feedback(Context context, String text, String contact, Handler handler) {
		// 反馈服务在本服务之后注册
		UserFeedbackService feedbackService = (UserFeedbackService) manager.getService(UserFeedbackService.class);
		feedbackService.feedBack(context, text, contact, handler);
	}

	/**
	 * 退出时回退本次运行的登录状态(企业登录、通行证)
	 */
	public void rollback(Context context) {
		// Clears every piece of login state written by showCustomerLoginWindow and authDzzqbUser.
		// The lock property is only removed locally; no unlock call is made here.
		SharePrefrenceUtil.saveBoolean(context, "EntryloginStatus", false);
		Global.WENDAO_CUSTOMER_USERNAME = null;
		Global.WENDAO_CUSTOMER_PASSWORD = null;
		Global.WENDAO_CUSTOMER_SUC = null;
		Global.WENDAO_CUSTOMER_IP = null;
		Global.WENDAO_CUSTOMER_STATUS = null;
		Global.DZZQ_USERNAME = null;
		Global.DZZQ_PASSWORD = null;
		System.clearProperty(DZZQ_USERNAME);
		System.clearProperty(DZZQ_PASSWORD);
		System.clearProperty(DZZQ_LOCK);
		dzzqbPermission = null;
	}

	/**
	 * 清理缓存目录(下载中心和收藏不在其中)
	 */
	public void cacheSetting(final Context context) {
		showProgress(context, "正在清理缓存…");
		new Thread() {
			public void run() {
				// Only these four directories are removed, each one whole with its subfolders.
				String[] dirs = { FileDirProvider.CACHE, FileDirProvider.DeprecatedCache, FileDirProvider.DeprecatedTmp,
						FileDirProvider.DeprecatedMenuCache };
				for (String dir : dirs) {
					Helpers.deleteDir(new File(dir));
				}
				// 区域资源已删除, 下次阅读时重新下载
				context.getSharedPreferences(System.getProperty("cache_preference"), Context.MODE_PRIVATE).edit()
						.remove("regionSrc").commit();
				// createFS is asked to rebuild the removed structure. A failure is only logged,
				// and the completion toast still shows.
				try {
					((SystemService) manager.getService(SystemService.class)).createFS();
				} catch (Exception e) {
					Logger.error("重建缓存目录时产生错误。");
				}
				runOnUi(new Runnable() {
					public void run() {
						closeProgress();
						ToastTools.showToast(context, "缓存清理完成");
					}
				});
			}
		}.start();
	}

	/**
	 * Closing first keeps mProgress pointing at the only open dialog. Passing false for both flags
	 * gives a determinate, non-cancelable dialog.
	 */
	private static void showProgress(Context context, String message) {
		closeProgress();
		mProgress = Helpers.showProgress(context, "提示", message, false, false);
	}

	/**
	 * 关闭等待窗口
	 */
	public static void closeProgress() {
		// Any exception from dismiss is only printed. In that case mProgress keeps its old value.
		try {
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			mProgress = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void runOnUi(Runnable r) {
		// Runs inline when already on the main thread, so callers on either thread get the same
		// behaviour.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			ui.post(r);
		}
	}
}
