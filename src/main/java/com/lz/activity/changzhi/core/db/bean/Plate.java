/*
 * Carries a page's id, name, path, thumbnail, product name, publish date and subject, plus lists
 * of regions and articles, as a serializable bean, and defines the SQL text for the wendaoPlate
 * table. Only the scalar fields have columns there. The SQL constants mark each value slot with #,
 * with text slots already inside single quotes, so slots must be filled in the order given.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class Plate implements Serializable {
	private int id;

	private String name;

	private String path;

	private String thumbnail;

	private String productName;// 产品名称

	private String publishDate;// 出版日期

	// 所属期号
	private Subject subject = new Subject();

	private int isExistRegion;

	/**
	 * 版面图片
	 */
	private List<Region> region;
	/**
	 * 版面所属文章
	 */
	private List<Article> listArticles;

	public int getIsExistRegion() {
		return isExistRegion;
	}

	public void setIsExistRegion(int isExistRegion) {
		this.isExistRegion = isExistRegion;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	/**
	 * This reads subject.getId(), so after setSubject(null) it throws NullPointerException. The
	 * field starts as a new Subject, so a fresh object prints without error. productName, region
	 * and listArticles are left out.
	 */
	@Override
	public String toString() {
		return "Plates [id=" + id + ", name=" + name + ", path=" + path
				+ ", publishDate=" + publishDate + ", subjectId=" + subject.getId()
				+ ", thumbnail=" + thumbnail + "]";
	}

	/**
	 * region and listArticles start null, and no SQL constant below stores them.
	 */
	public List<Region> getRegion() {
		return region;
	}

	public void setRegion(List<Region> region) {
		this.region = region;
	}

	public List<Article> getListArticles() {
		return listArticles;
	}

	public void setListArticles(List<Article> listArticles) {
		this.listArticles = listArticles;
	}

	private static final String ID = "id";

	private static final String NAME = "name";

	private static final String PATH = "path";

	private static final String THUMBNAIL = "thumbnail";

	private static final String PRODUCT_NAME = "productName";

	private static final String PUBLISH_DATE = "publishDate";

	/**
	 * paperId is a column only; no field here holds it, so every insert, query and update needs it
	 * supplied separately. The key (id, paperId) lets one id appear once per paper id.
	 */
	private static final String PAPER_ID = "paperId";

	private static final String TABLE_NAME = "wendaoPlate";

	/**
	 * 存储版面的建表语句
	 */
	public final static String SQL_WENDAO_SUBJECT = "CREATE TABLE "
			+ TABLE_NAME + "(" + ID + " INTEGER," + PAPER_ID + " INTEGER,"
			+ NAME + " VARCHAR(20)," + PATH + " VARCHAR(255)," + THUMBNAIL
			+ " VARCHAR(255)," + PRODUCT_NAME + " VARCHAR(50)," + PUBLISH_DATE
			+ " VARCHAR(15), PRIMARY KEY (" + ID + "," + PAPER_ID + "));";

	/**
	 * Slots fill as id, paperId, name, path, thumbnail, productName, publishDate; the first two go
	 * in unquoted, as numbers.
	 */
	public final static String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ ID + "," + PAPER_ID + "," + NAME + "," + PATH + "," + THUMBNAIL + ","
			+ PRODUCT_NAME + "," + PUBLISH_DATE + ") VALUES "
			+ "(#,#,'#','#','#','#','#')";

	/**
	 * Selects five columns in the order name, path, thumbnail, productName, publishDate. The two
	 * slots take id, then paperId.
	 */
	public final static String SQL_QUERY = "SELECT " + NAME + "," + PATH + ","
			+ THUMBNAIL + "," + PRODUCT_NAME + "," + PUBLISH_DATE + " FROM "
			+ TABLE_NAME + " WHERE " + ID + "=# AND " + PAPER_ID + "=#";

	/**
	 * Selects every column, paperId included, but sorts by id alone, so rows sharing an id come
	 * back in no fixed order among themselves.
	 */
	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME
			+ " ORDER BY " + ID + " ASC";

	/**
	 * 删除所有版面
	 */
	public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;

	/**
	 * Changes only name and publishDate; the other stored columns keep their values. Slots run
	 * name, publishDate, id, paperId.
	 */
	public final static String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET "
			+ NAME + "='#'," + PUBLISH_DATE + "='#'" + " WHERE " + ID + "=#"
			+ " AND " + PAPER_ID + "=#";
}
