/*
 * Shows one store's details and its advertisement list, loaded from DataService by the id of the
 * store passed in the Intent. initDatas reads the "StoreItem" parcel and starts
 * LoadStoreDetailTask. Its onPostExecute fills the text views, loads the big picture
 * asynchronously and adds a ClassificationAdsListView whose items open
 * AdvertisementDetailActivity. Each instance registers itself in a list in the shared cache pool
 * and removes itself in onDestroy. The back button walks that list and the advertisement list so
 * that every open store and ad detail screen is finished at once.
 */
package com.lz.activity.changzhi.app.entry;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.widget.ClassificationAdsListView;
import com.lz.activity.changzhi.app.entry.widget.ClassificationItemLayout;
import com.lz.activity.changzhi.app.service.AdvertisementItem;
import com.lz.activity.changzhi.app.service.StoreItem;
import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.core.service.data.DataService;
import com.lz.activity.changzhi.core.util.AsyncImageLoaderWithOutCache;
import com.lz.activity.changzhi.core.util.ImageCallback;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreDetailActivity extends BaseActivity {

	/**
	 * Only its id is used; the data shown on screen comes from the service response.
	 */
	private StoreItem storeItem;

	private ImageView big_pic;
	private TextView store_name;
	private ImageView imgVerify;
	private TextView textVerify;
	private TextView store_area;
	private TextView store_phone;
	private TextView store_address;
	private TextView store_summary;
	private RelativeLayout childViewParent;
	private Button backBtn;
	private RelativeLayout df_hg_content;
	private RelativeLayout topLayout;

	private AsyncImageLoaderWithOutCache imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the superclass onCreate runs, so any view lookups made during
		// it find these views.
		setContentView(R.layout.palm_store_detail);
		// The list under "StoreDetailActivity" is created on first use; each instance adds itself
		// here and removes itself in onDestroy.
		List<StoreDetailActivity> storeDetailActivities = (List<StoreDetailActivity>)super.cacheManager.getCachePool().get("StoreDetailActivity");
		if (storeDetailActivities != null){
			storeDetailActivities.add(this);
		}else {
			List<StoreDetailActivity> storeDetailActivitiesNew = new ArrayList<StoreDetailActivity>();
			storeDetailActivitiesNew.add(this);
			super.cacheManager.getCachePool().put("StoreDetailActivity", storeDetailActivitiesNew);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		List<StoreDetailActivity> storeDetailActivities = (List<StoreDetailActivity>)super.cacheManager.getCachePool().get("StoreDetailActivity");
		// A null list means no instance has registered under this key yet, so there is nothing to
		// remove.
		if (storeDetailActivities != null){
			storeDetailActivities.remove(this);
		}
		super.onDestroy();
	}

	/**
	 * 初始化组件
	 */
	protected void initComponents() {
		imageLoader = AsyncImageLoaderWithOutCache.getInstance();
		backBtn = (Button) findViewById(R.id.df_hg_cancel);
		big_pic = (ImageView) findViewById(R.id.df_hg_pic);
		store_name = (TextView) findViewById(R.id.df_hg_shopname);
		imgVerify = (ImageView) findViewById(R.id.imgIsverify);
		textVerify = (TextView) findViewById(R.id.textIsverify);
		store_area = (TextView) findViewById(R.id.df_hg_area);
		store_phone = (TextView) findViewById(R.id.df_hg_telnum);
		store_address = (TextView) findViewById(R.id.df_hg_addrcontent);
		store_summary = (TextView) findViewById(R.id.df_hg_Introduction);
		childViewParent = (RelativeLayout) findViewById(R.id.childViewParent);
		topLayout = (RelativeLayout)findViewById(R.id.df_hg_top);
		// Full width; the height is 9.3% of the screen height, e.g. 800 * 0.093 = 74.4, truncated
		// to 74 px.
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, (int)(Resolution.getInstance().getScreenHeight()*0.093)));
		df_hg_content = (RelativeLayout)findViewById(R.id.df_hg_content);
	}

	/**
	 * 初始化数据
	 */
	protected void initDatas() {
		Intent intent = getIntent();
		// The Intent must carry a StoreItem parcel under "StoreItem", because the background task
		// reads its id.
		storeItem = (StoreItem) intent.getExtras().getParcelable("StoreItem");
		new LoadStoreDetailTask().execute();
	}

	/**
	 * 为组件添加监听事件
	 */
	protected void setComponentListeners() {

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 关闭所有已打开的广告详情页和商家详情页
				List<AdvertisementDetailActivity> adsDetailActivities = (List<AdvertisementDetailActivity>)cacheManager.getCachePool().get("AdvertisementDetailActivity");
				// Lists are finished in index order, and entries already finishing are skipped.
				// Because finish does not run onDestroy synchronously, nothing is removed during
				// the loop and the size read before it stays valid. This activity is in the store
				// list, so the second loop finishes it too.
				if (adsDetailActivities != null && adsDetailActivities.size() != 0){
					int sizeOfAds = adsDetailActivities.size();
					if (sizeOfAds != 0){
						for (int i=0; i<sizeOfAds; i++){
							AdvertisementDetailActivity ad = adsDetailActivities.get(i);
							if (!ad.isFinishing()){
								ad.finish();
							}
						}
					}
				}
				List<StoreDetailActivity> storeDetailActivities = (List<StoreDetailActivity>)cacheManager.getCachePool().get("StoreDetailActivity");
				if (storeDetailActivities != null && storeDetailActivities.size() != 0){
					int sizeOfStore = storeDetailActivities.size();
					if (sizeOfStore != 0){
						for (int i=0; i<sizeOfStore; i++){
							StoreDetailActivity ad = storeDetailActivities.get(i);
							if (!ad.isFinishing()){
								ad.finish();
							}
						}
					}
				}
			}
		});
	}

	private class LoadStoreDetailTask extends
			AsyncTask<Void, Void, Map<String, Object>> {

		private static final String TAG = "LoadStoreDetailTask";

		@Override
		protected void onPreExecute() {
			Logger.debug(TAG + "-onPreExecute()");
			// 1: 显示加载框
			uiHandler.sendEmptyMessage(1);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Logger.debug(TAG + "-doInBackground()");
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory
					.getInstance().getInstance(DefaultModuleManager.class);
			DataService dataService = (DataService) moduleManager
					.getServiceManager().getService(DataService.class);
			// The service takes its parameters as a string list; only the store id is sent, e.g.
			// 15 becomes "15".
			List<String> netparams = new ArrayList<String>();
			netparams.add(storeItem.id + "");
			Map<String, Object> result = dataService
					.loadClassificationStoreDetailDatas(StoreDetailActivity.this,
							netparams);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug(TAG + "-onPostExecute()");
			// A null map means a service error and an empty map means no data. Otherwise the map
			// is expected to hold "storeItem" and "adsItems".
			if (result == null) {
				// 服务返回错误
				// 2: 隐藏加载框
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(StoreDetailActivity.this,
						getString(R.string.loadServiceDatasError),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (result.size() == 0) {
				// 没有需要的数据
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(StoreDetailActivity.this,
						getString(R.string.noDatasError), Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				StoreItem storeDetail = (StoreItem) result.get("storeItem");
				final String image = storeDetail.big_pic;
				List<AdvertisementItem> adsItems = (List<AdvertisementItem>) result
						.get("adsItems");

				store_name.setText(storeDetail.name);
				// Only the value "1" switches to the verified icon and text; any other value keeps
				// what the layout defines.
				if (storeDetail.isverify.equals("1")){
					imgVerify.setImageResource(R.drawable.verify_yes);
					textVerify.setText(R.string.verify_yes);
				}
				// Shows district and business circle joined by a hyphen, e.g. "A-B".
				store_area.setText(storeDetail.districtName + "-"
						+ storeDetail.bussinessCicleName);
				store_phone.setText(storeDetail.phone);
				store_address.setText(storeDetail.address);
				store_summary.setText(storeDetail.summary);
				
				// The placeholder is set first, so the view is not left empty while the picture
				// loads.
				big_pic.setBackgroundResource(R.drawable.topic);
				if (image != null){
					// The URL is used as the view tag, so the callback can find this view again by
					// findViewWithTag inside df_hg_content. If no view carries that tag, a loaded
					// drawable is not applied.
					big_pic.setTag(image);
					// A non-null return is shown at once; when it is null, the placeholder stays
					// until the callback supplies an image.
					Drawable cacheImage = imageLoader.loadDrawable(image,
							new ImageCallback() {
								@Override
								public void imageLoaded (
												Drawable imageDrawable,
												String imageUrl) {
									ImageView imageWithTag = (ImageView) df_hg_content
											.findViewWithTag(imageUrl);
									if (imageDrawable != null) {
										if (imageWithTag != null) {
											imageWithTag
													.setBackgroundDrawable(imageDrawable);
										}
									} else {
										// A failed load in the callback falls back to the
										// placeholder.
										big_pic.setBackgroundResource(R.drawable.topic);
									}
								}
							});
					if (cacheImage == null) {
						big_pic.setBackgroundResource(R.drawable.topic);
					} else {
						big_pic.setBackgroundDrawable(cacheImage);
					}
				}else{
					big_pic.setBackgroundResource(R.drawable.topic);
				}
				

				ClassificationAdsListView adsLitsView = new ClassificationAdsListView(
						StoreDetailActivity.this.context, adsItems);
				ClassificationAdsListView.ClassificationAdsViewDelegate delegate = new ClassificationAdsListView.ClassificationAdsViewDelegate() {
					@Override
					public void onItemClick(ClassificationItemLayout parent) {
						// Each ad item carries its AdvertisementItem as its view tag; it is passed
						// to the detail screen together with source 1.
						Bundle bundle = new Bundle();
						bundle.putParcelable("AdvertisementItem",
								(AdvertisementItem) parent.getTag());
						int source = 1;
						bundle.putInt("source", source);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(StoreDetailActivity.this,
								AdvertisementDetailActivity.class);
						startActivity(intent);
					}
				};
				adsLitsView.setClassificationListViewDelegate(delegate);
				childViewParent.addView(adsLitsView);

				// The loading indicator is hidden only after every view has been filled and the ad
				// list has been attached.
				uiHandler.sendEmptyMessage(2);
			}
		}

		@Override
		protected void onCancelled() {
			uiHandler.sendEmptyMessage(2);
		}
	}
}
