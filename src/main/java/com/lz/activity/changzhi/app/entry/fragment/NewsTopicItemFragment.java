/*
 * Shows a pull-to-refresh grid of topic channels loaded from the server, and opens
 * TopicListActivity for the channel that is tapped. onCreateView inflates the grid, wires the pull
 * and click listeners, and starts a GetTopicList download. That task fetches and parses the list
 * off the main thread, then onPostExecute installs a new gridadapter or refreshes the current one.
 * The judge flag is shared between the pull-down listener and that task, and the static map makes
 * newInstance hand back the same fragment for a repeated channel and page.
 */
package com.lz.activity.changzhi.app.entry.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.task.NewChannelGetNewsListTask;
import com.lz.activity.changzhi.app.service.NewsChannelTitle;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.procotol.NewsChannelGetTitlesProtocol;
import com.lz.activity.changzhi.core.util.AsyncImageLoader;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.ToastTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: NewsTopicItemFragment
 * @Description: 新闻专题gridView
 * 
 */
public class NewsTopicItemFragment extends Fragment {

	/**
	 * Cache used by newInstance, keyed by the channel id string followed by the page position,
	 * e.g. channelId "12" at position 3 gives key "123".
	 */
	static HashMap<String, NewsTopicItemFragment> newsChannelItemFragmentHashMap = new HashMap<String, NewsTopicItemFragment>();

	private GridView flashListView = null;

	private gridadapter adapter;

	private String channelId;

	private String nameTitle;

	private MyGalleryParent guanggao;

	private Context context;

	private PullToRefreshGridView mpullToRefreshView = null;

	/**
	 * Stays false until the first pull-down; onPostExecute reads it to choose between reusing the
	 * attached adapter and building a new one.
	 */
	Boolean judge = false;

	private NewsChannelTitle newsChannelTitle;

	/**
	 * Returns the cached fragment when the key already exists, so the arguments bundle is set only
	 * once, on the instance's first creation.
	 */
	static NewsTopicItemFragment newInstance(NewsChannelTitle newsChannelTitle,
			int pagePosition) {
		NewsTopicItemFragment newsChannelItemFragment = newsChannelItemFragmentHashMap
				.get(newsChannelTitle.channelId + pagePosition);
		if (newsChannelItemFragment == null) {
			newsChannelItemFragment = new NewsTopicItemFragment();
			Bundle args = new Bundle();
			args.putString("channelId", newsChannelTitle.channelId);
			args.putString("name", newsChannelTitle.name);
			args.putParcelable("newsChannelTitle", newsChannelTitle);
			newsChannelItemFragment.setArguments(args);
			newsChannelItemFragmentHashMap.put(newsChannelTitle.channelId
					+ pagePosition, newsChannelItemFragment);
		}
		return newsChannelItemFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments can be absent when the fragment was built without newInstance, so the fields
		// are filled only when a bundle exists.
		if (getArguments() != null) {
			Bundle args = getArguments();
			channelId = args.getString("channelId");
			nameTitle = args.getString("name");
			newsChannelTitle = (NewsChannelTitle) args.getParcelable("newsChannelTitle");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating through a ContextThemeWrapper makes the pull-to-refresh layout pick up the
		// StyledIndicators style without changing the activity's own theme.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
				R.style.StyledIndicators);

		// Unlike onCreate, this read does not check getArguments for null.
		channelId = getArguments().getString("channelId");
		mpullToRefreshView = (PullToRefreshGridView) LayoutInflater.from(
				contextThemeWrapper).inflate(R.layout.fragment_grid_item,
				container, false);
		context = getActivity();
		flashListView = mpullToRefreshView.getRefreshableView();
		mpullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						new GetTopicList().execute();
						// Setting the flag after execute is still in time, because onPostExecute
						// runs on the main thread only after this listener has returned.
						judge = true;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}

				});
		flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The item is read back from the grid's adapter; a null entry opens nothing and
				// only shows the no-data toast when Helpers.isWireState reports true.
				NewsChannelTitle p = (NewsChannelTitle) arg0.getAdapter()
						.getItem(arg2);
				if (p == null) {
					if (Helpers.isWireState(getActivity())) {
						ToastTools.showToast(getActivity(),
								R.string.noDatasError);
					}
				} else {
					Intent intent = new Intent(context,
							TopicListActivity.class);
					intent.putExtra("newsChannelTitle", p);
					context.startActivity(intent);
				}
			}
		});
		// Each creation of the view starts a fresh download, so returning to the fragment reloads
		// the topic list.
		new GetTopicList().execute();

		return mpullToRefreshView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
	 * Packs the context, url, type, refresh view, guanggao and channelId into one Object array, in
	 * that order, as the varargs for NewChannelGetNewsListTask; synchronized locks on this
	 * fragment.
	 */
	private synchronized void getData(String url, GetNewsChannelDataStyle type) {
		Object[] params = new Object[] { context, url, type, mpullToRefreshView,
				guanggao, channelId };
		new NewChannelGetNewsListTask().execute(params);
	}
	/**
	 * List-row adapter that loads each row's image with AsyncImageLoader and sizes the row from
	 * the screen width.
	 */
	class TopicItemAdapter extends BaseAdapter {
		ArrayList<NewsChannelTitle> titles;
		Context context;

		/**
		 * 构造函数
		 * 
		 * @param titles
		 * @param context
		 */
		TopicItemAdapter(ArrayList<NewsChannelTitle> titles, Context context) {

			this.titles = titles;
			this.context = context;

		}

		/**
		 * 更新列表
		 * 
		 * @param titles
		 */
		public void onRefresh(ArrayList<NewsChannelTitle> titles) {

			this.titles = titles;
			notifyDataSetChanged();
		}

		public int getCount() {
			return titles.size();
		}

		public Object getItem(int position) {
			return titles.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the recycled row and its HoldView when one is passed in; otherwise it inflates a
		 * row and stores a new holder as its tag.
		 */
		public View getView(final int position, View v, ViewGroup parent) {
			HoldView mHoldView = null;

			if (v == null) {
				mHoldView = new HoldView();
				v = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.xiangyang_flash_main_item, null);
				// 图片
				mHoldView.itemImg = (ImageView) v.findViewById(R.id.item_img);
				// Image size scales with screen width: at width 1080 it is
				// (int)(1080*0.165*1.42)=253 wide and (int)(1080*0.18)=194 high, with a left
				// margin of (int)(1080*0.03)=32.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						(int) (Resolution.getInstance().getScreenWidth() * 0.165*1.42),
						(int) (Resolution.getInstance().getScreenWidth() * 0.18));
				p.leftMargin = (int) (Resolution.getInstance().getScreenWidth() * 0.03);
				mHoldView.itemImg.setLayoutParams(p);
				// title
				mHoldView.itemTitle = (TextView) v.findViewById(R.id.item_title);
				// 摘要
				mHoldView.content = (TextView) v
						.findViewById(R.id.item_headline);
				v.setTag(mHoldView);
			} else {
				mHoldView = (HoldView) v.getTag();
			}
			final NewsChannelTitle p = this.titles.get(position);
			if (p != null) {
				mHoldView.itemTitle.setText(p.name);
				mHoldView.content.setText(p.desc);

				// The full image URL is stored as the image view's tag.
				mHoldView.itemImg
						.setTag(ServerURLProvider.CHANNELNEWS_SERVER
								+ p.address);
			}

			// A null or empty address hides the image, so the row shows only its title and
			// summary.
			if (p.address == null || p.address.equals("")) {
				mHoldView.itemImg.setVisibility(View.GONE);
			} else {
				mHoldView.itemImg.setVisibility(View.VISIBLE);
				final HoldView view = mHoldView;
				// A null return from loadDrawable leaves the bg_logo placeholder in place; the
				// callback separately sets whatever drawable it receives, or bg_logo when it gets
				// null.
				Drawable cachedImage = AsyncImageLoader.getInstance()
						.loadDrawable(
								ServerURLProvider.CHANNELNEWS_SERVER
										+ p.address,
								new AsyncImageLoader.ImageCallback() {
									public void imageLoaded(
											Drawable imageDrawable,
											String imageUrl) {
										if (imageDrawable == null) {
											if (view.itemImg != null) {
												view.itemImg
														.setBackgroundResource(R.drawable.bg_logo);
											}
										}
										if (imageDrawable != null) {
											if (view.itemImg != null) {
												view.itemImg
														.setBackgroundDrawable(imageDrawable);
											}
										}
									}
								});
				if (cachedImage == null) {
					mHoldView.itemImg.setBackgroundResource(R.drawable.bg_logo);
				} else {
					mHoldView.itemImg.setBackgroundDrawable(cachedImage);
				}
			}
			// Row height is also tied to screen width, e.g. (int)(1080*0.24)=259 pixels at width
			// 1080.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					(int) (Resolution.getInstance().getScreenWidth() * 0.24));
			v.setLayoutParams(params);
			return v;
		}

		private class HoldView {
			ImageView itemImg;
			TextView itemTitle;
			TextView content;
		}
	}

	/**
	 * Grid cell adapter that shows each channel's name and loads its image through Universal Image
	 * Loader.
	 */
	class gridadapter extends BaseAdapter {
		ArrayList<NewsChannelTitle> titles;
		private LayoutInflater inflater;

		protected DisplayImageOptions options;

		{
			// Shows bg_logo while loading and when the URI is empty, caches images in memory and
			// on disk, and decodes them as RGB_565, which takes 2 bytes per pixel instead of
			// ARGB_8888's 4.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg_logo)
					.showImageForEmptyUri(R.drawable.bg_logo)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		public gridadapter(Context context, ArrayList<NewsChannelTitle> titles) {
			this.inflater = LayoutInflater.from(context);
			this.titles = titles;
		}

		/**
		 * Replaces the list reference rather than copying it, then redraws the grid.
		 */
		public void refreshList(ArrayList<NewsChannelTitle> titles) {
			this.titles = titles;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Object getItem(int position) {
			return titles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.fragment_grid_adapter,
						null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.gridview_img);
				holder.tv = (TextView) convertView
						.findViewById(R.id.gridview_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NewsChannelTitle p = this.titles.get(position);
			if (p != null) {
				holder.tv.setText(p.name);
				holder.iv
						.setTag(ServerURLProvider.CHANNELNEWS_SERVER
								+ p.address);
			}

			if (p.address == null || p.address.equals("")) {
				holder.iv.setVisibility(View.GONE);
			} else {
				holder.iv.setVisibility(View.VISIBLE);
				// The loader fetches the image asynchronously and applies the shared options to
				// it.
				ImageLoader.getInstance().displayImage(
						ServerURLProvider.CHANNELNEWS_SERVER + p.address,
						holder.iv, options);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView iv;
			TextView tv;
		}
	}

	/**
	 * Downloads the topic channel list in the background and binds it to the grid on the main
	 * thread.
	 */
	class GetTopicList extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Requests up to 20 entries (size=20) with type=2 from the channel server.
				URL url = new URL(ServerURLProvider.CHANNELNEWS_SERVER
						+ "/npcms/queryNewZTChannel.action?type=2&size=20");
				// 打开连接
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// The headers declare a gb2312 charset and ask the server to keep the connection
				// alive.
				conn.setRequestProperty("Content-Type", "text/html;charset="
						+ "gb2312");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "gb2312");
				InputStream in = conn.getInputStream();
				// Stays null when there is no stream; otherwise it holds whatever map
				// NewsChannelGetTitlesProtocol parses from it.
				Map<String, Object> dataMap = null;
				if (in != null) {
					dataMap = NewsChannelGetTitlesProtocol.getInstance().parse(
							in);
					in.close();
				}
				return dataMap;
			} catch (Exception e) {
				e.printStackTrace();
				return new HashMap<String, Object>();
			}
		}

		@Override
		protected void onPostExecute(Object data) {
			super.onPostExecute(data);
			// Ending the refresh first resets the pull indicator whether or not data arrived.
			mpullToRefreshView.onRefreshComplete();
			@SuppressWarnings("unchecked")
			Map<String, Object> dataMap = (Map<String, Object>) data;
			// A null result, or a map without "newChanneltitles", shows a toast instead of
			// changing the grid.
			if (data != null && dataMap.get("newChanneltitles") != null) {
				@SuppressWarnings("unchecked")
				ArrayList<NewsChannelTitle> titles = (ArrayList<NewsChannelTitle>) dataMap
						.get("newChanneltitles");
				// After a pull-down, the existing adapter is reused only while the grid still
				// holds it; otherwise a new one is created and attached.
				if (judge) {
					if (adapter == null || flashListView.getAdapter() != adapter) {
						adapter = new gridadapter(context, titles);
						flashListView.setAdapter(adapter);
					} else {
						adapter.refreshList(titles);
					}
				} else {
					adapter = new gridadapter(context, titles);
					flashListView.setAdapter(adapter);
				}
			} else {
				// Shows the no-data message when Helpers.isWireStateNoTip reports true, and the
				// no-network message otherwise.
				if (Helpers.isWireStateNoTip(context)) {
					ToastTools.showToast(context, R.string.noDatasError);
				} else {
					ToastTools.showToast(context, R.string.nonet);
				}
			}
		}

	}

}
