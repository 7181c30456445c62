/*
 * Requests the convenient-service data from ServerURLProvider.BIANMIN_SERVER and returns the map
 * ConvenientServiceProtocol parses from the response, or null when any step throws.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.procotol.ConvenientServiceProtocol;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvenientServiceLogic implements IServiceLogic 
{
	private static ConvenientServiceLogic instance=new ConvenientServiceLogic();
	
	private ConvenientServiceLogic() 
	{
		super();
	}

	public static ConvenientServiceLogic getInstance() 
	{
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) 
	{
		// Reuses the registered connection manager, or registers the DefaultConnectionManager
		// singleton when the registry has none.
		ConnectionManager connectionManager=(ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(connectionManager==null)
		{
			connectionManager=DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler=connectionManager.getConnectionHandler();
		
		// Only a placeholder: success replaces it with the parse result and failure with null.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The URL is fixed and params is not read, so every call sends the same request.
			String url = ServerURLProvider.BIANMIN_SERVER+RequestURLProvider.CONVENIENT_SERVICE;
			InputStream is=connectionHandler.sendRequest(url);
			map = ConvenientServiceProtocol.getInstance().parse(is);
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
