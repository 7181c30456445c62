/*
 * Describes one row of the wendaoPushUpdatePaper table and carries the SQL text used to create,
 * drop, read, write and clear it. The statement strings are templates whose # markers stand where
 * values go, quoted for text and bare for numbers. The row fields are plain holders filled through
 * the constructor or setters. Volume data is held twice: as the three flat strings stored in the
 * table, and as an in-memory list of Volumel objects that has no column of its own.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.util.ArrayList;
import java.util.List;

public class PushUpdatePaper {
	private final static String TABLE_NAME = "wendaoPushUpdatePaper";
	private final static String ID = "id";
	private final static String NAME = "name";
	private final static String VOLUMEL_IDS = "volumelIds";
	private final static String VOLUMEL_NAMES = "volumelNames";
	private final static String VOLUMEL_DATES = "volumelDatas";
	private final static String DATE = "date";
	private int id;
	private String name;
	private String volumelNames;
	private String date;
	private String volumelIds;
	private String volumelDates;
	/**
	 * Starts as an empty list, so getVolumels returns a usable list until setVolumels replaces it;
	 * no statement here reads or writes it.
	 */
	private List<Volumel> volumels = new ArrayList<Volumel>();
	/**
	 * 推送更新报纸表
	 */
	public final static String SQL_WENDAO_PUSH_UPDATE_PAPER = "CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER,"
			+ NAME + " VARCHAR(20)," + DATE + " VARCHAR(20)," + VOLUMEL_IDS + " VARCHAR(255)," + VOLUMEL_NAMES
			+ " VARCHAR(255)," + VOLUMEL_DATES + " VARCHAR(255));";
	/**
	 * 删除推送更新报纸表
	 */
	public final static String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	public final static String SQL_QUERY = "SELECT " + NAME + "," + DATE + "," + VOLUMEL_IDS + "," + VOLUMEL_NAMES
			+ "," + VOLUMEL_DATES + " FROM " + TABLE_NAME + " WHERE " + ID + "=#";
	public final static String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + ID + " ASC";

	public final static String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + ID + "," + NAME + "," + DATE + ","
			+ VOLUMEL_IDS + "," + VOLUMEL_NAMES + "," + VOLUMEL_DATES + ") VALUES (#,'#','#','#','#','#')";
	/**
	 * Changes only name and date, so the three volume columns keep their inserted values. The
	 * markers are filled as name, date, then id.
	 */
	public final static String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET " + NAME + "='#'," + DATE + "='#' WHERE "
			+ ID + "=#";
	/**
	 * 清除推送更新报纸表数据
	 */
	public final static String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;

	public PushUpdatePaper() {
	}

	/**
	 * The argument order is the same as the column order of SQL_INSERT (id, name, date, then the
	 * three volume strings), so values can be passed straight through.
	 */
	public PushUpdatePaper(int id, String name, String date, String volumelIds, String volumelNames,
			String volumelDates) {
		this.id = id;
		this.name = name;
		this.date = date;
		this.volumelIds = volumelIds;
		this.volumelNames = volumelNames;
		this.volumelDates = volumelDates;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<Volumel> getVolumels() {
		return volumels;
	}

	public void setVolumels(List<Volumel> volumels) {
		this.volumels = volumels;
	}

	public String getVolumelIds() {
		return volumelIds;
	}

	public void setVolumelIds(String volumelIds) {
		this.volumelIds = volumelIds;
	}

	public String getVolumelNames() {
		return volumelNames;
	}

	public void setVolumelNames(String volumelNames) {
		this.volumelNames = volumelNames;
	}

	public String getVolumelDates() {
		return volumelDates;
	}

	public void setVolumelDetas(String volumelDates) {
		this.volumelDates = volumelDates;
	}

}
