/*
 * Base for modules that keeps the owning ModuleManager for subclasses to use. Subclasses supply
 * initialize, name and description.
 */
package com.lz.activity.changzhi.component.module;

/**
 * 抽象模块类
 * 
 */
public abstract class AbstractModule implements Module {

	// 模块管理器
	protected ModuleManager manager = null;

	public AbstractModule(ModuleManager manager) {
		this.manager = manager;
	}

	@Override
	public abstract void initialize();

	@Override
	public abstract String getName();

	@Override
	public abstract String getDescription();

}
