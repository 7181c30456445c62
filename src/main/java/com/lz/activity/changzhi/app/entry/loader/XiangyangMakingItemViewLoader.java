/*
 * Shows one photo story from the cache pool as a swipeable picture pager, with a title, a position
 * counter and a caption for each picture. loader() reads the item stored under
 * "XiangYangJournalItem" and "journalitem" and fills the text views. It hands the picture list to
 * a PagerAdapter whose pages load images asynchronously from a server path, and ties page changes
 * to the counter and caption. The inflated view lives in the singleton and is reattached to the
 * inherited parent on each load, after the parent's last child is hidden.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.XiangyangMakingItemActivity;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.XiangYangJournalItem;
import com.lz.activity.changzhi.core.util.AsyncImageLoader;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.List;
import java.util.Map;

/**
 * 拍客页面内容列表项
 */
public class XiangyangMakingItemViewLoader extends AbstractViewLoader {
    /**
     * Inflated on the first loader() call and reused afterwards, so widgets and listeners are
     * bound again on the same view each time.
     */
    private View view;
    private CacheManager cacheManager;

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static XiangyangMakingItemViewLoader instance = new XiangyangMakingItemViewLoader();


    private XiangyangMakingItemViewLoader() {
        cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
    }

    public static XiangyangMakingItemViewLoader getInstance() {
        return instance;
    }

    private TextView zuixiangyang_item_title;
    private TextView zuixiangyang_item_time;
    private TextView zuixiangyang_item_content;
    private AsyncImageLoader imageLoader;

    private XiangYangJournalItem item;

    @Override
    public void loader() {
        imageLoader = AsyncImageLoader.getInstance();
        if (view == null) {
            view = View.inflate(context, R.layout.xiangyang_making_item, null);
        }
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.flashTopLayout);
        // The top bar is 9.3% of the screen height, truncated to int; for example 119 px on a 1280
        // px tall screen.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
        Button backBtn = (Button) view.findViewById(R.id.flashBackbtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context must be a XiangyangMakingItemActivity, or the cast throws
                // ClassCastException when back is pressed.
                XiangyangMakingItemActivity activity = (XiangyangMakingItemActivity) context;
                activity.finish();

            }
        });

        zuixiangyang_item_title = (TextView) view.findViewById(R.id.zuixiangyang_item_title);
        zuixiangyang_item_time = (TextView) view.findViewById(R.id.zuixiangyang_item_time);
        zuixiangyang_item_content = (TextView) view.findViewById(R.id.zuixiangyang_item_content);

        new GestureDetector(new GestureListener());

        Map itemmap = (Map) cacheManager.getCachePool().get("XiangYangJournalItem");
        // If the map or its "journalitem" entry is missing, only a failure toast is shown and the
        // view is not attached.
        if (itemmap == null) {
            Toast.makeText(context, "加载失败!", 200).show();
        } else {
            item = (XiangYangJournalItem) itemmap.get("journalitem");

            if (item == null) {
                Toast.makeText(context, "加载失败!", 200).show();
            } else {
                zuixiangyang_item_title.setText(item.getTitle());

                curImg = 0;
                // The counter is one-based, so five pictures start as "1/5". get(curImg) needs at
                // least one picture, because an empty list throws IndexOutOfBoundsException.
                zuixiangyang_item_time.setText((curImg + 1) + "/" + item.getPlist().size());
                zuixiangyang_item_content.setText(item.getPlist().get(curImg).getContent());

                TextView namelabel = (TextView) view.findViewById(R.id.flashPaperName);
                namelabel.setText("拍客");

                mViewPager = (ViewPager) view.findViewById(R.id.makingviewpager);
                TestAdapter mAdapter = new TestAdapter(context);
                // The adapter gets its list before setAdapter, which reads getCount at once.
                mAdapter.change(item.getPlist());
                mViewPager.setAdapter(mAdapter);
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        Log.d("hu", "onPageSelected arg0 = " + position + "; item.getPlist().get(arg0).getContent()= " + item.getPlist().get(position).getContent());

                        // Counter and caption follow the selected page directly: position 2 of 5
                        // shows "3/5" and the third picture's content.
                        zuixiangyang_item_time.setText((position + 1) + "/" + item.getPlist().size());
                        zuixiangyang_item_content.setText(item.getPlist().get(position).getContent());
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });

                // Hides the parent's current last child and detaches this reused view from any
                // earlier parent, since a view that still has a parent cannot be added again. It
                // then shows the view and adds it full size.
                if (parent != null) {
                    if (parent.getChildCount() > 0 && parent.getChildAt(parent.getChildCount() - 1) != null) {
                        parent.getChildAt(parent.getChildCount() - 1).setVisibility(View.GONE);
                    }
                    if (view.getParent() != null) {
                        ViewGroup viewParent = (ViewGroup) view.getParent();
                        viewParent.removeView(view);
                    }
                    view.setVisibility(View.VISIBLE);
                    parent.addView(view, -1, -1);
                }
            }
        }
    }

    /**
     * Pager adapter over the item's picture list; each page is a plain ImageView that also serves
     * as its own page key.
     */
    public class TestAdapter extends PagerAdapter {
        private List<XiangYangJournalItem.Picture> mPaths;
        private Context mContext;

        public TestAdapter(Context context) {
            // Keeps the application context rather than the passed one for the ImageViews it
            // creates.
            mContext = context.getApplicationContext();
        }

        public void change(List<XiangYangJournalItem.Picture> paths) {
            mPaths = paths;
        }

        @Override
        public int getCount() {
            // change() must run before the pager asks for the count, since mPaths starts null.
            return mPaths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop all existing pages and
            // instantiate them again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Log.d("hu", "mPaths size()= " + mPaths.size());

            // The image URL is the server prefix from AppNet.getIpXyyb() joined directly to the
            // picture's relative path.
            String mPicPath = AppNet.getIpXyyb() + mPaths.get(position).getPath();
            ImageView iv = new ImageView(mContext);
            Drawable image = imageLoader.loadDrawable(mPicPath, new AsyncImageLoader.ImageCallback() {

                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (imageDrawable == null) {
                        Log.d("hu", "111 ");
                        return;
                    }
                    if (imageDrawable != null) {
                        // The callback paints whichever view is the pager's child 0, then notifies
                        // the adapter, which with POSITION_NONE rebuilds the pages.
                        if (mViewPager != null && mViewPager.getChildAt(0) != null)
                            ((ImageView) mViewPager.getChildAt(0)).setBackgroundDrawable(imageDrawable);
                        Log.d("hu", "222 ");
                    }
                    TestAdapter.this.notifyDataSetChanged();
                }
            });

            // A drawable returned at once is set right away; otherwise the page stays blank until
            // the callback runs.
            if (image == null) {
                Log.d("hu", "3333 ");

            } else {
                iv.setBackgroundDrawable(image);
                Log.d("hu", "4444 ");
            }
            ((ViewPager) container).addView(iv, 0);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the ImageView itself, so it can be removed directly.
            container.removeView((View) object);
        }
    }

    /**
     * Zero-based index of the picture in view, shared by loader() and the fling listener; loader()
     * resets it to 0.
     */
    private int curImg = 0;
    ViewPager mViewPager;

    /**
     * A fling counts only with more than 120 px of travel and more than 200 px/s of speed along
     * the same axis.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A leftward fling moves to the next picture, stopping at the last one. From x 400 to
            // x 250 is 150 px, and a velocityX of -300 has an absolute value over 200, so curImg
            // goes up by one.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                Log.d("hu", "xia yi zhang");
                if (curImg < item.getPlist().size() - 1) {
                    curImg++;
                    zuixiangyang_item_time.setText((curImg + 1) + "/" + item.getPlist().size());
                }
                // Horizontal flings past the thresholds are consumed even when the index is
                // already at an end.
                return true;

            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                Log.d("hu", "shang yi zhang");
                if (curImg > 0) {
                    curImg--;
                    zuixiangyang_item_time.setText((curImg + 1) + "/" + item.getPlist().size());
                }
                return true;

            } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // vertical swipes are not handled

            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // vertical swipes are not handled

            }
            // Vertical flings, and flings too short or too slow, are not consumed.
            return false;
        }
    }
}
