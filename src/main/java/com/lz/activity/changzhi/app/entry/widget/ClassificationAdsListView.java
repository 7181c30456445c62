/*
 * A vertical LinearLayout that builds one clickable row per AdvertisementItem at construction
 * time, filling title, summary, publish date and an image loaded asynchronously by URL. Each row
 * carries its item as its tag and reports clicks to the delegate. The list is read only once, in
 * init, so later changes to it are not shown; the attribute constructor builds an empty layout.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.service.AdvertisementItem;
import com.lz.activity.changzhi.core.util.AsyncImageLoaderWithOutCache;
import com.lz.activity.changzhi.core.util.ImageCallback;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.List;

/**
 * 通用LinearLayout
 */
public class ClassificationAdsListView extends LinearLayout {
	private Context context;
	private ClassificationAdsViewDelegate mClassificationAdsViewDelegate;
	private List<AdvertisementItem> datasource;
	private AsyncImageLoaderWithOutCache imageLoader ;

	public ClassificationAdsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClassificationAdsListView(Context context, List<AdvertisementItem> datasource) {
		super(context);
		this.context = context;
		this.datasource = datasource;
		this.imageLoader = AsyncImageLoaderWithOutCache.getInstance();
		init();
	}
	

	private void init() {
		// A null or empty list leaves the layout with no rows.
		if (datasource == null || datasource.size() == 0)
			return;
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(VERTICAL);
		for (int i = 0; i < datasource.size(); i++) {
			final AdvertisementItem adsItem = datasource.get(i);
			final int id =  adsItem.id;
			String image = adsItem.small_pic;
			final ClassificationItemLayout itemLayoutParent = (ClassificationItemLayout) inflate(context, R.layout.classification_child_item, null);
			// Rows are 12% of the screen height: 1920 gives 230 px.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.12));
			itemLayoutParent.setLayoutParams(layoutParams);
			TextView item_title = (TextView) itemLayoutParent.findViewById(R.id.item_title);
			TextView item_summary = (TextView) itemLayoutParent.findViewById(R.id.item_summary);
			TextView date_address = (TextView) itemLayoutParent.findViewById(R.id.date_address);
			
			item_title.setText(adsItem.name);
			item_summary.setText(adsItem.summary);
			date_address.setText(adsItem.publishDate);
			
			final ImageView imageView = (ImageView) itemLayoutParent.findViewById(R.id.classification_item_img);
			imageView.setBackgroundResource(R.drawable.topic);
			
			if(image != null){
				// Tagging the image with its URL lets the callback find it again; the search is
				// limited to this row, so matching stays per row even when URLs repeat.
				imageView.setTag(image);
				// loadDrawable returns either a drawable it can supply at once or null; for null
				// the placeholder is shown below, and the callback later swaps in the loaded
				// image, or resets the placeholder if loading yields nothing.
				Drawable cacheImage = imageLoader.loadDrawable(image, new ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageWithTag = (ImageView) itemLayoutParent.findViewWithTag(imageUrl);
						if (imageDrawable != null) {
							if(imageWithTag != null){
								imageWithTag.setBackgroundDrawable(imageDrawable);
							}
						} else {
							imageView.setBackgroundResource(R.drawable.topic);
						}
					}
				});
				if (cacheImage == null) {
					imageView.setBackgroundResource(R.drawable.topic);
				} else {
					 imageView.setBackgroundDrawable(cacheImage);
				}
			}else{
				imageView.setBackgroundResource(R.drawable.topic);
			}
			
			itemLayoutParent.setTag(adsItem);
			// The delegate is read at click time, so it may be set after construction, but it must
			// be set before the first click.
			itemLayoutParent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mClassificationAdsViewDelegate.onItemClick(itemLayoutParent);
				}
			});
			addView(itemLayoutParent);
		}
	}

	public static interface ClassificationAdsViewDelegate {
		public void onItemClick(ClassificationItemLayout item);
	}

	public void setClassificationListViewDelegate(ClassificationAdsViewDelegate mClassificationAdsViewDelegate) {
		this.mClassificationAdsViewDelegate = mClassificationAdsViewDelegate;
	}

}
