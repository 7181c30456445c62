/*
 * Names the two login states and maps each to its string form; a null argument gives null.
 */
package com.lz.activity.changzhi.core.service.user;

/**
 * 登录状态
 * 
 * 
 */
public enum LoginStatus {
	/**
	 * 匿名登录
	 */
	anonymous,
	/**
	 * 非匿名登录
	 */
	unanonymous;
	
	public static String enumToString(LoginStatus status) {
		String str = null;
		if (status == LoginStatus.anonymous) {
			str = "anonymous";
		} else if (status == LoginStatus.unanonymous) {
			str = "unanonymous";
		}

		return str;
	}
}
