/*
 * Shows the detail page for one video item read from the shared cache pool under
 * "zuixiangyangItem". Its title, image, time and text are bound to one layout, and tapping the
 * image opens the video elsewhere through an ACTION_VIEW intent. The layout is inflated once per
 * instance, then rebound and reattached to the current parent on each loader() call. The back
 * button casts context to ZuixiangyangItemActivity, so it works only with that activity.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ZuixiangyangItemActivity;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.ZuixiangYangVideoItem;
import com.lz.activity.changzhi.core.util.AsyncImageLoader;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.Map;

public class ZuixiangyangItemViewLoader extends AbstractViewLoader {
	/**
	 * Eager single instance; since view is kept across calls, every use of this loader shares one
	 * inflated layout.
	 */
	private static ZuixiangyangItemViewLoader instance = new ZuixiangyangItemViewLoader();
	private TextView zuixiangyang_item_title;
	private ImageView zuixiangyang_item_img;
	private TextView zuixiangyang_item_time;
	private TextView zuixiangyang_item_content;
	private AsyncImageLoader imageLoader;
	private CacheManager cacheManager;
	/**
	 * Inflated on the first loader() call and reused afterwards.
	 */
	private View view;
		
	public static ZuixiangyangItemViewLoader getInstance() {
		return instance;
	}

	private ZuixiangyangItemViewLoader() {
		super();
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);
	}

	@Override
	public void loader() {
		imageLoader = AsyncImageLoader.getInstance();
		if(view == null){
			view = View.inflate(context, R.layout.zuixiangyang_item, null);
		}
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.flashTopLayout);
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight() * 0.093)));;
		Button backBtn = (Button) (Button) view.findViewById(R.id.flashBackbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ZuixiangyangItemActivity)context).finish();
			}
		});
		zuixiangyang_item_title = (TextView) view.findViewById(R.id.zuixiangyang_item_title);
		zuixiangyang_item_img = (ImageView) view.findViewById(R.id.zuixiangyang_item_img);
		zuixiangyang_item_time = (TextView) view.findViewById(R.id.zuixiangyang_item_time);
		zuixiangyang_item_content  = (TextView) view.findViewById(R.id.zuixiangyang_item_content);
		
		// The cache entry is a map whose "video" key holds the item. If the map or the item is
		// missing, a toast is shown and the method returns before attaching anything, so the
		// parent is left unchanged.
		Map itemmap=(Map)(cacheManager.getCachePool().get("zuixiangyangItem"));
		if(itemmap == null){
			Toast.makeText(context, "加载失败!", 200).show();
			return;
		}
		final ZuixiangYangVideoItem item = (ZuixiangYangVideoItem) itemmap.get("video");
		if(item == null){
			Toast.makeText(context, "加载失败!", 200).show();
			return;
		}
		
		zuixiangyang_item_title.setText(item.getTitle());
		// The URL is AppNet.getIpXyyb() followed by the item's original path. A non-null return is
		// set at once below; otherwise the callback sets the image later. A null drawable leaves
		// the image as it was.
		final Drawable cachedImage = imageLoader.loadDrawable(AppNet.getIpXyyb() + item.getOriginal(), new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                if (imageDrawable == null && zuixiangyang_item_img != null) {
                }
                if (imageDrawable != null && zuixiangyang_item_img != null) {
                	zuixiangyang_item_img.setImageDrawable(imageDrawable);
                }
            }
        });
        if (cachedImage != null) {
        	zuixiangyang_item_img.setImageDrawable(cachedImage);
        }
		
		zuixiangyang_item_time.setText(item.getCreateTime());
		zuixiangyang_item_content.setText(item.getContent());
		TextView flashPaperName = (TextView) view.findViewById(R.id.flashPaperName);
		flashPaperName.setText("最襄阳");
		zuixiangyang_item_img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int sdkVersion = android.os.Build.VERSION.SDK_INT; 
				// Below API level 15 the embed page is opened; from 15 on, a playlist URL is
				// opened with type video/mp4 so a video player can take it. Both use the id from
				// the item's path.
				if(sdkVersion < 15){
					String url = "http://player.youku.com/embed/"+getId(item.getPath());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					context.startActivity(intent);
				}else{
					Intent it = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse("http://v.youku.com/player/getRealM3U8/vid/"+getId(item.getPath())+"/type//video.m3u8");
					Log.d("hu","uri = "+uri);
					it.setDataAndType(uri, "video/mp4");
					context.startActivity(it);
				}
			
			}
			
		});
		
		if (parent != null) {
			// The parent's current last child is hidden, not removed, so the previous screen stays
			// behind this one.
			if(parent.getChildCount() > 0&& parent.getChildAt(parent.getChildCount() - 1)!= null){
				parent.getChildAt(parent.getChildCount() - 1).setVisibility(View.GONE);
			}
			// A view can have only one parent, so the reused view is detached before being added
			// again.
			if(view.getParent() != null){
				ViewGroup p = (ViewGroup)view.getParent();
				p.removeView(view);
			}
			parent.addView(view, LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);

		}
		
	}
	
	/**
	 * Returns the text between "id_" and ".html": for ".../id_abc123.html" the start is just after
	 * "id_", giving "abc123". A missing ".html" gives an end index of -1, and subSequence throws.
	 */
	public static String getId(String url){
		String id = url.subSequence(url.indexOf("id_")+3, url.indexOf(".html")).toString();
		return id;
	}

}
