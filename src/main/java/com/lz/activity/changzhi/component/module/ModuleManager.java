package com.lz.activity.changzhi.component.module;

import com.lz.activity.changzhi.core.service.ServiceManager;

import java.util.List;

/**
 * 模块管理器
 * 
 */
public interface ModuleManager {

	/**
	 * 添加模块
	 * 
	 * @param module
	 * @throws ModuleManagerException
	 */
	public void addModule(Module module) throws ModuleManagerException;

	/**
	 * 移除模块
	 * 
	 * @param module
	 * @throws ModuleManagerException
	 */
	public void removeModule(Module module) throws ModuleManagerException;

	/**
	 * 获取模块列表
	 * 
	 * @return
	 */
	public List<Module> getModules();

	/**
	 * 获取某个模块
	 * 
	 * @param clazz
	 * @return
	 */
	public Module getModule(Class clazz);

	/**
	 * 获取servicemanager
	 * 
	 * @return
	 */
	public ServiceManager getServiceManager();
}
