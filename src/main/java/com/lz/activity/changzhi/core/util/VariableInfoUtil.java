/*
 * Fetches a short text response over HTTP and pulls fields out of it by position, using the
 * indexes of its double quotes. Each getter fetches again through cutStr, which refills the shared
 * index list. When anything fails, the getter returns a fixed fallback string.
 */
package com.lz.activity.changzhi.core.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VariableInfoUtil {
	
	static String afterStr = null;
	static char find = '\"';
	// positions of every double quote found in the last response
	static List<Integer> integer = new ArrayList<Integer>();
	
	/**
	 * Lines are read as GB2312, joined without separators, then trimmed; for {"k":"v"} the list
	 * becomes 1, 3, 5, 7.
	 */
	public final static String cutStr() throws Exception{
		integer.clear();
		String returnStr = null;
		StringBuffer sb = null;
		try {
			InputStream in = getInpuStringByURL();
			sb = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"gb2312"));
			String data = "";
			while((data=br.readLine()) != null)
				sb.append(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(sb != null){
			returnStr = sb.toString().trim();
		}
		
		if(returnStr == null || returnStr.length() <= 0){
			
		}else{
			int count = 0;
			for(int i=0;i<returnStr.length();i++){
				char charAtResult = returnStr.charAt(i);
				if(charAtResult == find){
					count++;
					integer.add(i);
				}else
					continue;
			}
		}
		return returnStr;
	}
	
	public static String getCIP() throws Exception{
		String cip = "";
	    try {
	    	String str = cutStr();
			// Takes the text between the third and fourth quotes, so with quotes at 1, 3, 5, 7
			// this is substring(6, 7). A null stream leaves the list empty, so get(2) throws and
			// the fallback is used.
			cip =  str.substring(integer.get(2)+1, integer.get(3));
		} catch (Exception e) {
			cip = "203.0.113.82";
			e.printStackTrace();
		}
	    return cip;
	}
	
	public static String getCID(){
		String cid = "";
	    try {
	    	String str = cutStr();
			// Same scheme, using the seventh and eighth quotes.
			cid =  str.substring(integer.get(6)+1, integer.get(7));
		} catch (Exception e) {
			cid = "320100";
			e.printStackTrace();
		}
	    return cid;
	}
	
	public static String getCNAME() throws Exception{
		String cname = "";
	    try {
	    	String str = cutStr();
			cname =  str.substring(integer.get(10)+1, integer.get(11));
		} catch (Exception e) {
			cname = "江苏省南京市";
			e.printStackTrace();
		}
	    return cname;
	}
	
	public static InputStream getInpuStringByURL() throws Exception{
		  String urlPath = "http://pv.sohu.com/cityjson";//HTTP请求路径 
		  URL url = new URL(urlPath);  
		  HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
		  conn.setRequestProperty("Content-Type", "text/html;charset=gb2312");
		  conn.setRequestProperty("Connection", "Keep-Alive");  
		  conn.setRequestProperty("Charset", "gb2312");
		  // Any status other than 200 returns null.
		  if(conn.getResponseCode()==200){  
		      return conn.getInputStream();  
		  }    
		  return null;    
	}
}
