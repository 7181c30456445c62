/*
 * Server choices, mapped to their URLs from ServerURLProvider.
 */
package com.lz.activity.changzhi.component.connection;

import com.lz.activity.changzhi.core.ServerURLProvider;

/**
 * 服务器类型
 * 
 */
public enum Server {
	cdma_server, evdo_server, other;

	public static final String emnuToString(Server server) {
		// Returns null for other; AppNet treats null as the cue to fall back to the CDMA server.
		return server.equals(cdma_server) ? ServerURLProvider.CDMA_SERVER : server.equals(evdo_server) ? ServerURLProvider.EVDO_SERVER
				: null;
	}
}
