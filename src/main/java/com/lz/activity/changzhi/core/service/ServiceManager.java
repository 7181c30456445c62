package com.lz.activity.changzhi.core.service;

import java.util.List;

/**
 * 实现服务管理器,进行服务的添加,移除,获取等操作定义
 */
public interface ServiceManager {
	/**
	 * 添加服务
	 * @param service
	 */
	public void addService(Service service) throws ServiceManagerException;
	/**
	 * 移除服务,服务管理器将首先检测该服务是否存在,如果存在则排除
	 * @param service
	 */
	public void removeService(Service service) throws ServiceManagerException;
	/**
	 * 获取服务列表
	 * @return
	 */
	public List<Service> getServices();
	/**
	 * 获取指定的服务
	 * @param clazz
	 * @return
	 */
	public Service getService(Class clazz);

}
