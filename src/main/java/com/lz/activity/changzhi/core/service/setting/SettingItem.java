/*
 * Holds the built-in setting defaults in a static map that is filled once when the class loads,
 * keyed by the SettingItemKey names.
 */
package com.lz.activity.changzhi.core.service.setting;

import java.util.HashMap;

/**
 * 默认设置
 */
public class SettingItem {
    private static HashMap<String, String> items = new HashMap<String, String>();

    static {
        items.put(SettingItemKey.enumToString(SettingItemKey.cache), "1");// 是否自动下载离线
        items.put(SettingItemKey.enumToString(SettingItemKey.cache_time), "7");// 默认保存时间
        items.put(SettingItemKey.enumToString(SettingItemKey.recv_push), "1");// 是否接受推送
        items.put(SettingItemKey.enumToString(SettingItemKey.show_pic), "1");// 在wifi下显示图片
        items.put(SettingItemKey.enumToString(SettingItemKey.theme), "def");// 用户主题设置
        items.put(SettingItemKey.enumToString(SettingItemKey.font), "middle");// 字体
    }

    private SettingItem() {

    }

    public static HashMap<String, String> defaultItems() {
        // The shared map itself is returned, not a copy, so a change one caller makes is seen by
        // every later caller.
        return items;
    }
}
