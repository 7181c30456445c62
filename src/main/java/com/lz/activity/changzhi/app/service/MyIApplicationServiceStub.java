/*
 * Implements the IApplicationService Binder interface. Each remote call becomes a list of
 * parameters, which is passed with the stored Context to the matching logic singleton's logic
 * method. The untyped result is cast to the declared return type. Some remote methods go through a
 * request helper that builds the list, others build it inline, and the classification, prize and
 * lottery methods forward the caller's list as is. The position of each parameter in the list is
 * what the logic class reads, so changing the order of the adds changes what it receives.
 */
package com.lz.activity.changzhi.app.service;

import android.content.Context;
import android.os.RemoteException;

import com.lz.activity.changzhi.app.service.logic.AreaDataServiceLogic;
import com.lz.activity.changzhi.app.service.logic.ArticleAdsLogic;
import com.lz.activity.changzhi.app.service.logic.CategoryDataServiceLogic;
import com.lz.activity.changzhi.app.service.logic.ClassificationAdsDetailLogic;
import com.lz.activity.changzhi.app.service.logic.ClassificationAdsLogic;
import com.lz.activity.changzhi.app.service.logic.ClassificationStoreDetailLogic;
import com.lz.activity.changzhi.app.service.logic.ClassificationStoreLogic;
import com.lz.activity.changzhi.app.service.logic.ConvenientServiceLogic;
import com.lz.activity.changzhi.app.service.logic.DefaultPlateDataServiceLogic;
import com.lz.activity.changzhi.app.service.logic.DetectAppUpdateLogic;
import com.lz.activity.changzhi.app.service.logic.DrawLotteryLogic;
import com.lz.activity.changzhi.app.service.logic.DzzqbUserAuthLogic;
import com.lz.activity.changzhi.app.service.logic.DzzqbUserLockLogic;
import com.lz.activity.changzhi.app.service.logic.DzzqbUserRegisterLogic;
import com.lz.activity.changzhi.app.service.logic.DzzqbUserUnlockLogic;
import com.lz.activity.changzhi.app.service.logic.HotRegionDataServiceLogic;
import com.lz.activity.changzhi.app.service.logic.LoadArticleDetailServiceLogic;
import com.lz.activity.changzhi.app.service.logic.NewFlashLogic;
import com.lz.activity.changzhi.app.service.logic.NewsChannelByIdListLogic;
import com.lz.activity.changzhi.app.service.logic.NewsChannelGetTitleLogic;
import com.lz.activity.changzhi.app.service.logic.PaperDataServiceLogic;
import com.lz.activity.changzhi.app.service.logic.PlateDataServiceLogic;
import com.lz.activity.changzhi.app.service.logic.PreviewHotRegionDataServiceLogic;
import com.lz.activity.changzhi.app.service.logic.PrizeRecordDetailLogic;
import com.lz.activity.changzhi.app.service.logic.PrizeRecordLogic;
import com.lz.activity.changzhi.app.service.logic.RegionResourceServiceLogic;
import com.lz.activity.changzhi.app.service.logic.SearchResultServiceLogic;
import com.lz.activity.changzhi.app.service.logic.SendActionDataLogic;
import com.lz.activity.changzhi.app.service.logic.UserAuthLogic;
import com.lz.activity.changzhi.app.service.logic.UserRegisterLogic;
import com.lz.activity.changzhi.app.service.logic.WendaoUserAuthLogic;
import com.lz.activity.changzhi.app.service.logic.WendaoUserRegisterLogic;
import com.lz.activity.changzhi.component.module.xyyb.PaperServiceLogic;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyIApplicationServiceStub extends IApplicationService.Stub {

	/**
	 * The Context is handed to every logic call and comes from whoever constructs the stub;
	 * DefaultApplicationServiceImpl passes itself.
	 */
	private Context context;

	public MyIApplicationServiceStub(Context context) {
		this.context = context;
	}

	private Map requestPaperDatas() {
		Logger.info("requestPaperDatas");
		List requestParam = new ArrayList();
		// The only parameter is the SharedPreferences object itself, opened in mode 0
		// (Context.MODE_PRIVATE), under the name held in the cache_preference system property.
		requestParam.add(context.getSharedPreferences(System.getProperty("cache_preference"), 0));
		return (Map) PaperDataServiceLogic.getInstance().logic(context, requestParam);
	}

	public List requestAreaDatas() {
		// An empty list, not null, is passed here, while requestCategoryDatas passes null; each
		// logic class sees exactly what it is given.
		List requestParam = new ArrayList();
		return (List) AreaDataServiceLogic.getInstance().logic(context, requestParam);
	}

	public List requestCategoryDatas() {
		return (List) CategoryDataServiceLogic.getInstance().logic(context, null);
	}

	public String requestPlateUrl(String volumeId, String plateId) {
		return null;
	}

	public Map requestDefaultPlateData(String paperId, String volumelId) {
		// The list is [paperId, volumelId], the same shape requestPlateData builds, but it goes to
		// DefaultPlateDataServiceLogic.
		List requestParam = new ArrayList();
		requestParam.add(paperId);
		requestParam.add(volumelId);
		return (Map) DefaultPlateDataServiceLogic.getInstance().logic(context, requestParam);
	}

	private Map requestPlateData(String paperId, String volumelId) {
		List requestParams = new ArrayList();
		requestParams.add(paperId);
		requestParams.add(volumelId);
		return (Map) PlateDataServiceLogic.getInstance().logic(context, requestParams);
	}

	private int requestDownloadRegionSrc(String url) {
		List requestParam = new ArrayList();
		requestParam.add(url);
		// The result is cast to Integer and unboxed into an int, so a null return from the logic
		// would throw NullPointerException here.
		int result = (Integer) RegionResourceServiceLogic.getInstance().logic(context, requestParam);
		return result;
	}

	private Map requestHotRegionDatas(String url) {
		List requestParam = new ArrayList();
		requestParam.add(url);
		return (Map) HotRegionDataServiceLogic.getInstance().logic(context, requestParam);
	}

	private void requestSendActionInfos() {
		// A null parameter list is passed and any return value is dropped.
		SendActionDataLogic.getInstace().logic(context, null);
	}

	private Map requestSearchResult(String url) {
		List requestParam = new ArrayList();
		requestParam.add(url);
		return (Map) SearchResultServiceLogic.getInstance().logic(context, requestParam);
	}

	private Map requestArticleDetail(String url) {
		List requestParam = new ArrayList();
		requestParam.add(url);
		return (Map) LoadArticleDetailServiceLogic.getInstance().logic(context, requestParam);
	}

	/**
	 * This and the following overrides are the Binder entry points. Each runs on whatever thread
	 * the call arrives on and forwards synchronously, so slow logic blocks the caller.
	 */
	@Override
	public Map loadPaperDatas() throws RemoteException {
		return requestPaperDatas();
	}

	@Override
	public List loadAreaDatas() throws RemoteException {
		return requestAreaDatas();
	}

	@Override
	public List loadCategoryDatas() throws RemoteException {
		return requestCategoryDatas();
	}

	@Override
	public String loadPlateUrl(String volumeId, String plateId) throws RemoteException {
		return requestPlateUrl(volumeId, plateId);
	}

	@Override
	public Map loadDefaultPlateData(String paperId, String volumelId) throws RemoteException {
		return requestDefaultPlateData(paperId, volumelId);
	}

	@Override
	public Map loadPlateData(String paperId, String volumelId) throws RemoteException {
		return requestPlateData(paperId, volumelId);
	}

	@Override
	public int downloadRegionSrc(String param) throws RemoteException {
		return requestDownloadRegionSrc(param);
	}

	@Override
	public Map loadHotRegionDatas(String param) throws RemoteException {
		return requestHotRegionDatas(param);
	}

	@Override
	public List detectAppUpdate() throws RemoteException {
		// Takes no parameters (null list). The same DetectAppUpdateLogic singleton also serves
		// downloadAPK from the service's onStart.
		return (List) DetectAppUpdateLogic.getInstance().logic(context, null);
	}

	@Override
	public void sendActionInfos() throws RemoteException {
		requestSendActionInfos();
	}

	@Override
	public Map authCustomer(String username, String pwd) throws RemoteException {
		// The list is [username, pwd], with the password sent exactly as received; compare the
		// MD5-hashed lists in the Wendao-path methods below.
		List requestParam = new ArrayList();
		requestParam.add(username);
		requestParam.add(pwd);
		return (Map) UserAuthLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public Map authDzzqbUser(String username, String pwd) throws RemoteException {
		List requestParam = new ArrayList();
		requestParam.add(username);
		requestParam.add(pwd);
		return (Map) DzzqbUserAuthLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public boolean registerDzzqUser(String username, String password) throws RemoteException {
		// The result is cast to Boolean and unboxed, so the logic must return a non-null Boolean
		// or this throws NullPointerException.
		List requestParam = new ArrayList();
		requestParam.add(username);
		requestParam.add(password);
		return (Boolean) DzzqbUserRegisterLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public void unlockDzzqUser(String username, String password) throws RemoteException {
		// Any value returned by the logic is ignored, so the caller gets no result back;
		// lockDzzqUser behaves the same way.
		List requestParam = new ArrayList();
		requestParam.add(username);
		requestParam.add(password);
		DzzqbUserUnlockLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public void lockDzzqUser(String username, String password) throws RemoteException {
		List requestParam = new ArrayList();
		requestParam.add(username);
		requestParam.add(password);
		DzzqbUserLockLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public Map loadSearchResult(String url) throws RemoteException {
		return requestSearchResult(url);
	}

	@Override
	public Map loadArticleDetail(String url) throws RemoteException {
		return requestArticleDetail(url);
	}

	@Override
	public boolean registerUser(String username, String password) throws RemoteException {
		List requestParam = new ArrayList();
		requestParam.add(username);
		// The password is replaced by Helpers.MD5 of it before the list goes to
		// WendaoUserRegisterLogic, and the Boolean result is unboxed.
		requestParam.add(Helpers.MD5(password));
		return (Boolean) WendaoUserRegisterLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public Map registerWendaoUser(String phoneNum, String password) throws RemoteException {
		// The list is [phoneNum, MD5(password)], sent to UserRegisterLogic; the result is returned
		// as a Map.
		List requestParam = new ArrayList();
		requestParam.add(phoneNum);
		requestParam.add(Helpers.MD5(password));
		return (Map) UserRegisterLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public Map authUser(String phoneNum, String pwd, int productId, int volumeId) throws RemoteException {
		List requestParam = new ArrayList();
		// Builds four strings: phone, hashed password and the two ids turned into text with + ""
		// (productId 12 becomes "12"). authWendaoUser sends only the first two to the same logic
		// class.
		requestParam.add(phoneNum);
		requestParam.add(Helpers.MD5(pwd));
		requestParam.add(productId + "");
		requestParam.add(volumeId + "");
		return (Map) WendaoUserAuthLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public Map authWendaoUser(String phoneNum, String pwd) throws RemoteException {
		List requestParam = new ArrayList();
		requestParam.add(phoneNum);
		requestParam.add(Helpers.MD5(pwd));
		return (Map) WendaoUserAuthLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public Map loadNewFlashData(String paperId) throws RemoteException {
		List requestParam = new ArrayList();
		requestParam.add(paperId);
		// Fixed trailing values, so the list is always [paperId, "", "0", "100"].
		requestParam.add("");
		requestParam.add("0");
		requestParam.add("100");
		return (Map) NewFlashLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public Map loadArticleAds(String productId, String volumeId) throws RemoteException {
		List requestParam = new ArrayList();
		requestParam.add(productId);
		requestParam.add(volumeId);
		return (Map) ArticleAdsLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public Map loadConvenientServicesDatas(String url) throws RemoteException {

		return (Map) ConvenientServiceLogic.getInstance().logic(context, null);
	}

	@Override
	public Map loadClassificationAdsDatas(List<String> url) throws RemoteException {

		// This method and the six below pass the caller's list object straight to the logic class
		// without building a new one.
		return (Map) ClassificationAdsLogic.getInstance().logic(context, url);
	}

	@Override
	public Map loadClassificationStoreDatas(List<String> url) throws RemoteException {
		return (Map) ClassificationStoreLogic.getInstance().logic(context, url);
	}

	@Override
	public Map loadClassificationAdsDetailDatas(List<String> url) throws RemoteException {
		return (Map) ClassificationAdsDetailLogic.getInstance().logic(context, url);
	}

	@Override
	public Map loadClassificationStoreDetailDatas(List<String> url) throws RemoteException {
		return (Map) ClassificationStoreDetailLogic.getInstance().logic(context, url);
	}

	@Override
	public Map loadPrizeRecordDatas(List<String> url) throws RemoteException {
		return (Map) PrizeRecordLogic.getInstance().logic(context, url);
	}

	@Override
	public Map loadPrizeRecordDetailDatas(List<String> url) throws RemoteException {
		return (Map) PrizeRecordDetailLogic.getInstance().logic(context, url);
	}

	@Override
	public Map loadDrawLotteryDatas(List<String> url) throws RemoteException {
		return (Map) DrawLotteryLogic.getInstance().logic(context, url);
	}

	@Override
	public Map loadNewsChannelGetTitle(boolean isContentFenlei) throws RemoteException {
		List requestParam = new ArrayList();
		// The flag travels as the text "true" or "false".
		requestParam.add(Boolean.toString(isContentFenlei));
		return (Map) NewsChannelGetTitleLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public Map loadNewsChannelByIdNewsList(String url) throws RemoteException {
		List requestParam = new ArrayList();
		requestParam.add(url);
		return (Map) NewsChannelByIdListLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public Map previewHotRegionDatas(String param) throws RemoteException {
		List requestParam = new ArrayList();
		requestParam.add(param);
		// A single-element list [param], for PreviewHotRegionDataServiceLogic.
		return (Map) PreviewHotRegionDataServiceLogic.getInstance().logic(context, requestParam);
	}

	@Override
	public Map loadPaper(String code) throws RemoteException {
		List requestParam = new ArrayList();
		// A single-element list [code]. The logic class comes from the component.module.xyyb
		// package, not from the service logic package.
		requestParam.add(code);
		return (Map) PaperServiceLogic.getInstance().logic(context, requestParam);
	}
}
