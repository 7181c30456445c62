/*
 * Tracks whether reading is online or offline and announces changes with a read_status_changed
 * broadcast. setStatus always stores the new status. If a cache manager is registered, it compares
 * that status with the read_status value in the cache pool, and skips the broadcast only when the
 * cached value matches.
 */
package com.lz.activity.changzhi.component.connection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;

/**
 * 阅读状态工厂类
 * 
 */
public class ReadFactory {

	private static ReadFactory instance = new ReadFactory();

	/**
	 * Starts as online until setStatus is called.
	 */
	private ReadStatus status = ReadStatus.online;

	private ReadFactory() {

	}

	public static ReadFactory getInstance() {
		return instance;
	}

	/**
	 * 设置阅读状态，状态有变化时发送广播
	 * 
	 * @param status
	 */
	public synchronized void setStatus(Context context, ReadStatus status) {
		this.status = status;
		// 先去缓衡里面取
		CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		if (cacheManager != null) {
			Object perStatus = cacheManager.getCachePool().get("read_status");
			if (perStatus != null) {
				// 获取到转态，并进行比较
				Log.i("ReadStatus", "Read status cache is : " + perStatus.toString());
				// A cached value other than online or offline maps to other, which never matches,
				// so the broadcast is sent.
				ReadStatus sta = ReadStatus.stringToEnum(perStatus.toString());
				if (sta == status) {// 相等直接返回
					return;
				}
			}
		}
		Log.i("ReadStatus", "Read status has changed to : " + this.status.toString());

		Intent bc = new Intent("read_status_changed");
		context.sendBroadcast(bc);

	}

	public ReadStatus getStatus() {
		return status;
	}
}
