/*
 * Fetches the list of prize redemption records. Every parameter, as a string, is combined with the
 * PRIZE_RECORD path on the current AppNet base by Helpers.combinaStr. The request is sent through
 * the shared ConnectionHandler and PrizeRecordProtocol parses the response. The parsed map is
 * returned, or null when anything throws.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.procotol.PrizeRecordProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取兑奖纪录
 *
 */
public class PrizeRecordLogic implements IServiceLogic {

	private static PrizeRecordLogic instance = new PrizeRecordLogic();
	
	private PrizeRecordLogic() {}
	
	public static PrizeRecordLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		
		// Reuses the manager registered in InstanceFactory, or registers the
		// DefaultConnectionManager singleton on first use.
		ConnectionManager connManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		
		if (connManager == null) {
			connManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connManager);
		}
		
		ConnectionHandler connHandler = connManager.getConnectionHandler();
		
		Map<String, Object> dataMap = new HashMap<String, Object>();
		try {
			String url = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.PRIZE_RECORD, (List<String>)params);;
			InputStream is = connHandler.sendRequest(url);
			
			dataMap = PrizeRecordProtocol.getInstance().parse(is);
			
			if (is != null) {
			   is.close();}
		} catch (Exception e) {
			// Null signals failure here, unlike the empty map some sibling logic classes return;
			// the initial empty map is always overwritten.
			dataMap = null;
			e.printStackTrace();
		}
		
		return dataMap;
	}

}
