/*
 * Keeps download records in the wendaoDownload table, keyed by the pair of paper id and volumel
 * id. Writes go through dbHelper.executeSQL with a statement whose # marks line up, in order, with
 * the entries of the params list. Reads turn cursor rows into Download or Paper objects by column
 * position. add first calls query and then either inserts or calls update, so it acts as an
 * insert-or-update on the key pair.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.Download;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DownloadHandler implements IHandler<Download> {

	private static DownloadHandler instance = new DownloadHandler();
	/**
	 * Shared DB helper obtained from InstanceFactory. Most methods check it for null and then do
	 * nothing or return null.
	 */
	private DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance()
			.getInstance(DBHelperImpl.class);

	private DownloadHandler() {
	}

	public static DownloadHandler getInstance() {
		return instance;
	}

	@Override
	public void add(Download obj) {
		if (dbHelper != null && obj != null) {
			// query returns null for zero matching rows and also for more than one, and in both
			// cases a new row is inserted.
			Download d = query(obj);
			if (d == null) {
				List<String> params = new ArrayList<String>();
				params.add("" + obj.getPaperId());
				params.add("" + obj.getVolumelId());
				// Only the name sits inside quotes in the statement, so only it goes through
				// quote; the ids, status and action are numbers.
				params.add(quote(obj.getVolumelName()));
				params.add("" + obj.getStatus());
				params.add("" + obj.getAction());
				dbHelper.executeSQL(
						"INSERT INTO wendaoDownload (paperId,volumelId,volumelName,status,action) VALUES (#,#,'#',#,#)",
						params);
			} else {
				update(obj);
			}
		}
	}

	@Override
	public void delete(Download obj) {
		if (dbHelper != null && obj != null) {
			List<String> params = new ArrayList<String>();
			params.add("" + obj.getPaperId());
			params.add("" + obj.getVolumelId());
			dbHelper.executeSQL(
					"DELETE FROM wendaoDownload WHERE paperId=# AND volumelId=#",
					params);
		}
	}

	// 删除一个产品的所有下载期刊
	public void deleteVolumels(Download obj) {
		if (dbHelper != null && obj != null) {
			List<String> params = new ArrayList<String>();
			params.add("" + obj.getPaperId());
			dbHelper.executeSQL(
					"DELETE FROM wendaoDownload WHERE paperId=#",
					params);
		}
	}
	
	@Override
	public void update(Download obj) {
		if (dbHelper != null && obj != null) {
			List<String> params = new ArrayList<String>();
			params.add(quote(obj.getVolumelName()));
			Logger.debug("update volumel name:" + obj.getVolumelName());
			params.add("" + obj.getStatus());
			params.add("" + obj.getAction());
			// The two key values come last because the WHERE clause follows the SET list in the
			// statement.
			params.add("" + obj.getPaperId());
			params.add("" + obj.getVolumelId());
			Logger.debug("update status:" + obj.getStatus());
			dbHelper.executeSQL(
					"UPDATE wendaoDownload SET volumelName='#',status=#,action=# WHERE paperId=# AND volumelId=#",
					params);
		}
	}

	@Override
	public Download query(Download obj) {
		Download d = null;
		if (dbHelper != null && obj != null) {
			List<String> params = new ArrayList<String>();
			params.add("" + obj.getPaperId());
			params.add("" + obj.getVolumelId());
			Cursor cursor = dbHelper
					.query("SELECT * FROM wendaoDownload WHERE paperId=# AND volumelId=#",
							params);
			if (cursor == null || cursor.getCount() != 1) {
				cursor.close();
			} else {
				cursor.moveToFirst();
				try {
					// Columns are read by position: paper id, volumel id, name, status, action,
					// then the creation date text, which Helpers.stringToDate parses. If parsing
					// throws, d stays null.
					d = new Download(cursor.getInt(0), cursor.getInt(1),
							cursor.getString(2), cursor.getInt(3),
							cursor.getInt(4), Helpers.stringToDate(cursor
									.getString(5)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				cursor.close();
			}
		}

		return d;
	}

	private static String quote(String value) {
		// Doubles each single quote so the value fits inside a '#' literal; for example, It's
		// becomes It''s. A null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void batch(List<Download> addObjs, List<Download> updateObjs,
			List<Download> deleteObjs) {

	}

	@Override
	public void clear() {

	}

	@Override
	public List<Download> queryAll() {
		List<Download> result = null;

		if (dbHelper != null) {

			Cursor cursor = dbHelper
					.query("SELECT * FROM wendaoDownload ORDER BY dateCreation DESC");
			if (cursor.getCount() == 0) {
				cursor.close();
			} else {
				result = new ArrayList<Download>();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					try {
						result.add(new Download(cursor.getInt(0), cursor
								.getInt(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4),
								Helpers.stringToDate(cursor.getString(5))));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				cursor.close();
			}
		}

		return result;
	}

	// 查询已下载的产品
	public List<Paper> queryDownloadedPaper() {
			// Joins downloads to wendaoPaper and keeps each paper once, ordered by download time.
			// This method returns an empty list rather than null when nothing matches.
			String sql = "SELECT DISTINCT p.id,p.name,p.logoPath,p.imgPath " +
					" FROM wendaoDownload d,wendaoPaper p " +
					"  where d.paperId=p.id  " +
					" ORDER BY d.dateCreation desc";
		
		Cursor cursor = dbHelper.query(sql);
		
		List<Paper> paperList = new ArrayList<Paper>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			Paper downPaper = new Paper();
			downPaper.setId(cursor.getInt(0));
			downPaper.setName(cursor.getString(1));
			downPaper.setLogoPath(cursor.getString(2));
			downPaper.setImgPath(cursor.getString(3));
			paperList.add(downPaper);
		}
		cursor.close();
		return paperList;
	}
	
	// 查询某个产品下所有下载的期刊
	public List<Download> queryDownloadVolumels(Paper paper) {
		int paperId = paper.getId();
		// paperId is an int, so it is concatenated straight into the SQL without quoting. The
		// method returns null without a DB helper and an empty list when the paper has no
		// downloads. The creation date column is not read into these objects.
		String sql = "SELECT * FROM wendaoDownload WHERE paperId=" + paperId + " ORDER BY volumelName DESC";
		List<Download> downvolumeList = new ArrayList<Download>();
		if(dbHelper == null){
			downvolumeList = null;
		} else {
			Cursor cursor = dbHelper.query(sql);
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				Download downvolume = new Download();
				downvolume.setPaperId(cursor.getInt(0));
				downvolume.setVolumelId(cursor.getInt(1));
				downvolume.setVolumelName(cursor.getString(2));
				downvolume.setStatus(cursor.getInt(3));
				downvolume.setAction(cursor.getInt(4));
				downvolumeList.add(downvolume);
			}
			cursor.close();
		}
		return downvolumeList;
	}
}
