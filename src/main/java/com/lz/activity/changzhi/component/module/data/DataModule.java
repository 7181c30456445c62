/*
 * Exposes the app's data loading calls as a module. initialize fetches the DataService from the
 * module manager's service manager. Every other public method passes its arguments straight to the
 * same-named DataService method and returns the result unchanged. No caching, checks or conversion
 * happen here, so results, nulls and exceptions are whatever the service produces. initialize must
 * run before any loader, because it is the only place the service field is set.
 */
package com.lz.activity.changzhi.component.module.data;

import android.content.Context;

import com.lz.activity.changzhi.component.module.AbstractModule;
import com.lz.activity.changzhi.component.module.ModuleManager;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.service.data.DataService;

import java.util.List;
import java.util.Map;

public class DataModule extends AbstractModule {

	/**
	 * Set only by initialize, and read by every loader method below.
	 */
	private DataService dataService;
	
	public DataModule(ModuleManager manager) {
		super(manager);
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void initialize() {
		// Looks the service up by its class object and casts it, so the object registered under
		// DataService.class has to be a DataService.
		dataService = (DataService) manager.getServiceManager().getService(DataService.class);
	}
	
	public Map loadPaperDatas(Context context, int type) {
		return dataService.loadPaperDatas(context, type);
	}

	public List<Map<String, Object>> loadAreaDatas(Context context, int paperId) {
		return dataService.loadAreaDatas(context, paperId);
	}

	public List<Map<String, Object>> loadCategoryDatas(Context context, int productId) {
		return dataService.loadCategoryDatas(context, productId);
	}

	public String loadPlateUrl(Context context, String productId, String layoutUrl) {
		return dataService.loadPlateUrl(context, productId, layoutUrl);
	}

	public Map<String, Object> loadDefaultPlateDatas(Context ctx, String productId, String layoutUrl) {
		return dataService.loadDefaultPlateDatas(ctx, productId, layoutUrl);
	}

	/**
	 * Unlike the two methods above, which take a layout URL string, this variant takes a Volumel
	 * bean.
	 */
	public Map<String, Object> loadPlateDatas(Context ctx, String productId, Volumel volumel) {
		return dataService.loadPlateDatas(ctx, productId, volumel);
	}

	/**
	 * Returns the service's int result as is; this module gives it no meaning of its own.
	 */
	public int downloadRegionSrc(Context ctx, String imgUrl) {
		return dataService.downloadRegionSrc(ctx, imgUrl);
	}

	public Map<String, Object> loadHotRegionDatas(Context context, String paperId) {
		return dataService.loadHotRegionDatas(context, paperId);
	}

	public Map<String, Object> loadSearchResult(Context context, String searchUrl) {
		return dataService.loadSearchResult(context, searchUrl);
	}

	public Map<String, Object> loadArticleDetail(Context context, String articleDetailUrl) {
		return dataService.loadArticleDetail(context, articleDetailUrl);
	}

	public Map loadNewFlashData(Context context, String flashUrl) {
		return dataService.loadNewFlashData(context, flashUrl);
	}

	public Map loadArticleAds(Context context, int paperId, int volumeId) {
		return dataService.loadArticleAds(context, paperId, volumeId);
	}
	
	public Map<String, Object> loadPreviewHotRegionDatas(Context context, String paperId) {
		return dataService.loadPreviewHotRegionDatas(context, paperId);
	}
	
	public Map<String, Object> loadNewsChannelByIdNewsList(Context context, String channelId){	
		return dataService.loadNewsChannelByIdNewsList(context, channelId);
	}
	
	public Map<String, Object> loadNewsChannelGetTitle(Context context, boolean isConn){	
		return dataService.loadNewsChannelGetTitle(context, isConn);
	}
}
