/*
 * Plain data holder for one newspaper category, an id and a name; Paper's long constructor builds
 * one from only its category id.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * <pre>
 * 说明
 * 
 * 	报纸分类 JavaBean (表 wendaoCategory: id, name)
 * 
 * </pre>
 * 
 */
public class Category {
	private int id;
	private String name;

	public Category() {
	}

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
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
}
