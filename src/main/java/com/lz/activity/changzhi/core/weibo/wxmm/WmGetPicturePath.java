/*
 * Shares a web link to WeChat from a background task. It first resolves a picture URL, either
 * taken directly or looked up through WeiboSharePicLogic, and downloads the picture into
 * PAPER_LOGO_CACHE when it is not already there. It then builds a webpage message whose title and
 * URL are split out of the content string, with a capped description and a 130x130 thumbnail, and
 * sends it. onPreExecute creates the webpage and message objects that doInBackground fills, so the
 * task must be started through execute. A null result makes onPostExecute show a retry toast and
 * notify the calling activity.
 */
package com.lz.activity.changzhi.core.weibo.wxmm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.service.logic.WeiboSharePicLogic;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.util.HelperPicture;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.ToastTools;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

public class WmGetPicturePath extends AsyncTask<Object, Integer, String> {

    private Context context;
    private String plateId = null;


    /**
     * State taken from the execute parameters in doInBackground; context is read again in
     * onPostExecute.
     */
    IWXAPI api;
    WXWebpageObject webpage;
    WXMediaMessage msg;
    String pageContents;
    String content;
    boolean isFriend;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        webpage = new WXWebpageObject();
        msg = new WXMediaMessage(webpage);
    }

    /**
     * Parameters by position: Context, plate id or picture URL, content (title followed by link),
     * IWXAPI, Boolean for timeline versus chat, and page description. Another order or type throws
     * ClassCastException, and a null Boolean throws when unboxed.
     */
    @Override
    protected String doInBackground(Object... params) {
        context = (Context) params[0];
        plateId = (String) params[1];
        content = (String) params[2];
        api = (IWXAPI) params[3];
        isFriend = (Boolean) params[4];
        pageContents = (String) params[5];
        String rst = null;
        // A null id returns null straight away, so onPostExecute shows the retry toast.
        if (plateId == null) {
            return null;
        }
        String picPath = null;
        if (plateId.startsWith("http://")) {
            picPath = plateId;
        } else {
            ArrayList<String> netParam = new ArrayList<String>();
            netParam.add(plateId);
            Map picData = (Map) WeiboSharePicLogic.getInstance().logic(
                    context, netParam);
            // The lookup must return a Paper under "product" with a logo path; otherwise picPath
            // stays null and the bundled share picture is used later.
            if (picData != null && picData.get("product") != null
                    && ((Paper) picData.get("product")).getLogoPath() != null) {
                picPath = ((Paper) picData.get("product")).getLogoPath();
            }
        }
        System.out.println("weixin:" + picPath);
        Log.e("weixin:", String.valueOf(picPath));
        InputStream in = null;
        File dest = null;
        OutputStream out = null;
        File f = null;
        if (picPath != null) {
            String imgName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.length());
            f = new File(FileDirProvider.PAPER_LOGO_CACHE, imgName);
            if (!f.exists()) {
                final ConnectionManager connectionManager = DefaultConnectionManager.getInstance();
                InstanceFactory.getInstance().add(connectionManager);
                ConnectionHandler connHandler = connectionManager.getConnectionHandler();


                try {
                    in = connHandler.sendRequest(picPath);
                    // Copies the response in 1024-byte chunks, then decodes the saved file to
                    // check it is a real image.
                    if (!f.exists() && in != null) {
                        dest = new File(f.getPath());
                        Helpers.createNewFile(dest);
                        out = new FileOutputStream(dest);
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                        Bitmap bitmap = HelperPicture.getBtimap(dest);
                        // An undecodable download is deleted so a later share downloads it again
                        // instead of reusing a broken file.
                        if (bitmap == null) {
                            dest.delete();
                        } else
                            bitmap.recycle();
                    }

                    if (in != null) {
                        in.close();
                    }
                } catch (ConnectionException e) {

                    e.printStackTrace();
                    if (dest != null)
                        dest.delete();
                } catch (Exception e) {

                    e.printStackTrace();
                    if (dest != null)
                        dest.delete();
                }


            }
        }
        try {
            msg.title = content
                    .substring(0, content.indexOf("http"));
            webpage.webpageUrl = content.substring(content
                    .indexOf("http"));
            // Description capped at 512 characters, e.g. 600 characters become the first 512.
            if (pageContents.length() >= 512) {
                pageContents = (String) pageContents.subSequence(0, 512);
            }
            msg.description = pageContents;

            Bitmap bmp = null;
            // f exists only if the image was cached or downloaded successfully; otherwise the
            // bundled share_picture drawable is decoded.
            if (f != null && f.exists()) {
                bmp = HelperPicture.getBtimap(f.getPath());
            } else {
                bmp = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.share_picture);

            }

            if (bmp != null) {
                // Scaled to 130x130 whatever the aspect ratio; the full bitmap is recycled once
                // the thumbnail exists.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 130, 130, true);
                bmp.recycle();
                msg.thumbData = CheckWxMMUtil.bmpToByteArray(thumbBmp, true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // isFriend true posts to WXSceneTimeline, false to WXSceneSession.
            req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            // "success" only means sendReq was reached without an exception; its return value is
            // not checked.
            rst = "success";
        } catch (Exception e) {
            e.printStackTrace();
            rst = null;
        }
        return rst;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            //执行失败
            ToastTools.showToast(context, "请重新尝试微信分享");
            ((WeiboBaseActivity) context).dealHandler().sendEmptyMessage(1);
        }
    }

    /**
     * Transaction id is the type plus current milliseconds, e.g. "webpage" and 12345 give
     * "webpage12345"; a null type gives only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
