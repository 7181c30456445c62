/*
 * Checked exception DBManager throws when no DBHelper implementation can be created.
 */
package com.lz.activity.changzhi.core.db;

public class DBHelperNotFoundException extends Exception {

	public DBHelperNotFoundException() {
		super();
	}

	public DBHelperNotFoundException(String detailMessage) {
		super(detailMessage);
	}

}
