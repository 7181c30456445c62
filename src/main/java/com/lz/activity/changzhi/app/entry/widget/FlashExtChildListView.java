/*
 * Lists the news-flash items of one paper as inflated rows, each with a thumbnail, title and
 * abstract, followed by a load-more footer. Tapping a row logs an action. It then opens the item's
 * source link in a viewer, or fetches the item's details in the background and opens a content
 * screen. Tapping the footer fetches the next page, starting at offset `start`, in pages of
 * `length` items; the returned rows are appended and `start` advances. The footer's text colour
 * also serves as a busy flag: while it is gray, taps are ignored.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.LauncherApplication;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.service.logic.NewFlashDetailLogic;
import com.lz.activity.changzhi.app.service.logic.NewFlashLogic;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Topic;
import com.lz.activity.changzhi.core.util.AsyncImageLoader;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlashExtChildListView extends LinearLayout{
	private FlashExtChildListViewDelegate delegate;

	private List<Topic.Item>              dataSource;
	
	private String						  paperId;
	
	/**
	 * Offset of the next page to request. init sets it to the size of the first list, and each
	 * loaded page raises it.
	 */
	private int							  start    = 0;
	
	/**
	 * Page size sent with every load-more request.
	 */
	private int							  length   = 20;
	
	private CacheManager 				  cacheManager = (CacheManager)InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);

	private Context 					  context;
	
	private AsyncImageLoader 			  imageLoader;
	
	public FlashExtChildListViewDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(FlashExtChildListViewDelegate delegate) {
		this.delegate = delegate;
	}

	public FlashExtChildListView(Context context) {
		super(context);
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
	};

	public FlashExtChildListView(Context context,String paperId,String paperName,List<Topic.Item> result) {
		super(context);
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
		this.paperId = paperId;
		this.dataSource = result;
		init();
	}
	
	public FlashExtChildListView(Context context,String paperId,List<Topic.Item> dataSource) {
		super(context);
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
		this.paperId = paperId;
		this.dataSource = dataSource;
		init();
	}
	
	private void init() {
		if (dataSource == null || dataSource.size() == 0)
			return;
		// With a first list of 20 items, the first load-more asks for offset 20.
		start = dataSource.size();
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.rgb(232, 242, 254));
		initItems(dataSource);		
	}

	private void initItems(List<Topic.Item> items){
		for (int i = 0; i < items.size(); i++) {
			final Topic.Item item = items.get(i);
			LayoutInflater inflate = LayoutInflater.from(getContext());
			LinearLayout convertView = (LinearLayout) inflate.inflate(R.layout.xiangyang_flash_main_item, null);
			final ImageView itemImg = (ImageView) convertView.findViewById(R.id.item_img);
			// The thumbnail is sized from screen width with a 1.42 aspect ratio; at 720 pixels it
			// is (int)194.256 = 194 wide and (int)136.8 = 136 high, with a 28-pixel left margin.
			LayoutParams lp = new LayoutParams((int)(Resolution.getInstance().getScreenWidth()*0.19*1.42),(int)(Resolution.getInstance().getScreenWidth()*0.19));
			lp.leftMargin = (int)(Resolution.getInstance().getScreenWidth()*0.04);
			itemImg.setLayoutParams(lp);
			
			TextView itemId = (TextView) convertView.findViewById(R.id.item_id);
			TextView itemVersionId = (TextView) convertView.findViewById(R.id.item_version_id);
			TextView itemTitle = (TextView) convertView.findViewById(R.id.item_title);
			ImageButton addButton = (ImageButton)convertView.findViewById(R.id.addRss);
			TextView itemPages = (TextView) convertView.findViewById(R.id.item_pages);
			TextView content = (TextView) convertView.findViewById(R.id.item_headline);
			
			ImageView itemMagic = (ImageView) convertView.findViewById(R.id.item_magic);
			
			if (item != null) {
				itemTitle.setText(item.getTitle());
				
				itemImg.setTag(item.getImage());
				
				content.setText(item.getAbstractContent());

			}
			// Rows with no image URL hide the thumbnail entirely rather than showing the
			// placeholder.
			if(item.getImage()!=null&&!item.getImage().equals("")){
			Drawable cachedImage = imageLoader.loadDrawable(item.getImage(),
			new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if(imageDrawable == null && itemImg!=null)
						itemImg.setBackgroundResource(R.drawable.bg_logo);
					if (imageDrawable!=null&&itemImg != null) {
						itemImg.setBackgroundDrawable(imageDrawable);
					    }
				}
			});
			
			// A non-null return is shown at once; otherwise the logo placeholder stays until the
			// callback supplies the image or reports none.
			if (cachedImage == null) {
				itemImg.setBackgroundResource(R.drawable.bg_logo);
			}
			else {
				itemImg.setBackgroundDrawable(cachedImage);
			}}else{
				itemImg.setVisibility(View.GONE);
			}
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records a view action with id "1015" before navigating, whichever branch
					// runs below.
					Action action = new Action();
					action.setActionId 	 ("1015");
					action.setProductId  (""+Global.productId);
					action.setProduct(Global.productName);
					action.setNewsFlashId(item.getNewsFlashId());
					action.setNewsFlash (item.getTitle());
					ActionHandler.getInstance().save(action);
					
					String source = item.getSource();
					// A non-empty source is opened as a URI with ACTION_VIEW; otherwise the
					// details are fetched by flash id.
					if(source!=null&&!source.equals("")){
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(source));
						context.startActivity(intent);
					}else{
						new LoadFlashDetailTask().execute(item.getNewsFlashId());
					}
				}
			});
			this.addView(convertView, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		}
		// Footer row: a 1-pixel line above the load-more label.
		final LinearLayout l = new LinearLayout(getContext());
		l.setGravity(Gravity.CENTER);
		l.setOrientation(LinearLayout.VERTICAL);
		final TextView line = new TextView(getContext());
		line.setBackgroundResource(R.color.text_gray);
		l.addView(line, LayoutParams.FILL_PARENT, 1);
		final TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER);
		t.setTag(t.getId());
		t.setTextSize(20);
		t.setText("加载更多...");
		t.setTextColor(Color.BLACK);
		t.setPadding(0, 20, 0, 20);
		l.addView(t, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		l.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Color.GRAY is 0xFF888888, so a gray label means a load is running or nothing
				// more remains, and the tap is ignored. The label turns gray before the task
				// starts, which blocks a second load while one is running.
				if(t.getPaint().getColor()!=0xFF888888){//如果当前字不是灰，就加载更多,调用另一个异步显示
					t.setTextColor(Color.GRAY);
					Object[] objs = new Object[2];
					objs[0] = t;
					objs[1] = line;
					new LoadMoreFlashTask().execute(objs);
				}				
			}
		});
		l.setBackgroundResource(R.color.background_color);
		addView(l, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Fetches one flash's detail map by id off the main thread, then opens it in ContentActivity.
	 */
	class LoadFlashDetailTask extends AsyncTask<Object, Integer, Map> {
		
		private String flashId;
		
		@Override
		protected Map doInBackground(Object... params) {				
			// The progress shown here is closed in onPostExecute.
			Helpers.showProgress();
			flashId = params[0].toString();
			
			List<String> param = new ArrayList<String>();
			param.add(flashId);
			
			Map result = (Map)NewFlashDetailLogic.getInstance().logic(getContext(),param);
			return result;
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			Helpers.closeProgress();
			// On a null or empty result, only the progress is closed and no screen opens.
			if(result!=null&&result.size()!=0){
				
				Intent intent = new Intent(getContext(),ContentActivity.class);
				
				// The map must hold contents, title, image and date, since each is read with
				// toString.
				intent.putExtra("content",result.get("contents").toString());
				intent.putExtra("paperName", "示范晨刊");
				intent.putExtra("title", result.get("title").toString());
				intent.putExtra("imageUrl", result.get("image").toString());
				intent.putExtra("type", "news");
				// Keeps the first 11 characters of the date, so the date string must have at least
				// 11 characters or substring throws.
				Global.volumePublishDate = result.get("date").toString().substring(0,11);
				
				LauncherApplication lApplication = (LauncherApplication) context.getApplicationContext(); 
				// The same intent is also stored on the application object before it is started.
				lApplication.fromWxToappValue = intent; 
				getContext().startActivity(intent);				
			}				
		}
	}
	
	

	/**
	 * Requests the next page for this paper and appends it, or marks the footer as exhausted.
	 */
	class LoadMoreFlashTask extends AsyncTask<Object,Integer, Map> {
		
		private TextView t;
		
		private TextView line;
		
		@Override
		protected Map doInBackground(Object... params) {			
			t = (TextView)params[0];
			line = (TextView)params[1];
			
			List<String> param = new ArrayList<String>();
			// Parameters in order: paper id, an empty string, offset and page size; after a first
			// page of 20 the last two are "20" and "20".
			param.add(paperId);
			param.add("");
			param.add(""+start);
			param.add(""+length);
			
			Map result = (Map)NewFlashLogic.getInstance().logic(getContext(),param);
			return result;
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			if(result!=null&&result.size()!=0){
				List<Topic.Item> items = (List<Topic.Item>)result.get("items");
				if(items!=null&&items.size()!=0){
					// Setting the label back to black lets the footer accept the next tap.
					t.setTextColor(Color.BLACK);
					// start advances before the rows are appended; with start 20 and 15 new items,
					// the next request uses offset 35.
					start += items.size();				
					initItems(items);
				}else{
					// A gray label with the end-of-list text leaves the footer disabled for good.
					t.setTextColor(Color.GRAY);
					t.setText("已无更多内容");
				}

					
			}else{
				t.setTextColor(Color.GRAY);
				t.setText("已无更多内容");
			}		
		}
	}
	
	public interface FlashExtChildListViewDelegate {
		public void onItemClick(String name,String paperId);
	}
}
