/*
 * An AsyncTask that fetches a user's timeline through TimeLineAPI, using six positional parameters
 * passed to execute. The reply comes back through mCallBack, not through doInBackground's return
 * value. On success the JSON is parsed into QQUserTimeLineData, wrapped in a Message with what 1,
 * and passed straight to handleMessage of the handler from the WeiboBaseActivity given as the
 * context. Because handleMessage is called directly, it runs on whatever thread invokes the
 * callback, not through the handler's queue.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.lz.activity.changzhi.core.util.ToastTools;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBaseActivity;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.api.TimeLineAPI;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.ModelResult;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.QQUserTimeLineData;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.QQUserTimeLineInfo;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.network.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载json数据
 */
public class QQLoadOrgWeiboContent extends AsyncTask<Object, Integer, Object> {
	/** 上下文 **/
	private Context context;
	/** 关注人昵称 **/
	private String screen_name = null;
	/** 起始id **/
	private long lastid = 0;
	/** 翻页值 **/
	private long pageTime = 0;
	/** 翻页标识 **/
	private int pageFlag = 0;
	/** accessToken **/
	private String accessToken;

	@Override
	protected Object doInBackground(Object... params) {
		// The params must be, in order: Context, Integer, String, String, Long, Long. A missing or
		// mistyped entry throws, and a null Integer or Long fails on unboxing.
		context = (Context) params[0];
		pageFlag = (Integer) params[1];
		screen_name = (String) params[2];
		this.accessToken = (String) params[3];
		lastid = (Long) params[4];
		pageTime = (Long) params[5];

		TimeLineAPI statuses = TimeLineAPI.getInstance(accessToken);
		// The request result is delivered to mCallBack; this method returns null, so onPostExecute
		// receives nothing.
		statuses.getUserTimeLine(context, pageFlag, pageTime,
				10, lastid, screen_name, null, 0, 0,
				"json", mCallBack, null, 4);
		return null;
	}

	private HttpCallback mCallBack = new HttpCallback() {
		@Override
		public void onResult(Object object) {
			ModelResult result = (ModelResult) object;
			
			// A null result is ignored with no message; a result that is not a success shows a
			// toast.
			if (result != null && result.isSuccess()) {
				Message msg = new Message();
				msg.obj = getListQQuserTimeLine((JSONObject) result.getObj());
				msg.what = 1;
				((WeiboBaseActivity) context).dealHandler()
						.handleMessage(msg);
			} else if (result != null) {// 返回错误信息
				ToastTools.showToast(context, "发生异常");
			}
		}
	};

	/** json解析 **/
	private QQUserTimeLineData getListQQuserTimeLine(JSONObject jsonorigianl) {
		// If a JSONException occurs, the partly filled object is still returned: fields set before
		// the failing key are kept and later ones are left unset.
		QQUserTimeLineData data = new QQUserTimeLineData();
		try {
			JSONObject json = jsonorigianl.getJSONObject("data");

			data.hasnext = json.getInt("hasnext");
			// info
			JSONArray infolistjson = json.getJSONArray("info");
			// An empty info array leaves data.info at the model's default.
			if (infolistjson.length() > 0) {
				List<QQUserTimeLineInfo> infolist = new ArrayList<QQUserTimeLineInfo>();
				// One QQUserTimeLineInfo instance has setJsonToQQUser called for every element,
				// and the list holds whatever that call returns.
				QQUserTimeLineInfo info = new QQUserTimeLineInfo();
				for (int i = 0; i < infolistjson.length(); i++) {
					infolist.add(info.setJsonToQQUser(infolistjson
							.getJSONObject(i)));
				}
				data.info = infolist;
			}
			data.timestamp = json.getLong("timestamp");
			data.totalnum = json.getInt("totalnum");
			// The user field is read by screen_name as a key; if that key is missing, a
			// JSONException leaves only this field unset.
			data.user = json.getJSONObject("user").getString(screen_name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
