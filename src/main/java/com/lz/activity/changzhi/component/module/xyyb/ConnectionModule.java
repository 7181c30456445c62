package com.lz.activity.changzhi.component.module.xyyb;

import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.impl.ConnectionHandlerImpl;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * Network module of the xyyb module manager: the ConnectionHandler the xyyb logic classes look up
 * with getModule(ConnectionModule.class). It hands each call to the shared ConnectionHandlerImpl.
 */
public class ConnectionModule extends Module implements ConnectionHandler {

	public static final String TAG = "ConnectionModule";

	/**
	 * Holds no state; every call goes to the shared ConnectionHandlerImpl.
	 */
	public ConnectionModule() {
	}

	@Override
	public InputStream sendRequest(String httpRequest) throws ConnectionException {
		// Exceptions pass through unchanged.
		return ConnectionHandlerImpl.getInstance().sendRequest(httpRequest);
	}

	@Override
	public void sendPureRequest(String httpRequest) throws ConnectionException {
		ConnectionHandlerImpl.getInstance().sendPureRequest(httpRequest);
	}

	@Override
	public int postFile(String url, String uniquekey, File file) throws ConnectionException {
		// uniquekey becomes the multipart field name of the file part.
		return ConnectionHandlerImpl.getInstance().postFile(url, uniquekey, file);
	}

	@Override
	public int postParams(String url, Map<String, String> params) throws ConnectionException {
		return ConnectionHandlerImpl.getInstance().postParams(url, params);
	}
}
