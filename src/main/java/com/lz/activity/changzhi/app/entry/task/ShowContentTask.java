/*
 * Hands article text to ContentActivity after a background pass. doInBackground copies the context
 * and four strings into fields, logs them and defers to the base class. onPostExecute then runs on
 * the UI thread, closes the shared progress indicator and starts ContentActivity with those
 * strings as extras.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.component.async.AbstractAsyncTask;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;

public class ShowContentTask extends AbstractAsyncTask<Object, Integer, Object>{
	private Context context;
	private String content ;
	private String id ;
	private String paperName ;
	private String title ;
	
	private View contentView ;
	private FrameLayout container ;

	

	@Override
	protected Object doInBackground(Object... params) {
		// Params must arrive in the order context, content, id, paperName, title; each string is
		// taken via toString, so a null entry throws here.
		context = (Context) params[0];
		content = params[1].toString() ;
		id = params[2].toString();
		paperName = params[3].toString();
		title = params[4].toString();
		Logger.debug("content : " + content);
		Logger.debug("id : " + id);
		Logger.debug("paperName : " + paperName);
		Logger.debug("title : " + title);
		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// The fields read here were set in doInBackground, which always finishes before
		// onPostExecute runs.
		Intent intent = new Intent(context, ContentActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("id", id);
		intent.putExtra("paperName", paperName);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	
		
}
