/*
 * Shows a paged list of news flashes for the paper whose id arrives in the "paperId" extra. A
 * flash opens either as an external link or in ContentActivity. onCreate builds the toolbar and
 * list, then initData starts LoadMoreFlashTask. That task fetches a page of items from offset
 * start, installs a FlashAdapter or appends to the existing one, and advances start. Pulling up at
 * the list end runs initData again for the next page. Tapping a row logs an Action, then either
 * fires an ACTION_VIEW intent on the item's source URL or runs LoadFlashDetailTask, which fetches
 * the detail and launches ContentActivity with it.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.service.logic.NewFlashDetailLogic;
import com.lz.activity.changzhi.app.service.logic.NewFlashLogic;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Topic;
import com.lz.activity.changzhi.core.util.AsyncImageLoader;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.ToastTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlashPaperActivity extends Activity {
	private FrameLayout frameLayout;
	/**
	 * Offset of the next page to request; it starts at 0 and grows by the size of each non-empty
	 * page, so after two full pages of 20 it is 40.
	 */
	private int start = 0;
	private int length = 20;
	private ListView flashListView = null;
	private PullToRefreshListView mpullToRefreshView = null;
	private AsyncImageLoader imageLoader;
	private Context context;// 用于上下文关系
	private RelativeLayout guanggao; // 广告部分
	private String paperIdIntent;

	// 新闻快讯
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_flash);
		imageLoader = AsyncImageLoader.getInstance();
		context = this;
		paperIdIntent = getIntent().getStringExtra("paperId");
		// 顶部工具条
		RelativeLayout topView = (RelativeLayout) findViewById(R.id.top_toolbar);
		// The toolbar height is 9.3% of the screen height, truncated to an int; on a
		// 1920-pixel-high screen that is 178 pixels.
		topView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		TextView serviceNameView = (TextView) findViewById(R.id.serviceName);
		serviceNameView.setText(getIntent().getStringExtra("paperName"));
		Button backbutton = (Button) findViewById(R.id.back);
		backbutton.setVisibility(View.VISIBLE);
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.gc();
				FlashPaperActivity.this.finish();
			}
		});

		frameLayout = (FrameLayout) findViewById(R.id.fragmentmainfenlei);
		mpullToRefreshView = (PullToRefreshListView) getLayoutInflater()
				.inflate(R.layout.fragment_item_list, null);
		flashListView = mpullToRefreshView.getRefreshableView();
		frameLayout.addView(mpullToRefreshView);
		// This empty header row is added before any adapter is set, so the ListView wraps every
		// adapter in a HeaderViewListAdapter. That is why later code casts getAdapter() to
		// HeaderViewListAdapter, and why row position 0 is the header.
		guanggao = new RelativeLayout(context);
		flashListView.addHeaderView(guanggao);
		// Both branches of the ternary yield PULL_FROM_END, so only pulling at the bottom of the
		// list triggers a refresh.
		mpullToRefreshView
				.setMode(mpullToRefreshView.getMode() == PullToRefreshBase.Mode.DISABLED ? PullToRefreshBase.Mode.PULL_FROM_END
						: PullToRefreshBase.Mode.PULL_FROM_END);
		mpullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						HeaderViewListAdapter haderAdapter = (HeaderViewListAdapter) flashListView
								.getAdapter();
						mpullToRefreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("");
						if (haderAdapter == null
								|| haderAdapter.getWrappedAdapter() == null
								|| haderAdapter.getWrappedAdapter().isEmpty()) {
							ToastTools.showToast(context,
									R.string.noDatasError);
							mpullToRefreshView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mpullToRefreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("");
						HeaderViewListAdapter haderAdapter = (HeaderViewListAdapter) flashListView
								.getAdapter();
						// If nothing is loaded yet there is no last item to continue from, so the
						// refresh ends here with a no-data toast.
						if (flashListView.getAdapter() == null
								|| haderAdapter.getWrappedAdapter().isEmpty()) {
							mpullToRefreshView.onRefreshComplete();
							ToastTools.showToast(context,
									R.string.noDatasError);
							return;
						}
						Topic.Item item = (Topic.Item) haderAdapter
								.getWrappedAdapter().getItem(
										haderAdapter.getWrappedAdapter()
												.getCount() - 1);
						ArrayList<String> params = new ArrayList<String>();
						params.add(Global.daheribaoId);
						params.add(item.getNewsFlashId());
						params.add("15");
						Helpers.combinaStr(
								RequestURLProvider.GET_NEWS_CHANNEL_MORE,
								params);
						// Loads the next page; LoadMoreFlashTask reads the current start offset,
						// so the request continues after the items already shown.
						initData(paperIdIntent);
					}
				});

		flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) { // 监听点击事件
				// The adapter seen here is the header wrapper, so tapping the header row yields a
				// null item rather than a Topic.Item.
				Topic.Item p = (Topic.Item) parent.getAdapter().getItem(pos);
				if (p == null) {
					if (Helpers.isWireState(context))
						ToastTools.showToast(context, R.string.noDatasError);
				} else {
					// The tap is recorded through ActionHandler with the product and flash
					// identity before any navigation.
					Action templateAction = new Action();// 用户行为记录
					templateAction.setActionId("1015");
					templateAction.setProductId(""+Global.productId);
					templateAction.setProduct(Global.productName);
					templateAction.setNewsFlashId(p.getNewsFlashId());
					templateAction.setNewsFlash(p.getTitle());
					ActionHandler.getInstance().save(templateAction);
					String flashDetailurl = p.getSource();
					// A non-empty source URL is opened by whatever app handles ACTION_VIEW for it;
					// otherwise the flash id and paper name go to LoadFlashDetailTask to fetch the
					// body.
					if (flashDetailurl != null
							&& !flashDetailurl.equals("")) {
						Intent it = new Intent(Intent.ACTION_VIEW,
								Uri.parse(flashDetailurl));
						FlashPaperActivity.this.context
								.startActivity(it);
					} else {
						Object[] objs = new Object[2];
						objs[0] = p.getNewsFlashId();
						objs[1] = getIntent()
								.getStringExtra("paperName");
						new LoadFlashDetailTask().execute(objs);
					}
				}
			}
		});
		initData(paperIdIntent);

	}

	/**
	 * Despite its parameter name, it receives the paper id; LoadMoreFlashTask reads only the first
	 * slot of the array.
	 */
	void initData(String productIdParam) {
		Object[] objs = new Object[2];
		objs[0] = productIdParam;
		new LoadMoreFlashTask().execute(objs);
	}


	/**
	 * Adapter over the flash items; it keeps the list it is given and appends later pages to that
	 * same list.
	 */
	public class FlashAdapter extends BaseAdapter {
		List<Topic.Item> dataSource;

		public FlashAdapter(List<Topic.Item> objects) {
			super();
			dataSource = objects;
		}

		@Override
		public int getCount() {
			return dataSource != null ? dataSource.size() : 0;
		}

		/**
		 * Appends in place and notifies the ListView, so the new rows appear below the existing
		 * ones.
		 */
		public void addMore(List<Topic.Item> items) {
			dataSource.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * View holder cached in each row's tag, so recycled rows skip the findViewById lookups.
		 */
		private class HoldView {
			ImageView itemImg;
			TextView itemTitle;
			TextView content;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			HoldView mHoldView;
			if (v == null) {
				mHoldView = new HoldView();// 各个控件的集合
				v = LayoutInflater.from(context).inflate(
						R.layout.xiangyang_flash_main_item_simple, null);// 列表元素layout
				mHoldView.itemImg = (ImageView) v.findViewById(R.id.item_img);
				mHoldView.itemTitle = (TextView) v
						.findViewById(R.id.item_title);
				mHoldView.content = (TextView) v
						.findViewById(R.id.item_headline);
				v.setTag(mHoldView); // 储存数据 这里存入了控件集合的对象
			} else {
				mHoldView = (HoldView) v.getTag(); // 取出上一次存入的数据 也就是上次创建的
													// 控件集合对象

			}
			Topic.Item p = dataSource.get(position);
			// 判断假如 这个item存在
			if (p != null) {
				String content1 = p.getTitle();
				mHoldView.itemTitle.setText(content1);
				// Tagging the image view with its URL lets the load callback find the row that
				// still shows this URL.
				mHoldView.itemImg.setTag(p.getImage());
				String content2 = p.getAbstractContent(); // 数据更替
				mHoldView.content.setText(content2);

			}
			// Rows without an image URL hide the image view, leaving the space to the text.
			if (p.getImage() == null || p.getImage().equals("")) {
				mHoldView.itemImg.setVisibility(View.GONE);

			} else {
				mHoldView.itemImg.setVisibility(View.VISIBLE);
				// loadDrawable's return value is set right away. The callback later sets the
				// loaded image only on a view still tagged with that URL, so a row recycled for
				// another item keeps its own image.
				mHoldView.itemImg.setImageDrawable(imageLoader.loadDrawable(p.getImage(), new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView tagged = (ImageView) flashListView.findViewWithTag(imageUrl);
						if (tagged != null) {
							tagged.setImageDrawable(imageDrawable);
						}
					}
				}));
			}
			return v;
		}
	}

	// 异步加载（根据产品获取新闻快讯
	class LoadMoreFlashTask extends AsyncTask<Object, Integer, Map> {
		// 异步加载页面
		private TextView t;
		private String paperId;

		@Override
		protected Map doInBackground(Object... params) {
			// Request parameters are ordered paper id, an empty second value, offset start and
			// page length; for the first page that is the id, "", "0" and "20".
			paperId = (String) params[0];
			List<String> http_params = new ArrayList<String>();// 用于传输参数
			http_params.add(paperId);
			http_params.add("");
			http_params.add(start + "");
			http_params.add(length + "");
			Map result = (Map) NewFlashLogic.getInstance().logic(context, http_params);// http逻辑处理
			return result;
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			// 调用逻辑处理后页面更新完毕后的处理
			mpullToRefreshView.onRefreshComplete();
			// A null or empty result ends in a toast: "no more content" when a connection is
			// present, otherwise the no-network message.
			if (result == null || result.size() == 0)
				if (Helpers.isWireStateNoTip(context))
					ToastTools.showToast(context, "已无更多内容");
				else
					ToastTools.showToast(context, R.string.nonet);
			else {
				List<Topic.Item> items = (List<Topic.Item>) result.get("items");// 返回参数值items，
				if (items == null || items.size() == 0) { // 判断是否为空
					if (Helpers.isWireStateNoTip(context))
						ToastTools.showToast(context, "已无更多内容");
					else
						ToastTools.showToast(context, R.string.nonet);
				} else {
					// start grows only here, so a failed or empty page leaves the offset where it
					// was.
					start += items.size();
					// 列表带有头部视图，适配器被HeaderViewListAdapter包装
					HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) flashListView
							.getAdapter();
					// The first page creates the FlashAdapter; later pages are appended to it.
					FlashAdapter isAdapterNull = headerAdapter != null
							? (FlashAdapter) headerAdapter.getWrappedAdapter() : null;
					if (isAdapterNull != null)
						isAdapterNull.addMore(items);
					else
						flashListView.setAdapter(new FlashAdapter(items));// 将值显示到列表上
				}
			}
		}
	}

	/**
	 * Fetches one flash's full text by id and opens it in ContentActivity.
	 */
	class LoadFlashDetailTask extends AsyncTask<Object, Integer, Map> {
		// 异步加载页面
		private String flashId;

		private String nameTitle;

		@Override
		protected Map doInBackground(Object... params) {
			Helpers.showProgress();
			flashId = (String) params[0];
			nameTitle = (String) params[1];
			List<String> http_params = new ArrayList<String>();// 用于传输参数
			http_params.add(flashId);
			Map result = (Map) NewFlashDetailLogic.getInstance().logic(context,
					http_params);// http逻辑处理
			return result;
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			// 调用逻辑处理后页面更新完毕后的处理
			Helpers.closeProgress();
			// On a null or empty result the progress indicator is closed and nothing opens.
			if (result == null || result.size() == 0)
				return;
			else {
				Intent intent = new Intent(context, ContentActivity.class);
				// The result must hold contents, title, image and date entries, each read with
				// toString. The date must be at least 11 characters long, since it is cut to its
				// first 11.
				intent.putExtra("content", result.get("contents").toString());
				intent.putExtra("paperName", nameTitle);
				intent.putExtra("title", result.get("title").toString());
				intent.putExtra("imageUrl", result.get("image").toString());
				intent.putExtra("type", "news");
				intent.putExtra("volumel", result.get("date").toString()
						.substring(0, 11));
				// The same 11-character date is kept in Global.volumePublishDate for other
				// screens.
				Global.volumePublishDate = result.get("date").toString()
						.substring(0, 11);
				LauncherApplication lApplication = (LauncherApplication) context
						.getApplicationContext();
				// The intent is also stored on the application object before it is started.
				lApplication.fromWxToappValue = intent;
				context.startActivity(intent);
			}
		}

	}
}
