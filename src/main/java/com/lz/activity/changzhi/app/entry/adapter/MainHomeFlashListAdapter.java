/*
 * Shows news-flash items, taken from the items entry of the Map passed in, as rows with a title,
 * an abstract and an optional picture. Pictures come from AsyncImageLoader: a cached drawable is
 * used at once, otherwise a logo placeholder shows until the callback finds the row's ImageView
 * through the URL stored as its tag. A row click saves an Action record, then either opens the
 * item's source URL through ACTION_VIEW or runs LoadFlashDetailTask, which fetches the full text
 * and opens ContentActivity. AysncLoadImageTask is a second image path that caches downloads on
 * disk and also matches views by URL tag.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.service.logic.NewFlashDetailLogic;
import com.lz.activity.changzhi.component.async.AbstractAsyncTask;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Topic;
import com.lz.activity.changzhi.core.util.AsyncImageLoader;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainHomeFlashListAdapter extends BaseAdapter {

	private List<Topic.Item> datas;
	private Context context;

	/**
	 * Reassigned on each getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder viewHolder;
	private int layoutResId;

	/**
	 * Searched with findViewWithTag to locate a row's image view once its picture arrives.
	 */
	private ListView list;
	// 緩存管理器
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance()
			.getInstance(DefaultCacheManager.class);
	
	private AsyncImageLoader imageLoader ;
	
	@SuppressWarnings("unchecked")
	public MainHomeFlashListAdapter(Context context, Object obj, ListView list) {
		this.context = context;
		// obj must be a Map whose items entry holds a List of Topic.Item; getCount and getItem
		// read that list directly.
		this.datas = (List<Topic.Item>) ((Map)obj).get("items");
		this.list = list;
		imageLoader = AsyncImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
							R.layout.xiangyang_flash_main_item, null);
		viewHolder = new ViewHolder();
		viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.item_img);
		// The image box keeps a 1.42 ratio with height at 19% of screen width, e.g. 291 wide by
		// 205 high with a 43 pixel left margin on a 1080 wide screen.
		LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams((int) (Resolution.getInstance().getScreenWidth() * 0.19 * 1.42), (int) (Resolution.getInstance().getScreenWidth() * 0.19));
		lp.leftMargin = (int) (Resolution.getInstance().getScreenWidth() * 0.04) ;
		viewHolder.itemImg.setLayoutParams(lp);
		viewHolder.itemId = (TextView) convertView.findViewById(R.id.item_id);
		viewHolder.versionId = (TextView) convertView.findViewById(R.id.item_version_id);
		viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
		viewHolder.addRss = (ImageButton) convertView.findViewById(R.id.addRss);
		viewHolder.pages = (TextView) convertView.findViewById(R.id.item_pages);
		viewHolder.content = (TextView) convertView.findViewById(R.id.item_headline);
		viewHolder.magic= (ImageView) convertView.findViewById(R.id.item_magic);
		convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Topic.Item p = (Topic.Item) getItem(position);
		if (p != null) {
			viewHolder.itemTitle.setText(p.getTitle());
			// The URL tag lets a late callback find the view; a recycled row carries its new URL,
			// so a callback for the old one no longer matches it.
			viewHolder.itemImg.setTag(p.getImage());
			viewHolder.content.setText(((Topic.Item) p).getAbstractContent());
		}
		
		 // Rows with an image URL show the view; loadDrawable returns a cached drawable at once or
		 // null, in which case the placeholder stays until the callback runs.
		 if(!(p.getImage() == null) && !p.getImage().equals("")){
			 viewHolder.itemImg.setVisibility(View.VISIBLE);
			 //从网络异步加载图片     
			    Drawable cachedImage = imageLoader.loadDrawable(p.getImage(),    
			            new AsyncImageLoader.ImageCallback() {    
			                public void imageLoaded(Drawable imageDrawable, String imageUrl) {    
			                	ImageView imageViewByTag = (ImageView) list.findViewWithTag(imageUrl);    
			                    // A null drawable falls back to the logo placeholder; if the row
			                    // has moved on to another URL no view is found and nothing
			                    // changes.
			                    if(imageDrawable==null && imageViewByTag!=null){
			                    	imageViewByTag.setBackgroundResource(R.drawable.bg_logo);
			                    }
			                    if (imageDrawable != null && imageViewByTag != null) {    
			                    	imageViewByTag.setBackgroundDrawable(imageDrawable);
			                    }    
			            }});    
			    if (cachedImage == null) {    
			    	viewHolder.itemImg.setBackgroundResource(R.drawable.bg_logo);
			    }else{
			    	viewHolder.itemImg.setBackgroundDrawable(cachedImage);
			    }
				 
		 }else{
			 // Hidden here; the branch above shows it again when a recycled row gets an image.
			 viewHolder.itemImg.setVisibility(View.GONE);
		 }
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override		
			public void onClick(View v) {
				
				// Records the click as action 1015 with the product and flash details before
				// navigating.
				Action action = new Action() ;
				action.setActionId("1015");
				action.setProductId(Global.productId + "");
				action.setProduct(Global.productName) ;
				action.setNewsFlashId(p.getNewsFlashId()) ;
				action.setNewsFlash(p.getTitle()) ;
				ActionHandler.getInstance().save(action) ;
				
				String source = p.getSource() ;
				// A non-empty source opens that URL through ACTION_VIEW; otherwise the detail is
				// fetched and shown inside the app.
				if(source != null && !source.equals("")){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(source));
					context.startActivity(intent) ;
				}
				else{
					new LoadFlashDetailTask().execute(p.getNewsFlashId()) ;
				}
			}
		});
		return convertView;
	}

	/**
	 * 清除
	 */
	public void clear() {
		// Empties the list the adapter reads, then tells the ListView to redraw.
		datas.clear();
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}
	
	static class ViewHolder {
		ImageView itemImg ;
		ImageView magic ;
		TextView itemTitle;
		TextView itemId;
		TextView versionId;
		ImageButton addRss;
		TextView pages;
		TextView content;
	}
	
	/**
	 * 异步加载图片
	 */
	class AysncLoadImageTask extends AbstractAsyncTask<Object, Integer, Bitmap> {

		private ImageView imageView;

		private String url;

		private ConnectionHandler connHandler;

		private int position;

		@Override
		protected Bitmap doInBackground(Object... params) {

			// params must be the ImageView, the image URL and a position whose text parses as an
			// int.
			this.imageView = (ImageView) params[0];
			this.url = params[1].toString();
			this.position = Integer.parseInt(params[2].toString());
			
			ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
					.getInstance().getInstance(DefaultConnectionManager.class);
			// Falls back to the DefaultConnectionManager singleton and registers it with
			// InstanceFactory so later lookups find it.
			if (connectionManager == null) {
				connectionManager = DefaultConnectionManager.getInstance();
				InstanceFactory.getInstance().add(connectionManager);
			}
			connHandler = connectionManager.getConnectionHandler();
			SoftReference<Bitmap> bitmap = null;
			try {
				// The cache file name is the URL text after the last slash, so two URLs ending the
				// same way share one file.
				String imgName = url.substring(url.lastIndexOf("/") + 1,
						url.length());
				// 该路徑為自定義的LOGO緩存
				File f = new File(FileDirProvider.PAPER_LOGO_CACHE, imgName);
				// Downloads only when no cached file exists; the second check skips writing if the
				// file appeared during the request, and a file still missing afterwards ends with
				// null.
				if (!f.exists()) {
					InputStream in = connHandler.sendRequest(url);
					if (!f.exists()) {
						Helpers.writeImage(in, f.getPath());
					}
					if (in != null) {
						in.close();
					}
					if (!f.exists()) {
						return null;
					}
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inTempStorage = new byte[1024 * 16];
				// inSampleSize 2 decodes at half width and half height, a quarter of the pixels;
				// inTempStorage gives the decoder a 16 KB buffer.
				opts.inSampleSize = 2;
				InputStream fIn = new FileInputStream(f);
				bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(
						fIn, null, opts));
				if (fIn != null) {
					fIn.close();
				}
			} catch (FileNotFoundException e) {
				// Each failure prints its stack trace and returns null, so onPostExecute leaves
				// the view alone.
				e.printStackTrace();
				return null;
			} catch (ConnectionException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return bitmap.get();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The view is looked up by URL tag rather than the stored imageView, so a row reused
			// for another item does not get this bitmap.
			ImageView imageView = (ImageView) list.findViewWithTag(url);
			if (result != null && imageView != null) {
				// The bitmap is set as both the image content and the background.
				imageView.setImageBitmap(result);
				imageView
						.setBackgroundDrawable(new BitmapDrawable(result));
			}
		}
	}
	
	/**
	 * 加载快讯的详细内容
	 */
	class LoadFlashDetailTask extends AsyncTask<Object, Integer, Map> {

		private String flashId;

		@Override
		protected Map doInBackground(Object... params) {
			// The progress indicator shown here is closed in onPostExecute.
			Helpers.showProgress() ;
			this.flashId = params[0].toString();
			List<String> param = new ArrayList<String>() ;
			param.add(flashId) ;
			// The flash id is passed to NewFlashDetailLogic as a one-element list.
			Map map =(Map) NewFlashDetailLogic.getInstance().logic(context, param) ;
			return map;
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			Helpers.closeProgress() ;
			// A null or empty result leaves the screen as is; otherwise the result must carry
			// contents, title, image and date, each read with toString.
			if (result != null && result.size() != 0) {
				Intent intent = new Intent(context, ContentActivity.class) ;
				intent.putExtra("content", result.get("contents").toString()) ;
				intent.putExtra("paperName", "襄阳日报") ;
				intent.putExtra("title", result.get("title").toString()) ;
				intent.putExtra("imageUrl", result.get("image").toString()) ;
				intent.putExtra("type", "news") ;
				// Keeps the first 11 characters of the date text as the volume publish date.
				Global.volumePublishDate = result.get("date").toString().substring(0, 11) ;
				context.startActivity(intent) ;
			}
		}
	}
}
