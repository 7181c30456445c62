package com.lz.activity.changzhi.component.module.xyyb;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HttpApi ZChatHttpApi talks through: the shared AbstractHttpApi behaviour on ZChat's client.
 */
public class ZChatHttpHandler extends AbstractHttpApi {

	/**
	 * Adds no behaviour; the client and version go to AbstractHttpApi as they are.
	 */
	public ZChatHttpHandler(DefaultHttpClient httpClient, String clientVersion) {
		super(httpClient, clientVersion);
	}
}
