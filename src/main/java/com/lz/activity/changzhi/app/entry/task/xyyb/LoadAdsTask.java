/*
 * Fetches the ad list from the server on a background thread and shows it on the UI thread in a
 * Gallery that replaces the children of a given parent. execute must be given a Context and then a
 * ViewGroup, in that order. When nothing is returned, a bundled default image is set as the
 * parent's background instead. Taps read the ViewHolder tag that AdvertisementAdapter puts on each
 * loaded item and either open a link or open a paper plate. A Timer running on its own thread
 * picks the next position and hands it to a main-thread Handler, so the Gallery is only changed on
 * the UI thread.
 */
package com.lz.activity.changzhi.app.entry.task.xyyb;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.lz.activity.changzhi.app.entry.DisplayActivity;
import com.lz.activity.changzhi.app.entry.LauncherApplication;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.module.xyyb.ConnectionHandler;
import com.lz.activity.changzhi.component.module.xyyb.ConnectionModule;
import com.lz.activity.changzhi.component.module.xyyb.PaperHandler;
import com.lz.activity.changzhi.component.module.xyyb.ZChat;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.procotol.AdsProtocol;
import com.lz.activity.changzhi.core.util.HelperPicture;
import com.lz.activity.changzhi.core.util.Helpers;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoadAdsTask extends AsyncTask<Object, Integer, Object> {
    private Context context;
    private ViewGroup adsParent;
    private ZChat zchat;
    
    @Override
    protected Object doInBackground(Object... params) {
        // The two parameters are kept in fields because onPostExecute needs them and only receives
        // the result.
        context = (Context)params[0];
        zchat = LauncherApplication.getZChat();
        adsParent = (ViewGroup)params[1];
        Map<String, Object> picturesMap = null;
        ConnectionHandler handler = (ConnectionHandler)LauncherApplication.zchat.getModuleManager().getModule(ConnectionModule.class);
        try {
            // Any network or parse failure is caught here and leaves picturesMap null, which leads
            // to the default-image branch.
            InputStream inputStream = handler.sendRequest(AppNet.getLinkedNet()+ "/wendao/manage/queryAds4CustomPhoneAction.action?productCode=czrb");
            picturesMap = AdsProtocol.getInstance().parse(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Returning null sends onPostExecute to the fallback image.
        if(picturesMap==null||picturesMap.size()==0) return null;
        
        // A map without a "pictures" entry yields null, which onPostExecute treats the same as an
        // empty list.
        List<Map<String, Object>> list = ((List<Map<String, Object>>)picturesMap.get("pictures"));
        
        return list;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The progress indicator is closed before branching, so it goes away on both the failure
        // path and the success path.
        Helpers.closeProgress();
        
        @SuppressWarnings("unchecked")
        final List<Map<String, Object>> picturesList = ((List<Map<String, Object>>)result);
   
        if(picturesList==null||picturesList.size()==0){
            // This return comes before removeAllViews, so the parent keeps its existing children
            // and only its background changes.
            Drawable adsPicture = new BitmapDrawable(HelperPicture.getAssertImage(context, "default_advertisement.png"));
            adsParent.setBackgroundDrawable(new SoftReference<Drawable>(adsPicture).get());
            return ;
        }
        
        adsParent.removeAllViews();
        final Gallery gallery = new Gallery(context);
        gallery.setSpacing(0);
        gallery.setHorizontalFadingEdgeEnabled(false);
        // The gallery itself is passed as the root where the adapter looks up views by their image
        // URL tag.
        gallery.setAdapter(new AdvertisementAdapter(context, picturesList, gallery));
        adsParent.addView(gallery, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Until an item's image has loaded, its tag is still a URL string, so tapping it
                // does nothing.
                if(view.getTag() instanceof AdvertisementAdapter.ViewHolder){
                    AdvertisementAdapter.ViewHolder viewHoler = (AdvertisementAdapter.ViewHolder)view.getTag();
                    String adsUrl = viewHoler.adsUrl;
                    String paperId = viewHoler.paperId;
                    String volumeId = viewHoler.volumeId;
                    String plateId = viewHoler.plateId;
                    String type = viewHoler.type;
                    String adsId = viewHoler.adsId;
                    String adsPosition = viewHoler.position;
                    // Static ads deliberately open nothing.
                    if(type.equals("staticState")){
                        
                    }else if(type.equals("adURL")&&(!adsUrl.equals(""))){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri url = Uri.parse(adsUrl);
                        intent.setData(url);
                        context.startActivity(intent);
                    }else if(type.equals("plate")&&paperId!=null&&volumeId!=null&&plateId!=null){
                        Intent displayIntent = new Intent(context,DisplayActivity.class);
                        displayIntent.putExtra("paperId", paperId);
                        displayIntent.putExtra("volumelId", volumeId);
                        displayIntent.putExtra("plateId", plateId);
                        Paper paper = new Paper();
                        // paperId must be numeric, or Integer.valueOf throws NumberFormatException
                        // before the activity is started.
                        paper.setId(Integer.valueOf(paperId));
                        PaperHandler.getInstance().query(paper);
                        context.startActivity(displayIntent);
                    }
                }
            }
        });
        // 定时来回切换广告图片
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 0:
                    gallery.setSelection(msg.arg1);
                    break;
                }
            }
        };
        TimerTask task = new TimerTask() {
            // 0 means moving toward the last item and 1 means moving back toward the first.
            private int direction = 0;
            public void run() {
                // With a single ad there is nowhere to move.
                if (gallery.getAdapter().getCount() == 1) {
                    return;
                }
                int position = gallery.getSelectedItemPosition();
                // With three ads the selection goes 0, 1, 2, 1, 0, 1, 2, turning around at each
                // end instead of wrapping.
                if(direction == 0){
                    if (position == gallery.getAdapter().getCount() - 1) {
                        position--;
                        direction = 1;
                    }else{
                        position++;
                    }
                }else if(direction==1){
                    if(position == 0){
                        position++;
                        direction = 0;
                    }else{
                        position--;
                    }  
                }
                
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        };
        Timer timer = new Timer();
        // The first switch comes after 1 second, and then one every 6 seconds.
        timer.schedule(task, 1000, 6000);
    }
}
