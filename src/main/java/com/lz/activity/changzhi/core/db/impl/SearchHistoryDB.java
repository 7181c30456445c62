/*
 * Stores search terms in a SQLite table through SQLiteOpenHelper, which calls onCreate the first
 * time and onUpgrade when the version constant is higher than the stored one. insert adds one row
 * whose time column is filled by the CURRENT_TIMESTAMP default. queay returns every row, newest
 * first, and delete empties the table.
 */
package com.lz.activity.changzhi.core.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lz.activity.changzhi.core.db.bean.History;

/**
 * 搜索历史数据库 (history.db, table searchHistory: id, name, time)
 */
public class SearchHistoryDB extends SQLiteOpenHelper {

	public SearchHistoryDB(Context context) {
		super(context, History.DATABASE_NAME, null, History.TABLE_VISION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + History.TABLE_NAME + " (" + History.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + History.SEARCHNAME
				+ " VARCHAR(100), " + History.TIME + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it, so every saved search term is lost on a
		// version change.
		db.execSQL("DROP TABLE IF EXISTS " + History.TABLE_NAME);
		onCreate(db);
	}

	/**
	 * 查询全部搜索历史，最近的在前；列 name 为搜索词
	 */
	public Cursor queay() {
		SQLiteDatabase db = getReadableDatabase();
		// Sorting by the autoincrement id puts the latest insert first; the caller must close the
		// returned Cursor.
		return db.query(History.TABLE_NAME, null, null, null, null, null, History.ID + " DESC");
	}

	/**
	 * 保存一个搜索词
	 */
	public void insert(String name) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(History.SEARCHNAME, name);
		db.insert(History.TABLE_NAME, null, values);
	}

	/**
	 * 清空搜索历史
	 */
	public void delete() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(History.TABLE_NAME, null, null);
	}
}
