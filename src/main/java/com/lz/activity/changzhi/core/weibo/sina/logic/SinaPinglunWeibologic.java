/*
 * Posts a comment on a status in the background and reports the outcome to the calling activity's
 * dealHandler. A success sends what = 2 with the raw response, and a Weibo error sends what = 3.
 * An IO exception sends nothing.
 */
package com.lz.activity.changzhi.core.weibo.sina.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.lz.activity.changzhi.core.weibo.sina.api.CommentsAPI;
import com.lz.activity.changzhi.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboException;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBaseActivity;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBrowseActivity;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboListCommentActivity;

import java.io.IOException;

/**
 * 发表微博评论
 */
public class SinaPinglunWeibologic extends AsyncTask<Object, Integer, String> {
	
	private Context context;
	private String content;
	private long id;
	private boolean isComment_oril = false;

	public SinaPinglunWeibologic() {
		
	}

	@Override
	protected String doInBackground(Object... params) {
		// Param order: a Context that must be a WeiboBaseActivity, isComment_oril (Boolean),
		// content, and the status id (Long). The token comes from the static
		// WeiboBrowseActivity.accessToken, which must already be set.
		this.context = (Context) params[0];
		this.isComment_oril = (Boolean) params[1];
		this.content = (String) params[2];
		this.id = (Long) params[3];
		CommentsAPI comments = new CommentsAPI(WeiboBrowseActivity.accessToken);
		comments.create(content, id, isComment_oril, new AsyncWeiboRunner.RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				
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
				msg.what = 2;
				// Cleared before the message is sent, so the flag is already false by the time the
				// handler runs.
				WeiboListCommentActivity.isLoadMore = false;
				msg.obj = response;
				((WeiboBaseActivity)context).dealHandler().sendMessage(msg);
			}
		});
		return null;
	}
}
