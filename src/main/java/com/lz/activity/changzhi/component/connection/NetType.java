package com.lz.activity.changzhi.component.connection;

/**
 * @Description: network type
 */
public enum NetType {
	/**
	 * Only set and read through NetFactory; no behaviour here depends on the value.
	 */
	wifi, mobile, // mobile network
	cmnet, // CMNET network
	cmwap, // CMWAP network
	none // none network
}
