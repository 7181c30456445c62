/*
 * Checked exception declared by ModuleManager when adding or removing a module fails.
 */
package com.lz.activity.changzhi.component.module;

/**
 * 模块管理异常类
 * 
 */
public class ModuleManagerException extends Exception {

	public ModuleManagerException() {
		super();
	}

	public ModuleManagerException(String detailMessage) {
		super(detailMessage);
	}

}
