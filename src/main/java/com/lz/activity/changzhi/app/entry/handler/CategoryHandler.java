/*
 * Caches news categories, each an id with a name, in the wendaoCategory table, using the same
 * upsert scheme as the area cache. add uses query to find the stored name for the id and inserts
 * the row, or calls update when the name differs. queryAll returns every category with the highest
 * id first, or null when the table is empty.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.Category;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻分类缓存
 *
 */
public class CategoryHandler implements IHandler<Category> {

	/**
	 * Looked up once in the constructor, and null disables most methods.
	 */
	private DBHelper dbHelper;

	/**
	 * Eager singleton created at class load.
	 */
	private static CategoryHandler instance = new CategoryHandler();

	private CategoryHandler() {
		dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);

	}

	public static CategoryHandler getInstance() {
		return instance;
	}

	@Override
	public void add(Category obj) {
		if (dbHelper != null) {
			if (obj != null) {
				// A null result means the id is not cached yet, so the row is inserted.
				Category in = query(obj);
				if (in == null) {
					dbHelper.getDatabaseSystem().execSQL("INSERT INTO wendaoCategory (id,name) VALUES (?,?)",
							new Object[]{obj.getId(), obj.getName()});
				} else if (!obj.getName().equals(in.getName())) {
					// Rewrites only the name; the id is the key and is never changed.
					update(obj);
				}
			}
		}
	}

	@Override
	public void delete(Category obj) {
		if (dbHelper != null) {
			if (obj != null) {
				List<String> params = new ArrayList<String>();
				params.add(obj.getId() + "");
				dbHelper.executeSQL("DELETE FROM wendaoCategory WHERE id=#", params);
			}
		}
	}

	@Override
	public void update(Category obj) {
		// Has no null checks of its own, so it needs a non-null helper and obj. add calls it only
		// after both have been checked.
		dbHelper.getDatabaseSystem().execSQL("UPDATE wendaoCategory SET name=? WHERE id=?",
				new Object[]{obj.getName(), obj.getId()});
	}

	@Override
	public Category query(Category obj) {
		Category result = null;
		if (dbHelper != null) {
			List<String> params = new ArrayList<String>();
			// obj must not be null, because its id is read before any check.
			params.add(obj.getId() + "");
			Cursor temp = dbHelper.query("SELECT name FROM wendaoCategory WHERE id=#", params);
			if (temp != null)
				if (temp.getCount() == 0) {
					temp.close();
				} else {
					temp.moveToFirst();
					// The id comes from the argument because only name is selected.
					result = new Category(obj.getId(), temp.getString(0));
					temp.close();
				}
		}
		return result;
	}

	@Override
	public List<Category> queryAll() {
		List<Category> result = null;
		if (dbHelper != null) {
			// Sorted by id descending, so the first element has the highest id. Columns 0 and 1
			// are read as id and name.
			Cursor temp = dbHelper.query("SELECT * FROM wendaoCategory order by id desc");
			if (temp != null)
				if (temp.getCount() == 0)
					temp.close();
				else {
					result = new ArrayList<Category>();
					for (int i = 0; i < temp.getCount(); i++) {
						temp.moveToPosition(i);
						Category area = new Category(temp.getInt(0), temp.getString(1));
						result.add(area);
					}
					temp.close();
				}
		}
		return result;
	}

	@Override
	public void clear() {
		// Deletes every category row.
		if (dbHelper != null)
			dbHelper.executeSQL("DELETE FROM wendaoCategory");
	}

	@Override
	public void batch(List<Category> addObjs, List<Category> updateObjs, List<Category> deleteObjs) {

	}

}
