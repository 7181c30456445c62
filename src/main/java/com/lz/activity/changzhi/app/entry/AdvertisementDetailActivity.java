/*
 * Shows one advertisement or convenience entry: a picture scaled to screen width, with name,
 * phone, description and address. Each instance registers itself in a shared list in the cache
 * pool, so a back button can finish a whole stack of these screens together with any registered
 * store detail screens. The Intent extras decide the data, which is an AdvertisementItem or a
 * Convenience. They also decide which exit buttons get listeners, through the source value.
 */
package com.lz.activity.changzhi.app.entry;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.service.AdvertisementItem;
import com.lz.activity.changzhi.core.db.bean.Convenience;
import com.lz.activity.changzhi.core.util.AsyncAdsImageLoader;
import com.lz.activity.changzhi.core.util.AsyncImageLoaderWithOutCache;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;

/**
 * 掌上长治 广告 详情
 * 
 * 
 */
public class AdvertisementDetailActivity extends BaseActivity {
    /**
     * Values of the source extra; any other value leaves both buttons without listeners.
     */
    public final static int FROM_PALMHOMEACTIVITY = 0;
    public final static int FROM_STOREDETAILACTIVITY = 1;
    /**
     * Always held as a Convenience; an AdvertisementItem is converted in initDatas.
     */
    private Convenience adsItem;
    private ImageView big_pic;
    private AsyncImageLoaderWithOutCache imageLoader;
    private Button backBtn;
    private Button store;
    private TextView ads_name;
    private TextView ads_introduction;
    private TextView ads_address;
    private TextView ads_tel;
    private RelativeLayout topLayout;
    private LinearLayout ads_detail_content;

    /** 表识从什么页面跳转过来的 */
    private int source;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and this instance added to the AdvertisementDetailActivity list before
        // super.onCreate runs. The back button later walks that list to finish every screen in it.
        setContentView(R.layout.palm_ads_detail);
        List<AdvertisementDetailActivity> list = ((List<AdvertisementDetailActivity>) cacheManager
                .getCachePool().get("AdvertisementDetailActivity"));
        if (list != null) {
            list.add(this);
        } else {
            List<AdvertisementDetailActivity> listNew = new ArrayList<AdvertisementDetailActivity>();
            listNew.add(this);
            cacheManager.getCachePool().put("AdvertisementDetailActivity",
                    listNew);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initComponents() {
        imageLoader = AsyncImageLoaderWithOutCache.getInstance();
        backBtn = (Button) findViewById(R.id.ads_detail_cancel);
        big_pic = (ImageView) findViewById(R.id.ads_detail_pic);
        ads_name = (TextView) findViewById(R.id.ads_detail_productname);
        ads_address = (TextView) findViewById(R.id.ads_detail_telnum);
        ads_tel = (TextView) findViewById(R.id.ads_detail_tel);
        ads_introduction = (TextView) findViewById(R.id.ads_detail_Introduction);
        topLayout = (RelativeLayout) findViewById(R.id.ads_detail_top);
        // The top bar height is 9.3% of screen height, truncated: on a 1920-pixel-high screen,
        // 1920 * 0.093 = 178.56, so 178 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                (int) (Resolution.getInstance().getScreenHeight() * 0.093));// 初始化LayoutParams
        topLayout.setLayoutParams(params);
        ads_detail_content = (LinearLayout) findViewById(R.id.ads_detail_content);
        store = (Button) findViewById(R.id.ads_detail_store);
    }

    @Override
    protected void initDatas() {
        Bundle mBundle = this.getIntent().getExtras();
        // Read as a plain Object so it can be either an AdvertisementItem or a Convenience; any
        // other type throws ClassCastException at the cast below.
        Object item = mBundle.getParcelable("AdvertisementItem");
        // 商家页及便民服务页的广告传来 AdvertisementItem, 按便民信息显示
        if (item instanceof AdvertisementItem) {
            AdvertisementItem ad = (AdvertisementItem) item;
            adsItem = new Convenience();
            // Copies the ad's fields onto a Convenience. address has no source field and becomes
            // an empty string, so the address line later shows only its label.
            adsItem.id = ad.id; adsItem.name = ad.name; adsItem.icon = ad.small_pic; adsItem.content = ad.summary; adsItem.tel = ad.phone; adsItem.address = "";
        } else {
            adsItem = (Convenience) item;
        }
        // Bundle.getInt returns 0 when the key is missing, which equals FROM_PALMHOMEACTIVITY.
        source = mBundle.getInt("source");
        // 加载缩略图
        String image = adsItem.icon;
        // The URL tag lets the async callback find the target view; the placeholder stays until a
        // drawable is ready.
        big_pic.setTag(image);
        big_pic.setImageResource(R.drawable.topic);
        // loadDrawable returns a cached drawable at once, or null. In the null case the callback
        // later looks under ads_detail_content for a view tagged with that URL, and scales it only
        // if both the drawable and the view exist.
        Drawable cacheImage = AsyncAdsImageLoader.getInstance().loadDrawable(
                image, new AsyncAdsImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(Drawable imageDrawable,
                            String imageUrl) {
                        ImageView imageViewByTag = (ImageView) ads_detail_content
                                .findViewWithTag(imageUrl);
                        if (imageDrawable != null && imageViewByTag != null) {
                            dealImageVIew(imageViewByTag, imageDrawable);
                        }
                    }
                });
        if (cacheImage == null) {
            big_pic.setImageResource(R.drawable.topic);
        } else {
            dealImageVIew(big_pic, cacheImage);
        }

        ads_name.setText(adsItem.name);
        // 判断一下是否有联系电话
        if (adsItem.tel != null && adsItem.tel.length() > 0) {
            ads_tel.setText("电话：" + adsItem.tel);
        }
        ads_introduction.setText(adsItem.content);
        ads_address.setText("地址：" + adsItem.address);

        uiHandler.sendEmptyMessage(2);
    }

    /**
     * 计算并显示图片，使图片在屏幕中显示完整，注意，如果图片小于屏幕宽度，需要拉伸
     * 
     * @param imageView
     * @param drawable
     */
    private void dealImageVIew(ImageView imageView, Drawable drawable) {
        // 拿到图片的宽和高
        BitmapDrawable bd = (BitmapDrawable) drawable;
        // The height keeps the aspect ratio at full screen width, multiplying before dividing to
        // limit integer rounding: a 600x400 bitmap on a 1080-pixel-wide screen gives 1080 * 400 /
        // 600 = 720. Only a BitmapDrawable works here, because of the cast above.
        int w = bd.getBitmap().getWidth();
        int h = bd.getBitmap().getHeight();
        // 得到屏幕的宽度
        int sw = context.getResources().getDisplayMetrics().widthPixels;
        // 图片应该显示的高度
        int wwh = (sw * h) / w;
        // 设置图片(拉伸式满屏显示)
        imageView.setLayoutParams(new LinearLayout.LayoutParams(sw, wwh));
        imageView.setImageDrawable(drawable);
    }

    @Override
    protected void setComponentListeners() {
        // Branches on source, set in initDatas. From the home screen, back finishes this screen
        // and every registered store detail screen still running. From a store detail screen, a
        // store button appears that closes only this screen, while back closes all registered ad
        // and store detail screens.
        if (source == FROM_PALMHOMEACTIVITY) {
            backBtn.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    AdvertisementDetailActivity.this.finish();
                    List<StoreDetailActivity> list = (List<StoreDetailActivity>) cacheManager
                            .getCachePool().get("StoreDetailActivity");
                    if (list != null && list.size() != 0) {
                        int size = list.size();
                        if (size != 0) {
                            for (int i = 0; i < size; i++) {
                                StoreDetailActivity ad = list.get(i);
                                if (!ad.isFinishing()) {
                                    ad.finish();
                                }
                            }
                        }
                    }
                }
            });
        } else if (source == FROM_STOREDETAILACTIVITY) {
            store.setVisibility(View.VISIBLE);
            store.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AdvertisementDetailActivity.this.finish();
                }
            });
            backBtn.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    // Finishes every registered instance, this one included, and skips those
                    // already finishing.
                    List<AdvertisementDetailActivity> list = (List<AdvertisementDetailActivity>) cacheManager
                            .getCachePool().get("AdvertisementDetailActivity");
                    if (list != null && list.size() != 0) {
                        int size = list.size();
                        if (size != 0) {
                            for (int i = 0; i < size; i++) {
                                AdvertisementDetailActivity ad = list.get(i);
                                if (!ad.isFinishing()) {
                                    ad.finish();
                                }
                            }
                        }
                    }
                    List<StoreDetailActivity> list1 = (List<StoreDetailActivity>) cacheManager
                            .getCachePool().get("StoreDetailActivity");
                    if (list1 != null && list1.size() != 0) {
                        int size = list1.size();
                        if (size != 0) {
                            for (int i = 0; i < size; i++) {
                                StoreDetailActivity ad = list1.get(i);
                                if (!ad.isFinishing()) {
                                    ad.finish();
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
