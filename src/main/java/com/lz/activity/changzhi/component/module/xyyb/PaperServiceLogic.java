/*
 * Requests one product by product code from the server through the shared instance, and parses the
 * reply with LoadPaperActionProtocol.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.util.Helpers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* @Description: 为订阅中心按产品代码请求报纸数据
 */
public class PaperServiceLogic extends AbstractServiceLogic{
	private static PaperServiceLogic instance = new PaperServiceLogic();
    private PaperServiceLogic(){}
    public static PaperServiceLogic getInstance(){return instance;}
      
    @Override
    public Object logic(Context context, List<?> param){
    	Map<String, Object> dataMap = null;    	
    	try {
    		List<String> params = new ArrayList<String>();
    		// Only the first element is used, as the code for the # slot; an empty or null list
    		// throws and is caught below.
    		params.add(param.get(0).toString());
    		InputStream is = handler.sendRequest(Helpers.combinaStr(AppNet.getLinkedNet() + 
    				"/wendao/custombuilt/queryProductByProductCodeAction.action?" +
    					"productCode=#", params));
    		if (is != null) {
	            //获得dataMap
	            dataMap = LoadPaperActionProtocol.getInstance().parse(is);
	            is.close();
    		}
		} catch (Exception e) {
			// Failures return an empty map, while a null stream returns null, so callers must
			// check for both.
			dataMap = new HashMap<String, Object>();
			e.printStackTrace();
		}
    	return dataMap;
    }
}
