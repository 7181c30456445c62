/*
 * Defines the SQL for the topicitem table and holds one row in memory: a checked flag, an image
 * name and a display name, plus a drawable that is not stored.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import android.graphics.drawable.Drawable;

public class TopicItem {

    private static final String TABLE_NAME = "topicitem";
    private static final String ITEMCHECKED = "itemchecked";
    private static final String ITEMIMGNAME = "itemimgname";
    private static final String ITEMNAME = "itemname";

    /**
     * _ID is generated by SQLite; the update, the single-row query and the single-row delete find
     * rows by itemimgname instead.
     */
    public static final String SQL_CREATE = "CREATE TABLE "
	    + TABLE_NAME
	    + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
	    + ITEMCHECKED
	    + " INTEGER, "
	    + ITEMIMGNAME
	    + " VARCHAR(20), "
	    + ITEMNAME + " VARCHAR(20))";
    public static final String SQL_DROP = "DROP TABLE IF EXISTS "
	    + TABLE_NAME;
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME
	    + " ("
	    + ITEMCHECKED
	    + ","
	    + ITEMIMGNAME
	    + ","
	    + ITEMNAME
	    + ") VALUES (#,'#','#')";
    public static final String SQL_QUERY_ALL = "SELECT * FROM "
	    + TABLE_NAME;
    public static final String SQL_DELETE_ALL = "DELETE FROM "
	    + TABLE_NAME;
    /**
     * The first # takes the new checked value and the second takes the image name that picks the
     * row.
     */
    public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME
	    + " SET " + ITEMCHECKED + "='#' WHERE "
	    + ITEMIMGNAME + "='#'";
    public static final String SQL_QUERY_BY_ITEMCHECKED = "SELECT * FROM "
	    + TABLE_NAME + " WHERE " + ITEMCHECKED + "=#";
    public static final String SQL_QUERY = "SELECT * FROM "
	    + TABLE_NAME + " WHERE " + ITEMIMGNAME + "='#'";
    public static final String SQL_DELETE = "DELETE FROM "
	    + TABLE_NAME + " WHERE " + ITEMIMGNAME + "='#'";

    public Drawable item_img;
    public String item_name;
    public String item_img_name;
    /**
     * 0 by default; SQL_QUERY_BY_ITEMCHECKED selects rows by this flag's value.
     */
    public int item_checked = 0;

}
