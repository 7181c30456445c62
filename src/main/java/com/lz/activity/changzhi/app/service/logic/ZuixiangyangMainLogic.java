/*
 * Fetches and parses the main-page data. It gets the shared connection manager from
 * InstanceFactory and registers the default one if none is there. It then sends a request built
 * from the info server address plus the main-page request URL combined with the caller's
 * parameters. The returned stream is parsed with ZuixiangyangMainProtocol into a map. Any
 * exception is printed, and the method then returns null instead of a map.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.procotol.ZuixiangyangMainProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 主页逻辑类
 * 
 */
public class ZuixiangyangMainLogic implements IServiceLogic {

	/**
	 * Eagerly created single instance; the private constructor leaves getInstance as the only way
	 * to obtain it.
	 */
	private static ZuixiangyangMainLogic instance = new ZuixiangyangMainLogic();

	private ZuixiangyangMainLogic() {
	}

	public static ZuixiangyangMainLogic getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object logic(Context context, List<?> param) {
		// 1. 获得连接管理类
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(
				DefaultConnectionManager.class);
		// When no manager is registered yet, the default singleton is registered so later lookups
		// find it.
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		// 2. 获得连接处理类
		ConnectionHandler handler = connectionManager.getConnectionHandler();
		// Stays null when the request or parsing throws, so callers must handle a null result.
		Map<String, Object> datas = null;
		try {
			// 3. 发送请求并获取到请求流
			InputStream in = handler
					.sendRequest(AppNet.getIpXyyb() + Helpers.combinaStr(RequestURLProvider.ZUIXIANGYANG_MAIN, (List<String>) param));
			// 4. 解析流并获取到返回数据
			datas = ZuixiangyangMainProtocol.getInstance().parse(in);
			if (in != null) {
				in.close();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

}
