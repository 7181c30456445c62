/*
 * Stores records of updated papers in wendaoPushUpdatePaper and reads them back sorted by id. add
 * writes the id unquoted and five text fields quoted; queryAll rebuilds each record from one int
 * column followed by five string columns.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.PushUpdatePaper;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class PushUpdatePaperHandler implements IHandler<PushUpdatePaper> 
{
	/**
	 * Built eagerly at class load; the helper fetched in the constructor is the only one this
	 * handler ever uses.
	 */
	private static PushUpdatePaperHandler instance = new PushUpdatePaperHandler();
	private DBHelper dbHelper;
	
	private PushUpdatePaperHandler()
	{
		dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}
	
	public static PushUpdatePaperHandler getInstance()
	{
		return instance;
	}
	
	/**
	 * bean must be non-null, since only the helper is checked before its getters are called.
	 */
	public void add(PushUpdatePaper bean) 
	{
		if(dbHelper == null)
		{
			return;
		}
			List<String> conditions = new ArrayList<String>();
			// Value order follows the # marks: id, name, date, then the volume ids, names and
			// dates; getVolumelDates fills the column named volumelDatas.
			conditions.add(bean.getId()+"");
			conditions.add(bean.getName());
			conditions.add(bean.getDate());
			conditions.add(bean.getVolumelIds());
			conditions.add(bean.getVolumelNames());
			conditions.add(bean.getVolumelDates());
			dbHelper.executeSQL("INSERT INTO wendaoPushUpdatePaper (id,name,date,volumelIds,volumelNames,volumelDatas) VALUES (#,'#','#','#','#','#')", conditions);
	}
	
	public void delete(PushUpdatePaper bean) 
	{
		
	}
	
	public void update(PushUpdatePaper bean) 
	{
		
	}

	public void batch(List<PushUpdatePaper> addBeans, List<PushUpdatePaper> updateBeans,List<PushUpdatePaper> deleteBeans) 
	{
		
	}
	
	public PushUpdatePaper query(PushUpdatePaper bean) 
	{
		return null;
	}
	
	/**
	 * Deletes every stored record at once.
	 */
	public void clear()
	{
		if(dbHelper != null)
		{
			dbHelper.executeSQL("DELETE FROM wendaoPushUpdatePaper");
		}
	}
	
	/**
	 * Returns null rather than an empty list when the table has no rows.
	 */
	public List<PushUpdatePaper> queryAll() {
		if(dbHelper == null)
		{
			return null;
		}
		
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoPushUpdatePaper ORDER BY id ASC");
		if(cursor.getCount() == 0)
		{
			cursor.close();
			return null;
		}
		
		List<PushUpdatePaper> messages = new ArrayList<PushUpdatePaper>();
		for(int i=0;i<cursor.getCount();i++)
		{
			int j=0;
			cursor.moveToPosition(i);
			// SELECT * ties the reads to the table's column order; the first column is read as an
			// int id and the rest as strings, in the constructor's argument order.
			PushUpdatePaper message = new PushUpdatePaper(cursor.getInt(j++), cursor.getString(j++), cursor.getString(j++), cursor.getString(j++), cursor.getString(j++), cursor.getString(j++));
			
			messages.add(message);
		}
		
		if(cursor != null)
		{
			cursor.close();
		}
		
		return messages;
	}
}
