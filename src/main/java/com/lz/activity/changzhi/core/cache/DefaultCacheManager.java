/*
 * Supplies the Cache returned by DefaultCache.getInstance() on every call.
 */
package com.lz.activity.changzhi.core.cache;

public class DefaultCacheManager implements CacheManager {

    public Cache getCachePool() {
        return DefaultCache.getInstance();
    }

}
