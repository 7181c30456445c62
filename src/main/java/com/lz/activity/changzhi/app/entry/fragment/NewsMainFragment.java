/*
 * Hosts news channel pages in a ViewPager with a scrollable TabPageIndicator and left and right
 * arrow images. Channel titles load asynchronously through FlashNewChannelGetTitles on every
 * resume, taken from the shared cache pool under "channelTitles" or else loaded through
 * DataFactory. Once titles arrive, the adapter and indicator are refreshed. Titles of type 2
 * become topic pages and the rest become channel pages. A connectivity receiver, registered in
 * onResume and removed in onPause, retries the load while no titles exist.
 */
package com.lz.activity.changzhi.app.entry.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.view.viewpagerindicator.TabPageIndicator;
import com.lz.activity.changzhi.app.service.NewsChannelTitle;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.ToastTools;

import java.util.ArrayList;
import java.util.Map;

public class NewsMainFragment extends Fragment {
     
	private ViewPager pager;
	private FragmentStatePagerAdapterDefine adapter;
	private TabPageIndicator indicator;
	private View view;
	private ArrayList<NewsChannelTitle> titles = null;
	private int TITLESize = 0;
	private ImageView imageleft;
	private ImageView imageRight;
	private FrameLayout frameLayout = null;
	/**
	 * A Handler created without a looper binds to the thread that constructs the fragment.
	 * getTitles posts here so that the adapter and indicator refresh on that thread rather than on
	 * its worker.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.setData();
			indicator.notifyDataSetChanged();
			indicator.startScrollerTask();
		}
	};
	/**
	 * Reloads on connectivity changes only while titles is null. Any non-null list, even an empty
	 * one, stops these retries.
	 */
	private BroadcastReceiver onnetChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (titles == null) {
				new FlashNewChannelGetTitles().execute(getActivity());
			}
		}
	};
	private CacheManager cacheManager;

	public NewsMainFragment() {
		cacheManager = (CacheManager) InstanceFactory.getInstance()
				.getInstance(DefaultCacheManager.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context themedContext = new ContextThemeWrapper(getActivity(),
				R.style.StyledIndicators);
		LayoutInflater themedInflater = inflater.cloneInContext(themedContext);
		view = themedInflater.inflate(R.layout.newsmain_fragment, container,
				false);
		// TITLESize is assigned only here and only from a non-empty list.
		if (titles != null && titles.size() > 0)
			TITLESize = titles.size();
		imageleft = (ImageView) view.findViewById(R.id.imageleft);
		imageRight = (ImageView) view.findViewById(R.id.imageright);
		frameLayout = (FrameLayout) view.findViewById(R.id.tabpageIndictorLayout);
		// The child fragment manager is used, so the page fragments are owned by this fragment
		// rather than by the activity.
		adapter = new FragmentStatePagerAdapterDefine(
				getChildFragmentManager());
		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// Keeps two pages on each side alive, so up to five page fragments exist at once.
		pager.setOffscreenPageLimit(2);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		// Lifting the finger restarts the indicator's scroller task. Returning false lets the
		// indicator still handle the touch itself.
		indicator.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	             if (event.getAction()==MotionEvent.ACTION_UP) {
	            	 indicator.startScrollerTask();
				}
				return false;
			}
		});
		// Each arrow is shown only while more tabs lie in its direction; once scrolling stops,
		// both are hidden.
		indicator
				.setOnScrollStopListner(new TabPageIndicator.OnScrollStopListner() {
					@Override
					public void onScrollToRightEdge() {
						imageleft.setVisibility(View.VISIBLE);
						imageRight.setVisibility(View.GONE);
					}

					@Override
					public void onScrollToMiddle() {
						imageleft.setVisibility(View.VISIBLE);
						imageRight.setVisibility(View.VISIBLE);
					}

					@Override
					public void onScrollToLeftEdge() {
						imageleft.setVisibility(View.GONE);
						imageRight.setVisibility(View.VISIBLE);
					}

					@Override
					public void onScrollStoped() {
						imageleft.setVisibility(View.GONE);
						imageRight.setVisibility(View.GONE);
					}
				});
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Called before setViewPager as well as from the listeners below.
		indicator.startScrollerTask();
		indicator.setViewPager(pager);
		// startScrollerTask is called on every scroll frame of the pager.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				indicator.startScrollerTask();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		// The arrows only forward clicks; the indicator does the scrolling.
		imageRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				indicator.imageRightOnClick(v);
			}
		});
		imageleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				indicator.imageLeftOnClick(v);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Looper.prepare lets this worker thread show toasts, and Looper.loop keeps it running
	 * afterwards; the early returns end the thread without looping. Unlike
	 * FlashNewChannelGetTitles, the loaded map is cached even when it lacks "newChanneltitles",
	 * and nothing happens when the cache already has data.
	 */
	public void getTitles(final Context context) {
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Looper.prepare();
				Map<String, Object> data = (Map<String, Object>) cacheManager
						.getCachePool().get("channelTitles");
				try {
					if (data == null || data.size() == 0) {
						data = DataFactory.getInstance()
								.loadNewsChannelGetTitle(context, false);
						cacheManager.getCachePool().put("channelTitles",
								data);
						if (data.get("newChanneltitles") == null) {
							if (Helpers.isWireStateNoTip(context))
								ToastTools.showToast(context,
										R.string.noDatasError);
							else
								ToastTools.showToast(context, R.string.nonet);
							return;
						}
						titles = (ArrayList) data.get("newChanneltitles");
						if (titles.size() == 0)
							return;
						// Sends the message to handler, whose handleMessage refreshes the adapter
						// and indicator on the handler's thread.
						Message message = Message.obtain(handler, 0, "");
						message.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new load starts on every resume, and a cache hit skips DataFactory.
		new FlashNewChannelGetTitles().execute(getActivity());
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Registration must pair with the unregister in onPause, because unregistering a receiver
		// that is not registered throws.
		getActivity().registerReceiver(onnetChange, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(onnetChange);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is saved only when it is non-empty.
		if (titles != null && titles.size() > 0)
			outState.putParcelableArrayList("titleData", titles);
	}

	class FragmentStatePagerAdapterDefine extends FragmentStatePagerAdapter {

		public FragmentStatePagerAdapterDefine(FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int arg0) {
			NewsChannelTitle newsChannelTitleTemp = (NewsChannelTitle) titles
					.get(arg0);
			if (newsChannelTitleTemp.type == 2) {
				return NewsTopicItemFragment.newInstance(newsChannelTitleTemp,
						arg0);
			}
			return NewsChannelItemFragment.newInstance(
					newsChannelTitleTemp.channelId, newsChannelTitleTemp.name,
					arg0, NewsChannelItemFragment.TypeFrom.channel);
		}

		@Override
		public int getCount() {
			return titles != null ? titles.size() : 0;
		}

		/**
		 * getItemPosition is not overridden, so it returns POSITION_UNCHANGED. Existing pages are
		 * kept, and only a change in count takes effect.
		 */
		public void setData() {
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position is wrapped by the list size, so with 4 titles, position 5 shows title
			// 1.
			return titles != null ? titles.get(position % titles.size()).name
					: null;
		}
	}

	/**
	 * doInBackground uses the cached map when it is present and non-empty. Otherwise it loads one
	 * and caches it only when it contains "newChanneltitles". The result, possibly null, goes to
	 * onPostExecute on the main thread.
	 */
	public class FlashNewChannelGetTitles extends
			AsyncTask<Context, Integer, Object> {
		@SuppressWarnings("unused")
		private FragmentManager myFragmentTransaction;
		@SuppressWarnings("unused")
		private NewsMainFragment newsMainFragment = null;
		private Context context;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Context... params) {
			// The context is kept so onPostExecute can show toasts.
			context = params[0];
			Map<String, Object> data = (Map<String, Object>) cacheManager
					.getCachePool().get("channelTitles");
			try {
				if (data == null || data.size() == 0) {
					data = DataFactory.getInstance().loadNewsChannelGetTitle(
							context, false);
					if (data != null && data.get("newChanneltitles") != null)
						cacheManager.getCachePool().put(
								"channelTitles", data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Map<String, Object> data = (Map<String, Object>) result;
			// On failure, titles is left as it was. The toast is noDatasError when
			// isWireStateNoTip reports a connection, and nonet otherwise.
			if (result == null || data.get("newChanneltitles") == null) {
				if (Helpers.isWireStateNoTip(context))
					ToastTools.showToast(context, R.string.noDatasError);
				else
					ToastTools.showToast(context, R.string.nonet);
				return;
			}
			titles = (ArrayList<NewsChannelTitle>) data.get("newChanneltitles");
			// An empty list is stored, so titles becomes non-null, but the pager is not refreshed.
			if (titles.size() == 0)
				return;
			adapter.setData();
			indicator.notifyDataSetChanged();
			indicator.startScrollerTask();
		}
	}
}
