/*
 * Fetches an advertisement detail and returns the map ClassificationAdsDetailProtocol parses from
 * the response, or null when anything throws.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.procotol.ClassificationAdsDetailProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationAdsDetailLogic implements IServiceLogic
{
	private static ClassificationAdsDetailLogic instance=new ClassificationAdsDetailLogic();
	
	private ClassificationAdsDetailLogic() 
	{
		super();
	}

	public static ClassificationAdsDetailLogic getInstance() 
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
		
		// This empty map is replaced by the parse result on success and by null on any exception,
		// so callers never receive it.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The base address and RequestURLProvider.ADVERTISEMENT_DETAIL are joined first and
			// the whole URL goes through Helpers.combinaStr with params, unlike classes that
			// append the combined path to AppNet.getLinkedNet().
			String url = Helpers.combinaStr(AppNet.getLinkedNet()+RequestURLProvider.ADVERTISEMENT_DETAIL, 
					(List<String>) params);
			InputStream is=connectionHandler.sendRequest(url);
			map = ClassificationAdsDetailProtocol.getInstance().parse(is);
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
