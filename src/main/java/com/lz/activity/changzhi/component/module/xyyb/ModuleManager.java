/*
 * Registry contract for xyyb modules: add, remove, list and look up a module by class. It also
 * carries a log tag and a debug switch shared by implementations.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import java.util.List;

public interface ModuleManager {

	static final String TAG = "ModuleManager";
	static final boolean DEBUG = true;

	public void addModule(Module object) throws ZChatModuleManagerException;

	public void removeModule(Module object) throws ZChatModuleManagerException;

	public List<Module> getModules();

	public Module getModule(@SuppressWarnings("rawtypes") Class clazz);

}
