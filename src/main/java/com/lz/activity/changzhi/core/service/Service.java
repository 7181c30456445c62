package com.lz.activity.changzhi.core.service;

/**
 *定义服务的接口,所有的服务都需要实现Service接口
 */
public interface Service {
	
	/**
	 * 实现服务可识别代码的获取
	 * @return
	 */
	public String getName();
	/**
	 * 实现服务代码的描述获取
	 * @return
	 */
	public String getDescription();
	/**
	 * 服务的初始化方法,供服务管理器调用
	 */
	public void initialize();

}
