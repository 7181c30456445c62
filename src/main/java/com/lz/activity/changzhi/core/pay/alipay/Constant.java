package com.lz.activity.changzhi.core.pay.alipay;

/**
 * 收银台产品的服务地址
 */
public class Constant {
	// 用来交易的服务地址
	public static final String		server_url				        = "https://msp.alipay.com/x.htm";
}
