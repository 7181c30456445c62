/*
 * Records user actions in a local "action" table, and writes the stored rows out as an XML
 * statistics file. A single eagerly built ActionHandler holds the DBHelper that all database work
 * goes through. save() checks the action id to choose between adding a row and raising the
 * operationTimes counter on a matching row. findAllAction() reads every row back as Action
 * objects, and the static writeActionsToXml() turns such a list into statistics.xml under
 * FileDirProvider.CACHE, together with device, version, area, ditch and equipment headers. The
 * database calls depend on an existing "action" table whose columns match the names used in the
 * SQL strings here.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;
import android.util.Xml;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.service.logic.SendActionDataLogic;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ActionHandler {

	/**
	 * Obtained from InstanceFactory in the constructor; save() and findAllAction() fetch it again
	 * if it is null, but clearAction() uses it as it is.
	 */
	private DBHelper dbHelper;

	/**
	 * Action codes stored in the actionid column and written out as the id element; save() counts
	 * repeats for some of these codes instead of adding a new row each time.
	 */
	public static final String ACTION_DOWN = "1000";
	public static final String ACTION_OPTIONAL = "1001";
	public static final String ACTION_CLICK_PRODUCT = "1002";
	public static final String ACTION_CLICK_PLATE = "1003";
	public static final String ACTION_CLICK_ARTICLE = "1004";
	public static final String ACTION_CLICK_REGION = "1005";
	public static final String ACTION_COLLECT = "1006";
	public static final String ACTION_SHARE = "1007";
	public static final String ACTION_AD = "1008";
	public static final String ACTION_AD_ACTICLE = "1009";
	public static final String ACTION_OPTIONAL_PLATE = "1010";
	public static final String ACTION_SPECIAL_TOPIC = "1011";
	public static final String ACTION_NOTIFICATION_SET = "1012";
	public static final String ACTION_NOVICEGUIDE_SET = "1013";// 新手引导
	public static final String ACTION_NEWSFLASH = "1014";// 快讯tab的点击
	public static final String ACTION_NEWSFLASH_DETAIL = "1015";// 快讯tab上详情的点击
	public static final String ACTION_SEARCH_RESULTS = "1016";// 搜索结果的点击
	public static final String ACTION_SPECIALTOPIC_DETAIL = "1017";
	public static final String ACTION_CLICK_ZSHG = "20001";
	public static final String ACTION_CLICK_ZSHG_ADS = "20002";
	public static final String ACTION_CLICK_ZSHG_SHOP = "20003";
	public static final String SHARE_SMS = "101";
	public static final String SHARE_SINA = "102";
	public static final String SHARE_QQ = "103";
	public static final String SHARE_KAIXIN = "104";
	public static final String SHARE_RENREN = "105";
	public static final String SHARE_EMAIL = "100";
	/**
	 * Name of the file that writeActionsToXml creates inside FileDirProvider.CACHE; every call
	 * overwrites the same file.
	 */
	public static String fileName = "statistics.xml";
	/**
	 * Filled from the ditch string resource on each writeActionsToXml call and null until the
	 * first one.
	 */
	private static String ditch = null;

	/**
	 * Written verbatim as the text of the equipment element in every generated file.
	 */
	private static String equipment = "4";

	/**
	 * Created when the class loads, so the null check in getInstance() only matters if this field
	 * is ever cleared.
	 */
	private static ActionHandler instance = new ActionHandler();

	private ActionHandler() {
		dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}

	public static ActionHandler getInstance() {
		if (instance == null) {
			instance = new ActionHandler();
		}
		return instance;
	}

	/**
	 * Returns null, with no file touched, for a null or empty list; otherwise it returns the
	 * written file. Header elements come first, then one action element per list entry in list
	 * order. Any serializer or IO failure propagates as an Exception.
	 */
	public static File writeActionsToXml(List<Action> actions, String deviceid, String version, String area, Context context) throws Exception {
		if (actions == null || actions.size() == 0)
			return null;
		// A missing device id is resolved through SendActionDataLogic.checkIMEI before anything is
		// written, so the deviceid element always has text from one of the two sources.
		if (deviceid == null) {
			deviceid = SendActionDataLogic.getInstace().checkIMEI(null, context);
		}
		Log.i("info", "size: " + actions.size());

		// Creates the cache directory tree if needed; otherwise new FileOutputStream below would
		// fail on a missing parent.
		File f = new File(FileDirProvider.CACHE + "/");
		if (!f.exists() && !f.isDirectory()) {
			f.mkdirs();
		}
		XmlSerializer serializer;
		ditch = context.getResources().getString(R.string.ditch);
		f = new File(FileDirProvider.CACHE + "/" + fileName);
		// createNewFile does nothing when the file already exists, and FileOutputStream opens it
		// truncated, so old content is replaced and not appended to.
		f.createNewFile();
		OutputStream outputStream = new FileOutputStream(f);
		serializer = Xml.newSerializer();
		serializer.setOutput(outputStream, "utf-8");
		// Writes the XML declaration with utf-8 encoding and standalone="yes", matching the
		// encoding given to setOutput.
		serializer.startDocument("utf-8", true);
		serializer.startTag(null, "root");

		serializer.startTag(null, "deviceid");
		serializer.text(deviceid);
		serializer.endTag(null, "deviceid");

		serializer.startTag(null, "version");
		serializer.text(version);
		serializer.endTag(null, "version");

		// Only area is optional among the headers; deviceid, version, ditch and equipment are
		// always emitted.
		if (area != null) {
			serializer.startTag(null, "area");
			serializer.text(area);
			serializer.endTag(null, "area");
		}

		serializer.startTag(null, "ditch");
		serializer.text(ditch);
		serializer.endTag(null, "ditch");

		serializer.startTag(null, "equipment");
		serializer.text(equipment);
		serializer.endTag(null, "equipment");

		serializer.startTag(null, "actions");

		// Each field becomes a child element only when it is non-null and not blank after
		// trimming; the text written is the untrimmed value. An action with every field blank
		// yields an empty action element.
		for (Action action : actions) {
			serializer.startTag(null, "action");

			if (action.getActionId() != null && !action.getActionId().trim().equals("")) {
				serializer.startTag(null, "id");
				serializer.text(action.getActionId());
				serializer.endTag(null, "id");
			}
			if (action.getProductId() != null && !action.getProductId().trim().equals("")) {
				serializer.startTag(null, "productid");
				serializer.text(action.getProductId());
				serializer.endTag(null, "productid");
			}
			if (action.getProduct() != null && !action.getProduct().trim().equals("")) {
				serializer.startTag(null, "product");
				serializer.text(action.getProduct());
				serializer.endTag(null, "product");
			}
			// The stored time column is emitted under the element name date.
			if (action.getTime() != null && !action.getTime().trim().equals("")) {
				serializer.startTag(null, "date");
				serializer.text(action.getTime());
				serializer.endTag(null, "date");
			}
			if (action.getPlateId() != null && !action.getPlateId().trim().equals("")) {
				serializer.startTag(null, "plateid");
				serializer.text(action.getPlateId());
				serializer.endTag(null, "plateid");
			}
			if (action.getPlate() != null && !action.getPlate().trim().equals("")) {
				serializer.startTag(null, "plate");
				serializer.text(action.getPlate());
				serializer.endTag(null, "plate");
			}
			if (action.getVolumeId() != null && !action.getVolumeId().trim().equals("")) {
				serializer.startTag(null, "volumeid");
				serializer.text(action.getVolumeId());
				serializer.endTag(null, "volumeid");
			}
			if (action.getVolume() != null && !action.getVolume().trim().equals("")) {
				serializer.startTag(null, "volume");
				serializer.text(action.getVolume());
				serializer.endTag(null, "volume");
			}
			if (action.getPushId() != null && !action.getPushId().trim().equals("")) {
				serializer.startTag(null, "pushid");
				serializer.text(action.getPushId());
				serializer.endTag(null, "pushid");
			}
			if (action.getPush() != null && !action.getPush().trim().equals("")) {
				serializer.startTag(null, "push");
				serializer.text(action.getPush());
				serializer.endTag(null, "push");
			}
			if (action.getArticleId() != null && !action.getArticleId().trim().equals("")) {
				serializer.startTag(null, "articleid");
				serializer.text(action.getArticleId());
				serializer.endTag(null, "articleid");
			}
			if (action.getArticle() != null && !action.getArticle().trim().equals("")) {
				serializer.startTag(null, "article");
				serializer.text(action.getArticle());
				serializer.endTag(null, "article");
			}
			if (action.getRegionId() != null && !action.getRegionId().trim().equals("")) {
				serializer.startTag(null, "regionid");
				serializer.text(action.getRegionId());
				serializer.endTag(null, "regionid");
			}
			if (action.getRegion() != null && !action.getRegion().trim().equals("")) {
				serializer.startTag(null, "region");
				serializer.text(action.getRegion());
				serializer.endTag(null, "region");
			}
			if (action.getShareId() != null && !action.getShareId().trim().equals("")) {
				serializer.startTag(null, "shareid");
				serializer.text(action.getShareId());
				serializer.endTag(null, "shareid");
			}
			// The index field (rmindex column) is emitted as position, and the later position
			// field uses the same tag, so an action with both values produces two position
			// elements.
			if (action.getIndex() != null && !action.getIndex().trim().equals("")) {
				serializer.startTag(null, "position");
				serializer.text(action.getIndex());
				serializer.endTag(null, "position");
			}
			if (action.getRetentiontime() != null && !action.getRetentiontime().trim().equals("")) {
				serializer.startTag(null, "retentionTime");
				serializer.text(action.getRetentiontime());
				serializer.endTag(null, "retentionTime");
			}
			if (action.getOperationTimes() != null && !action.getOperationTimes().trim().equals("")) {
				serializer.startTag(null, "operationTimes");
				serializer.text(action.getOperationTimes());
				serializer.endTag(null, "operationTimes");
			}

			if (action.getSpecialTopicName() != null && !action.getSpecialTopicName().trim().equals("")) {
				serializer.startTag(null, "specialTopicName");
				serializer.text(action.getSpecialTopicName());
				serializer.endTag(null, "specialTopicName");
			}

			if (action.getNewsFlashId() != null && !action.getNewsFlashId().trim().equals("")) {
				serializer.startTag(null, "newsFlashId");
				serializer.text(action.getNewsFlashId());
				serializer.endTag(null, "newsFlashId");
			}
			if (action.getNotificationState() != null && !action.getNotificationState().trim().equals("")) {
				serializer.startTag(null, "notificationState");
				serializer.text(action.getNotificationState());
				serializer.endTag(null, "notificationState");
			}
			if (action.getAdvertisementId() != null && !action.getAdvertisementId().trim().equals("")) {
				serializer.startTag(null, "advertisementId");
				serializer.text(action.getAdvertisementId());
				serializer.endTag(null, "advertisementId");
			}
			if (action.getNewsFlash() != null && !action.getNewsFlash().trim().equals("")) {
				serializer.startTag(null, "newsFlash");
				serializer.text(action.getNewsFlash());
				serializer.endTag(null, "newsFlash");
			}
			if (action.getPosition() != null && !action.getPosition().trim().equals("")) {
				serializer.startTag(null, "position");
				serializer.text(action.getPosition());
				serializer.endTag(null, "position");
			}
			serializer.endTag(null, "action");
		}

		serializer.endTag(null, "actions");
		serializer.endTag(null, "root");
		serializer.endDocument();
		// The serializer is flushed before the stream so its buffered output reaches the file
		// before close.
		serializer.flush();
		outputStream.flush();
		outputStream.close();
		return f;
	}

	/**
	 * Counted codes (1002-1005, 1011, 1013, 1014, 20001-20003) look for an existing row with the
	 * same identifying columns; if none exists a row is inserted with operationTimes 1, and
	 * otherwise that count is raised by one. All other codes always insert. If the query cursor is
	 * null, the counted codes write nothing.
	 */
	public void save(Action action) {
		if (dbHelper == null)
			dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);

		// Product clicks are matched on actionid and productid only.
		if (ACTION_CLICK_PRODUCT.equals(action.getActionId())) {
			String measurePlateSql = "select * from action where actionid = 1002 and productid = " + toSqlValue(action.getProductId());
			Cursor cursor = dbHelper.query(measurePlateSql);
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					insertOneAciton(action, dbHelper);
				} else {
					// Only the first matching row is read. Example: a stored "3" parses to 3,
					// becomes 4, and "4" is written back to every row with the same key. A null or
					// non-numeric value makes parseInt throw NumberFormatException.
					int n = Integer.parseInt(cursor.getString(cursor.getColumnIndex("operationTimes")));
					n++;
					String operationTimes = n + "";

					String updateProductSql = "update action set operationTimes = " + operationTimes + " where actionid = 1002 and productid = "
							+ toSqlValue(action.getProductId());
					dbHelper.executeSQL(updateProductSql);
				}
				cursor.close();
			}
		} else if (ACTION_CLICK_PLATE.equals(action.getActionId())) {
			// Plate clicks are matched on product, volume and plate together, so the same plate in
			// two volumes counts separately.
			String measureArticleSql = "select * from action where actionid = 1003 and productid = " + toSqlValue(action.getProductId())
					+ " and volumeid = " + toSqlValue(action.getVolumeId()) + " and plateid = " + toSqlValue(action.getPlateId());

			Cursor cursor = dbHelper.query(measureArticleSql);
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					insertOneAciton(action, dbHelper);
				} else {

					int n = Integer.parseInt(cursor.getString(cursor.getColumnIndex("operationTimes")));
					n++;
					String operationTimes = n + "";
					String updatePlateSql = "update action set operationTimes = " + operationTimes + " where actionid = 1003 and productid = "
							+ toSqlValue(action.getProductId()) + " and volumeid = " + toSqlValue(action.getVolumeId()) + " and plateid = "
							+ toSqlValue(action.getPlateId());
					dbHelper.executeSQL(updatePlateSql);
				}
				cursor.close();
			}
		} else if (ACTION_CLICK_ARTICLE.equals(action.getActionId())) {
			// This branch and the region branch use quote(), so a null id is compared as the
			// string 'null' and not as SQL null.
			String measureRegionSql = "select * from action where " + "actionid=1004 and productid=" + quote(action.getProductId()) + " and volumeid="
					+ quote(action.getVolumeId()) + " and plateid=" + quote(action.getPlateId()) + " and articleid=" + quote(action.getArticleId());
			Cursor cursor = dbHelper.query(measureRegionSql);
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					insertOneAciton(action, dbHelper);
				} else {
					int n = Integer.parseInt(cursor.getString(cursor.getColumnIndex("operationTimes")));
					n++;
					String operationTimes = n + "";
					// The new count is written as a quoted string here, while the other branches
					// write a bare number.
					String updateReginSql = "update action set operationTimes = '" + operationTimes + "' where actionid='1004' and productid="
							+ quote(action.getProductId()) + " and volumeid=" + quote(action.getVolumeId()) + " and plateid=" + quote(action.getPlateId())
							+ " and articleid=" + quote(action.getArticleId());
					dbHelper.executeSQL(updateReginSql);
				}
				cursor.close();
			}
		} else if (ACTION_CLICK_REGION.equals(action.getActionId())) {
			String measureRegionSql = "select * from action where " + "actionid='1005' and productid=" + quote(action.getProductId()) + " and volumeid="
					+ quote(action.getVolumeId()) + " and plateid=" + quote(action.getPlateId()) + " and regionid=" + quote(action.getRegionId());
			Cursor cursor = dbHelper.query(measureRegionSql);
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					insertOneAciton(action, dbHelper);
				} else {
					int n = Integer.parseInt(cursor.getString(cursor.getColumnIndex("operationTimes")));
					n++;
					String operationTimes = n + "";
					String updateReginSql = "update action set operationTimes = '" + operationTimes + "' where actionid='1005' and productid="
							+ quote(action.getProductId()) + " and volumeid=" + quote(action.getVolumeId()) + " and plateid=" + quote(action.getPlateId())
							+ " and regionid=" + quote(action.getRegionId());
					dbHelper.executeSQL(updateReginSql);
				}
				cursor.close();
			}
		}else if (ACTION_SPECIAL_TOPIC.equals(action.getActionId())) {
			// Special topics are matched by name alone, so one counter exists per distinct
			// specialtopicname.
			String measureProductSql = "select * from action where actionid = 1011 and specialtopicname = " + quote(action.getSpecialTopicName());
			Cursor cursor = dbHelper.query(measureProductSql);
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					insertOneAciton(action, dbHelper);
				} else {
					int n = Integer.parseInt(cursor.getString(cursor.getColumnIndex("operationTimes")));
					n++;
					String operationTimes = n + "";
					String updateProductSql = "update action set operationTimes = " + operationTimes + " where actionid = 1011 and specialtopicname = " + quote(action.getSpecialTopicName());
					dbHelper.executeSQL(updateProductSql);
				}
				cursor.close();
			}
		}else if (ACTION_NOVICEGUIDE_SET.equals(action.getActionId())) {
			// No key column is used, so all novice-guide actions share one row whose count grows
			// with each call.
			String measureProductSql = "select * from action where actionid = 1013";
			Cursor cursor = dbHelper.query(measureProductSql);
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					insertOneAciton(action, dbHelper);
				} else {
					int n = Integer.parseInt(cursor.getString(cursor.getColumnIndex("operationTimes")));
					n++;
					String operationTimes = n + "";
					String updateProductSql = "update action set operationTimes = " + operationTimes + " where actionid = 1013";
					dbHelper.executeSQL(updateProductSql);
				}
				cursor.close();
			}
		}else if (ACTION_NEWSFLASH.equals(action.getActionId())) {
			// The newsflash tab is matched on productid like product clicks, but under its own
			// action code.
			String measureProductSql = "select * from action where actionid = 1014 and productid = " + toSqlValue(action.getProductId());
			Cursor cursor = dbHelper.query(measureProductSql);
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					insertOneAciton(action, dbHelper);
				} else {
					int n = Integer.parseInt(cursor.getString(cursor.getColumnIndex("operationTimes")));
					n++;
					String operationTimes = n + "";
					String updateProductSql = "update action set operationTimes = " + operationTimes + " where actionid = 1014 and productid = " + toSqlValue(action.getProductId());
					dbHelper.executeSQL(updateProductSql);
				}
				cursor.close();
			}
		}else if(ACTION_CLICK_ZSHG.equals(action.getActionId())){
			// Like 1013, a single shared row, but each update also overwrites time with
			// Date.toString(), which has a different format from the yyyy-MM-dd kk:mm text stored
			// on insert.
			String sql = "select * from action where actionid = 20001";
			Cursor cursor = dbHelper.query(sql);
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					insertOneAciton(action, dbHelper);
				} else {
					int n = Integer.parseInt(cursor.getString(cursor.getColumnIndex("operationTimes")));
					n++;
					String operationTimes = n + "";
					String updateProductSql = "update action set operationTimes = " + operationTimes + ", time='"+new Date()+"' where actionid = 20001";
					dbHelper.executeSQL(updateProductSql);
				}
				cursor.close();
			}
		}else if(ACTION_CLICK_ZSHG_ADS.equals(action.getActionId())){
			// Ad clicks get one counter per advertisementId, and each repeat also refreshes time.
			String sql = "select * from action where actionid = 20002 and advertisementId="+toSqlValue(action.getAdvertisementId());
			Cursor cursor = dbHelper.query(sql);
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					insertOneAciton(action, dbHelper);
				} else {
					int n = Integer.parseInt(cursor.getString(cursor.getColumnIndex("operationTimes")));
					n++;
					String operationTimes = n + "";
					String updateProductSql = "update action set operationTimes = " + operationTimes + ", time='"+new Date()+"' where actionid = 20002 and advertisementId="+toSqlValue(action.getAdvertisementId());
					dbHelper.executeSQL(updateProductSql);
				}
				cursor.close();
			}
		}else if(ACTION_CLICK_ZSHG_SHOP.equals(action.getActionId())){
			// Shop clicks follow the same rule as ad clicks under their own code, also keyed on
			// advertisementId.
			String sql = "select * from action where actionid = 20003 and advertisementId="+toSqlValue(action.getAdvertisementId());
			Cursor cursor = dbHelper.query(sql);
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					insertOneAciton(action, dbHelper);
				} else {
					int n = Integer.parseInt(cursor.getString(cursor.getColumnIndex("operationTimes")));
					n++;
					String operationTimes = n + "";
					String updateProductSql = "update action set operationTimes = " + operationTimes + ", time='"+new Date()+"' where actionid = 20003 and advertisementId="+toSqlValue(action.getAdvertisementId());
					dbHelper.executeSQL(updateProductSql);
				}
				cursor.close();
			}
		}else {
			insertOneAciton(action, dbHelper);
		}
	}

	/**
	 * Null becomes the bare SQL keyword null. Other values are wrapped in single quotes with inner
	 * quotes doubled by sqlEscapeString, e.g. ab'c becomes 'ab''c'.
	 */
	private static String toSqlValue(String value) {
		return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
	}

	/**
	 * Unlike toSqlValue, null goes through String.valueOf first, so it becomes the quoted literal
	 * 'null'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Builds 24 values in exactly the order of the insert column list, one for each '#' in the
	 * values clause. Adding or reordering a column means changing the list, the column names and
	 * the placeholders together.
	 */
	private void insertOneAciton(Action action, DBHelper dbHelper) {
		List<String> params = new ArrayList<String>();
		params.add(action.getActionId());
		params.add(action.getProductId());
		params.add(action.getProduct());
		params.add(action.getPlateId());
		params.add(action.getPlate());
		params.add(action.getArticleId());
		params.add(action.getArticle());
		params.add(action.getRegionId());
		params.add(action.getRegion());
		params.add(action.getShareId());
		// The row time is the moment of insertion from getActionTime(), not action.getTime().
		params.add(getActionTime());
		params.add(action.getVolumeId());
		params.add(action.getVolume());
		params.add(action.getIndex());
		params.add(action.getPushId());
		params.add(action.getPush());
		params.add(action.getRetentiontime());
		// A new row always starts its operationTimes counter at 1, which save() later increments.
		params.add("1");
		params.add(action.getSpecialTopicName());
		params.add(action.getNewsFlashId());
		params.add(action.getNotificationState());
		params.add(action.getAdvertisementId());
		params.add(action.getNewsFlash());
		params.add(action.getPosition());
		String sql = "insert into action(actionid,productid,product,plateid,plate,articleid,article,regionid,region,shareid,time,volumeid,volume,rmindex,pushid,push,retentiontime,operationTimes,specialtopicname,newsflashid,notificationstate,advertisementid,newsflash,position) "
				+ "values('#','#','#','#','#','#','#','#','#','#','#','#','#','#','#','#','#','#','#','#','#','#','#','#')";
		dbHelper.executeSQL(sql, params);
	}

	/**
	 * Logs every stored row with tag "db" through findAllAction(); it has no effect on the table.
	 */
	public void testdb() {
		List<Action> actions = findAllAction();
		for (Action action : actions) {
			Log.i("db", action.toString());
		}

	}

	/**
	 * Pattern kk gives the hour in the range 1-24, so a moment just after midnight prints as 24:05
	 * and not 00:05.
	 */
	public String getActionTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
		return dateFormat.format(new Date());
	}

	/**
	 * Returns an empty list, never null, when the query cursor is null or the table has no rows.
	 */
	public List<Action> findAllAction() {
		List<Action> actions = new ArrayList<Action>();
		if (dbHelper == null)
			dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
		Cursor cursor = dbHelper.query("select * from action");
		if (cursor != null) {
			// A new cursor starts before the first row, so moveToNext also reaches row one and the
			// loop ends after the last.
			while (cursor.moveToNext()) {
				Action action = new Action();
				action.setActionId(cursor.getString(cursor.getColumnIndex("actionid")));
				action.setArticleId(cursor.getString(cursor.getColumnIndex("articleid")));
				action.setArticle(cursor.getString(cursor.getColumnIndex("article")));
				action.setPlateId(cursor.getString(cursor.getColumnIndex("plateid")));
				action.setPlate(cursor.getString(cursor.getColumnIndex("plate")));
				action.setProductId(cursor.getString(cursor.getColumnIndex("productid")));
				action.setProduct(cursor.getString(cursor.getColumnIndex("product")));
				action.setRegionId(cursor.getString(cursor.getColumnIndex("regionid")));
				action.setRegion(cursor.getString(cursor.getColumnIndex("region")));
				action.setShareId(cursor.getString(cursor.getColumnIndex("shareid")));
				action.setTime(cursor.getString(cursor.getColumnIndex("time")));
				action.setVolumeId(cursor.getString(cursor.getColumnIndex("volumeid")));
				action.setVolume(cursor.getString(cursor.getColumnIndex("volume")));
				// The rmindex column maps to the index property, the value writeActionsToXml emits
				// as position.
				action.setIndex(cursor.getString(cursor.getColumnIndex("rmindex")));
				action.setPushId(cursor.getString(cursor.getColumnIndex("pushid")));
				action.setPush(cursor.getString(cursor.getColumnIndex("push")));
				action.setRetentiontime(cursor.getString(cursor.getColumnIndex("retentiontime")));
				action.setOperationTimes(cursor.getString(cursor.getColumnIndex("operationTimes")));
				action.setSpecialTopicName(cursor.getString(cursor.getColumnIndex("specialtopicname")));
				action.setNewsFlashId(cursor.getString(cursor.getColumnIndex("newsflashid")));
				action.setNotificationState(cursor.getString(cursor.getColumnIndex("notificationstate")));
				action.setAdvertisementId(cursor.getString(cursor.getColumnIndex("advertisementid")));
				action.setNewsFlash(cursor.getString(cursor.getColumnIndex("newsflash")));
				action.setPosition(cursor.getString(cursor.getColumnIndex("position")));
				actions.add(action);
			}
			cursor.close();
		}
		return actions;
	}

	/**
	 * Removes every row, including the counters kept by save().
	 */
	public void clearAction() {
		dbHelper.executeSQL("delete from action");
	}

	/**
	 * Key under which writeActionSendTimeFlag stores its timestamp.
	 */
	private static final String SEND_TIME_FLAG = "action_send_time";

	private static SharedPreferences preferences;

	/**
	 * Always returns false; the context is not read.
	 */
	public boolean isSended(Context context) {
		return false;
	}

	/**
	 * The preferences file name comes from the app_preference system property, and commit() writes
	 * the value synchronously before returning.
	 */
	public void writeActionSendTimeFlag(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(System.getProperty("app_preference"), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SEND_TIME_FLAG, Helpers.getFixFormatDate());
		editor.commit();
	}
}
