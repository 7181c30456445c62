/*
 * Checked exception signalling a failed network connection, with or without a detail message.
 */
package com.lz.activity.changzhi.component.module.xyyb;

/**
* @ClassName: ZChatConnectionException
* @Description: 网络连接异常
 */
public class ZChatConnectionException extends Exception {

	public ZChatConnectionException() {
		super();
	}
	
	public ZChatConnectionException(String message) {
		super(message);
	}

}
