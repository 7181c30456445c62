/*
 * Builds a vertical list of store rows from a list of Convenience items, one row per item, each
 * inflated from a layout and filled with the item's name, address and icon. The icon shows a
 * placeholder until the image loader returns a drawable, either at once or later through its
 * callback. Each row keeps its item as its tag and passes itself to the delegate on click, so the
 * delegate reads the clicked item from the row. Only the constructor that takes a list builds
 * rows; the attribute-set constructor leaves the layout empty.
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
import com.lz.activity.changzhi.core.db.bean.Convenience;
import com.lz.activity.changzhi.core.util.AsyncImageLoaderWithOutCache;
import com.lz.activity.changzhi.core.util.ImageCallback;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.List;

public class ClassificationStoreListView extends LinearLayout {
	
    /**
     * Items shown as rows, one row each, in list order.
     */
    private List<Convenience> datasource;
	
	private Context context;
    
    /**
     * Shared loader obtained from getInstance.
     */
    private AsyncImageLoaderWithOutCache imageLoader;
    
    /**
     * Receives row clicks and must be set before any row is tapped.
     */
    private ClassificationStoreListViewDelegate mClassificationStoreListViewDelegate;
    
    public ClassificationStoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassificationStoreListView(Context context, List<Convenience> datasource) {
        super(context);
        
        this.context = context;
        
        // construct the datasource
        this.datasource = datasource;
        
        // The loader is fetched before init runs because init starts an image load for every row.
        imageLoader = AsyncImageLoaderWithOutCache.getInstance();
        
        init();
    }
    
    private void init() {
        // A null or empty list builds nothing and leaves the default gravity and orientation in
        // place.
        if (datasource != null && datasource.size() != 0) {
            this.setGravity(Gravity.CENTER_HORIZONTAL);
            this.setOrientation(LinearLayout.VERTICAL);
            
            for (int i = 0; i < datasource.size(); i ++) {
            	final Convenience storeItem = datasource.get(i);
            	int id = storeItem.id;
            	String image = storeItem.icon;
                
                final ClassificationItemLayout itemLayoutParent = (ClassificationItemLayout) View.inflate(context, R.layout.classification_child_item, null);
                // Each row is 12% of the screen height, truncated to whole pixels; a 1920-pixel
                // screen gives rows of 230 pixels (230.4 cut down).
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(Resolution.getInstance().getScreenHeight() * 0.12));
                itemLayoutParent.setLayoutParams(layoutParams);
                
                TextView item_title = (TextView) itemLayoutParent.findViewById(R.id.item_title);
                TextView item_summary = (TextView) itemLayoutParent.findViewById(R.id.item_summary);
                TextView view = (TextView) itemLayoutParent.findViewById(R.id.date_address);
                item_title.setText(storeItem.name);
                item_summary.setText(storeItem.address);
                final ImageView imageView = (ImageView) itemLayoutParent.findViewById(R.id.classification_item_img);
                // The placeholder shows while the icon loads and stays if loading returns nothing.
                imageView.setImageResource(R.drawable.topic);
                
                // The icon URL is the tag, so the callback can find this ImageView inside its own
                // row with findViewWithTag.
                imageView.setTag(image);

                // A drawable that comes back at once is used below; otherwise the callback sets
                // the image when it arrives.
                Drawable cacheImage = imageLoader.loadDrawable(image, new ImageCallback() {

                    // 图片加载完成后回调，按tag找到对应的ImageView
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        // The search is limited to this row, so a URL used by other rows cannot
                        // reach this one.
                        ImageView imageViewByTag = (ImageView) itemLayoutParent.findViewWithTag(imageUrl);
                        if (imageDrawable != null) {
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        } else {
                            // 无法从网络加载图片，则显示默认的
                            imageView.setImageResource(R.drawable.topic);
                        }
                    }
                });

                if (cacheImage == null) {
                    imageView.setImageResource(R.drawable.topic);
                } else {
                    imageView.setImageDrawable(cacheImage);
                }
                
                // 填充data数据
                itemLayoutParent.setTag(storeItem);
                
                itemLayoutParent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mClassificationStoreListViewDelegate.onItemClick(itemLayoutParent);
					}
				});
                
                this.addView(itemLayoutParent);
            }
        }
    }

    /**
     * 
     * @param classificationListViewDelegate the classificationListViewDelegate to set
     */
    public void setClassificationListViewDelegate(ClassificationStoreListViewDelegate classificationListViewDelegate) {
        this.mClassificationStoreListViewDelegate = classificationListViewDelegate;
    }

    
    public interface ClassificationStoreListViewDelegate {
        void onItemClick(ClassificationItemLayout currentItem);
    } 
}
