/*
 * Public-field data holder for one service category, with no logic.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * 便民服务分类
 */
public class Classification {

	public Integer id;

	public Integer state;

	public String name;

	/**
	 * 分类图标的完整地址
	 */
	public String icon;
}
