/*
 * Static helpers for the QQ weibo code. They check for empty strings and pull the oauth_token and
 * oauth_token_secret out of an &-separated reply. They also URL-encode and URL-decode in UTF-8,
 * and turn a timestamp in epoch seconds into relative text, or into a date once it is more than
 * four days old.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QQUtil {
	/**
	 * 调试用TAG
	 */
	public static final String TAG = "QQWeiBo";
	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return boolean 是否为空
	 */
	public static boolean isEmpty(String str) {
		// Returns true only for null or a zero-length string; whitespace counts as non-empty.
		if (str == null || str.equals("")) {
			return true;
		}
		return false;
	}
	/**
	 * 对获取到的返回字符串进行解析
	 * 
	 * @param response
	 * @return oauth_token 与 oauth_token_secret
	 * @throws Exception
	 */
	public static Map<String, String> splitResponse(String response)
			throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (QQUtil.isEmpty(response)) {
			throw new Exception("分割字符串为空");
		}
		String[] array = response.split("&");
		// At least three &-separated parts are required, yet only the first two are read, and
		// their key names are not checked. For "oauth_token=a&oauth_token_secret=b&x=c" the result
		// is {oauth_token=a, oauth_token_secret=b}. A part such as "k=" splits to one piece and is
		// left out of the map.
		if (array.length <= 2) {
			throw new Exception("分割字符串不符合要求。");
		}
		String tokenStr = array[0];
		String secretStr = array[1];
		String[] token = tokenStr.split("=");
		if (token.length == 2) {
			map.put("oauth_token", token[1]);
		}
		String[] secret = secretStr.split("=");
		if (secret.length == 2) {
			map.put("oauth_token_secret", secret[1]);
		}
		return map;
	}
	/**
	 * URLDecoder解码字符串
	 * 
	 * @param oldStr
	 * @return String
	 */
	public static String decode(String oldStr) {
		try {
			// A null input gives an empty string rather than an exception.
			return oldStr == null ? "" : URLDecoder.decode(oldStr,
					"utf-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * URLEncoder编码字符串
	 * 
	 * @param str
	 * @return String
	 */
	public static String encode(String str) {
		try {
			return str == null ? "" : URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * 格式化微博的时间
	 * 
	 * @param nowDate
	 *            当前微博的时间，相对于1970年到现在的秒数
	 * @return 相对时间或标准时间字符串
	 */
	public static String converTime(long nowDate) {
		// 格式化时间
		long now = System.currentTimeMillis() / 1000;// 相对于1970年到现在的秒数
		// The difference is in seconds; a timestamp in the future makes pass negative and falls
		// through to "刚刚".
		long pass = now - nowDate;
		String r = "";
		// The limits are strict: a pass of exactly 86400 goes to the hours branch and gives
		// "24小时前".
		if (pass > 3600 * 24) {
			r = pass / (3600 * 24) + "天前";

			int k = r.lastIndexOf("天");
			// The day count is read back out of the string, so m equals pass / 86400. A pass of
			// 5*86400+1 gives m 5 and an absolute date, while four full days still shows "4天前".
			int m = Integer.parseInt(r.substring(0, k));

			if (m > 4) {
				r = getStandardTime(nowDate);
			}

		} else if (pass > 3600) {
			r = pass / 3600 + "小时前";
		} else if (pass > 60) {
			r = pass / 60 + "分钟前";
		} else {
			r = "刚刚";
		}

		return r;
	}

	// 格式化时间的
	public static String getStandardTime(long nowDate) {
		// Seconds are turned into milliseconds. The years are compared through getYear in the
		// default time zone, and for the current year the format leaves the year out.
		Date date = new Date(nowDate * 1000);

		Date nowdate = new Date();

		SimpleDateFormat smdf;

		int nowyear = nowdate.getYear();

		int year = date.getYear();

		if (year == nowyear) {
			smdf = new SimpleDateFormat("MM月dd日 HH:mm");
		} else {
			smdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		}

		return smdf.format(date);
	}
}
