package com.lz.activity.changzhi.core.nio;

import java.io.InputStream;
import java.net.URL;

/**
 * Http协议或者TCP协议的访问
 */
public interface NIO {

	/**
	 * 获取指定URL的输入流
	 * @param url
	 * @return: InputStream
	 */
	public InputStream getInputStream(URL url) throws NioException;

}
