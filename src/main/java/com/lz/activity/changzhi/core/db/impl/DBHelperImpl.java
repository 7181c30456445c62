/*
 * Creates, upgrades and opens the app's SQLite database through SQLiteOpenHelper, and implements
 * DBHelper so callers can run raw SQL strings, queries and batched statements against it. The
 * first getWritableDatabase or getReadableDatabase call creates the file and runs onCreate, or
 * runs onUpgrade when the stored version is lower than VERSION. The single-statement execute and
 * query methods serialize on a shared lock. Every accessor stores the handle it opens in the
 * database field, so the last opened handle is kept there.
 */
package com.lz.activity.changzhi.core.db.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lz.activity.changzhi.app.service.NewsChannelNews;
import com.lz.activity.changzhi.app.service.NewsChannelTitle;
import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;

import java.util.List;

/**
 * 数据库操作辅助类
 */
public class DBHelperImpl extends SQLiteOpenHelper implements DBHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
	 * the database is opened; new installs go straight through onCreate.
	 */
	private static final int			VERSION		= 13;
	private static final String	DB_NAME		= "wendao.db";
	/**
	 * Overwritten by every accessor and execute method with the handle it just obtained from the
	 * helper; it is not read anywhere else in this class.
	 */
	private SQLiteDatabase						database;
	/**
	 * Monitor object that the single-statement executeSQL and query methods synchronize on, so
	 * those calls run one at a time.
	 */
	private Integer										lock		= 0;

	/**
	 * Only registers the name and version; nothing is opened or created until a database handle is
	 * first requested.
	 */
	public DBHelperImpl(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * 创建数据库 方法
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, inside the helper's transaction, when the file does not yet exist; a failing
		// statement here aborts creation of the whole schema.
		Logger.debug("create wendao db");
		//log
		db.execSQL("CREATE TABLE wendaoLog ( id INTEGER PRIMARY KEY, type VARCHAR(15), info TEXT, dateCreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");
		// 系统设置表
		db.execSQL("CREATE TABLE wendaoSettings ( name VARCHAR(15) PRIMARY KEY, propValue VARCHAR(15) );");
		//地区表
		db.execSQL("CREATE TABLE wendaoArea(id INTEGER PRIMARY KEY,name VARCHAR(50));");
		//报刊类型表
		db.execSQL("CREATE TABLE wendaoCategory (id INTEGER PRIMARY KEY, name VARCHAR(50) );");
		//报刊专题
		db.execSQL("CREATE TABLE wendaoTopic(id INTEGER PRIMARY KEY,name VARCHAR(50),logoPath VARCHAR(255));");
		//报刊表
		db.execSQL("CREATE TABLE wendaoPaper("
			+"id INTEGER PRIMARY KEY,"
			+"name VARCHAR(20),"
			+"logoPath VARCHAR(255),"
			+"imgPath VARCHAR(255),"
			+"updateTime TIMESTAMP,"
			+"versionId VERCHAR(20),"
			+"versionName VARCHAR(20),"
			+"orderId INTEGER,"
			+"pay INTEGER,"
			+"volumePrice VARCHAR(10),"
			+"monthPrice VARCHAR(10),"
			+"quarterPrice VARCHAR(10),"
			+"semiyearlyPrice VARCHAR(10),"
			+"yearPrice VARCHAR(10),"
			+"isExistRegion INTEGER,"
			+"plateNum INTEGER,"
			+"type INTEGER,"
			+"summary TEXT,"
			+"categoryid INTEGER"
			+");");
		//报刊-地区关照表
		db.execSQL("CREATE TABLE wendaoPaperArea (paperId INTEGER, areaId INTEGER, PRIMARY KEY (paperId,areaId));");
		//报刊-分类关照表
		db.execSQL("CREATE TABLE wendaoPaperCategory (paperId INTEGER, categoryId INTEGER, PRIMARY KEY (paperId,categoryId));");
		//报刊-专题关联表
		db.execSQL("CREATE TABLE wendaoPaperTopic (paperId INTEGER, topicId INTEGER, PRIMARY KEY (paperId,topicId));");
		//订阅表
		db.execSQL("CREATE TABLE wendaoRss (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER, name varchar(50),"
			+										"imgurl varchar(255),dateCreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");
		//收藏表
		db.execSQL("CREATE TABLE wendaofavourite (_id INTEGER PRIMARY KEY AUTOINCREMENT,id varchar(100), title varchar(100),papername varchar(50),favouritepath varchar(250),"
			+"originpath varchar(250),internetpath varchar(250),summary varchar(250),datecreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP,plateid varchar(50));");
		//推送升级
		db.execSQL("CREATE TABLE wendaoPushUpdatePaper(id INTEGER,name VARCHAR(20),date VARCHAR(20),volumelIds VARCHAR(255),volumelNames VARCHAR(255),volumelDatas VARCHAR(255));");
		//推送文本消息
		db.execSQL("CREATE TABLE wendaoPushMessage(msgId INTEGER,associateId INTEGER,text VARCHAR(100),associateVolumelId INTEGER,associatePlateId INTEGER);");
		
		//创建动作表
		db.execSQL("create table action(_id integer primary key,actionid varchar(30),productid varchar(30),product varchar(50),plateid varchar(30),"
									+"plate varchar(50),articleid varchar(50),article varchar(50),regionid varchar(30),region varchar(50),shareid varchar(30),"
									+"time varchar(30),volumeid varchar(30),volume varchar(50),rmindex varchar(10),pushid varchar(50),push varchar(60),"
									+"retentiontime varchar(100),operationTimes varchar(10),specialtopicname varchar(10),newsflashid varchar(10),"
									+"notificationstate varchar(2),advertisementid varchar(20),newsflash varchar(20),position varchar(20))");
		//创建用户表
		db.execSQL("CREATE TABLE wendaoUser ( username VARCHAR(100) PRIMARY KEY, passowrd VARCHAR(255),status INTEGER ,dataopertime VARCHAR(20))");
		
		
		//专刊表
		db.execSQL("CREATE TABLE wendaoDownload (paperId INTEGER, volumelId INTEGER,volumelName VARCHAR(100),status INTEGER,action INTEGER,dateCreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY(paperId,volumelId));");
		// Shares its (paperId, volumelId) composite key with wendaoDownload, so each volume of a
		// paper has at most one row in each table.
		db.execSQL("CREATE TABLE wendaoBreakpointTransport (paperId INTEGER, volumelId INTEGER,volumelName VARCHAR(100),action INTEGER,length VARCHAR(100),dateCreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY(paperId,volumelId));");
		
		// 创建 新闻频道订阅分类 表
		db.execSQL(NewsChannelTitle.CREATE_TABLE);
		// 创建 新闻频道订阅新闻 表
		db.execSQL(NewsChannelNews.CREATE_TABLE);
	}

	/**
	 * 清空数据库  方法
	 */
	private void cleanDB(SQLiteDatabase db) {
		// Drops each table created in onCreate except the two news channel tables, using IF EXISTS
		// so tables already gone do not cause an error.
		Logger.debug("clean wendao db.");
		db.execSQL("DROP TABLE IF EXISTS wendaoLog");
		db.execSQL("DROP TABLE IF EXISTS wendaoSettings");
		db.execSQL("DROP TABLE IF EXISTS wendaoArea");
		db.execSQL("DROP TABLE IF EXISTS wendaoCategory");
		db.execSQL("DROP TABLE IF EXISTS wendaoTopic");
		db.execSQL("DROP TABLE IF EXISTS wendaoPaper");
		db.execSQL("DROP TABLE IF EXISTS wendaoPaperArea");
		db.execSQL("DROP TABLE IF EXISTS wendaoPaperCategory");
		db.execSQL("DROP TABLE IF EXISTS wendaoPaperTopic");
		db.execSQL("DROP TABLE IF EXISTS wendaoRss");
		db.execSQL("DROP TABLE IF EXISTS wendaofavourite");
		db.execSQL("DROP TABLE IF EXISTS wendaoPushUpdatePaper");
		db.execSQL("DROP TABLE IF EXISTS wendaoPushMessage");
		db.execSQL("DROP TABLE IF EXISTS action");
		db.execSQL("DROP TABLE IF EXISTS wendaoUser");
		db.execSQL("DROP TABLE IF EXISTS wendaoDownload");
		db.execSQL("DROP TABLE IF EXISTS wendaoBreakpointTransport");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The old and new version numbers are not consulted, so every upgrade runs the same steps
		// regardless of which version the user came from.
		Logger.debug("update wendao database");
		
		// Dropping before recreating means all rows in action, wendaoUser and wendaofavourite are
		// lost on any upgrade, while the other tables keep their data.
		db.execSQL("DROP TABLE IF EXISTS action");
		db.execSQL("create table action(_id integer primary key,actionid varchar(30),productid varchar(30),product varchar(50),plateid varchar(30),"
				+"plate varchar(50),articleid varchar(50),article varchar(50),regionid varchar(30),region varchar(50),shareid varchar(30),"
				+"time varchar(30),volumeid varchar(30),volume varchar(50),rmindex varchar(10),pushid varchar(50),push varchar(60),"
				+"retentiontime varchar(100),operationTimes varchar(10),specialtopicname varchar(10),newsflashid varchar(10),"
				+"notificationstate varchar(2),advertisementid varchar(20),newsflash varchar(20),position varchar(20))");
		
		db.execSQL("DROP TABLE IF EXISTS wendaoUser");
		db.execSQL("CREATE TABLE wendaoUser ( username VARCHAR(100) PRIMARY KEY, passowrd VARCHAR(255),status INTEGER ,dataopertime VARCHAR(20))");
		db.execSQL("DROP TABLE IF EXISTS wendaofavourite");
		db.execSQL("CREATE TABLE wendaofavourite (_id INTEGER PRIMARY KEY AUTOINCREMENT,id varchar(100), title varchar(100),papername varchar(50),favouritepath varchar(250),"
				+"originpath varchar(250),internetpath varchar(250),summary varchar(250),datecreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP,plateid varchar(50));");
	
		// 创建 新闻频道新闻 表
		db.execSQL(NewsChannelNews.CREATE_TABLE);
		// 创建 新闻频道标题 表
		db.execSQL(NewsChannelTitle.CREATE_TABLE);
		
	}

	/**
	 * Errors are caught and only printed, so a caller has no way to tell whether the statement
	 * ran.
	 */
	@Override
	public void executeSQL(String sql) {
		synchronized (lock) {
			try {
				database = getWritableDatabase();
				database.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Opening a writable handle may trigger onCreate or onUpgrade on first use.
	 */
	@Override
	public SQLiteDatabase getDatabaseSystem(){
		return database=this.getWritableDatabase();
	}
	@Override
	public SQLiteDatabase getDatabaseSystemRead() {
		return database=this.getReadableDatabase();
	}

	/**
	 * Builds the final SQL from the template and parameters with Helpers.combinaStr, logs it under
	 * the tag "hu", then runs it through the locked single-statement executeSQL.
	 */
	@Override
	public void executeSQL(String sql, List<String> params) {
		Log.d("hu", Helpers.combinaStr(sql, params));
		executeSQL(Helpers.combinaStr(sql, params));
	}

	@Override
	public Cursor query(String sql) {
		synchronized (lock) {
			// Stays null if opening the database or running the query throws, so callers must
			// null-check the result.
			Cursor result = null;
			try {
				database = getReadableDatabase();
				result = database.rawQuery(sql, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The cursor is handed back open; the caller owns it and must close it.
			return result;
		}
	}

	/**
	 * Combines sql and params with Helpers.combinaStr, the same way executeSQL does, then
	 * delegates to the locked query.
	 */
	@Override
	public Cursor query(String sql, List<String> params) {
		return query(Helpers.combinaStr(sql, params));
	}

	/**
	 * Runs all statements in one transaction, in the order adds, then updates, then deletes.
	 * Example: two inserts succeed and one delete throws, so setTransactionSuccessful is skipped,
	 * endTransaction rolls back both inserts, and the exception reaches the caller.
	 */
	@Override
	public void batchExecSQL(List<String> addSQL,List<String> updateSQL, List<String> deleteSQL) {
		database = getWritableDatabase();
		database.beginTransaction();
		try {
			for (String sql : addSQL) {
				database.execSQL(sql);
			}
			for (String sql : updateSQL) {
				database.execSQL(sql);
			}
			for (String sql : deleteSQL) {
				database.execSQL(sql);
			}
			// Marks the transaction for commit only after every statement in all three lists has
			// run without throwing.
			database.setTransactionSuccessful();
		} finally {
			// In finally so the transaction is always closed; without the success mark above it
			// rolls back instead of committing.
			database.endTransaction();
		}
	}

}
