/*
 * Gives HttpApi implementations a shared way to build and run requests over an Apache
 * DefaultHttpClient passed in at construction. createHttpGet puts the name/value pairs in the
 * query string, and createHttpPost puts them in a UTF-8 form body. Both add the client version
 * string as User-Agent. doHttpRequest runs a prepared request and returns the body stream, while
 * doHttpPost builds, runs and reads a POST into a String in one call. Any status other than 200
 * drains the entity and throws ZChatException.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * HttpApi over an Apache DefaultHttpClient: builds GET/POST requests from name/value pairs and
 * sends them with the client's User-Agent.
 */
public abstract class AbstractHttpApi implements HttpApi {

	/**
	 * Timeout in seconds, used for both the connect and the socket read timeout after conversion
	 * to milliseconds.
	 */
	private static final int TIMEOUT = 60;

	private final DefaultHttpClient mHttpClient;
	private final String mClientVersion;

	public AbstractHttpApi(DefaultHttpClient httpClient, String clientVersion) {
		mHttpClient = httpClient;
		// A null version becomes empty, so the User-Agent header always gets a non-null value.
		mClientVersion = clientVersion == null ? "" : clientVersion;
	}

	/**
	 * A thread-safe client for http and https with 60 s timeouts.
	 */
	public static final DefaultHttpClient createHttpClient() {
		// Registers plain sockets for http on port 80 and the default SSL factory for https on
		// 443; URLs with any other scheme have no socket factory.
		SchemeRegistry supportedSchemes = new SchemeRegistry();
		supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		HttpParams params = new BasicHttpParams();
		// Turning stale checking off skips a check before each reuse of a pooled connection.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpProtocolParams.setContentCharset(params, "utf-8");

		// ThreadSafeClientConnManager lets several threads share the returned client and its
		// connection pool.
		ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, supportedSchemes);
		return new DefaultHttpClient(ccm, params);
	}

	@Override
	public HttpGet createHttpGet(String url, NameValuePair... params) {
		// Encodes the pairs as UTF-8 and appends them after '?', or after '&' when the URL already
		// has a query. With no pairs the URL is left as is. Example: url a/b?x=1 with (y, 2) gives
		// a/b?x=1&y=2.
		String query = URLEncodedUtils.format(Arrays.asList(params), "utf-8");
		HttpGet httpGet = new HttpGet(url.trim() + (query.length() == 0 ? "" : (url.contains("?") ? "&" : "?") + query));
		httpGet.addHeader("User-Agent", mClientVersion);
		return httpGet;
	}

	@Override
	public HttpPost createHttpPost(String url, NameValuePair... params) {
		HttpPost httpPost = new HttpPost(url.trim());
		httpPost.addHeader("User-Agent", mClientVersion);
		try {
			// The form entity encodes the pairs as application/x-www-form-urlencoded in UTF-8. The
			// checked encoding error becomes an unchecked IllegalArgumentException.
			httpPost.setEntity(new UrlEncodedFormEntity(Arrays.asList(params), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Unable to encode http parameters.");
		}
		return httpPost;
	}

	/**
	 * Executes the request and returns the body of a 200 response; other statuses throw.
	 */
	@Override
	public InputStream doHttpRequest(HttpRequestBase httpRequest) throws ZChatException, IOException {
		HttpResponse response = mHttpClient.execute(httpRequest);
		int statusCode = response.getStatusLine().getStatusCode();
		// Consuming the entity before throwing releases the pooled connection back to the manager;
		// otherwise that connection stays leased.
		if (statusCode != HttpStatus.SC_OK) {
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			throw new ZChatException("HTTP " + statusCode + " : " + httpRequest.getURI());
		}
		// On 200 the caller owns the content stream and must read or close it to free the
		// connection.
		return response.getEntity().getContent();
	}

	@Override
	public String doHttpPost(String url, NameValuePair... params) throws ZChatException, IOException {
		HttpPost httpPost = createHttpPost(url, params);
		HttpResponse response = mHttpClient.execute(httpPost);
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			throw new ZChatException("HTTP " + statusCode + " : " + url);
		}
		// EntityUtils reads the whole body as UTF-8 and closes the content stream, which also
		// frees the connection.
		return EntityUtils.toString(response.getEntity(), "utf-8");
	}
}
