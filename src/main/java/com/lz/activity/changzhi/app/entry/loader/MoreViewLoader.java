/*
 * Builds the "more" settings screen: it inflates the layout, caches it as "more", adds it to the
 * inherited parent and fills a list with nine fixed labels. The row position of each label drives
 * a switch in the click handler. Taps open another loader inside the mywendaoParent frame, start
 * an activity, sign out of a Sina or Tencent weibo account, or hand off to MenuFactory or
 * FunctionFactory. The cache-clearing and update-check rows share one firstTime timestamp, so
 * either row acts only when 5 seconds have passed since the last tap on either of them.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.DownloadCenterActivity;
import com.lz.activity.changzhi.app.entry.factory.FunctionFactory;
import com.lz.activity.changzhi.app.entry.factory.MenuFactory;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.ToastTools;
import com.lz.activity.changzhi.core.weibo.sina.keep.AccessTokenKeeper;
import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBrowseActivity;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.Util;
import com.lz.activity.changzhi.core.weibo.tengxun.util.QQUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreViewLoader extends AbstractViewLoader {

    private static MoreViewLoader instance = new MoreViewLoader();
    /**
     * Public and static; it is set to 1 just before an update check is started from this list.
     */
    public static int DETECT_CLICK_ACTION = 0;

    /**
     * The order of these labels matters because the click handler switches on the position: index
     * 0 is the first label and index 8 the last, so reordering or inserting labels shifts which
     * action each row runs.
     */
    private String[] items = {"我的关注", "我的收藏", "下载中心", "注销新浪微博账号", "注销腾讯微博账号", "企业登录", "清理缓存", "检查更新", "关于我们"};
    /**
     * Starts at 0, so the first tap on the cache row or the update row always acts; both rows
     * share this value.
     */
    private long firstTime;

    private MoreViewLoader() {
    }

    public static MoreViewLoader getInstance() {
        return instance;
    }

    @Override
    public void loader() {

        View more = View.inflate(context, R.layout.more, null);
        final FrameLayout parentFrameLayout = (FrameLayout) more.findViewById(R.id.mywendaoParent);
        // The view is cached under "more" and attached to the parent before its child views are
        // configured below.
        cacheManager.getCachePool().put("more", more);
        parent.addView(more, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);


        final LinearLayout moreParent = (LinearLayout) more.findViewById(R.id.moreParent_layout);
        final LinearLayout moreView = (LinearLayout) more.findViewById(R.id.more_layout);

        RelativeLayout moreTopLayout = (RelativeLayout) more.findViewById(R.id.more_top);
        moreTopLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) ((Resolution
                .getInstance().getScreenHeight()) * 0.093)));

        // The button is hidden, but its listener casts context to Activity and finishes it if the
        // button is ever shown.
        Button backbtn = (Button) more.findViewById(R.id.backbtn);
        backbtn.setVisibility(View.GONE);
        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity activity = (Activity) context;
                activity.finish();
            }

        });

        final ListView moreListView = (ListView) more
                .findViewById(R.id.more_lv);
        // A cache colour hint of 0 (transparent) keeps the list from drawing an opaque background
        // while it scrolls.
        moreListView.setCacheColorHint(0);

        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

        // Each row map holds the label under "name" and the arrow drawable's resource id under
        // "desc"; SimpleAdapter binds them to R.id.name and R.id.desc in that order.
        for (int i = 0; i < items.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("name", items[i]);
            item.put("desc", R.drawable.arrow);
            data.add(item);
        }

        SimpleAdapter adapter = new SimpleAdapter(context, data,
                R.layout.more_list_item, new String[]{"name", "desc"},
                new int[]{R.id.name, R.id.desc});

        moreListView.setAdapter(adapter);

        moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                Intent intent = null;
                switch (position) {
                    case 0: //我的关注
                        // Both this loader and the favourite loader draw into parentFrameLayout,
                        // the mywendaoParent frame of this screen, each under its own key.
                        RssViewLoder.getInstance().startLoader(context, parentFrameLayout, "rss");
                        break;
                    case 1: //我的收藏
                        FavouriteViewLoder.getInstance().startLoader(context,
                                parentFrameLayout, "favourite");
                        break;
                    case 2:
                        intent = new Intent(context, DownloadCenterActivity.class);
                        context.startActivity(intent);
                        break;

                    case 3: //注销新浪微博账号

                        // The cookie sync manager is created before CookieManager is used, and all
                        // WebView cookies are removed even when the stored Sina token turns out to
                        // be invalid.
                        CookieSyncManager.createInstance(context.getApplicationContext());
                        CookieManager.getInstance().removeAllCookie();

                        // 加载已经保存的Token
                        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);

                        // 如果accessToken是无效则不注销
                        if (accessToken.isSessionValid()) {
                            // 注销操作
                            WeiboBrowseActivity.accessToken = null;
                            // 清空保存的Oauth2AccessToken
                            AccessTokenKeeper.clear(context);
                            ToastTools.showToast(context, "新浪注销成功");
                        } else {
                            ToastTools.showToast(context, "  \t注销失败\n新浪账户不存在");
                        }

                        break;
                    case 4: //注销腾讯微博账号
                        // An empty persisted ACCESS_TOKEN counts as no Tencent account; otherwise
                        // the persisted data is cleared through Util.clearSharePersistent before
                        // the success toast.
                        if (QQUtil.isEmpty(Util.getSharePersistent(context,
                                "ACCESS_TOKEN"))) {
                            ToastTools.showToast(context, " \t注销失败\n腾讯账户不存在");
                        } else {
                            Util.clearSharePersistent(context);
                            ToastTools.showToast(context, "腾讯注销成功");
                        }
                        break;
                    case 5: //企业登录
                        // The menu action runs only when Helpers.isWireState(context) returns
                        // true; otherwise the tap does nothing.
                        if (Helpers.isWireState(context)) {
                            MenuFactory.getInstance().menuAction(context, moreParent, moreView, 10);
                        }
                        break;
                    case 6: //清理缓存
                        // A tap within 5 s of the last acted tap only restarts the 5 s window and
                        // does nothing else.
                        if (System.currentTimeMillis() - firstTime < 5000) {
                            firstTime = System.currentTimeMillis();
                        } else {
                            firstTime = System.currentTimeMillis();
                            FunctionFactory.getInstance().cacheSetting(context);
                        }
                        break;
                    case 7://检查新版本
                        // Shares firstTime with the cache row: a tap on the cache row at t
                        // followed by a tap here at t+3000 ms only moves the window to t+3000. A
                        // tap at t+9000 then sets DETECT_CLICK_ACTION and asks MenuFactory for
                        // action 0.
                        if (System.currentTimeMillis() - firstTime < 5000) {
                            firstTime = System.currentTimeMillis();
                        } else {
                            firstTime = System.currentTimeMillis();
                            DETECT_CLICK_ACTION = 1;
                            MenuFactory.getInstance().menuAction(context, 0);
                        }

                        break;
                    case 8: //关于我们
                        // Like the login row, this row passes moreParent and moreView to
                        // MenuFactory, here with action 5.
                        MenuFactory.getInstance().menuAction(context, moreParent, moreView, 5);
                        break;
                    case 9:
                        MenuFactory.getInstance().menuAction(context, 1);
                        break;
                    case 10:
                        MenuFactory.getInstance().menuAction(context, moreParent, moreView, 6);
                    default:
                        break;
                }
            }
        });
    }
}
