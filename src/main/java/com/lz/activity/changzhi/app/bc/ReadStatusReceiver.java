/*
 * When a read_status_changed broadcast arrives, keeps a copy of the current reading status from
 * ReadFactory in the cache pool under the key read_status. It skips the write when the cached
 * value already matches.
 */
package com.lz.activity.changzhi.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lz.activity.changzhi.component.connection.ReadFactory;
import com.lz.activity.changzhi.component.connection.ReadStatus;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;

public class ReadStatusReceiver extends BroadcastReceiver
{
    public static final String READ_STATUS_CHANGED = "read_status_changed";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if (action.equals(READ_STATUS_CHANGED))
        {
            if (action.equals(READ_STATUS_CHANGED))
            {
                // 此处做缓存状态对比，如果相同，则不保存
                CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
                if (cacheManager != null)
                {
                    Object statusCache = cacheManager.getCachePool().get("read_status");
                    if(statusCache != null)
                    {
                        Log.i("ReadStatus", "Read status cache is : " + statusCache.toString());
                        ReadStatus status = ReadStatus.stringToEnum(statusCache.toString());
                        
                        if(status == ReadFactory.getInstance().getStatus())
                        {
                            return;
                        }
                    }
                    // Reached when nothing is cached yet or the cached status differs. With no
                    // cache manager nothing is stored, but the log line below still runs.
                    cacheManager.getCachePool().put("read_status", ReadFactory.getInstance().getStatus());
                }
                
                Log.i("ReadStatusReceiver", "接收到改变阅读状态广播，将改为：" + ReadFactory.getInstance().getStatus());
            }
        }
    }

}
