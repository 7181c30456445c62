/*
 * Gives callers blocking access to newspaper data. loadPaper calls PaperServiceLogic directly on
 * the calling thread. Every other method binds to DefaultApplicationServiceImpl with
 * BIND_AUTO_CREATE and spins until the inherited mService field is non-null, then makes one remote
 * call, unbinds and returns that call's result. A failed remote call is retried in the same loop,
 * so each of these methods returns only after a call succeeds. mService is shared by all methods
 * of an instance and this class never clears it, so a later call on the same instance that finds
 * it set calls straight through without waiting for its own binding.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* @Description: 我的订阅模块
 */
public class NewsPaperModule extends Module {

	public static final String TAG = "NewsPaperModule";
	
	public NewsPaperModule() {}
	

	/**
	 * Wraps productCode as the single element of the list that PaperServiceLogic.logic reads, and
	 * casts its result. That result is null when no response stream came back and an empty map
	 * when the request or parsing threw.
	 */
	public Map<String, Object> loadPaper(Context context, String productCode) {
		List<String> params = new ArrayList<String>();
		params.add(productCode);
		return (Map<String, Object>) PaperServiceLogic.getInstance().logic(
				context, params);
	}

	public Map loadPaperDatas(Context context) {
		Map datas = null;
		MyServiceConnection conn = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		// bindService returns at once; the loop below is what waits, on the calling thread, for
		// mService to become non-null.
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// 继续访问，如果访问成功，则停止向服务器发起请求
		while (true) {
			if (this.mService != null) {
				try {
					datas = mService.loadPaperDatas();
				} catch (Exception e) {
					e.printStackTrace();
					// Retries the remote call at once with no delay or limit; unlike the methods
					// below, this one also retries on unchecked exceptions, not just
					// RemoteException.
					continue;
				}
				// 释放Service
				if (mService != null) {
					context.unbindService(conn);
				}
				break;
			}
		}
		return datas;
	}

	public Map<String, Object> loadDefaultPlateDatas(Context context, String productCode, String plateCode) {
		Map<String, Object> datas = null;
		MyServiceConnection conn = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// 继续访问，如果访问成功，则停止向服务器发起请求
		while (true) {
			if (this.mService != null) {
				try {
					datas = mService.loadDefaultPlateData(productCode, plateCode);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				// 释放Service
				if (mService != null) {
					context.unbindService(conn);
				}
				break;
			}
		}
		return datas;
	}

	public Map<String, Object> loadPlateDatas(Context context, String pid, String plateCode) {
		Map<String, Object> datas = null;
		MyServiceConnection conn = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// 继续访问，如果访问成功，则停止向服务器发起请求
		while (true) {
			if (this.mService != null) {
				try {
					datas = mService.loadPlateData(pid, plateCode);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				// 释放Service
				if (mService != null) {
					context.unbindService(conn);
				}
				break;
			}
		}
		return datas;
	}

	public int downloadRegionSrc(Context context, String path) {
		int ret = -2;
		MyServiceConnection conn = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// 继续访问，如果访问成功，则停止向服务器发起请求
		while (true) {
			if (this.mService != null) {
				try {
					// Returns the service's int result for path unchanged; this method does not
					// interpret it.
					ret = mService.downloadRegionSrc(path);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				// 释放Service
				if (mService != null) {
					context.unbindService(conn);
				}
				break;
			}
		}
		return ret;
	}

	public Map<String, Object> loadHotRegionDatas(Context context, String pageId) {
		Map<String, Object> datas = null;
		MyServiceConnection conn = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// 继续访问，如果访问成功，则停止向服务器发起请求
		while (true) {
			if (this.mService != null) {
				try {
					datas = mService.loadHotRegionDatas(pageId);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				// 释放Service
				if (mService != null) {
					context.unbindService(conn);
				}
				break;
			}
		}
		return datas;
	}

	public Map<String, Object> loadPreviewHotRegionDatas(Context context, String pageId) {
		Map<String, Object> datas = null;
		MyServiceConnection conn = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		while (true) {
			if (this.mService != null) {
				try {
					// Same bind, poll, call and unbind sequence as above, calling
					// previewHotRegionDatas for the page.
					datas = mService.previewHotRegionDatas(pageId);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				if (mService != null) {
					context.unbindService(conn);
				}
				break;
			}
		}
		return datas;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
