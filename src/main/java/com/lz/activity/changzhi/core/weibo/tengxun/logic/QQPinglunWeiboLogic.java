/*
 * Posts a comment on a Tencent Weibo post from an AsyncTask. doInBackground unpacks the positional
 * params, builds a WeiboAPI from the access token and calls comment with the callback below. The
 * callback turns the ModelResult into a message for the calling WeiboBaseActivity's handler, so
 * context must be a WeiboBaseActivity or the cast in the callback fails.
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
import com.lz.activity.changzhi.core.weibo.tengxun.ui.WeiboQQListCommentActivity;

/**
 * 评论腾讯微博。参数：0 微博 id，1 评论内容，2 Context（WeiboBaseActivity），3 未用，4 经度（可为 null），
 * 5 纬度（可为 null），6 accessToken。成功发消息 2，失败发 3。
 */
public class QQPinglunWeiboLogic extends AsyncTask<Object, Integer, String> {
	private long id;
	private String content;
	private Context context;
	/**
	 * Both coordinates stay 0 unless both are supplied.
	 */
	private double longitude = 0;
	private double latitude = 0;
	private String accessToken;

	public QQPinglunWeiboLogic() {
	}

	@Override
	protected String doInBackground(Object... params) {
		id = (Long) params[0];
		content = (String) params[1];
		context = (Context) params[2];
		// A location is used only when params 4 and 5 are both non-null; if only one is given, 0,
		// 0 is sent.
		if (params[4] != null && params[5] != null) {
			longitude = (Double) params[4];
			latitude = (Double) params[5];
		}
		accessToken = (String) params[6];
		WeiboAPI weiboAPI = new WeiboAPI(new AccountModel(accessToken));
		// doInBackground returns null, and the outcome is delivered only through callback, not
		// through onPostExecute.
		weiboAPI.comment(context, content, "json", longitude, latitude, id, callback, null, 4);
		return null;
	}

	private HttpCallback callback = new HttpCallback() {
		@Override
		public void onResult(Object object) {
			ModelResult result = (ModelResult) object;
			// obtainMessage binds the message to the activity's handler, so sendMessage delivers
			// it on that handler's thread.
			Message msg = ((WeiboBaseActivity) context).dealHandler().obtainMessage();
			if (result != null && result.isSuccess()) {
				msg.what = 2;
				// 回到评论列表时按刷新处理，新评论排在最前
				WeiboQQListCommentActivity.isLoadMore = false;
				// On success the result object is passed to the activity as msg.obj.
				msg.obj = result.getObj();
			} else {
				msg.what = 3;
			}
			((WeiboBaseActivity) context).dealHandler().sendMessage(msg);
		}
	};
}
