/*
 * Stores Paper rows in the wendaoPaper table through a DBHelper, as a single shared instance. add
 * inserts a row when query finds none with the same id and otherwise delegates to update. clear
 * and queryAll serve PaperDataServiceLogic's replace-or-fallback cycle. Values are passed as
 * strings that fill the # slots of each SQL template in order, with text values run through quote
 * first.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import android.database.Cursor;

import com.lz.activity.changzhi.app.entry.LauncherApplication;
import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.util.Helpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaperHandler implements DBHandler<Paper>{

	private static PaperHandler instance = new PaperHandler();

	private PaperHandler() {}

	public static PaperHandler getInstance(){
		return instance;
	}

	/**
	 * Read once, when the shared instance is built at class initialization, so a DBHelper set
	 * later is not picked up. While this is null, add, query, clear and queryAll do nothing or
	 * return null.
	 */
	private DBHelper dbHelper = LauncherApplication.zchat.getDbHelper();

	/**
	 * Doubles single quotes so a value can sit inside a '#' literal; for example, it's becomes
	 * it''s. null passes through as null.
	 */
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void add(Paper obj) {
		if (dbHelper != null) {
			if (obj != null) {
				Paper product = query(obj);
				if(product == null)
				{
					List<String> params = new ArrayList<String>();
					// Numbers such as id, orderId and pay are turned into text with + "" and fill
					// unquoted # slots; text fields go through quote and fill '#' slots.
					params.add(obj.getId() + "");
					params.add(quote(obj.getName()));
					params.add(quote(obj.getLogoPath()));
					params.add(quote(obj.getImgPath()));
					// updateTime is stamped with the current date on every insert and update, not
					// taken from the Paper.
					params.add(quote(Helpers.dateToString(new Date())));
					params.add(quote(obj.getVersionId()));
					params.add(quote(obj.getVersionName()));
					params.add(obj.getOrderId() + "");
					params.add(obj.getPay() + "");
					params.add(quote(obj.getVolumePrice()));
					params.add(quote(obj.getMonthPrice()));
					params.add(quote(obj.getQuarterPrice()));
					params.add(quote(obj.getSemiyearlyPrice()));
					params.add(quote(obj.getYearPrice()));
					params.add(obj.getIsExistRegion() + "");
					params.add(obj.getPlateNum() + "");
					params.add(obj.getType() + "");
					params.add(quote(obj.getSummary()));
					// categoryid is stored as NULL when the Paper has no category.
					params.add(obj.getCategory() == null ? "NULL" : obj.getCategory().getId() + "");
					dbHelper.executeSQL("INSERT INTO wendaoPaper ("
							+ "id,name,logoPath,imgPath,updateTime,versionId,versionName,orderId,pay,"
							+ "volumePrice,monthPrice,quarterPrice,semiyearlyPrice,yearPrice,isExistRegion,plateNum,type,summary,categoryid"
							+ ") VALUES (#,'#','#','#','#','#','#',#, #, '#', '#', '#', '#', '#', #, #, #, '#',#)", params);
				} 
				else
				{
					update(obj);
				}
			}
		}
	}

	@Override
	public void delete(Paper obj) {

	}

	@Override
	public void update(Paper obj) {
		// Values follow the template's slot order: the SET columns first, then the id for WHERE.
		List<String> params = new ArrayList<String>();
		params.add(quote(obj.getName()));
		params.add(quote(obj.getLogoPath()));
		params.add(quote(obj.getImgPath()));
		params.add(quote(Helpers.dateToString(new Date())));
		params.add(quote(obj.getVersionId()));
		params.add(quote(obj.getVersionName()));
		params.add(obj.getOrderId() + "");
		params.add(obj.getPay() + "");
		params.add(quote(obj.getVolumePrice()));
		params.add(quote(obj.getMonthPrice()));
		params.add(quote(obj.getQuarterPrice()));
		params.add(quote(obj.getSemiyearlyPrice()));
		params.add(quote(obj.getYearPrice()));
		params.add(obj.getIsExistRegion() + "");
		params.add(obj.getPlateNum() + "");
		params.add(obj.getType() + "");
		params.add(quote(obj.getSummary()));
		// categoryid keeps its stored value.
		params.add("categoryid");
		params.add(obj.getId() + "");
		dbHelper.executeSQL("UPDATE wendaoPaper SET"
				+ " name='#',logoPath='#',imgPath='#',updateTime='#',versionId='#',versionName='#',orderId=#,pay=#,"
				+ "volumePrice='#',monthPrice='#',quarterPrice='#',semiyearlyPrice='#',yearPrice='#',isExistRegion=#,plateNum=#,type=#,summary='#',"
				+ "categoryid=#"
				+ " WHERE id=#", params);
	}

	@Override
	public Paper query(Paper obj) {
		// Only id, name, pay, updateTime, type and imgPath are filled in, though more columns are
		// selected.
		Paper ret = null;
		if (dbHelper == null) {
			return ret;
		}
		List<String> params = new ArrayList<String>();
		params.add(obj.getId() + "");
		Cursor c = dbHelper.query("SELECT"
				+ " id,name,logoPath,imgPath,updateTime,versionId,versionName,orderId,pay,"
				+ "volumePrice,monthPrice,quarterPrice,semiyearlyPrice,yearPrice,isExistRegion,plateNum,type,summary,categoryid"
				+ " FROM wendaoPaper"
				+ " WHERE id=#", params);
		if (c != null) {
			try {
				if (c.getCount() == 0) {
					// Returning here still runs the finally block, so the cursor is closed on this
					// path too.
					return ret;
				}
				c.moveToFirst();
				ret = new Paper();
				ret.setId(c.getInt(c.getColumnIndex("id")));
				ret.setName(c.getString(c.getColumnIndex("name")));
				ret.setPay(c.getInt(c.getColumnIndex("pay")));
				// updateTime must parse as yyyy-MM-dd. Any failure here or in the reads around it
				// is caught and makes the method return null, as does a missing row or helper.
				ret.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd").parse(c.getString(c.getColumnIndex("updateTime"))));
				ret.setType(c.getInt(c.getColumnIndex("type")));
				ret.setImgPath(c.getString(c.getColumnIndex("imgPath")));
			} catch (Exception e) {
				e.printStackTrace();
				ret = null;
			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			if (c != null) {
				c.close();
			}
		}
		return ret;
	}

	@Override
	public void batch(List<Paper> addObjs, List<Paper> updateObjs,
			List<Paper> deleteObjs) {

	}

	/**
	 * 清空报纸表中的数据
	 */
	@Override
	public void clear() {
		if (dbHelper != null) {
			dbHelper.executeSQL("DELETE FROM wendaoPaper");
		}
	}

	/**
	 * 按 orderId 升序查询所有的报纸
	 */
	@Override
	public List<Paper> queryAll(){
		// Returns null when there is no helper, no cursor or no rows.
		Cursor c = null;
		List<Paper> ret = null;
		if (dbHelper != null) {
			c = dbHelper
					.query("SELECT * FROM wendaoPaper ORDER BY orderId ASC");
			if(c != null)
			{
				if(c.getCount()==0){
					c.close();
					return ret;
				}
				try {
					ret = new ArrayList<Paper>();
					for (int i = 0; i < c.getCount(); i++) {
						c.moveToPosition(i);
						Paper product = new Paper();
						product.setId(c.getInt(c.getColumnIndex("id")));
						product.setName(c.getString(c.getColumnIndex("name")));
						product.setPay(c.getInt(c.getColumnIndex("pay")));
						product.setVersionId(c.getString(c.getColumnIndex("versionId")));
						product.setVersionName(c.getString(c.getColumnIndex("versionName")));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						product.setUpdateTime(sdf.parse(c.getString(c.getColumnIndex("updateTime"))));
						product.setType(c.getInt(c.getColumnIndex("type")));
						product.setImgPath(c.getString(c.getColumnIndex("imgPath")));
						// Rows are read in orderId order. If one fails, for example on an
						// unparsable updateTime, the loop stops there, so with 5 rows and row 3
						// failing the list holds the first 2.
						ret.add(product);
					}
				} catch (Exception e) {
					// 返回已读取的部分
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
		return ret;
	}

}
