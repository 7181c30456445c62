/*
 * JavaBean for one paper volume's transfer record, with SQL templates for the
 * wendaoBreakpointTransport table in which # marks each value to fill in. Rows are keyed by
 * paperId and volumelId together, and the table sets dateCreation itself.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.util.Date;

/**
 * <pre>
 * 说明
 * 
 * 	BreakpointTransport JavaBean
 * 
 * </pre>
 * 
 */
public class BreakpointTransport {
	private int paperId;
	private int volumelId;
	private String volumelName;
	private int action;
	/**
	 * Kept as text, matching the VARCHAR(100) length column.
	 */
	private String length;
	/**
	 * Comes from the table's CURRENT_TIMESTAMP default; no template here writes it.
	 */
	private Date dateCreation;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getVolumelId() {
		return volumelId;
	}

	public void setVolumelId(int volumelId) {
		this.volumelId = volumelId;
	}

	public String getVolumelName() {
		return volumelName;
	}

	public void setVolumelName(String volumelName) {
		this.volumelName = volumelName;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public Date getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(Date dateCreation) {
		this.dateCreation = dateCreation;
	}

	public static final String TABLE_NAME = "wendaoBreakpointTransport";
	private static final String VOLUMEL_ID = "volumelId";
	private static final String PAPER_ID = "paperId";
	private static final String LENGTH = "length";
	private static final String DATE_CREATION = "dateCreation";
	private static final String ACTION = "action";
	private static final String VOLUMEL_NAME = "volumelName";

	/**
	 * Two values in order: paperId, then volumelId.
	 */
	public static final String SQL_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=# AND " + VOLUMEL_ID + "=#";
	/**
	 * Newest rows first, ordered by the database-set dateCreation.
	 */
	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + DATE_CREATION + " DESC";
	/**
	 * Omits dateCreation so the default timestamp applies; a second insert with the same paperId
	 * and volumelId violates the primary key.
	 */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + PAPER_ID + "," + VOLUMEL_ID + "," + VOLUMEL_NAME + "," + ACTION + "," + LENGTH + ") VALUES (#,#,'#',#,'#')";
	/**
	 * Fill order: volumelName, action, length, then paperId and volumelId of the row to change.
	 */
	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET " + VOLUMEL_NAME + "='#'," + ACTION + "=#," + LENGTH + "='#' WHERE " + PAPER_ID + "=# AND " + VOLUMEL_ID + "=#";
	public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=# AND " + VOLUMEL_ID + "=#";
	public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;
	/**
	 * Takes only paperId and removes every volume row of that paper.
	 */
	public static final String SQL_DELETE_VOLUMELS = "DELETE FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=#";
	public static final String SQL_QUERY_COUNT = "SELECT count(*) FROM " + TABLE_NAME;
	public static final String SQL_WENDAO_BREAKPOINT_TRANSPORT = "CREATE TABLE " + TABLE_NAME + " (" + PAPER_ID + " INTEGER, " + VOLUMEL_ID + " INTEGER," + VOLUMEL_NAME + " VARCHAR(100)," + ACTION + " INTEGER," + LENGTH + " VARCHAR(100)" + ","
			+ DATE_CREATION + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY(" + PAPER_ID + "," + VOLUMEL_ID + "));";

}
