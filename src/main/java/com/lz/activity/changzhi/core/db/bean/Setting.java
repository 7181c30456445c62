/*
 * Describes one name/value pair of the wendaoSettings table, with SQL templates in which # marks
 * each value to put in.
 */
package com.lz.activity.changzhi.core.db.bean;

public class Setting {
	private static final String TABLE_NAME = "wendaoSettings";
	private static final String NAME = "name";
	private static final String PROP_VALUE = "propValue";
	private String name;
	private String propValue;
	/**
	 * 创建Setting表
	 */
	public static final String SQL_WENDAO_SETTING = "CREATE TABLE " + TABLE_NAME + " ( " + NAME + " VARCHAR(15) PRIMARY KEY, "
			+ PROP_VALUE + " VARCHAR(15) );";
	public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	public static final String SQL_QUERY = "SELECT " + PROP_VALUE + " FROM " + TABLE_NAME + " WHERE " + NAME + "='#'";
	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME;
	
	/**
	 * Has no column list, so values go in table order: name first, then propValue.
	 */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " VALUES ('#','#')";
	/**
	 * The markers run the other way from the insert: the new value first, then the name it belongs
	 * to.
	 */
	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET " + PROP_VALUE + "='#' WHERE " + NAME + "='#'";
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPropValue() {
		return propValue;
	}
	public void setPropValue(String propValue) {
		this.propValue = propValue;
	}
	
}
