/*
 * Holds one saved favourite article and carries the SQL text for its wendaofavourite table. The
 * instance fields mirror the table columns, with _id as the autoincrement row key and id as a
 * separate string key that the query, update and delete statements match on. Each SQL constant is
 * a template in which every # marks a value slot, and slots for text columns sit inside single
 * quotes. The create statement must have run before any of the others can find the table.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.io.Serializable;

/**
 * @说明 关注表
 */
@SuppressWarnings("serial")
public class Favourite implements Serializable {
	/**
	 * Row key assigned by the database through AUTOINCREMENT; the string id below is a different,
	 * caller-supplied key.
	 */
	private int _id;

	private String id;

	private String title;

	private String paperName;

	private String favouritePath;

	private String originPath;

	private String internetpath;

	/**
	 * Kept as text here, while the table column is a TIMESTAMP that defaults to the insert time.
	 */
	private String dateCreation;

	private String summary;

	private String plateId;

	public Favourite() {
		super();
	}

	/**
	 * Argument order puts summary before dateCreation, unlike the field order, so positional
	 * callers must follow this signature and not the field list.
	 */
	public Favourite(int _id, String id, String title, String paperName,
			String favouritePath, String originPath, String internetpath,
			String summary, String dateCreation, String plateId) {
		super();
		this._id = _id;
		this.id = id;
		this.title = title;
		this.paperName = paperName;
		this.favouritePath = favouritePath;
		this.originPath = originPath;
		this.internetpath = internetpath;
		this.dateCreation = dateCreation;
		this.summary = summary;
		this.plateId = plateId;
	}

	/**
	 * 获取id
	 * 
	 * @return String
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置id
	 * 
	 * @param id
	 *            void
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取title
	 * 
	 * @return String
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 *            void
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 获取paperName
	 * 
	 * @return String
	 */
	public String getPaperName() {
		return paperName;
	}

	/**
	 * 设置paperName
	 * 
	 * @param paperName
	 *            void
	 */
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	/**
	 * 获取favouritePath
	 * 
	 * @return String
	 */
	public String getFavouritePath() {
		return favouritePath;
	}

	/**
	 * 设置favouritePath
	 * 
	 * @param favouritePath
	 *            void
	 */
	public void setFavouritePath(String favouritePath) {
		this.favouritePath = favouritePath;
	}

	/**
	 * 获取originPath
	 * 
	 * @return String
	 */
	public String getOriginPath() {
		return originPath;
	}

	/**
	 * 设置originPath
	 * 
	 * @param originPath
	 *            void
	 */
	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}

	/**
	 * 获取dateCreation
	 * 
	 * @return String
	 */
	public String getDateCreation() {
		return dateCreation;
	}

	/**
	 * 设置dateCreation
	 * 
	 * @param dateCreation
	 *            void
	 */
	public void setDateCreation(String dateCreation) {
		this.dateCreation = dateCreation;
	}

	/**
	 * 获取_id
	 * 
	 * @return int
	 */
	public int get_id() {
		return _id;
	}

	/**
	 * 设置_id
	 * 
	 * @param _id
	 *            void
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * 获取内网路径
	 * 
	 * @return String
	 */
	public String getInternetpath() {
		return internetpath;
	}

	/**
	 * 设置内网路径
	 * 
	 * @param internetpath
	 *            void
	 */
	public void setInternetpath(String internetpath) {
		this.internetpath = internetpath;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPlateId() {
		return plateId;
	}

	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}

	@Override
	public String toString() {
		return "Favourite [_id=" + _id + ", dateCreation=" + dateCreation
				+ ", favouritePath=" + favouritePath + ", id=" + id
				+ ", internetpath=" + internetpath + ", originPath="
				+ originPath + ", paperName=" + paperName + ", summary="
				+ summary + ", title=" + title + "]";
	}

	/**
	 * Column names used to build the statements below; they are lower case, unlike the bean field
	 * names.
	 */
	private static final String ID = "id";

	private static final String TITLE = "title";

	private static final String PAPERNAME = "papername";

	private static final String FAVOURITEPATH = "favouritepath";

	private static final String ORIGINPATH = "originpath";

	private static final String INTERNETPATH = "internetpath";

	private static final String SUMMARY = "summary";

	private static final String DATE_CREATION = "datecreation";

	private static final String PLATEID = "plateid";

	private static final String _ID = "_id";

	/**
	 * SQL_WENDAO_FAVOURITE builds this table with _id as INTEGER PRIMARY KEY AUTOINCREMENT,
	 * varchar text columns, and datecreation defaulting to CURRENT_TIMESTAMP.
	 */
	private static final String TABLE_NAME = "wendaofavourite";

	/**创建收藏表 */
	public static final String SQL_WENDAO_FAVOURITE = "CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ID
			+ " varchar(100), " + TITLE + " varchar(100)," + PAPERNAME
			+ " varchar(50)," + FAVOURITEPATH + " varchar(250)," + ORIGINPATH
			+ " varchar(250)," + INTERNETPATH + " varchar(250)," + SUMMARY
			+ " varchar(250)," + DATE_CREATION + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
			+ PLATEID + " varchar(50));";

	/**删除收藏表   */
	public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	private static final long serialVersionUID = 1L;

	/**
	 * Nine quoted slots in the order id, title, papername, favouritepath, originpath,
	 * internetpath, summary, datecreation, plateid. _id is left out so the database assigns it.
	 * Because datecreation is listed, its CURRENT_TIMESTAMP default does not apply to rows
	 * inserted this way.
	 */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ ID + "," + TITLE + "," + PAPERNAME + "," + FAVOURITEPATH + ","
			+ ORIGINPATH + "," + INTERNETPATH + "," + SUMMARY + ","
			+ DATE_CREATION + "," + PLATEID + ") VALUES " + "('#','#','#','#','#','#','#','#','#')";

	/**
	 * id has no unique constraint, so one id can match several rows.
	 */
	public static final String SQL_QUERY = "SELECT * FROM " + TABLE_NAME
			+ " WHERE " + ID + "='#'";

	/**
	 * Returns rows whose _id is above the given value, oldest first; a slot of 5 yields rows 6, 7
	 * and so on in ascending order.
	 */
	public static final String SQL_QUERY_ALL_AFTER_ID = "SELECT * FROM "
			+ TABLE_NAME + " WHERE _id >'#' ORDER BY _id ASC";

	/**
	 * Newest first, since AUTOINCREMENT makes _id grow with each insert.
	 */
	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME
			+ " ORDER BY _id DESC";
	
	public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME
			+ " WHERE " + ID + "='#'";

	public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;

	/**
	 * Rewrites seven columns in every row whose id matches the last slot, while _id and
	 * datecreation keep their stored values. Slots fill in the order title, papername,
	 * favouritepath, originpath, internetpath, summary, plateid, then id.
	 */
	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET "
			+ TITLE + "='#'," + PAPERNAME + "='#'," + FAVOURITEPATH + "='#',"
			+ ORIGINPATH + "='#'," + INTERNETPATH + "='#'," + SUMMARY
			+ "='#'," + PLATEID + "='#'" + " WHERE " + ID + "='#'";

	/**
	 * Yields one row with a single column holding the row count, which is 0 for an empty table.
	 */
	public static final String SQL_QUERY_COUNT = "SELECT count(*) FROM "
			+ TABLE_NAME;

}
