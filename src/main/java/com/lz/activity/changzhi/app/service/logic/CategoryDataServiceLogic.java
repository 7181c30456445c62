/*
 * Builds the category selection list from CategoryHandler's stored categories alone; no request is
 * sent and neither context nor params is read.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;
import android.util.Log;

import com.lz.activity.changzhi.app.entry.handler.CategoryHandler;
import com.lz.activity.changzhi.core.db.bean.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryDataServiceLogic extends AbstractServiceLogic 
{
	private static CategoryDataServiceLogic instance=new CategoryDataServiceLogic();

	private CategoryDataServiceLogic() 
	{
		super();
	}

	public static CategoryDataServiceLogic getInstance() 
	{
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) 
	{
		
		// A null from queryAll gives an empty list. Otherwise a map with id 0 comes first, so an
		// empty stored list still returns one entry and two categories return three.
		List<Map<String,String>> categoryMapList = new ArrayList<Map<String,String>>();
		List<Category> cateogrys = CategoryHandler.getInstance().queryAll();
		if(cateogrys != null){
			// ids are stored as numbers, not strings
			Map areaMap = new HashMap<String,String>();
			areaMap.put("id", 0);
			areaMap.put("name", "全部");
			categoryMapList.add(areaMap);
			for(Category cateogry : cateogrys){
				Map valueMap = new HashMap<String,String>();
				valueMap.put("id", cateogry.getId());
				valueMap.put("name", cateogry.getName());
				categoryMapList.add(valueMap);
			}
			// Logged only when queryAll returned a list.
			Log.i("DefaultApplicationServiceImpl", "Has recv areas info.");
		}
		
		return categoryMapList;
	}
	
}
