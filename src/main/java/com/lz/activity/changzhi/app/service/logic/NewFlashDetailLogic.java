/*
 * Loads a news-flash detail. The caller's list fills the placeholders of
 * RequestURLProvider.NEW_FLASH_DETAIL, the result is appended to AppNet.getLinkedNet, and
 * NewFlashDetailActionProtocol parses the response into a map. Every exception is printed and
 * yields null.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.procotol.NewFlashDetailActionProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class NewFlashDetailLogic implements IServiceLogic {
	private static NewFlashDetailLogic instance = new NewFlashDetailLogic();

	private NewFlashDetailLogic() {
	}

	public static NewFlashDetailLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> url) {
		ConnectionManager connection = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);

		if (null == connection) {
			connection = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connection);
		}

		ConnectionHandler handler = connection.getConnectionHandler();
		InputStream is = null;

		Map<String, Object> datas = null;

		// The raw List cast lets the List<?> argument be passed to combinaStr without a generic
		// type error.
		try {
			is = handler.sendRequest(AppNet.getLinkedNet()
					+ Helpers.combinaStr(RequestURLProvider.NEW_FLASH_DETAIL,
							(List) url));
			datas = NewFlashDetailActionProtocol.getInstance().parse(is);
			// datas stays null if parse throws, since the assignment never happens and control
			// jumps to the catches.
			if (is != null) {
				is.close();
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return datas;
	}
}
