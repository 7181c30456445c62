/*
 * Shows one post passed in the intent as the "statuses" parcelable. It fills in the author
 * portrait, the text with mentions turned into links, a relative time, the source, and the repost
 * and comment counts. It also shows either the reposted post's text and thumbnail or the post's
 * own thumbnail. Each image is taken from WeiboImageLoader's cache when present. Otherwise an
 * ImageAysncLoad thread downloads it, caches it, and sends a {bitmap, view} pair to a MyHandler,
 * which sets the bitmap. Tapping a thumbnail opens PictureZoomViewActivity with the largest
 * available URL. The repost and comment buttons share BtnOnClick, which picks a target screen by
 * view id.
 */
package com.lz.activity.changzhi.core.weibo.sina.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.weibo.sina.keep.NetUtil;
import com.lz.activity.changzhi.core.weibo.sina.logic.TextViewAuto;
import com.lz.activity.changzhi.core.weibo.sina.logic.WeiboImageLoader;
import com.lz.activity.changzhi.core.weibo.sina.webkit.Statuses;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 浏览正文
 */
@SuppressLint("HandlerLeak")
public class WeiboDiscussActivity extends Activity implements WeiboBaseActivity {
	
	private ImageView touxiang;
	private TextViewAuto tvItemContent;
	private TextView tvItemName;
	private TextView tvItemDate;
	private TextView source;
	private Button zhuangfa;
	private Button pinglun;
	private Button back;
	private ImageView contentPic;
	private ImageView subContentPic;
	private ImageView ivItemV;
	private LinearLayout subLayout;
	private TextView tvItemSubContent;

	private View topLayout;
	private Context context;
	private long weiboid;
	
	WeiboImageLoader mImageLoader;
	
	private ListView listView = null;
	private static boolean isLoadMore = true;//是否是加载更多
	

	/**
	 * Only passes messages to the base class. It is what dealHandler returns, while image results
	 * go through MyHandler instead.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_discuss);
		
		context = this;
		// One loader per activity. onResume's cache checks and every download thread use this same
		// instance, so a finished download is cached for later lookups.
		mImageLoader = new WeiboImageLoader();
		
		topLayout = findViewById(R.id.dahe_topic);
		// The top bar height is 9.3% of the screen height, the same as in the list screen.
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(Resolution.getInstance().getScreenHeight()*0.093)));
		
		TextView title = (TextView) topLayout.findViewById(R.id.serviceName);
		title.setText("微博正文");
		back = (Button)topLayout.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDestroy();
				finish();
			}
		});
		
		touxiang = (ImageView) findViewById(R.id.ivItemPortrait);
		ivItemV = (ImageView) findViewById(R.id.ivItemV);
		contentPic = (ImageView) findViewById(R.id.contentPic);
		subContentPic = (ImageView) findViewById(R.id.subContentPic);
		tvItemContent = (TextViewAuto) findViewById(R.id.tvItemContent);
		tvItemName = (TextView)findViewById(R.id.tvItemName);
        tvItemDate = (TextView) findViewById(R.id.tvItemDate);
        tvItemSubContent = (TextView)findViewById(R.id.tvItemSubContent);
        source = (TextView)findViewById(R.id.source);
        zhuangfa = (Button) findViewById(R.id.zhuanfaCount);
        pinglun = (Button) findViewById(R.id.pinglun);
        
        subLayout = (LinearLayout)findViewById(R.id.subLayout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Binding runs on every resume, not only on creation, so returning from another screen
		// sets the texts again and starts a new download for any image not yet cached.
		Intent intent = getIntent();
		
		Bundle bundles = intent.getExtras();
		// The key matches the one WeiboBrowseActivity uses when it opens this screen.
		final Statuses statuses = (Statuses)bundles.get("statuses");
		
		// Checking the cache on the UI thread first avoids starting a thread for a portrait that
		// is already loaded.
		Bitmap bitmap = mImageLoader.getBitmapFromCache(statuses.getUser()
				.getProfile_image_url());
		if (bitmap == null) {
			MyHandler txHandler = new MyHandler();
			new ImageAysncLoad(txHandler, touxiang, statuses.getUser()
					.getProfile_image_url()).start();
		} else {
			touxiang.setImageBitmap(bitmap);
		}
		weiboid = statuses.getId();
		// The main picture starts hidden and is shown only in the branch for the post's own
		// thumbnail.
		contentPic.setVisibility(View.GONE);
		tvItemContent.setText(statuses.getText());
		tvItemName.setText(statuses.getUser().getName());
		
		// extractMention2Link runs after setText because it works on the text already in the view.
		NetUtil.extractMention2Link(tvItemContent);
		tvItemDate.setText(NetUtil.getTimeDiff(statuses.getCreated_at()));
		source.setText(context.getResources().getString(R.string.souce)
				+ Html.fromHtml(statuses.getSource()));
		pinglun.setText(context.getResources().getString(R.string.pinglun)
				+ statuses.getComments_count());
		zhuangfa.setText(context.getResources().getString(R.string.zhuangfa)
				 + statuses.getReposts_count());

		// The verified badge is only ever made visible here, so its hidden state comes from the
		// layout.
		if (statuses.getUser().isVerified()) {
			ivItemV.setVisibility(View.VISIBLE);
		}
		// A repost takes precedence. When one exists, the post's own thumbnail is not shown even
		// if it has one.
		if (statuses.getRetweeted_status() != null) {
			subLayout.setVisibility(View.VISIBLE);
			tvItemSubContent.setVisibility(View.VISIBLE);
			tvItemSubContent.setText(statuses.getRetweeted_status().getText());
			NetUtil.extractMention2Link(tvItemSubContent);
			/**
			 * 取出转发的原微博图片：如果有为显示
			 */
			if (statuses.getRetweeted_status().getThumbnail_pic() != null) { // 转发微博包含图片
				subContentPic.setVisibility(View.VISIBLE);
				// The loading placeholder stays until the thread posts the downloaded bitmap.
				subContentPic.setImageResource(R.drawable.sina_loading);
				
				String url = statuses.getRetweeted_status().getThumbnail_pic();
				Bitmap bitmapsubContentPic = mImageLoader
						.getBitmapFromCache(url);
				if (bitmapsubContentPic == null) {
					MyHandler txHandler = new MyHandler();
					new ImageAysncLoad(txHandler, subContentPic, url).start();
				} else {
					subContentPic.setImageBitmap(bitmapsubContentPic);
				}

				subContentPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String str = null;
						// The reposted image falls back from the original to the middle size only.
						// If both are null, the tap does nothing.
						if (statuses.getRetweeted_status().getOriginal_pic() != null) {
							str = statuses.getRetweeted_status()
									.getOriginal_pic();
						}

						if (str == null) {
							// 中图
							str = statuses.getRetweeted_status().getBmiddle_pic();

						}
						if (str != null) {
							imageRoom(str);
						}
					}

				});
			}

		} else if (statuses.getThumbnail_pic() != null) {
			
			contentPic.setVisibility(View.VISIBLE);
			contentPic.setImageResource(R.drawable.sina_loading);
			Bitmap bitmapcontentPic = mImageLoader
					.getBitmapFromCache(statuses
							.getThumbnail_pic());
			if (bitmapcontentPic == null) {
				MyHandler txHandler = new MyHandler();
				new ImageAysncLoad(txHandler, contentPic, statuses
						.getThumbnail_pic()).start();
			} else {
				contentPic.setImageBitmap(bitmapcontentPic);
			}
			contentPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The post's own image tries original, then middle, then thumbnail. For
					// example, with no original URL but a middle one, the middle URL is opened.
					String str = statuses.getOriginal_pic();
					if (str == null) {
						// 中图
						str = statuses.getBmiddle_pic();
					}

					if (str == null) {
						// 缩略图
						str = statuses.getThumbnail_pic();
					}

					if (str != null) {
						imageRoom(str);
					}
				}
			});

		}
		
		// Each button gets its own BtnOnClick over the same post, and onClick tells the buttons
		// apart by view id.
		zhuangfa.setOnClickListener(new BtnOnClick(statuses));
		pinglun.setOnClickListener(new BtnOnClick(statuses));
	}
	
	private void imageRoom(String url) {
		Intent intent = new Intent();// 图片查看器
		intent.putExtra("url", url);
		intent.setClass(context, PictureZoomViewActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * It is created on the UI thread in onResume, so handleMessage runs there and can touch views.
	 * msg.obj must be Object[]{Bitmap, ImageView} in that order.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object[] object = (Object[]) msg.obj;
			ImageView imageView = (ImageView) object[1];
			imageView.setImageBitmap((Bitmap) object[0]);
		}

	}

	/*
	 * 异步图片加载
	 */
	private class ImageAysncLoad extends Thread {
		private ImageView imageView;
		private String pathPic;
		MyHandler mHandler;

		public ImageAysncLoad(MyHandler handler, ImageView iv, String pathPic) {
			this.imageView = iv;
			this.pathPic = pathPic;
			mHandler = handler;
		}

		@Override
		public void run() {
			super.run();
			// A null path ends the thread without a message, so the view keeps whatever it showed
			// before.
			if (pathPic != null) {
					// The cache is checked again because another thread may have filled it since
					// the UI thread's check.
					Bitmap bitmap = mImageLoader.getBitmapFromCache(pathPic);
					if (bitmap == null) {
			                try {    
			                	// When no drawable comes back, bitmap stays null, so no message is
			                	// sent and the placeholder remains.
			                	BitmapDrawable bitmapdraw = NetUtil.getImageFromUrl(new URL(pathPic));
			                	if(bitmapdraw!=null){
			                		bitmap = bitmapdraw.getBitmap();
			                	}
			                	mImageLoader.addImage2Cache(pathPic,bitmap);
			                } catch (MalformedURLException e1) {    
			                    e1.printStackTrace();
			                } 
					}

					if (bitmap != null && mHandler != null) {
						Message msg = new Message();
						Object[] object = new Object[] { bitmap, imageView };
						msg.obj = object;
						mHandler.sendMessage(msg);
					}
			}
		}
	}
	
	 class BtnOnClick implements View.OnClickListener {
		 Statuses statusesBtn;
		 
		 public BtnOnClick(Statuses statuses) {
			 statusesBtn = statuses;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zhuanfaCount:
				
				Intent i = new Intent(context,WeiboWriteAndReport.class);
				Bundle bundle = new Bundle();
				// Both target screens read the post under "statuse", a different key from the
				// "statuses" this screen receives.
				bundle.putParcelable("statuse", statusesBtn);
				i.putExtras(bundle);
				/**
				 * 区分是转发还是回复
				 */
				i.putExtra("zhuangfa", true);
				context.startActivity(i);
				
				break;
			case R.id.pinglun:
				/**
				 * 跳往评论
				 */
				Intent ip = new Intent(context,WeiboListCommentActivity.class);
				Bundle bundlep = new Bundle();
				/**
				 * 用于评论
				 */
				bundlep.putParcelable("statuse", statusesBtn);
				ip.putExtras(bundlep);
				context.startActivity(ip);
				
				break;

			default:
				break;
			}

		}
		
	}

	@Override
	public Handler dealHandler() {
		return mHandler;
	}
}
