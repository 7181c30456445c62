/*
 * Shows a paged grid of videos. doInBackground either reuses the list cached under
 * "ZuixiangyangMainList" or requests the first page of eight, and onPostExecute binds the grid and
 * its "more" footer. Tapping the footer text runs runn on a new thread to fetch the next page from
 * offset totalNumber; mHandler then appends that page to the same list, re-caches it, and
 * refreshes the adapter. totalNumber, isOver and gridlist are shared by all three steps.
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
import com.lz.activity.changzhi.app.entry.ZuixiangyangItemActivity;
import com.lz.activity.changzhi.app.service.logic.ZuixiangyangMainLogic;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.ZuixiangYangVideo;
import com.lz.activity.changzhi.core.util.AsyncImageLoader;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZuixiangyangMainTask extends AsyncTask<Object, Object, Object> {
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	/**
	 * Page size for every request; a page shorter than this marks the end of the list.
	 */
	private int eightLoadOne = 8;
	/**
	 * Start offset for the next request, the running total of items received. A cached list of 16
	 * adds 16 here, so the next request starts at 16.
	 */
	private int totalNumber = 0;
	private boolean isOver=false;
	private Context context;
	private ViewGroup micropaperContent;
	private gridadapter gapter;
	private List<ZuixiangYangVideo> gridlist;
	private GridView gridview;
	private LinearLayout linear_more;
	private ProgressBar pb;
	private TextView tv_more;

	@Override
	protected Object doInBackground(Object... params) {

		// params[0] must be a Context and params[1] the ViewGroup holding the grid, footer,
		// progress bar and footer text.
		context = (Context) params[0];
		micropaperContent = (ViewGroup) params[1];

		// A cached list skips both the progress dialog and the network request, and later pages
		// are appended to that same cached object.
		Object obj = cacheManager.getCachePool().get("ZuixiangyangMainList");
		if (obj == null) {
			Helpers.showProgress();
			List<String> param = new ArrayList<String>();
			param.add(Global.daheribaoId);
			param.add(String.valueOf(0));
			param.add(String.valueOf(eightLoadOne));
			Map result = (Map) ZuixiangyangMainLogic.getInstance().logic(
					context, param);
			obj = result.get("videos");
		}
		return obj;
	}

	private AsyncImageLoader imageLoader;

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

		gridlist = (List) result;
		totalNumber += gridlist.size();
	    // A first page of 5 items is below 8, so isOver is true and the footer shows the
	    // end-of-list text.
	    if(gridlist.size()<eightLoadOne){
	    	isOver=true;
	    }else{
	    	isOver=false;
	    }
		gapter = new gridadapter(context, gridlist);
		// Caching the list lets a later instance of this task reuse it without another request.
		cacheManager.getCachePool().put("ZuixiangyangMainList", gridlist);

		gridview.setAdapter(gapter);

		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer appears only when the last item is on screen, e.g. first visible 4
				// plus 4 visible reaches a total of 8.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					linear_more.setVisibility(View.VISIBLE);
				} else {
					linear_more.setVisibility(View.GONE);
				}

				if(isOver){
					tv_more.setText("全部加载完毕");
				}else{
					tv_more.setText("显示更多");
				}
			}
		});
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the text stops another tap until mHandler makes it visible again after
				// the page arrives.
				tv_more.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				new Thread(runn).start();
			}
		});

	}

	// 加载下一页视频
	private Runnable runn = new Runnable() {

		@Override
		public void run() {

			List<String> param = new ArrayList<String>();
			param.add(Global.daheribaoId);
			param.add(String.valueOf(totalNumber));
			param.add(String.valueOf(eightLoadOne));
			Map result = (Map) ZuixiangyangMainLogic.getInstance().logic(
					context, param);
			List<ZuixiangYangVideo> tmplist = (List<ZuixiangYangVideo>) result
					.get("videos");
			Message msg = new Message();
			msg.obj = tmplist;
			mHandler.sendMessage(msg);

		}
	};
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the task, so the
	 * task must be built on the main thread for these view updates.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			List<ZuixiangYangVideo> tmplist = (List<ZuixiangYangVideo>) msg.obj;
			// The offset and end flag follow the same rule as for the first page, so a later page
			// of 3 sets isOver.
			totalNumber += tmplist.size();
			if (tmplist.size() < eightLoadOne) {
				isOver = true;
			} else {
				isOver = false;
			}
			// gridlist is the list the adapter and the cache already hold, so both see the
			// appended items; refreshList then notifies the grid.
			gridlist.addAll(tmplist);
			cacheManager.getCachePool().put("ZuixiangyangMainList", gridlist);
			gapter.refreshList(gridlist);

			pb.setVisibility(View.GONE);
			tv_more.setVisibility(View.VISIBLE);
			linear_more.setVisibility(View.GONE);

		}
	};

	/**
	 * Binds each video's title and thumbnail to a grid cell, reusing cells through ViewHolder
	 * tags.
	 */
	class gridadapter extends BaseAdapter {
		List<ZuixiangYangVideo> name;
		private LayoutInflater inflater;

		public gridadapter(Context context, List<ZuixiangYangVideo> name) {
			inflater = LayoutInflater.from(context);
			this.name = name;
		}

		public void refreshList(List<ZuixiangYangVideo> list) {
			name = list;
			notifyDataSetChanged();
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

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.zuixiangyang_main_gridview_item, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.zuixiangyang_main_gridview_img);
				holder.tv = (TextView) convertView
						.findViewById(R.id.zuixiangyang_main_gridview_text);
				convertView.setTag(holder);
				// The play button is made visible only when a cell is first inflated; recycled
				// cells keep that state.
				ImageView iv = (ImageView) convertView
						.findViewById(R.id.zuixiangyang_main_gridview_paly_button);
				iv.setVisibility(View.VISIBLE);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv.setText(name.get(position).getTitle());

			holder.iv.setTag(name.get(position).getThumbnail());
			if (name.get(position).getThumbnail() != null
					&& !name.get(position).getThumbnail().equals("")) {
				// A non-null return is shown at once; a null return shows the bg_logo placeholder
				// until the callback runs.
				Drawable cachedImage = imageLoader.loadDrawable(
						AppNet.getIpXyyb() + name.get(position).getThumbnail(),
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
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
								notifyDataSetChanged();
							}
						});
				if (cachedImage == null) {
					holder.iv.setBackgroundResource(R.drawable.bg_logo);
				} else {
					holder.iv.setBackgroundDrawable(cachedImage);
				}
			} else {
				holder.iv.setVisibility(View.GONE);
			}
			// Each tap opens ZuixiangyangItemActivity with the id of the video at this cell's
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(context,
							ZuixiangyangItemActivity.class);
					intent.putExtra("id", name.get(position).getId());
					context.startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			public ImageView iv;
			public TextView tv;
		}
	}

}
