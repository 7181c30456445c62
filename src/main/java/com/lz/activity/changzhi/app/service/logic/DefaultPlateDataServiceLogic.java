/*
 * Makes sure a per-volume XML file exists in the download directory, downloading it only when
 * absent, then parses that file with ParseFactory.parseDefaultPlateIS. Download and parse sit in
 * separate try blocks, so a failed or skipped download still leads to parsing whatever file is on
 * disk. When the file cannot be opened or parsed, the result is an empty map.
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

public class DefaultPlateDataServiceLogic extends AbstractServiceLogic 
{
	
	private static DefaultPlateDataServiceLogic instance=new DefaultPlateDataServiceLogic();

	private DefaultPlateDataServiceLogic() 
	{
		super();
	}

	public static DefaultPlateDataServiceLogic getInstance() 
	{
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		
		// params needs at least two elements, the paper id then the volume id; with fewer, get
		// throws before any try block is entered.
		String paperId = params.get(0).toString();
		String volumelId = params.get(1).toString();
		
		ConnectionManager connectionManager=(ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(connectionManager==null){
			connectionManager=DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler=connectionManager.getConnectionHandler();
		
		// For example, paperId "12" and volume "3" give DOWNLOAD/12/3.xml.
		String defaultPlateDataXmlPath = FileDirProvider.DOWNLOAD+"/"+paperId+"/"+volumelId+".xml";
		InputStream is=null;
		try{
			File file=new File(defaultPlateDataXmlPath);
			// a cached copy skips the download
			if(file.exists()){				
				// Throwing jumps to the RuntimeException catch, which only logs, so the download
				// is skipped and the cached file is parsed below.
				throw new RuntimeException();
			}			
			List<String> arg = new ArrayList<String>();
			arg.add(paperId);
			// Only the paper id goes into the argument list; the volume id is used only in the
			// cache path.
			String urlT=Helpers.combinaStr(AppNet.getLinkedNet()+"/wendao/nav/loadSecondHomeAction.action?productId=#&isNew=1",arg );
			is=connectionHandler.sendRequest(urlT);
			// The response is written to a temporary file and moved to the cache path only once
			// the write has finished.
			String tmpPath = defaultPlateDataXmlPath+".tmp";
			if (Helpers.writeFile(is,tmpPath)) {
				new File(tmpPath).renameTo(file);
			}
			if(is!=null){
				is.close();
			}
		}catch (ConnectionException e) {
			e.printStackTrace();
		}catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, Object> result = null;
		try{
			InputStream inputStream = new FileInputStream(new File(defaultPlateDataXmlPath));
			result = ParseFactory.getInstance().parseDefaultPlateIS(inputStream);
			if(inputStream != null){
				inputStream.close();
			}
			return result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after one of the three catches ran; a successful parse has already
		// returned.
		result = new HashMap<String, Object>();
		return result;
	}

}
