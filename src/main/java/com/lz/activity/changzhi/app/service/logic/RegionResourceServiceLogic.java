/*
 * Passes the URL in params[0] and the CACHE directory to Helpers.unZipRegionFile. The result is
 * the boxed int 1 when the directory path it returns ends with the file name taken from that URL.
 * It is 0 otherwise, or when anything throws.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;

import java.util.List;

/**
 * to download the region resource
 *
 */
public class RegionResourceServiceLogic extends AbstractServiceLogic {

	private static RegionResourceServiceLogic instance = new RegionResourceServiceLogic();
	
	private RegionResourceServiceLogic() {}
	
	public static RegionResourceServiceLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		String urlSrc = params.get(0).toString();
		
		int downloadSuccessFlag = 0;
		
		String cacheDirPath = FileDirProvider.CACHE;
		try {
			Logger.debug("download region files url is : "+urlSrc);
			String regionDirPath = Helpers.unZipRegionFile(urlSrc, cacheDirPath);
			if(regionDirPath.endsWith(Helpers.getFileNameFromUrl(urlSrc))){
				downloadSuccessFlag = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadSuccessFlag;
	}

}
