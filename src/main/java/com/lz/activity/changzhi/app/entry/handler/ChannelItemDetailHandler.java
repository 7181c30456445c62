/*
 * Stores full news article details in the newschannelnewsdetail table, where each row is keyed by
 * the pair (id, channelid). Writers call update: it checks the pair with queryByChannelIdIn and
 * then rewrites that row, or falls back to add, which always inserts. queryByChannelId reads one
 * stored article back into a NewsChannelNewsDetail. clear trims the table so that only the 1000
 * rows with the largest id_tab remain.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.content.ContentValues;
import android.database.Cursor;

import com.lz.activity.changzhi.app.service.NewsChannelNewsDetail;
import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.List;

public class ChannelItemDetailHandler implements IHandler<NewsChannelNewsDetail> {

    private DBHelper dbHelper;
    /**
     * Eager singleton, so the DBHelper lookup runs at class load.
     */
    private static ChannelItemDetailHandler instance = new ChannelItemDetailHandler();
    /**
     * Table shared by every query here. The id_tab column used in clear is not among the columns
     * written by add.
     */
    private String TABLE_NAME = "newschannelnewsdetail";

    private ChannelItemDetailHandler() {
        dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
    }

    public static ChannelItemDetailHandler getInstance() {
        return instance;
    }

    @Override
    public void add(NewsChannelNewsDetail obj) {
        // No existence check is made here. update is the method that chooses between updating and
        // inserting.
        if (dbHelper != null && obj != null) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("id", obj.id);
            contentvalues.put("channelid", obj.channelId);
            contentvalues.put("title", obj.title);
            // The object's channeName field is stored in the channelName column.
            contentvalues.put("channelName", obj.channeName);

            contentvalues.put("source", obj.source);
            contentvalues.put("thumbnailName", obj.thumbnailName);
            contentvalues.put("thumbnailAddress", obj.thumbnailAddress);

            contentvalues.put("contentAbstract", obj.contentAbstract);
            contentvalues.put("content", obj.content);

            contentvalues.put("date", obj.date);
            // Uses SQLiteDatabase.insert with a null nullColumnHack, so a failed insert returns -1
            // and does not throw.
            dbHelper.getDatabaseSystem().insert(TABLE_NAME, null, contentvalues);
        }
    }

    @Override
    public void delete(NewsChannelNewsDetail obj) {

    }

    @Override
    public void update(NewsChannelNewsDetail obj) {
        if (dbHelper != null) {
            if (obj != null) {
                // dbHelper was checked just above, so this returns a real Boolean, not null, when
                // it is unboxed.
                if (queryByChannelIdIn(obj.id, obj.channelId)) {
                    ContentValues contentvalues = new ContentValues();
                    contentvalues.put("id", obj.id);
                    contentvalues.put("channelid", obj.channelId);
                    contentvalues.put("title", obj.title);
                    contentvalues.put("channelName", obj.channeName);
                    contentvalues.put("source", obj.source);
                    contentvalues.put("thumbnailName", obj.thumbnailName);
                    contentvalues.put("thumbnailAddress", obj.thumbnailAddress);
                    contentvalues.put("contentAbstract", obj.contentAbstract);
                    contentvalues.put("content", obj.content);
                    contentvalues.put("date", obj.date);
                    // Both keys are bound, so only this article in this channel is rewritten. The
                    // same article id under another channel is left alone.
                    dbHelper.getDatabaseSystem().update(TABLE_NAME, contentvalues, "id =? and channelid =?",
                            new String[]{String.valueOf(obj.id), String.valueOf(obj.channelId)});
                } else {
                    // The pair is not stored yet, so a new row is inserted.
                    add(obj);
                }
            }
        }
    }

    @Override
    public NewsChannelNewsDetail query(NewsChannelNewsDetail obj) {
        return null;
    }

    public NewsChannelNewsDetail queryByChannelId(String id, String channelId) {
        if (dbHelper == null)
            return null;
        // String.valueOf on a null id or channelId gives the text "null", which is then matched
        // literally.
        Cursor cursor = dbHelper.getDatabaseSystem().query(TABLE_NAME,
                new String[]{"id", "channelid", "title", "channelName", "source", "thumbnailName", "thumbnailAddress", "contentAbstract",
                        "content", "date"}, "id =? and channelid =?",
                new String[]{String.valueOf(id), String.valueOf(channelId)}, null, null, null);
        NewsChannelNewsDetail rtNewsChannel = null;
        if (cursor != null) {
            // Walks every match, so if more than one row has the pair, the last row's values are
            // returned. With no match, the result stays null.
            while (cursor.moveToNext()) {
                rtNewsChannel = new NewsChannelNewsDetail();
                rtNewsChannel.id = cursor.getString(0);
                rtNewsChannel.channelId = cursor.getString(1);
                rtNewsChannel.title = cursor.getString(2);
                rtNewsChannel.channeName = cursor.getString(3);
                rtNewsChannel.source = cursor.getString(4);
                rtNewsChannel.thumbnailName = cursor.getString(5);
                rtNewsChannel.thumbnailAddress = cursor.getString(6);
                rtNewsChannel.contentAbstract = cursor.getString(7);
                rtNewsChannel.content = cursor.getString(8);
                rtNewsChannel.date = cursor.getString(9);
            }
            cursor.close();
        }
        return rtNewsChannel;
    }

    public Boolean queryByChannelIdIn(String id, String channelId) {
        if (dbHelper == null)
            return null;
        Cursor cursor = dbHelper.getDatabaseSystem().query(TABLE_NAME, new String[]{"id"}, "id =? and channelid =?",
                new String[]{String.valueOf(id), String.valueOf(channelId)}, null, null, null);
        // moveToFirst is true only when at least one row has this (id, channelid) pair.
        Boolean hasIn = cursor.moveToFirst();
        cursor.close();
        return hasIn;
    }

    @Override
    public List<NewsChannelNewsDetail> queryAll() {
        return null;
    }

    @Override
    public void clear() {
        // The inner select sorts by id_tab descending, uses the row count as its LIMIT and skips
        // the first 1000 rows with OFFSET. With 1200 rows, the 200 with the smallest id_tab are
        // deleted; with 1000 or fewer, nothing is deleted.
        if (dbHelper != null)
            dbHelper.executeSQL("DELETE FROM " + TABLE_NAME + " where id_tab in (select id_tab from " + TABLE_NAME
                    + "  order by id_tab desc  limit (select count(id_tab)  from " + TABLE_NAME + " )  offset 1000 ");
    }

    @Override
    public void batch(List<NewsChannelNewsDetail> addObjs, List<NewsChannelNewsDetail> updateObjs, List<NewsChannelNewsDetail> deleteObjs) {


    }

}
