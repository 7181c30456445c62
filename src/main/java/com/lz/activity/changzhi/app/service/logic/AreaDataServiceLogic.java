/*
 * Downloads the category list from the server, stores each parsed category through
 * CategoryHandler, then builds a selection list from whatever CategoryHandler holds. logic sends
 * the request, hands the response stream to CategoryparseIn, and only afterwards calls queryAll,
 * so the result reflects this download together with categories stored earlier. A failed request
 * is only logged and still yields the stored categories. Each entry is an "id"/"name" map,
 * preceded by a fixed entry with id 0.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;
import android.util.Xml;

import com.lz.activity.changzhi.app.entry.handler.CategoryHandler;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.db.bean.Category;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AreaDataServiceLogic extends AbstractServiceLogic 
{
	private static AreaDataServiceLogic instance=new AreaDataServiceLogic();

	private AreaDataServiceLogic() 
	{
		super();
	}

	public static AreaDataServiceLogic getInstance() 
	{
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) 
	{
		// The connection manager is taken from the InstanceFactory registry; when none is
		// registered, the DefaultConnectionManager singleton is added so later lookups find it.
		ConnectionManager connectionManager=(ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(connectionManager==null)
		{
			connectionManager=DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler=connectionManager.getConnectionHandler();
		InputStream is=null;
		try {
			// params is cast unchecked to List<String> and combined with the query path by
			// Helpers.combinaStr; the result is appended to AppNet.getLinkedNet().
			String urlT=AppNet.getLinkedNet()+Helpers.combinaStr("/wendao/nav/queryCategoryAction.action", (List<String>) params);
			is=connectionHandler.sendRequest(urlT);
			CategoryparseIn(is);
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
	
		// Caught exceptions are only logged, so this list is built even after a failed request. A
		// null from queryAll returns the list empty; otherwise the id-0 entry comes first, so
		// three stored categories give four maps.
		List<Map<String,String>> areasMapList = new ArrayList<Map<String,String>>();
		List<Category> keys = CategoryHandler.getInstance().queryAll();
		if(keys != null){
			// ids are stored as numbers, not strings
			Map areaMap = new HashMap<String,String>();
			areaMap.put("id", 0);
			areaMap.put("name", "全    部");
			areasMapList.add(areaMap);
			for(Category key : keys){
				Map valueMap = new HashMap<String,String>();
				valueMap.put("id", key.getId());
				valueMap.put("name", key.getName());
				
				areasMapList.add(valueMap);
			}
		}
		return areasMapList;
	}


	 
	 /**
	  * Pull-parses category XML and stores each completed category with CategoryHandler.add; a
	  * null stream does nothing. id and name tags must sit inside a category element, because they
	  * write to the Category created at its start tag. A list element must open before the first
	  * category closes, since the end-tag branch appends to the list made there. A non-numeric id
	  * throws NumberFormatException, which logic catches as a RuntimeException.
	  */
	 public void CategoryparseIn(InputStream in) throws XmlPullParserException,IOException
	 {
		 if(in!=null){
		            List<Category>categorys=null;
		            Category category=null;
		            XmlPullParser AdParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例    
		            AdParser.setInput(in, "utf-8");               //设置输入流 并指明编码方式  
		            
		            int eventType=AdParser.getEventType();
		            while(eventType!=XmlPullParser.END_DOCUMENT)
		            {
		            	switch (eventType) 
		            	{
				            case XmlPullParser.START_DOCUMENT:
				          
								 break;
								  
				            case XmlPullParser.START_TAG:
						            	
						            	String name=AdParser.getName();
						            	if(name.equals("list"))
						            	{
						            		categorys=new ArrayList<Category>();
						            	}
						            	else if(name.equals("category"))
						            	{
						            		category=new Category();
						            		
						            	}	
						            	else if(name.equals("id"))
						            	{
						            		// nextText leaves the parser on the id end tag, so the
						            		// next() call below moves past it and the END_TAG
						            		// branch never sees id or name.
						            		category.setId(Integer.valueOf(AdParser.nextText()));
						            	}
						            	else if(name.equals("name"))
						            	{
						            		category.setName(AdParser.nextText());
						            	}
						            	break;
				                
				            case XmlPullParser.END_TAG:
							            	if(AdParser.getName().equals("category"))
							            	{
							            		CategoryHandler.getInstance().add(category);
							            		categorys.add(category);
							            	}	
							            	if(AdParser.getName().equals("list"))
							            	{
							            		
							            		
													      
							            	}	
							            		
				                break;
				                                  
		                    
		                    }
				            eventType=AdParser.next();
		             }
		              
         }
	 }
}
