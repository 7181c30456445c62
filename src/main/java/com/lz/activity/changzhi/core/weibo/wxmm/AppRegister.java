/*
 * Registers this app with the WeChat SDK under its fixed app id each time the receiver gets a
 * broadcast.
 */
package com.lz.activity.changzhi.core.weibo.wxmm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 用于应用向微信注册
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WXAPIFactory.createWXAPI(context, null).registerApp("WX_APP_ID_PLACEHOLDER");


    }
}
