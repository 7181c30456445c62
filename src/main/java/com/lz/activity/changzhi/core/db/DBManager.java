/*
 * Eagerly created singleton that builds a DBHelper by reflection from the class name stored in the
 * dbhelper system property.
 */
package com.lz.activity.changzhi.core.db;

import android.content.Context;

import com.lz.activity.changzhi.core.constant.SystemProperty;

import java.lang.reflect.Constructor;

public class DBManager {

	private static DBManager instance = new DBManager();

	private DBManager() {

	}

	public static DBManager getInstance() {
		return instance;
	}

	/**
	 * Each call makes a new instance through the class's (Context) constructor, even a private
	 * one, because of setAccessible. An unset property, missing class or constructor, a throwing
	 * constructor, or a class that is not a DBHelper all surface as a DBHelperNotFoundException
	 * with no message.
	 */
	public DBHelper getDBHelper(Context context) throws DBHelperNotFoundException {
		String className = System.getProperty(SystemProperty.DB_HELPER);
		try {
			Class<?> clazz = Class.forName(className);
			Class<?>[] types = new Class[] { Context.class };
			Object[] values = new Object[] { context };
			@SuppressWarnings("unchecked")
			Constructor<?> constructor = clazz.getDeclaredConstructor(types);
			constructor.setAccessible(true);
			DBHelper dbHelper = (DBHelper) constructor.newInstance(values);
			return dbHelper;
		} catch (Exception e) {
			throw new DBHelperNotFoundException();
		}
	}
}
