/*
 * Writes and clears the rows of wendaoPaperTopic that pair a paper id with a topic id;
 * PaperHandler calls add once per topic when it inserts or updates a paper.
 */
package com.lz.activity.changzhi.app.entry.handler;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.PaperTopic;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class PaperTopicHandler implements IHandler<PaperTopic>
{
	private static PaperTopicHandler instance = new PaperTopicHandler();
	private DBHelper dbHelper;
	private PaperTopicHandler()
	{
		dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}
	public static PaperTopicHandler getInstance()
	{
		return instance;
	}
	
	/**
	 * Inserts one pair without looking for an existing one; both ids go in as unquoted numbers, in
	 * paperId then topicId order.
	 */
	public void add(PaperTopic bean) 
	{
		if(dbHelper == null || bean == null)
		{
			return;
		}
			List<String> conditions = new ArrayList<String>();
			conditions.add(bean.getPaperId()+"");
			conditions.add(bean.getTopicId()+"");
			dbHelper.executeSQL("INSERT INTO wendaoPaperTopic (paperId,topicId) VALUES (#,#)", conditions);
	}
	
	/**
	 * Removes every paper-topic pair at once.
	 */
	public void clear()
	{
		if(dbHelper != null)
		{
			dbHelper.executeSQL("DELETE FROM wendaoPaperTopic");
		}
	}
	
	public void delete(PaperTopic bean) {
		
	}
	public void update(PaperTopic bean) 
	{
		
	}

	public void batch(List<PaperTopic> addBeans, List<PaperTopic> updateBeans,List<PaperTopic> deleteBeans) {
		
	}
	public List<PaperTopic> queryAll() {
		return null;
	}
	
	public PaperTopic query(PaperTopic bean) 
	{
		return null;
	}
}
