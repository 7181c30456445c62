package com.lz.activity.changzhi.component.connection;

import android.content.Context;
import android.util.Log;

import com.lz.activity.changzhi.app.entry.BootActivity;

/**
 * @ClassName: NetFactory
 * @Description: get and set net type
 */
public class NetFactory {

	String TAG = "NetFactory";

	private static NetFactory instance = new NetFactory();;

	private NetType netType;

	private NetStatus netStatus;

	private NetFactory() {

	}

	public static NetFactory getInstance() {
		return instance;
	}

	/**
	 * @Title: setNetType
	 * @Description: set network'type
	 * @param type
	 *            net type
	 */
	public void setNetType(NetType type) {

		// Throws if type is null, because toString is called before assignment.
		Log.i(TAG, "Current net type is : " + type.toString());
		this.netType = type;
	}

	/**
	 * @Title: setNetStatus
	 * @Description: set network's status
	 * @param status
	 *            status includes network available or not
	 */
	public void setNetStatus(Context context, NetStatus status) {

		Log.i(TAG, "设置网络状态为：" + status);
		this.netStatus = status;

		// Detection runs on a new thread because it may block on network access; the boot flag is
		// set only after it finishes.
		if (this.netStatus == NetStatus.avaliable) {
			new Thread() {
				@Override
				public void run() {
					AppNet.detectLinkedNet(context);
					BootActivity.setDetected(true);
				}
			}.start();
		} else if (this.netStatus == NetStatus.unavaliable) {
			// Unavailable goes straight to offline without probing any server.
			ReadFactory.getInstance().setStatus(context, ReadStatus.offline);
		}

	}

	/**
	 * @Title: getCurrentNetType
	 * @Description: get the current network type
	 * @return
	 */
	public NetType getCurrentNetType() {
		return this.netType;
	}
}
