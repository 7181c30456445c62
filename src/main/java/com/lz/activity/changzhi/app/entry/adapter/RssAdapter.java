/*
 * Feeds a Gallery of followed papers from a list of Rss records, showing each as a fixed-size
 * ImageView. The image comes from the rss loader's cache or, later, from a callback that finds the
 * view by its URL tag inside the given view. Like the paper list, it builds a ContentDisplyer that
 * shows progress during loads, calls getsrc with a network-chosen file server when a load
 * finishes, and slides out and releases itself on back. setListRss swaps the list and remove
 * shrinks it, and neither notifies the view.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.handler.PaperHandler;
import com.lz.activity.changzhi.app.entry.handler.RssHandler;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Rss;
import com.lz.activity.changzhi.core.util.AsyncRssImageLoader;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.List;

public class RssAdapter extends BaseAdapter {
	private Context context;
	private List<Rss> listRss;
	RssHandler rssHandler = RssHandler.getInstance();
	PaperHandler paperHandler = PaperHandler.getInstance();
	AsyncRssImageLoader imageLoader;

	/**
	 * The image callback searches this view by tag, so a late image reaches only a view still
	 * tagged with that URL.
	 */
	private View view;

	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private ContentDisplyer contentDisplayer;
	/**
	 * Same back sequence as the paper list: slide right over container child 0 and focus it at the
	 * start; at the end show the status bar, raise the child and release the displayer.
	 */
	private ContentDisplyer.UIDelegate contentDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onBackClick(final Context context) {
			final FrameLayout container = ((FrameLayout) cacheManager
					.getCachePool().get("container"));

			Helpers.AnimCallback backCallback = new Helpers.AnimCallback() {

				@Override
				public void onStop() {
					/**
					 * 动画执行完成后，内容页退后到最底层, 状态栏显示
					 */
					Helpers.showStatus();
					container
							.bringChildToFront(container.getChildAt(0));
					contentDisplayer.release();
				}

				@Override
				public void onStart() {
					// 内容主屏获取焦点
					container.getChildAt(0).requestFocus();
					/**
					 * 回退回调
					 */
					contentDisplayer.callback();
				}

				@Override
				public void onRepeat() {

				}
			};
			Helpers.startScrollRightAnimation(context, contentDisplayer,
					container.getChildAt(0), backCallback);
		}

		@Override
		public void onScaleClick() {
			
		}
	};

	public RssAdapter(Context context, List<Rss> rsses, View view) {
		this.context = context;
		listRss = rsses;
		imageLoader = AsyncRssImageLoader.getInstance();
		this.view = view;

		contentDisplayer = new ContentDisplyer(context, contentDelegate);
		contentDisplayer.getWebView().setWebViewClient(
				new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						Helpers
								.showProgress();
					}

					public void onScaleChanged(WebView view, float oldScale,
							float newScale) {
						contentDisplayer.getWebView()
								.setInitScale(newScale);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						Helpers
								.closeProgress();
						contentDisplayer.callback();

						// The CDMA server is used by default and for "ctc", and the EVDO server
						// for "cuc".
						String FILE_SERVER = ServerURLProvider.CDMA_FILE_SERVER;
						String network = AppNet
								.getLinkedNet();
						if (network.contains("ctc")) { // 电信
							FILE_SERVER = ServerURLProvider.CDMA_FILE_SERVER;
						} else if (network.contains("cuc")) {
							FILE_SERVER = ServerURLProvider.EVDO_FILE_SERVER;
						}

						contentDisplayer.loadUrl("javascript:getsrc('"
								+ FILE_SERVER + "')");
					}

				});
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<Rss> getListRss() {
		return listRss;
	}

	/**
	 * Replaces the list without notifying, so the gallery refreshes only once notifyDataSetChanged
	 * is called.
	 */
	public void setListRss(List<Rss> listRss) {
		this.listRss = listRss;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items.
		return listRss != null ? listRss.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list, and also for an out-of-range position, because
		// the exception from get is caught and printed.
		try {
			if (listRss != null && listRss.size() > 0) {
				return listRss.get(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = new ImageView(context);
			viewHolder = new ViewHolder();
			viewHolder.imageView = ((ImageView) convertView);
			// Width is screen width / 2.8 times 1.3, and height is 1.42 times that. On 720 pixels,
			// 720 / 2.8 = 257.14, so the cell is (int)334.29 = 334 by (int)474.69 = 474.
			int width = (int) ((Resolution.getInstance().getScreenWidth() / 2.8) * 1.3);
			int height = (int) ((Resolution.getInstance().getScreenWidth() / 2.8) * 1.42 * 1.3);
			convertView.setLayoutParams(new Gallery.LayoutParams(width, height));
			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
			((View) convertView).setFadingEdgeLength(10);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Rss rss = (Rss) getItem(position);

		if (null != rss) {
			// The holder keeps the Rss id alongside the view.
			viewHolder.id = rss.getId();
			// The image URL is the tag the callback uses to find this view. A null rss leaves the
			// earlier tag and image in place.
			viewHolder.imageView.setTag(rss.getImgUrl());

			Drawable cachedImage = imageLoader.loadDrawable(context,
					rss.getImgUrl(), new AsyncRssImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							Log.d("hu", "imageDrawable = " + imageDrawable
									+ ";   =imageUrl = " + imageUrl);

							ImageView imageViewByTag = (ImageView) view
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {

								if (imageDrawable != null) {
									imageViewByTag
											.setImageDrawable(imageDrawable);
								} else {
									imageViewByTag
											.setImageResource(R.drawable.bg_logo);
								}

							}
						}
					});

			// bg_logo shows until the callback replaces it.
			if (cachedImage == null) {
				viewHolder.imageView
						.setImageResource(R.drawable.bg_logo);
			} else {
				viewHolder.imageView.setImageDrawable(cachedImage);
			}
		}
		((BitmapDrawable) viewHolder.imageView.getDrawable())
				.setAntiAlias(true);
		return convertView;
	}

	/**
	 * Removes by index without notifying the gallery.
	 */
	public void remove(int index) {
		listRss.remove(index);
	}

	static class ViewHolder {
		int id;
		ImageView imageView;
	}
}
