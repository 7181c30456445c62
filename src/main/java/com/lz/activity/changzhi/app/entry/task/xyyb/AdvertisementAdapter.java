/*
 * Builds one full-width ImageView per ad map for a Gallery and fills it with an image fetched
 * through AsyncAdsImageLoader. Each view is first tagged with its image URL string so the loader's
 * callback can find it again inside the container passed to the constructor. Once an image is
 * shown, the tag is swapped for a ViewHolder carrying the ad's string fields, which click handlers
 * read to decide what to open.
 */
package com.lz.activity.changzhi.app.entry.task.xyyb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lz.activity.changzhi.core.util.AsyncAdsImageLoader;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.List;
import java.util.Map;

public class AdvertisementAdapter  extends BaseAdapter {
	private Context context;
	AsyncAdsImageLoader imageLoader;
	private List<Map<String, Object>> orderPicturesList;
	private View view;
	
	/**
	 * The view argument is the container searched by tag when an image finishes loading, so it
	 * must be the parent that holds these item views.
	 */
	public  AdvertisementAdapter(Context context ,List<Map<String, Object>> orderPicturesList,View 	 view){
		    this.context = context;
		    this.orderPicturesList=orderPicturesList;
		    this.imageLoader = AsyncAdsImageLoader.getInstance();
		    this.view = view;
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty gallery rather than failing.
		return orderPicturesList!=null?orderPicturesList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position is caught here and turns into null, which getView then skips.
		try {
			if(orderPicturesList!=null&&orderPicturesList.size()>0){
				return orderPicturesList.get(position);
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
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = new ImageView(context);
			viewHolder = new ViewHolder();
			viewHolder.imageView=(ImageView)convertView;
			convertView.setLayoutParams(new Gallery.LayoutParams(Resolution.getInstance().getScreenWidth(),ViewGroup.LayoutParams.FILL_PARENT));
			((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(viewHolder);
		}else if(convertView.getTag() instanceof ViewHolder){
			viewHolder = (ViewHolder)convertView.getTag();
		}else{
			viewHolder = new ViewHolder();
			viewHolder.imageView=(ImageView)convertView;
		}
		
		Map<String, Object> adsPicture = (Map<String, Object>) getItem(position);
		if(adsPicture!=null){
		    // Every one of these keys must be present with a non-null value, because toString is
		    // called directly on each lookup.
		    viewHolder.adsUrl = adsPicture.get("url").toString();
		    viewHolder.paperId = adsPicture.get("productId").toString();
		    viewHolder.volumeId = adsPicture.get("volumeId").toString();
		    viewHolder.plateId = adsPicture.get("plateId").toString();
		    viewHolder.type = adsPicture.get("type").toString();
		    viewHolder.adsId = adsPicture.get("adId").toString();
		    viewHolder.position = adsPicture.get("position").toString();
		    // The URL tag is how the loader's callback finds this exact view later, since
		    // findViewWithTag compares tags with equals.
		    viewHolder.imageView.setTag(adsPicture.get("image").toString());
		    final ViewHolder holder = viewHolder;
	        Drawable cachedImage = imageLoader.loadDrawable(adsPicture.get("image").toString(),
	                new AsyncAdsImageLoader.ImageCallback() {
	                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	                        // If the view was recycled and retagged for another ad meanwhile, this
	                        // lookup misses and the late image is dropped.
	                        ImageView imageViewByTag = (ImageView) view.findViewWithTag(imageUrl);
	                        if (imageDrawable != null && imageViewByTag != null) {
	                            imageViewByTag.setImageDrawable(imageDrawable);
	                            // Swapping the URL tag for the holder makes the ad's data readable
	                            // by click handlers and stops later lookups for this URL from
	                            // matching.
	                            imageViewByTag.setTag(holder);
	                        }
	                    }
	                });
	        // No cached image yet: the callback will fill the view later.
	        if (cachedImage == null) {
	            viewHolder.imageView.setImageDrawable(null);
	        } else {
	            viewHolder.imageView.setImageDrawable(cachedImage);
	            viewHolder.imageView.setTag(viewHolder);
	        }
		   
	         
		}
		// Height is 40% of the screen width, for example 720 px wide gives 288 px tall.
		convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(Resolution.getInstance().getScreenWidth()*0.4)));
		
		return convertView;
	}

	
	/**
	 * Holds the ad fields copied as strings from the item's map.
	 */
	public static class ViewHolder {
	    ImageView imageView;
	    public String adsUrl;
	    public String paperId;
	    public String volumeId;
	    public String plateId;
	    public String type;
	    public String adsId;
	    public String position;
	}
}
