/*
 * Checked exception declared by the ConnectionHandler request and post methods.
 */
package com.lz.activity.changzhi.component.connection;

/**
 * 连接异常
 * 
 */
public class ConnectionException extends Exception {

	public ConnectionException() {
		super();
	}

	public ConnectionException(String detailMessage) {
		super(detailMessage);
	}

}
