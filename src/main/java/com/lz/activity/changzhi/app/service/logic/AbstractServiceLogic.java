/*
 * Base for service logic singletons: each subclass instance gets a cacheManager looked up from the
 * shared InstanceFactory registry when it is constructed, and must implement logic.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.List;

public abstract class AbstractServiceLogic implements IServiceLogic {

	protected CacheManager cacheManager=(CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	
	@Override
	public abstract Object logic(Context context, List<?> params);

}
