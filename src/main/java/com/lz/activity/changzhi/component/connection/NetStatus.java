package com.lz.activity.changzhi.component.connection;

/**
 * @Description: network status
 */
public enum NetStatus {
	/**
	 * Values as spelled are used directly by callers, so renaming them changes every caller.
	 */
	avaliable, unavaliable
}
