/*
 * Serves as the single access point for data requests: paper lists, area and category lists, plate
 * URLs and plate data, region images, hot regions, search, article details, flash news, article
 * ads and news channels. Every call is forwarded to the DataModule held by the
 * DefaultModuleManager. The manager is looked up once, when the singleton is built at class load,
 * and the field is never looked up again. The module itself is fetched anew on every call. Results
 * are returned unchanged, except for the area and category loaders, which copy them into a new
 * list.
 */
package com.lz.activity.changzhi.app.entry.factory;

import android.content.Context;

import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.component.module.data.DataModule;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取数据模块的返回数据工厂类。
 */
public class DataFactory {

	/**
	 * Created eagerly, so the module manager lookup runs the first time DataFactory is touched.
	 */
	private static DataFactory instance = new DataFactory();

	private DefaultModuleManager moduleManager;

	private DataFactory() {
		// Whatever InstanceFactory holds at this moment is cast and kept. Unlike FunctionFactory,
		// nothing here registers the manager or retries the lookup.
		this.moduleManager = (DefaultModuleManager) InstanceFactory.getInstance().getInstance(
				DefaultModuleManager.class);
	}

	public static DataFactory getInstance() {
		return instance;
	}

	/**
	 * 获取报纸列表
	 * 
	 * @return Map，模块管理器不存在时为null
	 */
	public Map<String, Object> loadPaperDatas(Context context, int type) {
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		// Only this method checks for a missing manager and returns null in that case. Every other
		// method here requires the manager to be present.
		if (moduleManager == null) {
			return null;
		}
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		// The module's map is handed back as is, including a null result.
		Map<String, Object> map = module.loadPaperDatas(context, type);
		return map;
	}

	/**
	 * 获取地区数据
	 */
	public List<Map<String, Object>> loadAreaDatas(Context context, int type) {
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		List<Map<String, Object>> data = module.loadAreaDatas(context, type);
		// A null or empty module result becomes an empty list, so callers never get null. For
		// example, a module result of null gives [], and a result with two maps gives a new list
		// with those same two maps.
		if (data != null && data.size() > 0) {
			datas.addAll(data);
		}
		return datas;
	}

	/**
	 * 获取分类目录数据
	 */
	public List<Map<String, Object>> loadCategoryDatas(Context context, int type) {
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		// Uses the same copy rule as loadAreaDatas: a null or empty result yields an empty list.
		List<Map<String, Object>> data = module.loadCategoryDatas(context, type);
		if (data != null && data.size() > 0) {
			datas.addAll(data);
		}
		return datas;
	}

	/**
	 * 获取版面服务的地址
	 */
	public String loadPlateUrl(Context context, String volumelId, String plateId) {
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		// Both ids go to the module unchanged, and the module builds the URL string.
		return module.loadPlateUrl(context, volumelId, plateId);
	}

	/**
	 * 获取默认阅刊的首期
	 */
	public Map<String, Object> loadDefaultPlateDatas(Context context, String url, String paperId) {
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		// The paper id selects whose default first issue is loaded from the given URL.
		return module.loadDefaultPlateDatas(context, url, paperId);
	}

	/**
	 * 获取阅刊
	 */
	public Map<String, Object> loadPlateDatas(Context context, String url, Volumel volumel) {
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		return module.loadPlateDatas(context, url, volumel);
	}

	/**
	 * 下载版面图片
	 */
	public int downloadRegionSrc(Context context, String url) {
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		// The int result is the module's own status value, passed back without interpretation.
		return module.downloadRegionSrc(context, url);
	}

	/**
	 * 获取热区坐标
	 */
	public Map<String, Object> loadHotRegionDatas(Context context, String url) {
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		return module.loadHotRegionDatas(context, url);
	}

	/**
	 * 搜索
	 */
	public Map<String, Object> loadSearchResult(Context context, String url) {
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		return module.loadSearchResult(context, url);
	}

	public Map<String, Object> loadArticleDetail(Context context, String url) {
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		return module.loadArticleDetail(context, url);
	}

	/**
	 * Returns a raw Map, so callers must cast its values themselves.
	 */
	public Map loadNewFlashData(Context context, String paperId) {
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		return module.loadNewFlashData(context, paperId);
	}

	public Map loadArticleAds(Context context, int productId, int volumeId) {
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		return module.loadArticleAds(context, productId, volumeId);
	}

	/**
	 * 获取预览的热区坐标
	 */
	public Map<String, Object> loadPreviewHotRegionDatas(Context context, String url) {
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		return module.loadPreviewHotRegionDatas(context, url);
	}

	public Map<String, Object> loadNewsChannelByIdNewsList(Context context, String url) {
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		return module.loadNewsChannelByIdNewsList(context, url);
	}

	/**
	 * The boolean is forwarded to the module without being read here.
	 */
	public Map<String, Object> loadNewsChannelGetTitle(Context context, boolean id) {
		DataModule module = (DataModule) moduleManager.getModule(DataModule.class);
		return module.loadNewsChannelGetTitle(context, id);
	}

}
