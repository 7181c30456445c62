/*
 * Bean for one log entry, plus the SQL for the wendaoLog table it maps to, with constants for the
 * column names and the create, drop, insert and clear statements.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.util.Date;

/**
 * @说明 日志表
 */
public class Log {

	private Integer id;

	private String type;

	private String info;

	/**
	 * Held as a Date, while the table column is a TIMESTAMP that defaults to the insert time.
	 */
	private Date dateCreation;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Date getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(Date dateCreation) {
		this.dateCreation = dateCreation;
	}

	/** 表名 */
	public static final String TABLE_NAME = "wendaoLog";

	/** id */
	public static final String ID = "id";
	/** type */
	public static final String TYPE = "type";
	/** info */
	public static final String INFO = "info";
	/** 创建时间 */
	public static final String DATE_CREATION = "dateCreation";

	/** 创建日志表 */
	public static final String SQL_WENDAO_LOG = "CREATE TABLE " + TABLE_NAME
			+ " ( " + ID + " INTEGER PRIMARY KEY, " + TYPE + " VARCHAR(15), "
			+ INFO + " TEXT, " + DATE_CREATION
			+ " TIMESTAMP DEFAULT CURRENT_TIMESTAMP" + ");";

	/** 删除日志表 */
	public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * Fills only type and info, both quoted. id, as the INTEGER PRIMARY KEY, and dateCreation are
	 * left for the database to assign.
	 */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ TYPE + "," + INFO + ") VALUES " + "('#','#')" + ";";

	/** 批量删除 */
	public static final String SQL_BATCH_DELETE = "DELETE FROM " + TABLE_NAME;
}
