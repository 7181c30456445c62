/*
 * Login and authorization states, with conversions to and from their exact constant names that
 * fall back to none for unmatched input.
 */
package com.lz.activity.changzhi.core.pay;

public enum Permission {
	
	/**未授权标志*/
	none, 
	/**登录，未授权标志*/
	loginNoPermission, 
	/**登录，授权标志*/
	loginHasPermission, 
	/**登录成功，验证中*/
	verifying;
	
	/**
	 * 字符转换成权限标识
	 * @param str
	 * @return
	 */
	public static Permission stringToEnum(String str){
		// Matching is case-sensitive, so "Verifying" or "" yields none; a null str throws
		// NullPointerException from equals.
		return  str.equals("none")?none:
				str.equals("loginNoPermission")?loginNoPermission:
				str.equals("loginHasPermission")?loginHasPermission:
				str.equals("verifying")?verifying:none;
	}
	/**
	 * 权限标识转成字符串
	 * @param p
	 * @return
	 */
	public static String enumToString(Permission p){
		// A null p matches no branch and yields "none"; each non-null constant round-trips through
		// stringToEnum.
		return  p==none?"none":
				p==loginNoPermission?"loginNoPermission":
				p==loginHasPermission?"loginHasPermission":
				p==verifying?"verifying":"none";
	}
}
