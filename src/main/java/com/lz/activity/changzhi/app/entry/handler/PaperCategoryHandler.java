/*
 * Keeps links between paper ids and category ids in the wendaoPaperCategory table. add inserts one
 * link per call, clear deletes every link, and queryCategoryIds lists the category ids for one
 * paper. All of them use the shared DB helper from InstanceFactory.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.PaperCategory;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class PaperCategoryHandler implements IHandler<PaperCategory> {

	private static PaperCategoryHandler instance = new PaperCategoryHandler();
	
	private DBHelper dbHelper = (DBHelper)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	
	private PaperCategoryHandler(){}
	
	public static PaperCategoryHandler getInstance(){
		return instance;
	}
	
	@Override
	public void add(PaperCategory obj) {
		// The insert runs without first looking for an existing pair. Both ids are numbers, so the
		// values are not quoted.
		if(dbHelper != null && obj != null){
			List<String> params = new ArrayList<String>();
			params.add("" + obj.getPaperId());
			params.add("" + obj.getCategoryId());
			dbHelper.executeSQL("INSERT INTO wendaoPaperCategory (paperId,categoryId) VALUES (#,#)", params);
		}
	}

	@Override
	public void delete(PaperCategory obj) {

	}

	@Override
	public void update(PaperCategory obj) {

	}

	@Override
	public PaperCategory query(PaperCategory obj) {
		return null;
	}

	@Override
	public void clear() {
		if(dbHelper != null){
			dbHelper.executeSQL("DELETE FROM wendaoPaperCategory");
		}
	}

	@Override
	public void batch(List<PaperCategory> addObjs,
			List<PaperCategory> updateObjs, List<PaperCategory> deleteObjs) {

	}

	@Override
	public List<PaperCategory> queryAll() {
		return null;
	}
	
	/**
	 * Category ids are read as strings from the single selected column, in cursor order. null
	 * comes back for a paper with no links or when there is no DB helper.
	 */
	public List<String> queryCategoryIds(int paperId){
		List<String> ids = null;
		
		if(dbHelper != null){
			List<String> params = new ArrayList<String>();
			params.add("" + paperId);
			Cursor result = dbHelper.query("SELECT categoryId FROM wendaoPaperCategory WHERE paperId=#", params);
			if(result != null){
				if(result.getCount() == 0){
					result.close();
				}else{
					ids = new ArrayList<String>();
					for (int i = 0; i < result.getCount(); i++) {
						result.moveToPosition(i);
						ids.add(result.getString(0));
					}
					result.close();
				}
			}
		}
		
		return ids;
	}

}
