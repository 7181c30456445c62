/*
 * Checks a user name and password against the server and returns the reply, parsed by
 * CustomerAuthActionProtocol, as a map. The password is hashed with Helpers.MD5 before it is sent.
 * Both values are passed in order for the template's two # markers. Any exception from the send,
 * the parse or the close is printed, and the method then returns null.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.procotol.CustomerAuthActionProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户授权
 * 
 * 
 */
public class UserAuthLogic extends AbstractServiceLogic {

	private static UserAuthLogic instance = new UserAuthLogic();

	public static UserAuthLogic getInstance() {
		return instance;
	}

	private UserAuthLogic() {

	}

	@Override
	public Object logic(Context context, List<?> params) {

		String userName = params.get(0).toString();
		// params must hold at least two entries: index 0 is the user name and index 1 the plain
		// password, which goes out only in its MD5 form.
		String password = Helpers.MD5(params.get(1).toString());
		List<String> paramList = new ArrayList<String>();
		paramList.add(userName);
		paramList.add(password);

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
		try {
			is = connectionHandler.sendRequest(AppNet.getLinkedNet()
					+ Helpers
							.combinaStr(
									"/wendao/nav/previewAction.action?userName=#&password=#",
									paramList));
			// Parsing runs in the same try as the send, so a failed request skips parsing and
			// leaves result null.
			result = CustomerAuthActionProtocol.getInstance().parse(is);

			// The stream is closed only after a returned parse; an exception before this point
			// leaves it open.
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

		return result;
	}

}
