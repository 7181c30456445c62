/*
 * Builds the convenience-service screen and loads its data in the background. loader() inflates
 * the layout into the parent and wires the area picker and two buttons. onResume() starts
 * LoadConvenientServiceDatasTask when no cached classification list exists, and that task places a
 * ClassificationListView of expandable rows into the scroll view. Expanding a row runs
 * LoadChildDatasTask, which fetches one page of stores plus ads filtered by the district and
 * business circle stored as tags on bussinessCicleSelect, and appends them under the row. Picking
 * a new area collapses and re-expands every open row, so their first page reloads with the new
 * filter.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.AdvertisementDetailActivity;
import com.lz.activity.changzhi.app.entry.MoreWonderfulActivity;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.widget.AreaPicker;
import com.lz.activity.changzhi.app.entry.widget.ClassificationAdsListView;
import com.lz.activity.changzhi.app.entry.widget.ClassificationItemLayout;
import com.lz.activity.changzhi.app.entry.widget.ClassificationListView;
import com.lz.activity.changzhi.app.entry.widget.ClassificationStoreListView;
import com.lz.activity.changzhi.app.service.AdvertisementItem;
import com.lz.activity.changzhi.app.service.BussinessCicle;
import com.lz.activity.changzhi.app.service.District;
import com.lz.activity.changzhi.app.service.StoreItem;
import com.lz.activity.changzhi.app.service.logic.DistrictLogic;
import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Classification;
import com.lz.activity.changzhi.core.db.bean.Convenience;
import com.lz.activity.changzhi.core.service.data.DataService;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.ToastTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;


public class ServiceViewLoader extends AbstractViewLoader {

	/**
	 * Created on the first getInstance() call and reused afterwards, so views and loaded
	 * classifications stay in these fields between uses.
	 */
	private static ServiceViewLoader instance;
	private FrameLayout serviceParent;
	private View serviceContentView;
	private ScrollView mScrollView;
	private int typeId = 1;
	/**
	 * Shared cache pool; it holds the inflated content view and the loaded classification map, and
	 * onResume reads that map to decide whether to reload.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	private Button releaseBt;
	private RelativeLayout palmHallTop;

	private Button moreWonderfulBt;

	public static final int SELECT_BY_STORE = 0;
	public static final int SELECT_BY_ADVERTISEMENT = 1;

	/**
	 * Shared by both task classes and only ever raised from 0 to 1, so the first-failure step in
	 * LoadChildDatasTask runs once per process.
	 */
	private static int timeTipSetNet = 0;

	private Drawable[] bitmaps = null;

	private AreaPicker areaPicker;
	private TextView bussinessCicleSelect;
	private List<Classification> classifications;

	private int height = 0;
	private int width = 0;

	/**
	 * Lazy creation with no locking, so first use is expected from one thread.
	 */
	public static ServiceViewLoader getInstance() {
		if (instance == null) {
			instance = new ServiceViewLoader();
		}
		return instance;
	}

	@Override
	public void loader() {
		// Closes any progress dialog left open before the new screen is inflated.
		Helpers.closeProgress();

		this.serviceContentView = View.inflate(context, R.layout.convenient_service, null);

		height = Resolution.getInstance().getScreenHeight();
		width = Resolution.getInstance().getScreenWidth();
		this.serviceParent = (FrameLayout) serviceContentView.findViewById(R.id.serviceParent);

		// Puts the content view into the cache pool under this key so other code can reach it.
		cacheManager.getCachePool().put("bianmingFuwu", this.serviceContentView);

		// -1, -1 are MATCH_PARENT for width and height, so the screen fills the parent container.
		parent.addView(this.serviceContentView, -1, -1);
		RelativeLayout serviceTop = (RelativeLayout) this.serviceContentView.findViewById(R.id.serviceTop);
		// The top bar height is 9.3% of the screen height, truncated to int: a 1920 px screen
		// gives (int) 178.56 = 178 px.
		serviceTop.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		this.mScrollView = (ScrollView) this.serviceContentView.findViewById(R.id.dcScrollView);
		this.releaseBt = (Button) serviceContentView.findViewById(R.id.button1);
		this.palmHallTop = (RelativeLayout) serviceContentView.findViewById(R.id.palm_top);

		this.moreWonderfulBt = (Button) serviceContentView.findViewById(R.id.button2);
		this.bussinessCicleSelect = (TextView) serviceContentView.findViewById(R.id.bussinessCicleSelect);

		areaPicker = new AreaPicker(this.context);

		// Receives the picker's result; the tags set here are read by
		// LoadChildDatasTask.doInBackground on each page load.
		AreaPicker.AreaPickerDelegate areaPickerDelegate = new AreaPicker.AreaPickerDelegate() {

			@Override
			public void onBussinessCicleSelected(District district, BussinessCicle bussinessCicle) {
				// The choice is kept as tags on the label; open rows reload, and their ads load reads it.
				ServiceViewLoader.this.bussinessCicleSelect.setTag(R.id.DistrictTag, district);
				ServiceViewLoader.this.bussinessCicleSelect.setTag(R.id.BussinessCicleTag, bussinessCicle);
				ServiceViewLoader.this.bussinessCicleSelect.setText(district.name + "-" + bussinessCicle.name);
				// 已展开的分类按新的地区商圈重新加载
				ClassificationListView list = (ClassificationListView) mScrollView.getChildAt(0);
				for (int i = 0; list != null && i < list.getChildCount(); i++) {
					ClassificationItemLayout row = (ClassificationItemLayout) list.getChildAt(i);
					if (row.findViewById(R.id.childScrollViewParent).getVisibility() == View.VISIBLE) {
						// The first call takes the collapse branch of claDelegate, resetting the
						// row to page 0 and clearing its children. The second call expands the row
						// again and starts a fresh first-page load that reads the new tags.
						claDelegate.onItemClick(row);
						claDelegate.onItemClick(row);
					}
				}
			}
		};
		this.areaPicker.setAreaPickerDelegate(areaPickerDelegate);

		this.bussinessCicleSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ServiceViewLoader.this.areaPicker.show();
			}
		});

		this.releaseBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent release_intent = new Intent();
				release_intent.setAction("android.intent.action.VIEW");
				// Opens the posting page on the data server through an ACTION_VIEW intent, so
				// whichever app handles the URL shows it.
				Uri release_url = Uri.parse(ServerURLProvider.POST_DATA_SERVER + "/wendao/sphone/tologin.action");
				release_intent.setData(release_url);
				context.startActivity(release_intent);

			}
		});

		this.moreWonderfulBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				Intent intent = new Intent(context, MoreWonderfulActivity.class);
				context.startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The cache entry is the whole map returned by loadConvenientServiceDatas; the list itself
		// sits inside it under the same key.
		Map<String, Object> maps = (Map<String, Object>) this.cacheManager.getCachePool().get("classifications");
		if (maps != null) {
			List<Classification> d = (List<Classification>) maps.get("classifications");
			// Reloads when the cached list is null or empty; a non-empty cached list means no task
			// is started.
			if (d == null || d.size() == 0) {
				new LoadConvenientServiceDatasTask().execute();
			}
		} else {
			new LoadConvenientServiceDatasTask().execute();
		}
	}

	private class LoadConvenientServiceDatasTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private static final String TAG = "LoadConvenientServiceDatasTask";

		@Override
		protected void onPreExecute() {
			Logger.debug("LoadConvenientServiceDatasTask-onPreExecute()");
			Helpers.showProgress();
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Logger.debug("LoadConvenientServiceDatasTask-doInBackground()");
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
			DataService dataService = (DataService) moduleManager.getServiceManager().getService(DataService.class);

			Map<String, Object> result = dataService.loadConvenientServiceDatas(context, null);
			// Fills the area picker's districts from the background thread, so the picker has
			// choices once the first load finishes.
			areaPicker.setAreas((List<District>) DistrictLogic.getInstance().logic(context, null));

			// Stores the result even when it is null or empty, and onResume checks for both cases.
			cacheManager.getCachePool().put("classifications", result);

			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug("LoadConvenientServiceDatasTask-onPostExecute()");
			// A null result means the load failed; isWireStateNoTip decides between the "no data"
			// message and the "no network" message.
			if (result == null) {
				Helpers.closeProgress();
				if (timeTipSetNet == 0) {
					timeTipSetNet += 1;
				}
				if (Helpers.isWireStateNoTip(context)) {
					ToastTools.showToast(context, R.string.noDatasError);
				} else {
					ToastTools.showToast(context, R.string.nonet);
				}
				return;
			}

			// An empty map is treated as no data, and nothing is added to the scroll view.
			if (result.size() == 0) {
				Helpers.closeProgress();
				Toast.makeText(context, context.getString(R.string.noDatasError), Toast.LENGTH_SHORT).show();
				return;
			}

			classifications = (List<Classification>) result.get("classifications");

			if (classifications != null && classifications.size() > 0) {

				// The row delegate is attached before the view is added, so every row expands
				// through claDelegate.
				ClassificationListView view = new ClassificationListView(context, classifications);
				view.setmClassificationListViewDelegate(claDelegate);
				mScrollView.addView(view);
				Helpers.closeProgress();
			} else if (classifications == null || classifications.size() == 0) {
				Helpers.closeProgress();
				Toast.makeText(context, context.getString(R.string.noDatasError), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			Helpers.closeProgress();
		}


	}

	/**
	 * Toggles one row: a hidden child panel starts a page load, and a shown panel is collapsed and
	 * reset.
	 */
	private ClassificationListView.ClassificationListViewDelegate claDelegate = new ClassificationListView.ClassificationListViewDelegate() {
		@SuppressLint("NewApi")
		@Override
		public void onItemClick(ClassificationItemLayout parent) {
			ScrollView childScrollViewParent = (ScrollView) parent.findViewById(R.id.childScrollViewParent);
			ProgressBar classification_item_progressbar = (ProgressBar) parent.findViewById(R.id.classification_item_progressbar);
			LinearLayout childViewParent = (LinearLayout) childScrollViewParent.findViewById(R.id.childViewParent);
			RelativeLayout load_more_parent = (RelativeLayout) childScrollViewParent.findViewById(R.id.load_more_parent);
			ImageView arrow = (ImageView) parent.findViewById(R.id.classification_item_arrow);

			// On expand the arrow is hidden and the spinner shown; LoadChildDatasTask restores the
			// arrow when it finishes, whether it succeeds or fails.
			if (!(childScrollViewParent.isShown())) {
				classification_item_progressbar.setVisibility(View.VISIBLE);
				if (!load_more_parent.isShown()) {
					load_more_parent.setVisibility(View.VISIBLE);
				}
				arrow.setVisibility(View.GONE);
				Object[] objs = { parent };
				new LoadChildDatasTask().execute(objs);

			} else {
				((ImageView) parent.findViewById(R.id.classification_item_arrow)).setBackgroundResource(R.drawable.cz_arrow_right);
				childScrollViewParent.setVisibility(View.GONE);
				// Resets paging so the next expand asks for page 1 again, since startRow is
				// currentPage + 1, and drops the old pages' views.
				parent.setCurrentPage(0);
				parent.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				parent.setDataSize(0);
				if (childViewParent.getChildCount() > 0) {
					childViewParent.removeAllViews();
				}

			}

		}
	};

	/**
	 * Each instance serves one row; fields set in doInBackground are read in onPostExecute, which
	 * AsyncTask runs after doInBackground returns.
	 */
	private class LoadChildDatasTask extends AsyncTask<Object, Void, Map<String, Object>> {
		private ScrollView childScrollViewParent;
		private ProgressBar classification_item_progressbar;
		private ImageView arrow;
		private ClassificationItemLayout parent;
		private List<Convenience> storeItems;
		private static final String TAG = "LoadChildDatasTask";

		@Override
		protected void onPreExecute() {
			Logger.debug("LoadChildDatasTask-onPreExecute()");
		}

		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			Logger.debug("LoadChildDatasTask-doInBackground()");
			parent = (ClassificationItemLayout) params[0];
			childScrollViewParent = (ScrollView) parent.findViewById(R.id.childScrollViewParent);
			classification_item_progressbar = (ProgressBar) parent.findViewById(R.id.classification_item_progressbar);
			arrow = (ImageView) parent.findViewById(R.id.classification_item_arrow);
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
			DataService dataService = (DataService) moduleManager.getServiceManager().getService(DataService.class);
			List<String> netparams = new ArrayList<String>();
			// The row's tag is the classification id. With currentPage 2 and pageSize 10 the store
			// request gets [id, "3", "10"].
			String tId = parent.getTag() + "";
			int pageSize = parent.getPageSize();
			int startRow = parent.getCurrentPage() + 1;
			netparams.add(tId);
			netparams.add(String.valueOf(startRow));
			netparams.add(String.valueOf(pageSize));
			Map<String, Object> result = dataService.loadClassificationStoreDatas(context, netparams);
			// 同一分类下的广告: areaId, bdId (未选择时为0), typeId, currentPage, pageSize
			District district = (District) bussinessCicleSelect.getTag(R.id.DistrictTag);
			BussinessCicle bussinessCicle = (BussinessCicle) bussinessCicleSelect.getTag(R.id.BussinessCicleTag);
			List<String> adsparams = new ArrayList<String>();
			// "0" stands for no district or circle chosen yet, so the ads request is [districtId,
			// circleId, id, page, pageSize], e.g. ["0", "0", id, "3", "10"].
			adsparams.add(district == null ? "0" : district.id + "");
			adsparams.add(bussinessCicle == null ? "0" : bussinessCicle.id + "");
			adsparams.addAll(netparams);
			Map<String, Object> ads = dataService.loadClassificationAdsDatas(context, adsparams);
			// Ads are merged into the store result only when both calls returned a map; a failed
			// ads call still lets the stores show.
			if (result != null && ads != null) {
				result.put("adsItems", ads.get("adsItems"));
			}

			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug("LoadChildDatasTask-onPostExecute()");
			int currentPage = parent.getCurrentPage();
			RelativeLayout load_more_parent = (RelativeLayout) childScrollViewParent.findViewById(R.id.load_more_parent);
			// A failed store call leaves the page counter unchanged, so tapping "more" retries the
			// same page.
			if (result == null) {
				arrow.setVisibility(View.VISIBLE);
				classification_item_progressbar.setVisibility(View.GONE);

				if (timeTipSetNet == 0) {
					// Runs only on the first failure seen by either task, because of the shared
					// counter.
					Helpers.isWireState(context);
					timeTipSetNet += 1;
				}

				if (Helpers.isWireStateNoTip(context)) {
					load_more_parent.setVisibility(View.GONE);
					// When the network is reachable, a failure after at least one loaded page is
					// reported as "no more data", and a failure on the first page as "no data".
					if (currentPage > 0) {
						ToastTools.showToast(context, R.string.hasNoMoreDatasError);
					} else {
						ToastTools.showToast(context, R.string.noDatasError);
					}

				} else {
					ToastTools.showToast(context, R.string.nonet);
				}

				return;
			}

			// The counter advances before the item checks, so an empty page still moves paging
			// forward.
			parent.setCurrentPage(++currentPage);
			storeItems = (List<Convenience>) result.get("storeItems");

			// dataSize 0 with an empty list means nothing was ever loaded for this row. The panel
			// stays hidden and only the arrow comes back.
			if (parent.getDataSize() == 0 && storeItems != null && storeItems.size() == 0) {
				arrow.setVisibility(View.VISIBLE);
				classification_item_progressbar.setVisibility(View.GONE);
				Toast.makeText(context, context.getString(R.string.noDatasError), Toast.LENGTH_SHORT).show();
				return;
			}

			// Reached for a null list, or for an empty page after earlier data; the "more" row is
			// hidden so paging stops there.
			if (storeItems == null || storeItems.size() == 0) {
				load_more_parent.setVisibility(View.GONE);
				Toast.makeText(context, context.getString(R.string.hasNoMoreDatasError), Toast.LENGTH_SHORT).show();

				int resultSize = storeItems == null ? 0 : storeItems.size();
				if (resultSize < parent.getPageSize()) {
					load_more_parent.setVisibility(View.GONE);
				}

				return;
			}

			int dataSize = parent.getDataSize();
			int resultSize = storeItems.size();
			// A short page ends paging: with pageSize 10 and 7 items, dataSize goes from 0 to 7
			// and the "more" row is hidden.
			if (resultSize < parent.getPageSize()) {
				load_more_parent.setVisibility(View.GONE);
			}
			parent.setDataSize(dataSize + resultSize);

			classification_item_progressbar.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
			arrow.setBackgroundResource(R.drawable.arrow_down);
			childScrollViewParent.setVisibility(View.VISIBLE);

			LinearLayout childViewParent = (LinearLayout) childScrollViewParent.findViewById(R.id.childViewParent);

			TextView loadMoreDatas = (TextView) childScrollViewParent.findViewById(R.id.classification_child_more);
			// The listener is replaced on every page and always loads the same row, reading its
			// now advanced currentPage.
			loadMoreDatas.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Object[] objs = { parent };
					new LoadChildDatasTask().execute(objs);
				}
			});
			// Each page adds its own store list and ads list under childViewParent, so pages stack
			// in load order.
			ClassificationStoreListView storeListView = new ClassificationStoreListView(context, storeItems);
			ClassificationStoreListView.ClassificationStoreListViewDelegate delegate = new ClassificationStoreListView.ClassificationStoreListViewDelegate() {
				public void onItemClick(ClassificationItemLayout parent) {
					// Logs a tap action with the store's id and the current time; any failure is
					// printed and does not stop opening the detail screen.
					try {
						Action action = new Action();
						action.setActionId("20003");
						action.setAdvertisementId(((Convenience) parent.getTag()).id + "");
						action.setTime(new Date().toString());
						ActionHandler.getInstance().save(action);
					} catch (Exception e) {
						e.printStackTrace();
					}

					Bundle bundle = new Bundle();
					// The store item goes in under the "AdvertisementItem" key with source 0, the
					// same extras that ad taps below use for the same detail activity.
					bundle.putParcelable("AdvertisementItem", (Convenience) parent.getTag());
					bundle.putInt("source", 0);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(context, AdvertisementDetailActivity.class);
					context.startActivity(intent);
				}
			};
			storeListView.setClassificationListViewDelegate(delegate);

			childViewParent.addView(storeListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			// The list comes from the merged "adsItems" entry, which is absent when the ads call
			// failed.
			ClassificationAdsListView adsListView = new ClassificationAdsListView(context, (List<AdvertisementItem>) result.get("adsItems"));
			adsListView.setClassificationListViewDelegate(new ClassificationAdsListView.ClassificationAdsViewDelegate() {
				public void onItemClick(ClassificationItemLayout parent) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("AdvertisementItem", (AdvertisementItem) parent.getTag());
					bundle.putInt("source", 0);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(context, AdvertisementDetailActivity.class);
					context.startActivity(intent);
				}
			});
			childViewParent.addView(adsListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		}

		@Override
		protected void onCancelled() {

		}

	}
}
