/*
 * Checked exception raised when a service manager fails to add or remove a service.
 */
package com.lz.activity.changzhi.core.service;

/**
 * 服务管理异常类
 */
public class ServiceManagerException extends Exception {

	public ServiceManagerException(){
		super();
	}
	
	public ServiceManagerException(String message){
		super(message);
	}
}
