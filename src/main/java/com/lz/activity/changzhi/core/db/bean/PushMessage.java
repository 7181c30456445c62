/*
 * Holds one push message and the SQL for the wendaoPushMessage table that stores it. The bean
 * keeps every value as a String, while the table declares msgId and the associate ids as INTEGER
 * and only text as VARCHAR. SQL_INSERT quotes only the text slot, so the id strings must be
 * numeric text to form valid SQL. The table has no primary key, and rows are read back in msgId
 * order.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * 推送消息Bean
 */
public class PushMessage {


    private static final String MSG_ID = "msgId";
    private static final String ASSOCIATE_ID = "associateId";
    private static final String TEXT = "text";
    private static final String ASSOCIATE_VOLUMEL_ID = "associateVolumelId";
    private static final String ASSOCIATE_PLATE_ID = "associatePlateId";
    private static final String TABLE_NAME = "wendaoPushMessage";

	/**
	 * 消息ID
	 */
	private String msgId;

	/**
	 * 关联的id
	 */
	private String associateId;

	/**
	 * 消息内容 必须为String类型
	 */
	private String text;

    /**所属期号id */
    private String associateVolumelId;

    private String associatePlateId;

    public PushMessage() {
        super();
    }

    /**
     * Takes the values in column order, which is also the slot order of SQL_INSERT.
     */
    public PushMessage(String msgId, String associateId, String text,String associateVolumelId,String associatePlateId) {
        super();
        this.msgId = msgId;
        this.associateId = associateId;
        this.text = text;
        this.associateVolumelId = associateVolumelId;
        this.associatePlateId = associatePlateId;
    }

    public String getAssociateVolumelId() {
        return associateVolumelId;
    }

    public void setAssociateVolumelId(String associateVolumelId) {
        this.associateVolumelId = associateVolumelId;
    }

    public String getAssociatePlateId() {
        return associatePlateId;
    }

    public void setAssociatePlateId(String associatePlateId) {
        this.associatePlateId = associatePlateId;
    }

    public String getAssociateId() {
		return associateId;
	}

	public void setAssociateId(String associateId) {
		this.associateId = associateId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * No primary key or unique constraint, so inserting the same msgId twice keeps both rows.
	 */
	public final static String SQL_WENDAO_PUSH_MESSAGE = "CREATE TABLE "
			+ TABLE_NAME + "("+
			MSG_ID + " INTEGER," +
			ASSOCIATE_ID + " INTEGER," +
			TEXT + " VARCHAR(100)," +
            ASSOCIATE_VOLUMEL_ID + " INTEGER," +
            ASSOCIATE_PLATE_ID + " INTEGER);";

	/**
	 * 插入推送消息
	 */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ MSG_ID + "," + ASSOCIATE_ID + "," + TEXT
            + "," + ASSOCIATE_VOLUMEL_ID + "," + ASSOCIATE_PLATE_ID
            + ") VALUES " + "(#,#,'#',#,#)";

	/**
	 * Sorts on the INTEGER msgId column, so ids compare as numbers, putting 9 before 10.
	 */
	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME
			+ " ORDER BY " + MSG_ID + " ASC";

	/**
	 * 反建表
	 */
	public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * 删除所有推送消息
	 */
	public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;

}
