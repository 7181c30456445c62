/*
 * Checked exception declared by NIO.getInputStream, built with or without a detail message.
 */
package com.lz.activity.changzhi.core.nio;

public class NioException extends Exception {

	public NioException() {
		super();
	}

	public NioException(String detailMessage) {
		super(detailMessage);
	}
}
