// Stand-in for the WeChat SDK's WXAPIFactory: its IWXAPI reports WeChat installed, registered and at a level that
// supports timeline sharing; sendReq keeps every request in SENT (so a test can read what was sent) and returns true.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

	/** Requests sent through any IWXAPI, oldest first. */
	public static final List<SendMessageToWX.Req> SENT = new CopyOnWriteArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			// True even without WeChat, unlike the SDK, which checks for the installed app.
			public boolean isWXAppInstalled() {
				return true;
			}

			public int getWXAppSupportAPI() {
				return 0x21020001;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				SENT.add(req);
				return true;
			}
		};
	}
}
