/*
 * Stores push messages in wendaoPushMessage and reads them back sorted by msgId. add fills the
 * statement text itself through Helpers.combinaStr before running it, and queryAll rebuilds each
 * message from five string columns taken by position.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.PushMessage;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class PushMessageHandler implements IHandler<PushMessage>
{
	private static PushMessageHandler instance = new PushMessageHandler();
	private DBHelper dbHelper;
	private PushMessageHandler()
	{
		dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}
	public static PushMessageHandler getInstance()
	{
		return instance;
	}
	
	/**
	 * bean must be non-null, since only the helper is checked before its getters are called.
	 */
	public void add(PushMessage bean) 
	{
		if(dbHelper == null)
		{
			return;
		}
			List<String> conditions = new ArrayList<String>();
			conditions.add(bean.getMsgId());
			String associateId = bean.getAssociateId();
			// associateId, associateVolumelId and associatePlateId sit in unquoted # slots, so a
			// null or empty value is replaced by 0 to keep a numeric literal there; for example an
			// empty associateId is stored as 0.
			if(associateId == null || associateId.equals(""))
			{
				conditions.add("0");
			}
			else
			{
				conditions.add(associateId);
			}
			conditions.add(bean.getText());
			String associateVolumelId = bean.getAssociateVolumelId();
			if(associateVolumelId == null || associateVolumelId.equals(""))
			{
				conditions.add("0");
			}
			else
			{
				conditions.add(associateVolumelId);
			}
			String associatePlateId = bean.getAssociatePlateId();
			if(associatePlateId == null || associatePlateId.equals(""))
			{
				conditions.add("0");
			}
			else
			{
				conditions.add(associatePlateId);
			}
			// Here the # marks are filled by Helpers.combinaStr first, and executeSQL receives the
			// finished statement.
			dbHelper.executeSQL(Helpers.combinaStr("INSERT INTO wendaoPushMessage (msgId,associateId,text,associateVolumelId,associatePlateId) VALUES (#,#,'#',#,#)", conditions));
	}
	
	public void delete(PushMessage bean) {
		
	}
	public void update(PushMessage bean) 
	{
		
	}

	public void batch(List<PushMessage> addBeans, List<PushMessage> updateBeans,List<PushMessage> deleteBeans) {
		
	}
	
	public PushMessage query(PushMessage bean) 
	{
		return null;
	}
	
	public void clear()
	{
		if(dbHelper != null)
		{
			dbHelper.executeSQL("DELETE FROM wendaoPushMessage");
		}
	}
	
	/**
	 * Returns null rather than an empty list when there are no messages.
	 */
	public List<PushMessage> queryAll() {
		if(dbHelper == null)
		{
			return null;
		}
		
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoPushMessage ORDER BY msgId ASC");
		if(cursor.getCount() == 0)
		{
			cursor.close();
			return null;
		}
		
		List<PushMessage> messages = new ArrayList<PushMessage>();
		for(int i=0;i<cursor.getCount();i++)
		{
			int j=0;
			cursor.moveToPosition(i);
			// SELECT * ties these positional reads to the table's column order, which must match
			// the PushMessage constructor's argument order.
			PushMessage message = new PushMessage(cursor.getString(j++), cursor.getString(j++), cursor.getString(j++), cursor.getString(j++), cursor.getString(j++));
			
			messages.add(message);
		}
		
		if(cursor != null)
		{
			cursor.close();
		}
		
		return messages;
	}
}
