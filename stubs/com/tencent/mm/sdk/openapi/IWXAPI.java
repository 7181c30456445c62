// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): the calls the app makes on it.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
