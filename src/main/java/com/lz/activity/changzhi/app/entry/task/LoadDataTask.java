/*
 * Declares a task whose background step does nothing and returns null.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.os.AsyncTask;

public class LoadDataTask extends AsyncTask<String, Integer, Void> {

	@Override
	protected Void doInBackground(String... params) {
		return null;
	}
	
}
