// Stand-in for the Sina Weibo SDK's WeiboException: the error the stand-in API hands to RequestListener.onError.
package com.lz.activity.changzhi.core.weibo.sina.nets;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
