/*
 * JavaBean for an area id and name, with SQL templates for its wendaoArea table in which each #
 * marks a value to fill in.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * <pre>
 * 说明
 * 
 * 	Area JavaBean
 * 
 * </pre>
 * 
 */
public class Area {
	private int id;
	private String name;
	private static final String TABLE_NAME = "wendaoArea";
	private static final String ID = "id";
	private static final String NAME = "name";

	public Area() {
	}

	public Area(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns only the name column; e.g. filling # with 3 gives SELECT name FROM wendaoArea WHERE
	 * id=3.
	 */
	public static final String SQL_QUERY = "SELECT name FROM " + TABLE_NAME + " WHERE " + ID + "=#";
	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME;
	/**
	 * The name placeholder sits inside single quotes and the id placeholder does not, so the
	 * template itself quotes text values.
	 */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + ID + "," + NAME + ") VALUES (#,'#')";
	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET " + NAME + "='#' WHERE " + ID + "=#";
	public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME + " WHERE " + ID + "=#";
	public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;
	/**
	 * id is the INTEGER PRIMARY KEY, so no two rows share an id.
	 */
	public static final String SQL_WENDAO_AREA = "CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY," + NAME + " VARCHAR(50));";
}
