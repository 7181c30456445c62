package com.lz.activity.changzhi.component.connection;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * 连接处理器接口
 * 
 */
public interface ConnectionHandler {

	/**
	 * 根据URL发送请求,并返回输入流
	 * 
	 * @param url
	 * @return
	 */
	public InputStream sendRequest(String url) throws ConnectionException;

	/**
	 * Sends a request without returning the response stream.
	 */
	public void sendPureRequest(String url) throws ConnectionException;

	/**
	 * 提交数据信息到服务器
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public int postParams(String url, Map<String, String> params) throws ConnectionException;

	/**
	 * @Title: postFile
	 * @Description: post file to server
	 * @param url
	 *            URL address
	 * @param name
	 *            the field name
	 * @param file
	 *            file needed to be send
	 * @return
	 * @throws ConnectionException
	 */
	public int postFile(String url, String name, File file) throws ConnectionException;
}
