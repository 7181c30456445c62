/*
 * Single-method callback that receives the result object of a network request.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.sdk.network;

/**
 * 网络请求结果的回调
 */
public interface HttpCallback {

	void onResult(Object object);

}
