/*
 * Builds the newspaper home screen and its weather button. loader inflates the service layout,
 * records the screen size, wires the area strip's arrows and buttons, and adds the layout to the
 * parent. The strip keeps the selected entry's index in its tag; each arrow moves it one step,
 * recolors entries, scrolls and starts LoadHomePageTopicsTask for the new area. onResume starts
 * the topics and weather tasks only while the application holds no weather bean, and TianqiTask
 * fills the weather button.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.LauncherApplication;
import com.lz.activity.changzhi.app.entry.SettingCenterActivity;
import com.lz.activity.changzhi.app.entry.XiangyangTianqi;
import com.lz.activity.changzhi.app.entry.task.xyyb.LoadHomePageTopicsTask;
import com.lz.activity.changzhi.app.entry.view.ScrollViewCustom;
import com.lz.activity.changzhi.app.entry.widget.CoverFlow;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Forcast;
import com.lz.activity.changzhi.core.db.bean.YahooWeather;
import com.lz.activity.changzhi.core.util.HelperPicture;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.network.SSLSocketFactoryEx;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpaperLoader extends AbstractViewLoader implements View.OnClickListener {
	private static EpaperLoader instance;
	private CoverFlow homePageGallery;
	private RelativeLayout homePageContent;
	private LinearLayout areaSelector;
	private ScrollViewCustom horizontalScrollView;
	private ImageView imageleft, imageRight;
	private Button tianqiBtn;
	private View serviceContentView;
	private FrameLayout serviceParent;
	/**
	 * This is a separate field from the inherited cacheManager, filled by the same factory call;
	 * every use of cacheManager in this class reads this field.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	private Drawable[] bitmaps = null;
	private YahooWeather yahooWeather;

	public static EpaperLoader getInstance() {
		if (instance == null) {
			instance = new EpaperLoader();
		}
		return instance;
	}
	public void loader() {
		Helpers.showProgress();
		serviceContentView = View.inflate(context, R.layout.epaper_service, null);
		// The screen size goes into the shared Resolution object, whose height later sets both the
		// header height and the weather icon size.
		Resolution.getInstance().setScreenWidth(((Activity) context).getWindowManager().getDefaultDisplay().getWidth());
		Resolution.getInstance().setScreenHeight(((Activity) context).getWindowManager().getDefaultDisplay().getHeight());
		serviceParent = (FrameLayout) serviceContentView.findViewById(R.id.serviceParent);
		// Cached under the fixed key "epaper_service", not this.key, so startLoader's cache check
		// finds this layout only when it is given that same key.
		cacheManager.getCachePool().put("epaper_service", serviceContentView);
		homePageGallery = new CoverFlow(context);
		RelativeLayout relativeLayout = (RelativeLayout) serviceContentView.findViewById(R.id.changzhi_tophead);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		TextView tv = (TextView) serviceContentView.findViewById(R.id.serviceName);
		tv.setText(context.getResources().getString(R.string.baokan));
		homePageContent = (RelativeLayout) serviceContentView.findViewById(R.id.epage_content);
		areaSelector = (LinearLayout) serviceContentView.findViewById(R.id.area_selector);
		horizontalScrollView = (ScrollViewCustom) serviceContentView.findViewById(R.id.area_list_title);
		imageleft = (ImageView) serviceContentView.findViewById(R.id.imageleft);
		imageRight = (ImageView) serviceContentView.findViewById(R.id.imageright);
		tianqiBtn = (Button) serviceContentView.findViewById(R.id.back);
		Button setting = (Button) serviceContentView.findViewById(R.id.setting);
		setting.setOnClickListener(this);
		// The setting button gets a listener but is hidden, so its onClick case is not reached
		// while it stays gone.
		setting.setVisibility(View.GONE);
		tianqiBtn.setOnClickListener(this);
		// On finger lift the scroll view's scroller task starts; returning false leaves the event
		// unconsumed, so the scroll view still scrolls normally.
		horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					horizontalScrollView.startScrollerTask();
				}
				return false;
			}
		});

		// Arrow visibility follows the strip position: the arrow toward an edge the strip has
		// reached is hidden, both show in the middle, and both hide once scrolling stops.
		horizontalScrollView.setOnScrollStopListner(new ScrollViewCustom.OnScrollStopListner() {

			@Override
			public void onScrollToRightEdge() {
				imageRight.setVisibility(View.GONE);
				imageleft.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScrollToMiddle() {
				imageRight.setVisibility(View.VISIBLE);
				imageleft.setVisibility(View.VISIBLE);

			}

			@Override
			public void onScrollToLeftEdge() {
				imageRight.setVisibility(View.VISIBLE);
				imageleft.setVisibility(View.GONE);

			}

			@Override
			public void onScrollStoped() {
				imageleft.setVisibility(View.GONE);
				imageRight.setVisibility(View.GONE);

			}
		});
		imageRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// String.valueOf turns a missing tag into the text "null", which this check
				// catches; otherwise the tag holds the selected entry's index.
				String tagstr = String.valueOf(areaSelector.getTag());
				if (tagstr != null && !tagstr.equals("null")) {
					int checked = Integer.parseInt(String.valueOf(areaSelector.getTag()));
					TextView txtSelected = (TextView) areaSelector.getChildAt(checked);
					txtSelected.setTextColor(Color.WHITE);

					int move = 0;
					// Trace with 5 entries and index 2: 3 <= 4, so the index becomes 3, and
					// because 4 >= 4, move jumps to the full strip width. At index 4 the else
					// branch keeps the index and hides the right arrow.
					if (checked + 1 <= areaSelector.getChildCount() - 1) {
						move = areaSelector.getChildAt(checked + 1).getWidth();
						checked += 1;
						if (checked + 1 >= areaSelector.getChildCount() - 1) {
							move = areaSelector.getWidth();
						}
					} else {
						move = areaSelector.getWidth();
						imageRight.setVisibility(View.GONE);
					}

					if (checked == areaSelector.getChildCount() - 1) {
						move = areaSelector.getWidth();
						imageRight.setVisibility(View.GONE);
					}
					horizontalScrollView.scrollTo(move, 0);

					// The new index is re-read from the entry's view id, so each entry's id must
					// equal its position in the strip.
					checked = Integer.valueOf((int) areaSelector.getChildAt(checked).getId());
					areaSelector.setTag(checked);
					txtSelected = (TextView) areaSelector.getChildAt(checked);
					txtSelected.setTextColor(Color.YELLOW);
					horizontalScrollView.startScrollerTask();
					// the first area loads the default topics
					new LoadHomePageTopicsTask().execute(context,
							homePageContent, checked == 0 ? null : areaSelector.getChildAt(checked).getTag() + "", homePageGallery);
				}
			}
		});

		imageleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String tagstr = String.valueOf(areaSelector.getTag());
				if (tagstr != null && !tagstr.equals("null")) {
					int checked = Integer.parseInt(String.valueOf(areaSelector.getTag()));
					TextView txtSelected = (TextView) areaSelector.getChildAt(checked);
					txtSelected.setTextColor(Color.WHITE);
					// Moving left first scrolls by a centering offset, then snaps to the start
					// once the new index is 2 or lower. From index 0 the index stays 0, the strip
					// scrolls to the start and the left arrow hides.
					if (checked - 1 >= 0) {
						horizontalScrollView.scrollTo(areaSelector.getLeft()
								- (horizontalScrollView.getWidth() - areaSelector.getWidth()) / 2, 0);
						checked -= 1;
						if (checked <= 2) {
							horizontalScrollView.scrollTo(0, 0);
						}
					} else {
						horizontalScrollView.scrollTo(0, 0);
						imageleft.setVisibility(View.GONE);
					}
					if (checked == 0) {
						horizontalScrollView.scrollTo(0, 0);
						imageleft.setVisibility(View.GONE);
					}
					checked = Integer.valueOf((int) areaSelector.getChildAt(checked).getId());
					areaSelector.setTag(checked);
					txtSelected = (TextView) areaSelector.getChildAt(checked);
					txtSelected.setTextColor(android.graphics.Color.YELLOW);
					horizontalScrollView.startScrollerTask();
					// the first area loads the default topics
					new LoadHomePageTopicsTask().execute(context,
							homePageContent, checked == 0 ? null : areaSelector.getChildAt(checked)
									.getTag() + "", homePageGallery);
				}
			}
		});
		parent.addView(serviceContentView, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	}
	/**
	 * Runs after both a fresh load and a cache hit; once the application holds a weather bean,
	 * neither task starts again. This topics call passes a null area and also hands the task the
	 * strip itself.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        //异步调用加载
		if(LauncherApplication.minstance.getmWeatherBean()== null){
			new LoadHomePageTopicsTask().execute(context, homePageContent, null, homePageGallery, areaSelector);
	    	new TianqiTask().execute();  
		}   
	}
	/**
	 * The background step fetches only when the cache pool has no "weatherInfor" entry;
	 * onPostExecute then updates the button on the UI thread.
	 */
	public class TianqiTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			HttpClient client = SSLSocketFactoryEx.getNewHttpClient();
			yahooWeather = (YahooWeather) cacheManager.getCachePool().get("weatherInfor");
			if (yahooWeather == null) {
				StringBuilder builder = new StringBuilder();
				HttpGet get = new HttpGet(ServerURLProvider.WEATHER_SERVER + "?q=select%20*%20from%20weather.forecast%20"
								  + "where%20woeid%3D2154549&format=json&diagnostics=true&callback=");
				try {
					HttpResponse response = client.execute(get);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					for (String s = reader.readLine(); s != null; s = reader
							.readLine()) {
						builder.append(s);
					}
					try {
						yahooWeather = new YahooWeather();
						JSONObject jsonO = new JSONObject(builder.toString().trim());
						JSONObject jsonObject = jsonO.getJSONObject("query");
						yahooWeather.setCreateDate(jsonObject.getString("created"));
						// Forecast entries sit at query.results.channel.item.forecast, and each
						// entry's six string fields are copied into a Forcast.
						JSONArray ja = jsonObject.getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONArray("forecast");
						int length = ja.length();
						List<Forcast> forcastList = new ArrayList<Forcast>();
						for (int i = 0; i < length; i++) {
							Forcast forcast = new Forcast();
							JSONObject forcastsJSONObject = ja.getJSONObject(i);
							forcast.setCode(forcastsJSONObject.getString("code"));
							forcast.setDay(forcastsJSONObject.getString("day"));
							forcast.setHigh(forcastsJSONObject.getString("high"));
							forcast.setLow(forcastsJSONObject.getString("low"));
							forcast.setText(forcastsJSONObject.getString("text"));
							forcast.setDate(forcastsJSONObject.getString("date"));
							// Icons are cached by forecast code, so code "32" gives
							// WEATHER_CACHE/32d.png, and an icon is downloaded only when its file
							// is missing.
							String path = FileDirProvider.WEATHER_CACHE + "/" + forcast.getCode() + "d.png";
							forcastList.add(forcast);
							if (!new File(path).exists()) {
								Helpers.writeImage(new java.net.URL(ServerURLProvider.WEATHER_ICON_SERVER + forcast.getCode() + "d.png").openStream(), path);
							}
						}
						yahooWeather.setForcasts(forcastList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					cacheManager.getCachePool().put("weatherInfor", yahooWeather);
					LauncherApplication.minstance.setmWeatherBean(yahooWeather);					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Only a non-empty forecast list shows the button, using entry 0 as today: its
			// getChinese text on the first line, then low~high, such as "12~25".
			if (yahooWeather != null && yahooWeather.getForcasts() != null && yahooWeather.getForcasts().size() > 0) {
				Forcast todayForcast = (Forcast) yahooWeather.getForcasts().get(0);
				tianqiBtn.setVisibility(View.VISIBLE);
				tianqiBtn.setText(todayForcast.getChinese() + "\n" + todayForcast.getLow() + "~" + todayForcast.getHigh());
				Bitmap b = HelperPicture.getBtimap(FileDirProvider.WEATHER_CACHE + "/" + todayForcast.getCode() + "d.png");
				// The icon is a square whose side is 8.5% of the screen height; for example, 1280
				// px gives (int) 108.8 = 108.
				int h = (int) (Resolution.getInstance().getScreenHeight() * 0.085f);
				tianqiBtn.setCompoundDrawablesWithIntrinsicBounds(createBitmapBySize(b, h, h), null, null, null);
			} else {
				tianqiBtn.setVisibility(View.GONE);
			}
			tianqiBtn.invalidate();
		}
	}
	/**
	 * The weather button (id back) opens the weather screen with the forecast as a parcelable, or
	 * with isValues false when none has loaded. The setting button opens the settings screen.
	 */
	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		switch (arg0.getId()) {
			case R.id.back :
				intent = new Intent(context, XiangyangTianqi.class);
				Bundle bundle = new Bundle();
				if (yahooWeather != null) {
					bundle.putParcelable("yahooweather", yahooWeather);
				} else {
					bundle.putBoolean("isValues", false);
				}
				intent.putExtras(bundle);				
				context.startActivity(intent);
				break;
			case R.id.setting:
				Intent settingIntent = new Intent(context, SettingCenterActivity.class);
				context.startActivity(settingIntent);
				break;
		}
	}
	
	/**
	 * 裁剪bitmap并重设尺寸
	 */
	public Drawable createBitmapBySize(Bitmap bitmap, int xScale, int yScale) {
		// Keeps a region starting at row 7, width-80 wide and height-25 tall: it drops 80 columns
		// on the right, 7 rows on top and 18 at the bottom, then scales to xScale by yScale. For
		// example, 128x128 becomes a 48x103 crop. The source must be wider than 80 and taller than
		// 25 pixels.
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 7, bitmap.getWidth() - 80, bitmap.getHeight() - 25);
		BitmapDrawable bd = new BitmapDrawable(Bitmap.createScaledBitmap(newbm, xScale, yScale, true));
		return bd;
	}
}
