// Stand-in for the Sina Weibo SDK's AsyncWeiboRunner: only its RequestListener, through which the stand-in API answers.
package com.lz.activity.changzhi.core.weibo.sina.nets;

import java.io.IOException;

public class AsyncWeiboRunner {

	public interface RequestListener {

		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}
}
