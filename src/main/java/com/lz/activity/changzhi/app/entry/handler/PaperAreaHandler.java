/*
 * Keeps links between paper ids and area ids in the wendaoPaperArea table. add inserts one link
 * per call, clear removes every link, and queryAreaIds lists the area ids linked to one paper. All
 * of them use the shared DB helper from InstanceFactory.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.PaperArea;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class PaperAreaHandler implements IHandler<PaperArea> {

	private static PaperAreaHandler instance = new PaperAreaHandler();
	
	private DBHelper dbHelper = (DBHelper)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	
	private PaperAreaHandler(){}
	
	public static PaperAreaHandler getInstance(){
		return instance;
	}
	
	@Override
	public void add(PaperArea obj) {
		// The insert runs without first looking for an existing pair. Both ids are numbers, so the
		// values are not quoted.
		if(dbHelper != null && obj != null){
			List<String> params = new ArrayList<String>();
			params.add("" + obj.getPaperId());
			params.add("" + obj.getAreaId());
			dbHelper.executeSQL("INSERT INTO wendaoPaperArea (paperId,areaId) VALUES (#,#)", params);
		}
	}

	@Override
	public void delete(PaperArea obj) {

	}

	@Override
	public void update(PaperArea obj) {

	}

	@Override
	public PaperArea query(PaperArea obj) {
		return null;
	}

	@Override
	public void clear() {
		if(dbHelper != null){
			dbHelper.executeSQL("DELETE FROM wendaoPaperArea");
		}
	}

	@Override
	public void batch(List<PaperArea> addObjs, List<PaperArea> updateObjs,
			List<PaperArea> deleteObjs) {

	}

	@Override
	public List<PaperArea> queryAll() {
		return null;
	}
	
	/**
	 * Area ids come back as strings in cursor order. The result is null, not an empty list, when
	 * the paper has no links or there is no DB helper.
	 */
	public List<String> queryAreaIds(int paperId){
		List<String> ids = null;
		
		if(dbHelper != null){
			List<String> params = new ArrayList<String>();
			params.add("" + paperId);
			Cursor result = dbHelper.query("SELECT areaId FROM wendaoPaperArea WHERE paperId=#", params);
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
