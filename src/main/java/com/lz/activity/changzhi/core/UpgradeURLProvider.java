/*
 * Holds the upgrade path template, filled with the versionId and ditch values.
 */
package com.lz.activity.changzhi.core;

public class UpgradeURLProvider extends URLProvider {
	
    // 升级URL 参数:版本号，渠道
	public static String UPGRADE_URL = "/updateVersion/updateVersion.action?versionId=#&ditch=#";
}
