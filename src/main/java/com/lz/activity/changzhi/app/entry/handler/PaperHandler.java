/*
 * Keeps newspaper records in the wendaoPaper table of the shared database and links each paper to
 * its areas, categories and topics through the PaperAreaHandler, PaperCategoryHandler and
 * PaperTopicHandler singletons. add looks the paper up by id first and either inserts it with its
 * links or, when key display fields changed, hands it to update. Reads rebuild Paper objects from
 * cursor columns by position, so the column order each query returns must match the Paper
 * constructor's argument order. Each method that touches the database first checks the helper and
 * does nothing or returns null when it is missing.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.Area;
import com.lz.activity.changzhi.core.db.bean.Category;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.PaperArea;
import com.lz.activity.changzhi.core.db.bean.PaperCategory;
import com.lz.activity.changzhi.core.db.bean.PaperTopic;
import com.lz.activity.changzhi.core.db.bean.Topic;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaperHandler implements IHandler<Paper>
{	
	/**
	 * Created eagerly when the class loads, so every caller shares one handler and one helper
	 * reference.
	 */
	private static PaperHandler instance = new PaperHandler();
	private DBHelper dbHelper;
	private PaperHandler()
	{
		// Looked up once; if the factory yields null the handler stays inert for the life of the
		// process, because this private field is set nowhere else.
		dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}
	public static PaperHandler getInstance()
	{
		return instance;
	}
	
	/**
	 * Inserts or refreshes one paper, keyed by its id.
	 */
	public void add(Paper bean) 
	{
		if(dbHelper == null || bean == null)
		{
			return;
		}
		// The stored row with the same id decides between insert and update; only the id of bean
		// is used for this lookup.
		Paper b = query(bean);
		if(b == null)
		{
			// Values are listed in the same order as the # marks in the INSERT below, so moving
			// one shifts every later column; numeric columns take unquoted marks and text columns
			// quoted ones.
			List<String> conditions = new ArrayList<String>();
			conditions.add(bean.getId()+"");
			conditions.add(bean.getName());
			conditions.add(bean.getLogoPath());
			conditions.add(bean.getImgPath());
			// updateTime records the moment of storing, not a value carried by the bean.
			conditions.add(Helpers.dateToString(new Date()));
			conditions.add(bean.getVersionId());
			conditions.add(bean.getVersionName());
			conditions.add(bean.getOrderId()+"");
			conditions.add(bean.getPay()+"");
			conditions.add(bean.getVolumePrice());
			conditions.add(bean.getMonthPrice());
			conditions.add(bean.getQuarterPrice());
			conditions.add(bean.getSemiyearlyPrice());
			conditions.add(bean.getYearPrice());
			conditions.add(bean.getIsExistRegion()+"");
			conditions.add(bean.getPlateNum()+"");
			conditions.add(bean.getType()+"");
			conditions.add(bean.getSummary());
			// categoryid stores the single primary category from getCategory, which must not be
			// null; the full category list goes to the link table below.
			conditions.add(bean.getCategory().getId()+"");
			dbHelper.executeSQL("INSERT INTO wendaoPaper (id,name,logoPath,imgPath,updateTime," +
					"versionId,versionName,orderId,pay,volumePrice,monthPrice,quarterPrice," +
					"semiyearlyPrice,yearPrice,isExistRegion,plateNum,type,summary,categoryid) " +
					"VALUES (#,'#','#','#','#','#','#',#, #, '#', '#', '#', '#', '#', #, #, #, '#',#)", conditions);
			// On this path the link rows are written once, at first insert; on later changes
			// update writes them again.
			for(Area a : bean.getAreas())
			{
				PaperAreaHandler.getInstance().add(new PaperArea(bean.getId(),a.getId()));
			}
			for(Category c : bean.getCategorys())
			{
				PaperCategoryHandler.getInstance().add(new PaperCategory(bean.getId(),c.getId()));
			}
			for(Topic t : bean.getTopics())
			{
				PaperTopicHandler.getInstance().add(new PaperTopic(bean.getId(),t.getId()));
			}
		}
		else if(!b.getName().equals(bean.getName()) || !b.getLogoPath().equals(bean.getLogoPath()) || 
				!b.getImgPath().equals(bean.getImgPath()) || !b.getVersionName().equals(bean.getVersionName()) || b.getOrderId() != bean.getOrderId())
		{		
			update(bean);
		}
	}
	
	public void delete(Paper bean) {
		
	}
	/**
	 * Rewrites every column of the row whose id matches and stamps updateTime with the current
	 * time; id is appended last because it fills the WHERE mark.
	 */
	public void update(Paper bean) 
	{
		if(dbHelper == null || bean == null)
		{
			return;
		}
			List<String> conditions = new ArrayList<String>();
			conditions.add(bean.getName());
			conditions.add(bean.getLogoPath());
			conditions.add(bean.getImgPath());
			conditions.add(Helpers.dateToString(new Date()));
			conditions.add(bean.getVersionId());
			conditions.add(bean.getVersionName());
			conditions.add(bean.getOrderId()+"");
			conditions.add(bean.getPay()+"");
			conditions.add(bean.getVolumePrice());
			conditions.add(bean.getMonthPrice());
			conditions.add(bean.getQuarterPrice());
			conditions.add(bean.getSemiyearlyPrice());
			conditions.add(bean.getYearPrice());
			conditions.add(bean.getIsExistRegion()+"");
			conditions.add(bean.getPlateNum()+"");
			conditions.add(bean.getType()+"");
			conditions.add(bean.getSummary());
			conditions.add(bean.getCategory().getId()+"");
			conditions.add(bean.getId()+"");
			dbHelper.executeSQL("UPDATE wendaoPaper SET name='#',logoPath='#',imgPath='#',updateTime='#',versionId='#',versionName='#',orderId=#," +
					"pay=#,volumePrice='#',monthPrice='#',quarterPrice='#',semiyearlyPrice='#',yearPrice='#',isExistRegion=#,plateNum=#," +
					"type=#,summary='#',categoryid=# WHERE id=#", conditions);
		// Link rows for each area, category and topic are added again through the same add calls
		// used on insert.
		List<Area> areas = bean.getAreas();
		for(Area a : areas)
		{
			PaperAreaHandler.getInstance().add(new PaperArea(bean.getId(),a.getId()));
		}
		
		List<Category> categories = bean.getCategorys();
		for(Category c : categories)
		{
			PaperCategoryHandler.getInstance().add(new PaperCategory(bean.getId(),c.getId()));
		}
		
		List<Topic> topics = bean.getTopics();
		for(Topic t : topics)
		{
			PaperTopicHandler.getInstance().add(new PaperTopic(bean.getId(),t.getId()));
		}
	}

	public void batch(List<Paper> addBeans, List<Paper> updateBeans,List<Paper> deleteBeans) {
		
	}
	
	/**
	 * Looks up a paper by the id of bean alone, so bean must be non-null but only its id needs to
	 * be set.
	 */
	public Paper query(Paper bean) 
	{
		if(dbHelper == null)
		{
			return null;
		}
		Paper paper = null;
		List<String> conditions = new ArrayList<String>();
		conditions.add(bean.getId()+"");
		Cursor c = dbHelper.query("SELECT name,logoPath,imgPath,updateTime,versionId,versionName,orderId,pay," +
				"volumePrice,monthPrice,quarterPrice,semiyearlyPrice,yearPrice,isExistRegion,plateNum,type,summary,categoryid " +
				"FROM wendaoPaper WHERE id=#", conditions);
		// The early returns inside try still pass through finally, so the cursor is closed on
		// every path that opened one.
		try 
		{
			if(c == null)
			{
				return null;
			}
			if(c.getCount() == 0)
			{
				return null;
			}
			// i walks the SELECT columns left to right; id is not selected and comes from bean
			// instead, so the first string read is name.
			int i = 0;
			c.moveToFirst();
			paper = new Paper(bean.getId(), c.getString(i++), c.getString(i++), c.getString(i++), 
					Helpers.stringToDate(c.getString(i++)), c.getString(i++), c.getString(i++), c.getInt(i++), c.getInt(i++), c.getString(i++),
					c.getString(i++), c.getString(i++), c.getString(i++), c.getString(i++), c.getInt(i++), c.getInt(i++), c.getInt(i++), c.getString(i++), c.getInt(i++));
			
		} catch (ParseException e) {
			e.printStackTrace();
			// A stored updateTime that Helpers.stringToDate cannot parse makes the whole lookup
			// return null, which add treats as a missing row.
			paper = null;
		}
		finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		return paper;
	}
	
	/**
	 * Finds a paper by exact name: it first reads the id, then delegates to query(Paper) for the
	 * full row. When several rows share a name, the first row the cursor returns decides.
	 */
	public Paper query(String pName)
	{
		if(dbHelper == null)
		{
			return null;
		}
		int id;
		List<String> conditions = new ArrayList<String>();
		conditions.add(pName);
		Cursor c = dbHelper.query("SELECT id FROM wendaoPaper WHERE name='#'", conditions);
		if(c == null)
		{
			return null;
		}
		else if(c.getCount() == 0)
		{
			c.close();
			return null;
		}
		c.moveToFirst();
		
		id = c.getInt(0);
		
		// Closed before the second query opens its own cursor.
		c.close();
		
		Paper paper = new Paper();
		paper.setId(id);
		return query(paper);
		
	}

	/**
	 * Returns all papers sorted by orderId ascending, or null rather than an empty list when the
	 * table is empty.
	 */
	public List<Paper> queryAll() 
	{
		if(dbHelper == null)
		{
			return null;
		}
		// SELECT * ties the reads below to the table's column order, which must be id followed by
		// the same eighteen columns that query(Paper) selects.
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoPaper ORDER BY orderId ASC");
		if(cursor == null)
		{
			return null;
		}
		else if(cursor.getCount() == 0)
		{
			cursor.close();
			return null;
		}
		
		List<Paper> papers = null;
		
		try 
		{
			papers = new ArrayList<Paper>();
			for(int i=0;i<cursor.getCount();i++)
			{
				// j restarts at 0 for each row so the column reads line up with the constructor
				// arguments.
				int j = 0;
				cursor.moveToPosition(i);
				Paper paper = new Paper(cursor.getInt(j++), cursor.getString(j++), cursor.getString(j++), cursor.getString(j++), 
						Helpers.stringToDate(cursor.getString(j++)), cursor.getString(j++), cursor.getString(j++), cursor.getInt(j++), cursor.getInt(j++), cursor.getString(j++),
						cursor.getString(j++), cursor.getString(j++), cursor.getString(j++), cursor.getString(j++), cursor.getInt(j++), cursor.getInt(j++), cursor.getInt(j++), cursor.getString(j++), cursor.getInt(j++));
				
				papers.add(paper);
			}
			
		} catch (ParseException e) {
			// A date that fails to parse ends the loop; the papers read before it are still
			// returned.
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return papers;
	}
	
	/**
	 * Empties wendaoPaper only; the area, category and topic link tables are cleared by their own
	 * handlers.
	 */
	public void clear()
	{
		if(dbHelper != null)
		{
			dbHelper.executeSQL("DELETE FROM wendaoPaper");
		}
	}
	
	/**
	 * Filters on the categoryid column, the primary category written by add, not on the category
	 * link table; ordering and the null result on no rows work as in queryAll.
	 */
	public List<Paper> queryByCateGoryId(String categoryId)
	{
		if(dbHelper == null)
		{
			return null;
		}
		List<String> conditons = new ArrayList<String>();
		conditons.add(categoryId);
		Cursor cursor = dbHelper.query("SELECT * "+" FROM wendaoPaper WHERE categoryid=#"+"  ORDER BY orderId ASC", conditons);
		if(cursor == null)
		{
			return null;
		}
		else if(cursor.getCount() == 0)
		{
			cursor.close();
			return null;
		}
		
		List<Paper> papers = null;
		
		try 
		{
			papers = new ArrayList<Paper>();
			for(int i=0;i<cursor.getCount();i++)
			{
				int j = 0;
				cursor.moveToPosition(i);
				Paper paper = new Paper(cursor.getInt(j++), cursor.getString(j++), cursor.getString(j++), cursor.getString(j++), 
						Helpers.stringToDate(cursor.getString(j++)), cursor.getString(j++), cursor.getString(j++), cursor.getInt(j++), cursor.getInt(j++), cursor.getString(j++),
						cursor.getString(j++), cursor.getString(j++), cursor.getString(j++), cursor.getString(j++), cursor.getInt(j++), cursor.getInt(j++), cursor.getInt(j++), cursor.getString(j++), cursor.getInt(j++));
				
				papers.add(paper);
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return papers;
	}

}
