/*
 * Shows the personal area with four image tiles. loader() inflates the mywendao layout, caches it
 * as "mywendaoTab", attaches it to the inherited parent and sizes its top bar. It then loads the
 * tile images from assets or from the "mywendaoimages" cache. A shared click listener compares the
 * clicked view with the four tile fields and starts an activity for points or downloads. For rss
 * or favourite it runs the matching loader inside this view's mywendaoParent frame. The instance
 * is made on the first getInstance() call.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.DownloadCenterActivity;
import com.lz.activity.changzhi.app.entry.MyPointsActivity;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.HelperPicture;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

import java.lang.ref.SoftReference;

/**
 * 问道视图加载器
 */
public class MyWendaoViewLoader extends AbstractViewLoader {

	private ImageView mypoints;
	private ImageView downloadcenter;
	private ImageView rss;
	private ImageView favorite;
	private FrameLayout mywendaoParent;

	private View mywendaoContentView;

	private static MyWendaoViewLoader instance;
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	private Drawable[] bitmaps = null;
	
	public static MyWendaoViewLoader getInstance() {
		if(instance==null){
			instance=new MyWendaoViewLoader();
		}
		return instance;
	}

	public void showLoadView() {
		View layout = View.inflate(context, R.layout.loading_window, null);
		layout.setBackgroundResource(R.drawable.shape_corner);
	}

	@Override
	public void loader() {
		Helpers.closeProgress();
		mywendaoContentView = View.inflate(context, R.layout.mywendao, null);
		mywendaoParent = (FrameLayout) mywendaoContentView.findViewById(R.id.mywendaoParent);
		cacheManager.getCachePool().put("mywendaoTab", mywendaoContentView);
		parent.addView(mywendaoContentView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);

		RelativeLayout relativeLayout = (RelativeLayout) mywendaoContentView.findViewById(R.id.mywendaoTop);
		// The top bar gets 9.3% of the screen height, truncated: a 1920 px screen gives 178.56, so
		// 178 px.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) ((Resolution.getInstance().getScreenHeight()) * 0.093)));

		// Images are decoded from assets only when the cache holds no array or an empty one. The
		// array is then stored, so later loads reuse the same drawables. Only slots 0 to 3 are
		// filled, in the order the tiles read them.
		bitmaps = (Drawable[]) cacheManager.getCachePool().get("mywendaoimages");
		if (bitmaps == null || bitmaps.length == 0) {
			bitmaps = new Drawable[17];

			Drawable t_car = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_mypoints.png"));
			bitmaps[0] = t_car;
			Drawable t_civic = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_downloadcenter.png"));
			bitmaps[1] = t_civic;
			Drawable t_edu = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_rss.png"));
			bitmaps[2] = t_edu;
			Drawable t_fash = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_favorite.png"));
			bitmaps[3] = t_fash;

			cacheManager.getCachePool().put("mywendaoimages", bitmaps);
		}

		mypoints = (ImageView) mywendaoContentView.findViewById(R.id.imageView_mypoints);
		// The soft reference is created and read at once, so get() returns the same drawable,
		// which the bitmaps array still holds.
		mypoints.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[0]).get());
		mypoints.setOnClickListener(listener);

		downloadcenter = (ImageView) mywendaoContentView.findViewById(R.id.imageView_downloadcenter);
		downloadcenter.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[1]).get());
		downloadcenter.setOnClickListener(listener);

		rss = (ImageView) mywendaoContentView.findViewById(R.id.imageView_rss);
		rss.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[2]).get());
		rss.setOnClickListener(listener);

		favorite = (ImageView) mywendaoContentView.findViewById(R.id.imageView_favorite);
		favorite.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[3]).get());
		favorite.setOnClickListener(listener);

	}

	/**
	 * Built when the instance is constructed, but it compares against the tile fields at click
	 * time, so it matches the views set by the latest loader() call; a tile from an earlier
	 * inflation matches no branch and does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		// Keeps the label of the last tapped tile between clicks.
		private String topicName;
		
		public void onClick(View v) {
			if (v == mypoints) {
				topicName = "我的积分";
				Intent intent = new Intent(context, MyPointsActivity.class);
				context.startActivity(intent);
			} else if (v == downloadcenter) {
				topicName = "下载中心";
				Intent intent = new Intent(context, DownloadCenterActivity.class);
				context.startActivity(intent);
			}
			else if (v == rss) {
				topicName = "报刊关注";
				// The rss and favourite screens load into mywendaoParent of the current layout,
				// each under its own cache key.
				RssViewLoder.getInstance().startLoader(context, mywendaoParent, "rss");
			} else if (v == favorite) {
				topicName = "收藏夹";
				FavouriteViewLoder.getInstance().startLoader(context, mywendaoParent, "favourite");
			}
			
			if (topicName != null
					&& topicName.equals("")) {
			}

		}


	};


}
