/*
 * Static helpers used across the app: string templates and hashing, date formatting, file copy and
 * delete, zip download and extraction, network checks, dialogs, and the left and right page slide.
 * Two pieces of static state link calls. progressDialog is set by showProgressDialog and then
 * shown or hidden by the no-argument showProgress and closeProgress. statusActivity is set by the
 * slide animation and used by showStatus and closeStatus. The no-argument progress methods post to
 * a main-thread handler, so they can be called from any thread. Downloads pass through download,
 * unZip and copy, and most errors are printed and turned into false, empty or null results.
 */
package com.lz.activity.changzhi.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.component.connection.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 公共工具方法：字符串、日期、文件、网络状态、对话框和动画
 */
public class Helpers {

	/** 动画回调 */
	public interface AnimCallback {
		void onStart();

		void onStop();

		void onRepeat();
	}

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Both the incoming and the outgoing slide use this length in milliseconds.
	 */
	private static final long SCROLL_DURATION = 400;

	// 最近一次 showProgressDialog 创建的加载框，showProgress()/closeProgress() 显示和隐藏它
	private static ProgressDialog progressDialog = null;

	// 最近一次切换内容页的界面，showStatus()/closeStatus() 显示和隐藏它的状态栏
	private static Activity statusActivity = null;

	private static Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * 拼装字符串：模板中的每个#依次由参数替换，没有#的模板把第一个参数接在末尾
	 */
	public static String combinaStr(String str, List<?> param) {
		// Example: "a#b#" with [1,2] splits into "a" and "b" (split drops the trailing empty
		// piece) and gives "a1b2". "a#b" with [1] gives "a1b", and "abc" with [x] gives "abcx".
		// Parameters beyond the number of pieces are dropped.
		String[] strs = str.split("[#]");
		StringBuilder newStr = new StringBuilder();
		for (int i = 0; i < strs.length; i++) {
			newStr.append(strs[i]);
			if (param != null && i < param.size()) {
				newStr.append(param.get(i));
			}
		}
		return newStr.toString();
	}

	/** 32位小写MD5 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes each byte non-negative, so %02x prints exactly two hex
				// digits, giving 32 characters for the 16-byte digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 非数字返回0 */
	public static int stringToInt(String str) {
		try {
			// Null input also returns 0, because the NullPointerException from trim is caught as
			// well.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 逗号分隔的字符串转为列表，如 "1,2,3" */
	public static List<String> stringToCollection(String str) {
		List<String> list = new ArrayList<String>();
		if (str == null) {
			return list;
		}
		// Blank pieces are skipped; for example, " 1, ,2," gives [1, 2].
		for (String s : str.split(",")) {
			if (s.trim().length() > 0) {
				list.add(s.trim());
			}
		}
		return list;
	}

	/** yyyy-MM-dd HH:mm:ss，与数据库 CURRENT_TIMESTAMP 相同 */
	public static String dateToString(Date date) {
		// Each call builds its own formatter, so concurrent callers share no SimpleDateFormat
		// state.
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * Throws ParseException when the start of the text does not match yyyy-MM-dd HH:mm:ss. Text
	 * after a match is ignored by parse(String).
	 */
	public static Date stringToDate(String str) throws ParseException {
		return new SimpleDateFormat(DATE_FORMAT).parse(str);
	}

	/** 当天日期 yyyy-MM-dd */
	public static String getFixFormatDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getAccurateFixFormatDate() {
		return dateToString(new Date());
	}

	/** 今天 hour:minute 的毫秒时间 */
	public static long getTimeMillions(int hour, int minute) {
		// Uses today's date in the default time zone. For example, (8, 30) gives today at
		// 08:30:00.000, even if that time has already passed.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** 当前报纸的产品id */
	public static String getProductId(Context context) {
		// daheribaoId is used when it is set; otherwise the numeric productId is returned as text.
		return Global.daheribaoId != null ? Global.daheribaoId : String.valueOf(Global.productId);
	}

	/** URL最后一段的文件名，如 http://h/a/region_v1.zip 得 region_v1.zip */
	public static String getFileNameFromUrl(String url) {
		// With no slash, lastIndexOf gives -1 and the whole string is returned.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/** 版面页面类型：0 为 .htm，1 为 .html */
	public static int verifyFileType(String path) {
		// The check ignores case, so "A.HTML" gives 1, while ".htm", null and any other ending
		// give 0.
		return path != null && path.toLowerCase().endsWith(".html") ? 1 : 0;
	}

	// ---------------- 文件 ----------------

	/** 创建文件及其上级目录 */
	public static void createNewFile(File file) throws ConnectionException {
		try {
			File parent = file.getParentFile();
			// Missing parent directories are created first. An existing file is kept as it is and
			// not truncated.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			// Only IOException is converted, and the message names the path.
			throw new ConnectionException("create file failure : " + file.getPath());
		}
	}

	/** 删除文件或整个目录 */
	public static void deleteDir(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted depth-first, so each directory is empty when its own delete runs. A
		// plain file has null listFiles and is deleted directly.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		file.delete();
	}

	/** 删除单个文件（非空目录不删除） */
	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/** 清空一个 SharedPreferences */
	public static void deleteSharedPrfs(Context context, String name) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** 把流写入文件（上级目录不存在时创建），写完整时返回 true */
	public static boolean writeFile(InputStream is, String path) {
		if (is == null) {
			return false;
		}
		OutputStream out = null;
		try {
			// FileOutputStream overwrites an existing file from the start. The input stream is
			// left open for the caller.
			File file = new File(path);
			createNewFile(file);
			out = new FileOutputStream(file);
			copy(is, out);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/** 把图片流写入文件 */
	public static void writeImage(InputStream is, String path) {
		writeFile(is, path);
	}

	/** 按UTF-8读取流 */
	public static String readFile(InputStream is) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(is, out);
			// The caller's stream is not closed here; readFileGetStr closes its own.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 按UTF-8读取文件 */
	public static String readFileGetStr(String path) {
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			return readFile(is);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(is);
		}
	}

	/** 读取图片文件 */
	public static Bitmap BytesBimap(String path) {
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(is, out);
			byte[] bytes = out.toByteArray();
			// decodeByteArray returns null when the bytes are not an image.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(is);
		}
	}

	/**
	 * 下载版面zip并解压到destDir，返回其中的版面页面 plateName.htm(l) 的路径；页面已存在时不再下载
	 */
	public static String unZipPlateFile(String zipUrl, String destDir, String plateName) throws IOException {
		// The page extension follows the URL: a URL ending in .html gives plateName.html, and
		// anything else gives plateName.htm. For example, plate "p3" with ".../a.zip" looks for
		// p3.htm.
		String fileName = plateName + (verifyFileType(zipUrl) == 0 ? ".htm" : ".html");
		File html = new File(destDir, fileName);
		if (!html.exists()) {
			// ".zip" is appended when missing. The archive is named after the URL's last segment
			// inside destDir and is deleted after extraction.
			String url = zipUrl.endsWith(".zip") ? zipUrl : zipUrl + ".zip";
			File zip = new File(destDir, getFileNameFromUrl(url));
			download(url, zip);
			unZip(zip, new File(destDir));
			zip.delete();
		}
		if (!html.exists()) {
			// 包中页面名与版面名不同时，取第一个页面
			File[] files = new File(destDir).listFiles();
			// listFiles has no defined order, so the page returned is whichever .htm or .html the
			// file system lists first. The result is null when there is none.
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(".htm") || f.getName().endsWith(".html")) {
						return f.getPath();
					}
				}
			}
			return null;
		}
		return html.getPath();
	}

	/**
	 * 下载区域zip到destDir并解压在该目录，返回下载的zip路径（以URL文件名结尾），失败返回null
	 */
	public static String unZipRegionFile(String zipUrl, String destDir) {
		try {
			// Unlike unZipPlateFile, the archive stays on disk and its path is the result. Any
			// failure, including a non-200 status, gives null.
			File zip = new File(destDir, getFileNameFromUrl(zipUrl));
			download(zipUrl, zip);
			unZip(zip, new File(destDir));
			return zip.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void download(String url, File dest) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
		conn.setRequestProperty("User-Agent", "PacificHttpClient");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		OutputStream out = null;
		InputStream in = null;
		try {
			// Any status other than 200 becomes an IOException that names the code and the URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Response" + conn.getResponseCode() + " : " + url);
			}
			in = conn.getInputStream();
			// The destination is created only after a 200 response, so a failed request leaves no
			// empty file.
			createNewFile(dest);
			out = new FileOutputStream(dest);
			copy(in, out);
		} catch (ConnectionException e) {
			// ConnectionException from createNewFile is rethrown as IOException, so callers handle
			// a single exception type.
			throw new IOException(e.getMessage());
		} finally {
			close(in);
			close(out);
			conn.disconnect();
		}
	}

	/** 解压到目录，拒绝解压到目录之外的条目 */
	private static void unZip(File zip, File destDir) throws IOException {
		// The trailing separator stops a sibling such as "/data/out2" from passing the prefix
		// check for "/data/out".
		String destDirPath = destDir.getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {
				File destFile = new File(destDir, ze.getName());
				// Canonical paths resolve "..", so an entry like "../x" lands outside destDir and
				// stops the whole extraction. Files already written stay on disk.
				if (!destFile.getCanonicalPath().startsWith(destDirPath)) {
					throw new IOException("Zip entry outside of target directory: " + ze.getName());
				}
				if (ze.isDirectory()) {
					destFile.mkdirs();
					continue;
				}
				// Parent folders are created for files whose directory entry came later or never
				// appears.
				destFile.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(destFile);
				try {
					// copy reads zis until the current entry ends, because ZipInputStream returns
					// -1 at each entry boundary. out is closed here, while zis stays open for the
					// next entry.
					copy(zis, out);
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int count;
		// read returns -1 only at the end of the stream. After a short read, only count bytes are
		// written.
		while ((count = in.read(buf)) != -1) {
			out.write(buf, 0, count);
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---------------- 网络 ----------------

	/** 网络是否可用，不可用时提示 */
	public static boolean isWireState(Context context) {
		boolean connected = isWireStateNoTip(context);
		if (!connected) {
			ToastTools.showToast(context, R.string.nonet);
		}
		return connected;
	}

	/** 网络是否可用，不提示 */
	public static boolean isWireStateNoTip(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// ---------------- 界面 ----------------

	/** 桌面快捷方式，启动BootActivity */
	public static void installShortCut(Context context) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(context, "com.lz.activity.changzhi.app.entry.BootActivity");
		// The launcher broadcast carries the app name, the icon and the launch intent. "duplicate"
		// set to false asks the launcher for no second shortcut.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		context.sendBroadcast(shortcut);
	}

	/**
	 * 一个按钮为中性按钮；两个为确定、取消；三个为确定、中性、取消
	 */
	public static void showDialog(Context context, int title, int message, int[] buttonTexts,
			DialogInterface.OnClickListener[] listeners) {
		showDialog(context, context.getString(title), context.getString(message), buttonTexts, listeners);
	}

	public static void showDialog(Context context, String title, String message, int[] buttonTexts,
			DialogInterface.OnClickListener[] listeners) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// Labels and listeners are paired by index, so listeners needs at least as many entries as
		// buttonTexts. Any other count shows the dialog without buttons.
		if (buttonTexts.length == 1) {
			dialog.setNeutralButton(buttonTexts[0], listeners[0]);
		} else if (buttonTexts.length == 2) {
			dialog.setPositiveButton(buttonTexts[0], listeners[0]);
			dialog.setNegativeButton(buttonTexts[1], listeners[1]);
		} else if (buttonTexts.length == 3) {
			dialog.setPositiveButton(buttonTexts[0], listeners[0]);
			dialog.setNeutralButton(buttonTexts[1], listeners[1]);
			dialog.setNegativeButton(buttonTexts[2], listeners[2]);
		}
		dialog.show();
	}

	public static ProgressDialog showProgress(Context context, String title, String message,
			boolean indeterminate, boolean cancelable) {
		// Passes straight through. Unlike showProgressDialog, the result does not become the
		// tracked progressDialog.
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	/** 创建并显示加载框，它成为 showProgress()/closeProgress() 控制的当前加载框 */
	public static ProgressDialog showProgressDialog(Context context, int title, int message) {
		// The dialog is indeterminate and cancelable. The previously tracked dialog is replaced,
		// not dismissed.
		progressDialog = ProgressDialog.show(context, context.getString(title), context.getString(message), true, true);
		return progressDialog;
	}

	public static void closeProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 再次显示当前加载框（其界面已关闭时不显示） */
	public static void showProgress() {
		uiHandler.post(new Runnable() {
			public void run() {
				ProgressDialog dialog = progressDialog;
				Activity owner = dialog == null ? null : dialog.getOwnerActivity();
				// Skips the show when no dialog was created, when it is already visible, or when
				// its owner activity is finishing.
				if (dialog != null && !dialog.isShowing() && (owner == null || !owner.isFinishing())) {
					try {
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/** 隐藏当前加载框 */
	public static void closeProgress() {
		uiHandler.post(new Runnable() {
			public void run() {
				try {
					closeProgressDialog(progressDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 显示状态栏（内容页退回后） */
	public static void showStatus() {
		if (statusActivity != null) {
			// Clearing FULLSCREEN brings back the status bar on the last activity that ran a
			// slide. Before the first slide, nothing happens.
			statusActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** 隐藏状态栏（内容页全屏） */
	public static void closeStatus() {
		if (statusActivity != null) {
			statusActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** 内容页从右侧滑入，主屏向左滑出 */
	public static void startScrollLeftAnimation(Context context, View outView, View inView, AnimCallback callback) {
		scroll(context, outView, inView, -1f, callback);
	}

	/** 内容页向右滑出，主屏从左侧滑入 */
	public static void startScrollRightAnimation(Context context, View outView, View inView, AnimCallback callback) {
		scroll(context, outView, inView, 1f, callback);
	}

	private static void scroll(Context context, View outView, View inView, float direction, final AnimCallback callback) {
		if (context instanceof Activity) {
			statusActivity = (Activity) context;
		}
		// out moves from 0 to direction times its own width, and in starts at minus direction. For
		// example, direction -1 sends the out view one width left while the in view enters from
		// one width to the right.
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, direction,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -direction, Animation.RELATIVE_TO_SELF, 0f,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		out.setDuration(SCROLL_DURATION);
		in.setDuration(SCROLL_DURATION);
		// Only the incoming animation reports to the callback, so onStop marks the moment the new
		// view has settled.
		in.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				if (callback != null)
					callback.onStart();
			}

			public void onAnimationRepeat(Animation animation) {
				if (callback != null)
					callback.onRepeat();
			}

			public void onAnimationEnd(Animation animation) {
				if (callback != null)
					callback.onStop();
			}
		});
		// outView may be null for a slide where nothing leaves, but inView must not be null.
		if (outView != null) {
			outView.startAnimation(out);
		}
		inView.startAnimation(in);
	}
}
