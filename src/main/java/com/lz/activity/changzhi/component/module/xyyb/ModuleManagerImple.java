/*
 * Eager singleton that registers ConnectionModule and NewsPaperModule on construction and keeps
 * modules in one list. getModule returns the first module whose runtime class name equals the
 * given class's name, or null.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import com.lz.activity.changzhi.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ModuleManagerImple implements ModuleManager {

	private static ModuleManagerImple mModuleManagerImple = new ModuleManagerImple();

	private List<Module> modules = new ArrayList<Module>();

	private ModuleManagerImple() {
		try {
			// A failure while registering is only logged, so getInstance still returns the
			// instance with whatever modules were added.
			initialize();
		} catch (ZChatModuleManagerException e) {
			Logger.error("实例化模块产生错误。");
		}
	}

	public static ModuleManagerImple getInstance() {
		return mModuleManagerImple;
	}

	private void initialize() throws ZChatModuleManagerException {
		addModule(new ConnectionModule());
		addModule(new NewsPaperModule());
	}

	@Override
	public void addModule(Module object) throws ZChatModuleManagerException {
		try {
			modules.add(object);
		} catch (Exception e) {
			if (DEBUG)
				Logger.error(TAG + "-添加模块" + object.toString() + "产生错误。");
			removeModule(object);
			throw new ZChatModuleManagerException();
		}
	}

	@Override
	public void removeModule(Module object) throws ZChatModuleManagerException {
		try {
			modules.remove(object);
		} catch (Exception e) {
			if (DEBUG)
				Logger.error(TAG + "-移除模块" + object.toString() + "产生错误。");
			throw new ZChatModuleManagerException();
		}
	}

	@Override
	public List<Module> getModules() {
		// The live list is returned, so changes made by callers alter the registry itself.
		return modules;
	}

	@Override
	public Module getModule(@SuppressWarnings("rawtypes") Class clazz) {
		for (Module module : modules) {
			// This is an exact name match, so asking with a superclass finds nothing; for example,
			// getModule(Module.class) returns null.
			if (module.getClass().getName().equals(clazz.getName())) {
				return module;
			}
		}

		return null;
	}
}
