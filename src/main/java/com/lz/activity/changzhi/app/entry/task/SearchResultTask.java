/*
 * Runs a keyword search and shows the results in a scroll view. In the background it matches paper
 * names in the local database, attaches each paper's area names, and fetches the first page of
 * remote results; on the UI thread it records new keywords in the search history, replaces the
 * scroll view's content with a SearchListView, and wires item clicks. Paper clicks start
 * LoadDefautlPlateDataTask; article clicks either open a browser or fetch details on a worker
 * thread and post them back through a Handler to open ContentActivity. The context and keyword set
 * in doInBackground are reused by requestSearchResult and onPostExecute.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.app.entry.widget.SearchListView;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Area;
import com.lz.activity.changzhi.core.db.bean.FlashArticle;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.SearchArticle;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.db.impl.SearchHistoryDB;
import com.lz.activity.changzhi.core.procotol.LoadFlashDetailProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载搜索结果界面的任务。
 * 
 */
public class SearchResultTask extends AsyncTask<Object, Integer, Map<String, List>> implements AbstractTask {

    /**
     * Page size of the first remote request made in doInBackground.
     */
    public final static int DefaultRequestCount = 20;

    private ContentDisplyer contentDisplayer;

    private SearchHistoryDB searchHistoryDB;

    AutoCompleteTextView searchEditResult;
    Context context;
    private boolean flag;
    ScrollView scrollView;
    String searchContent;
    private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
            DefaultCacheManager.class);
    /**
     * Looked up once when the task is constructed, so the "container" entry must already be in the
     * cache pool by then for the back handler to work.
     */
    private FrameLayout container = (FrameLayout) cacheManager.getCachePool().get(
            "container");
    private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

        @Override
        public void onBackClick(Context activityContext) {
            Helpers.showStatus();
            if (container.getChildAt(0) != null) {
                container.getChildAt(0).setVisibility(View.VISIBLE);
                container.getChildAt(0).requestFocus();
                contentDisplayer.release();
                container.removeViewAt(container.getChildCount() - 1);
            }
        }

        @Override
        public void onScaleClick() {

        }
    };

    @Override
    protected Map<String, List> doInBackground(Object... params) {

        // Callers must pass Context, ScrollView, keyword String and SearchHistoryDB in this order.
        this.context = (Context) params[0];
        this.scrollView = (ScrollView) params[1];
        searchContent = (String) params[2];
        searchHistoryDB = (SearchHistoryDB) params[3];
        List<Paper> papers = new ArrayList<Paper>();
        DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(
                DBHelperImpl.class);
        // Escape single quotes so the keyword stays a string literal
        String escapedContent = searchContent == null ? null : searchContent.replace("'", "''");
        String sql = "SELECT * FROM wendaoPaper WHERE name like '%" + escapedContent + "%'";
        Cursor cursor = dbHelper.query(sql);
        // Must run after searchHistoryDB is assigned, since judge queries it; true means the
        // keyword is not yet in the history.
        flag = judge(searchContent);
        // Columns are read by position (0, 1, 2, 5, 6), so this depends on the column order of
        // wendaoPaper.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            Paper paper = new Paper();
            paper.setId(cursor.getInt(0));
            paper.setName(cursor.getString(1));
            paper.setLogoPath(cursor.getString(2));
            paper.setVersionId(cursor.getString(5));
            paper.setVersionName(cursor.getString(6));
            papers.add(paper);
        }
        cursor.close();
        // One extra query per matched paper collects the names of its areas through the
        // wendaoPaperArea link table; a paper with no links gets an empty list.
        for (Paper p : papers) {
            List<Area> listArea = new ArrayList<Area>();
            String sql2 = "SELECT a.name FROM wendaoArea a WHERE a.id in (SELECT areaId from wendaoPaperArea WHERE paperId="
                    + p.getId() + ")";
            Cursor cursor2 = dbHelper.query(sql2);
            for (int i = 0; i < cursor2.getCount(); i++) {
                cursor2.moveToPosition(i);
                Area area = new Area();
                area.setName(cursor2.getString(0));
                listArea.add(area);
            }
            p.setAreas(listArea);
            cursor2.close();
        }
        // First page of remote results: group "0", start "0" and length 20.
        List<SearchArticle> searchArticles = requestSearchResult("0", "0", String
                .valueOf(DefaultRequestCount));
        // "SearchList" is null when the remote request returned no "result"; onPostExecute relies
        // on that to show its message.
        Map<String, List> searchParams;
        searchParams = new HashMap<String, List>();
        searchParams.put("PaperList", papers);
        searchParams.put("SearchList", searchArticles);
        return searchParams;
    }

    @Override
    public List<SearchArticle> requestSearchResult(String group, String start, String length) {
        // The four values are listed in the same order as the # markers in the URL template:
        // group, encoded keyword, start, length.
        List<String> param = new ArrayList<String>();
        param.add(group);
        param.add(URLEncoder.encode(searchContent));
        param.add(start);
        param.add(length);
        String searchUrl = Helpers.combinaStr(AppNet.getLinkedNet() + "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#", param);
        Map<String, Object> datas = DataFactory.getInstance().loadSearchResult(context,
                searchUrl);
        List<SearchArticle> searchArticles = null;
        // Returns null when there is no data or no "result" entry, and otherwise a list that may
        // be empty.
        if (datas != null && datas.get("result") != null) {
            List<Map<String, String>> articles = (List<Map<String, String>>) datas.get("result");
            searchArticles = new ArrayList<SearchArticle>();
            for (Map<String, String> article : articles) {
                SearchArticle searchArticle = new SearchArticle();

                // Type "0" items carry abstract, ids and url; line breaks are removed from the
                // abstract and title.
                if (article.get("type").equals("0")) {
                    String abstractContent = article.get("Abstract").replace("\n", "");
                    searchArticle.setAbstractContent(abstractContent);
                    searchArticle.setArticleId(article.get("ArticleId"));
                    searchArticle.setData(article.get("Date"));
                    searchArticle.setPlateId(article.get("PlateId"));
                    searchArticle.setProductId(article.get("ProductId"));
                    searchArticle.setProductName(article.get("ProductName"));
                    String title = article.get("Title").replace("\n", "");
                    searchArticle.setTitle(title);
                    searchArticle.setTopic(article.get("Topic"));
                    searchArticle.setVolumeId(article.get("VolumeId"));
                    searchArticle.setUrl(article.get("url"));
                    searchArticle.setType("0");
                    searchArticles.add(searchArticle);
                } else if (article.get("type").equals("1")) {
                    String title = article.get("Title").replace("\n", "");

                    searchArticle.setTitle(title);
                    searchArticle.setData(article.get("Date"));
                    searchArticle.setType("1");
                    searchArticle.setProductId(article.get("ProductId"));
                    searchArticle.setProductName(article.get("ProductName"));
                    searchArticle.setNewsFlashId(article.get("NewsFlashId"));
                    searchArticle.setContent(article.get("Content"));
                    searchArticle.setImage(article.get("Image"));
                    searchArticles.add(searchArticle);
                } else if (article.get("type").equals("2")) {
                    String title = article.get("Title").replace("\n", "");
                    searchArticle.setTitle(title);
                    searchArticle.setData(article.get("Date"));
                    searchArticle.setType("2");
                    searchArticle.setContent(article.get("Abstract"));
                    searchArticle.setUrl(article.get("url"));
                    searchArticles.add(searchArticle);
                }
            }
        }
        return searchArticles;
    }

    @Override
    protected void onPostExecute(Map<String, List> result) {
        super.onPostExecute(result);
        // The toast only appears when the remote list is null; an empty list shows an empty result
        // view instead.
        Helpers.closeProgress();
        if (result.get("SearchList") == null)
            Toast.makeText(context, "对不起，无搜索结果。", Toast.LENGTH_SHORT).show();

        // The keyword is saved to history only when judge found it missing and it is not an empty
        // string, so repeated searches are not stored twice.
        if (flag && !searchContent.equals("")) {
            searchHistoryDB.insert(searchContent);
        }
        // A new displayer is built on each run; the back delegate and the paper click both use
        // this instance.
        contentDisplayer = new ContentDisplyer(context, uiDelegate);
        contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                contentDisplayer.getWebView().setInitScale(newScale);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Helpers.closeProgress();
                contentDisplayer.callback();
                // The file server defaults to the CDMA address; a network name containing "cuc"
                // switches it to the EVDO address, and "ctc" keeps the default. The chosen server
                // is then passed to the page's getsrc script.
                String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
                String net = AppNet.getLinkedNet();
                if (net.contains("ctc")) {
                    fileServer = ServerURLProvider.CDMA_FILE_SERVER;
                } else if (net.contains("cuc")) {
                    fileServer = ServerURLProvider.EVDO_FILE_SERVER;
                }

                contentDisplayer.loadUrl("javascript:getsrc('" + fileServer + "')");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Helpers.showProgress();
            }
        });

        // The list view is built from both result lists, one per click group.
        final SearchListView listView = new SearchListView(context, result.get("PaperList"), result.get("SearchList"));

        // Gives the list a reference to this task, which exposes requestSearchResult through
        // AbstractTask.
        listView.setTask(this);
        listView.setSearchListener(new SearchListView.SearchItemClickListener() {

            @Override
            public void onItemClick(int groupId, int position) {
                // Group 1 holds papers and group 2 holds articles; other group ids do nothing.
                switch (groupId) {
                    case 1:
                        Helpers.showProgress();
                        Paper paper = (Paper) listView.getItem(groupId, position);
                        // LoadDefautlPlateDataTask receives the context, paper id, displayer and
                        // version id in this order.
                        Object[] objs = new Object[] { context, paper.getId(),
                                contentDisplayer, paper.getVersionId() };
                        new LoadDefautlPlateDataTask().execute(objs);
                        break;
                    case 2:
                        Helpers.showProgress();
                        final SearchArticle article = (SearchArticle) listView.getItem(groupId, position);
                        // Type "1" flashes are fetched on a worker thread; the Handler, created
                        // here on the UI thread, closes the progress and opens the content screen.
                        if (article.getType().equals("1")) {
                            final String newsFlashId = article.getNewsFlashId();
                            final Handler flashHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    Helpers.closeProgress();
                                    // A null object means the request or parsing failed, since the
                                    // worker always sends what 0 with whatever it got.
                                    if (msg.obj == null) {
                                        Toast.makeText(context, "网络异常", 1000).show();
                                    } else {
                                        switch (msg.what) {
                                            case 0:
                                                Intent intent = new Intent(
                                                        context,
                                                        ContentActivity.class);
                                                intent.putExtra("id", article
                                                        .getArticleId());
                                                intent.putExtra("paperName", article
                                                        .getProductName());
                                                // Title and content come from the fetched flash, the
                                                // other extras from the search item.
                                                intent.putExtra("title", (((FlashArticle) msg.obj)
                                                        .getTitle()));
                                                intent.putExtra("content", (((FlashArticle) msg.obj)
                                                        .getContents()));
                                                intent.putExtra("paperId", article
                                                        .getProductId());
                                                intent.putExtra("volumelId", article
                                                        .getVolumeId());
                                                intent.putExtra("plateId", article
                                                        .getPlateId());
                                                intent.putExtra("type", "news");
                                                intent.putExtra("imageUrl", article
                                                        .getImage());
                                                intent.putExtra("volumel", article
                                                        .getData());
                                                context.startActivity(intent);
                                                break;
                                        }
                                    }

                                }
                            };
                            new Thread() {
                                @Override
                                public void run() {
                                    // The flash view is logged as action 1016 before the detail
                                    // request.
                                    Action action=new Action();
                                    action.setActionId("1016");
                                    action.setNewsFlashId(article.getNewsFlashId());
                                    action.setNewsFlash(article.getTitle());
                                    ActionHandler.getInstance().save(action);
                                    ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
                                            .getInstance()
                                            .getInstance(DefaultConnectionManager.class);
                                    // If the factory has no connection manager yet, the singleton
                                    // is fetched and registered so later lookups find it.
                                    if (connectionManager == null) {
                                        connectionManager = DefaultConnectionManager.getInstance();
                                        InstanceFactory.getInstance().add(connectionManager);
                                    }

                                    ConnectionHandler handler = connectionManager.getConnectionHandler();

                                    List<String> params = new ArrayList<String>();
                                    params.add(newsFlashId);

                                    String uri = Helpers.combinaStr(AppNet.getLinkedNet() + "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#", params);
                                    FlashArticle flashArticle = null;
                                    // Any request or parse error is only printed; flashArticle
                                    // stays null and the handler shows the network message.
                                    try {
                                        InputStream is = handler.sendRequest(uri);
                                        flashArticle = LoadFlashDetailProtocol
                                                .getInstance().parse(is);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Message msg = flashHandler.obtainMessage(0, flashArticle);
                                    flashHandler.sendMessage(msg);
                                }
                            }.start();
                        } else if (article.getType().equals("2")) {
                            // Type "2" results are opened outside the app through an ACTION_VIEW
                            // intent on their url, so the progress is closed at once.
                            Helpers.closeProgress();
                            String url = article.getUrl();
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } else {
                            // Remaining types, in practice "0", load the article detail from its
                            // url on a worker thread and post the map back to handlerDetail.
                            final String url = article.getUrl();
                            final Handler handlerDetail = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Helpers.closeProgress();
                                    // A null map means loading failed; otherwise only its
                                    // "content" entry is used.
                                    if (msg.obj == null) {
                                        Toast.makeText(context,
                                                "网络异常，无数据", 0).show();
                                    } else {

                                        @SuppressWarnings("unchecked")
                                        String content = (String) ((Map<String, Object>) msg.obj).get("content");

                                        Intent intent = new Intent(context,
                                                ContentActivity.class);
                                        intent.putExtra("id", article.getArticleId());
                                        intent.putExtra("paperName", article.getProductName());
                                        intent.putExtra("title", article.getTitle());
                                        intent.putExtra("content", content);
                                        intent.putExtra("paperId", article.getProductId());
                                        intent.putExtra("volumelId", article.getVolumeId());
                                        intent.putExtra("plateId", article.getPlateId());
                                        intent.putExtra("type", "paper");
                                        intent.putExtra("imageUrl", article.getImage());
                                        intent.putExtra("volumel", article.getData());
                                        // The share URL is built from product, volume and plate
                                        // ids, filled into the New_SHARE_URL template in that
                                        // order.
                                        List<String> params = new ArrayList<String>();
                                        params.add(article.getProductId());
                                        params.add(article.getVolumeId());
                                        params.add(article.getPlateId());

                                        String shareUrl = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.New_SHARE_URL, params);
                                        intent.putExtra("url", shareUrl);

                                        context.startActivity(intent);
                                    }
                                }
                            };

                            new Thread() {
                                @Override
                                public void run() {

                                    // The article view is logged as action 1016 with product and
                                    // article details before loading.
                                    Action action=new Action();
                                    action.setActionId("1016");
                                    action.setProductId("" + article.getProductId());
                                    action.setProduct(article.getProductName());
                                    action.setArticleId(article.getArticleId());
                                    action.setArticle(article.getTitle());
                                    ActionHandler.getInstance().save(action);
                                    Map<String, Object> datas = DataFactory.getInstance().loadArticleDetail(context, url);
                                    Message msg = handlerDetail.obtainMessage();
                                    msg.obj = datas;
                                    handlerDetail.sendMessage(msg);
                                }
                            }.start();
                        }
                        break;
                }

            }
        });
        // Scrolls to the top and replaces any earlier content with the new result list.
        scrollView.scrollTo(0, 0);
        scrollView.removeAllViews();
        scrollView.addView(listView);

    }

    /**
     * Returns false as soon as a history row's "name" equals the keyword, and true otherwise,
     * including when the history is empty; the cursor is closed on both paths.
     */
    public Boolean judge(String keyword) {
        Boolean flag = true;
        Cursor cursor = searchHistoryDB.queay();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            if (cursor.getString(cursor.getColumnIndex("name")).equals(keyword)) {
                flag = false;
                cursor.close();
                return flag;
            } else {
                flag = true;
            }
            cursor.moveToNext();


        }
        cursor.close();
        return flag;

    }
}
