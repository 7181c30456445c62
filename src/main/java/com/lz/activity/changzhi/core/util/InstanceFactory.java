/*
 * Holds one shared set of objects, at most one per exact class name, so code can register shared
 * services and look them up.
 */
package com.lz.activity.changzhi.core.util;

import java.util.HashSet;
import java.util.Iterator;

public class InstanceFactory {
	private static InstanceFactory instance = new InstanceFactory();
	private HashSet<Object> set = null;

	private InstanceFactory() {
		set = new HashSet<Object>();
	}

	public static InstanceFactory getInstance() {
		return instance;
	}

	public void add(Object obj) {
		if (getInstance(obj.getClass()) == null) {
			set.add(obj);
		}
	}

	/**
	 * Scans the set and matches the class name exactly, so a subclass instance is not found;
	 * returns null when nothing matches.
	 */
	public Object getInstance(Class clazz) {
		Object obj = null;
		String className = clazz.getName();

		Iterator<Object> iterator = set.iterator();
		while (iterator.hasNext()) {
			obj = iterator.next();
			if (obj.getClass().getName().equals(className))
				return obj;
		}

		return null;
	}

	public void remove(Object obj) {
		if (getInstance(obj.getClass()) != null) {
			set.remove(obj);
		}
	}
}
