/*
 * Carries one newspaper product as a mutable bean: its identity, latest issue, price strings,
 * display flags, a category, and lists of areas, categories and topics. The long constructor fills
 * every scalar field in one call. From only a category id, it builds a bare Category holding just
 * that id, with no name. The three lists start empty. getCategorys and getTopics have no setters,
 * so those two lists are filled through the references the getters return.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 说明
 * 
 * 	报纸(产品) JavaBean, 对应表 wendaoPaper
 * 	(id,name,logoPath,imgPath,updateTime,versionId,versionName,orderId,pay,volumePrice,monthPrice,
 * 	quarterPrice,semiyearlyPrice,yearPrice,isExistRegion,plateNum,type,summary,categoryid)
 * 
 * </pre>
 * 
 */
public class Paper {
	private int id;
	private String name;
	private String logoPath;
	private String imgPath;
	private Date updateTime;
	// 最新一期的id和名称
	private String versionId;
	private String versionName;
	private int orderId;
	// 是否收费 (1 收费)
	private int pay;
	/**
	 * All prices are kept as strings exactly as given, with no numeric parsing, for a single
	 * volume, a month, a quarter, half a year and a year.
	 */
	private String volumePrice;
	private String monthPrice;
	private String quarterPrice;
	private String semiyearlyPrice;
	private String yearPrice;
	// 是否有热区
	private int isExistRegion;
	/**
	 * This is an Integer, unlike the other int fields, so it can hold null when set through
	 * setPlateNum. The constructor's int argument is boxed into it.
	 */
	private Integer plateNum;
	private int type;
	// 热点标题
	private String summary;
	/**
	 * Null after the no-arg constructor; the long constructor always sets it.
	 */
	private Category category;

	/**
	 * Initialised here so the getters return an empty list, not null, before anything is added.
	 */
	private List<Area> areas = new ArrayList<Area>();
	private List<Category> categorys = new ArrayList<Category>();
	private List<Topic> topics = new ArrayList<Topic>();

	public Paper() {
	}

	public Paper(int id, String name, String logoPath, String imgPath, Date updateTime, String versionId,
			String versionName, int orderId, int pay, String volumePrice, String monthPrice, String quarterPrice,
			String semiyearlyPrice, String yearPrice, int isExistRegion, int plateNum, int type, String summary,
			int categoryId) {
		this.id = id;
		this.name = name;
		this.logoPath = logoPath;
		this.imgPath = imgPath;
		this.updateTime = updateTime;
		this.versionId = versionId;
		this.versionName = versionName;
		this.orderId = orderId;
		this.pay = pay;
		this.volumePrice = volumePrice;
		this.monthPrice = monthPrice;
		this.quarterPrice = quarterPrice;
		this.semiyearlyPrice = semiyearlyPrice;
		this.yearPrice = yearPrice;
		this.isExistRegion = isExistRegion;
		this.plateNum = plateNum;
		this.type = type;
		this.summary = summary;
		// The Category receives only the id; its name stays null until set elsewhere.
		this.category = new Category();
		this.category.setId(categoryId);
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

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getPay() {
		return pay;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	public String getVolumePrice() {
		return volumePrice;
	}

	public void setVolumePrice(String volumePrice) {
		this.volumePrice = volumePrice;
	}

	public String getMonthPrice() {
		return monthPrice;
	}

	public void setMonthPrice(String monthPrice) {
		this.monthPrice = monthPrice;
	}

	public String getQuarterPrice() {
		return quarterPrice;
	}

	public void setQuarterPrice(String quarterPrice) {
		this.quarterPrice = quarterPrice;
	}

	public String getSemiyearlyPrice() {
		return semiyearlyPrice;
	}

	public void setSemiyearlyPrice(String semiyearlyPrice) {
		this.semiyearlyPrice = semiyearlyPrice;
	}

	public String getYearPrice() {
		return yearPrice;
	}

	public void setYearPrice(String yearPrice) {
		this.yearPrice = yearPrice;
	}

	public int getIsExistRegion() {
		return isExistRegion;
	}

	/**
	 * Returns the boxed value, which is null if setPlateNum(null) was called; unboxing it into an
	 * int would then throw.
	 */
	public Integer getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(Integer plateNum) {
		this.plateNum = plateNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSummary() {
		return summary;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	/**
	 * Returns the live list, so changes made by the caller show up in this Paper; setAreas
	 * replaces it with the caller's own list.
	 */
	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	/**
	 * There is no setter, so this list is filled only by adding to the returned reference.
	 */
	public List<Category> getCategorys() {
		return categorys;
	}

	/**
	 * Like getCategorys, this returns the one list the Paper owns; there is no way to replace it.
	 */
	public List<Topic> getTopics() {
		return topics;
	}
}
