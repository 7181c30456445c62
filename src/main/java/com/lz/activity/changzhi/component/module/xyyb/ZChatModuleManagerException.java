/*
 * Checked exception for this module, built with or without a message.
 */
package com.lz.activity.changzhi.component.module.xyyb;

public class ZChatModuleManagerException extends Exception{

	/**
	 * Kept fixed so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 8443136223962304704L;
 
	
	public ZChatModuleManagerException(){
		
	}
	
	public ZChatModuleManagerException(String msg) {
		 super(msg);
	}


}
