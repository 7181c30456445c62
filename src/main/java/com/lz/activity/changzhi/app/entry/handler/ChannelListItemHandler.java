/*
 * Caches the news list items of each channel in the wendaoNewsChannelList table. add is an upsert:
 * queryIn looks for a row with the same id and channnelId and, if one exists, rewrites it through
 * that row's key_id; otherwise a new row is inserted together with its id. The read methods filter
 * one channel's rows, covering regular items, ads, topic items whose linkTo is "0", and paged
 * items older than a given publishTime. All of them use one sort order and a row limit, then pass
 * the cursor to queryResult. queryResult turns the rows into a map that holds the item list and
 * the ad list. isTop and isAds are stored as the text "true" or "false", and the filters compare
 * against that text.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.content.ContentValues;
import android.database.Cursor;

import com.lz.activity.changzhi.app.service.NewsChannelNews;
import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻频道数据
 */
public class ChannelListItemHandler implements IHandler<NewsChannelNews> {

    private DBHelper dbHelper;

    /**
     * Eager singleton. Because the field is set at class load, getInstance returns this object.
     */
    private static ChannelListItemHandler instance = new ChannelListItemHandler();
    /**
     * Formatted once when the class loads with the pattern yyyy-MM-dd HH:mm:ss, and not refreshed
     * afterwards.
     */
    private static String updateTimeNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    /**
     * Page size for list queries, passed to SQLite as the limit string "20".
     */
    private static final int QUERY_DEFAULT_NUM = 20;
    private String TABLE_NAME = "wendaoNewsChannelList";

    private ChannelListItemHandler() {
        dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
    }

    public static ChannelListItemHandler getInstance() {
        if (instance == null) {
            synchronized (instance) {
                instance = new ChannelListItemHandler();
            }
        }
        return instance;
    }

    @Override
    public void add(NewsChannelNews obj) {
        if (dbHelper != null && obj != null) {
            ContentValues contentvalues = new ContentValues();
            // The column is spelled channnelId, with three n's, and every query below must use
            // that spelling.
            contentvalues.put("channnelId", obj.channelId);
            contentvalues.put("title", obj.title);
            contentvalues.put("publishTime", obj.publishTime);
            contentvalues.put("linkTo", obj.linkTo);

            contentvalues.put("channeName", obj.channeName);
            contentvalues.put("source", obj.source);
            contentvalues.put("topPictureName", obj.topPictureName);
            contentvalues.put("topPictureAddress", obj.topPictureAddress);
            contentvalues.put("thumbnailName", obj.thumbnailName);
            contentvalues.put("thumbnailAddress", obj.thumbnailAddress);
            contentvalues.put("contentAbstract", obj.contentAbstract);
            contentvalues.put("content", obj.content);

            contentvalues.put("status", obj.status);
            contentvalues.put("sequence_no", obj.sequence_no);
            // Booleans are stored as the text "true" or "false". The isAds='true' and
            // isTop='false' filters and Boolean.parseBoolean on reads depend on this exact text.
            contentvalues.put("isTop", Boolean.toString(obj.isTop));
            contentvalues.put("isAds", Boolean.toString(obj.isAds));

            // Looks for an existing row with this id and channel. Its key_id identifies the row to
            // overwrite.
            NewsChannelNews in = queryIn(obj);
            if (in != null) {
                // The update targets the row's numeric key_id, and id is not in the values, so the
                // stored id stays as it was.
                dbHelper.getDatabaseSystem().update(TABLE_NAME, contentvalues, "key_id=" + in.key_id, null);
            } else {
                // id is added only for a new row, because an existing row already matches it.
                contentvalues.put("id", obj.id);
                dbHelper.getDatabaseSystem().insert(TABLE_NAME, null, contentvalues);
            }

        }
    }

    @Override
    public void delete(NewsChannelNews obj) {

    }

    @Override
    public void update(NewsChannelNews obj) {
    }


    @Override
    public NewsChannelNews query(NewsChannelNews obj) {
        return null;
    }

    public NewsChannelNews queryIn(NewsChannelNews obj) {
        if (dbHelper == null)
            return null;
        // SELECT * is used so that key_id, which queryResult never reads, is available through
        // getColumnIndex.
        String sqlSub = "select * FROM " + TABLE_NAME + "  where id=? and channnelId=?";

        Cursor cursor = dbHelper.getDatabaseSystem().rawQuery(sqlSub,
                new String[]{String.valueOf(obj.id), String.valueOf(obj.channelId)});
        NewsChannelNews rtNewsChannel = null;
        // Only the first matching row is used; with no match, the method returns null.
        Boolean isRusult = cursor.moveToFirst();
        if (isRusult) {
            rtNewsChannel = new NewsChannelNews();
            int id_Position = cursor.getColumnIndex("id");
            int key_id_Position = cursor.getColumnIndex("key_id");
            int channelId_Position = cursor.getColumnIndex("channnelId");
            int title_Position = cursor.getColumnIndex("title");
            int channeName_Position = cursor.getColumnIndex("channeName");
            int source_Position = cursor.getColumnIndex("source");
            int topPictureName_Position = cursor.getColumnIndex("topPictureName");
            int topPictureAddress_Position = cursor.getColumnIndex("topPictureAddress");
            int thumbnailName_Position = cursor.getColumnIndex("thumbnailName");
            int thumbnailAddress_Position = cursor.getColumnIndex("thumbnailAddress");
            int contentAbstract_Position = cursor.getColumnIndex("contentAbstract");
            int isTop_Position = cursor.getColumnIndex("isTop");
            int linkTo_Position = cursor.getColumnIndex("linkTo");
            int isAds_Position = cursor.getColumnIndex("isAds");
            int content_Position = cursor.getColumnIndex("content");
            int publishTime_Position = cursor.getColumnIndex("publishTime");

            rtNewsChannel.id = cursor.getString(id_Position);
            // Only this method fills key_id. Items built by queryResult do not carry it.
            rtNewsChannel.key_id = cursor.getLong(key_id_Position);
            rtNewsChannel.channelId = cursor.getString(channelId_Position);
            rtNewsChannel.title = cursor.getString(title_Position);
            rtNewsChannel.channeName = cursor.getString(channeName_Position);
            rtNewsChannel.source = cursor.getString(source_Position);
            rtNewsChannel.topPictureName = cursor.getString(topPictureName_Position);
            rtNewsChannel.topPictureAddress = cursor.getString(topPictureAddress_Position);
            rtNewsChannel.thumbnailName = cursor.getString(thumbnailName_Position);
            rtNewsChannel.thumbnailAddress = cursor.getString(thumbnailAddress_Position);
            rtNewsChannel.contentAbstract = cursor.getString(contentAbstract_Position);
            // parseBoolean gives true only for the text "true" in any letter case, and false for
            // anything else, including null.
            rtNewsChannel.isTop = Boolean.parseBoolean(cursor.getString(isTop_Position));
            rtNewsChannel.linkTo = cursor.getString(linkTo_Position);
            rtNewsChannel.isAds = Boolean.parseBoolean(cursor.getString(isAds_Position));
            rtNewsChannel.content = cursor.getString(content_Position);
            rtNewsChannel.publishTime = cursor.getString(publishTime_Position);
        }
        cursor.close();
        return rtNewsChannel;
    }

    /**
     * Deletes every cached item of one channel, for example before a fresh list for that channel
     * is stored.
     */
    public void clear(String channelId) {
        if (dbHelper != null) {
            String deleteSql = "DELETE FROM " + TABLE_NAME + " where channnelId=? ";
            dbHelper.getDatabaseSystem().execSQL(deleteSql, new Object[]{String.valueOf(channelId)});
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void batch(List<NewsChannelNews> addObjs, List<NewsChannelNews> updateObjs, List<NewsChannelNews> deleteObjs) {


    }

    /**
     * 通过频道id查询新闻item（不含广告）
     * @param channelId
     * @return Map<String , Object>
     */
    public Map<String, Object> queryListByChannelId(String channelId) {
        if (dbHelper == null)
            return null;
        // Passing null for the columns returns all of them. Top items come first, then higher
        // sequence_no, then newer publishTime, with id as the final tie-breaker, and at most 20
        // rows.
        Cursor cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null, "channnelId =? and isAds='false'",
                new String[]{String.valueOf(channelId)}, null,
                null, " isTop Desc,sequence_no DESC,publishTime DESC,id", QUERY_DEFAULT_NUM + "");
        return queryResult(cursor);
    }

    /**
     * 查询广告接口
     * @param channelId
     * @return
     */
    public Map<String, Object> queryAdsByChannelId(String channelId) {
        if (dbHelper == null)
            return null;
        // Only ad rows are returned, at most 4, which matches the cap of 4 that queryResult puts
        // on its ad list.
        Cursor cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null, "channnelId =? and isAds='true'",
                new String[]{String.valueOf(channelId)},
                null, null, " isTop Desc,sequence_no DESC,publishTime DESC,id", 4 + "");
        return queryResult(cursor);
    }

    public Map<String, Object> queryListByChannelIdMore(String channelId, String publicTime, String id) {
        if (dbHelper == null)
            return null;
        // Paging: pass the publishTime and id of the last item shown to get up to 20 more non-top
        // items published at or before it, with that one item left out.
        Cursor cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null,
                "channnelId =? and publishTime <=? and id<>? and isTop='false'",
                new String[]{channelId, publicTime, id}, null, null, " isTop Desc,sequence_no DESC,publishTime DESC,id",
                QUERY_DEFAULT_NUM + "");
        return queryResult(cursor);
    }
    public Map<String, Object> queryListTopicByChannelIdMore(String channelId, String publicTime, String id) {
        if (dbHelper == null)
            return null;
        // The same paging, limited to topic items whose linkTo is "0".
        Cursor cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null,
                "channnelId =? and publishTime <=? and id<>? and isTop='false' and linkTo=?",
                new String[]{channelId, publicTime, id, "0"}, null, null, " isTop Desc,sequence_no DESC,publishTime DESC,id",
                QUERY_DEFAULT_NUM + "");
        return queryResult(cursor);
    }
    /**
     * 查询频道的Topic item
     * @param channelId
      * @return
     */
    public Map<String, Object> queryListTopicByChannelId(String channelId) {
        if (dbHelper == null)
            return null;
        // Topic items have linkTo "0". Unlike queryListByChannelId, top items and ads are not
        // filtered out here.
        Cursor cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null,
                "channnelId =? and linkTo=?",
                new String[]{channelId, "0"}, null, null, " isTop Desc,sequence_no DESC,publishTime DESC,id",
                QUERY_DEFAULT_NUM + "");
        return queryResult(cursor);
    }

    /**
     * 处理查询结果
     * @param cursor
     * @return
     */
    Map<String, Object> queryResult(Cursor cursor) {
        // A key is added only when its list has content, so callers get an empty map when the
        // cursor is null or has no rows.
        Map<String, Object> datas = new HashMap<String, Object>();
        ArrayList<NewsChannelNews> newsChannelTitles = new ArrayList<NewsChannelNews>();
        // Stays null until the first ad row is read, so the _Top key is left out when no ads were
        // read.
        ArrayList<NewsChannelNews> newsTopSet = null;
        if (cursor != null) {
            NewsChannelNews tempNewsChannel = null;
            while (cursor.moveToNext()) {
                tempNewsChannel = new NewsChannelNews();
                // Column indexes are looked up by name on every row, so the code does not depend
                // on the table's column order.
                int id_Position = cursor.getColumnIndex("id");
                int channelId_Position = cursor.getColumnIndex("channnelId");
                int title_Position = cursor.getColumnIndex("title");
                int channeName_Position = cursor.getColumnIndex("channeName");
                int source_Position = cursor.getColumnIndex("source");
                int topPictureName_Position = cursor.getColumnIndex("topPictureName");
                int topPictureAddress_Position = cursor.getColumnIndex("topPictureAddress");
                int thumbnailName_Position = cursor.getColumnIndex("thumbnailName");
                int thumbnailAddress_Position = cursor.getColumnIndex("thumbnailAddress");
                int contentAbstract_Position = cursor.getColumnIndex("contentAbstract");
                int isTop_Position = cursor.getColumnIndex("isTop");
                int linkTo_Position = cursor.getColumnIndex("linkTo");
                int isAds_Position = cursor.getColumnIndex("isAds");
                int content_Position = cursor.getColumnIndex("content");
                int publishTime_Position = cursor.getColumnIndex("publishTime");

                tempNewsChannel.id = cursor.getString(id_Position);
                tempNewsChannel.channelId = cursor.getString(channelId_Position);
                tempNewsChannel.title = cursor.getString(title_Position);
                tempNewsChannel.channeName = cursor.getString(channeName_Position);
                tempNewsChannel.source = cursor.getString(source_Position);
                tempNewsChannel.topPictureName = cursor.getString(topPictureName_Position);
                tempNewsChannel.topPictureAddress = cursor.getString(topPictureAddress_Position);
                tempNewsChannel.thumbnailName = cursor.getString(thumbnailName_Position);
                tempNewsChannel.thumbnailAddress = cursor.getString(thumbnailAddress_Position);
                tempNewsChannel.contentAbstract = cursor.getString(contentAbstract_Position);
                tempNewsChannel.isTop = Boolean.parseBoolean(cursor.getString(isTop_Position));
                tempNewsChannel.linkTo = cursor.getString(linkTo_Position);
                tempNewsChannel.isAds = Boolean.parseBoolean(cursor.getString(isAds_Position));
                tempNewsChannel.content = cursor.getString(content_Position);
                tempNewsChannel.publishTime = cursor.getString(publishTime_Position);
                // Ads fill the ad list up to 4 entries. An ad that is also marked top goes into
                // the main list as well. For example, rows [top ad, ad, news] give the ad list
                // [top ad, ad] and the main list [top ad, news].
                if (tempNewsChannel.isAds) {
                    if (newsTopSet == null) {
                        newsTopSet = new ArrayList<NewsChannelNews>();
                    }
                    if (newsTopSet.size() < 4) {
                        newsTopSet.add(tempNewsChannel);
                    }
                    if (tempNewsChannel.isTop) {
                        newsChannelTitles.add(tempNewsChannel);
                    }
                } else {
                    // Every non-ad row goes into the main list in the cursor's sort order.
                    newsChannelTitles.add(tempNewsChannel);
                }
            }
            cursor.close();
        }
        // The main list is never null, so its size alone decides whether the newChannelNewsSet key
        // is present.
        if (newsChannelTitles != null && newsChannelTitles.size() > 0) {
            datas.put("newChannelNewsSet", newsChannelTitles);
        }
        // Non-null means at least one ad row was read, so this list always holds between 1 and 4
        // items.
        if (newsTopSet != null) {
            datas.put("newChannelNewsSet_Top", newsTopSet);
        }
        return datas;
    }

    @Override
    public List<NewsChannelNews> queryAll() {
        return null;
    }

}
