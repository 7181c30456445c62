/*
 * Sends form-encoded POST requests with Apache HttpClient and turns a stream into text. Each POST
 * is tried at most twice, with a 200 ms pause before the second try, and errors are printed rather
 * than thrown. sendPaymentInfo also reports the outcome to a Handler.
 */
package com.lz.activity.changzhi.core.util;

import android.os.Handler;

import com.lz.activity.changzhi.component.connection.AppNet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PostUtil {

	/**
	 * 保存支付信息
	 */
	public static void savePaymentInfo(String userId,String payTime,String appType,String payType,String deviceId){
		// The path is appended to the base address that AppNet returns.
		String requestUrl = AppNet.getLinkedNet() + "/wendao/pay/paymentAction.action";
        			
    	NameValuePair paramNameValuePairs0 = new BasicNameValuePair("deviceId", deviceId);
    	NameValuePair paramNameValuePairs1 = new BasicNameValuePair("userId", userId);
    	NameValuePair paramNameValuePairs2 = new BasicNameValuePair("appType", appType);
    	NameValuePair paramNameValuePairs3 = new BasicNameValuePair("payType", payType);
    	NameValuePair paramNameValuePairs4 = new BasicNameValuePair("payTime", payTime);
    	
    	List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
    	paramsList.add(paramNameValuePairs0);
    	paramsList.add(paramNameValuePairs1);
    	paramsList.add(paramNameValuePairs2);
    	paramsList.add(paramNameValuePairs3);
    	paramsList.add(paramNameValuePairs4);
    	
        HttpEntity requestHttpEntity = null;
        try {
			// If encoding fails, the entity stays null and the request goes out with no body.
			requestHttpEntity = new UrlEncodedFormEntity(paramsList, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			
			e1.printStackTrace();
		}
        
        HttpPost httpPost = new HttpPost(requestUrl);
        if(requestHttpEntity!=null){
            httpPost.setEntity(requestHttpEntity);
        }
        HttpClient httpClient = new DefaultHttpClient();
        
        int postCount = 0;
        HttpResponse oneResponse = null;
        
        // The loop repeats only while the status is not 200 and fewer than two requests have been
        // sent. An exception on the first request ends the loop with no retry, and the response
        // body is never read.
        try{
            do{
    			if(postCount>0){
    				Thread.currentThread().sleep(200);
    			}
                oneResponse = httpClient.execute(httpPost);
                postCount++;
            }while(oneResponse.getStatusLine().getStatusCode() != 200 && postCount<2);
        }catch(Exception e){
            e.printStackTrace();
        }
	}
	
	
	
	/**
	 * 发送支付信息进行保存
	 */
	public static synchronized void sendPaymentInfo(Map map,String requestUrl,Handler callback){
		
		// Each map entry becomes one form field, with keys and values taken as strings. The method
		// is synchronized on the class, so only one call runs at a time.
		Set<Map.Entry<String, String>> es = map.entrySet();
		Iterator<Map.Entry<String, String>> eit = es.iterator();
		
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		while (eit.hasNext()) {    
			Map.Entry<String, String> entry=eit.next();    
            NameValuePair paramNameValuePairs = new BasicNameValuePair(entry.getKey(), entry.getValue());
            paramsList.add(paramNameValuePairs);
		}
		HttpEntity requestHttpEntity = null;
        try {
			requestHttpEntity = new UrlEncodedFormEntity(paramsList, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			
			e1.printStackTrace();
		}
        HttpClient httpClient = new DefaultHttpClient();
        
        HttpPost httpPost = new HttpPost(requestUrl);
        if(requestHttpEntity!=null){
            httpPost.setEntity(requestHttpEntity);
        }
        int postCount = 0;
        HttpResponse oneResponse = null;
        // Stays 0 if the first request throws, so that case is reported as a failure.
        int status_code = 0;
        try{
            do{
    			if(postCount>0){
    				Thread.currentThread().sleep(200);
    			}
                oneResponse = httpClient.execute(httpPost); 
                status_code = oneResponse.getStatusLine().getStatusCode();
                postCount++;
            }while(status_code != 200 && postCount<2);
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // The Handler gets message code 200 after a 200 response and 100 for any other outcome,
        // including an exception.
        if(callback!=null&&status_code==HttpStatus.SC_OK){
        	callback.sendEmptyMessage(200);
        }else if(callback!=null){
        	callback.sendEmptyMessage(100);
        }
		
	}
	
	
	
	/**
	 * Reads the stream line by line with the default charset and ends every line with "\n", so
	 * "a\r\nb" becomes "a\nb\n". A read error returns the text read so far.
	 */
	public static String getString(InputStream is) {// 将InputStream转换成String
    
		StringBuffer sb = new StringBuffer();
    
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
    
		String readLine = null;
    
		try {
    
			while ((readLine = br.readLine()) != null) {// 循环读取
    
				sb.append(readLine + "\n");
    
			}
    
		} catch (IOException e) {
    
			e.printStackTrace();
    
		}
    
		return sb.toString();
    
	}
}
