/*
 * Shows one news channel as a pull-to-refresh list with a gallery header, loading rows through
 * NewChannelGetNewsListTask. Instances are cached in a static map keyed by channel id and pager
 * position, so the pager gets the same fragment back and onCreateView reuses the view it already
 * built, reloading only when the list is empty. Pulling down asks for items newer than the first
 * row and pulling up asks for items older than the last row, each keyed on that row's publish time
 * and id. Tapping a row opens the article or a topic list.
 */
package com.lz.activity.changzhi.app.entry.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.task.NewChannelGetNewsListTask;
import com.lz.activity.changzhi.app.service.NewsChannelNews;
import com.lz.activity.changzhi.app.service.NewsChannelTitle;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.ToastTools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class NewsChannelItemFragment extends Fragment {
	/**
	 * Passes msg.obj as text to the host activity, but only when onAttach managed to cast the
	 * activity to FragmentGetActivity.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (fragmentGetActivity != null) {
				fragmentGetActivity.dealHandler(msg.obj.toString());
			}

		}
	};

	public FragmentGetActivity fragmentGetActivity;
	private Context context;

	private String nameTitle;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// An activity that does not implement FragmentGetActivity makes this cast throw; the
			// exception is swallowed, the field stays null and handler messages are dropped.
			fragmentGetActivity = (FragmentGetActivity) activity;
		} catch (Exception e) {
		}
	}

	private MyGalleryParent guanggao;

	private String channelId;

	private ListView flashListView = null;

	private PullToRefreshListView mpullToRefreshView = null;

	private TypeFrom typeFrom;

	/**
	 * The key is the channel id with the position appended as text, so channel "news" at position
	 * 3 is stored under "news3". The map is static, so entries outlive any single host activity.
	 */
	static HashMap<String, NewsChannelItemFragment> newsChannelItemFragmentHashMap = new HashMap<String, NewsChannelItemFragment>();

	/**
	 * A cached instance is returned as it is, and the name and typeFrom passed on that call are
	 * ignored. Otherwise the arguments are stored in a Bundle, with typeFrom kept as its ordinal,
	 * and the new fragment is cached.
	 */
	static NewsChannelItemFragment newInstance(String channelId, String name,
			int position, TypeFrom typeFrom) {
		NewsChannelItemFragment f = newsChannelItemFragmentHashMap
				.get(channelId + position);
		if (f == null) {
			f = new NewsChannelItemFragment();
			Bundle args = new Bundle();
			args.putString("channelId", channelId);
			args.putString("name", name);
			args.putInt("typeFrom", typeFrom.ordinal());
			f.setArguments(args);
			newsChannelItemFragmentHashMap.put(channelId + position, f);
		}
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			channelId = (String) bundle.getString("channelId");
			nameTitle = (String) bundle.getString("name");
			// The ordinal is mapped back to the enum; an ordinal matching neither constant leaves
			// typeFrom null.
			int type = bundle.getInt("typeFrom");
			if (type == TypeFrom.channel.ordinal()) {
				typeFrom = TypeFrom.channel;
			} else if (type == TypeFrom.topic.ordinal()) {
				typeFrom = TypeFrom.topic;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context themedContext = new ContextThemeWrapper(getActivity(),
				R.style.StyledIndicators);
		// The fragment is reused from the static map, so its old view may still sit in a previous
		// parent; it must be detached first, because a view can have only one parent.
		if (mpullToRefreshView != null) {
			ViewGroup parent = (ViewGroup) mpullToRefreshView.getParent();
			if (parent != null) {
				parent.removeView(mpullToRefreshView);
			}
			// The ListView has a header view, so its adapter is the HeaderViewListAdapter wrapper;
			// the check looks at the wrapped adapter so the gallery header is not counted as data.
			HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) flashListView
					.getAdapter();
			if (headerViewListAdapter == null
					|| headerViewListAdapter.getWrappedAdapter() == null
					|| headerViewListAdapter.getWrappedAdapter().isEmpty()) {
				initData();
			}
			return mpullToRefreshView;
		}
		channelId = getArguments().getString("channelId");
		mpullToRefreshView = (PullToRefreshListView) LayoutInflater.from(
				themedContext).inflate(R.layout.fragment_item_list, container,
				false);
		context = getActivity();
		flashListView = mpullToRefreshView.getRefreshableView();
		// add gallery start
		guanggao = new MyGalleryParent(context);
		// The gallery is told about the enclosing ViewPager only when the container holds a view
		// with id pager.
		if (container != null && container.findViewById(R.id.pager) != null) {
			guanggao.getGallery().setmPager(
					(ViewPager) container.findViewById(R.id.pager));
		}
		flashListView.addHeaderView(guanggao);
		// add gallery end
		mpullToRefreshView
				.setMode(mpullToRefreshView.getMode() == PullToRefreshBase.Mode.DISABLED ? PullToRefreshBase.Mode.PULL_FROM_END
						: PullToRefreshBase.Mode.BOTH);
		mpullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) flashListView
								.getAdapter();
						mpullToRefreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("");
						if (headerViewListAdapter != null
								&& headerViewListAdapter.getWrappedAdapter() != null
								&& !headerViewListAdapter.getWrappedAdapter()
										.isEmpty()) {

							// Item 0 of the wrapped adapter is the first data row, below the
							// header. Its URL-encoded publish time and its id anchor the refresh,
							// with the fixed value "100" as the third parameter.
							NewsChannelNews newssTemp = ((NewsChannelNews) (headerViewListAdapter
									.getWrappedAdapter().getItem(0)));
							ArrayList<String> param = new ArrayList<String>();
							param.add(channelId);
							param.add(URLEncoder
									.encode(newssTemp.publishTime));
							param.add("100");
							param.add(newssTemp.id);
							String url = Helpers.combinaStr(
									RequestURLProvider.GET_NEWS_CHANNEL_REFRESH,
									param);
							getData(url,
									GetNewsChannelDataStyle.channel_refresh,
									newssTemp);
						} else {
							// With no rows to anchor on, a full initial load is done instead.
							initData();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mpullToRefreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("");
						HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) flashListView
								.getAdapter();
						if (flashListView.getAdapter() != null
								&& !headerViewListAdapter.getWrappedAdapter()
										.isEmpty()) {
							// The last data row is at getCount() - 1, and it anchors the load-more
							// request with "15" as the third parameter.
							NewsChannelNews newssTemp = ((NewsChannelNews) (headerViewListAdapter
									.getWrappedAdapter()
									.getItem(headerViewListAdapter
											.getWrappedAdapter().getCount() - 1)));
							ArrayList<String> param = new ArrayList<String>();
							param.add(channelId);
							param.add(URLEncoder
									.encode(newssTemp.publishTime));
							param.add("15");
							param.add(newssTemp.id);
							String url = Helpers.combinaStr(
									RequestURLProvider.GET_NEWS_CHANNEL_MORE,
									param);
							getData(url,
									GetNewsChannelDataStyle.channel_LoadMore,
									newssTemp);
						} else {
							// Nothing to page from, so the spinner is stopped and a toast is
							// shown.
							mpullToRefreshView.onRefreshComplete();
							ToastTools.showToast(context, R.string.noDatasError);
						}
					}
				});
		flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include the header. For the gallery row, getItem returns the null data
				// given to addHeaderView, and that null leads to the toast branch.
				NewsChannelNews newsItem = (NewsChannelNews) parent.getAdapter()
						.getItem(position);
				if (newsItem == null) {
					if (Helpers.isWireState(getActivity()))
						ToastTools.showToast(getActivity(),
								R.string.noDatasError);
				} else {
					// A linkTo of "0" opens the article after logging action "1015". Any other
					// value is used as the channel id of a type-2 NewsChannelTitle passed to
					// TopicListActivity.
					if (newsItem.linkTo.equals("0")) {
						Action action = new Action();
						action.setActionId("1015");
						action.setProductId(Global.productId + "");
						action.setProduct(Global.productName);
						action.setNewsFlashId(newsItem.id);
						action.setNewsFlash(newsItem.title);
						ActionHandler.getInstance().save(action);
						Intent intent = new Intent(context,
								FragmentContentActivity.class);
						intent.putExtra("newsid", newsItem.id);
						intent.putExtra("channelId", newsItem.channelId);
						intent.putExtra("name", nameTitle);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								TopicListActivity.class);
						NewsChannelTitle titleObj = new NewsChannelTitle();
						titleObj.channelId = newsItem.linkTo;
						titleObj.name = newsItem.channeName;
						titleObj.type = 2;
						intent.putExtra("newsChannelTitle", titleObj);
						context.startActivity(intent);
					}
				}
			}
		});

		initData();
		return mpullToRefreshView;
	}

	public NewsChannelItemFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The first page is fetched with the fixed parameters "0" and "25" and no anchor item.
	 */
	public void initData() {
		ArrayList<String> param = new ArrayList<String>();
		param.add(channelId);
		param.add("0");
		param.add("25");
		String url = Helpers.combinaStr(
				RequestURLProvider.GET_NEWS_CHANNEL_LISTS, param);
		getData(url, GetNewsChannelDataStyle.channel_List, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Each call starts a new AsyncTask. execute returns at once, so synchronized only covers
	 * building and starting the task, and overlapping pulls can run tasks at the same time.
	 */
	private synchronized void getData(String url, GetNewsChannelDataStyle style,
			NewsChannelNews newssTemp) {
		Object[] param = new Object[] { context, url, style,
				mpullToRefreshView, guanggao, channelId, typeFrom, newssTemp };
		new NewChannelGetNewsListTask().execute(param);
	}

	/**
	 * Stored in arguments by ordinal, so reordering the constants changes how saved bundles are
	 * read.
	 */
	public enum TypeFrom {
		channel, topic
	}

	/**
	 * The host activity implements this to receive the handler's message text.
	 */
	public interface FragmentGetActivity {
		/**
		 * 处理子线程的返回结果
		 */
		public void dealHandler(String msgString);
	}

}
