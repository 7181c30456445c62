/*
 * Stores favourites in the wendaofavourite table, where id is a text key and _id is a separate
 * numeric column used for ordering. add checks with query and then inserts or updates, so saving
 * the same id twice rewrites the row. Only an insert writes datecreation, so an update keeps the
 * first save time. Every value goes into the SQL inside single quotes after quote doubles any
 * quote marks, and the # marks line up in order with the params list. Reads build Favourite
 * objects by column name.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.database.Cursor;
import android.util.Log;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.Favourite;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class FavouriteHandler implements IHandler<Favourite> {
	private static FavouriteHandler instance = new FavouriteHandler();
	private DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance()
			.getInstance(DBHelperImpl.class);

	private FavouriteHandler() {
	}

	public static FavouriteHandler getInstance() {
		if (instance == null) {
			instance = new FavouriteHandler();
		}
		return instance;
	}

	@Override
	public void add(Favourite obj) {
		if (this.dbHelper != null && obj != null) {
			Favourite favourite = query(obj);
			if (favourite == null) {
				List<String> params = new ArrayList<String>();
				params.add(quote(obj.getId()));
				params.add(quote(obj.getTitle()));
				params.add(quote(obj.getPaperName()));
				params.add(quote(obj.getFavouritePath()));
				params.add(quote(obj.getOriginPath()));
				params.add(quote(obj.getInternetpath()));
				params.add(quote(obj.getSummary()));
				// The creation time comes from Helpers.getAccurateFixFormatDate at insert time,
				// not from obj.
				params.add(quote(Helpers.getAccurateFixFormatDate()));
				params.add(quote(obj.getPlateId()));
				this.dbHelper
						.executeSQL(
								"INSERT INTO wendaofavourite (id,title,papername,favouritepath,originpath,internetpath,summary,datecreation,plateid) VALUES ('#','#','#','#','#','#','#','#','#')",
								params);
			} else {
				update(obj);
			}
		}
	}

	@Override
	public void batch(List<Favourite> addObjs, List<Favourite> updateObjs,
			List<Favourite> deleteObjs) {

	}

	@Override
	public void clear() {
		if (this.dbHelper != null)
			this.dbHelper.executeSQL("DELETE FROM wendaofavourite");
	}

	@Override
	public void delete(Favourite obj) {
		if (this.dbHelper != null && obj != null) {
			query(obj);
			List<String> params = new ArrayList<String>();
			// The delete matches on the text id only, so every row with that id is removed.
			params.add(quote(obj.getId() + ""));
			this.dbHelper.executeSQL("DELETE FROM wendaofavourite WHERE id='#'", params);
		}
	}
	
	public void deleteById(String id) {
		if (this.dbHelper != null && id != null) {
			List<String> params = new ArrayList<String>();
			params.add(quote(id));
			this.dbHelper.executeSQL("DELETE FROM wendaofavourite WHERE id='#'", params);
		}
	}

	@Override
	public Favourite query(Favourite obj) {
		Favourite favourite = null;
		if (this.dbHelper != null) {
			List<String> params = new ArrayList<String>();
			// getId() + "" turns a null id into the text null. Only the first matching row is
			// read; _id comes from the row, while id is taken from obj.
			params.add(quote(obj.getId() + ""));
			Cursor result = this.dbHelper
					.query("SELECT * FROM wendaofavourite WHERE id='#'", params);
			if (result != null) {
				if (result.getCount() == 0) {
					result.close();
				} else {
					result.moveToFirst();
					favourite = new Favourite(result.getInt(result.getColumnIndex("_id")), obj.getId(),result.getString(result.getColumnIndex("title")),
							result.getString(result.getColumnIndex("papername")),
							result.getString(result.getColumnIndex("favouritepath")),
							result.getString(result.getColumnIndex("originpath")),
							result.getString(result.getColumnIndex("internetpath")),
							result.getString(result.getColumnIndex("summary")),
							result.getString(result.getColumnIndex("datecreation")),
							result.getString(result.getColumnIndex("plateid")));
					result.close();
				}
			}
		}

		return favourite;
	}

	@Override
	public void update(Favourite obj) {
		if (this.dbHelper != null && obj != null) {
			List<String> params = new ArrayList<String>();
			params.add(quote(obj.getTitle()));
			params.add(quote(obj.getPaperName()));
			params.add(quote(obj.getFavouritePath()));
			params.add(quote(obj.getOriginPath()));
			params.add(quote(obj.getInternetpath()));
			params.add(quote(obj.getSummary()));
			params.add(quote(obj.getPlateId()));
			// The id is listed last to match the WHERE clause that follows the SET list.
			// datecreation is not in the SET list.
			params.add(quote(obj.getId() + ""));
			this.dbHelper
					.executeSQL(
							"UPDATE wendaofavourite SET title='#',papername='#',favouritepath='#',originpath='#',internetpath='#',"
									+ "summary='#',plateid='#' WHERE id='#'",
							params);
		}
	}

	@Override
	public List<Favourite> queryAll() {
		// Returns null without a DB helper, but an empty list when there are no favourites. Larger
		// _id values come first.
		List<Favourite> favourites = null;
		if (this.dbHelper == null)
			return null;
		favourites = new ArrayList<Favourite>();
		Cursor result = this.dbHelper.query("SELECT * FROM wendaofavourite ORDER BY _id DESC");
		while (result != null && result.moveToNext()) {
			//favourite表中_id排序DESC
			Favourite favourite = new Favourite(result.getInt(result.getColumnIndex("_id")),result.getString(result.getColumnIndex("id")),result.getString(result.getColumnIndex("title")),
						result.getString(result.getColumnIndex("papername")),result.getString(result.getColumnIndex("favouritepath")),
						result.getString(result.getColumnIndex("originpath")),result.getString(result.getColumnIndex("internetpath")),
						result.getString(result.getColumnIndex("summary")),result.getString(result.getColumnIndex("datecreation")),result.getString(result.getColumnIndex("plateid")));
			Log.i("favourite", "存在的： " + favourite);
			favourites.add(favourite);
		}
		
		result.close();
		// getCount runs a separate count(*) query just for this log line.
		Log.i("favourite", "条数： " + getCount());
		return favourites;
	}
	
	//获取当前记录(_id为参数)之后的所有记录(_id)
		public List<Favourite> queryFavouriteAfter_id(int _id) {
			List<Favourite> favourites = null;
			if (this.dbHelper == null)
				return null;
			List<String> params = new ArrayList<String>();
			params.add(_id + "");		
			
			favourites = new ArrayList<Favourite>();
			Cursor result = this.dbHelper.query("SELECT * FROM wendaofavourite WHERE _id >'#' ORDER BY _id ASC", params);
			while (result != null && result.moveToNext()) {
				Favourite favourite = new Favourite(result.getInt(result.getColumnIndex("_id")),result.getString(result.getColumnIndex("id")),result.getString(result.getColumnIndex("title")),
							result.getString(result.getColumnIndex("papername")),result.getString(result.getColumnIndex("favouritepath")),
							result.getString(result.getColumnIndex("originpath")),result.getString(result.getColumnIndex("internetpath")),
							result.getString(result.getColumnIndex("summary")),result.getString(result.getColumnIndex("datecreation")),result.getString(result.getColumnIndex("plateid")));
				Log.i("favourite", "后面存在的： " + favourite);
				favourites.add(favourite);
			}
			
			result.close();
			return favourites;
		}
	
	
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Reads the single count(*) value from the first column. Returns 0 when there is no DB helper.
	 */
	public int getCount() {
		int i = 0;
		Cursor result;
		if (this.dbHelper == null)
			return i;
		result = this.dbHelper.query("SELECT count(*) FROM wendaofavourite");
		if (result != null) {
			result.moveToFirst();
			i = result.getInt(0);
			result.close();
		}
		return i;
	}

}
