/*
 * Backs a ListView of paper rows, each a Map holding keys such as itemTitle, itemImgUrl and
 * itemId. It binds recycled row views through a ViewHolder and sets each cover from the loader's
 * cache or, later, from a callback that finds the row by its URL tag. Each row's follow button
 * checks the database on a worker thread, adds an Rss record and a follow Action when the paper is
 * not yet followed, and shows a toast either way. The constructor builds a ContentDisplyer that
 * shows progress during page loads, calls getsrc with a file server chosen from the network once a
 * page finishes, and slides out and releases itself on back. An inner AsyncTask can download a
 * cover into a file cache and decode it at half size.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.handler.PaperHandler;
import com.lz.activity.changzhi.app.entry.handler.RssHandler;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.component.async.AbstractAsyncTask;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.Rss;
import com.lz.activity.changzhi.core.util.AsyncImageLoader;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class PaperListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * One map per row. addData and clear act on this list, and it is the caller's list passed to
	 * the constructor, so the caller's list changes too.
	 */
	private List<Map<String, Object>> datas;
	private int layoutResId;
	private String[] data;
	private int[] resIds;
	/**
	 * Set on each getView call to the holder of the row being bound, either a new holder or the
	 * one read back from the recycled view's tag.
	 */
	private ViewHolder viewHolder;
	private AsyncImageLoader imageLoader;
	/**
	 * Image callbacks and the image task search this list with findViewWithTag(url), so a late
	 * image reaches only a row still showing that URL.
	 */
	private ListView list;
	/**
	 * Shared cache pool. The back delegate reads the FrameLayout stored in it under "container".
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private ContentDisplyer contentDisplayer;
	/**
	 * Back handling for the content displayer: it slides the displayer to the right over the
	 * container's first child and focuses that child when the slide starts. When the slide stops
	 * it shows the status bar, raises the child and releases the displayer.
	 */
	private ContentDisplyer.UIDelegate contentDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onBackClick(final Context context) {
			// This is read on every back click, so "container" must already be in the cache pool
			// by then.
			final FrameLayout container = ((FrameLayout) cacheManager
					.getCachePool().get("container"));

			Helpers.AnimCallback backCallback = new Helpers.AnimCallback() {

				@Override
				public void onStop() {
					/**
					 * 动画执行完成后，内容页退后到最底层, 状态栏显示
					 */
					Helpers.showStatus();
					// Child 0 is both the slide's target and the view brought to the front, which
					// puts the main screen back over the content page.
					container
							.bringChildToFront(container.getChildAt(0));
					// The displayer is released only after the slide has ended and the main screen
					// is back on top.
					contentDisplayer.release();
				}

				@Override
				public void onStart() {
					// 内容主屏获取焦点
					container.getChildAt(0).requestFocus();
					/**
					 * 回退回调
					 */
					contentDisplayer.callback();
				}

				@Override
				public void onRepeat() {

				}
			};
			Helpers.startScrollRightAnimation(context, contentDisplayer,
					container.getChildAt(0), backCallback);
		}

		@Override
		public void onScaleClick() {
			
		}
	};

	/**
	 * Keeps references to the given list and ListView, takes the shared AsyncImageLoader, and
	 * builds one ContentDisplyer that lasts as long as the adapter.
	 */
	public PaperListAdapter(Context context, List<Map<String, Object>> datas,
			int layoutResId, String[] data, int[] resIds, ListView list) {

		this.context = context;
		this.datas = datas;
		this.layoutResId = layoutResId;
		this.data = data;
		this.resIds = resIds;
		this.list = list;
		this.imageLoader = AsyncImageLoader.getInstance();

		contentDisplayer = new ContentDisplyer(context, contentDelegate);
		// Replaces the WebView's client, so page loads drive the shared progress indicator and the
		// script call made after each load.
		contentDisplayer.getWebView().setWebViewClient(
				new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						Helpers
								.showProgress();
					}

					// This overrides WebViewClient.onScaleChanged even without the annotation, and
					// passes each new zoom level to setInitScale.
					public void onScaleChanged(WebView view, float oldScale,
							float newScale) {
						contentDisplayer.getWebView()
								.setInitScale(newScale);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						Helpers
								.closeProgress();
						contentDisplayer.callback();

						// The CDMA server is the default. A network string containing "ctc" keeps
						// it, one containing "cuc" switches to the EVDO server, and any other
						// string keeps the default. For "cuc" the script becomes
						// getsrc('<EVDO_FILE_SERVER value>').
						String FILE_SERVER = ServerURLProvider.CDMA_FILE_SERVER;
						String network = AppNet
								.getLinkedNet();
						if (network.contains("ctc")) { // 电信
							FILE_SERVER = ServerURLProvider.CDMA_FILE_SERVER;
						} else if (network.contains("cuc")) {
							FILE_SERVER = ServerURLProvider.EVDO_FILE_SERVER;
						}

						contentDisplayer.loadUrl("javascript:getsrc('"
								+ FILE_SERVER + "')");
					}

				});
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResId,
					null);
			viewHolder = new ViewHolder();

			viewHolder.itemImg = (ImageView) convertView
					.findViewById(R.id.item_img);
			// Cover size comes from the screen width: 15% of it for the width, and 1.42 times that
			// for the height. On a 720-pixel screen that gives 108 by (int)153.36 = 153.
			viewHolder.itemImg
					.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (Resolution.getInstance().getScreenWidth() * .15),
							(int) (Resolution.getInstance().getScreenWidth() * .15 * 1.42)));
			viewHolder.itemId = (TextView) convertView
					.findViewById(R.id.item_id);
			viewHolder.versionId = (TextView) convertView
					.findViewById(R.id.item_version_id);
			viewHolder.itemTitle = (TextView) convertView
					.findViewById(R.id.item_title);
			viewHolder.addRss = (ImageButton) convertView
					.findViewById(R.id.addRss);
			viewHolder.pages = (TextView) convertView
					.findViewById(R.id.item_pages);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.item_headline);
			viewHolder.magic = (ImageView) convertView
					.findViewById(R.id.item_magic);

			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder =(ViewHolder) convertView.getTag();
		}

		// The cast relies on every entry in datas being a Map<String, Object>.
		Map<String, Object> item = (Map<String, Object>) getItem(position);

		if (null != item) {
			// itemTitle, itemImgUrl, itemId and itemVersionId are read with toString() and no null
			// check, so every row map must hold them. itemPages and itemHeadline may be absent.
			viewHolder.itemTitle.setText((item.get("itemTitle")).toString());
			// The image URL becomes the ImageView's tag, and the async callback finds the row by
			// it. Once the view is recycled to another URL, a late image for the old URL finds no
			// row and is dropped.
			viewHolder.itemImg.setTag(item.get("itemImgUrl").toString());
			// Pages get the suffix 版, so 8 shows as "8版". Missing pages show an empty string.
			viewHolder.pages.setText(item.get("itemPages") == null ? ""
					: (item.get("itemPages")).toString() + "版");
			if (item.get("itemHeadline") != null) {
				// Headlines longer than 30 chars are cut to their first 30. Headlines of 30 chars
				// or fewer show in full.
				if ((item.get("itemHeadline")).toString().length() > 30) {
					viewHolder.content.setText((item.get("itemHeadline"))
							.toString().substring(0, 30));
				} else {
					viewHolder.content.setText((item.get("itemHeadline"))
							.toString());
				}
			} else {
				viewHolder.content.setText("");
			}

			// The marker shows for any present value other than the string "0". A missing value or
			// "0" makes it INVISIBLE, which keeps its space in the layout.
			boolean isMagic = (item.get("itemIsMagic") == null ? false : (item
					.get("itemIsMagic").toString()).equals("0") ? false : true);
			if (isMagic) {

				viewHolder.magic.setVisibility(View.VISIBLE);
			} else {
				viewHolder.magic.setVisibility(View.INVISIBLE);
			}

			// loadDrawable returns the drawable at once when the loader already holds it.
			// Otherwise the callback runs later, finds the row by URL tag and sets bg_logo if the
			// result is null.
			Drawable cachedImage = imageLoader.loadDrawable(item.get("itemImgUrl").toString(),
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									ImageView imageViewByTag = (ImageView) list
											.findViewWithTag(imageUrl);
									if (imageDrawable == null
											&& imageViewByTag != null) {
										imageViewByTag
												.setImageResource(R.drawable.bg_logo);
									}

									if (imageDrawable != null
											&& imageViewByTag != null) {
										imageViewByTag
												.setImageDrawable(imageDrawable);
									}
								}
							});

			// bg_logo shows until the callback arrives, which also replaces any cover left over
			// from the recycled row.
			if (cachedImage == null) {
				viewHolder.itemImg
						.setImageResource(R.drawable.bg_logo);
			} else {
				viewHolder.itemImg.setImageDrawable(cachedImage);
			}

			viewHolder.itemId.setText((item.get("itemId")).toString());
			viewHolder.versionId.setText((item.get("itemVersionId")).toString());

			// A new listener is set on every bind and replaces the recycled one, so a click always
			// uses this row's item.
			viewHolder.addRss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Helpers.showProgress();
					// The database lookups run off the UI thread. Looper.prepare lets Toast work on
					// this thread; the looper is quit before Looper.loop, so the thread ends after
					// the toast.
					new Thread() {
						public void run() {
							Rss rss = new Rss();
							// itemId must parse as an int, or parseInt throws on this worker
							// thread.
							rss.setId(Integer.parseInt((item.get("itemId"))
									.toString()));

							// 判断是否已经关注
							Rss temp = RssHandler.getInstance().query(rss);
							Paper paper = new Paper();
							paper.setId(Integer.parseInt((item.get("itemId"))
									.toString()));
							// The paper is looked up for its name. Both branches call
							// paper.getName(), so a paper with this itemId is expected to exist.
							paper = PaperHandler.getInstance().query(paper);
							// A non-null Rss means the paper is already followed, so only a toast
							// is shown. Otherwise the Rss is added, a follow Action with id 1001
							// and the paper's id and name is saved, and the success toast is
							// shown.
							if (temp != null) {
								Looper.prepare();
								Helpers.closeProgress();
								Toast.makeText(context,
										"《" + paper.getName() + "》已关注!",
										Toast.LENGTH_SHORT).show();
								Looper.myLooper().quit();
								Looper.loop();
							} else {
								RssHandler.getInstance().add(rss);

								Looper.prepare();
								Helpers.closeProgress();
								Action attentionAciton = new Action();
								attentionAciton.setActionId("1001"); // 关注动作
								attentionAciton.setProductId(paper.getId() + "");
								attentionAciton.setProduct(paper.getName());
								ActionHandler.getInstance().save(
										attentionAciton);
								Toast.makeText(context,
										"关注《" + paper.getName() + "》成功！",
										Toast.LENGTH_SHORT).show();
								Looper.myLooper().quit();
								Looper.loop();
							}
						}
					}.start();
				}
			});
		}

		// Even and odd positions get two close light tints so that rows alternate. This runs
		// outside the null check, so every row gets a colour.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.rgb(244, 246, 241));
		} else {
			convertView.setBackgroundColor(Color.rgb(249, 252, 240));
		}
		return convertView;
	}

	/**
	 * Holds one row's child views and is stored as that row's tag.
	 */
	static class ViewHolder {

		public ImageView itemImg;
		public TextView itemId;
		public TextView versionId;
		public TextView itemTitle;
		public ImageButton addRss;
		public TextView pages;
		public TextView content;
		public ImageView magic;
	}
	
	/**
	 * Appends to the shared list but does not notify, so the ListView redraws only once
	 * notifyDataSetChanged is called.
	 */
	public void addData(List<Map<String, Object>> datas){
		this.datas.addAll(datas);
		
	}
	
	/**
	 * Empties the list, then sends both the changed and the invalidated notifications to the
	 * ListView.
	 */
	public void clear(){
		this.datas.clear();
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}

	/**
	 * AsynchronousTask to loading image by httpclient.
	 * 
	 */
	class AysncLoadImageTask extends
			AbstractAsyncTask<Object, Integer, Bitmap> {
		/**
		 * url and position are set in doInBackground and read again in onPostExecute, which runs
		 * after it.
		 */
		private ConnectionHandler connHandler; // http connection handler.
		private String url;
		private int position;

		// invoke by #<see execute(params)>
		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap rc = null;
			// params[0] is not read. params[1] is the image URL and params[2] is the row position
			// as text.
			url = params[1].toString();
			position = Integer.parseInt(params[2].toString());

			ConnectionManager connMgr = (ConnectionManager) InstanceFactory
					.getInstance().getInstance(DefaultConnectionManager.class);
			// When the factory has no connection manager yet, the singleton is fetched and
			// registered so that later lookups find it.
			if (null == connMgr) {
				connMgr = DefaultConnectionManager.getInstance();
				InstanceFactory.getInstance().add(connMgr);
			}
			this.connHandler = connMgr.getConnectionHandler();
			try {
				// The cache file name is the part after the last '/', so a/b/logo.png gives
				// logo.png. A URL with no '/' uses the whole string, since lastIndexOf returns -1.
				String name = url.substring(url.lastIndexOf("/")+1, url.length());
				File file = new File(FileDirProvider.PAPER_LOGO_CACHE, name);
				SoftReference<Bitmap> soft = null;
				// The cover is downloaded only when it is not already cached. If the file is still
				// missing after the write, the task returns null.
				if(!file.exists()){
					InputStream in = connHandler.sendRequest(url);
					if(!file.exists()){
						Helpers.writeImage(in, file.getPath());
					}
					if (null != in) {
						in.close();
					}
					if(!file.exists()){
						return rc;
					}
				}
				
				// inSampleSize 2 decodes at half the width and height, a quarter of the pixels.
				// The 16 KB inTempStorage buffer is scratch space for decoding.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inTempStorage = new byte[16384];
				opts.inSampleSize = 2;
				InputStream fileInputStream = new FileInputStream(file);
				 soft = new SoftReference<Bitmap>(BitmapFactory.decodeStream(fileInputStream, null, opts));
				 
				 if(null != fileInputStream){
					 fileInputStream.close();
				 }
				 
				rc = soft.get();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
			return rc;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Refresh the current item.
			ImageView imageView = (ImageView) list.findViewWithTag(url);
			if (result != null && imageView != null) {
				// The bitmap goes to the background rather than the image, and is stored in the
				// row map under itemImg with itemChanged set to true. This needs datas to still
				// have that position.
				imageView.setBackgroundDrawable(new BitmapDrawable(result));
				datas.get(position).put("itemImg", result);
				datas.get(position).put("itemChanged", true);
			}
		}
	}

}
