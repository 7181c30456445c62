/*
 * Holds only constants naming the search-history database file, its version number, its table and
 * that table's id, name and time columns.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * 搜索历史Bean
 */
public class History {
    public static final String DATABASE_NAME = "history.db";

    public static final int TABLE_VISION = 1;

    public static final String TABLE_NAME = "searchHistory";

    public static final String ID = "id";

    public static final String SEARCHNAME = "name";

    public static final String TIME = "time";

}
