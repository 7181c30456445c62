/*
 * Represents one link between a paper id and an area id, and holds the SQL for the wendaoPaperArea
 * join table. The composite primary key on both columns stores each pair only once, so inserting
 * the same pair again fails. Every # slot is unquoted, so it takes a number.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * @说明 报纸区域关系表
 */
public class PaperArea {

	/** 期刊id */
	private int paperId;

	/** 区域id */
	private int areaId;

	public PaperArea() {
		super();
	}

	/**
	 * The second argument, placeId, is stored as areaId.
	 */
	public PaperArea(int paperId, int placeId) {
		super();
		this.paperId = paperId;
		this.areaId = placeId;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	private static final String PAPER_ID = "paperId";

	private static final String AREA_ID = "areaId";

	private static final String TABLE_NAME = "wendaoPaperArea";

	/** 建立表 */
	public static final String SQL_WENDAO_PAPER_AREA = "CREATE TABLE " + TABLE_NAME
			+ " (" + PAPER_ID + " INTEGER, " + AREA_ID + " INTEGER, PRIMARY KEY ("
			+ PAPER_ID + "," + AREA_ID + "));";

	/**删除表 */
	public static final String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;

	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ PAPER_ID + "," + AREA_ID + ") VALUES " + "(#,#)";

	public static final String SQL_QUERY_AREA_ID = "SELECT " + AREA_ID
			+ " FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=#";

	public static final String SQL_QUERY_PAPER_ID = "SELECT " + PAPER_ID
			+ " FROM " + TABLE_NAME + " WHERE " + AREA_ID + "=#";

	public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME;

	/**
	 * Removes the rows whose paperId matches, that is, every area link of one paper.
	 */
	public static final String SQL_DELETE_PLACE_ID = "DELETE FROM "
			+ TABLE_NAME + " WHERE " + PAPER_ID + "=#";

	/**
	 * Removes the rows whose areaId matches, that is, every paper link of one area.
	 */
	public static final String SQL_DELETE_PAPER_ID = "DELETE FROM "
			+ TABLE_NAME + " WHERE " + AREA_ID + "=#";

}
