/*
 * Shows a paged grid of journals, loaded eight at a time, with a "more" bar. doInBackground reuses
 * the cached list under "XiangYangJournalList" or fetches the first page. onPostExecute binds the
 * views from the container, sets the adapter and wires the scroll and click listeners. A click on
 * "more" runs runn on a new thread, which fetches the page starting at totalNumber and posts it to
 * mHandler. The handler appends it, recaches the list and refreshes the grid. gridlist,
 * totalNumber and isOver are shared by these steps.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.XiangyangMakingItemActivity;
import com.lz.activity.changzhi.app.service.logic.XiangyangMakingMainLogic;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.XiangYangJournal;
import com.lz.activity.changzhi.core.util.AsyncImageLoader;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiangyangMakingMainTask extends AsyncTask<Object, Object, Object> {
	private Context context;
	private CacheManager cacheManager;
	private List<XiangYangJournal> gridlist;
	private GridView gridview;
	private ViewGroup micropaperContent;
	private TextView tv_more;
	private ProgressBar pb;
	private LinearLayout linear_more;
	/**
	 * Page size: the count asked of each request, and the test for the last page.
	 */
	private int eightLoadOne = 8;
	/**
	 * Journals loaded so far; it is the offset of the next request.
	 */
	private int totalNumber = 0;
	/**
	 * True once a page returns fewer than eight journals, e.g. a page of 5, which switches the
	 * label to the all-loaded text.
	 */
	private boolean isOver = false;
	private AsyncImageLoader imageLoader;
	private gridadapter gapter;

	public XiangyangMakingMainTask() {
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);
	}

	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		micropaperContent = (ViewGroup) params[1];
		// A cached list is returned without a request or progress indicator.
		Object obj = cacheManager.getCachePool().get("XiangYangJournalList");
		if (obj == null) {
			Helpers.showProgress();
			List<String> param = new ArrayList<String>();
			param.add(Global.daheribaoId);
			// Request parameters are the id, the offset and the page size, in that order.
			param.add(String.valueOf(0));
			param.add(String.valueOf(eightLoadOne));

			Map r = (Map) XiangyangMakingMainLogic.getInstance().logic(context,
					param);
			// A null "journals" value is returned as is, and onPostExecute then shows an empty
			// grid.
			obj = (r == null) ? null : r.get("journals");
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		imageLoader = AsyncImageLoader.getInstance();
		gridview = (GridView) micropaperContent
				.findViewById(R.id.zuixiangyang_main_grid_view);
		linear_more = (LinearLayout) micropaperContent
				.findViewById(R.id.zuixiangyang_main_more);
		pb = (ProgressBar) micropaperContent.findViewById(R.id.progressBar1);
		tv_more = (TextView) micropaperContent.findViewById(R.id.more_text);
		gridlist = (result == null) ? new ArrayList<XiangYangJournal>()
				: (List<XiangYangJournal>) result;
		// For a cached list this counts every cached journal, so a cache of 16 makes the next
		// request start at offset 16.
		totalNumber = totalNumber + gridlist.size();
		if (gridlist.size() < eightLoadOne) {
			isOver = true;
		} else {
			isOver = false;
		}
		gapter = new gridadapter(context, gridlist);
		// Only a real result is cached; the empty fallback is not, so the next run fetches again.
		if (result != null) {
			cacheManager.getCachePool().put("XiangYangJournalList", gridlist);
		}
		gridview.setAdapter(gapter);

		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// True when the last visible row reaches the end, including an empty grid, where 0
				// + 0 >= 0.
				if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
					linear_more.setVisibility(View.VISIBLE);
				} else {
					linear_more.setVisibility(View.GONE);
				}
				// The label is set on every scroll event, so a change of isOver shows on the next
				// scroll.
				if (isOver) {
					tv_more.setText("全部加载完毕");
				} else {
					tv_more.setText("显示更多");
				}
			}
		});

		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The spinner replaces the label until mHandler restores them.
				tv_more.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				new Thread(runn).start();
			}
		});

	}

	/**
	 * Adapter over the same list object as gridlist; refreshList swaps in a list and redraws.
	 */
	class gridadapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<XiangYangJournal> name;

		public gridadapter(Context context, List<XiangYangJournal> name) {
			inflater = LayoutInflater.from(context);
			this.name = name;
		}

		public void refreshList(List<XiangYangJournal> list) {
			this.name = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return name.size();
		}

		@Override
		public Object getItem(int position) {
			return name.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view gets a holder stored as its tag; recycled views reuse it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.zuixiangyang_main_gridview_item, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.zuixiangyang_main_gridview_img);
				holder.tv = (TextView) convertView
						.findViewById(R.id.zuixiangyang_main_gridview_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(name.get(position).getTitle());

			holder.iv.setTag(name.get(position).getThumbnail());
			if (name.get(position).getThumbnail() == null
					|| name.get(position).getThumbnail().equals("")) {
				holder.iv.setVisibility(View.GONE);
			} else {
				// recycled views may have been hidden for an item without thumbnail
				holder.iv.setVisibility(View.VISIBLE);
				// A null return shows the bg_logo placeholder below; the callback sets the image
				// later.
				Drawable cachedImage = imageLoader.loadDrawable(
						AppNet.getIpXyyb() + name.get(position).getThumbnail(),
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// The callback finds the target view in the grid by the loaded url
								// used as a tag, and draws nothing when no view matches.
								ImageView imageViewByTag = (ImageView) gridview
										.findViewWithTag(imageUrl);
								if (imageDrawable == null
										&& imageViewByTag != null) {
									imageViewByTag
											.setBackgroundResource(R.drawable.bg_logo);
								}
								if (imageDrawable != null
										&& imageViewByTag != null) {
									imageViewByTag
											.setBackgroundDrawable(imageDrawable);
								}
								// Asks the grid to rebind its visible rows.
								notifyDataSetChanged();
							}
						});
				if (cachedImage == null) {
					holder.iv.setBackgroundResource(R.drawable.bg_logo);
				} else {
					holder.iv.setBackgroundDrawable(cachedImage);
				}
			}

			// The listener is set on every bind, so a recycled view opens the journal now at this
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							XiangyangMakingItemActivity.class);
					intent.putExtra("id", name.get(position).getId());
					context.startActivity(intent);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			ImageView iv;
			TextView tv;
		}
	}

	/**
	 * Runs off the UI thread; the offset is read from totalNumber when the request is built.
	 */
	private Runnable runn = new Runnable() {

		@Override
		public void run() {
			List<String> param = new ArrayList<String>();
			param.add(Global.daheribaoId);
			param.add(String.valueOf(totalNumber));
			param.add(String.valueOf(eightLoadOne));
			Map r = (Map) XiangyangMakingMainLogic.getInstance().logic(context,
					param);
			// A failed request posts null, which mHandler treats as nothing loaded.
			List<XiangYangJournal> tmplist = (r == null) ? null
					: (List<XiangYangJournal>) r.get("journals");
			Message msg = new Message();
			msg.obj = tmplist;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the task, so the view
	 * updates below run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			List<XiangYangJournal> tmplist = (List<XiangYangJournal>) msg.obj;
			// Counts stay unchanged, so the next click asks for the same offset again.
			if (tmplist == null) {
				pb.setVisibility(View.GONE);
				tv_more.setVisibility(View.VISIBLE);
				return;
			}
			// E.g. 8 loaded plus a page of 3 gives 11 and sets isOver.
			totalNumber = totalNumber + tmplist.size();
			if (tmplist.size() < eightLoadOne) {
				isOver = true;
			} else {
				isOver = false;
			}
			// gridlist is the list the adapter and cache already hold, so refreshList gets the
			// same object and just redraws.
			gridlist.addAll(tmplist);
			cacheManager.getCachePool().put("XiangYangJournalList", gridlist);
			gapter.refreshList(gridlist);
			pb.setVisibility(View.GONE);
			tv_more.setVisibility(View.VISIBLE);
			// The bar stays hidden until a scroll reaches the end again.
			linear_more.setVisibility(View.GONE);
		}
	};
}
