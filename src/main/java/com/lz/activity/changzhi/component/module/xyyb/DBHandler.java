/*
 * Generic persistence contract for type T: single add, update and delete, a three-list batch,
 * queries and clear.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import java.util.List;

public interface DBHandler<T> {

	void add(T obj);

	void batch(List<T> addList, List<T> updateList, List<T> deleteList);

	void delete(T obj);

	void update(T obj);

	List<T> queryAll();

	T query(T obj);

	void clear();

}
