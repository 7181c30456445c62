/*
 * Shows the comments on one Tencent weibo post, received as the "statuse" extra, in a
 * pull-to-refresh list. onResume and the header and footer listeners choose paging arguments from
 * the adapter's first or last item and call getDatas. getDatas checks the connection and then
 * starts GetCommentsList, which calls WeiboAPI.reList with the stored access token. The callback
 * parses the JSON into QQUserTimeLineData and hands it to mHandler, which either creates the
 * adapter or passes the data to setMore or setRefresh. The choice between those two depends on the
 * static isLoadMore, which the write screen's back button also sets.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.ToastTools;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBaseActivity;
import com.lz.activity.changzhi.core.weibo.sina.webkit.PullToRefreshView;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.Util;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.api.WeiboAPI;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.AccountModel;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.ModelResult;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.QQUserTimeLineData;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.QQUserTimeLineInfo;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.network.HttpCallback;
import com.lz.activity.changzhi.core.weibo.tengxun.util.QQCommentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboQQListCommentActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,WeiboBaseActivity {
	private ListView listView = null;
	private View toplayout = null;
	private Context context;
	private ImageButton writeBtn = null;
	PullToRefreshView mPullToRefreshView;
	private Button back;

	private long weiboid;
	/**
	 * Static and shared with WeiboQQWriteAndReport. It is set before each request and read only
	 * when results arrive, so the latest request decides how its results are merged.
	 */
	public static boolean isLoadMore = true; // false为刷新 true 为读取更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_browse);
		context = this;
		toplayout = findViewById(R.id.dahe_topic);
		// The top bar is 9.3% of the screen height; for example, 1280 px gives (int) 119.04 = 119
		// px.
		toplayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		((TextView) toplayout.findViewById(R.id.serviceName)).setText("微博评论");
		back = (Button) toplayout.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		writeBtn = (ImageButton) toplayout.findViewById(R.id.right);
		writeBtn.setVisibility(View.VISIBLE);
		writeBtn.setBackgroundResource(R.drawable.sina_pinglun_btn);
		listView = (ListView) findViewById(R.id.dahe_weibolist);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取微博id
		final QQUserTimeLineInfo statuses = (QQUserTimeLineInfo) getIntent().getExtras().get("statuse");
		weiboid = statuses.id;
		// The listener is rebuilt on each resume around the current post and opens the write
		// screen with "zhuangfa" false, which puts it in comment mode.
		writeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, WeiboQQWriteAndReport.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("statuse", statuses);
				i.putExtras(bundle);
				i.putExtra("zhuangfa", false);
				context.startActivity(i);
			}

		});

		// 获取相关评论
		QQCommentAdapter adapter = (QQCommentAdapter) listView.getAdapter();
		// When returning from the write screen the list already has data, so only items newer than
		// the first one are requested (flag 2 with its timestamp and id) instead of reloading the
		// first page.
		if (adapter != null) { // 已经有数据，向下刷新
			isLoadMore = false;
			QQUserTimeLineInfo topStatuses = (QQUserTimeLineInfo) adapter.getItem(0);
			long max_id = topStatuses.id;
			getDatas(weiboid, 2, topStatuses.timestamp, max_id);
		} else {
			getDatas(weiboid, 0, 0, 0);
		}
	}

	/**
	 * The argument order and boxed types (Long, Integer, Long, Long) must match the casts in
	 * GetCommentsList.doInBackground.
	 */
	private void getDatas(long weiboid, int pageFlag, long pageTime, long twitterId) {
		Object[] obj = new Object[] { weiboid, pageFlag, pageTime, twitterId };
		// When offline only a toast is shown and no task starts.
		if (!Helpers.isWireStateNoTip(context)) {
			ToastTools.showToast(context, R.string.loadServiceDatasError);
		} else {
			new GetCommentsList().execute(obj);
		}
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Runs after 1000 ms. onFooterRefreshComplete is called right after the task starts,
		// before its data arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isLoadMore = true;
				if (listView.getAdapter() == null) { // 尚无数据，重新加载第一页
					getDatas(weiboid, 0, 0, 0);
				} else {
					// Pages from the last shown item with flag 1; for example, with 20 items it
					// uses index 19.
					QQUserTimeLineInfo topStatuses = (QQUserTimeLineInfo) listView.getAdapter().getItem((listView.getAdapter().getCount() - 1));
					long since_id = topStatuses.id;
					getDatas(weiboid, 1, topStatuses.timestamp, since_id);
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isLoadMore = false;
				QQCommentAdapter adapter = (QQCommentAdapter) listView.getAdapter();
				if (adapter == null) { // 尚无数据，重新加载第一页
					getDatas(weiboid, 0, 0, 0);
				} else {
					QQUserTimeLineInfo topStatuses = (QQUserTimeLineInfo) adapter.getItem(0);
					long max_id = topStatuses.id;
					getDatas(weiboid, 2, topStatuses.timestamp, max_id);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Receives parsed comment pages from GetCommentsList's callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			QQUserTimeLineData listStatuses = (QQUserTimeLineData) msg.obj;

			// A null page or an empty info list leaves the list as it is.
			if (listStatuses != null && listStatuses.info != null && listStatuses.info.size() != 0) {
				getNullTip().setVisibility(View.GONE);
				if (listView.getAdapter() == null) {
					QQCommentAdapter adapter = new QQCommentAdapter(context, listStatuses);
					listView.setAdapter(adapter);
				} else {
					QQCommentAdapter adapter = (QQCommentAdapter) listView.getAdapter();
					if (isLoadMore) {
						adapter.setMore(listStatuses);
					} else {
						adapter.setRefresh(listStatuses);
					}
				}
			} else {
				// This only updates the message text; its visibility is not changed here.
				getNullTip();
			}
		}

	};

	private TextView getNullTip() {
		TextView text = (TextView) findViewById(R.id.text_location);
		// The wording depends on whether any page has been loaded yet.
		text.setText(listView.getAdapter() == null ? "没有获取到数据" : "没有数据可以更新");
		return text;
	}

	@Override
	public Handler dealHandler() {
		return mHandler;
	}

	/**
	 * 获取评论列表。
	 * 
	 */
	private class GetCommentsList extends AsyncTask<Object, Integer, String> {
		private long rootid;// 原文id
		private int pageflag = 0;// 翻页
		private long pagetime;// 记录翻页时间
		private long twitterid;// 对应该分页标志，第一页着填写0，加载更多的填写上一次获取的最后一条数据的 id。

		@Override
		protected String doInBackground(Object... params) {
			// These casts rely on the boxed types that getDatas packs.
			rootid = (Long) params[0];
			pageflag = (Integer) params[1];
			pagetime = (Long) params[2];
			twitterid = (Long) params[3];
			// The token is read from the shared value stored under "ACCESS_TOKEN".
			WeiboAPI comments = new WeiboAPI(new AccountModel(Util.getSharePersistent(WeiboQQListCommentActivity.this.getApplicationContext(),
					"ACCESS_TOKEN")));

			// The result comes back only through mCallBack. doInBackground returns null, and no
			// onPostExecute is defined.
			comments.reList(context,
					"json",
					2,
					rootid,
					pageflag,
					pagetime,
					20,
					twitterid, mCallBack,
					null,
					4);

			return null;
		}

		HttpCallback mCallBack = new HttpCallback() {
			@Override
			public void onResult(Object object) {
				ModelResult result = (ModelResult) object;
				// The error message is logged only when a result exists; it may itself be null.
				if (result != null) {
					Log.i("qq:list", String.valueOf(result.getError_message()));
				}
				// A failed or missing result shows a generic error toast and leaves the list
				// untouched.
				if (result != null && result.isSuccess()) {
					Message msg = new Message();
					// The message goes straight to handleMessage instead of through the message
					// queue; mHandler ignores what = 3.
					msg.obj = getListQQuserTimeLine((JSONObject) result.getObj());
					msg.what = 3;
					((WeiboBaseActivity) context).dealHandler().handleMessage(msg);
				} else {
					ToastTools.showToast(context, "发生异常");
				}
			}
		};

		/**
		 * Returns null when "data" is null. If a JSONException occurs, it returns whatever fields
		 * were filled before the failure. When the info array is empty, info is not assigned, and
		 * mHandler then treats the page as empty.
		 */
		private QQUserTimeLineData getListQQuserTimeLine(JSONObject jsonorigianl) {
			QQUserTimeLineData data = new QQUserTimeLineData();
			try {
				if (jsonorigianl.isNull("data")) {
					data = null;
				} else {
					JSONObject json = jsonorigianl.getJSONObject("data");
					data.hasnext = json.getInt("hasnext");
					JSONArray infolistjson = json.getJSONArray("info");
					if (infolistjson.length() > 0) {
						List<QQUserTimeLineInfo> infolist = new ArrayList<QQUserTimeLineInfo>();
						// One instance parses every element; whatever setJsonToQQUser returns is
						// what gets added.
						QQUserTimeLineInfo info = new QQUserTimeLineInfo();
						for(int i = 0; i < infolistjson.length(); i++){
							infolist.add(info.setJsonToQQUser(infolistjson.getJSONObject(i)));
						}
						data.info = infolist;
					}
					// These are read after the list, so if either key is missing, info is already
					// set but timestamp and totalnum are not.
					data.timestamp = json.getLong("timestamp");
					data.totalnum = json.getInt("totalnum");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}

	}
}
