/*
 * Writes messages to the Android log under one fixed tag. It also holds a helper that inserts a
 * type and text row through a database helper taken from the shared registry.
 */
package com.lz.activity.changzhi.core.util;

import android.util.Log;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;

import java.util.ArrayList;
import java.util.List;

public class Logger {

	public static final String TAG = "wendao";

	/**
	 * Looked up once, when the class loads. If nothing is registered by then it stays null and
	 * writeLog does nothing.
	 */
	private static DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);

	public static void warn(String info) {
		Log.w(TAG, info);
	}

	public static void info(String info) {
		Log.i(TAG, info);
	}

	public static void error(String info) {
		Log.e(TAG, info);
	}

	public static void debug(String info) {
		Log.d(TAG, info);
	}

	private static void writeLog(String type, String info) {
		if (dbHelper != null) {
			List<String> params = new ArrayList<String>();
			params.add(type);
			params.add(info);
			dbHelper.executeSQL("INSERT INTO wendaoLog (type,info) VALUES ('#','#');", params);
		}
	}
}
