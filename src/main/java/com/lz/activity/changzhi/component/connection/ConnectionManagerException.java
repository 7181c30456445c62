/*
 * Checked exception declared by ConnectionManager when adding or removing a connection; it can
 * carry a message.
 */
package com.lz.activity.changzhi.component.connection;

/**
 * 连接管理异常类
 * 
 */
public class ConnectionManagerException extends Exception {

	public ConnectionManagerException() {
		super();
	}

	public ConnectionManagerException(String detailMessage) {
		super(detailMessage);
	}

}
