/*
 * Accepts a user name only when it is non-null and the whole string is one or more ASCII letters,
 * digits or underscores.
 */
package com.lz.activity.changzhi.core.util;

/**
 * 输入校验
 */
public class RegexValidate {

	/** 用户名只能为字母、数字、下划线组合 */
	public static boolean isSpecialUserName(String userName) {
		// matches must cover the entire string, and + means an empty name is rejected.
		return userName != null && userName.matches("[A-Za-z0-9_]+");
	}
}
