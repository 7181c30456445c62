/*
 * Keeps topics in the wendaoTopic table keyed by id, using a DBHelper resolved once in the private
 * constructor. add calls query to check for an existing row. If none is found, add inserts one; if
 * one is found, add calls update only when the stored name or logoPath differs. query reads the
 * name and logoPath of the first row that matches the id.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.Topic;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @描述 : 话题Handler.
 */

public class TopicHandler implements IHandler<Topic> {

	private static TopicHandler instance = new TopicHandler();
	private DBHelper dbHelper = null;

	/**
	 * Runs once, when the static instance is created, so every caller shares this one helper.
	 */
	private TopicHandler() {
		dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(
				DBHelperImpl.class);
	}

	public static TopicHandler getInstance() {
		return instance;
	}

	@Override
	public void add(Topic obj) {
		if (dbHelper != null && obj != null) {
			Topic topic = query(obj);
			if (topic == null) {
				List<String> params = new ArrayList<String>();
				params.add(obj.getId() + "");
				params.add(obj.getName());
				params.add(obj.getLogoPath());
				// The id marker has no quotes, while the name and logoPath markers are quoted as
				// text.
				String sql = "INSERT INTO wendaoTopic (id,name,logoPath) VALUES (#,'#','#')";
				dbHelper.executeSQL(sql, params);
			} else {
				// Skips the write when the stored values already match; obj's name and logoPath
				// must be non-null here, or equals throws.
				if (!obj.getName().equals(topic.getName())
						|| !obj.getLogoPath().equals(topic.getLogoPath())) {
					update(obj);
				}
			}
		}
	}

	@Override
	public void delete(Topic obj) {
		if (dbHelper != null && obj != null) {
			List<String> params = new ArrayList<String>();
			params.add(obj.getId() + "");
			String sql = "DELETE FROM wendaoTopic WHERE id=#";
			dbHelper.executeSQL(sql, params);

		}

	}

	@Override
	public void update(Topic obj) {
		// No null checks here, so callers must pass a non-null obj and the helper must be set, as
		// add ensures before calling.
		List<String> params = new ArrayList<String>();
		params.add(obj.getName());
		params.add(obj.getLogoPath());
		params.add(obj.getId() + "");
		String sql = "UPDATE wendaoTopic SET name='#',logoPath='#' WHERE id=#";
		dbHelper.executeSQL(sql, params);

	}

	@Override
	public Topic query(Topic obj) {
		Topic relationSign = null;
		Cursor cursor = null;
		if (dbHelper != null) {
			List<String> params = new ArrayList<String>();
			params.add(obj.getId() + "");
			// Only two columns are selected, so indices 0 and 1 below map to name and logoPath.
			String sql = "SELECT name,logoPath FROM wendaoTopic WHERE id=#";
			cursor = dbHelper.query(sql, params);

		}
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
				cursor = null;
			} else {
				cursor.moveToFirst();
				// The id is taken from the argument because it is not among the selected columns.
				relationSign = new Topic(obj.getId(), cursor.getString(0),
						cursor.getString(1));
				cursor.close();
				cursor = null;
			}
		}
		return relationSign;
	}

	@Override
	public void clear() {
		if (dbHelper != null) {
			String sql = "DELETE FROM wendaoTopic";
			dbHelper.executeSQL(sql);
		}

	}

	@Override
	public void batch(List<Topic> addObjs, List<Topic> updateObjs,
			List<Topic> deleteObjs) {
	}

	@Override
	public List<Topic> queryAll() {
		return null;
	}
}
