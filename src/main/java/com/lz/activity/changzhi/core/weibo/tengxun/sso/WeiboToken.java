/*
 * Plain holder for the token fields an authorization returns; onAuthPassed copies some of them
 * into persistent storage.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.sso;

/**
 * 微博授权客户端返回的Token对象
 */
public class WeiboToken {
	/** 访问令牌 */
	public String accessToken;
	/** 有效期，单位为秒 */
	public long expiresIn;
	/** 用户身份标识 */
	public String openID;
	public String refreshToken;
	/** 签名 */
	public String omasToken;
	/** 密匙 */
	public String omasKey;
}
