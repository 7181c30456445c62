/*
 * Key-value store contract: lookup, insert, removal, clearing and entry count.
 */
package com.lz.activity.changzhi.core.cache;

public interface Cache {

    Object get(String key);

    void put(String key, Object value);

    void clear();

    void remove(String key);

    int size();
}
