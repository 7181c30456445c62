/*
 * Base for logic classes that perform one operation through logic(context, params). Each instance
 * shares a ConnectionHandler obtained at construction by casting the registered ConnectionModule.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import android.content.Context;

import com.lz.activity.changzhi.app.entry.LauncherApplication;

import java.util.List;

public abstract class AbstractServiceLogic {

	public ConnectionHandler handler;
	
	public AbstractServiceLogic() {
		handler = (ConnectionHandler) LauncherApplication.zchat.getModuleManager().getModule(ConnectionModule.class);
	}
	
	public abstract Object logic(Context atx, List<?> params);

}
