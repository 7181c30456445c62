/*
 * Eagerly created singleton; the first defaultSettings call caches a reference to SettingItem's
 * shared default map, and later calls return that same map.
 */
package com.lz.activity.changzhi.core.service.setting;

import java.util.HashMap;

public class DefaultSettings {

    private DefaultSettings() {

    }

    private static DefaultSettings instance = new DefaultSettings();

    private HashMap<String, String> settings;

    public static DefaultSettings getInstance() {
        return instance;
    }

    public HashMap<String, String> defaultSettings() {
        if (this.settings == null) {
            this.settings = SettingItem.defaultItems();
        }

        return this.settings;
    }
}
