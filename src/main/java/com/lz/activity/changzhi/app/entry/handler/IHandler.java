/*
 * Generic store contract for one record type: add, update, delete and look up single records, list
 * all, clear, and a batch call.
 */
package com.lz.activity.changzhi.app.entry.handler;

import java.util.List;

public interface IHandler <T>{

	public void add(T object);
	
	public void batch(List<T> addObjs, List<T> updateObjs, List<T> deleteObjs);
	
	public void clear();
	
	public void delete(T object);
	
	public T query(T object);
	
	public List<T> queryAll();
	
	public void update(T object);
	
}
