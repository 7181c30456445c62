/*
 * Reports storage state and prepares the app's file system through SystemService. Every call is
 * guarded so that a missing service yields a fallback value instead of a call.
 */
package com.lz.activity.changzhi.component.module.os;

import com.lz.activity.changzhi.component.module.AbstractModule;
import com.lz.activity.changzhi.component.module.ModuleManager;
import com.lz.activity.changzhi.core.service.ServiceManager;
import com.lz.activity.changzhi.core.service.os.SystemService;
import com.lz.activity.changzhi.core.util.Logger;

public class SystemModule extends AbstractModule {

	private ServiceManager serviceManager;
	private SystemService systemService;
	
	public SystemModule(ModuleManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return "SystemModule";
	}

	@Override
	public String getDescription() {
		return "The System Module.";
	}

	@Override
	public void initialize() {
		// The manager's service manager is kept as a field. If it is null, systemService stays
		// null and the methods below return their fallbacks.
		serviceManager = manager.getServiceManager();
		
		if (serviceManager != null)
			systemService = (SystemService) serviceManager.getService(SystemService.class);
	}
	
	public boolean canUseSDCard() {
		return systemService != null ? systemService.isSDCardMounted() : false;
	}
	
	public long freeSize() {
		// -1 is returned when no service was found.
		return systemService != null ? systemService.freeSize() : -1;
	}
	
	public boolean createFS() {
		boolean exceute = false;
		if (systemService != null) {
			try {
				// Any exception from the service is printed, logged and turned into false, so
				// callers see only success or failure.
				exceute = systemService.createFS();
			}
			catch (Exception e) {
				e.printStackTrace();
				Logger.error("创建应用程序文件系统时产生错误.");
				exceute = false;
			}
		}
		
		return exceute;
	}
}
