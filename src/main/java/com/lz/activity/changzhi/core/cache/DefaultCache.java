/*
 * Holds shared objects in a ConcurrentHashMap behind an eager singleton, so calls from several
 * threads need no extra locking. Every key-based call ignores a null key, with get returning null
 * for it. clear and size act on the whole pool.
 */
package com.lz.activity.changzhi.core.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 默认缓存池: 进程内单例, 键值对保存在内存中, 所有调用者共享。
 */
public class DefaultCache implements Cache {

	private static DefaultCache instance = new DefaultCache();

	private Map<String, Object> pool = new ConcurrentHashMap<String, Object>();

	private DefaultCache() {

	}

	public static Cache getInstance() {
		return instance;
	}

	@Override
	public Object get(String key) {
		if (key == null) {
			return null;
		}
		// Returns null both for a key never stored and for one removed by put(key, null).
		return pool.get(key);
	}

	@Override
	public void put(String key, Object value) {
		// ConcurrentHashMap takes no null key or value; a null value removes the entry.
		if (key == null) {
			return;
		}
		if (value == null) {
			pool.remove(key);
		} else {
			pool.put(key, value);
		}
	}

	@Override
	public void clear() {
		pool.clear();
	}

	@Override
	public void remove(String key) {
		if (key != null) {
			pool.remove(key);
		}
	}

	@Override
	public int size() {
		return pool.size();
	}
}
