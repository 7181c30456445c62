/*
 * Declares the application service's operations, which cover paper, plate, area and category data,
 * logins and registrations, search, ads, prize and lottery data, news channels, update checks and
 * action upload, plus a Binder stub for implementations. An implementation subclasses Stub, which
 * attaches itself under DESCRIPTOR, so asInterface on a binder from the same process returns the
 * implementation itself and calls run directly. Results come back as raw Map and List values, so
 * callers cast them and look entries up by key.
 */
package com.lz.activity.changzhi.app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Interface of the application service (DefaultApplicationServiceImpl), written in the form aidl
 * generates. The service runs in the application's own process, so a client's binder is the Stub
 * object itself: asInterface hands it back through queryLocalInterface and no transaction is
 * marshalled.
 */
public interface IApplicationService extends IInterface {

	/**
	 * Subclass this to implement the service; the constructor's attachInterface is what lets
	 * asInterface find the object.
	 */
	public static abstract class Stub extends Binder implements IApplicationService {

		/**
		 * Key used by both attachInterface and queryLocalInterface; the two must match, or
		 * asInterface returns null.
		 */
		private static final String DESCRIPTOR = "com.lz.activity.changzhi.app.service.IApplicationService";

		public Stub() {
			// Registers this object so queryLocalInterface on it returns the object itself.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Casts an IBinder object into an IApplicationService interface; null for a null binder or
		 * one that lives in another process.
		 */
		public static IApplicationService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// The instanceof check turns a local object of some other interface into null instead
			// of a ClassCastException.
			if (iin instanceof IApplicationService) {
				return (IApplicationService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			// The stub is its own binder.
			return this;
		}
	}

	public Map loadPaperDatas() throws RemoteException;

	public List loadAreaDatas() throws RemoteException;

	public List loadCategoryDatas() throws RemoteException;

	public String loadPlateUrl(String volumeId, String plateId) throws RemoteException;

	public Map loadDefaultPlateData(String paperId, String volumelId) throws RemoteException;

	public Map loadPlateData(String paperId, String volumelId) throws RemoteException;

	/**
	 * Returns an int instead of a Map, unlike the other hot-region calls.
	 */
	public int downloadRegionSrc(String param) throws RemoteException;

	public Map loadHotRegionDatas(String param) throws RemoteException;

	public List detectAppUpdate() throws RemoteException;

	public void sendActionInfos() throws RemoteException;

	public Map authCustomer(String username, String pwd) throws RemoteException;

	public Map authDzzqbUser(String username, String pwd) throws RemoteException;

	public boolean registerDzzqUser(String username, String password) throws RemoteException;

	public void unlockDzzqUser(String username, String password) throws RemoteException;

	public void lockDzzqUser(String username, String password) throws RemoteException;

	public Map loadSearchResult(String url) throws RemoteException;

	public Map loadArticleDetail(String url) throws RemoteException;

	public boolean registerUser(String username, String password) throws RemoteException;

	public Map registerWendaoUser(String phoneNum, String password) throws RemoteException;

	public Map authUser(String phoneNum, String pwd, int productId, int volumeId) throws RemoteException;

	public Map authWendaoUser(String phoneNum, String pwd) throws RemoteException;

	public Map loadNewFlashData(String paperId) throws RemoteException;

	public Map loadArticleAds(String productId, String volumeId) throws RemoteException;

	public Map loadConvenientServicesDatas(String url) throws RemoteException;

	/**
	 * Takes its URL as a list of strings, as do the classification, prize and lottery calls that
	 * follow.
	 */
	public Map loadClassificationAdsDatas(List<String> url) throws RemoteException;

	public Map loadClassificationStoreDatas(List<String> url) throws RemoteException;

	public Map loadClassificationAdsDetailDatas(List<String> url) throws RemoteException;

	public Map loadClassificationStoreDetailDatas(List<String> url) throws RemoteException;

	public Map loadPrizeRecordDatas(List<String> url) throws RemoteException;

	public Map loadPrizeRecordDetailDatas(List<String> url) throws RemoteException;

	public Map loadDrawLotteryDatas(List<String> url) throws RemoteException;

	public Map loadNewsChannelGetTitle(boolean isContentFenlei) throws RemoteException;

	public Map loadNewsChannelByIdNewsList(String url) throws RemoteException;

	public Map previewHotRegionDatas(String param) throws RemoteException;

	public Map loadPaper(String code) throws RemoteException;

}
