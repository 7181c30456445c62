/*
 * JavaBean for one paper volume's download record (name, integer status and action, creation
 * time), plus SQL templates for the wendaoDownload table in which # marks each value to fill in.
 * Rows are keyed by paperId and volumelId together, and the table sets dateCreation itself.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.util.Date;

/**
 * <pre>
 * 说明
 * 
 * 	Download JavaBean
 * 
 * </pre>
 * 
 */
public class Download {
	private int paperId;
	private int volumelId;
	private String volumelName;
	private int status;
	private int action;
	/**
	 * Set by the table's CURRENT_TIMESTAMP default, since SQL_INSERT leaves the column out.
	 */
	private Date dateCreation;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(Date dateCreation) {
		this.dateCreation = dateCreation;
	}

	/**
	 * Copies values as given; the dateCreation passed here never reaches the table through
	 * SQL_INSERT.
	 */
	public Download(int paperId, int volumelId, String volumelName, int status, int action, Date dateCreation) {
		super();
		this.paperId = paperId;
		this.volumelId = volumelId;
		this.volumelName = volumelName;
		this.status = status;
		this.action = action;
		this.dateCreation = dateCreation;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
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

	/**
	 * Leaves the ints at 0 and the name and date null.
	 */
	public Download() {
	}

	public static final String TABLE_NAME = "wendaoDownload";
	private static final String VOLUMEL_ID = "volumelId";
	private static final String PAPER_ID = "paperId";
	private static final String DATE_CREATION = "dateCreation";
	private static final String ACTION = "action";
	private static final String STATUS = "status";
	private static final String VOLUMEL_NAME = "volumelName";

	/**
	 * Fill order: paperId, then volumelId; e.g. 7 and 2 give WHERE paperId=7 AND volumelId=2.
	 */
	public static final String SQL_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=# AND " + VOLUMEL_ID + "=#";
	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + DATE_CREATION + " DESC";
	/**
	 * Five placeholders in order: paperId, volumelId, volumelName (quoted), status, action.
	 */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + PAPER_ID + "," + VOLUMEL_ID + "," + VOLUMEL_NAME + "," + STATUS + "," + ACTION + ") VALUES (#,#,'#',#,#)";
	/**
	 * Fill order: volumelName, status, action, then the key pair paperId and volumelId.
	 */
	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET " + VOLUMEL_NAME + "='#'," + STATUS + "=#," + ACTION + "=# WHERE " + PAPER_ID + "=# AND " + VOLUMEL_ID + "=#";
	public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=# AND " + VOLUMEL_ID + "=#";
	public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;
	/**
	 * Takes one value, paperId, and removes all volumes of that paper.
	 */
	public static final String SQL_DELETE_VOLUMELS = "DELETE FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=#";
	/**
	 * Counts every row, regardless of paper.
	 */
	public static final String SQL_QUERY_COUNT = "SELECT count(*) FROM " + TABLE_NAME;
	/**
	 * The composite primary key makes each paper-volume pair unique, so a repeated insert of the
	 * same pair fails.
	 */
	public static final String SQL_WENDAO_DOWNLOAD = "CREATE TABLE " + TABLE_NAME + " (" + PAPER_ID + " INTEGER, " + VOLUMEL_ID + " INTEGER," + VOLUMEL_NAME + " VARCHAR(100)," + STATUS + " INTEGER," + ACTION + " INTEGER"
			+ "," + DATE_CREATION + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY(" + PAPER_ID + "," + VOLUMEL_ID + "));";

}
