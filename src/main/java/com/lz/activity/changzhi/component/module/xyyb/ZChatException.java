package com.lz.activity.changzhi.component.module.xyyb;

/**
 * Carries a message describing the failure.
 */
public class ZChatException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a ZChatException with the specified detail message.
	 * 						
	 * @param detailMessage the detail message.
	 */
	public ZChatException(String detailMessage) {
		super(detailMessage);
	}
}
