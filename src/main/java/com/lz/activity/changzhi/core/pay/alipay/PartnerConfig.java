package com.lz.activity.changzhi.core.pay.alipay;

/**
 * 支付宝合作者身份、收款账户及密钥配置
 */
public class PartnerConfig {
	
	// 合作身份者id，以2088开头的16位纯数字
	public static final String		PARTNER			        = "YOUR_PARTNER_ID";

	// 卖家支付宝账户，与合作身份者id对应使用
	public static final String		SELLER			        = "YOUR_SELLER_ID";

	// 商户（RSA）私钥
	public static final String		RSA_PRIVATE				= "YOUR_RSA_PRIVATE_KEY";
	// 第二商户（RSA）私钥
	public static final String DZZQ_RSA_PRIVATE = "YOUR_DZZQ_RSA_PRIVATE_KEY";
	// 第二商户合作者身份
	public static final String		DZZQ_PARTNER			        = "YOUR_DZZQ_PARTNER_ID";

	// 第二商户的卖家支付宝账户
	public static final String		DZZQ_SELLER			        = "YOUR_DZZQ_SELLER_ID";
	
	
	// 支付宝（RSA）公钥 支付宝公钥用来进行签名的验证
	public static final String		RSA_ALIPAY_PUBLIC		= "YOUR_ALIPAY_RSA_PUBLIC_KEY";
	// 第二商户的支付宝（RSA）公钥
	public static final String DZZQ_RSA_ALIPAY_PUBLIC = "YOUR_DZZQ_ALIPAY_RSA_PUBLIC_KEY";
	//支付宝手机安全支付控件名称
	public static final String  ALIPAY_PLUGIN_NAME			= "alipay_plugin223_0309.apk";

}
