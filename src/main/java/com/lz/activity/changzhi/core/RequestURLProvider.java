/*
 * Request path templates for the client's server calls. Most are relative paths appended to a
 * server base address; each # marks a value that combinaURL fills in order, so SEARCH_ENGINE takes
 * four values for group, key, start and length. Where fixed text follows the last #, as in
 * LOAD_SECOND_HOME, combinaURL also appends a value after that text, so the list needs one more
 * element than there are # marks. Non-final fields can be reassigned at run time, and useServer in
 * ServerURLProvider rewrites the four absolute DZZQB_ entries.
 */
package com.lz.activity.changzhi.core;

/**
 * 请求url地址的常量
 * 
 */
public class RequestURLProvider extends URLProvider {

	// 广告图片
	public static final String ADS_URL = "/wendao/manage/queryAds4CustomPhoneAction.action?productCode=czrb";

	// 客户端，检查更新URL
	public static final String OBTAIN_VERSION_URL = "/updateVersion/getVersionByDitch.action?ditch=android_ichangzhi";

	// 客户端，更新说明URL
	public static final String UPGRADE_INFO_URL = "/releaseNote/android_ichangzhi.txt";

	// 客户端，升级URL
	public static final String UPGRADE_APK_URL = "/updateVersion/updateVersion.action?versionId=16&ditch=ichangzhi";

	// 客户端，升级URL 参数:渠道，文件名
	public static final String UPGRADE_APK_URLD = "/down.action?ditch=#&filename=#";
	// 首页所有的例如: 版画摄影版 ,新闻版
	public static final String LOAD_HOME = "/wendao/custombuilt/queryProductsByCustomerCodeAction.action?customerCode=changzhi&serialInfo=";

	// 免费获取 所有的已经发布报纸的信息列表
	public static final String LOAD_PAPER = "/wendao/custombuilt/queryProductByProductCodeAction.action?productCode=#";

	// 二级页面，获取productId
	public static final String GET_PRODECTID = "/wendao/custombuilt/queryProductByProductCodeAction.action?productCode=#";

	// 获取最新报纸的版块内容
	// isNew为1表示获取最新的版本
	public static final String LOAD_SECOND_HOME = "/wendao/nav/loadSecondHomeAction.action?productId=#&isNew=1";

	// 搜索引擎
	public static final String SEARCH_ENGINE = "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#";

	// 搜索版块
	public static final String SEARCH_PLATE = "/wendao/nav/searchPlateAction.action?productId=#&volumelId=#";

	// 搜索区域 byRegionId
	public static final String SEARCH_REGION = "/wendao/nav/searchRegionAction.action?regionId=#";

	// 预览，搜索区域 byRegionId
	public static final String PREVIEW_SEARCH_REGION = "/wendao/nav/searchPreviewRegionAction.action?regionId=#";

	// 更多精彩
	public static final String MORE_WONDERFUL = "/zshg/";

	// 热词
	public static final String HOT_URL = "/wendao/manage/getHotkeys.action";

	// 系统推送
	public static final String SYSTEM_PUSH = "/wendao/notice/getProductsChangeDetail.action?deviceId=#";

	// 预览预览认证
	public static final String CUSTOMER_AUTH_URL = "/wendao/nav/previewAction.action?userName=#&password=#";

	// 查看文章详情 articleId 文章id
	public static final String ARTICLE_DETAIL = "/wendao/nav/getArticleContentAction.action?articleId=#";

	// 意见反馈
	public static final String FEED_BACK = "/wendao/nav/feedbackAction.action";

	// 发布
	public static final String RELEASE = "/wendao/sphone/tologin.action";

	// 新版 享阅后区域分享
	public static String New_SHARE_URL = "/wendao/web/queryProductByIdAction.action?productId=#&vid=#&plateId=#";

	// 旧版本享阅区域分享
	public static final String SHARE_URL = "/wendao/viewPlate.action?id=#-#";

	// 微博分享
	// plateId 版块ID
	public static final String WEIBO_SHARE_PIC = "/wendao/nav/queryPlateImgAction.action?plateId=#";

	// 用户注册
	public static String USER_REGISTER = "/wendao/pay/userRegister.action?name=#&passWord=#";

	/**
	 * 认证用户 loginName用户名 pwd用户密码 productId 版ID，可以为空 volumeId 期ID，可以为空
	 */
	public static String USER_AUTH = "/wendao/pay/userLogin.action?name=#&passWord=#&productId=#&volumeId=#";

	/**
	 * 用户登录 userName 用户名 passWord 密码
	 */
	public static String USER_LOGIN = "/wendao/member/loginAction.action?userName=#&userPwd=#";

	// 支付回调通知
	public static String PAY_CALLBACK = "/wendao/pay/savePaymentData.action";

	// 订单回调通知
	public static String DZZQB_PAY_CALLBACK = "http://www.paypartner.example/service/payCallback.aspx";

	// 注册用户
	public static String DZZQB_USER_REGISTER = "http://www.paypartner.example/service/useraddservice2.aspx?userid=#&pwd=#";

	// 用户认证
	public static String DZZQB_USER_AUTH = "http://www.paypartner.example/service/userservice2.aspx?userid=#&pwd=#";

	/**
	 * Three placeholders filled with user id, password and lock flag; with values u, p and 1,
	 * combinaURL yields the query userid=u&pwd=p&islock=1. It shares its path with DZZQB_USER_AUTH
	 * and differs only by the islock parameter. useServer replaces the host part with its base
	 * while keeping the same path and query.
	 */
	public static String DZZQB_USER_LOCK = "http://www.paypartner.example/service/userservice2.aspx?userid=#&pwd=#&islock=#";

	/**
	 * Relative and final, so useServer leaves it unchanged; it follows whichever base address it
	 * is appended to.
	 */
	public static final String DZZQB_WENDAO_CALLBACK = "/wendao/pay/paymentAction.action";

	// 快讯详情
	// newsFlashId 快讯ID
	public static final String FLASH_DETAIL = "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#";

	// 劲爆快讯
	public static String NEW_FLASH = "/wendao/newsFlashClient/getNewsFlash.action?productId=#&topicId=#&start=#&length=#";

	// 最享扬
	public static String ZUIXIANGYANG_MAIN = "/client/queryVideosAction.action?userId=#&start=#&size=#";

	// 最享扬item
	public static String ZUIXIANGYANG_ITEM = "/client/queryVideoByIdAction.action?id=#";

	// 享阅编目
	public static String XIANGYANG_MAKING_MAIN = "/client/queryJournalsAction.action?userId=#&start=#&size=#";

	// 享阅编目item,
	public static String XIANGYANG_MAKING_ITEM = "/client/queryJournalByIdAction.action?id=#";
	// 单篇新闻
	public static String NEW_FLASH_DETAIL = "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#";

	// 获取文章页面广告，productId版块ID volumeId期ID
	public static String ARTICLE_ADS = "/wendao/nav/loadAdvertisementPublish.action?productId=#&volumeId=#&publicationChannel=1";

	/*
	 * 以下为生活服务模块
	 */
	// 生活服务首页,userCode该应用名称
	public static String CONVENIENT_SERVICE = "/client/queryClassificationsAction.action?userCode=changzhi";
	// 一级分类下广告列表 typeId分类id areaId 地区id bdId 商圈id currentPage 当前页
	// page.pageSize 每页条数
	public static String CLASSIFICATION_ADS = "/wendao/store/queryAdversAction.action?areaId=#&bdId=#&typeId=#&currentPage=#&page.pageSize=#";

	// typeId=3&areaId=9&bdId=14&currentPage=1&page.pageSize=10
	// 一级分类下线下企业商家列表
	public static String CLASSIFICATION_STORE = "/wendao/store/queryStoresAction.action?areaId=#&bdId=#&typeId=#&currentPage=#&page.pageSize=#";
	// 广告详情 adverId=2
	public static String ADVERTISEMENT_DETAIL = "/wendao/store/queryAdverByIdAction.action?adverId=#";
	// 商家详情 storeId=15
	public static String STORE_DETAIL = "/wendao/store/queryStoreByIdAction.action?storeId=#";

	/*
	 * 查询所有抽奖结果 memberId（用户ID）
	 */
	public static String PRIZE_RECORD = "/wendao/member/queryExchangesAction.action?memberId=#";
	// 单个奖品详情 prizeId（奖品ID）
	public static String PRIZE_RECORD_DETAIL = "/wendao/member/queryPrizeByIdAction.action?prizeId=#";
	// 抽奖 memberId=6(用户ID)
	public static String DRAW_LOTTERY = "/wendao/member/drawLotteryAction.action?memberId=#";

	/*
	 * 新的一直栏目结构
	 */
	public static String GET_NEW_CHANNELTITLES = "/npcms/queryChannel.action";

	/*
	 * 新闻详情
	 */
	public static String GET_NEWS_CHANNEL = "/npcms/queryArticleDetial.action?newId=#";

	/*
	 * 新闻频道默认内容
	 */
	public static String GET_NEWS_CHANNEL_LISTS = "/default/queryDefualtNews.action?channelId=#&date=#&size=#";

	/*
	 * 新闻频道上拉刷新
	 */
	public static String GET_NEWS_CHANNEL_REFRESH = "/npcms/queryNewArticles.action?channelId=#&date=#&size=#&newId=#";

	/*
	 * 新闻频道下拉加载
	 */
	public static String GET_NEWS_CHANNEL_MORE = "/npcms/queryRefreshArticles.action?channelId=#&date=#&size=#&newId=#";

	/**
	 * 上传设备行为数据
	 */
	public static final String UPLOAD_ACTION_DATA = "/wendao/nav/uploadDeviceActionDataAction.action";
}
