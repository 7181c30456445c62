// Stand-in for the Tencent Weibo SDK's ModelResult: what HttpCallback.onResult receives (success flag, expired-token flag,
// error message, and the whole JSON answer as getObj()).
package com.lz.activity.changzhi.core.weibo.tengxun.sdk.model;

import org.json.JSONObject;

public class ModelResult {

	private boolean success;
	private boolean expires;
	private String error_message;
	private JSONObject obj;

	public ModelResult(boolean success, boolean expires, String errorMessage, JSONObject obj) {
		this.success = success;
		this.expires = expires;
		this.error_message = errorMessage;
		this.obj = obj;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isExpires() {
		return expires;
	}

	public String getError_message() {
		return error_message;
	}

	public Object getObj() {
		return obj;
	}
}
