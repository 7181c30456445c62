/*
 * Keeps key/value objects in one process-wide ConcurrentHashMap reached through the eager
 * singleton getInstance, so every caller sees the same entries. Null keys are ignored. Putting a
 * null value removes the key, since ConcurrentHashMap rejects null values.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Eager singleton holding the shared in-memory cache of the xyyb modules (ZChat.getCache()).
 */
public class CacheManagerImple implements Cache {

	private static CacheManagerImple mCacheManagerImple = new CacheManagerImple();

	private Map<String, Object> caches = new ConcurrentHashMap<String, Object>();

	private CacheManagerImple() {
	}

	public static Cache getInstance() {
		return mCacheManagerImple;
	}

	@Override
	public void put(String key, Object value) {
		if (key == null) {
			return;
		}
		if (value == null) {
			caches.remove(key);
		} else {
			caches.put(key, value);
		}
	}

	@Override
	public Object get(String key) {
		return key == null ? null : caches.get(key);
	}

	@Override
	public void remove(String key) {
		if (key != null) {
			caches.remove(key);
		}
	}
}
