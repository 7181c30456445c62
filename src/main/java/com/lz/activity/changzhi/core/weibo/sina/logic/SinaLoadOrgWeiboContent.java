/*
 * Fetches a user's timeline as a background task and delivers the parsed statuses to a
 * WeiboBrowseActivity. doInBackground unpacks seven positional params, starts
 * StatusesAPI.userTimeline with requestListener, and returns null. The answer arrives in
 * onComplete, which parses the JSON with getJsonObject and sends the list with what = 1 through
 * the activity's dealHandler. Failures are only printed, so the activity gets no message for them.
 */
package com.lz.activity.changzhi.core.weibo.sina.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lz.activity.changzhi.core.weibo.sina.api.StatusesAPI;
import com.lz.activity.changzhi.core.weibo.sina.api.WeiboAPI;
import com.lz.activity.changzhi.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboException;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBrowseActivity;
import com.lz.activity.changzhi.core.weibo.sina.webkit.Statuses;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载微博内容
 */
public class SinaLoadOrgWeiboContent extends AsyncTask<Object, Integer, String> {
	private Context context;
	private String screen_name = null;
	private long since_id = 0, max_id = 0;
	private int count = 0;
	private int page;
	private WeiboBrowseActivity wFragment = null;
	private Oauth2AccessToken accessToken;

	@Override
	protected String doInBackground(Object... params) {
		// Param order: Context, page (Integer), screen_name, access token, since_id (Long), max_id
		// (Long), count (Integer). params[0] is also cast to WeiboBrowseActivity, so it must be
		// that activity or a ClassCastException ends the task.
		this.context = (Context) params[0];
		this.page = (Integer) params[1];
		this.screen_name = (String) params[2];
		this.accessToken = (Oauth2AccessToken) params[3];
		this.since_id = (Long) params[4];
		this.max_id = (Long) params[5];
		this.count = (Integer) params[6];
		wFragment = (WeiboBrowseActivity) params[0];
		StatusesAPI statuses = new StatusesAPI(accessToken);
		statuses.userTimeline(screen_name, since_id, max_id, count, page, false,
				WeiboAPI.FEATURE.ALL, false, requestListener);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	private AsyncWeiboRunner.RequestListener requestListener = new AsyncWeiboRunner.RequestListener() {
		@Override
		public void onComplete(String response) {
			// The message is obtained from the local handler, but sendMessage on dealHandler
			// retargets it, so the activity's handler is the one that receives it.
			Message msgMessage = handler.obtainMessage();
			msgMessage.what = 1;
			msgMessage.obj = getJsonObject(response);
			wFragment.dealHandler().sendMessage(msgMessage);
		}

		@Override
		public void onError(WeiboException e) {
			System.out.println(e.getStackTrace());
		}

		@Override
		public void onIOException(IOException e) {
			System.out.println(e.getStackTrace());
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Reads the "statuses" array and converts each element with Statuses.setJsonToStatuses,
	 * dropping null results. A JSONException, such as a missing "statuses" key, is printed and the
	 * items parsed so far are returned, so the result may be empty but is never null.
	 */
	public List<Statuses> getJsonObject(String json) {
		List<Statuses> statuseList = new ArrayList<Statuses>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray jsonObjs = jsonObj.getJSONArray("statuses");
			int jsonObjssize = jsonObjs.length();
			for (int i = 0; i < jsonObjssize; i++) {
				Statuses statuse = null;
				JSONObject jsonChildObj = (JSONObject) jsonObjs.opt(i);
				statuse = new Statuses().setJsonToStatuses(jsonChildObj);
				if (statuse != null) {
					statuseList.add(statuse);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return statuseList;
	}

}
