/*
 * Sends the app's HTTP requests through java.net.HttpURLConnection from one eager singleton
 * reached by getInstance. Every method gets its connection from open, which applies the same
 * connect and read timeouts. Apart from the constant boundary, no state is shared between calls.
 * GET hands the still-open body stream to the caller. The two POST forms write a form-encoded or
 * multipart body and return only the status code. Each IOException is rethrown as
 * ConnectionException carrying the original exception's text.
 */
package com.lz.activity.changzhi.component.connection.impl;

import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.core.util.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 连接处理器: HTTP GET/POST over java.net.HttpURLConnection. The server addresses of the code may
 * carry a leading space, so every URL is trimmed first.
 */
public class ConnectionHandlerImpl implements ConnectionHandler {

	/**
	 * Timeouts are in milliseconds, as HttpURLConnection expects: 10 000 to connect and 30 000 for
	 * each read.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	/**
	 * The boundary is fixed once, when the class loads, from the clock in hex. postFile uses it
	 * both in the Content-Type header and around the file part, so both places must use this same
	 * string.
	 */
	private static final String BOUNDARY = "----wendao" + Long.toHexString(System.currentTimeMillis());

	/**
	 * Created at class load, so getInstance never returns null and needs no locking.
	 */
	private static ConnectionHandlerImpl instance = new ConnectionHandlerImpl();

	private ConnectionHandlerImpl() {

	}

	public static ConnectionHandler getInstance() {
		return instance;
	}

	/**
	 * Only creates the connection; nothing is sent until a caller asks for the response code or
	 * the output stream.
	 */
	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestProperty("Charset", "utf-8");
		return conn;
	}

	/**
	 * GET; returns the response body. An unreachable server or an error status throws.
	 */
	@Override
	public InputStream sendRequest(String url) throws ConnectionException {
		if (url == null) {
			throw new ConnectionException("url is null");
		}
		Logger.debug("request : " + url);
		try {
			HttpURLConnection conn = open(url);
			// getResponseCode connects and sends the GET. Only 200 counts as success; any other
			// code, such as 404 or 500, disconnects and throws with the code and URL.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new ConnectionException("HTTP " + code + " : " + url);
			}
			// The caller owns the returned stream and must close it; the connection stays open for
			// reading.
			return conn.getInputStream();
		} catch (IOException e) {
			throw new ConnectionException(e.toString());
		}
	}

	/**
	 * Fires a GET for its side effect only. It reads the body in 1 KiB chunks until end of stream
	 * and then closes it, so the response is fully consumed before returning.
	 */
	@Override
	public void sendPureRequest(String url) throws ConnectionException {
		InputStream is = sendRequest(url);
		try {
			byte[] buffer = new byte[1024];
			while (is.read(buffer) != -1) {
			}
			is.close();
		} catch (IOException e) {
			throw new ConnectionException(e.toString());
		}
	}

	/**
	 * POSTs the params form-encoded (UTF-8) and returns the HTTP status code.
	 */
	@Override
	public int postParams(String url, Map<String, String> params) throws ConnectionException {
		// Builds key=value pairs joined by '&', each side URL-encoded as UTF-8. A null value
		// becomes an empty string, so {a=x, b=null} gives a=x&b=. A null or empty map posts an
		// empty body.
		StringBuilder body = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), "utf-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "utf-8"));
				}
			}
			HttpURLConnection conn = open(url);
			// setDoOutput must come before getOutputStream. The request is sent once the body is
			// written and the response code is read.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("utf-8"));
			os.close();
			// Any status is returned, not only 200; the caller decides what counts as success.
			int code = conn.getResponseCode();
			conn.disconnect();
			return code;
		} catch (IOException e) {
			throw new ConnectionException(e.toString());
		}
	}

	/**
	 * POSTs the file as multipart/form-data under the given field name and returns the HTTP status
	 * code.
	 */
	@Override
	public int postFile(String url, String name, File file) throws ConnectionException {
		// Writes a single multipart part: the opening boundary line, a Content-Disposition with
		// the field name and file name, an octet-stream Content-Type, a blank line, and then the
		// raw file bytes.
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream os = new DataOutputStream(conn.getOutputStream());
			os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
			FileInputStream in = new FileInputStream(file);
			// Copies the file in 4 KiB chunks, writing only len bytes each time so the last,
			// partial read adds no stale bytes.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			in.close();
			// The trailing "--" after the boundary marks the end of the multipart body.
			os.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
			os.close();
			// The status is returned as is, the same as in postParams.
			int code = conn.getResponseCode();
			conn.disconnect();
			return code;
		} catch (IOException e) {
			throw new ConnectionException(e.toString());
		}
	}
}
