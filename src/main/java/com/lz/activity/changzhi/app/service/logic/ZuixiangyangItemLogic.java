/*
 * Sends the caller's parameters in the ZUIXIANGYANG_ITEM request to the base address from
 * AppNet.getIpXyyb. It parses the reply with ZuixiangyangItemProtocol into a map. A failure at any
 * step is printed, and the method returns null.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.procotol.ZuixiangyangItemProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 襄阳制作单刊板块
 * 
 * 
 */
public class ZuixiangyangItemLogic implements IServiceLogic {

	private static ZuixiangyangItemLogic instance = new ZuixiangyangItemLogic();

	public static ZuixiangyangItemLogic getInstance() {
		return instance;
	}

	private ZuixiangyangItemLogic() {

	}

	@Override
	public Object logic(Context context, List<?> params) {
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		;
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler = (ConnectionHandler) connectionManager
				.getConnectionHandler();

		Map<String, Object> result = null;
		InputStream is = null;
		// The whole params list goes through a raw List cast into combinaStr, so its order must
		// match the template. The getIpXyyb base is prepended to the filled template.
		try {
			is = connectionHandler.sendRequest(AppNet.getIpXyyb()
					+ Helpers
							.combinaStr(
									RequestURLProvider.ZUIXIANGYANG_ITEM,
									(List) params));
			result = ZuixiangyangItemProtocol.getInstance().parse(is);

			// Closing runs only after a returned parse, so an exception in the send or parse
			// leaves this step out.
			if (is != null) {
				is.close();
			}
		}  catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
