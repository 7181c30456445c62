/*
 * Fetches the detail of a prize redemption record. All parameters are passed as strings, with the
 * PRIZE_RECORD_DETAIL path on the current AppNet base, to Helpers.combinaStr. The request goes
 * through the shared ConnectionHandler, and PrizeRecordDetailProtocol parses the response. The
 * method returns the parsed map, or null when anything throws.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.procotol.PrizeRecordDetailProtocol;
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
public class PrizeRecordDetailLogic implements IServiceLogic {

	private static PrizeRecordDetailLogic instance = new PrizeRecordDetailLogic();
	
	private PrizeRecordDetailLogic() {}
	
	public static PrizeRecordDetailLogic getInstance() {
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
			String url = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.PRIZE_RECORD_DETAIL, (List<String>)params);;
			InputStream is = connHandler.sendRequest(url);
			
			dataMap = PrizeRecordDetailProtocol.getInstance().parse(is);
			
			if (is != null) {
			   is.close();}
		} catch (Exception e) {
			// On any exception the result is null rather than an empty map, so callers must check
			// for null. The empty map created above is always replaced, by the parse result or by
			// this null.
			dataMap = null;
			e.printStackTrace();
		}
		
		return dataMap;
	}

}
