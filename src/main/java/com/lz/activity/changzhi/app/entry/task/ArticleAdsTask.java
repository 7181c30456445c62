/*
 * Loads the banner ads for the current product and volume off the UI thread and turns them into a
 * rotating image banner. doInBackground fetches the ad map through DataFactory once per
 * product/volume pair and keeps it in a static cache shared by every task instance. onPostExecute
 * hides the parent layout when there is nothing to show. Otherwise it fills a ScrollLayout with
 * one clickable ImageView per ad and starts a Timer that advances the banner every five seconds
 * until the banner is detached. execute takes a Context, the parent RelativeLayout and a Handler,
 * in that order.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.view.ScrollLayout;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.util.AsyncImageLoader;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文章广告异步加载任务
 */
public class ArticleAdsTask extends AsyncTask<Object, Integer, Map> {
	/**
	 * Keyed by productId + "_" + volumeId, e.g. "12_3"; nothing in this class removes entries.
	 */
	private static Map<String, Map> adsDataCache = new HashMap<String, Map>();

	private Context context;
	private Timer timer;
	private RelativeLayout parent;
	private Handler handler;

	@Override
	protected Map doInBackground(Object... params) {
		context = (Context) params[0];
		parent = (RelativeLayout) params[1];
		handler = (Handler) params[2];
		Map ads = null;
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception ex) {
			}
		}
		// When either id is 0 nothing is loaded and null is returned, which onPostExecute turns
		// into a hidden banner.
		if (Global.productId != 0 && Global.volumeId != 0) {
			String adsCacheKey = Global.productId + "_" + Global.volumeId;
			if (adsDataCache.containsKey(adsCacheKey)) {
				ads = adsDataCache.get(adsCacheKey);
			}

			else {
				ads = DataFactory.getInstance().loadArticleAds(context, Global.productId, Global.volumeId);
				// A null result is cached too, and containsKey still matches it, so that pair is
				// not loaded again.
				adsDataCache.put(adsCacheKey, ads);
			}
		}

		return ads;
	}

	@Override
	protected void onPostExecute(Map result) {
		super.onPostExecute(result);
		if (result == null || result.size() == 0)
			parent.setVisibility(View.GONE);
		else {
			// Each ad item needs "imagePath", "url" and "id" entries, because toString is called
			// on each of them.
			List<Map<String, Object>> ads = (List) result.get("ads");
			if (ads == null || ads.size() == 0)
				parent.setVisibility(View.GONE);
			else {
				ContentActivity.adsFlag = true;
				
				Message msg = handler.obtainMessage();
				msg.what = 4;
				handler.sendMessage(msg);
				parent.removeAllViews();
				// Pins the banner to the parent's bottom at 10% of screen height, e.g. 192 px on a
				// 1920 px tall screen.
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (Resolution.getInstance().getScreenHeight() * 0.1));
				p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				parent.setLayoutParams(p);
				final ScrollLayout adsLayout = new ScrollLayout(context);
				parent.addView(adsLayout, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

				for (Map item : ads) {
					ImageView imageView = new ImageView(context);

					String imagePath = item.get("imagePath").toString();
					final String url = item.get("url").toString();

					// Returns the drawable at once when it is already cached; otherwise the
					// callback sets it later, and the logo background shows until then or when
					// loading yields null.
					Drawable cachedImage = AsyncImageLoader.getInstance().loadDrawable(imagePath, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							if (imageDrawable == null)
								imageView.setBackgroundResource(R.drawable.bg_logo);
							else if (imageDrawable != null) {
								imageView.setBackgroundDrawable(imageDrawable);
							}
						}
					});

					if (cachedImage == null)
						imageView.setBackgroundResource(R.drawable.bg_logo);
					else
						imageView.setBackgroundDrawable(cachedImage);

					// Each click records action 1009 for this ad, then opens the url only when it
					// is non-empty.
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Action action = new Action();
							action.setActionId("1009");
							action.setAdvertisementId(item.get("id").toString());
							action.setProduct(Global.productName);
							action.setProductId(Global.productId + "");
							ActionHandler.getInstance().save(action);

							if (url != null && !url.equals("")) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								context.startActivity(intent);
							}
						}
					});

					adsLayout.addView(imageView, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				}

				// This local shadows the handler field and is created on the UI thread, so Timer
				// ticks reach the ScrollLayout there instead of on the Timer's thread.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 0:
							adsLayout.snapToScreen(msg.arg1);
							break;
						}
					}
				};

				// 每5秒轮播下一张广告
				timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// A single ad never rotates; otherwise the index wraps, e.g. with 3 ads
						// screen 2 goes to 0.
						if (adsLayout.getChildCount() != 1) {
							int position = adsLayout.getCurScreen();
							if (position < adsLayout.getChildCount() - 1)
								position += 1;
							else
								position = 0;

							Message msg = handler.obtainMessage(0);
							msg.arg1 = position;
							handler.sendMessage(msg);
						}
					}
				};
				// First rotation after 5 s, then every 5 s; the timer is cancelled once the banner
				// leaves the window.
				timer.schedule(task, 5000, 5000);
				final Timer adsTimer = timer;
				adsLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					@Override
					public void onViewAttachedToWindow(View v) {
					}

					@Override
					public void onViewDetachedFromWindow(View v) {
						adsTimer.cancel();
					}
				});
			}
		}
	}
}
