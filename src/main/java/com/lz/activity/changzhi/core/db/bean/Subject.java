/*
 * Describes one row of the wendaoSubject table and holds the SQL text for creating, clearing,
 * reading, inserting and updating it, with # marking where each value goes. Rows are keyed by the
 * pair id and paperId, so one id may appear once per paperId. The single-row query and update
 * therefore need both numbers.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.io.Serializable;

public class Subject implements Serializable {
	private static final String TABLE_NAME = "wendaoSubject";
	private static final String ID = "id";
	private static final String PAPER_ID = "paperId";
	private static final String NAME = "name";
	private static final String LOGO_PATH = "logoPath";
	private static final String USER_LEVEL = "userLevel";

	private int id;
	private int paperId;
	private String name;
	private String logoPath;
	private String userLevel;

	public final static String SQL_WENDAO_SUBJECT = "CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER," + PAPER_ID
			+ " INTEGER," + NAME + " VARCHAR(20)," + LOGO_PATH + " VARCHAR(255)," + USER_LEVEL
			+ " VARCHAR(15), PRIMARY KEY (" + ID + "," + PAPER_ID + "));";

	/**
	 * 清除 subject 表数据
	 */
	public final static String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;
	/**
	 * Returns only name, logoPath and userLevel; the key pair is not part of the result.
	 */
	public final static String SQL_QUERY = "SELECT " + NAME + "," + LOGO_PATH + "," + USER_LEVEL + " FROM "
			+ TABLE_NAME + " WHERE " + ID + "=# AND " + PAPER_ID + "=#";
	/**
	 * Sorts by id alone, so rows that share an id but differ in paperId come back in no set order
	 * among themselves.
	 */
	public final static String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + ID + " ASC";

	public final static String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + ID + "," + PAPER_ID + "," + NAME + ","
			+ LOGO_PATH + "," + USER_LEVEL + ") VALUES (#,#,'#','#','#')";
	/**
	 * The markers are filled as name, logoPath, userLevel, then id and paperId.
	 */
	public final static String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET " + NAME + "='#'," + LOGO_PATH + "='#',"
			+ USER_LEVEL + "='#' WHERE " + ID + "=# AND " + PAPER_ID + "=#";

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

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

}
