/*
 * Reposts a Tencent Weibo post with added text from an AsyncTask. doInBackground reads the
 * positional params, builds a WeiboAPI from the token and calls reAddWeibo with the callback. The
 * callback reports through the calling WeiboBaseActivity's handler; the success what code is
 * chosen by the caller, and failures always use 3.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBaseActivity;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.api.WeiboAPI;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.AccountModel;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.ModelResult;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.network.HttpCallback;

/**
 * 转发腾讯微博。参数：0 微博 id，1 转发内容，2 未用，3 Context（WeiboBaseActivity），4 成功时的消息 what，
 * 5 accessToken。结果发到 Activity 的 Handler：成功为 4 号参数，失败为 3。
 */
public class QQReportWeiboLogic extends AsyncTask<Object, Integer, String> {
	private long id;
	private String content;
	private Context context;
	private int msgWhat = 0;
	private String accessToken;

	public QQReportWeiboLogic() {
	}

	@Override
	protected String doInBackground(Object... params) {
		id = (Long) params[0];
		content = (String) params[1];
		// Here index 3, not 2, holds the Context, unlike the comment task.
		context = (Context) params[3];
		// Param 4 must be an Integer; unboxing null or casting another type throws.
		msgWhat = (Integer) params[4];
		accessToken = (String) params[5];
		WeiboAPI weiboAPI = new WeiboAPI(new AccountModel(accessToken));
		// The location is always sent as 0, 0.
		weiboAPI.reAddWeibo(context, content, "json", 0, 0, id, callback, null, 4);
		return null;
	}

	private HttpCallback callback = new HttpCallback() {
		@Override
		public void onResult(Object object) {
			ModelResult result = (ModelResult) object;
			Message msg = ((WeiboBaseActivity) context).dealHandler().obtainMessage();
			if (result != null && result.isSuccess()) {
				// The caller-chosen code separates a successful repost from the shared failure
				// code 3.
				msg.what = msgWhat;
				msg.obj = result.getObj();
			} else {
				msg.what = 3;
			}
			((WeiboBaseActivity) context).dealHandler().sendMessage(msg);
		}
	};
}
