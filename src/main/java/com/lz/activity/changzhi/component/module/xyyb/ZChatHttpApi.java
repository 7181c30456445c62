package com.lz.activity.changzhi.component.module.xyyb;

import org.apache.http.impl.client.DefaultHttpClient;

public class ZChatHttpApi {
	private final DefaultHttpClient mHttpClient;
	private final String mApiBaseUrl;
	private HttpApi mHttpApi;

	public ZChatHttpApi(String domain, String clientVersion, boolean isSecure) {
		mHttpClient = AbstractHttpApi.createHttpClient();
		mApiBaseUrl = "http://" + domain;
		mHttpApi = new ZChatHttpHandler(mHttpClient, clientVersion);
	}

}
