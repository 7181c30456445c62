/*
 * Represents one paper-to-topic link and holds the SQL for the wendaoPaperTopic join table. The
 * table is keyed on the pair of paperId and topicId, so each link is stored once. Only a lookup of
 * paper ids by topic is provided. The delete constants clear the whole table or the rows for one
 * id, and # slots take unquoted numbers.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * @说明 报纸专题类型表
 */
public class PaperTopic {

	/**
	 * @return the topicId
	 */
	public int getTopicId() {
		return topicId;
	}

	/**
	 * @param topicId
	 *            the topicId to set
	 */
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	/** 期刊id */
	private int paperId;

	/** 订阅号id */
	private int topicId;

	public PaperTopic() {
		super();
	}

	public PaperTopic(int paperId, int topicId) {
		super();
		this.paperId = paperId;
		this.topicId = topicId;
	}

	/**
	 * @return the paperId
	 */
	public int getPaperId() {
		return paperId;
	}

	/**
	 * @param paperId
	 *            the paperId to set
	 */
	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	/** 表名 */
	private static final String TABLE_NAME = "wendaoPaperTopic";

	private static final String PAPER_ID = "paperId";

	private static final String TOPIC_ID = "topicId";

	/**创建表 */
	public static final String SQL_WENDAO_PAPER_TOPIC = "CREATE TABLE "
			+ TABLE_NAME + " (" + PAPER_ID + " INTEGER, " + TOPIC_ID
			+ " INTEGER, PRIMARY KEY (" + PAPER_ID + "," + TOPIC_ID
			+ "));";

	/**删除表 */
	public static final String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;

	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ PAPER_ID + "," + TOPIC_ID + ") VALUES " + "(#,#)";



	/**
	 * Lists every paper linked to the given topic; the result is empty when there are none.
	 */
	public static final String SQL_QUERY_PAPER_ID = "SELECT " + PAPER_ID
			+ " FROM " + TABLE_NAME + " WHERE " + TOPIC_ID + "=#";

	public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME;

	/**
	 * Removes the rows whose paperId matches, that is, all topic links of one paper.
	 */
	public static final String SQL_DELETE_TOPIC_ID = "DELETE FROM "
			+ TABLE_NAME + " WHERE " + PAPER_ID + "=#";
	/**
	 * Removes the rows whose topicId matches, that is, all paper links of one topic.
	 */
	public static final String SQL_DELETE_PAPER_ID = "DELETE FROM "
			+ TABLE_NAME + " WHERE " + TOPIC_ID + "=#";

}
