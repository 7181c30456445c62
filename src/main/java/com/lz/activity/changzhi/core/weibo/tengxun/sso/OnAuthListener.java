package com.lz.activity.changzhi.core.weibo.tengxun.sso;

/**
 * 授权回调监听器
 * <p>
 * 使用AuthHelper注册register后，需要将该监听器作为参数传递进去，其生命周期将在AuthHelper unregister后结束。
 */
public interface OnAuthListener {

	/**
	 * 当未安装微博平台，会调用此接口
	 * <p>
	 * unregister之后，此接口不再被调用
	 */
	void onWeiBoNotInstalled();

	/**
	 * 当SDK与微博平台版本对接不一致， 会调用此接口
	 * <p>
	 * unregister之后，此接口不再被调用
	 */
	void onWeiboVersionMisMatch();

	/**
	 * 当用户授权成功
	 * <p>
	 * unregister之后，此接口不再被调用
	 */
	void onAuthPassed(String name, WeiboToken token);

	/**
	 * 当用户授权失败
	 * <p>
	 * unregister之后，此接口不再被调用
	 */
	void onAuthFail(int result, String err);
}
