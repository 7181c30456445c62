/*
 * Shows a three-day weather forecast using the weather data held by the application object.
 * onCreate binds the views. When the forecast list has more than three entries, it takes the first
 * three as today, tomorrow and the day after, fills their labels and posts one icon job per image
 * view. Each icon job looks for a cached PNG named after the forecast code. If no cached bitmap is
 * found, it starts a ThreadLoadImage task that fetches the icon from the icon server and sets it
 * when the task finishes. toChangeTime turns the English-style forecast date into the header text.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.db.bean.Forcast;
import com.lz.activity.changzhi.core.db.bean.YahooWeather;
import com.lz.activity.changzhi.core.util.HelperPicture;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class XiangyangTianqi extends Activity {
	
	private Button mBtnBack;
	private TextView TvCitiName ;
	private TextView Tvdateandweek;
	private TextView TvWeather1;
	private TextView TvWeather2 ;
	private TextView TvWeather3 ;
	private TextView TvTemp1;
	private TextView TvTemp2;
	private TextView TvTemp3;
	private TextView TvWind1;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	/**
	 * Assigned in onCreate before the icon runnables are posted, so those runnables always read
	 * non-null forecasts.
	 */
	Forcast today = null;
	Forcast tomorrow = null;
	Forcast lasttomor =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.xiangyang_tianqi);
		super.onCreate(savedInstanceState);
		mBtnBack = (Button) findViewById(R.id.flashBackbtn);
		mBtnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				XiangyangTianqi.this.finish();
			}});
		img1 = (ImageView) findViewById(R.id.tianqi_jintian_img);
		img2 = (ImageView) findViewById(R.id.tianqi_mingtian_img);
		img3 = (ImageView) findViewById(R.id.tianqi_houtian_img);
		TvCitiName = (TextView) findViewById(R.id.tianqi_cityname);
		Tvdateandweek = (TextView)findViewById(R.id.tianqi_dateandweek);
		TvWeather1 = (TextView)findViewById(R.id.tianqi_weather1);
		TvWeather2 = (TextView)findViewById(R.id.tianqi_weather2);
		TvWeather3= (TextView)findViewById(R.id.tianqi_weather3);
		TvTemp1= (TextView)findViewById(R.id.tianqi_temp1);
		TvTemp2= (TextView)findViewById(R.id.tianqi_temp2);
		TvTemp3= (TextView)findViewById(R.id.tianqi_temp3);
		TvWind1= (TextView)findViewById(R.id.tianqi_wind1);
		// A null bean or a null forecast list skips the whole block, leaving the layout's default
		// text and images.
		YahooWeather mWeatherBean=LauncherApplication.minstance.getmWeatherBean();
		final List<Forcast> forcasts=mWeatherBean!=null?mWeatherBean.getForcasts():null;
		// The list must hold more than three entries, even though only indexes 0 to 2 are read
		// below.
		if(forcasts!=null&&forcasts.size()>3){
			today=forcasts.get(0);
			tomorrow=forcasts.get(1);
			lasttomor=forcasts.get(2);
			// Posting queues the icon work on the main thread, so the cached file is read after
			// onCreate returns. A forecast code of 32 gives the file name "32d.png" under the
			// weather cache directory.
			img1.post(new Runnable() {
				
				@Override
				public void run() {
					String path = FileDirProvider.WEATHER_CACHE+"/"+today.getCode()+"d.png";
					Bitmap bitmap = HelperPicture.getBtimap(path);
					if (bitmap != null) {
						img1.setImageBitmap(bitmap);
					} else {
						// The server URL is the icon server prefix plus the same file name, so the
						// cache and the server share one naming scheme.
						String url = ServerURLProvider.WEATHER_ICON_SERVER + today.getCode()
								+ "d.png";
						new ThreadLoadImage().execute(img1, url);
					}
				}
			});
			img2.post(new Runnable() {
				
				@Override
				public void run() {
					String path = FileDirProvider.WEATHER_CACHE+"/"+tomorrow.getCode()+"d.png";
					Bitmap bitmap = HelperPicture.getBtimap(path);
					if (bitmap != null) {
						img2.setImageBitmap(bitmap);
					} else {
						String url = ServerURLProvider.WEATHER_ICON_SERVER + tomorrow.getCode()
								+ "d.png";
						new ThreadLoadImage().execute(img2, url);
					}
				}
			});
			img3.post(new Runnable() {
				
				@Override
				public void run() {
					String path = FileDirProvider.WEATHER_CACHE+"/"+lasttomor.getCode()+"d.png";
					Bitmap bitmap = HelperPicture.getBtimap(path);
					if (bitmap != null) {
						img3.setImageBitmap(bitmap);
					} else {
						String url = ServerURLProvider.WEATHER_ICON_SERVER + lasttomor.getCode()
								+ "d.png";
						new ThreadLoadImage().execute(img3, url);
					}
				}
			});

			// toChangeTime returns null when the date can't be parsed, and the TextView then shows
			// empty text.
			Tvdateandweek.setText(toChangeTime(today.getDate()));
			TvWeather1.setText(today.getChinese());
			TvWeather2.setText(tomorrow.getChinese());
			TvWeather3.setText(lasttomor.getChinese());
			TvTemp1.setText(today.getTodayTemp());
			TvTemp2.setText(tomorrow.getTodayTemp());
			TvTemp3.setText(lasttomor.getTodayTemp());
		}
	}

	/**
	 * Parses a day number, an English abbreviated month such as "Mar" and a four-digit year. It
	 * outputs year年month月day日 followed by the full weekday name in the device's default locale,
	 * because the second formatter is built without a Locale. It returns null on a ParseException.
	 */
	public String toChangeTime(String time){
		SimpleDateFormat sdf  = new SimpleDateFormat("d MMM yyyy",Locale.ENGLISH);
		String result = null;
		try {
			Date date = sdf.parse(time);
			SimpleDateFormat sdf1  = new SimpleDateFormat("yyyy年MM月dd日 EEEE");
			result = sdf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	@SuppressWarnings("deprecation")
	private Drawable createBitmapBySize(Bitmap bitmap, int w, int h) {
		/* 对bitmap进行裁剪 */
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 7, bitmap.getWidth() - 80,
				bitmap.getHeight() - 25);
		BitmapDrawable bd = new BitmapDrawable(Bitmap.createScaledBitmap(newbm,
				w, h, true));
		return bd;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	/**
	 * load image into an ImageView in the background
	 */
	class ThreadLoadImage extends AsyncTask<Object, Integer, Object> {
		/**
		 * Both fields are filled from the execute arguments in doInBackground, and onPostExecute
		 * reads imageView afterwards.
		 */
		private String url = null;
		private ImageView imageView;

		/**
		 * Expects two arguments in this order: the target ImageView, then the URL string. A
		 * malformed URL gives a null result.
		 */
		protected Object doInBackground(Object... objects) {
			imageView = (ImageView) objects[0];
			url = (String) objects[1];
			Bitmap btimap = null;
			try {
				btimap = HelperPicture.getBtimap(new URL(url));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return btimap;
		}

		protected void onPostExecute(Object o)
		{
			super.onPostExecute(o);
			// A null result leaves the image view showing whatever it had before.
			if (o == null) {
			} else {
				imageView.setImageBitmap((Bitmap) o);
			}
		}
	}
}
