/*
 * Keeps the rows of the wendaoSettings table as a key-to-value map, loaded from the database on
 * first use. initSettings writes every built-in default into that table. getSettings and
 * getAllSettings read through the cached map, and defaultUser reads the stored default user from
 * the cache only.
 */
package com.lz.activity.changzhi.core.service.setting;

import android.database.Cursor;

import com.lz.activity.changzhi.core.db.bean.User;
import com.lz.activity.changzhi.core.service.AbstractService;
import com.lz.activity.changzhi.core.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 设置服务
 * 
 * 
 */
public class SettingService extends AbstractService {

	public SettingService(ServiceManager manager) {
		super(manager);

	}

	/** 对应setting表 */
	private HashMap<String, String> map;

	@Override
	public String getName() {
		return "SettingService";
	}

	@Override
	public String getDescription() {
		return "Application Setting Service";
	}

	@Override
	public void initialize() {

	}

	/**
	 * 获取所有的settings记录
	 * 
	 * @return
	 */
	public HashMap<String, String> getAllSettings() {
		// An empty map counts as not loaded, so an empty table is queried again on each call.
		if (this.map == null || this.map.size() == 0) {
			this.map = new HashMap<String, String>();

			String sql = "SELECT * FROM wendaoSettings";
			Cursor cursor = dbHelper.query(sql);


			// The fresh empty map stays assigned, so the next call queries again.
			if (cursor == null)
				return null;

			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				// Column 0 is the key and column 1 the value; a repeated key keeps the last row's
				// value.
				this.map.put(cursor.getString(0), cursor.getString(1));
			}
			if (!cursor.isClosed())
				cursor.close();
		}
		return this.map;
	}

	public User defaultUser() {
		// This reads only the cache, so it returns null until getAllSettings or getSettings has
		// loaded it.
		if (this.map != null) {
			String username = this.map.get("defaultUserName");
			String password = this.map.get("defaultPassword");
			if (username == null || username.equals("")) {
				return null;
			} else {
				return new User(username, password, 0);
			}
		} else {
			return null;
		}
	}

	public void initSettings() {
		HashMap<String, String> defaultSettings = DefaultSettings.getInstance()
				.defaultSettings();

		Set<String> keys = defaultSettings.keySet();
		Iterator<String> iterator = keys.iterator();

		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = defaultSettings.get(key);

			List<String> paraments = new ArrayList<String>();
			paraments.add(key);
			paraments.add(value);
			// The list holds one value per '#' marker in marker order: the key first, then its
			// default value.
			String sql = "INSERT INTO wendaoSettings VALUES ('#','#')";
			dbHelper.executeSQL(sql, paraments);
		}
	}

	public String getSettings(String key) {
		String value = this.getAllSettings().get(key);

		return value;
	}
}
