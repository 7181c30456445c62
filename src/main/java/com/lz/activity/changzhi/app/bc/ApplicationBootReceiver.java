/*
 * Handles the application start broadcast. It marks the network as available, schedules the daily
 * alarms, starts the background service, and then runs an update check and a device data report on
 * two separate threads. A static flag lets only the first broadcast in a process do this work.
 */
package com.lz.activity.changzhi.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.lz.activity.changzhi.app.entry.factory.FunctionFactory;
import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.changzhi.app.service.logic.SendActionDataLogic;
import com.lz.activity.changzhi.component.connection.NetFactory;
import com.lz.activity.changzhi.component.connection.NetStatus;

/**
 * 
 *         应用使用内部通信广播接收者
 * 
 */
public class ApplicationBootReceiver extends BroadcastReceiver
{
    public static final String APPLICATION_BOOT = "application_boot";

    /**
     * Set on the first broadcast of any action and never reset, so every later broadcast in the
     * same process returns at once.
     */
    private static boolean loading = false;

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        if (loading == true)
        {
            return;
        }
        loading = true;

        String action = intent.getAction();

        if (action.equals(APPLICATION_BOOT))
        {
            Log.i("ApplicationBootReceiver", "Application has booted");
            // 初始化网络状态
            NetFactory.getInstance().setNetStatus(context, NetStatus.avaliable);

            // 设置AlarmManager
            AlarmReceiver alarm = new AlarmReceiver();
            alarm.setAlarm(context);

            // Service启动
            Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
            context.startService(service);

            // 应用更新检查
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        // Delays the update check by ten seconds; an interrupt only cuts the wait
                        // short.
                        Thread.sleep(10 * 1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // Gives this worker thread its own Looper so that code called from
                    // detectAppUpdate can create Handlers on it. The Looper.loop call that follows
                    // blocks, so the thread stays alive afterwards.
                    Looper.prepare();
                    FunctionFactory.getInstance().detectAppUpdate(context);

                    // 进入消息循环
                    Looper.loop();
                }
            }.start();

            // The hardware and variable reports run one after the other on their own thread,
            // independent of the delayed update check.
            new Thread()
            {
                public void run()
                {
                    // 上报硬件信息
                    SendActionDataLogic.getInstace().sendHardwareInfo(context);

                    // 发送系统变量
                    SendActionDataLogic.getInstace().sendVariableInfo(context);
                }
            }.start();

        }
    }

}
