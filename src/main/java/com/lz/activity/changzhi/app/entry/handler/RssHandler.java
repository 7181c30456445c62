/*
 * Keeps subscribed Rss entries in the wendaoRss table through one shared DBHelper that
 * InstanceFactory supplies. add looks up the entry by its external id with query, then either
 * inserts a new row or hands off to update. The list queries build Rss objects from cursor rows.
 * queryAllByPaper instead joins with wendaoPaper and takes the name and image from the paper row.
 * Most methods do nothing, or return null or 0, when the helper is null.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.database.Cursor;
import android.util.Log;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.Rss;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class RssHandler implements IHandler<Rss> {

	/**
	 * Created eagerly when the class loads, so getInstance's creation branch runs only if this
	 * field has somehow become null.
	 */
	private static RssHandler instance = new RssHandler();
	/**
	 * Looked up once per handler; the dbHelper null checks in the methods guard against this
	 * lookup giving null.
	 */
	private DBHelper dbHelper = (DBHelper)InstanceFactory
			.getInstance().getInstance(DBHelperImpl.class);
	
	private RssHandler(){};
	
	public static RssHandler getInstance() {
		if(instance != null){
			return instance;
		} else{
			instance = new RssHandler();
			return instance;
		}
	}

	@Override
	public void add(Rss obj) {
		if(dbHelper != null && obj != null){
			// Existence is decided by the external id, not the _id row key, so adding the same id
			// twice turns the second call into an update.
			Rss rss = query(obj);
			if(rss == null){
				List<String> params = new ArrayList<String>();
				// Values are listed in the order of the '#' markers in the SQL: id, name, imgurl.
				params.add(obj.getId() + "");
				params.add(obj.getName());
				params.add(obj.getImgUrl());
				dbHelper.executeSQL("INSERT INTO wendaoRss (id,name,imgurl) VALUES ('#','#','#')" ,params);
			}else{
				update(obj);
			}
		}
	}

	@Override
	public void update(Rss obj) {
		if(dbHelper != null && obj != null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getName());
			params.add(obj.getImgUrl());
			// id goes last because it fills the WHERE marker, which follows the two SET markers.
			params.add(obj.getId() + "");
			dbHelper.executeSQL("UPDATE wendaoRss SET name='#',imgurl='#' WHERE id=#", params);
		}
	}

	@Override
	public void delete(Rss obj) {
		if(dbHelper != null && obj != null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getId() + "");
			dbHelper.executeSQL("DELETE FROM wendaoRss WHERE id=#",params);
		}
	}

	@Override
	public Rss query(Rss obj) {
		Rss rss = null;
		Cursor cursor = null;
		if(dbHelper != null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getId() + "");
			// Only the first matching row is read, even if several rows share the id.
			cursor = dbHelper.query("SELECT * FROM wendaoRss WHERE id=#", params);
			if(cursor != null){
				if(cursor.getCount() == 0){
					cursor.close();
					cursor = null;
				}else{
					cursor.moveToFirst();
					// Builds the result from the row's _id, the argument's id, and the stored name
					// and imgurl.
					rss = new Rss(cursor.getInt(cursor.getColumnIndex("_id")), obj.getId(),
							cursor.getString(cursor.getColumnIndex("name")),
							cursor.getString(cursor.getColumnIndex("imgurl")));
					cursor.close();
					cursor = null ;
					return rss;
				}
			}
		}
		// Null when the helper is missing or no row has this id.
		return rss;
	}

	@Override
	public void clear() {
		if(dbHelper != null){
			dbHelper.executeSQL("DELETE FROM wendaoRss");
		}
	}

	@Override
	public void batch(List<Rss> addObjs, List<Rss> updateObjs,
			List<Rss> deleteObjs) {
	
	}

	@Override
	public List<Rss> queryAll() {
		if(dbHelper == null)
			return null;
		List<Rss> list = new ArrayList<Rss>();
		// Sorted by _id descending, so the most recently inserted row comes first in the list.
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoRss ORDER BY _id DESC");
		while(cursor != null && cursor.moveToNext()){
			Rss  rss = new Rss();
			rss.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			rss.setId(cursor.getInt(cursor.getColumnIndex("id")));
			rss.setName(cursor.getString(cursor.getColumnIndex("name")));
			rss.setImgUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
			list.add(rss);
		}
		cursor.close();
		cursor = null;
		return list;
	}
	
	/**
	 * Returns rows with an _id greater than the given one, oldest first; for example, with stored
	 * _id 1 to 5 and an argument of 3, it yields rows 4 and 5 in that order.
	 */
	public List<Rss> queryRssAfter_id(int _id){
		if(dbHelper == null)
			return null;
		List<String> params = new ArrayList<String>();
		params.add(_id + "");
		List<Rss> list = new ArrayList<Rss>();
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoRss WHERE _id >'#' ORDER BY _id ASC",params);
		while(cursor != null && cursor.moveToNext()){
			Rss  rss = new Rss();
			rss.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			rss.setId(cursor.getInt(cursor.getColumnIndex("id")));
			rss.setName(cursor.getString(cursor.getColumnIndex("name")));
			rss.setImgUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
			Log.i("rss",  "后面存在的： " + rss);
			list.add(rss);
		}
		cursor.close();
		cursor = null;
		return list;
	}
	
	public List<Rss> queryAllByPaper(){
		StringBuilder sb = new StringBuilder();
		// Columns are read by position below, so this select order (_id, id, name, imgPath,
		// versionId, versionName) must stay in step with the getInt and getString indices.
		sb.append("select r._id,r.id,p.name,p.imgPath,p.versionId,p.versionName ");
		sb.append("from wendaoRss r,wendaoPaper p " );
		// An inner join, so an Rss row with no wendaoPaper row of the same id is left out of the
		// result.
		sb.append( "where r.id = p.id " );
		sb.append( "order by r._id desc" );
		String sql = sb.toString();
		Log.i("rss", "sql: " +  sql);
		List<Rss> list = new ArrayList<Rss>();
		Cursor cursor = dbHelper.query(sql);
		while(cursor != null && cursor.moveToNext()){
			Rss  rss = new Rss();
			rss.set_id(cursor.getInt(0));
			rss.setId(cursor.getInt(1));
			// The name and image path come from the paper row, and versionId and versionName fill
			// the volume fields.
			rss.setName(cursor.getString(2));
			rss.setImgUrl(cursor.getString(3));
			rss.setVolumelId(cursor.getString(4));
			rss.setVolumelName(cursor.getString(5));
			list.add(rss);
		}
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		return list;
	}


	/**
	 * Returns 0 without a helper; otherwise returns the single count(*) value from the first row.
	 */
	public int getCount() {
		if(dbHelper == null)
			return 0;
		Cursor cursor = dbHelper.query("SELECT count(*) FROM wendaoRss");
		int i = 0;
		if(cursor != null){
			cursor.moveToFirst();
			i = cursor.getInt(0);
			cursor.close();
			cursor = null;
		}
		return i;
	}

}
