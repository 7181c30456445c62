/*
 * Sends a StatusesAPI.repost request for a status in the background and passes the outcome to the
 * calling activity's dealHandler through listener. The caller picks the success message code
 * through msgWhat, so that code is decided per call rather than fixed here.
 */
package com.lz.activity.changzhi.core.weibo.sina.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.lz.activity.changzhi.core.weibo.sina.api.StatusesAPI;
import com.lz.activity.changzhi.core.weibo.sina.api.WeiboAPI;
import com.lz.activity.changzhi.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboException;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBaseActivity;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBrowseActivity;

import java.io.IOException;

/**
 * 微博的评论与转发
 */
public class SinaReportWeiboLogic extends AsyncTask<Object, Integer, String> {
	private long id;
	private String status;
	private WeiboAPI.COMMENTS_TYPE is_comment;
	private Context context;
	
	private int msgWhat = 0;
	public SinaReportWeiboLogic() {

	}
	
	@Override
	protected String doInBackground(Object... params) {
		// Param order: id (Long), status text, COMMENTS_TYPE, a Context that must be a
		// WeiboBaseActivity, and msgWhat (Integer). All fields are assigned here before the
		// request starts, and the listener relies on that when it reads context and msgWhat.
		id = (Long) params[0];
		status = (String) params[1];
		is_comment = (WeiboAPI.COMMENTS_TYPE) params[2];
		context = (Context) params[3];
		msgWhat = (Integer) params[4];
		// The token is the static one from WeiboBrowseActivity rather than one passed in, so that
		// activity must have set it first.
		StatusesAPI statuses = new StatusesAPI(WeiboBrowseActivity.accessToken);
		statuses.repost(id, status, is_comment, listener);
		return null;
	}
	
	/**
	 * Results go to the activity's handler: message 3 on error, the caller's msgWhat with the raw
	 * response on success. IO errors also send message 3.
	 */
	private AsyncWeiboRunner.RequestListener listener = new AsyncWeiboRunner.RequestListener() {
		
		@Override
		public void onIOException(IOException e) {
			Message msg = ((WeiboBaseActivity)context).dealHandler().obtainMessage();
			msg.what = 3;
			((WeiboBaseActivity)context).dealHandler().sendMessage(msg);
		}
		
		@Override
		public void onError(WeiboException e) {
			Message msg = ((WeiboBaseActivity)context).dealHandler().obtainMessage();
			msg.what = 3;
			((WeiboBaseActivity)context).dealHandler().sendMessage(msg);
		}
		
		@Override
		public void onComplete(String response) {
			Message msg = ((WeiboBaseActivity)context).dealHandler().obtainMessage();
			msg.what = msgWhat;
			msg.obj = response;
			((WeiboBaseActivity)context).dealHandler().sendMessage(msg);
		}
	};
}
