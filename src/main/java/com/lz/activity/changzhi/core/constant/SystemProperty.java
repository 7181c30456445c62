/*
 * Keys for configuration entries; DB_HELPER names the DBHelper implementation class, read through
 * System.getProperty.
 */
package com.lz.activity.changzhi.core.constant;

public interface SystemProperty {
	String APP_PREFERENCE = "app_preference";
	String CACHE_PREFERENCE = "cache_preference";
	String CACHE_MANAGER = "cache_manager";
	String MODULE_MANAGER = "module_manager";
	String SERVICE_MANAGER = "service_manager";
	String DB_HELPER = "dbhelper";
}
