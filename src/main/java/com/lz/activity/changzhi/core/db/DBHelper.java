package com.lz.activity.changzhi.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * <pre>
 * 数据库处理接口
 * </pre>
 * 
 */
public interface DBHelper {
	/**
	 * 执行单条SQL语句
	 * 
	 * @param sql
	 *            SQL语句
	 */
	void executeSQL(String sql);

	/**
	 * 执行带参单条SQL语句
	 * 
	 * @param sql
	 *            SQL语句
	 */
	void executeSQL(String sql, List<String> args);

	/**
	 * 批量执行SQL语句
	 * 
	 * @param sqls
	 *            SQL语句集合
	 */
	void batchExecSQL(List<String> sqls, List<String> noReDoList, List<String> dropList);

	/**
	 * 返回系统数据库连接
	 * 
	 * @return 系统数据库连接
	 */
	SQLiteDatabase getDatabaseSystem();

	/**
	 * 返回系统数据库连接(只读)
	 * 
	 * @return 系统数据库连接(只读)
	 */
	SQLiteDatabase getDatabaseSystemRead();

	/**
	 * 查询无参SQL语句执行结果
	 * 
	 * @param sql
	 *            查询SQL语句
	 * @return SQL语句执行结果
	 */
	Cursor query(String sql);

	/**
	 * 查询有参SQL语句执行结果
	 * 
	 * @param sql
	 *            查询SQL语句
	 * @return SQL语句执行结果
	 */
	Cursor query(String sql, List<String> args);
}
