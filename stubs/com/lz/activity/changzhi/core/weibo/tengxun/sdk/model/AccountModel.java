// Stand-in for the Tencent Weibo SDK's AccountModel: the access token the API calls are made with.
package com.lz.activity.changzhi.core.weibo.tengxun.sdk.model;

public class AccountModel {

	private String accessToken;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
