/*
 * Static helpers that build a WeChat media message and send it through the IWXAPI the caller
 * supplies. They cover three cases: a local file, a local image, and a web link with an optional
 * image. Each one picks timeline or chat from isFriend and tags the request with a timestamped
 * transaction id. The file and image senders stop with a "file missing" toast when the path does
 * not exist. The link sender goes on without a thumbnail in that case.
 */
package com.lz.activity.changzhi.core.weibo.wxmm;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.lz.activity.changzhi.core.util.HelperPicture;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

public class WxMMUtil {

    /**
     * Sends the file at layUri as a WXFileObject. The thumbnail is decoded from the same path, so
     * the file must also decode as an image for createScaledBitmap to get a bitmap.
     */
    public static void sendWxFlash(String layUri, String name,
                                   Context context, IWXAPI api, boolean isFriend) {
        File f = new File(layUri);
        if (!f.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        WXFileObject imgObj = new WXFileObject();
        imgObj.filePath = layUri;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = name;
        msg.mediaObject = imgObj;

        // The full decoded bitmap is recycled after the 130x130 copy is made, and only the copy is
        // converted to thumbnail bytes.
        Bitmap bmp = HelperPicture.getBtimap(layUri);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 130, 130, true);
        bmp.recycle();
        msg.thumbData = CheckWxMMUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // isFriend true targets WXSceneTimeline, false WXSceneSession.
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Same flow as sendWxFlash, but the path goes into a WXImageObject, so WeChat receives an
     * image rather than a file.
     */
    public static void sendWxFriendFlash(String layUri, String name,
                                         Context context, IWXAPI api, boolean isFriend) {

        File f = new File(layUri);
        if (!f.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(layUri);
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = name;
        msg.mediaObject = imgObj;


        Bitmap bmp = HelperPicture.getBtimap(layUri);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 130, 130, true);
        bmp.recycle();
        msg.thumbData = CheckWxMMUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * content must contain "http"; the text before it becomes the title and the rest the URL.
     * Otherwise substring throws StringIndexOutOfBoundsException to the caller, since nothing here
     * catches it.
     */
    public static void sendWxNew(String layUri, String content,
                                 Context context, IWXAPI api, boolean isFriend, String pageContents) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.substring(content
                .indexOf("http"));
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content
                .substring(0, content.indexOf("http"));

        // Description capped at 512 characters.
        if (pageContents.length() >= 512) {
            pageContents = (String) pageContents.subSequence(0, 512);
        }
        msg.description = pageContents;

        File f = new File(layUri);
        // When the image exists it gets a 140x140 thumbnail, and mediaObject is replaced by the
        // image object, so the message carries the image instead of the webpage object. A missing
        // file sends the webpage without a thumbnail.
        if (f.exists()) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(layUri);

            Bitmap bmp = HelperPicture.getBtimap(layUri);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 140, 140, true);
            bmp.recycle();
            msg.thumbData = CheckWxMMUtil.bmpToByteArray(thumbBmp, true);
            msg.mediaObject = imgObj;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Id is type plus current milliseconds, e.g. "img" and 12345 give "img12345".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
