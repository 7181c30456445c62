/*
 * HTTP client contract built on Apache HttpClient types. It builds GET and POST requests from a
 * URL plus name-value pairs, executes a request into a stream, and posts directly for a String
 * result, signalling failures with ZChatException or IOException.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpApi {

	public abstract HttpPost createHttpPost(String url, NameValuePair... params) ;

	public abstract HttpGet createHttpGet(String url, NameValuePair... params);

	public abstract InputStream doHttpRequest(HttpRequestBase httpRequest) throws ZChatException, IOException;

	public abstract String doHttpPost(String url, NameValuePair... params) throws ZChatException, IOException;  
}
