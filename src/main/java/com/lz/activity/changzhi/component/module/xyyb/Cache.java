/*
 * A key-to-object store contract with put, get and remove by string key.
 */
package com.lz.activity.changzhi.component.module.xyyb;

public interface Cache {

	public void put(String key, Object value);

	public Object get(String key);

	public void remove(String key);

}
