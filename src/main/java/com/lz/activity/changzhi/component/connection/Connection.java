package com.lz.activity.changzhi.component.connection;

/**
 * 连接接口
 * 
 */

public interface Connection {

	/**
	 * 初始化连接相关资源
	 */
	public void initialize();

	/**
	 * 获取连接名称
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * 获取连接描述
	 * 
	 * @return
	 */
	public String getDescription();

}
