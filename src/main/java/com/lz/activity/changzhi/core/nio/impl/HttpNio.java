/*
 * Implements the NIO stream lookup for a URL; getInputStream here returns null for any URL and
 * never throws.
 */
package com.lz.activity.changzhi.core.nio.impl;

import com.lz.activity.changzhi.core.nio.NIO;
import com.lz.activity.changzhi.core.nio.NioException;

import java.io.InputStream;
import java.net.URL;

public class HttpNio implements NIO{

	@Override
	public InputStream getInputStream(URL url) throws NioException {
		return null;
	}
}
