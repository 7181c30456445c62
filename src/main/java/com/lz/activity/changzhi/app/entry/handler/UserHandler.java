/*
 * Stores login users in the wendaoUser table, keyed by the status value rather than by username.
 * add inserts a row, stamped with the current time, only when no row with that status exists.
 * update falls back to add when none exists; otherwise it overwrites the username and password on
 * the rows with that status. query reads the first row for a status, and queryCustomerUser lists
 * every row with status 1.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.User;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserHandler implements IHandler<User> {

	/**
	 * Created eagerly when the class loads, so getInstance's creation branch runs only if this
	 * field has become null.
	 */
	private static UserHandler instance = new UserHandler();
	private DBHelper dbHelper = (DBHelper)InstanceFactory
			.getInstance().getInstance(DBHelperImpl.class);
	
	private UserHandler(){};
	
	public static UserHandler getInstance() {
		if(instance != null){
			return instance;
		} else{
			instance = new UserHandler();
			return instance;
		}
	}

	@Override
	public void add(User obj) {
		if(obj != null && dbHelper != null){
			// 查询本地sqlite，查询该status的用户是否存在
			User user = query(obj);
			// 1.0 新增
			if(user == null){
				// When a row for this status already exists, add writes nothing; changing that row
				// goes through update.
				List<String> params = new ArrayList<String>();
				params.add(obj.getUsername());
				params.add(obj.getPassword());
				params.add(obj.getStatus() + "");
				// The fourth marker receives the current time, formatted by Helpers.dateToString,
				// as the operation timestamp.
				params.add(Helpers.dateToString(new Date()));
				dbHelper.executeSQL("INSERT INTO wendaoUser (username,passowrd,status,dataopertime)VALUES('#','#',#,'#')" ,params);
			}
			
		}
		
	}

	@Override
	public void update(User obj) {
		if (obj != null && dbHelper != null) {
			// 查询本地sqlite数据，查询该status的用户在sqlite中是否存在
			User user = query(obj);
			// 1.0 在sqlite中不存在，就新增
			if(user == null){
				// add repeats the status lookup, so a missing row costs two queries before the
				// insert.
				add(obj);
			} else{
				// 2.0 根据status来更新
				List<String> params = new ArrayList<String>();
				params.add(obj.getUsername());
				params.add(obj.getPassword());
				// status goes last because it fills the WHERE marker after the two SET markers.
				params.add(obj.getStatus() + "");
				// The WHERE clause matches on status, so every row with that status gets the new
				// username and password.
				dbHelper.executeSQL("UPDATE wendaoUser SET username='#' ,passowrd='#' WHERE status=#", params);
			}
		}
	}

	@Override
	public void delete(User obj) {
		

	}

	@Override
	public User query(User obj) {
		User user = null;
		if(obj != null && dbHelper != null){
			// 根据status来查询
			List<String> params = new ArrayList<String>();
			params.add(obj.getStatus() + "");
			Cursor cursor = dbHelper.query("SELECT * FROM wendaoUser WHERE status=#", params);
			// Columns are read by index 0, 1 and 2 as username, password and status, so this
			// depends on the column order that SELECT * returns from wendaoUser.
			if(cursor != null && cursor.moveToFirst()){
				user = new User();
				// 用户名
				user.setUsername(cursor.getString(0));
				user.setPassword(cursor.getString(1));
				user.setStatus(cursor.getInt(2));
			}
			if(cursor != null){
				cursor.close();
			}
		}
		// Null when obj or the helper is missing, or when no row has this status.
		return user;
	}

	@Override
	public void clear() {
		

	}

	@Override
	public void batch(List<User> addObjs, List<User> updateObjs,
			List<User> deleteObjs) {

	}
	
	/**
	 * Unlike query, this reads every row with status 1 and returns them in cursor order, or
	 * returns null when none match.
	 */
	public List<User> queryCustomerUser(){
		List<String> params = new ArrayList<String>();
		params.add("1");
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoUser WHERE status=#", params);
		if(cursor != null && cursor.getCount() != 0){
			List<User>  customerList = new ArrayList<User>();
			// Steps through positions 0 to count minus 1, so each row is read exactly once.
			for(int i = 0 ; i < cursor.getCount() ; i ++){
				cursor.moveToPosition(i);
				customerList.add(new User(cursor.getString(0),cursor.getString(1),cursor.getInt(2)));
			}
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
			return customerList;
		}else{
			cursor.close();
			return null;
		}
		
	}

	@Override
	public List<User> queryAll() {
		return null;
	}

}
