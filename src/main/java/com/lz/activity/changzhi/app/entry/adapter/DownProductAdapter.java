/*
 * Lists downloadable papers, each row showing a name and a cover loaded through the shared
 * DownloadCenterAsyncImageLoader. getView tags the cover view with the image path. A cached
 * drawable is set at once. Otherwise the loader's callback later finds the view by that tag in the
 * ListView and sets the image, or the default logo if loading failed. removeProduct and
 * setProductList change the backing list without refreshing the view.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.util.DownloadCenterAsyncImageLoader;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.Iterator;
import java.util.List;

public class DownProductAdapter extends BaseAdapter {
	Context context;
	List<Paper> productList;
	LayoutInflater inflater;
	private ViewHolder viewHolder;
	DownloadCenterAsyncImageLoader imageLoader;
	private ListView list;

	public List<Paper> getProductList() {
		return productList;
	}
	
	/**
	 * Removes every paper whose id matches, using the iterator so that removal during iteration is
	 * allowed. Callers must call notifyDataSetChanged themselves.
	 */
	public void removeProduct(int paperId){
		if (productList != null) {
			Iterator<Paper> iterator = productList.iterator();
			while (iterator.hasNext()) {
				Paper p = iterator.next();
				if (p.getId() == paperId) {
					iterator.remove();
				}
			}
		}
	}

	public void setProductList(List<Paper> productList) {
		this.productList = productList;
	}

	/**
	 * The list is stored as given and must be non-null, since getCount calls size on it.
	 */
	public DownProductAdapter(Context context, List productList , ListView list) {
		this.context = context;
		this.productList = productList;
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = DownloadCenterAsyncImageLoader.getInstance();
	}

	public int getCount() {
		return productList.size();
	}

	public Object getItem(int position) {
		return productList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.productcontent, null);
			viewHolder.paper_image = (ImageView) convertView.findViewById(R.id.paper_image);
			// Covers are 35% of the screen width wide and 1.42 times that tall: a 1080 px wide
			// screen gives 378×536.
			viewHolder.paper_image.setLayoutParams(new RelativeLayout.LayoutParams((int) (Resolution.getInstance().getScreenWidth()*0.35),(int) (Resolution.getInstance().getScreenWidth()*0.35*1.42)));
			viewHolder.paper_image.setPadding(5, 3, 5, 3);
			viewHolder.paper_name = (TextView) convertView.findViewById(R.id.paper_name);
			viewHolder.paper_name.setTextColor(Color.BLACK);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Paper paper = (Paper) productList.get(position);
		String paperName = paper.getName();
		paper.getLogoPath();
		viewHolder.paper_name.setText(paperName);
		// If the row is recycled for another paper before the load ends, its tag changes and the
		// lookup returns null. The late image is then discarded.
		viewHolder.paper_image.setTag(paper.getImgPath());
		Drawable cachedImage = imageLoader.loadDrawable(paper.getImgPath(),
			new DownloadCenterAsyncImageLoader.ImageCallback() {
		        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		            ImageView imageViewByTag = (ImageView) list.findViewWithTag(imageUrl);
		            if(imageViewByTag!=null){
		            	if(imageDrawable!=null){
		            		imageViewByTag.setBackgroundDrawable(imageDrawable);
		            	}else{
		            		// A failed load shows the default logo.
		            		imageViewByTag.setBackgroundResource(R.drawable.bg_logo);
		            	}
		            }
		        }
		    });
		// Until the callback fires, the row shows the default logo, so a recycled view doesn't
		// keep the previous paper's cover.
		if(cachedImage==null){
			viewHolder.paper_image.setBackgroundResource(R.drawable.bg_logo);
		}else{
			viewHolder.paper_image.setBackgroundDrawable(cachedImage);
		}
		return convertView;
	}

	public final class ViewHolder {
		ImageView paper_image;
		TextView paper_name;
	}
}
