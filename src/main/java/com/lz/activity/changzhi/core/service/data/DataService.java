/*
 * Fetches app data such as paper, area, category, plate, article, ad, prize and news-channel
 * records from the IApplicationService exposed by DefaultApplicationServiceImpl. Each load method
 * creates a new MyServiceConnection, binds through the application context, and loops until the
 * shared volatile field mService is non-null. It then makes one remote call, unbinds that
 * connection and returns what the call gave. Every method shares mService, and the last connection
 * callback to run sets it. Unbinding does not fire onServiceDisconnected, so mService keeps its
 * value and a later call may find it already set and call out before its own connection arrives.
 */
package com.lz.activity.changzhi.core.service.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.changzhi.app.service.IApplicationService;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.service.AbstractService;
import com.lz.activity.changzhi.core.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataService extends AbstractService {

	private boolean bound = false;
	/**
	 * Written by the connection callbacks while a load method spins reading it; volatile so the
	 * loop sees that write.
	 */
	private volatile IApplicationService mService = null;

	public DataService(ServiceManager serviceManager) {
		super(serviceManager);
	}

	/**
	 * Stores the binder proxy in the outer mService on connect and clears it on disconnect; a
	 * fresh instance per call gives each bind its own handle to pass to unbindService.
	 */
	public class MyServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IApplicationService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(android.content.ComponentName name) {
			mService = null;
		};
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	};

	@Override
	public void initialize() {

	}

	/**
	 * Unlike the other loaders, this one catches any Exception, so every failure of the remote
	 * call is printed and retried on the next pass, not just a RemoteException.
	 */
	public Map<String, Object> loadPaperDatas(Context context, int populus) {
		 Map<String, Object> datas = new HashMap<String, Object>();
		ServiceConnection conn =new MyServiceConnection();
		// Binding through the application context ties the connection to the application rather
		// than to the calling component; the same steps repeat in every loader below.
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// Loops without sleeping until a connection callback has published mService, with no limit
		// on how long it waits.
		while (true) {


			if (mService != null) {
				try {
					datas = mService.loadPaperDatas();
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}

				Log.i("DataService", "Load paper datas has done.");
				// onServiceDisconnected may have cleared mService during the call, and then
				// unbinding is skipped; the same check appears in every loader below.
				if (mService != null) {
					context.unbindService(conn);
				}
				return datas;
			}
		}
	}

	public List<Map<String, Object>> loadAreaDatas(Context context, int populus) {
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				List<Map<String, Object>> data = null;
				try {
					data = mService.loadAreaDatas();
					// Copies the remote list into datas, so the caller gets an ArrayList created
					// here; a RemoteException from the call leaves datas empty for the retry.
					datas.addAll(data);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				if (mService != null) {
					context.unbindService(conn);
				}
				return datas;
			}
		}
	}

	public List<Map<String, Object>> loadCategoryDatas(Context context, int categoryId) {
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				List<Map<String, Object>> data = null;
				try {
					data = mService.loadCategoryDatas();
					// As in loadAreaDatas, the remote list is appended to the local ArrayList; a
					// failed call adds nothing before the next pass.
					datas.addAll(data);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				if (mService != null) {
					context.unbindService(conn);
				}
				return datas;
			}
		}
	}

	/**
	 * Asks the remote side for a plate's URL by plate and volume id; the retry, unbind and return
	 * steps match the loaders above.
	 */
	public String loadPlateUrl(Context context, String plateId, String volumlId) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		while (true) {
			if (mService != null) {
				String url = null;
				try {
					url = mService.loadPlateUrl(plateId, volumlId);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return url;
			}
		}
	}

	public Map<String, Object> loadDefaultPlateDatas(Context context, String plateId, String volumlId) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		while (true) {
			if (mService != null) {
				Map<String, Object> datas = null;
				try {
					datas = mService.loadDefaultPlateData(plateId, volumlId);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas;
			}
		}
	}

	public Map<String, Object> loadPlateDatas(Context context, String plateId, Volumel volumel) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map<String, Object> datas = null;

				try {
					// The volume is sent by its id as text: an id of 12 concatenated with "" gives
					// "12".
					String volumlId = volumel.getId() + "";
					datas = mService.loadPlateData(plateId, volumlId);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas;
			}
		}
	}

	// 下载区域的图片
	public int downloadRegionSrc(Context context, String srcUrl) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				// The initial 0 is only a placeholder, because a RemoteException skips to the next
				// pass; the int returned is always the remote call's own result.
				int result = 0;
				try {
					result = mService.downloadRegionSrc(srcUrl);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}

				return result;
			}
		}
	}

	// 热点新闻区域图片链接
	public Map<String, Object> loadHotRegionDatas(Context context, String url) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map<String, Object> datas = null;

				try {
					datas = mService.loadHotRegionDatas(url);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas;
			}
		}
	}

	// 搜索结果的链接
	public Map<String, Object> loadSearchResult(Context context, String url) {
		// Like loadHotRegionDatas, this hands url to its remote counterpart and returns the map
		// after unbinding.
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map<String, Object> datas = null;

				try {
					datas = mService.loadSearchResult(url);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas;
			}
		}
	}

	public Map<String, Object> loadArticleDetail(Context context, String url) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map<String, Object> datas = null;

				try {
					datas = mService.loadArticleDetail(url);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas;
			}
		}
	}

	/**
	 * Returns a raw Map, so callers must cast its values themselves; the bind, wait, retry and
	 * unbind steps are the shared ones.
	 */
	public Map loadNewFlashData(Context context, String url) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map datas = null;

				try {
					datas = mService.loadNewFlashData(url);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas;
			}
		}
	}

	public Map loadArticleAds(Context context, int positionId, int versionId) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map datas = null;

				try {
					// Both ints reach the remote call as decimal strings; positionId 3 and
					// versionId 10 become "3" and "10".
					datas = mService.loadArticleAds(String.valueOf(positionId), String.valueOf(versionId));
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas;
			}
		}
	}

	public Map loadConvenientServiceDatas(Context context, String url) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map datas = null;

				try {
					datas = mService.loadConvenientServicesDatas(null);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas;
			}
		}
	}


	/**
	 * Forwards the caller's string list unchanged; the result is held in datas_res because datas
	 * already names that parameter.
	 */
	public Map loadClassificationAdsDatas(Context context, List<String> datas) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map datas_res = null;

				try {
					datas_res = mService.loadClassificationAdsDatas(datas);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas_res;
			}
		}
	}

	public Map loadClassificationAdsDetailDatas(Context context, List<String> datas) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map datas_res = null;

				try {
					datas_res = mService.loadClassificationAdsDetailDatas(datas);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas_res;
			}
		}
	}

	/**
	 * Same forwarding of the string list as loadClassificationAdsDatas, but to the store-detail
	 * query.
	 */
	public Map loadClassificationStoreDetailDatas(Context context, List<String> datas) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map datas_res = null;

				try {
					datas_res = mService.loadClassificationStoreDetailDatas(datas);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas_res;
			}
		}
	}

	public Map loadClassificationStoreDatas(Context context, List<String> datas) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map datas_res = null;

				try {
					datas_res = mService.loadClassificationStoreDatas(datas);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas_res;
			}
		}
	}
	/**
	 * Sends the caller's string list to the remote prize-record query and retries on
	 * RemoteException until a call succeeds.
	 */
	public Map loadPrizeRecordDatas(Context context, List<String> datas) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map datas_res = null;

				try {
					datas_res = mService.loadPrizeRecordDatas(datas);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas_res;
			}
		}
	}
	public Map loadPrizeRecordDetailDatas(Context context, List<String> datas) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map datas_res = null;

				try {
					datas_res = mService.loadPrizeRecordDetailDatas(datas);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas_res;
			}
		}
	}
	/**
	 * Same pattern as the prize-record loaders, with the string list forwarded unchanged to
	 * loadDrawLotteryDatas.
	 */
	public Map loadDrawLotteryDatas(Context context, List<String> datas) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map datas_res = null;

				try {
					datas_res = mService.loadDrawLotteryDatas(datas);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas_res;
			}
		}
	}

	/**
	 * Calls previewHotRegionDatas on the remote side, a different call from the one in
	 * loadHotRegionDatas, and returns its map.
	 */
	public Map<String, Object> loadPreviewHotRegionDatas(Context context, String url) {

		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map<String, Object> datas = null;

				try {
					datas = mService.previewHotRegionDatas(url);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return datas;
			}
		}

	}

	/**
	 * Passes the string t unchanged to the remote loadNewsChannelByIdNewsList and returns its map.
	 */
	public Map<String, Object> loadNewsChannelByIdNewsList(Context context, String  t) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map<String, Object> map = null;

				try {
					map = mService.loadNewsChannelByIdNewsList(t);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return map;
			}
		}
	}

	/**
	 * Passes the boolean t unchanged to the remote loadNewsChannelGetTitle; the rest follows the
	 * shared bind, wait, call and unbind steps.
	 */
	public Map<String, Object> loadNewsChannelGetTitle(Context context, boolean  t) {
		ServiceConnection conn =new MyServiceConnection();
		Intent intent = new Intent(context.getApplicationContext(), DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		while (true) {
			if (mService != null) {
				Map<String, Object> map = null;

				try {
					map = mService.loadNewsChannelGetTitle(t);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (mService != null) {
					context.unbindService(conn);
				}
				return map;
			}
		}
	}
}
