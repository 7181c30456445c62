/*
 * Feeds a CoverFlow with one ImageView per Paper, sized from the screen width. Each view carries
 * the paper's version id, id, name and update time as keyed tags. Images come from the rss
 * loader's cache or, later, from a callback that finds the view inside the CoverFlow by its URL
 * tag, with bg_logo shown until then. reFresh swaps the list and redraws, while removeItem only
 * removes.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.widget.CoverFlow;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.util.AsyncRssImageLoader;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.List;

public class RssImageAdapter extends BaseAdapter {
	Context context;
	List<Paper> rsses;
	AsyncRssImageLoader imageLoader;
	CoverFlow coverFlow;

	public RssImageAdapter(Context context, List<Paper> rsses, CoverFlow coverFlow) {
		this.context = context;
		this.rsses = rsses;
		this.coverFlow = coverFlow;
		imageLoader = AsyncRssImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// There is no null check, so rsses must not be null.
		return rsses.size();
	}

	public void reFresh(List<Paper> rsses) {
		this.rsses = rsses;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return rsses.get(position);
	}
	
	public void removeItem(int position){
		this.rsses.remove(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used: recycled views keep their size and scale settings, and only the tags
		// and image are reset below.
		if (convertView == null) {
			convertView = new ImageView(context);
			// On 720 pixels: 720 / 2.8 × 1.3 gives 334 wide, and that × 1.42 gives 474 high.
			int width = (int)((Resolution.getInstance().getScreenWidth() / 2.8) * 1.3);
			int height = (int)((Resolution.getInstance().getScreenWidth() / 2.8) * 1.42 * 1.3);
			convertView.setLayoutParams(new Gallery.LayoutParams(width, height));
			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
			((View) convertView).setFadingEdgeLength(10);
		}

		Paper rss = (Paper) getItem(position);
		String imageUrl = rss.getImgPath();
		// The plain tag is the image URL used by the callback. The keyed tags below are separate
		// slots and do not overwrite it.
		convertView.setTag(imageUrl);
		convertView.setTag(R.id.volumelId, rss.getVersionId());
		convertView.setTag(R.id.plateId, rss.getId());
		convertView.setTag(R.id.volumelName, rss.getName());
		convertView.setTag(R.id.publishDate, rss.getUpdateTime());
		
		Log.d("hu", "imageUrl = " + imageUrl);

		Drawable cachedImage = imageLoader.loadDrawable(context, imageUrl,
				new AsyncRssImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						Log.d("hu", "imageDrawable = " + imageDrawable
								+ ";   =imageUrl = " + imageUrl);

						ImageView imageViewByTag = (ImageView) coverFlow
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {

							if (imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							} else {
								imageViewByTag.setImageResource(R.drawable.bg_logo);
							}

						}
					}
				});

		if (cachedImage == null) {
			((ImageView) convertView)
					.setImageResource(R.drawable.bg_logo);
		} else {
			((ImageView) convertView).setImageDrawable(cachedImage);
		}
		
		((BitmapDrawable) ((ImageView) convertView).getDrawable())
				.setAntiAlias(true);
		return convertView;
	}

	public class ViewHolder {
	}
}
