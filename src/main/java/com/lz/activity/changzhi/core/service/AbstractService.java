/*
 * Base for services: keeps the manager passed at construction and a DBHelper fetched from
 * InstanceFactory, leaving name, description and initialize to subclasses.
 */
package com.lz.activity.changzhi.core.service;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.InstanceFactory;

/**
 * 服务的抽象类,所有服务Service均应该继承此类,实现Service接口中的相关方法
 */
public abstract class AbstractService implements Service{
	
	/**服务管理器**/
	protected ServiceManager manager;
	/**
	 * Field initializers run at construction, so each service instance fetches its helper when it
	 * is created.
	 */
	protected DBHelper dbHelper=(DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	//服务构造函数
	public AbstractService(ServiceManager manager){
		this.manager = manager;
	}

	@Override
	public abstract String getName();

	@Override
	public abstract String getDescription();

	@Override
	public abstract void initialize();
	
}
