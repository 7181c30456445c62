package com.lz.activity.changzhi.component.module;

/**
 * 一个模块可表达一个独立的面向用户或系统的功能、服务、agent等。 如多种登录形式可视为一个登录模块，在这个模块中提供多种登录形式
 * 模块、服务、代理、行为等在系统启动、操作的过程中逐渐形成、加入、退出、终止。
 * 通过对模块的管理，在整个调用过程中通过模块的协作提供一个完整的用户使用的功能。
 * 
 */
public interface Module {

	/**
	 * 初始化模块
	 */
	public void initialize();

	/**
	 * 获取模块名称
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * 获取模块描述
	 * 
	 * @return
	 */
	public String getDescription();

}
