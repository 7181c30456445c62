package com.lz.activity.changzhi.app.entry.loader;

/**
 * String keys for views held in the cache pool; each value must stay unique because it identifies
 * one cached view.
 */
public interface ViewKeys {

    /**
     * RSS view keys
     */
    String rss = "rss";
    /**
     * 快讯view key
     */
    String flash = "flash";
    /**
     * 纸媒view key
     */
    String topic = "baokan";

    /**
     * 微纸view key
     */
    String paper = "paper";
    /**
     * EPAPER View key;
     */
    String epaper_service = "epaper_service";
    /**
     * 收藏view key
     */

    String favourite = "favourite";
    /**
     * 其它的view key
     */
    String more = "more";
    /**
     * 搜索的view key
     */
    String search = "search";

    /**
     * 更多帮助
     */
    String help = "helpTab";
    /**
     * 反馈意见
     */
    String feedback = "feedback";

    /**
     * 网页下载中心
     */
    String downloadCenter = "downloadCenter";

    /**
     * 惠民服务中心
     */
    String bianminFuwu = "bianmingFuwu";

    /**
     * 便民服务中心
     */
    String convenient_service = "convenient_service";

    /**
     * Separate from paper, so it has its own cache slot.
     */
    String micropaper = "micropaper";

    /**
     * 特价产品！
     */
    String tejia = "tejia";

    /**
     * 我的问道
     */
    String mywendao = "mywendaoTab";

    /**
     * 襄阳日报的主题
     */
    String xiangyangtopic = "xiangyangtopic";

    /**
     * 最襄阳列表
     */
    String zuixiangyang = "zuixiangyang";

    /**
     * 最襄阳列表项
     */
    String zuixiangyangitem = "zuixiangyangitem";


    /**
     * 拍客列表
     */
    String xiangyangmaking = "xiangyangmaking";


    /**
     * 拍客列表项
     */
    String xiangyangmakingitem = "xiangyangmakingitem";

}
