/*
 * Asks the server for notices addressed to this device and hands the parsed result to DataHandler.
 * It then turns the PushMessage records held by PushMessageHandler into system notifications. The
 * store is read and then cleared in the same call. A preference value remembers the last notified
 * message id so that message is not posted again, and a notice setting of 1 turns posting off.
 * Every path returns null, so the work lies entirely in side effects.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.DisplayActivity;
import com.lz.activity.changzhi.app.entry.handler.DataHandler;
import com.lz.activity.changzhi.app.entry.handler.PushMessageHandler;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.db.bean.PushMessage;
import com.lz.activity.changzhi.core.procotol.SystemPushActionProtocol;
import com.lz.activity.changzhi.core.util.Device;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 系统更新通知
 * 
 * 
 */
public class SystemPushServiceLogic extends AbstractServiceLogic {

	private static SystemPushServiceLogic instance = new SystemPushServiceLogic();

	public static SystemPushServiceLogic getInstance() {
		return instance;
	}

	private SystemPushServiceLogic() {

	}

	@Override
	public Object logic(Context context, List<?> params) {
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		;
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler = (ConnectionHandler) connectionManager
				.getConnectionHandler();
		InputStream is = null;
		Map<String, Object> result = null;
		List<String> param = new ArrayList<String>();
		// The device id is the only value and fills the template's single # marker.
		param.add(Device.deviceId);
		try {
			is = connectionHandler.sendRequest(AppNet.getLinkedNet()
					+ Helpers
							.combinaStr(
									"/wendao/notice/getProductsChangeDetail.action?deviceId=#",
									param));
		} catch (ConnectionException e1) {
			Logger.debug("System push service ConnectionException");
			// A send failure ends the call here, before any handler, notification or preference
			// work.
			return null;
		} catch (RuntimeException e) {
			Logger.debug("System push service RuntimeException");
			return null;
		}

		// A parse failure is only logged, so result can still be null when it reaches DataHandler
		// below.
		try {
			result = SystemPushActionProtocol.getInstance().parse(is);

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Logger.debug("System push service XmlPullParserException");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("System push service Exception");
		}

		// 处理推送解析结果
		DataHandler.getInstance().handlerPushIS(context, result);

		// 处理结果发送推送通知
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The preferences file name is read from the "app_preference" system property, so that
		// property has to be set before this method runs.
		SharedPreferences preferences = context.getSharedPreferences(
				System.getProperty("app_preference"),
				Context.MODE_PRIVATE);

		List<PushMessage> pmList = PushMessageHandler.getInstance()
				.queryAll();
		// Clearing right after the read means the records read here are not read again by the next
		// call.
		PushMessageHandler.getInstance().clear();

		// noticeSetting defaults to 0 when absent, so notifications stay on unless it is exactly
		// 1. leastMsgId defaults to "0".
		if (preferences.getInt("noticeSetting", 0) != 1 && pmList != null) {
			String leastMsgId = preferences.getString("leastMsgId", "0");
			for (PushMessage pm : pmList) {
				// Only the message whose id equals the stored leastMsgId is skipped, because the
				// check is equality, not ordering. For example, with leastMsgId "12" and ids 12,
				// 13, 14, notices go out for 13 and 14, and "14" is stored afterwards.
				if (!pm.getMsgId().equals(leastMsgId)) {
					// A message linked to a paper, volume and plate (all three ids present and not
					// "0") opens DisplayActivity with those ids as extras. Any other message falls
					// to the launcher intent below.
					if (pm.getAssociateId() != null
							&& !pm.getAssociateId().equals("0")
							&& pm.getAssociateVolumelId() != null
							&& !pm.getAssociateVolumelId().equals("0")
							&& pm.getAssociatePlateId() != null
							&& !pm.getAssociatePlateId().equals("0")) {

						CharSequence tickerText = pm.getText();
						Notification notification = new Notification(
								R.drawable.icon, tickerText,
								System.currentTimeMillis());
						// AUTO_CANCEL removes the notification when the user taps it.
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						Context appContext = context
								.getApplicationContext();
						Intent notificationIntent = new Intent(context,
								DisplayActivity.class);

						notificationIntent.putExtra("paperId",
								pm.getAssociateId());
						notificationIntent.putExtra("volumelId",
								pm.getAssociateVolumelId());
						notificationIntent.putExtra("plateId",
								pm.getAssociatePlateId());

						// The message id, parsed as an int, is both the PendingIntent request code
						// and the notification id. A non-numeric id throws NumberFormatException,
						// and a repeated id replaces the earlier notification.
						PendingIntent contentItent = PendingIntent
								.getActivity(appContext, Integer
										.parseInt(pm.getMsgId()),
										notificationIntent,
										PendingIntent.FLAG_ONE_SHOT);
						notification.setLatestEventInfo(appContext, "闻道",
								pm.getText(), contentItent);

						Logger.debug("msg id is : " + pm.getMsgId());
						notificationManager.notify(Integer.parseInt(pm
								.getMsgId()), notification);
					} else {

						CharSequence tickerText = pm.getText();
						Notification notification = new Notification(
								R.drawable.icon, tickerText,
								System.currentTimeMillis());
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						Context appContext = context
								.getApplicationContext();
						Intent notificationIntent = new Intent(
								Intent.ACTION_MAIN);
						notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						// Every message in this branch builds an equal intent, so the request code
						// taken from the message id is what keeps each PendingIntent separate.
						notificationIntent
								.setComponent(new ComponentName(
										context.getPackageName(), context
												.getPackageName()
												+ ".app.entry.BootActivity"));

						PendingIntent contentItent = PendingIntent
								.getActivity(appContext, Integer
										.parseInt(pm.getMsgId()),
										notificationIntent,
										PendingIntent.FLAG_ONE_SHOT);
						notification.setLatestEventInfo(appContext, "闻道",
								pm.getText(), contentItent);
						notificationManager.notify(Integer.parseInt(pm
								.getMsgId()), notification);
					}
				}
			}

			// The last list element's id becomes the new leastMsgId, so list order decides which
			// message is skipped on the next call.
			preferences.edit()
					.putString("leastMsgId",
							pmList.get(pmList.size() - 1).getMsgId())
					.commit();
		}

		return null;
	}

}
