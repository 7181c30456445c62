/*
 * Serializable record of one user action, carrying ids and names for product, plate, article,
 * region, volume, push, news flash, advertisement and more, plus the SQL that drops and creates
 * its action table. The table's 25 columns follow the same order as the fields and as the full
 * constructor's parameters. The column named rmindex sits in the position of the index field.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.io.Serializable;

public class Action implements Serializable {

	/**
	 * Fixed serialization version, so serialized forms stay readable across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Private, so other classes reach the table only through SQL_DROP and SQL_WENDAO_ACTION.
	 */
	private static final String TABLENAME = "action";
	/**
	 * Value for the _id integer primary key column.
	 */
	private int id;
	/**
	 * String fields start as empty strings, so a bean from the no-arg constructor returns ""
	 * rather than null until set; time alone starts as null.
	 */
	private String actionId = "";
	private String productId = "";
	private String product = "";
	private String plateId = "";
	private String plate = "";
	private String articleId = "";
	private String article = "";
	private String regionId = "";
	private String region = "";
	private String shareId = "";
	private String time;
	private String volumeId = "";
	private String volume = "";
	private String index = "";
	private String pushId = "";
	private String push = "";
	private String retentiontime = "";
	private String operationTimes = "";
	private String specialTopicName = "";
	private String newsFlashId = "";
	private String notificationState = "";
	private String advertisementId = "";
	private String newsFlash = "";
	private String position = "";

	/**
	 * Parameters follow the column order of SQL_WENDAO_ACTION; each replaces the matching field's
	 * default, so passing null stores null.
	 */
	public Action(int id, String actionId, String productId, String product, String plateId, String plate, String articleId, String article, String regionId, String region, String shareId, String time, String volumeId, String volume,
			String index, String pushId, String push, String retentiontime, String operationTimes, String specialTopicName, String newsFlashId, String notificationState, String advertisementId, String newsFlash,
			String position) {
		this.id = id;
		this.actionId = actionId;
		this.productId = productId;
		this.product = product;
		this.plateId = plateId;
		this.plate = plate;
		this.articleId = articleId;
		this.article = article;
		this.regionId = regionId;
		this.region = region;
		this.shareId = shareId;
		this.time = time;
		this.volumeId = volumeId;
		this.volume = volume;
		this.index = index;
		this.pushId = pushId;
		this.push = push;
		this.retentiontime = retentiontime;
		this.operationTimes = operationTimes;
		this.specialTopicName = specialTopicName;
		this.newsFlashId = newsFlashId;
		this.notificationState = notificationState;
		this.advertisementId = advertisementId;
		this.advertisementId = advertisementId;
		this.advertisementId = advertisementId;
		this.position = position;
		this.newsFlash = newsFlash;
	}

	/**
	 * Leaves every field at its declared default: id 0, time null, the rest empty strings.
	 */
	public Action() {
		super();
	}

	public String getAdvertisementId() {
		return advertisementId;
	}

	public void setAdvertisementId(String advertisementId) {
		this.advertisementId = advertisementId;
	}

	public String getNotificationState() {
		return notificationState;
	}

	public void setNotificationState(String notificationState) {
		this.notificationState = notificationState;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPlateId() {
		return plateId;
	}

	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}

	public String getRetentiontime() {
		return retentiontime;
	}

	public void setRetentiontime(String retentiontime) {
		this.retentiontime = retentiontime;
	}

	public String getOperationTimes() {
		return operationTimes;
	}

	public void setOperationTimes(String operationTimes) {
		this.operationTimes = operationTimes;
	}

	public String getNewsFlash() {
		return newsFlash;
	}

	public void setNewsFlash(String newsFlash) {
		this.newsFlash = newsFlash;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * IF EXISTS lets this run on a database with or without the table, before SQL_WENDAO_ACTION
	 * recreates it.
	 */
	public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLENAME;
	/**
	 * SQLite does not enforce the declared VARCHAR lengths, so longer values still fit.
	 */
	public static final String SQL_WENDAO_ACTION = "create table " + TABLENAME
			+ "(_id integer primary key,actionid varchar(30),productid varchar(30),product varchar(50),plateid varchar(30),"
			+ "plate varchar(50),articleid varchar(50),article varchar(50),regionid varchar(30),region varchar(50),shareid varchar(30),"
			+ "time varchar(30),volumeid varchar(30),volume varchar(50),rmindex varchar(10),pushid varchar(50),push varchar(60),retentiontime varchar(100),operationTimes varchar(10),specialtopicname varchar(10),newsflashid varchar(10),notificationstate varchar(2),advertisementid varchar(20),newsflash varchar(20),position varchar(20))";

	/**
	 * Includes every field, id too, in an order that differs from the column order.
	 */
	@Override
	public String toString() {
		return "Action [actionId=" + actionId + ", article=" + article + ", articleId=" + articleId + ", id=" + id + ", index=" + index + ", plate=" + plate + ", plateId=" + plateId + ", product=" + product + ", productId=" + productId + ", push="
				+ push + ", pushId=" + pushId + ", region=" + region + ", regionId=" + regionId + ", shareId=" + shareId + ", time=" + time + ", volume=" + volume + ", volumeId=" + volumeId + ", operationTimes= " + operationTimes
				+ ", specialTopicName= " + specialTopicName + ", newsFlashId= " + newsFlashId + ", notificationState= " + notificationState + ", advertisementId= " + advertisementId + ", newsFlash= " + newsFlash + ", position= " + position
				+ "]";
	}

	public String getSpecialTopicName() {
		return specialTopicName;
	}

	public void setSpecialTopicName(String specialTopicName) {
		this.specialTopicName = specialTopicName;
	}

	public String getNewsFlashId() {
		return newsFlashId;
	}

	public void setNewsFlashId(String newsFlashId) {
		this.newsFlashId = newsFlashId;
	}

}
