/*
 * Shows the comments of one Sina Weibo post in a pull-to-refresh list and lets the user open a
 * screen to write a new comment on it. The post arrives as the "statuse" extra, and onResume, the
 * header and footer pulls and the auth callback all request data through getDatas. That method
 * runs GetCommentsList, whose network callback parses the JSON and posts the list to mHandler as
 * message 3. The handler builds the adapter on the first batch, and after that the static
 * isLoadMore flag, set before each request, decides whether a batch is added as older or newer
 * comments.
 */
package com.lz.activity.changzhi.core.weibo.sina.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lz.activity.changzhi.core.weibo.sina.api.CommentsAPI;
import com.lz.activity.changzhi.core.weibo.sina.api.WeiboAPI;
import com.lz.activity.changzhi.core.weibo.sina.keep.AccessTokenKeeper;
import com.lz.activity.changzhi.core.weibo.sina.logic.SinaCommentAdapter;
import com.lz.activity.changzhi.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.changzhi.core.weibo.sina.nets.DialogError;
import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;
import com.lz.activity.changzhi.core.weibo.sina.nets.Utility;
import com.lz.activity.changzhi.core.weibo.sina.nets.Weibo;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboDialogListener;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboException;
import com.lz.activity.changzhi.core.weibo.sina.webkit.PullToRefreshView;
import com.lz.activity.changzhi.core.weibo.sina.webkit.SinaComment;
import com.lz.activity.changzhi.core.weibo.sina.webkit.Statuses;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//新浪微博评论
public class WeiboListCommentActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,WeiboBaseActivity{

	private Button back;
	
	private ListView listView = null;

	private View toplayout = null;

	private ImageButton writeBtn = null;
	
	private Context context;
	
	private Weibo mWeibo;
	
	/**
	 * Id of the post whose comments are shown, read from the intent extra in each onResume.
	 */
	private long weiboid;
	
	/**
	 * Set before each request and read when the reply arrives: true sends the batch to setMore,
	 * false sends it to setRefresh. Being static, it is shared by every instance of this screen.
	 */
	public static boolean isLoadMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_browse);
		context = this;
		
		// This instance is used here only to start authorization when no stored token is valid.
		mWeibo = Weibo.getInstance("YOUR_APP_KEY", "http://www.app-host.example");
		
		toplayout = findViewById(R.id.dahe_topic);
		// Fixes the top bar at 9.3% of the screen height, for example 1280 px gives (int) 119.04 =
		// 119 px.
		toplayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));

		((TextView) toplayout.findViewById(R.id.serviceName))
				.setText("微博评论");

		back = (Button) toplayout.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiboListCommentActivity.this.onDestroy();
				WeiboListCommentActivity.this.finish();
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
		// Throws if the intent has no extras, so the launcher must always supply the "statuse"
		// post.
		final Statuses statuses=(Statuses)(getIntent().getExtras().get("statuse"));
		weiboid=statuses.getId();
		writeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, WeiboWriteAndReport.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("statuse", statuses);
				i.putExtras(bundle);
//				true表示转发，false表示评论
				i.putExtra("zhuangfa", false);
				context.startActivity(i);
			}
		});
		
		// onResume also runs when the user comes back from the write screen, so an existing list
		// is refreshed from its first comment's id instead of being reloaded.
		SinaCommentAdapter adapter=(SinaCommentAdapter) listView.getAdapter();
		if (adapter!=null) {
//			这里是刷新最新的评论
			isLoadMore=false;
			SinaComment topStatuses = (SinaComment) adapter.getItem(0);
			long max_id = topStatuses.getId();
			getDatas(weiboid,max_id, 0);
		}else{
			getDatas(weiboid,0,0);
		}
	}

	/**
	 * Runs on the main thread and receives results posted from the network callback, so the list
	 * and views are only touched here.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 18:
				WeiboListCommentActivity.this.finish();
				break;
			case 3:
				List<SinaComment> listStatuses = (List<SinaComment>) msg.obj;
				// An empty or failed batch leaves the list unchanged and only sets the tip text,
				// which depends on whether any adapter exists yet.
				if (listStatuses == null || listStatuses.size() == 0) {
					getNullTip();
					break;
				}
				getNullTip().setVisibility(View.GONE);
				// The first non-empty batch creates the adapter, and isLoadMore is ignored for it.
				if (listView.getAdapter() == null) {
					SinaCommentAdapter adapter = new SinaCommentAdapter(context, listStatuses);
					listView.setAdapter(adapter);
				} else {
					SinaCommentAdapter adapter = (SinaCommentAdapter) listView
							.getAdapter();

					// 不是从最顶端加载的
					if (isLoadMore) {
						adapter.setMore(listStatuses);
					} else {
						adapter.setRefresh(listStatuses);
					}
				}
				break;
			}
		}

	};

	PullToRefreshView mPullToRefreshView;
	
	/**
	 * GetCommentsList reaches mHandler through this method by casting the context to
	 * WeiboBaseActivity.
	 */
	@Override
	public Handler dealHandler() {
		return mHandler;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The request starts one second after the pull, and the footer is marked complete as soon
		// as the task starts, before any data comes back.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				isLoadMore = true;
				// Needs at least one loaded comment, because the last one's id, passed as the
				// third argument, marks where older comments start.
				if (listView.getAdapter() != null && !listView.getAdapter().isEmpty()) {
					SinaComment topStatuses = (SinaComment) listView.getAdapter()
							.getItem(listView.getAdapter().getCount() - 1);
					long since_id = topStatuses.getId();
					getDatas(weiboid, 0, since_id);
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {

				// With no comments yet this falls back to a full load with both ids at 0.
				isLoadMore = false;
				SinaCommentAdapter adapter=(SinaCommentAdapter) listView.getAdapter();
				if (adapter != null && !adapter.isEmpty()) {
					SinaComment topStatuses = (SinaComment) adapter
							.getItem(0);
					long max_id = topStatuses.getId();
					getDatas(weiboid,max_id, 0);
				} else {
					getDatas(weiboid,0,0);
				}
				
				mPullToRefreshView.onHeaderRefreshComplete();// 刷新完成
			}
		}, 1000);
	}


	/**
	 * The id parameter is not read, and the request always uses the weiboid field. Requests are
	 * skipped when there is no connection, and also when no valid token is stored, in which case
	 * authorization starts.
	 */
	private void getDatas(long id,long sinceid, long maxid) {
		// The order here must match the positions that doInBackground casts back to Long.
		Object[] obj={weiboid,sinceid,maxid};
		if (!Helpers.isWireStateNoTip(context)) {
			ToastTools.showToast(context, R.string.loadServiceDatasError);
		} else {
			if (getAccessToken()) {
				new GetCommentsList().execute(obj);
			}
		}
	}

	/**
	 * Tells an empty first load apart from a refresh that found nothing new by checking whether
	 * the list already has an adapter.
	 */
	private TextView getNullTip() {
		TextView text = (TextView) findViewById(R.id.text_location);
		text.setText(listView.getAdapter() == null ? "没有获取到数据"
				: "没有数据可以更新");
		return text;
	}
	

	private class GetCommentsList extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			// Uses the token that getAccessToken stored in WeiboBrowseActivity before this task
			// started.
			CommentsAPI comments = new CommentsAPI(WeiboBrowseActivity.accessToken);
			// Requests 10 comments on page 1 from all authors. The task returns null at once, and
			// the result comes back only through onComplete.
			comments.show((Long)params[0], (Long)params[1], (Long)params[2], 10, 1, WeiboAPI.AUTHOR_FILTER.ALL, new AsyncWeiboRunner.RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
				}
				
				@Override
				public void onError(WeiboException e) {
				}
				
				@Override
				public void onComplete(String response) {
					// onComplete hands its result to the main thread through a Message instead of
					// touching views directly.
					Message msg = ((WeiboBaseActivity) context).dealHandler()
							.obtainMessage();
					msg.what = 3;
					msg.obj = getListSinaComment(response);
					((WeiboBaseActivity) context).dealHandler()
                    .sendMessage(msg);
				}
			});
			return null;
		}
		
		/**
		 * If the JSON can't be parsed or has no "comments" array, the exception is caught and the
		 * list holds whatever was added before it, possibly nothing, which the handler then treats
		 * as empty.
		 */
		private ArrayList<SinaComment> getListSinaComment(String json) {
			ArrayList<SinaComment> listSinaComment = new ArrayList<SinaComment>();
			try {
				JSONObject jsonObject = new JSONObject(json);

				JSONArray jsonArray = jsonObject.getJSONArray("comments");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonChild = (JSONObject) jsonArray.opt(i);
					listSinaComment.add(new SinaComment().setStringToSinaComment(jsonChild));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return listSinaComment;
		}
	}

	
	/**
	 * Reloads the saved token on each call. Returns false while the authorization dialog is open,
	 * and AuthDialogListener starts the load again once a valid token arrives.
	 */
	public boolean getAccessToken() {
		WeiboBrowseActivity.accessToken = AccessTokenKeeper
				.readAccessToken(this);
		if (WeiboBrowseActivity.accessToken.isSessionValid()) {
			Weibo.isWifi = Utility.isWifi(this);
			return true;
		} else {
			mWeibo.authorize(this, new AuthDialogListener());
			return false;
		}
	}

	class AuthDialogListener implements WeiboDialogListener {
		@Override
		public void onComplete(Bundle values) {
			// Builds the token from the dialog's "access_token" and "expires_in" values, and it is
			// saved only if it is valid.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			WeiboBrowseActivity.accessToken = new Oauth2AccessToken(token, expires_in);
			if (WeiboBrowseActivity.accessToken.isSessionValid()) {
				AccessTokenKeeper
						.keepAccessToken(WeiboListCommentActivity.this, WeiboBrowseActivity.accessToken);
				// After a new sign-in the load restarts from scratch with both ids at 0.
				getDatas(weiboid,0,0);
			}
		}

		@Override
		public void onError(DialogError e) {
			ToastTools.showToast(WeiboListCommentActivity.this
					.getApplicationContext(), R.string.loadServiceDatasError);
		}

		@Override
		public void onCancel() {
			ToastTools
					.showToast(WeiboListCommentActivity.this
							.getApplicationContext(), "Auth cancel");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastTools.showToast(WeiboListCommentActivity.this
					.getApplicationContext(), R.string.loadServiceDatasError);
		}

	}

}
