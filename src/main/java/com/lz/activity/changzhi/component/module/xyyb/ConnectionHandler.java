/*
 * Network operations contract: send a request and get a response stream, send one that returns
 * nothing, or post a file or form parameters for an int result. Each operation can throw
 * ConnectionException.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import com.lz.activity.changzhi.component.connection.ConnectionException;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public interface ConnectionHandler {

	InputStream sendRequest(String httpRequest) throws ConnectionException;

	void sendPureRequest(String httpRequest) throws ConnectionException;

	int postFile(String url, String uniquekey, File file) throws ConnectionException;

	int postParams(String url, Map<String, String> params) throws ConnectionException;
}
