/*
 * Sends a user's suggestion, contact text and device details to the feedback endpoint on a
 * background thread. feedBack obtains the shared ConnectionManager, creating and registering one
 * if none exists, and builds the form parameters. It then starts a thread that posts them, closes
 * the progress display and shows a toast; only on HTTP 200 does it notify the caller's handler.
 */
package com.lz.activity.changzhi.core.service.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.service.AbstractService;
import com.lz.activity.changzhi.core.service.ServiceManager;
import com.lz.activity.changzhi.core.util.Device;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户反馈服务
 * 
 * 
 */
public class UserFeedbackService extends AbstractService {

	public UserFeedbackService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getDescription() {
		return "UserFeedback";
	}

	@Override
	public String getName() {
		return "UserFeedback";
	}

	@Override
	public void initialize() {

	}
	
	/**
	 * 用户反馈
	 * 
	 * @param context
	 */
	public void feedBack(final Context context, String suggestion, String email,final Handler handler) {
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		// When the factory has no connection manager yet, the default one is created and stored so
		// later calls reuse it.
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		
		final ConnectionHandler requestHandler = connectionManager.getConnectionHandler();
		
		// 采集设备信息
		StringBuffer deviceInfo = new StringBuffer();

		deviceInfo.append(" 厂商:" + Device.manufacturer);
		deviceInfo.append(" 模式:" + Device.model);
		deviceInfo.append(" 分辨率:"
				+ Resolution.getInstance().getScreenWidth() + "*"
				+ Resolution.getInstance().getScreenHeight());
		deviceInfo.toString();

		final Map<String, String> params = new HashMap<String, String>();
		// A space is appended to each of these values; the device id is put without one.
		params.put("content", suggestion + " ");
		params.put("phone", email + " ");
		params.put("deviceInfo", deviceInfo + " ");
		params.put("deciceId", Device.deviceId);

		Thread adviceSubmit = new Thread() {
			@Override
			public void run() {
				super.run();
				// state stays 0 when the post throws, which leads to the failure branch.
				int state = 0;
				try {
					state = requestHandler.postParams(AppNet.getLinkedNet()
							+ "/wendao/nav/feedbackAction.action", params);
				} catch (ConnectionException e) {
					e.printStackTrace();
				}

				// A Looper is prepared because Toast needs one on the thread that creates it, and
				// loop() then runs this thread's queue so the toast can be shown.
				Looper.prepare();

				Helpers.closeProgress();

				if (state == 200) {
					Toast.makeText(context, "提交成功，感谢您的宝贵意见",
							2000).show();
					
					// what is 0 for a successful submission; no message is sent on failure.
					Message msg = handler.obtainMessage();
					msg.what = 0;

					handler.sendMessage(msg);
				} else {
					Toast.makeText(context, "网络异常，意见未能提交",
							2000).show();
				}

				Looper.loop();
			}
		};

		adviceSubmit.start();

	}

}
