/*
 * Describes one row of the wendaoVolumel table and the SQL templates used on it, with # marking
 * where values go. Rows are keyed by the pair id and paperId, so the single-row query and update
 * need both, with id before paperId. The create statement for this table is held in
 * SQL_WENDAO_SUBJECT.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.io.Serializable;

public class Volumel implements Serializable {
	private static final String TABLE_NAME = "wendaoVolumel";
	private static final String ID = "id";
	private static final String PAPER_ID = "paperId";
	private static final String NAME = "name";
	private static final String PUBLISH_DATE = "publishDate";

	private int id;
	private int paperId;
	private String name;
	private String publishDate;

	/**
	 * 创建Volumel表
	 */
	public final static String SQL_WENDAO_SUBJECT = "CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER," + PAPER_ID
			+ " INTEGER," + NAME + " VARCHAR(20)," + PUBLISH_DATE + " VARCHAR(15), PRIMARY KEY (" + ID + "," + PAPER_ID
			+ "));";
	/**
	 * 清除 Volumel 表数据
	 */
	public final static String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;
	public final static String SQL_QUERY = "SELECT " + NAME + "," + PUBLISH_DATE + " FROM " + TABLE_NAME + " WHERE "
			+ ID + "=# AND " + PAPER_ID + "=#";
	/**
	 * Sorts by id only, so rows with an equal id but a different paperId keep no set order among
	 * themselves.
	 */
	public final static String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + ID + " ASC";

	public final static String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + ID + "," + PAPER_ID + "," + NAME + ","
			+ PUBLISH_DATE + ") VALUES (#,#,'#','#')";
	/**
	 * The markers take name, publishDate, id, then paperId.
	 */
	public final static String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET " + NAME + "='#'," + PUBLISH_DATE + "='#' WHERE " + ID
			+ "=# AND " + PAPER_ID + "=#";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
}
