/*
 * Returns the parsed data of one preview hot region and keeps a copy on disk at
 * HOT_REGION_DATA_CACHE/hot_region_<regionId>.xml. Unlike the plate logic, every call requests the
 * region again and writes the response to that path. It then reads the file back and parses it
 * with ParseFactory.parseHotRegionIS. If the request fails, the copy left by an earlier call is
 * parsed instead.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.app.entry.factory.ParseFactory;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class PreviewHotRegionDataServiceLogic extends AbstractServiceLogic {

	private static PreviewHotRegionDataServiceLogic instance = new PreviewHotRegionDataServiceLogic();
	
	private PreviewHotRegionDataServiceLogic() {}
	
	public static PreviewHotRegionDataServiceLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {

		// params[0] is the region id, converted with toString and used both in the file name and
		// as the single value for the URL's # slot.
		String regionId = params.get(0).toString();
		
			// init the connection handler
			ConnectionManager connManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
			
			if (connManager == null) {
				connManager = DefaultConnectionManager.getInstance();
				InstanceFactory.getInstance().add(connManager);
			}
			
			// Same shared-manager lookup as the other logic classes; the handler sends the request
			// below.
			ConnectionHandler connHandler = connManager.getConnectionHandler();
			
			String filePath = FileDirProvider.HOT_REGION_DATA_CACHE+"/hot_region_"+regionId+".xml";
			try {
				File file = new File(filePath);
				
				List<String> list = new ArrayList<String>();
				list.add(regionId);
				String url = AppNet.getLinkedNet();
				url += "/wendao/nav/searchPreviewRegionAction.action?regionId=#";
				InputStream is = connHandler.sendRequest(Helpers.combinaStr(url, list));
				
				// The response is written before the stream is closed; any exception from the
				// request or the write is printed, and the method moves on to the read step.
				Helpers.writeFile(is,filePath);
				if (is != null) {
				   is.close();}
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				InputStream is = new FileInputStream(new File(filePath));
				Map<String, Object> map = ParseFactory.getInstance().parseHotRegionIS(is);
				if (is != null) {
					is.close();
				}
				return map;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached when the file is missing or cannot be read or parsed, so callers get an
			// empty map rather than null.
			return new HashMap<String, Object>();
	}
}
