/*
 * Shows a preview of the customer's paper inside a ContentDisplyer web view, while
 * LoadHotRegionTask.isPreview is held true for the activity's lifetime. onCreate wires the
 * WebViewClient, whose page start and finish post messages to a Handler that shows or hides a
 * progress dialog, then starts DisplayTask. DisplayTask downloads and parses preview.xml in the
 * background, fetches the region zip when the stored copy differs, and on the UI thread fills the
 * displayer with one volume and its plates. Selecting a plate by name, plus or minus buttons or
 * the seek bar goes through loadUrl, which unzips that plate via ExpressPlateTask and loads the
 * local page.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.factory.ParseFactory;
import com.lz.activity.changzhi.app.entry.task.LoadHotRegionTask;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.component.async.AbstractAsyncTask;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.bean.Article;
import com.lz.activity.changzhi.core.db.bean.Plate;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class PreviewActivity extends Activity {

    private Context context;
    private FrameLayout container;
    private ContentDisplyer displayer;

    private ProgressDialog mProgressDialog;
    /**
     * Message 0 hides the progress dialog and message 1 shows it, creating it on first use.
     * Posting through this handler, created with the activity, puts dialog changes on the main
     * thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 关闭加载
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.cancel();
                    }

                    break;
                case 1:
                    // 提示加载
                    try {
                        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        } else if (mProgressDialog == null) {
                            mProgressDialog = Helpers.showProgressDialog(context, R.string.tip, R.string.loading);
                        }
                    } catch (Exception e) {
                        // 不处理异常情况
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * Back from the displayer clears the static preview flag before finishing, so other screens
     * that read it leave preview mode.
     */
    private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

        @Override
        public void onScaleClick() {

        }

        @Override
        public void onBackClick(Context c) {

            LoadHotRegionTask.isPreview = false;
            PreviewActivity.this.finish();
        }
    };
    /**
     * A plate index to select once the next page finishes loading; -1 means none, and it is reset
     * to -1 after use.
     */
    private int defaultpos = -1;
    /**
     * Set from the parsed volume's id in DisplayTask.onPostExecute; stays "-1" if parsing produced
     * nothing.
     */
    private String volumelId = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set before any content loads so that every region task started by this screen runs in
        // preview mode.
        LoadHotRegionTask.isPreview = true;

        setContentView(R.layout.welcome_container);
        context = this;
        container = (FrameLayout) this.findViewById(R.id.welcomeFrame);
        displayer = new ContentDisplyer(this, uiDelegate);
        container.addView(displayer, -1, -1);
        // 为WebView添加回调监听
        displayer.getWebView().setWebViewClient(new WebViewClient() {

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {

                // 保存当前的缩放比例
                displayer.getWebView().setInitScale(newScale);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                closeProgress();

                Logger.debug("page finished");

                // The page's getsrc script receives this address with "/preview/" appended as the
                // base for its resources.
                String fileServer = Global.WENDAO_CUSTOMER_IP;

                // 向页面传入预览资源地址
                displayer.loadUrl("javascript:getsrc('" + (fileServer + "/preview/") + "')");
                displayer.callback();

                // 设置默认显示锁定的选项
                if (defaultpos != -1) {
                    displayer.setNameSelection(defaultpos);
                    defaultpos = -1;
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                showProgress();
            }
        });

        // DisplayTask reads its context from the first parameter.
        Object[] objs = new Object[] { context };
        DisplayTask task = new DisplayTask();
        task.execute(objs);
    }

    /**
     * 显示正在加载的提示
     *
     */
    private void showProgress() {

        // Both progress helpers only queue a message, so the dialog change happens after the
        // current WebViewClient callback returns.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);

    }

    /**
     * 关闭正在加载的提示
     *
     */
    private void closeProgress() {

        Message msg = handler.obtainMessage();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * 拦截返回按键，清除预览状态
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 返回
                LoadHotRegionTask.isPreview = false;
                break;

        }
        // The flag is cleared but the key is still passed on, so the default back handling still
        // closes the activity.
        return super.onKeyDown(keyCode, event);
    }

    /***
     * 请求服务器，获取版面
     */
    private class DisplayTask extends AbstractAsyncTask<Object, Integer, Map<String, Object>> {

        private Context context;

        @Override
        protected Map<String, Object> doInBackground(Object... params) {

            // Runs off the UI thread, so it only downloads, parses and writes files and
            // preferences; views are touched in onPostExecute.
            context = (Context) params[0];
            // 分析预览文件
            Map<String, Object> data = logicPlate(context);

            if (data != null && data.size() > 0) {
                // 获取区块第一次，必须从服务器获取，然后缓存
                SharedPreferences prequeryRegion = context.getSharedPreferences(System.getProperty("cache_preference"), Context.MODE_PRIVATE);
                // Holds the file name of the last region zip that downloaded and unpacked
                // successfully; an empty string means none has yet.
                String regionSrc = prequeryRegion.getString("regionSrc", "");
                // 如果已经存在该zip文件，则不用获取
                if (regionSrc.equals("") || !regionSrc.equals(Helpers.getFileNameFromUrl(data.get("regionSrc").toString()))) {

                    // 将获取回来的文件，下载到SD卡中
                    // 如果下载成功，则修改SharedPreferences文件
                    if (logicRegion(context, data.get("regionSrc").toString()) == 1) {

                        // Stored only after a successful unpack, so a failed download is retried
                        // on the next preview.
                        prequeryRegion.edit().putString("regionSrc", Helpers.getFileNameFromUrl(data.get("regionSrc").toString())).commit();

                    } else {
                        // 如果当前从服务器上获取新文件失败
                        Logger.warn("download region src file failure.");
                    }

                }

            }
            return data;

        }

        /***
         * 下载并解压区块zip文件
         *
         * @param context
         * @param srcUrl
         * @return 成功返回1，否则返回0
         */
        private int logicRegion(Context context, String srcUrl) {

            // Returns 1 only when the unpack call gives back a path ending with the zip's file
            // name taken from the URL; any exception or other path leaves 0.
            int result = 0;

            String path = FileDirProvider.CACHE;
            try {
                Logger.debug("download region files url is : " + srcUrl);
                String downloadAbsoultPath = Helpers.unZipRegionFile(srcUrl, path);
                if (downloadAbsoultPath.endsWith(Helpers.getFileNameFromUrl(srcUrl))) {
                    result = 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        /***
         * 请求服务器，获取版面
         *
         * @param context
         */
        private Map<String, Object> logicPlate(Context context) {

            // Reuses the connection manager registered in InstanceFactory, creating and
            // registering the singleton on first use so later callers share it.
            ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
            if (cm == null) {
                cm = DefaultConnectionManager.getInstance();
                InstanceFactory.getInstance().add(cm);
            }
            ConnectionHandler handler = cm.getConnectionHandler();

            // The downloaded description is always written to this fixed path, overwriting any
            // earlier preview.xml.
            String path = FileDirProvider.DOWNLOAD + "/preview.xml";
            File file = null;
            try {
                file = new File(path);
                InputStream is;
                is = handler.sendRequest(Global.WENDAO_CUSTOMER_SUC);
                Helpers.writeFile(is, path);

                if (is != null) {
                    is.close();
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Parsing runs even when the download above failed, so whatever file is already at the
            // path is read instead.
            try {
                InputStream is = new FileInputStream(file);
                Map<String, Object> map = ParseFactory.getInstance().parsePreviewIS(is);

                if (is != null) {
                    is.close();
                }

                return map;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An empty map makes onPostExecute skip all display setup.
            return new HashMap<String, Object>();

        }

        /**
         * State for the loaded preview: the single volume, its plates, the volume name used in
         * unzip paths, and cache, which picks how loadUrl shows a plate.
         */
        private List<Volumel> volumelList;
        private List<Plate> plateList;
        private String defaultVolumel = "-1";
        private int cache = 0;

        @Override
        protected void onPostExecute(Map<String, Object> result) {

            super.onPostExecute(result);
            if (result != null && result.size() != 0) {

                // Brings the displayer to the front of the frame, above any other child view.
                container.bringChildToFront(displayer);
                // 设置版本名称
                cache = 1;
                // The preview map holds exactly one Volumel under "volumel". It is wrapped in a
                // one-element list so the volume selector shows a single entry at index 0.
                Volumel vl = (Volumel) result.get("volumel");
                volumelId = vl.getId() + "";
                volumelList = Collections.singletonList(vl);
                if (volumelList != null) {
                    List<String> versions = new ArrayList<String>();
                    for (int i = 0; i < volumelList.size(); i++) {
                        Volumel v = volumelList.get(i);
                        versions.add(v.getName());
                    }
                    displayer.setVolumeNames(versions);
                    displayer.setVolumeSelection(0);
                    // This name becomes part of each plate's unzip folder in
                    // ExpressPlateTask.unZip.
                    defaultVolumel = volumelList.get(0).getName();
                    // 将最新版面时间保存起来
                    Global.volumePublishDate = volumelList.get(0).getPublishDate();
                }

                // The plates list may be null or empty; setValues then loads the bundled error
                // page.
                plateList = (List<Plate>) result.get("listPlates");
                // 设置内容
                setValues();
            }
        }

        private void setValues() {

            Logger.debug("set values");
            // Loads the bundled error page when there are no plates, and skips delegate and seek
            // bar setup.
            if (plateList == null || plateList.size() <= 0) {
                displayer.loadUrl("file:///android_asset/error.html");
            } else {
                // 根据 版面数目给版面名称赋值
                List<String> names = new ArrayList<String>();
                List<Integer> magics = new ArrayList<Integer>();
                // Each plate label is its name and subject name joined by a space. The region flag
                // from getIsExistRegion goes into a parallel list in the same order.
                for (int i = 0; i < plateList.size(); i++) {
                    Plate p = plateList.get(i);
                    names.add(p.getName() + " " + p.getSubject().getName());
                    magics.add(p.getIsExistRegion());
                }
                displayer.setPlateNames(null, names, magics);
                // 缺省选第一个版面
                displayer.setNameSelection(0);

                // 设置回调
                ContentDisplyer.ContentDelegate cd = new ContentDisplyer.ContentDelegate() {

                    @Override
                    public void onVersionClick(int position) {

                    }

                    @Override
                    public void onPlusClick() {

                        showProgress();
                        // Plus and minus reload the plate at the seek bar's current position, so
                        // they rely on the displayer having moved the bar first.
                        loadUrl(displayer.getSeekBar().getProgress());
                    }

                    @Override
                    public void onNameClick(int position) {

                        loadUrl(position);

                    }

                    @Override
                    public void onMinusClick() {

                        showProgress();
                        loadUrl(displayer.getSeekBar().getProgress());
                    }

                    @Override
                    public void onStartSeekDrag() {

                        Logger.debug("on start seek drag.");
                        if (displayer != null) {
                            displayer.showSummary();
                        }
                        changeSummaryContent(displayer.getSeekBar().getProgress());

                    }

                    @Override
                    public void onStopSeekDrag() {

                        showProgress();
                        Logger.debug("on stop seek drag.");
                        if (displayer != null) {
                            displayer.closeSummary();
                        }
                        // The plate is loaded only when dragging ends; while dragging, only the
                        // summary box follows the bar.
                        loadUrl(displayer.getSeekBar().getProgress());

                    }

                    @Override
                    public void onSeekDraging(int progress) {

                        changeSummaryContent(progress);
                    }

                    @Override
                    public void onRssClick() {

                        Toast.makeText(context, "预览时不能加关注！", 200).show();

                    }

                    private void changeSummaryContent(int position) {

                        // Clamps to the last plate, so with 4 plates a position of 4 or more shows
                        // plate index 3.
                        if (position >= plateList.size()) {
                            position = plateList.size() - 1;
                        }

                        displayer.getSummaryTitle().setText(plateList.get(position).getName() + " " + plateList.get(position).getSubject().getName());
                        displayer.getCurrentPage().setText((position + 1) + "");

                        // 获取摘要
                        TextView[] summary = displayer.getSummary();
                        List<Article> articles = plateList.get(position).getListArticles();
                        if (articles == null || articles.size() == 0) {
                            summary[0].setText(plateList.get(position).getSubject().getName());
                        } else {
                            // 填充文本域
                            int sum;
                            // Fills min(summary fields, articles) lines: with 3 fields and 5
                            // articles only the first 3 titles show; with 3 fields and 2 articles
                            // the third field stays empty.
                            if (summary.length > articles.size()) {
                                sum = articles.size();
                            } else {
                                sum = summary.length;
                            }

                            // 清空文本域
                            for (TextView e : summary) {
                                e.setText("");
                            }

                            // A null article leaves its field blank, since every field was cleared
                            // just before.
                            for (int i = 0; i < sum; i++) {
                                // 填充标题
                                TextView v = summary[i];
                                Article a = articles.get(i);
                                if (a != null) {
                                    v.setText("> " + a.getTitle());
                                }
                            }
                        }

                    }

                };

                displayer.setContentDelegate(cd);
                // Marks the displayer as running under preview, set before the first plate is
                // loaded.
                displayer.isfrompreview = true;// 来自预览状态
                // 设置进度条最大值
                displayer.getSeekBar().setMax(plateList.size() - 1);
                // 设置总版面数目
                displayer.getTotalPage().setText(plateList.size() + "");

                // 缺省加载第一个版面
                loadUrl(0);
            }

        }

        private void loadUrl(int position) {

            // Only a position exactly equal to the plate count is pulled back to the last index.
            // The seek bar maximum is count minus one, so its progress never exceeds that.
            if (position == plateList.size()) {
                position = plateList.size() - 1;
            }

            if (displayer != null) {
                // cache is set to 1 in onPostExecute before setValues runs, so plates reached from
                // there are unzipped by ExpressPlateTask. The direct-URL branch is taken only
                // while cache is 0.
                if (cache == 1) {
                    new ExpressPlateTask().execute(plateList.get(position));
                } else {
                    // Builds the page URL from the plate path's folder, the plate name and an
                    // ".htm" or ".html" ending chosen by the type check. For example, path
                    // ".../b/p.zip", name "A01" and type 0 give ".../b/A01.htm".
                    int htmlType = Helpers.verifyFileType(plateList.get(position).getPath());

                    Plate p = plateList.get(position);
                    String url;
                    if (htmlType == 0) {
                        url = plateList.get(position).getPath().substring(0, plateList.get(position).getPath().lastIndexOf("/")) + "/" + p.getName() + ".htm";
                    } else {
                        url = plateList.get(position).getPath().substring(0, plateList.get(position).getPath().lastIndexOf("/")) + "/" + p.getName() + ".html";
                    }

                    displayer.loadUrl(url);
                    displayer.setUrl(url);
                    displayer.setPlate(p);
                    Logger.debug("display product name : " + p.getProductName());
                    if (p.getProductName() != null && !p.getProductName().equals("")) {
                        displayer.setPaperName(p.getProductName());
                    }

                }

            }

        }

        /***
         * 加载指定期刊的版面
         */
        private class SearchPlateTask extends AsyncTask<Object, Integer, Map<String, Object>> {

            private Context context;
            private String id;
            private Volumel v;

            /**
             * Expects three parameters in order: a context, an id whose toString() is used, and
             * the Volumel. It also records that volume's publish date globally before loading.
             */
            @Override
            protected Map<String, Object> doInBackground(Object... params) {

                context = (Context) params[0];
                id = params[1].toString();
                v = (Volumel) params[2];
                Global.volumePublishDate = v.getPublishDate();
                return DataFactory.getInstance().loadPlateDatas(context, id, v);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {

                super.onPostExecute(result);
                // A null or empty result keeps the current plate list and display unchanged.
                if (result != null && result.size() != 0) {
                    plateList.clear();
                    plateList = (List<Plate>) result.get("listPlates");
                    setValues();
                    // A volume without plates already shows the error page.
                    if (plateList != null && plateList.size() > 0) {
                        loadUrl(0);
                    }
                }
            }
        }

        private class ExpressPlateTask extends AsyncTask<Object, Integer, String> {

            private Plate p;

            @Override
            protected String doInBackground(Object... params) {

                // 获取版面
                p = ((Plate) params[0]);

                // 获取zip地址和版面名称
                String zipUrl = p.getPath();
                String pName = p.getName();

                try {
                    return unZip(zipUrl, pName);
                } catch (ConnectionException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);

                // A null result means the unzip threw or returned nothing, so the bundled error
                // page is shown.
                if (result == null) {
                    // 获取不到文件
                    displayer.loadUrl("file:///android_asset/error.html");
                } else {
                    // 设置布局内容
                    String s = "file://" + result;
                    displayer.loadUrl(s);

                    String url;
                    if (Helpers.verifyFileType(p.getPath()) == 0) {
                        url = p.getPath().substring(0, p.getPath().lastIndexOf("/")) + "/" + p.getName() + ".htm";
                    } else {
                        url = p.getPath().substring(0, p.getPath().lastIndexOf("/")) + "/" + p.getName() + ".html";
                    }
                    displayer.setUrl(url);
                    displayer.setPlate(p);
                    Logger.debug("display product name : " + p.getProductName());
                    if (p.getProductName() != null && !p.getProductName().equals("")) {
                        displayer.setPaperName(p.getProductName());
                    }
                }

            }

            private String unZip(String zipUrl, String pName) throws Exception {

                // Each plate unpacks into PREVIEW/download/<volume name>/<plate id>, so plates of
                // the same volume share a parent folder.
                String parentUrl = FileDirProvider.PREVIEW + "/download/" + defaultVolumel + "/" + p.getId();
                return Helpers.unZipPlateFile(zipUrl, parentUrl, pName);

            }
        }

    }
}
