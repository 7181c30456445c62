/*
 * Serializable holder of an associated item's id, name and path, all strings.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.io.Serializable;

public class AssociateContent implements Serializable {

	private String associateContent_id;
	private String associateContent_name;
	private String associateContent_path;

	public AssociateContent() {
	}

	/**
	 * Arguments go to id, name and path in that order; the no-arg constructor leaves all three
	 * null.
	 */
	public AssociateContent(String id,String name,String path) {
		associateContent_id = id;
		associateContent_name = name;
		associateContent_path = path;
	}

	public String getAssociateContent_id() {
		return associateContent_id;
	}

	public void setAssociateContent_id(String associateContentId) {
		associateContent_id = associateContentId;
	}

	public String getAssociateContent_name() {
		return associateContent_name;
	}

	public void setAssociateContent_name(String associateContentName) {
		associateContent_name = associateContentName;
	}

	public String getAssociateContent_path() {
		return associateContent_path;
	}

	public void setAssociateContent_path(String associateContentPath) {
		associateContent_path = associateContentPath;
	}
}
