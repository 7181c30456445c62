/*
 * Declares a download call and a notification-timer start, plus two integer download result codes.
 */
package com.lz.activity.changzhi.app.service;

public interface ApplicationService {

	public static final int DOWNLOAD_SUCCESS = 1;
	public static final int DOWNLOAD_FAILURE = 0;

	public Object download(String url);

	public void startNotificationTimer();

}
