/*
 * Reports usage data to a single upload address in three ways. logic writes stored action records
 * to an XML file and posts it, and clears the records only after a status of 200. sendHardwareInfo
 * posts fixed device facts until one post succeeds, after which a saved flag skips it.
 * sendVariableInfo posts values that can change between launches each time it is called. Both
 * parameter posts identify the device through checkIMEI, which falls back from the given id to the
 * phone's device id, then ANDROID_ID, then a saved random id.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.util.Device;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.SharePrefrenceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 上报用户操作记录、硬件信息和系统变量
 */
public class SendActionDataLogic extends AbstractServiceLogic {

	private static SendActionDataLogic instance = new SendActionDataLogic();

	/**
	 * Preference key of the flag that stops repeat hardware posts.
	 */
	private static final String HARDWARE_SENT = "hardwareInfoSent";
	/**
	 * Preference key of the generated id used when no other device id is valid.
	 */
	private static final String DEVICE_ID = "deviceId";

	private SendActionDataLogic() {
	}

	public static SendActionDataLogic getInstace() {
		return instance;
	}

	/**
	 * 把数据库中的操作记录写成statistics.xml上传, 成功后清空记录; 返回是否上传成功
	 */
	@Override
	public Object logic(Context context, List<?> params) {
		List<Action> actions = ActionHandler.getInstance().findAllAction();
		// Nothing to send returns false, the same result as a failed upload.
		if (actions == null || actions.size() == 0) {
			return false;
		}
		// Stays 0 when writing or posting throws, which counts as a failure.
		int state = 0;
		File file = null;
		try {
			file = ActionHandler.writeActionsToXml(actions, Device.deviceId, getVersionName(context), null, context);
			state = getConnectionHandler().postFile(AppNet.getLinkedNet() + RequestURLProvider.UPLOAD_ACTION_DATA,
					"file", file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.debug("send " + actions.size() + " actions: " + state);
		// Records are cleared only after a 200, so a failed upload keeps them for the next call.
		if (state == 200) {
			ActionHandler.getInstance().clearAction();
			ActionHandler.getInstance().writeActionSendTimeFlag(context);
		}
		if (file != null) {
			// The XML file is deleted whether or not the upload worked.
			file.delete();
		}
		return state == 200;
	}

	/**
	 * 上报硬件信息(每台设备成功一次即可)
	 */
	public void sendHardwareInfo(Context context) {
		if (SharePrefrenceUtil.getBoolean(context, HARDWARE_SENT, false)) {
			return;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "hardware");
		params.put("deviceId", checkIMEI(Device.deviceId, context));
		params.put("manufacturer", Build.MANUFACTURER);
		params.put("brand", Build.BRAND);
		params.put("model", Build.MODEL);
		params.put("cpuABI", Build.CPU_ABI);
		params.put("resolution", dm.widthPixels + "*" + dm.heightPixels);
		params.put("density", String.valueOf(dm.densityDpi));
		params.put("equipment", "4");
		// The flag is saved only on success, so a failed post is tried again on the next call.
		if (post(params)) {
			SharePrefrenceUtil.saveBoolean(context, HARDWARE_SENT, true);
		}
	}

	/**
	 * 上报每次启动时可能变化的信息: 版本、系统版本、网络、运营商
	 */
	public void sendVariableInfo(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "variable");
		params.put("deviceId", checkIMEI(Device.deviceId, context));
		params.put("version", getVersionName(context));
		params.put("release", Build.VERSION.RELEASE);
		params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
		// Network and operator are best effort: a failure leaves them out, and the other values
		// are still sent.
		try {
			NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// With no active network, an empty string is sent.
			params.put("network", net == null ? "" : net.getTypeName());
			params.put("operator", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.getNetworkOperatorName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("time", Helpers.getFixFormatDate());
		post(params);
	}

	/**
	 * 设备号: 传入的IMEI无效(空或全0)时依次取电话的设备号、ANDROID_ID, 最后用保存的随机号
	 */
	public String checkIMEI(String imei, Context context) {
		// Valid means non-null, not blank and not a run of zeros only.
		if (valid(imei)) {
			return imei;
		}
		try {
			// Any failure here, such as a missing permission, falls through to ANDROID_ID.
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			imei = null;
		}
		if (!valid(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (!valid(imei)) {
			imei = SharePrefrenceUtil.getString(context, DEVICE_ID);
			// Generated once and saved, so later calls reuse it; it is the first 15 hex characters
			// of a random UUID with the dashes removed.
			if (imei == null) {
				imei = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
				SharePrefrenceUtil.saveString(context, DEVICE_ID, imei);
			}
		}
		return imei;
	}

	private boolean valid(String imei) {
		return imei != null && imei.trim().length() > 0 && !imei.matches("0+");
	}

	private boolean post(Map<String, String> params) {
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Null values become empty strings, so every key is still posted.
			if (e.getValue() == null) {
				e.setValue("");
			}
		}
		try {
			// Only a status of 200 counts as success; an exception counts as failure.
			return getConnectionHandler().postParams(AppNet.getLinkedNet() + RequestURLProvider.UPLOAD_ACTION_DATA,
					params) == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private String getVersionName(Context context) {
		// Device.versionName wins when it is set; if the package cannot be found, an empty string
		// is returned.
		if (Device.versionName != null) {
			return Device.versionName;
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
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
}
