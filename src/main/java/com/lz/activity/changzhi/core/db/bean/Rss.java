/*
 * Describes one row of the wendaoRss table and holds the SQL templates used on it, with # marking
 * where values go. Each row has two keys. The first, _id, is an auto-incremented primary key set
 * by the database. The second, id, is a plain integer column that the single-row query, update and
 * delete statements select on. Inserts list only id, name and imgurl, so the database fills _id
 * and dateCreation itself, while volumelName and volumelId have no column and live only on the
 * object.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.io.Serializable;
import java.util.Date;

public class Rss implements Serializable {
    private final static String TABLE_NAME = "wendaoRss";
    private final static String _ID = "_id";
    private final static String ID = "id";
    private final static String NAME = "name";
    private final static String IMGURL = "imgurl";
    private final static String DATE_CREATION = "dateCreation";
    /**
     * Set by the database on insert, so it follows insertion order. SQL_QUERY_ALL sorts on it
     * newest first. SQL_QUERY_ALL_AFTER_ID returns rows with a larger value, oldest first: after
     * _id 2 it returns 3, 4, 5.
     */
    private int _id;
    private int id;
    private String name;
    private String imgUrl;
    /**
     * Maps to a TIMESTAMP column that defaults to CURRENT_TIMESTAMP. Neither the insert nor the
     * update statement writes it, so the stored value is the time the row was inserted.
     */
    private Date dateCreation;
    
    private String volumelName;
    private String volumelId;
    
    /**
     * 创建rss表
     */
    public final static String SQL_WENDAO_RSS = "CREATE TABLE " + TABLE_NAME + " (" + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + ID + " INTEGER, " + NAME + " varchar(50)," + IMGURL
            + " varchar(255)," + DATE_CREATION + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";
    /**
     * 删除rss表
     */
    public final static String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * 查询id rss表数据
     */
    public final static String SQL_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE " + ID + "=#";
    /**
     * 查询所有rss表数据
     */
    public final static String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + _ID + " DESC";
    
    /**
     * 查询比某一个id更加新的信息数据
     */
    public final static String SQL_QUERY_ALL_AFTER_ID = "SELECT * FROM " + TABLE_NAME + " WHERE " + _ID + " >'#' ORDER BY "
            + _ID + " ASC";

    /**
     * 插入rss表数据
     */
    public final static String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + ID + "," + NAME + "," + IMGURL
            + ") VALUES ('#','#','#')";
    /**
     * 更新rss表数据
     */
    public final static String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET " + NAME + "='#'," + IMGURL + "='#' " + "WHERE "
            + ID + "=#";

    /**
     * 删除一个rss数据
     */
    public final static String SQL_DELETE = "DELETE FROM " + TABLE_NAME + " WHERE " + ID + "=#";

    /**
     * 清除rss表数据
     */
    public final static String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;

    /**
     * Returns a single value, the number of rows in the table.
     */
    public final static String SQL_QUERY_COUNT = "SELECT count(*) FROM " + TABLE_NAME;

    public Rss() {
       
    }

    /**
     * Leaves dateCreation and both volume fields null.
     */
    public Rss(int _id, int id, String name, String imgUrl) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.imgUrl = imgUrl;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(Date dateCreation) {
        this.dateCreation = dateCreation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVolumelName() {
        return volumelName;
    }

    public void setVolumelName(String volumelName) {
        this.volumelName = volumelName;
    }

    public String getVolumelId() {
        return volumelId;
    }

    public void setVolumelId(String volumelId) {
        this.volumelId = volumelId;
    }

    @Override
    public String toString() {
        // Includes every field; null fields print as null.
        return "Rss [_id=" + _id + ", dateCreation=" + dateCreation + ", id=" + id + ", imgUrl=" + imgUrl + ", name=" + name
                + ", volumelId=" + volumelId + ", volumelName=" + volumelName + "]";
    }
    

}
