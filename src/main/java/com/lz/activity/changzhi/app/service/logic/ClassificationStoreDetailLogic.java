/*
 * Requests a store detail and returns the map ClassificationStoreDetailProtocol parses from the
 * response, or null when any step throws.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.procotol.ClassificationStoreDetailProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationStoreDetailLogic implements IServiceLogic
{
	private static ClassificationStoreDetailLogic instance=new ClassificationStoreDetailLogic();
	
	private ClassificationStoreDetailLogic() 
	{
		super();
	}

	public static ClassificationStoreDetailLogic getInstance() 
	{
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) 
	{
		// Looks up the shared connection manager, registering the DefaultConnectionManager
		// singleton if the registry has none.
		ConnectionManager connectionManager=(ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(connectionManager==null)
		{
			connectionManager=DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler=connectionManager.getConnectionHandler();
		
		// The empty map is overwritten by the parse result on success and by null on any
		// exception, so callers get either the parsed map or null.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The full URL from AppNet.getLinkedNet() and RequestURLProvider.STORE_DETAIL is
			// passed with params, cast unchecked to List<String>, to Helpers.combinaStr.
			String url = Helpers.combinaStr(AppNet.getLinkedNet()+RequestURLProvider.STORE_DETAIL, 
					(List<String>) params);
			InputStream is=connectionHandler.sendRequest(url);
			map = ClassificationStoreDetailProtocol.getInstance().parse(is);
			if(is!=null){
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		} 
		return map;
	}
	
}
