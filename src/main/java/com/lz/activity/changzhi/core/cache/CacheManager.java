/*
 * Contract for obtaining a Cache pool through getCachePool.
 */
package com.lz.activity.changzhi.core.cache;

public interface CacheManager {
    Cache getCachePool();

}
