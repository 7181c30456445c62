/*
 * A vertical LinearLayout that builds one clickable row per Classification at construction time,
 * each with a name, an icon fetched by URL through AsyncAdsImageLoader, a hidden progress bar and
 * a title area sized to the screen. Rows are tagged with the classification id as an Integer and
 * pass themselves to the delegate on click. Only the constructor that takes a list fills the
 * layout.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.db.bean.Classification;
import com.lz.activity.changzhi.core.util.AsyncAdsImageLoader;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.List;

/**
 * 通用LinearLayout
 * 
 */

public class ClassificationListView extends LinearLayout {
	private Context context;
	private ClassificationListViewDelegate mClassificationListViewDelegate;
	private List<Classification> datasource;

	public ClassificationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClassificationListView(Context context, List<Classification> datasource) {
		super(context);
		this.context = context;
		this.datasource = datasource;
		init();
	}

	private void init() {
		// Null or empty data returns before any layout setup, so nothing is added.
		if (datasource == null || datasource.size() == 0)
			return;
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(VERTICAL);
		for (Classification classificationItem : datasource) {
			final ClassificationItemLayout itemLayoutParent = (ClassificationItemLayout) inflate(context, R.layout.classification_item, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			itemLayoutParent.setLayoutParams(layoutParams);

			RelativeLayout itemTitle = (RelativeLayout) itemLayoutParent.findViewById(R.id.classification_item_title);
			// The title area is 9.5% of the screen height, so 1920 gives 182 px, while the row
			// itself wraps its content.
			LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.095));
			itemTitle.setLayoutParams(relativeLayoutParams);

			TextView tv = (TextView) itemLayoutParent.findViewById(R.id.classification_item_name);
			final ImageView imView = (ImageView) itemLayoutParent.findViewById(R.id.classification_item_image);
			// The icon URL serves as a tag so the asynchronous callback can locate this row's
			// image with findViewWithTag.
			imView.setTag(classificationItem.icon);

			Drawable cacheImage = AsyncAdsImageLoader.getInstance().loadDrawable(classificationItem.icon, new AsyncAdsImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// Unlike the immediate path below, the callback touches the view only if the
					// tag still matches, showing the placeholder when loading yields no drawable.
					ImageView imageViewByTag = (ImageView) itemLayoutParent.findViewWithTag(imageUrl);
					if (imageDrawable != null && imageViewByTag != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					} else if (imageViewByTag != null) {
						imageViewByTag.setImageResource(R.drawable.topic);
					}
				}
			});
			if (cacheImage == null) {
				imView.setImageResource(R.drawable.topic);
			} else {
				imView.setImageDrawable(cacheImage);
			}

			ProgressBar pr = (ProgressBar) itemLayoutParent.findViewById(R.id.classification_item_progressbar);
			// INVISIBLE hides the spinner while keeping its space in the row.
			pr.setVisibility(View.INVISIBLE);
			ImageView view = (ImageView) itemLayoutParent.findViewById(R.id.classification_item_arrow);
			tv.setText(classificationItem.name);
			// Clients read the id back from the row's tag as an Integer in onItemClick.
			itemLayoutParent.setTag(Integer.valueOf(classificationItem.id));
			itemLayoutParent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The delegate field is read at click time, so
					// setmClassificationListViewDelegate may come after construction.
					mClassificationListViewDelegate.onItemClick(itemLayoutParent);
				}
			});
			addView(itemLayoutParent);
		}
	}

	public static interface ClassificationListViewDelegate {
		public void onItemClick(ClassificationItemLayout item);
	}

	public void setmClassificationListViewDelegate(ClassificationListViewDelegate mClassificationListViewDelegate) {
		this.mClassificationListViewDelegate = mClassificationListViewDelegate;
	}

}
