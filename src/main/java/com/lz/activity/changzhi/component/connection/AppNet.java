/*
 * Holds the selected connection server address, plus the fixed info server address used for
 * requests.
 */
package com.lz.activity.changzhi.component.connection;

import android.content.Context;

import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.connection.ChooseServer;

/**
 * 系统服务器端地址
 * 
 */
public class AppNet {

	private static String NET = ServerURLProvider.CDMA_SERVER;

	/**
	 * 探测服务器端是否连通
	 * 
	 */
	public static synchronized void detectLinkedNet(Context context) {

		Server server = Server.other;

		try {
			server = ChooseServer.getAvailableServer();
		} catch (Exception e) {

		}
		// When getAvailableServer throws, server stays other and maps to null. This falls back to
		// the CDMA server and reports offline; any real server reports online.
		NET = Server.emnuToString(server);
		if (NET == null) {
			NET = ServerURLProvider.CDMA_SERVER;
			ReadFactory.getInstance().setStatus(context, ReadStatus.offline);
		} else {
			ReadFactory.getInstance().setStatus(context, ReadStatus.online);
		}

	}

	public static String getLinkedNet() {
		return NET;
	}

	/**
	 * 资讯服务器地址
	 * 
	 * @return
	 */
	public static String getIpXyyb() {
		return ServerURLProvider.INFO_SERVER;
	}
}
