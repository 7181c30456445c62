/*
 * Holds app-wide references shared with other code: the module manager, the topic item list, the
 * DBHelper and an HTTP API object, along with fixed connection constants. The no-argument
 * constructor leaves the module manager null until init is called, while the API constructor sets
 * both fields at once. createHttpApi builds API objects and falls back to ZCHAT_DOMAIN when no
 * domain is given.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.util.Logger;

import java.util.List;

public class ZChat {

    private static final String TAG = "ZChat";

    public final static boolean DEBUG = true;

    public final static String AUTHORITY = "com.zchat.android.provider.DBContentProvider";

    public final static String ZCHAT_HOST = "192.168.1.56";
    public final static int ZCHAT_PORT = 5222;
    public final static String ZCHAT_DOMAIN = "xxx.com";
    public final static String ZCHAT_SERVER = "http://xxx.xxxx.com";

    private ModuleManager moduleManager;
    private List<TopicItem> topicItems;
    private DBHelper dbHelper;

    private ZChatHttpApi mHttpApi;

    public ZChat() {
    }

    public void init() {
        this.moduleManager = ModuleManagerImple.getInstance();
    }

    /**
     * Sets the API and the module manager together, so init is not needed after this constructor.
     */
    public ZChat(ZChatHttpApi api) {
        mHttpApi = api;
        this.moduleManager = ModuleManagerImple.getInstance();
    }

    public List<TopicItem> getTopicItems() {
        return topicItems;
    }

    public void setTopicItems(List<TopicItem> topicItems) {
        this.topicItems = topicItems;
    }

    /**
     * 创建 HTTP 接口对象
     */
    public final static ZChatHttpApi createHttpApi(String zchatDomain,
	    String appKey, boolean secure) {
        Logger.info(TAG + "-createHttpApi");
        return new ZChatHttpApi(zchatDomain, appKey, secure);
    }

    public final static ZChatHttpApi createHttpApi(String appKey,
	    boolean secure) {
        return createHttpApi(ZCHAT_DOMAIN, appKey, secure);
    }

    public void setDbHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * Static, so callers reach the cache without a ZChat instance.
     */
    public static Cache getCache() {
        return CacheManagerImple.getInstance();
    }

    public ModuleManager getModuleManager() {
        return moduleManager;
    }

}
