/*
 * Decides whether the current user may read a given paper issue and, when they may not, walks them
 * through login, registration and payment dialogs. Session state lives in JVM system properties
 * (login name, password, user id, freshly registered credentials) and in readResult, which maps a
 * paper id string to the version ids the user may read. checkUserPermission is the entry point: it
 * returns a Permission at once, while worker threads call UserService and then show dialogs on a
 * Looper they prepare themselves. Authentication replies carry prices, which setPrices copies onto
 * the product; showPayWindow then builds an order string, signs it and hands it to
 * MobileSecurePayer, which reports back through the host activity's Handler.
 */
package com.lz.activity.changzhi.core.service.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.DisplayActivity;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.User;
import com.lz.activity.changzhi.core.pay.Permission;
import com.lz.activity.changzhi.core.pay.alipay.BaseHelper;
import com.lz.activity.changzhi.core.pay.alipay.MobileSecurePayHelper;
import com.lz.activity.changzhi.core.pay.alipay.MobileSecurePayer;
import com.lz.activity.changzhi.core.pay.alipay.Rsa;
import com.lz.activity.changzhi.core.service.AbstractService;
import com.lz.activity.changzhi.core.service.ServiceManager;
import com.lz.activity.changzhi.core.service.user.UserService;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.RegexValidate;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PaymentService extends AbstractService {

	private static final String TAG = "PaymentService";
	private static final String READ_PERMISSION = "Permission";
	public static final String USERID = "userId";
	public static final String PASSWORD = "wendaoPassword";
	public static final String USERNAME = "wendaoUsername";
	public static final String REG_USERNAME = "regUsername";
	public static final String REG_PASSWORD = "regPassword";
	/**
	 * Static, so it is shared by every instance; it holds the "paying" progress dialog opened
	 * after a payment launches, until closeProgress dismisses and clears it.
	 */
	private static ProgressDialog mProgress = null;
	private UserService userService;
	/**
	 * Key is "" + paper id and the value lists the version ids the user may read. A successful
	 * login with a saved account replaces the whole map with the one the server returned.
	 */
	private Map<String, List<String>> readResult = new HashMap<String, List<String>>();
	private Map<String, Permission> readCache = new HashMap<String, Permission>();// 父类id作为缓存键值

	private AlertDialog registerDialog;
	/**
	 * Overwritten on each checkUserPermission call; the dialogs and the order builder read it
	 * later, so whichever paper was checked last is the one that gets priced and ordered.
	 */
	private Paper product = null;
	
	/**
	 * Order matches pay-list positions 0 to 3 (month, quarter, semiyear, year); index 4 is used
	 * only for single-issue orders.
	 */
	String[] PAY_TYPE = {"month","quarter","semiyear","year","volume"};

	public PaymentService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getDescription() {
		return TAG;
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	public void initialize() {
		// Must run before any permission check, because every worker thread below calls
		// userService.
		userService = (UserService) manager.getService(UserService.class);
	}

	public Map<String, List<String>> getReadResult() {
		return readResult;
	}

	private void init(Context context, Paper product) {
		this.product = product;
	}

	/**
	 * 检查用户权限
	 */
	public Permission checkUserPermission(final Context context, final Paper product) {
		// Stores the product for the later dialog and order steps.
		init(context, product);
		// 若System.getProperty(USERNAME)为空检测并提示用户登录
		String userName = System.getProperty(USERNAME);
		// A user counts as logged in only when the USERNAME property is non-empty.
		if (userName != null && !userName.equals("")) {
			// Example: readResult {"12": ["3","5"]} with product id 12 returns loginHasPermission
			// for version "5", but starts an async verification and returns verifying for version
			// "7".
			if (readResult.containsKey("" + product.getId())) {
				List<String> volumelIds = readResult.get("" + product.getId());
				if (volumelIds != null && volumelIds.size() != 0) {
					for (String volumelId : volumelIds) {
						if (volumelId.equals(product.getVersionId())) {
							return Permission.loginHasPermission;
						}
					}
					// 存在帐号，已登录，查看是否存在该刊期
					// 验证
					verifyPermission(context, product);
					return Permission.verifying;
				} else {
					// A key with a null or empty list is treated as full access to every version
					// of that paper.
					return Permission.loginHasPermission;
				}
			} else {
				// 存在帐号，已登录，查看是否存在该刊期
				// 验证
				verifyPermission(context, product);
				return Permission.verifying;
			}
		} else {
			// 尝试自动确定用户并提示权限
			final ProgressDialog dialog = Helpers.showProgress(context, "提示", "正在检测用户", false, false);
			// Not logged in: a worker thread loads saved users and shows a chooser if there is at
			// least one, otherwise the login form. The caller gets none immediately.
			new Thread() {
				public void run() {
					final List<User> customers = userService.defaultUser();
					// prepare lets this worker thread create dialogs and toasts, and loop then
					// keeps the thread alive to dispatch their events.
					Looper.prepare();
					dialog.dismiss();
					if (customers == null || customers.size() == 0) {
						showDzzqbUserLoginWindow(context);
					} else {
						showCheckDzzqbUserLoginWindow(context, customers);
					}
					Looper.loop();
				}
			}.start();
		}
		// 未登录，提示用户登录
		return Permission.none;
	}

	/**
	 * 进行用户权限验证，提示是否有权限
	 */
	private void verifyPermission(final Context context, final Paper product) {

		final ProgressDialog progress = Helpers.showProgress(context, "提示", "阅读权限认证中...", false, false);

		new Thread() {
			public void run() {
				try {
					Logger.debug("阅读权限认证中...");
					// Credentials come from the system properties that a successful login stored
					// earlier.
					User u = new User();
					u.setUsername(System.getProperty(USERNAME));
					u.setPassword(System.getProperty(PASSWORD));

					Map<String, Object> result = userService.authUser(context, u, product);
					boolean permission = false;
					// The server grants access only when "isLevel" is the string "1"; any other
					// value leads to the pay window.
					if (result.get("isLevel") != null && result.get("isLevel").toString().equals("1")) {
						permission = true;
						// 添加到读取权限缓存里
						if (readResult.get(product.getId()) == null) {
							List<String> volumeIds = new ArrayList<String>();
							volumeIds.add(product.getVersionId());
							readResult.put("" + product.getId(), volumeIds);
						} else {
							readResult.get(product.getId()).add(product.getVersionId());
						}
					}

					if (!permission) {
						Looper.prepare();
						progress.dismiss();
						// Prices must be copied onto the product before showPayWindow, which
						// builds its list from them.
						setPrices(result);
						showPayWindow(context);
						Toast.makeText(context, "请在付费后继续阅读！", 200).show();
						Looper.loop();
					} else {
						Looper.prepare();
						progress.dismiss();
						Toast.makeText(context, "请继续您的阅读！", 200).show();
						Looper.loop();
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * 显示已保存用户的选择窗口
	 * 
	 * @param customers
	 */
	private void showCheckDzzqbUserLoginWindow(final Context context, final List<User> customers) {
		// 多用户情况显示选择列表供用户选择
		String[] dialogListItems = new String[customers.size()];
		// Usernames are added in list order, so the clicked index maps straight back into
		// customers.
		for (int i = 0; i < customers.size(); i++) {
			User item = customers.get(i);
			dialogListItems[i] = item.getUsername();
		}
		new AlertDialog.Builder(context).setTitle("请选择").setItems(dialogListItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				final ProgressDialog progress = Helpers.showProgress(context, "提示", "用户认证中...", false, false);
				// 使用用户列表中的用户进行认证,若通过则提示权限，否则删除用户并重新尝试登陆
				new Thread() {
					public void run() {
						User u = (User) customers.get(which);
						Map<String, Object> result = userService.authUser(context, u, product);
						// A null or empty reply, or one with any "result" entry, means the saved
						// account failed, and it is deleted from storage.
						if (result == null || result.size() == 0 || result.get("result") != null) {
							// 验证失败删除用户信息
							userService.deleteUser(u);
						}
						Looper.prepare();
						progress.dismiss();
						if (result == null || (result.get("result") != null && !result.get("result").toString().equals(""))) {
							// 验证失败
							Toast.makeText(context, "认证失败！", 500).show();
							showDzzqbUserLoginWindow(context);
						} else {
							// Storing the credentials and user id here lets later
							// checkUserPermission calls skip login and lets getOrderInfo include
							// the user id.
							System.setProperty(USERNAME, u.getUsername());
							System.setProperty(PASSWORD, u.getPassword());
							System.setProperty(USERID, result.get("userId").toString());
							// The server's readResult map replaces the local cache wholesale.
							readResult = (Map<String, List<String>>) result.get("readResult");
							// "1" adds this version to the cache; "0" shows prices and the pay
							// window. Any other value only keeps the stored credentials.
							if (result.get("isLevel").toString().equals("1")) {
								Toast.makeText(context, "认证成功，请继续您的阅读！", 500).show();
								// 添加到读取权限缓存里
								if (readResult.get(product.getId()) == null) {
									List<String> volumeIds = new ArrayList<String>();
									volumeIds.add(product.getVersionId());
									readResult.put("" + product.getId(), volumeIds);
								} else {
									readResult.get(product.getId()).add(product.getVersionId());
								}
								readCache.put("" + product.getId(), Permission.loginHasPermission);
							} else if (result.get("isLevel").toString().equals("0")) {
								Toast.makeText(context, "认证成功，请付费后继续阅读！", 500).show();
								readCache.put("" + product.getId(), Permission.loginNoPermission);
								setPrices(result);
								showPayWindow(context);
							}
						}
						Looper.loop();
					}
				}.start();
			}
		}).setNeutralButton("使用其它帐户", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Lets the user bypass the saved accounts and type new credentials.
				showDzzqbUserLoginWindow(context);
			}
		}).create().show();
	}

	/**
	 * 显示登陆窗口
	 */
	private void showDzzqbUserLoginWindow(final Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(R.layout.user_login, null);
		// After a registration, the login form is prefilled with the new credentials.
		if (System.getProperty(REG_USERNAME) != null) {
			((EditText) textEntryView.findViewById(R.id.username_edit)).setText(System.getProperty(REG_USERNAME));
			((EditText) textEntryView.findViewById(R.id.password_edit)).setText(System.getProperty(REG_PASSWORD));
		}
		final AlertDialog dialog = new AlertDialog.Builder(context).setIcon(R.drawable.alert_dialog_icon).setTitle("登录").setView(textEntryView)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						final String username = ((EditText) textEntryView.findViewById(R.id.username_edit)).getText().toString();
						final String password = ((EditText) textEntryView.findViewById(R.id.password_edit)).getText().toString();
						// Empty fields only show a toast; the dialog has already closed, so the
						// user must reopen it.
						if (username == null || username.equals("") || password == null || password.equals("")) {
							Toast.makeText(context, "用户名或密码不可为空。", 500).show();
						} else {
							// 登录验证
							final ProgressDialog progress = Helpers.showProgress(context, "提示", "用户认证中...", false, false);
							new Thread() {
								public void run() {
									// The account is written to the local store only after the
									// server accepts it, so a later check can offer it in the
									// saved-user chooser.
									User u = new User(username, password, 0);
									Map<String, Object> result = userService.authUser(context, u, product);
									if (result != null && result.size() != 0 && result.get("result") == null) {
										// 添加到数据库
										u.setStatus(0);
										userService.addUser(u);
									}

									Looper.prepare();

									progress.dismiss();
									if (result == null || (result.get("result") != null && !result.get("result").toString().equals(""))) {
										// 验证失败
										Toast.makeText(context, "认证失败！", 500).show();
										showDzzqbUserLoginWindow(context);
									} else {
										// Same session setup as the saved-user path, but
										// readResult is not replaced here; only the current
										// version is added.
										System.setProperty(USERNAME, username);
										System.setProperty(PASSWORD, password);
										System.setProperty(USERID, result.get("userId").toString());
										
										if (result.get("isLevel").toString().equals("1")) {
											Toast.makeText(context, "认证成功，请继续您的阅读！", 500).show();
											// 添加到读取权限缓存里
											if (readResult.get(product.getId()) == null) {
												List<String> volumeIds = new ArrayList<String>();
												volumeIds.add(product.getVersionId());
												readResult.put("" + product.getId(), volumeIds);
											} else {
												readResult.get(product.getId()).add(product.getVersionId());
											}
											readCache.put("" + product.getId(), Permission.loginHasPermission);
										} else if (result.get("isLevel").toString().equals("0")) {
											Toast.makeText(context, "认证成功，请付费后继续阅读！", 500).show();
											readCache.put("" + product.getId(), Permission.loginHasPermission);
											setPrices(result);
											showPayWindow(context);
										}
									}
									Looper.loop();
								}
							}.start();
						}
					}
				}).setNeutralButton("新用户注册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The register dialog is kept in a field so the worker thread can dismiss
						// it after a successful registration.
						final View textEntryView = factory.inflate(R.layout.user_register, null);
						registerDialog = new AlertDialog.Builder(context).setIcon(R.drawable.alert_dialog_icon).setTitle("注册").setView(textEntryView)
								.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										try {
											// Sets the private mShowing field in the dialog's
											// superclass to false, so the framework treats the
											// dialog as hidden and does not close it after this
											// click. Validation errors therefore leave the form
											// open. If the field is not found, the exception is
											// only printed and the dialog closes as usual.
											Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
											field.setAccessible(true);
											// 将mShowing变量设为false，使对话框在点击按钮后不关闭
											field.set(dialog, false);

										} catch (Exception e) {
											e.printStackTrace();
										}

										final String username = ((EditText) textEntryView.findViewById(R.id.reg_username_edit)).getText().toString();
										final String password = ((EditText) textEntryView.findViewById(R.id.reg_password_edit)).getText().toString();
										final String confirmPassword = ((EditText) textEntryView.findViewById(R.id.reg_password_confirm_edit)).getText()
												.toString();
										System.out.println("register dialog : " + (registerDialog == null));
										// Checks run in order: all fields filled, username length
										// 6–16, password length 6–16, username pattern via
										// RegexValidate, then matching passwords. Example: "abc12"
										// passes the first check and fails at the username length
										// check.
										if (username == null || username.equals("") || password == null || password.equals("") || confirmPassword == null
												|| confirmPassword.equals("")) {
											Toast.makeText(context, "输入不完整，请重新输入。", 0).show();
										} else if (username.length() < 6 || username.length() > 16) {
											Toast.makeText(context, "注册失败，用户名长度为6-16个字符、数字、下划线组合。", 0).show();
										} else if (password.length() < 6 || password.length() > 16) {
											Toast.makeText(context, "注册失败，密码长度为6-16个字符、数字、下划线组合。", 0).show();
										} else if (!RegexValidate.isSpecialUserName(username)) {
											Toast.makeText(context, "注册失败，用户名只能为字符、数字、下划线组合。", 0).show();
										} else if (!password.equals(confirmPassword)) {
											Toast.makeText(context, "注册失败，两次输入的密码不同。", 0).show();
										} else {

											final ProgressDialog progress = Helpers.showProgress(context, "提示", "用户注册中...", false, false);

											new Thread() {
												public void run() {
													// New accounts are built with status 2, unlike the
													// status 0 used for accounts saved after a login.
													User u = new User(username, password, 2);
													final boolean result = userService.registerUser(context, u);
													Looper.prepare();
													progress.cancel();
													if (result) {
														try {
															// Restores mShowing so the following dismiss really
															// closes the dialog. On failure it stays false and
															// the form remains open for another try.
															Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
															field.setAccessible(true);
															// 将mShowing变量设为true，使对话框可以正常关闭
															field.set(dialog, true);

														} catch (Exception e) {
															e.printStackTrace();
														}
														Toast.makeText(context, "注册成功，请登录。", 0).show();
														if (registerDialog != null && registerDialog.isShowing()) {
															registerDialog.dismiss();
														}
														// 显示登陆框
														System.setProperty(REG_USERNAME, username);
														System.setProperty(REG_PASSWORD, password);
														showDzzqbUserLoginWindow(context);
													} else {
														Toast.makeText(context, "注册失败，请检查网络或存在重复的用户名。", 0).show();
													}
													Looper.loop();
												}
											}.start();
										}
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										try {
											// Resets mShowing in case an earlier failed submit
											// left it false; otherwise cancel could not close the
											// dialog.
											Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
											field.setAccessible(true);
											// 将mShowing变量设为true，使对话框可以正常关闭
											field.set(dialog, true);

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).create();
						registerDialog.show();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).create();
		dialog.show();

	}

	/**
	 * 支付窗口的价格取自服务器的认证结果
	 */
	private void setPrices(Map<String, Object> result) {
		// Each value is cast to String; a missing key leaves that price null.
		product.setVolumePrice((String) result.get("volumePrice"));
		product.setMonthPrice((String) result.get("monthPrice"));
		product.setQuarterPrice((String) result.get("quarterPrice"));
		product.setSemiyearlyPrice((String) result.get("semiyearlyPrice"));
		product.setYearPrice((String) result.get("yearPrice"));
	}

	/**
	 * 显示支付窗口
	 */
	private void showPayWindow(final Context context) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
		mspHelper.detectMobile_sp();

		String[] dialogListItems;
		
		// A non-null single-issue price other than "0" produces one list entry; otherwise each
		// period price other than "0" gets an entry. These period prices must be non-null here,
		// since equals is called on them.
		if(product.getVolumePrice() != null && !product.getVolumePrice().equals("0")){
			// 有单期价格则只显示单期购买
			dialogListItems = new String[] { product.getVersionName() + " " + product.getVolumePrice() + "元"};
		}else{
			List<String> prices = new ArrayList<String>();
			List<String> days = new ArrayList<String>();
			
			// Example: month "10", quarter "0", semiyear "50", year "90" gives three entries:
			// 30-day 10, 270-day 50 and 365-day 90.
			if(!product.getMonthPrice().equals("0")){
				prices.add(product.getMonthPrice());
				days.add("30天  ");
			}
			
			if(!product.getQuarterPrice().equals("0")){
				prices.add(product.getQuarterPrice());
				days.add("90天  ");
			}
			
			if(!product.getSemiyearlyPrice().equals("0")){
				prices.add(product.getSemiyearlyPrice());
				days.add("270天  ");
			}
			
			if(!product.getYearPrice().equals("0")){
				prices.add(product.getYearPrice());
				days.add("365天  ");
			}
			
			// 若无单期则列出其它价格
			dialogListItems = new String[prices.size()];

			for (int i = 0; i < dialogListItems.length; i++) {
				dialogListItems[i] = days.get(i) + prices.get(i) + "元";
			}
		}
		
		// Final copy so the click listener can read the labels shown and pass the chosen one as
		// the order body.
		final String[] priceItems = dialogListItems;
		
		new AlertDialog.Builder(context).setTitle("请选择支付").setItems(dialogListItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
				// The plugin is checked again on click because it may have been installed or
				// removed since the list was built.
				boolean isMobile_spExist = mspHelper.detectMobile_sp();

				if (!isMobile_spExist) {
					Toast.makeText(context, "尚未安装支付宝插件，请安装后重试！", 1000).show();
				} else if (checkInfo()) {
					try {
						String money = "0";
						// Position 0 reads a price only when the list has one entry: the
						// single-issue price, or the month price if that is "0". Positions 1, 2
						// and 3 read the quarter, semiyear and year prices.
						switch (which) {
						case 0:
							if(priceItems.length == 1){
								money = product.getVolumePrice();
								if(money.equals("0")){
									money = product.getMonthPrice();
								}
							}
							break;
						case 1:
							money = product.getQuarterPrice();
							break;
						case 2:
							money = product.getSemiyearlyPrice();
							break;
						case 3:
							money = product.getYearPrice();
							break;
						default:
							break;
						}
						
						System.setProperty("AlipaySign", "wendao");
						// The order fields are signed as one string. The signature is URL-encoded,
						// then wrapped in quotes and appended, followed by the sign_type pair,
						// forming orderInfo&sign="..."&sign_type="RSA".
						String orderInfo = getOrderInfo(which, priceItems[which], money);
						String signType = getSignType();

						// 对签名结果进行URL编码
						String strsign = sign(signType, orderInfo);
						strsign = URLEncoder.encode(strsign);

						String info = orderInfo + "&sign=\"" + strsign + "\"" + "&" + getSignType();

						MobileSecurePayer msp = new MobileSecurePayer();
						Handler handler;
						// The host must be a DisplayActivity or a WelcomeActivity. Any other
						// context throws a ClassCastException, which the catch below turns into a
						// remote_call_failed toast.
						if (context instanceof DisplayActivity)
							handler = ((DisplayActivity) context).getHandler();
						else
							handler = ((WelcomeActivity) context).getHandler();
						boolean bRet = msp.pay(info, handler, 6, (Activity) context);
						if (bRet) {
							// Only a successful launch replaces any earlier progress dialog with a
							// new "paying" one, stored in mProgress for a later closeProgress
							// call.
							closeProgress();
							mProgress = BaseHelper.showProgress(context, null, "正在支付", false, true);
						}
					} catch (Exception ex) {
						Toast.makeText(context, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).setPositiveButton("使用其它帐户", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showDzzqbUserLoginWindow(context);
			}
		}).create().show();
	}

	/**
	 * 关闭等待窗口
	 */
	public static void closeProgress() {
		try {
			// Setting the field back to null makes repeated calls no-ops.
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 签名类型
	 */
	String getSignType() {
		// Returned as a complete key="value" pair, because it is appended verbatim to the signed
		// order.
		return "sign_type=\"RSA\"";
	}

	/**
	 * 字符集
	 */
	String getCharset() {
		return "charset=\"utf-8\"";
	}

	/**
	 * 签名
	 * 
	 * @param signType
	 * @param content
	 * @return
	 */
	String sign(String signType, String content) {
		// signType is ignored; the content is always signed through Rsa.sign with a fixed key
		// string.
		return Rsa.sign(content, "YOUR_RSA_PRIVATE_KEY");
	}

	/**
	 * 获取一个随机订单号
	 */
	String getOutTradeNo() {
		// Month to second (10 characters) plus the decimal text of a random int, cut to 15
		// characters. Example: "0314153005" + "-123456789" gives "0314153005-1234"; a negative int
		// contributes its minus sign.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		java.util.Date date = new java.util.Date();
		String strKey = format.format(date);
		Random r = new Random();
		strKey = strKey + r.nextInt();
		strKey = strKey.substring(0, 15);

		return strKey;
	}

	/**
	 * 生成订单信息
	 * 
	 * @param pos
	 * @param info
	 * @param money
	 * @return
	 */
	String getOrderInfo(int pos, String info, String money) {
		String orderInfo = "";
		String subject = "";
		// The subject is one quoted, comma-separated string: paper name, version name
		// (single-issue only), chosen label, paper id, version id, a flag (0 for single issue, 1
		// for a period), user id, pay type, then a platform tag. Single-issue orders always use
		// PAY_TYPE[4]; period orders use the list position.
		if(product.getVolumePrice()!= null && !product.getVolumePrice().equals("0")){
			subject = "\"<"+product.getName()+">，"+product.getVersionName()+" 类型："+ info+","+product.getId()+","+product.getVersionId()+","+0+","+System.getProperty(USERID)+","+PAY_TYPE[4]+",ANDROIDPHONE\"";
		}else{
			subject = "\"<"+product.getName()+">，类型："+ info+","+product.getId()+","+product.getVersionId()+","+1+","+System.getProperty(USERID)+","+PAY_TYPE[pos]+",ANDROIDPHONE\"";
		}
		// Each pair is key="value", joined with &; this string is signed as a whole, so changing
		// the order or the quoting changes the signature.
		orderInfo += "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		orderInfo += "&" + "seller=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		orderInfo += "&" + "out_trade_no=" + "\"" + getOutTradeNo() + "\"";
		orderInfo += "&subject=" + subject;
		orderInfo += "&" + "body=" + "\"" + info + "\"";
		orderInfo += "&" + "total_fee=" + "\"" + money + "\"";
		// The notify URL is the current network base from AppNet followed by the pay callback
		// path.
		orderInfo += "&" + "notify_url=" + "\"" + AppNet.getLinkedNet() + RequestURLProvider.PAY_CALLBACK + "\"";
		return orderInfo;
	}

	private boolean checkInfo() {
		String partner = "YOUR_PARTNER_ID";
		String seller = "YOUR_PARTNER_ID";
		// Payment proceeds only when both the partner and seller identifiers are non-empty.
		if ((partner != null && partner.length() > 0) && (seller != null && seller.length() > 0)) {
			return true;
		}

		return false;
	}
}
