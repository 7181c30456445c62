/*
 * Returns the parsed layout data of one plate of a paper and caches the plate XML on disk. The
 * file DOWNLOAD/<paperId>/<plateId>.xml is downloaded only if it does not exist yet. Then the file
 * is read back and parsed by ParseFactory.parsePlateIS. Download and parse are separate try
 * blocks, so parsing is attempted after a failed download too.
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

public class PlateDataServiceLogic extends AbstractServiceLogic {

	private static PlateDataServiceLogic instance = new PlateDataServiceLogic();
	
	private PlateDataServiceLogic() {}
	
	public static PlateDataServiceLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		
		// params[0] is the paper id and params[1] the plate id; both are turned into strings with
		// toString.
		String paperId = params.get(0).toString();
		String plateId = params.get(1).toString();
		
			// init the connection handler
			ConnectionManager connManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
			
			if (connManager == null) {
				connManager = DefaultConnectionManager.getInstance();
				InstanceFactory.getInstance().add(connManager);
			}
			
			ConnectionHandler connHandler = connManager.getConnectionHandler();
			
			String filePath = FileDirProvider.DOWNLOAD + "/"+paperId+"/"+plateId+".xml";
			try {
				File file = new File(filePath);
				// The thrown exception is caught by the RuntimeException handler below, which only
				// prints it, so control jumps to the parse step with the cached file.
				if(file.exists()) throw new RuntimeException(); // already cached, skip the download
				
				List<String> list = new ArrayList<String>();
				list.add(paperId);
				// The list order, paper id then plate id, matches the order of the productId and
				// volumelId placeholders in the URL.
				list.add(plateId);
				String url = AppNet.getLinkedNet();
				url += "/wendao/nav/searchPlateAction.action?productId=#&volumelId=#";
				InputStream is = connHandler.sendRequest(Helpers.combinaStr(url, list));
				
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
				// If the download failed and no file exists, the FileNotFoundException is caught
				// and the method ends with an empty map; XML or read errors end the same way.
				InputStream is = new FileInputStream(new File(filePath));
				Map<String, Object> map = ParseFactory.getInstance().parsePlateIS(is);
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
			return new HashMap<String, Object>();
	}
	

}
