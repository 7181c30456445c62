// Stand-in for the Sina Weibo SDK's DialogError: the error type of WeiboDialogListener.onError (the stand-in never raises it).
package com.lz.activity.changzhi.core.weibo.sina.nets;

public class DialogError extends Exception {

	public DialogError(String message) {
		super(message);
	}
}
