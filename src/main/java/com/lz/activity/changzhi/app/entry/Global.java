/*
 * Holds app-wide mutable state in public static fields: server login data, the current product,
 * volume, plate and article selection, preference keys and feature switches. Any class can read or
 * overwrite these fields, and their values last only as long as the process. FlashPaperActivity,
 * for example, reads daheribaoId, productId and productName, and writes volumePublishDate.
 */
package com.lz.activity.changzhi.app.entry;

import com.lz.activity.changzhi.app.service.WendaoUser;

public class Global {
	// 中转ID
	public static String daheribaoId = null;
	// 用户进入customer需要输入的资料

	public static String WENDAO_CUSTOMER_IP;
	public static String WENDAO_CUSTOMER_USERNAME;
	public static String WENDAO_CUSTOMER_PASSWORD;
	public static String WENDAO_CUSTOMER_SUC;// 表示客户是否填了基本资料
	// 用来标示customer是何状态
	public static String WENDAO_CUSTOMER_STATUS;

	public static WendaoUser WENDAO_USER;// 问道用户
	// OpenFire内Admin域登录信息
	public static String WENDAO_USERNAME;
	public static String WENDAO_PASSWORD;
	// 兑股在圈 登陆账号，密码
	public static String DZZQ_USERNAME;
	public static String DZZQ_PASSWORD;
	// 兑股在圈，用户支付方式
	public static String DZZQ_PAY_TYPE;
	
		public static int helpCount;
		// 当前期刊/栏目/文章的ID
		public static int productId;
		public static int volumeId;
		public static int plateId;
		public static String articleId;

		public static String productName;
		// 栏目名称，文章的标题
		public static String articleName;
		// 栏目名称（专栏模式下其实是作者的名字
		public static String plateName;
		public static String volumeName;
		public static String volumePublishDate;

		public static String ditch = "android_phone";
		public static String TEST_PRICE = "0.01";
		public static boolean SHOW_ADS=false;// 是否显示广告图
		/**
	     * 离线资源地址
	     */
		public static String OFFLINE_LOAD_URL;
		
	
	public static String KEY_CONTAINER = "container";
	// 定制报纸列表(存储在sdcard中的)
	public static String KEY_PAPER_DATAS = "PaperDatas";
	public static String KEY_ADS_DATAS = "AdsDatas";
	// 用来控制帮助是否显示的开关
	public static boolean show = true;
	
	/**
	 * Stays 0 until some other code assigns it.
	 */
	public static int screenheight=0;
}
