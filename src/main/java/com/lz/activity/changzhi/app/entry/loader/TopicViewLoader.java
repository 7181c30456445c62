/*
 * Builds the topic screen: loader() inflates the topic layout, caches it under ViewKeys.topic and
 * adds it full size to the inherited parent. It then paints seventeen topic buttons with drawables
 * decoded from asset images. The drawables are kept in the shared cache pool under "topicbitmaps",
 * so assets are decoded again only when that entry is null or empty. Every button shares one click
 * listener. The listener maps the clicked view to a fixed topic name, saves an Action record,
 * shows the progress indicator and starts a TopicTask with the topic parent and topic layout.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.task.TopicTask;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.util.HelperPicture;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

import java.lang.ref.SoftReference;

public class TopicViewLoader extends AbstractViewLoader {

    /**
     * Obtained through InstanceFactory; its cache pool holds both the inflated topic view and the
     * shared drawable array.
     */
    private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance()
            .getInstance(DefaultCacheManager.class);

    private View topicContentView;
    private LinearLayout topicParent;
    private LinearLayout topicView;
    /**
     * Holds seventeen drawables in asset-name order, from index 0 (t_car.png) to 16
     * (t_xinhuanet.png); each button picks its image by index, not by its place in the layout.
     */
    private Drawable[] bitmaps = null;

    private ImageView news, finance, entertainment, sports,
            literary, fashoin, healthy, car, edu, house, tour, home,
            food, technology, workSpace, military, xinhuaNew;

    private static TopicViewLoader instance;

    /**
     * Creates the loader on the first call and returns that same object on every later call, so
     * all callers share its fields.
     */
    public static TopicViewLoader getInstance() {
        if (instance == null)
            instance = new TopicViewLoader();
        return instance;
    }

    public void showLoadView() {


        View v = View.inflate(context, R.layout.loading_window, null);
        v.setBackgroundResource(R.drawable.shape_corner);
    }

    /**
     * 实始化图片视图
     */
    @Override
    public void loader() {
        // Closes any progress indicator still open, such as the one the click listener shows
        // before starting a TopicTask.
        Helpers.closeProgress();
        topicContentView = View.inflate(context, R.layout.topic, null);
        topicParent = (LinearLayout) topicContentView.findViewById(R.id.topicParent);
        topicView = (LinearLayout) topicContentView.findViewById(R.id.topic_layout);
        // Each loader() call inflates a new view and replaces the one cached under ViewKeys.topic,
        // whose value is "baokan".
        cacheManager.getCachePool().put(ViewKeys.topic, topicContentView);
        // -1 is MATCH_PARENT, so the topic view fills the parent in both directions.
        parent.addView(topicContentView, -1, -1);
        RelativeLayout relativeLayout = (RelativeLayout) topicContentView.findViewById(R.id.topicTop);
        // The top bar is 9.3% of the screen height, truncated to int: on a 1280 px tall screen
        // 1280 * 0.093 = 119.04, so 119 px.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
        // 拿到TOPIC里的各个button
        // 初始化各个button的背景：17个图片
        bitmaps = (Drawable[]) cacheManager.getCachePool().get("topicbitmaps");
        // A cached array is reused as is; a null or zero-length entry causes all seventeen assets
        // to be decoded, and the new array is stored for the next load.
        if (bitmaps == null || bitmaps.length == 0) {
            bitmaps = new Drawable[17];
            Drawable t_car = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_car.png"));
            bitmaps[0] = t_car;
            Drawable t_civic = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_civic.png"));
            bitmaps[1] = t_civic;
            Drawable t_edu = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_edu.png"));
            bitmaps[2] = t_edu;
            Drawable t_fash = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_fash.png"));
            bitmaps[3] = t_fash;
            Drawable t_finace = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_finace.png"));
            bitmaps[4] = t_finace;
            Drawable t_food = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_food.png"));
            bitmaps[5] = t_food;
            Drawable t_health = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_health.png"));
            bitmaps[6] = t_health;
            Drawable t_home = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_home.png"));
            bitmaps[7] = t_home;
            Drawable t_house = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_house.png"));
            bitmaps[8] = t_house;
            Drawable t_literary = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_literary.png"));
            bitmaps[9] = t_literary;
            Drawable t_military = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_military.png"));
            bitmaps[10] = t_military;
            Drawable t_news = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_news.png"));
            bitmaps[11] = t_news;
            Drawable t_pe = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_pe.png"));
            bitmaps[12] = t_pe;
            Drawable t_technology = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_technology.png"));
            bitmaps[13] = t_technology;
            Drawable t_tour = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_tour.png"));
            bitmaps[14] = t_tour;
            Drawable t_workspace = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_workplace.png"));
            bitmaps[15] = t_workspace;
            Drawable t_xinhuanet = new BitmapDrawable(HelperPicture.getAssertImage(context, "t_xinhuanet.png"));
            bitmaps[16] = t_xinhuanet;
            cacheManager.getCachePool().put("topicbitmaps", bitmaps);
        }

        cacheManager.getCachePool().put(ViewKeys.topic, topicContentView);
        news = (ImageView) topicContentView.findViewById(R.id.imageView_news);
        // The index ties each button to an asset: news takes 11, which is t_news.png. get() on the
        // new SoftReference returns the array element itself, which the array still holds.
        news.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[11]).get());
        finance = (ImageView) topicContentView.findViewById(R.id.imageView_finace);
        finance.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[4]).get());
        entertainment = (ImageView) topicContentView.findViewById(R.id.imageView_entertainment);
        // The entertainment button takes index 1, which is t_civic.png.
        entertainment.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[1]).get());
        sports = (ImageView) topicContentView.findViewById(R.id.imageView_pe);
        sports.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[12]).get());
        literary = (ImageView) topicContentView.findViewById(R.id.imageView_literary);
        literary.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[9]).get());
        fashoin = (ImageView) topicContentView.findViewById(R.id.imageView_fashion);
        fashoin.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[3]).get());
        healthy = (ImageView) topicContentView.findViewById(R.id.imageView_health);
        healthy.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[6]).get());
        car = (ImageView) topicContentView.findViewById(R.id.imageView_car);
        car.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[0]).get());
        edu = (ImageView) topicContentView.findViewById(R.id.imageView_edu);
        edu.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[2]).get());
        house = (ImageView) topicContentView.findViewById(R.id.imageView_house);
        house.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[8]).get());
        tour = (ImageView) topicContentView.findViewById(R.id.imageView_tour);
        tour.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[14]).get());
        home = (ImageView) topicContentView.findViewById(R.id.imageView_home);
        home.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[7]).get());
        food = (ImageView) topicContentView.findViewById(R.id.imageView_food);
        food.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[5]).get());
        technology = (ImageView) topicContentView.findViewById(R.id.imageView_technology);
        technology.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[13]).get());
        workSpace = (ImageView) topicContentView.findViewById(R.id.imageView_workSpace);
        workSpace.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[15]).get());
        military = (ImageView) topicContentView.findViewById(R.id.imageView_military);
        military.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[10]).get());
        xinhuaNew = (ImageView) topicContentView.findViewById(R.id.imageView_xinhuaNet);
        xinhuaNew.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[16]).get());

        // All seventeen buttons share one listener, which tells them apart by identity against
        // these fields, so the fields must be assigned before any click arrives.
        news.setOnClickListener(listener);
        finance.setOnClickListener(listener);
        entertainment.setOnClickListener(listener);
        sports.setOnClickListener(listener);
        literary.setOnClickListener(listener);
        fashoin.setOnClickListener(listener);
        healthy.setOnClickListener(listener);
        car.setOnClickListener(listener);
        edu.setOnClickListener(listener);
        house.setOnClickListener(listener);
        tour.setOnClickListener(listener);
        home.setOnClickListener(listener);
        food.setOnClickListener(listener);
        technology.setOnClickListener(listener);
        workSpace.setOnClickListener(listener);
        military.setOnClickListener(listener);
        xinhuaNew.setOnClickListener(listener);


    }

    private View.OnClickListener listener = new View.OnClickListener() {
        // Kept as a field of the listener, so it holds the last matched name between clicks; it is
        // null only until the first match.
        String topicName;

        @Override
        public void onClick(View v) {
            // Compares by reference against the button fields set in loader(); each button maps to
            // one fixed Chinese topic name.
            if (v == news)
                topicName = "新闻";
            else if (v == finance)
                topicName = "财经";
            else if (v == entertainment)
                topicName = "文娱";
            else if (v == sports)
                topicName = "体育";
            else if (v == literary)
                topicName = "文学";
            else if (v == fashoin)
                topicName = "时尚";
            else if (v == healthy)
                topicName = "健康养生";
            else if (v == car)
                topicName = "汽车";
            else if (v == edu)
                topicName = "教育培训";
            else if (v == house)
                topicName = "房产";
            else if (v == tour)
                topicName = "旅游";
            else if (v == home)
                topicName = "家居装修";
            else if (v == food)
                topicName = "美食";
            else if (v == technology)
                topicName = "科技";
            else if (v == workSpace)
                topicName = "职场";
            else if (v == military)
                topicName = "军事";
            else if (v == xinhuaNew)
                topicName = "新华网";
            // Only a non-null, non-empty name records the click and starts a load.
            if (topicName != null && !topicName.equals("")) {

                // Records the click through ActionHandler as an Action with id "1011" and the
                // chosen topic name, before the task starts.
                Action action = new Action();
                action.setActionId("1011");
                action.setSpecialTopicName(topicName);
                ActionHandler.getInstance().save(action);
                Helpers.showProgress();
                // The task receives five objects as one positional array: the topic name, the
                // context, the topic parent, the cache manager, then the topic layout.
                Object[] objs = {topicName, context, topicParent, cacheManager, topicView};
                new TopicTask().execute(objs);
            }

        }


    };


}
