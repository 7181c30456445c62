/*
 * Reading state with string conversions; other stands for unrecognised text.
 */
package com.lz.activity.changzhi.component.connection;

/**
 * @Description: read status
 */
public enum ReadStatus {
	online, offline, other;

	public static String enumToString(ReadStatus server) {
		// other has no string form and yields null.
		return server == online ? "online" : server == offline ? "offline" : null;
	}

	public static ReadStatus stringToEnum(String server) {
		// Any text but online or offline becomes other; a null argument throws
		// NullPointerException.
		return server.equals("online") ? online : server.equals("offline") ? offline : other;
	}
}
