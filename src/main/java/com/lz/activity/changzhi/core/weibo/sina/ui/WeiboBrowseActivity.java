/*
 * Shows a pageable list of weibo posts for the user named in the launching intent, and opens a
 * post's detail screen when an item is tapped. getDatas starts a SinaLoadOrgWeiboContent task, and
 * myHandler turns each result, a List<Statuses>, into a new adapter or an update to the existing
 * one. onCreate wires the views and may show a progress dialog, onResume starts the first load
 * while the list has no adapter, and header or footer pulls fetch posts newer or older than the
 * list's ends. Each pull sets the static isLoadMore flag before its request, and the handler reads
 * it later to choose between appending and refreshing.
 */
package com.lz.activity.changzhi.core.weibo.sina.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import com.lz.activity.changzhi.core.weibo.sina.keep.AccessTokenKeeper;
import com.lz.activity.changzhi.core.weibo.sina.logic.SimpleListAdapter;
import com.lz.activity.changzhi.core.weibo.sina.logic.SinaLoadOrgWeiboContent;
import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;
import com.lz.activity.changzhi.core.weibo.sina.webkit.PullToRefreshView;
import com.lz.activity.changzhi.core.weibo.sina.webkit.Statuses;

import java.util.List;

/**
 * 个人微博浏览主界面
 */
@SuppressLint("HandlerLeak")
public class WeiboBrowseActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,WeiboBaseActivity{
	public static final String TAG = "sinasdk";
	
	/**
	 * Message codes for myHandler. Its switch only handles HANDLER_GET_DATAS, so a message with
	 * HANDLER_EXIT falls through and does nothing.
	 */
	public static final int HANDLER_GET_DATAS = 1;
	public static final int HANDLER_EXIT = 18;
	
	/**
	 * Static, so it is shared by every instance. onCreate overwrites it from AccessTokenKeeper,
	 * and each getDatas request sends it.
	 */
	public static Oauth2AccessToken accessToken;
	private ListView listView = null;
	private Context context;
	private View toplayout = null; 
	private String screen_name = null; //要显示的用户名 
	/**
	 * Nothing in this class changes page, so every request sends 1. Paging is steered by the
	 * since_id and max_id arguments instead.
	 */
	private int page = 1; //微博加载页
	private int loadcount = 15; //微博加载数量
	/**
	 * Static and read only when a result arrives. If a second pull starts before the first pull's
	 * response lands, that response is applied in the second pull's mode.
	 */
	private static boolean isLoadMore = true;//是否是加载更多
	
	private Button back;
	private TextView text_location;//加载数据控件

    public static final String CONSUMER_KEY = "YOUR_APP_KEY";
    public static final String REDIRECT_URL = "http://callback.example";
	
	PullToRefreshView mPullToRefreshView; //弹性加载
	
	private ProgressDialog mProgressDialog = null;
	
	public static int SINA_REQUEST_CODE = 22;
	
	/**
	 * 微博Handler
	 */
	private Handler myHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_GET_DATAS:
				// msg.obj must be a List<Statuses>. A null obj fails at size().
				List<Statuses> listStatuses = (List<Statuses>)msg.obj;
				if(listStatuses.size()==0){
					// A missing adapter means this is the first load, the only time the dialog is
					// open. An empty first result closes the dialog and shows the "no data" text,
					// while an empty refresh shows the "nothing to update" text.
					if(null == listView.getAdapter()){
						Helpers.closeProgressDialog(mProgressDialog);
					}
					text_location.setVisibility(View.VISIBLE);
					text_location.setText(listView.getAdapter() == null?"没有获取到数据":"没有数据可以更新");
					 // The notice hides itself after 1000 ms.
					 text_location.postDelayed(new Runnable() {
						@Override
						public void run() {
							text_location.setVisibility(View.GONE);
						}
					},1000);
				}else{
					text_location.setVisibility(View.GONE);
					// The first non-empty result builds the adapter. Later results go to setMore
					// when isLoadMore is true (footer) and to setRefresh when it is false
					// (header).
					if(null == listView.getAdapter()){
						Helpers.closeProgressDialog(mProgressDialog);
						SimpleListAdapter adapter = new SimpleListAdapter(context, listStatuses,false);
						listView.setAdapter(adapter);
					}else{
						
						SimpleListAdapter adapter = (SimpleListAdapter)listView.getAdapter();
						
						if(isLoadMore)
							adapter.setMore(listStatuses);
						else{
							adapter.setRefresh(listStatuses);
						}
					}
				}
				break;
			}
		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_browse);
		context = this;
        
		//获取登录后保存的 AccessToken
		accessToken = AccessTokenKeeper.readAccessToken(this);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// The user name arrives under the "weibo_url" key and is passed as screen_name on every
		// request.
		screen_name = bundle.getString("weibo_url"); // 如果传过来则获取传过来的用户名
		
		toplayout = (View) findViewById(R.id.dahe_topic);
		// The top bar is 9.3% of the screen height, truncated. For example, 1280 px × 0.093 =
		// 119.04, giving 119 px.
		toplayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(com.lz.activity.changzhi.core.util.Resolution.getInstance().getScreenHeight()*0.093)));
		TextView title = (TextView) toplayout.findViewById(R.id.serviceName);
		title.setText(bundle.getString("weibo_title"));
		
		back = (Button) toplayout.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);	
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDestroy();
				finish();
			}
		});
		text_location = (TextView)findViewById(R.id.text_location);
		
		listView = (ListView) findViewById(R.id.dahe_weibolist);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SimpleListAdapter adapter = (SimpleListAdapter) arg0.getAdapter();
				Statuses statuses = (Statuses) adapter.getItem(arg2);
				Intent intent = new Intent(); 
				Bundle bundle = new Bundle();
				bundle.putParcelable("statuses",  statuses);
				intent.setClass(WeiboBrowseActivity.this, WeiboDiscussActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		// The dialog is shown only when the network check passes; it is closed when the first
		// result arrives, whether or not it is empty.
		if(Helpers.isWireStateNoTip(context)){
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("正在努力加载……");
			mProgressDialog.show();
		}else{
			ToastTools.showToast(getApplicationContext(), R.string.loadServiceDatasError);
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The request is delayed by 1000 ms. isLoadMore is set inside the runnable, just before
		// getDatas.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				isLoadMore = true;
				// Footer refresh takes the last item's id and passes it in the max_id position of
				// getDatas, asking for items older than the bottom of the list. With no adapter
				// set it only ends the pull.
				if(listView.getAdapter() == null){
					mPullToRefreshView.onFooterRefreshComplete();
					return;
				}
				// getCount()-1 selects the bottom item.
				Statuses statuses = (Statuses) listView.getAdapter().getItem(listView.getAdapter().getCount()-1); //获得列表里最后一条.根据时间加载
		        long since_id = statuses.getId();
		        
		        getDatas(0, since_id,loadcount,page);
				// The pull is ended right after the asynchronous request starts, not when its data
				// arrives.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	@Override
	protected void onResume() {
		super.onResume();
        
        // The load runs only while no adapter exists, so coming back from the detail screen keeps
        // the current list. If the first load came back empty, every later resume tries again.
        if (this.listView.getAdapter() == null) {
        	getDatas(0,0,loadcount,page);
		}
        
	}
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// False makes the handler call setRefresh instead of setMore.
				isLoadMore = false;
				SimpleListAdapter adapter = (SimpleListAdapter) listView.getAdapter();
				if(adapter == null){
					mPullToRefreshView.onHeaderRefreshComplete();
					return;
				}
				Statuses statuses = (Statuses) adapter.getItem(0); //获得列表里第一条.根据时间去更新
		        long max_id = statuses.getId();
		        
		        // The first item's id goes in the since_id position, asking for posts newer than
		        // the top of the list.
		        getDatas(max_id, 0,loadcount,page);
		        mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	
	/*
	 * 微博加载
	 */
	protected void getDatas(long since_id, long max_id, int count,int page) {
		// The loader receives its inputs as one untyped array in this fixed order, so the order
		// must match what SinaLoadOrgWeiboContent reads.
		Object[] objs = new Object[] { context, page, screen_name, accessToken,
				since_id, max_id, count };

		if (Helpers.isWireStateNoTip(context)) {
			new SinaLoadOrgWeiboContent().execute(objs);
 		} else {
			// With no network, no request starts and the pull ends without new data.
			ToastTools.showToast(context, R.string.loadServiceDatasError);
		}
	}

	@Override
	public Handler dealHandler() {
		return myHandler;
	}  
}
