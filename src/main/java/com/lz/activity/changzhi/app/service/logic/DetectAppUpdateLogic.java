/*
 * Decides whether the server offers a newer build than the installed one, then downloads that
 * build's package and opens it. logic fetches a version XML, flattens it into name-to-text pairs
 * and compares it with the installed version; when the server's is newer it also fetches release
 * notes. The parsed map is kept in the singleton's latest field. downloadAPK reuses that map,
 * calling logic first if it is still null, to choose the download URL and file name. It downloads
 * on a new thread and returns to the main thread to start the installer or report failure.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.UpgradeURLProvider;
import com.lz.activity.changzhi.core.procotol.UpgradeInfoActionProtocol;
import com.lz.activity.changzhi.core.util.Device;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.ToastTools;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检测应用程序更新, 下载新版本安装包
 */
public class DetectAppUpdateLogic extends AbstractServiceLogic {

	/**
	 * Created eagerly; every caller shares this instance and so shares latest.
	 */
	private static DetectAppUpdateLogic instance = new DetectAppUpdateLogic();

	/** 升级渠道(与UPGRADE_APK_URL一致) */
	private static final String DITCH = "ichangzhi";

	/** 服务器最近一次返回的版本信息(versionCode, versionName, versionId...) */
	private Map<String, String> latest;

	private DetectAppUpdateLogic() {
	}

	public static DetectAppUpdateLogic getInstance() {
		return instance;
	}

	/**
	 * 返回更新列表: 有新版本时一项(messages 更新说明, newVersion 版本号), 无新版本时为空列表, 网络错误时为null
	 */
	@Override
	public Object logic(Context context, List<?> params) {
		ConnectionHandler handler = getConnectionHandler();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		InputStream is = null;
		try {
			is = handler.sendRequest(AppNet.getLinkedNet() + RequestURLProvider.OBTAIN_VERSION_URL);
			// Kept on the singleton so a later downloadAPK can use the same versionId without
			// asking the server again.
			latest = readVersion(is);
			is.close();

			// Prefers versionCode and falls back to a version element; when both are absent, the
			// comparison below uses version names instead.
			String code = latest.get("versionCode") != null ? latest.get("versionCode") : latest.get("version");
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A version name set on Device wins over the package's own name.
			String current = Device.versionName != null ? Device.versionName : info.versionName;
			// With a code, only its digits are compared: "v12" gives 12, which is newer than an
			// installed versionCode of 11. Without a code, the names are compared segment by
			// segment, and a missing server name counts as equal, so no update is reported.
			boolean newer = code != null ? toInt(code) > info.versionCode
					: compareVersionName(latest.get("versionName"), current) > 0;
			Logger.debug("app version " + current + "(" + info.versionCode + "), server " + latest);
			if (!newer) {
				// An empty list means up to date; null is kept for failures.
				return result;
			}

			Map<String, Object> item = new HashMap<String, Object>();
			// Release notes are optional: a failure here is only logged, and the update is still
			// reported.
			try {
				// 更新说明
				is = handler.sendRequest(AppNet.getLinkedNet() + RequestURLProvider.UPGRADE_INFO_URL);
				item.putAll(UpgradeInfoActionProtocol.getInstance().parse(is));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Without a server code, the item reports the installed code plus one, so 11 becomes
			// "12".
			item.put("newVersion", String.valueOf(code != null ? toInt(code) : info.versionCode + 1));
			item.put("versionName", latest.get("versionName"));
			result.add(item);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while fetching or parsing the version, including a null stream, gives
			// null.
			return null;
		}
		return result;
	}

	/**
	 * 下载新版本安装包到升级目录并打开安装界面
	 */
	public void downloadAPK(final Context context) {
		ToastTools.showToast(context, "正在下载新版本…");
		// Bound to the main looper so the toasts and the installer start run on the UI thread.
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				// Checks the version first when this instance has not done so yet; if that check
				// fails, latest stays null and the fixed URL is used.
				if (latest == null) {
					logic(context, null);
				}
				String versionId = latest == null ? null : latest.get("versionId");
				String url;
				// A blank versionId counts as absent.
				if (versionId != null && versionId.trim().length() > 0) {
					List<String> urlParams = new ArrayList<String>();
					urlParams.add(versionId.trim());
					urlParams.add(DITCH);
					// Fills the upgrade URL template with versionId and then the channel name, in
					// that order.
					url = AppNet.getLinkedNet() + Helpers.combinaStr(UpgradeURLProvider.UPGRADE_URL, urlParams);
				} else {
					url = AppNet.getLinkedNet() + RequestURLProvider.UPGRADE_APK_URL;
				}

				// The file name follows the version: versionId 37 gives changzhi_37.apk, and an
				// unknown version gives changzhi_new.apk.
				File apk = new File(FileDirProvider.UPGRADE, "changzhi_"
						+ (versionId == null ? "new" : versionId.trim()) + ".apk");
				boolean done = false;
				try {
					// Creates the upgrade directory if needed; a failed write is caught below.
					apk.getParentFile().mkdirs();
					InputStream is = getConnectionHandler().sendRequest(url);
					if (is != null) {
						Helpers.writeFile(is, apk.getPath());
						is.close();
						// An empty file counts as a failure even when nothing was thrown.
						done = apk.length() > 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Logger.debug("download apk " + url + " -> " + apk + " : " + done);

				// Copied into finals so the posted runnable can read them.
				final boolean success = done;
				final File file = apk;
				ui.post(new Runnable() {
					public void run() {
						if (!success) {
							ToastTools.showToast(context, "新版本下载失败，请稍后重试");
							return;
						}
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						// Needed because the given context may not be an Activity.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							context.startActivity(install);
						} catch (Exception e) {
							e.printStackTrace();
							ToastTools.showToast(context, "新版本已下载到" + file.getPath());
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Registers the default manager with InstanceFactory when none is there yet, so later lookups
	 * share it.
	 */
	private ConnectionHandler getConnectionHandler() {
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory.getInstance()
				.getInstance(DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		return connectionManager.getConnectionHandler();
	}

	/**
	 * 版本信息: 每个元素的文本, 例如 &lt;version&gt;&lt;versionCode&gt;2&lt;/versionCode&gt;...
	 * 或 &lt;version&gt;2&lt;/version&gt;
	 */
	private Map<String, String> readVersion(InputStream in) throws Exception {
		Map<String, String> datas = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		String name = null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Remembers the most recent opening tag and stores text under it, so nesting is
			// flattened and a repeated name keeps its last value.
			if (eventType == XmlPullParser.START_TAG) {
				name = parser.getName();
			} else if (eventType == XmlPullParser.TEXT && name != null && parser.getText().trim().length() > 0) {
				datas.put(name, parser.getText().trim());
			}
			eventType = parser.next();
		}
		return datas;
	}

	/**
	 * 逐段比较版本名, 例如 1.1 > 1.0.9
	 */
	private int compareVersionName(String a, String b) {
		// A missing name on either side counts as equal, which makes logic report no update.
		if (a == null || b == null) {
			return 0;
		}
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		// Missing segments count as zero, so 1.0 equals 1.0.0. For 1.1 against 1.0.9, the first
		// segments match at 1, then 1 - 0 = 1 is returned as positive.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? toInt(x[i]) : 0;
			int n = i < y.length ? toInt(y[i]) : 0;
			if (m != n) {
				return m - n;
			}
		}
		return 0;
	}

	private int toInt(String s) {
		try {
			// Drops every non-digit first, so "12b" gives 12. An empty result, or more digits than
			// an int holds, gives 0 through the caught exception.
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
