/*
 * Holds integer codes that identify kinds of notification.
 */
package com.lz.activity.changzhi.core.util;

public class NotificationKey {
public static final int NONE=0;
public static final int APP_UPDATE_NOTICE=8;
}
