/*
 * Requests the classification ads listing and returns the map ClassificationAdsProtocol parses
 * from the response, or null when any step throws.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.procotol.ClassificationAdsProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationAdsLogic implements IServiceLogic 
{
	private static ClassificationAdsLogic instance=new ClassificationAdsLogic();
	
	private ClassificationAdsLogic() 
	{
		super();
	}

	public static ClassificationAdsLogic getInstance() 
	{
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) 
	{
		// A connection manager already in the InstanceFactory registry is reused; otherwise the
		// DefaultConnectionManager singleton is fetched and registered.
		ConnectionManager connectionManager=(ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(connectionManager==null)
		{
			connectionManager=DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler=connectionManager.getConnectionHandler();
		
		// Never returned as is: success overwrites it with the parse result and failure with null.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// params, cast unchecked to List<String>, goes to Helpers.combinaStr together with the
			// full URL built from AppNet.getLinkedNet() and RequestURLProvider.CLASSIFICATION_ADS.
			String url = Helpers.combinaStr(AppNet.getLinkedNet()+RequestURLProvider.CLASSIFICATION_ADS, 
					(List<String>) params);
			InputStream is=connectionHandler.sendRequest(url);
			map = ClassificationAdsProtocol.getInstance().parse(is);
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
