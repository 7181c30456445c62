/*
 * Represents one paper-to-category link and holds the SQL for the wendaoPaperCategory join table.
 * Its composite primary key on paperId and categoryId stores each pair only once. The query
 * constants look up the ids on one side given the other. Every # slot is unquoted, so it takes a
 * numeric value.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * @说明 期刊类型表
 */
public class PaperCategory {

	/**
	 * Together with categoryId, it forms the table's primary key.
	 */
	private int paperId;

	private int categoryId;

	public PaperCategory() {
		super();
	}

	/**
	 * Pairs a paper with one category, so a paper in several categories needs one object, and one
	 * row, per category.
	 */
	public PaperCategory(int paperId, int categoryId) {
		super();
		this.paperId = paperId;
		this.categoryId = categoryId;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/** 自定义期刊类型表名 */
	private static final String TABLE_NAME = "wendaoPaperCategory";

	/** 自定义期刊id */
	private static final String PAPER_ID = "paperId";

	/** 自定义类型id */
	private static final String CATEGORY_ID = "categoryId";

	/**创建期刊类型表 */
	public static final String SQL_WENDAO_PAPER_CATEGORY = "CREATE TABLE "
			+ TABLE_NAME + " (" + PAPER_ID + " INTEGER, " + CATEGORY_ID
			+ " INTEGER, PRIMARY KEY (" + PAPER_ID + "," + CATEGORY_ID
			+ "));";

	/** 删除期刊类型表 */
	public static final String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;

	/** 插入期刊类型 */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ PAPER_ID + "," + CATEGORY_ID + ") VALUES " + "(#,#)";

	/** 查询类型id */
	public static final String SQL_QUERY_CATEGORY_ID = "SELECT " + CATEGORY_ID
			+ " FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=#";

	/** 查询期刊id */
	public static final String SQL_QUERY_PAPER_ID = "SELECT " + PAPER_ID
			+ " FROM " + TABLE_NAME + " WHERE " + CATEGORY_ID + "=#";

	/** 清空期刊类型表 */
	public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME;

	/** 删除期刊id */
	public static final String SQL_DELETE_KIND_ID = "DELETE FROM "
			+ TABLE_NAME + " WHERE " + PAPER_ID + "=#";

	/** 删除类型id */
	public static final String SQL_DELETE_PAPER_ID = "DELETE FROM "
			+ TABLE_NAME + " WHERE " + CATEGORY_ID + "=#";

}
