/*
 * Lets other code obtain an activity's Handler to post callback messages.
 */
package com.lz.activity.changzhi.core.weibo.sina.ui;

import android.os.Handler;

public interface WeiboBaseActivity {
    /**
     * 返回处理回调消息的Handler
     */
    Handler dealHandler();
}
