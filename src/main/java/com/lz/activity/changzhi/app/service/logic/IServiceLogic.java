/*
 * Contract every service logic implements: arguments in, untyped result out.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import java.util.List;

public interface IServiceLogic {
	public Object logic(Context context, List<?> url);
}
