/*
 * Shows a microblog user's timeline, named by the "weibo_url" intent extra, in a pull-to-refresh
 * list whose rows open a detail screen. onResume loads the first page when no adapter exists. A
 * header pull passes the first item's id and timestamp with flag 2, and a footer pull passes the
 * last item's with flag 1. getDatas packs these with the stored access token into an array for
 * QQLoadOrgWeiboContent. myHandler, exposed through dealHandler, turns what=1 results into a new
 * adapter or merges them using the shared isLoadMore flag, and reloads on what=2. A missing token
 * triggers one forced authorization; a second miss closes the screen.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.QQUserTimeLineData;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.QQUserTimeLineInfo;
import com.lz.activity.changzhi.core.weibo.tengxun.sso.AuthHelper;
import com.lz.activity.changzhi.core.weibo.tengxun.sso.OnAuthListener;
import com.lz.activity.changzhi.core.weibo.tengxun.sso.WeiboToken;
import com.lz.activity.changzhi.core.weibo.tengxun.util.QQLoadOrgWeiboContent;
import com.lz.activity.changzhi.core.weibo.tengxun.util.QQSimpleAdapter;
import com.lz.activity.changzhi.core.weibo.tengxun.util.QQUtil;

public class WeiboQQBrowseActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, WeiboBaseActivity {
	private ListView listView = null;
	private View toplayout = null;
	private String screen_name = null;
	private int page = 1;
	private Context context;
	PullToRefreshView mPullToRefreshView;
	private Button back;
	private TextView text_location;
	/**
	 * Static, so it is shared by every instance. The footer sets it true and the header sets it
	 * false just before getDatas, and myHandler reads it to choose setMore (append) or setRefresh.
	 */
	private static boolean isLoadMore = true;
	/**
	 * Static marker that one forced authorization has already been started for a missing token. A
	 * second missing-token load finishes the screen instead of prompting again; onDestroy clears
	 * it.
	 */
	private static boolean isRemaidAuth = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_browse);
		context = this;
		init();
	}

	/**
	 * Loads entries older than the current list, anchored on the last item's id and timestamp with
	 * pageFlag 1.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// Runs after one second. It reads the last adapter item, so it assumes an adapter with at
		// least one item; with no adapter it only ends the refresh.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isLoadMore = true;
				if (listView.getAdapter() == null) {
					mPullToRefreshView.onFooterRefreshComplete();
					return;
				}
				// getCount() - 1 is the last row, e.g. index 19 when 20 entries are shown.
				QQUserTimeLineInfo topStatuses = (QQUserTimeLineInfo) listView
						.getAdapter().getItem(
								listView.getAdapter().getCount() - 1);
				long since_id = topStatuses.id;
				getDatas(since_id, topStatuses.timestamp, 1);
				// Ends the footer indicator as soon as getDatas returns, not when myHandler
				// receives the results.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	/**
	 * Loads entries newer than the top of the list, anchored on item 0's id and timestamp with
	 * pageFlag 2.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// False makes myHandler merge the result with setRefresh rather than setMore.
				isLoadMore = false;
				// Reads the first item; with no adapter it only ends the refresh.
				if (listView.getAdapter() == null) {
					mPullToRefreshView.onHeaderRefreshComplete();
					return;
				}
				QQUserTimeLineInfo topStatuses = (QQUserTimeLineInfo) listView
						.getAdapter().getItem(0);
				long max_id = topStatuses.id;
				getDatas(max_id, topStatuses.timestamp, 2);
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}

	/**
	 * Returns myHandler, so code that holds this screen as a WeiboBaseActivity can deliver what=1
	 * timeline data or a what=2 reload request.
	 */
	@Override
	public Handler dealHandler() {
		return myHandler;
	}
	
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				QQUserTimeLineData listStatuses = (QQUserTimeLineData) msg.obj;
				// A null or empty result shows one of two notices in text_location for one second.
				// The notice differs by whether any list exists yet (first load vs. update).
				if (listStatuses == null || listStatuses.info == null
						|| listStatuses.info.size() == 0) {
					text_location.setVisibility(View.VISIBLE);
					text_location.setText((listView.getAdapter() == null) ? "没有获取到数据"
							: "没有数据可以更新");
					text_location.postDelayed(new Runnable() {
						public void run() {
							text_location.setVisibility(View.GONE);
						}
					}, 1000);
				} else {// 有数据
					text_location.setVisibility(View.GONE);
					// The first non-empty result creates the adapter; later ones go through the
					// existing adapter so the scroll content is merged instead of replaced.
					if (listView.getAdapter() == null) {
						QQSimpleAdapter adapter = new QQSimpleAdapter(context,
								listStatuses);
						listView.setAdapter(adapter);
					} else {
						QQSimpleAdapter adapter = (QQSimpleAdapter) listView
								.getAdapter();
						if (isLoadMore) {
							adapter.setMore(listStatuses);
						} else {
							adapter.setRefresh(listStatuses);
						}
					}
				}
				break;
			case 2:// 刷新二次认证
				// what=2 repeats the initial load (id 0, time 0, flag 0).
				getDatas(0, 0, 0);
				break;
			}
		}
	};
	
	/**
	 * The array's positions form the contract with QQLoadOrgWeiboContent: context, pageFlag,
	 * screen_name, access token, anchor id, anchor time. Index 3 is read below as the token.
	 */
	protected void getDatas(long lastid,long pageTime, int pageFlag) {
		Object[] objs = { context, pageFlag, screen_name,
				Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN"),lastid,pageTime};
		// Without a network connection only a toast is shown and nothing is requested.
		if (!Helpers.isWireStateNoTip(context)) {
			ToastTools.showToast(context, R.string.loadServiceDatasError);
		} else {
			if (!QQUtil.isEmpty(objs[3].toString()))
				new QQLoadOrgWeiboContent().execute(objs);
			else {
				// First load without a token: record the attempt and force a login.
				if (!isRemaidAuth) {
					isRemaidAuth=!isRemaidAuth?true:false;
					auth(context, true);
				} else {
					// Second load still without a token: drop the auth listener and close the
					// screen.
					AuthHelper.unregister(context);
					finish();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the static marker so the next instance of this screen may prompt for
		// authorization again.
		isRemaidAuth=false;
	}
	
	/**
	 * Requires the launching intent to carry extras: "weibo_url" becomes screen_name and
	 * "weibo_title" becomes the bar title.
	 */
	public void init() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		screen_name = (String) bundle.getString("weibo_url");
		toplayout = this.findViewById(R.id.dahe_topic);
		// The top bar is 9.3% of the screen height, e.g. 1280 px gives (int) 119.04 = 119 px.
		toplayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance()
						.getScreenHeight() * 0.093)));
		TextView title = (TextView) toplayout.findViewById(R.id.serviceName);
		title.setText(bundle.getString("weibo_title"));
		back = (Button) toplayout.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeiboQQBrowseActivity.this.finish();
			}
		});
		text_location = (TextView) findViewById(R.id.text_location);
		listView = (ListView) findViewById(R.id.dahe_weibolist);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Opens WeiboQQDiscussActivity with the tapped entry under "statuses", the key that screen
		// reads in onResume.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				QQSimpleAdapter adapter = (QQSimpleAdapter) parent.getAdapter();
				QQUserTimeLineInfo statuses = (QQUserTimeLineInfo) adapter
						.getItem(position);
				Intent intent = new Intent();
				Bundle bundle2 = new Bundle();
				bundle2.putParcelable("statuses", statuses);
				intent.setClass(WeiboQQBrowseActivity.this,
						WeiboQQDiscussActivity.class);
				intent.putExtras(bundle2);
				context.startActivity(intent);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when no list exists, so returning from the detail screen keeps the entries
		// already shown.
		if (listView.getAdapter() == null) {
			getDatas(0, 0, 0);
		}
	}
	
	/**
	 * Starts authorization when forcesLogin is true or the stored token has expired. Expiry means
	 * AUTHORIZETIME + EXPIRES_IN, both in seconds, is earlier than now. E.g. 1000 + 7200 = 8200,
	 * so the token counts as expired from second 8201 onward.
	 */
	public void auth(Context scontext, boolean forcesLogin) {
		final Context context = scontext.getApplicationContext();
		boolean expired = false;
		String authorizeTimeStr = Util.getSharePersistent(context, "AUTHORIZETIME");
		String expiresTime=Util.getSharePersistent(context, "EXPIRES_IN");
		long currentTime = System.currentTimeMillis() / 1000;
		// If EXPIRES_IN or AUTHORIZETIME is absent, expiry is not assumed; only forcesLogin can
		// then start authorization.
		if (expiresTime != null && !expiresTime.equals("")
				&&authorizeTimeStr != null
				&& Long.valueOf(authorizeTimeStr) + Long.valueOf(expiresTime) < currentTime) {
			expired = true;
		}
		if (expired || forcesLogin) {
			long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
			String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
			AuthHelper.register(scontext, appid, app_secket, new OnAuthListener() {

				@Override
				public void onWeiBoNotInstalled() {
					Intent i = new Intent(context, WebViewAuthorActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is needed because context here is the application
					// context, not an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}

				@Override
				public void onWeiboVersionMisMatch() {
					// 跳到授权页面
					Intent i = new Intent(context, WebViewAuthorActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}

				@Override
				public void onAuthFail(int result, String err) {

				}

				@Override
				public void onAuthPassed(String name, WeiboToken token) {
					AuthHelper.unregister(context);
					Util.saveSharePersistent(context, "ACCESS_TOKEN",
							token.accessToken);
					Util.saveSharePersistent(context, "EXPIRES_IN",
							String.valueOf(token.expiresIn));
					Util.saveSharePersistent(context, "OPEN_ID", token.openID);
					Util.saveSharePersistent(context, "REFRESH_TOKEN",
							"");
					Util.saveSharePersistent(context, "CLIENT_ID",
							Util.getConfig().getProperty("APP_KEY"));
					Util.saveSharePersistent(context, "AUTHORIZETIME",
							String.valueOf(System.currentTimeMillis() / 1000));
					if(context.getClass().equals(WeiboQQBrowseActivity.class)){
						Message msg=new Message();
						msg.what=2;
						///设置启动认证后刷一次微博
						((WeiboBaseActivity)context).dealHandler().handleMessage(msg);
					}
				}
			});
			// Runs after register so the listener above is in place to receive the outcome.
			AuthHelper.auth(context, "");
		}
	}
}
