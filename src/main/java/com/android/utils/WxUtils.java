/*
 * Sends share requests to WeChat through its open SDK. The constructor creates the IWXAPI handle,
 * registers it under the app's configured id and stores it in a static field that every share
 * method, static or not, then uses. So a WxUtils must be built with a non-null context before any
 * share call. Each share builds a web page, text or image object and wraps it in a WXMediaMessage.
 * It adds a transaction string, picks the chat or timeline scene from the flag, then calls
 * sendReq.
 */
package com.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.BaseApplication;
import com.android.appconfig.AppConfigManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WxUtils {
    public static final int SHARE_TO_WX_PYQ = 0x10001;
    public static final int SHARE_TO_WX_FRIEND = 0x10002;
    /**
     * Shared by every instance and the static methods; each construction with a non-null context
     * replaces it.
     */
    public static IWXAPI api;

    /**
     * Builds a new object on every call, so each call creates and registers the static handle
     * again.
     */
    public static WxUtils getInstance(Context context) {
        return new WxUtils(context);
    }

    public WxUtils(Context context) {
        if (null == context) {
            // With a null context the static handle keeps its previous value, which may still be
            // null.
            return;
        }

        api = WXAPIFactory.createWXAPI(context, AppConfigManager.getInstance().getWXID(), true);
        api.registerApp(AppConfigManager.getInstance().getWXID());
    }

    public IWXAPI getApi() {
        return api;
    }

    public void shareToWx(int flag) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "";

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only SHARE_TO_WX_PYQ selects the timeline; SHARE_TO_WX_FRIEND or any other value goes to
        // a single chat.
        req.scene = (flag == SHARE_TO_WX_PYQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);

        boolean isInvoke = api.sendReq(req);
        // sendReq returns false when the request could not be handed over, and the user then gets
        // a toast.
        if (!isInvoke) {
            Toast.makeText(BaseApplication.getContext(), "调起微信失败，请检查是否安装了最新版微信", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareToWx(int flag, String url, String title, String desc) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        Bitmap bmp = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.share_img_red_pack);
        // The thumbnail is JPEG-compressed until it is under 128 KB, and the decoded resource
        // bitmap is recycled afterwards.
        msg.thumbData = bmpToByteArray(bmp, true, 128);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = buildTransaction("webpage");
        req.scene = (flag == SHARE_TO_WX_PYQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);

        boolean isInvoke = api.sendReq(req);
        if (!isInvoke) {
            Toast.makeText(BaseApplication.getContext(), "调起微信失败，请检查是否安装了最新版微信", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareWeb(int flag, Context context, String weburl, String title, String description, Bitmap image) {
        // Checks the install first and returns after a toast, so no request is built when WeChat
        // is missing.
        boolean isInstall = api.isWXAppInstalled();
        if (!isInstall) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = weburl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(image);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Fixed transaction string, whereas the other share methods append the current time
        // through buildTransaction.
        req.transaction = "webpage";
        req.message = msg;
        // Here flag 0 means chat, and any other value, including SHARE_TO_WX_PYQ and
        // SHARE_TO_WX_FRIEND, means timeline.
        req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    public static void shareText(int flag, Context context, String text, String description) {
        boolean isInstall = api.isWXAppInstalled();
        if (!isInstall) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = mediaMessage;
        req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }


    public static void shareImg(int flag, Context context, String imgurl) {
        boolean isInstall = api.isWXAppInstalled();
        if (!isInstall) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXImageObject imageObject = new WXImageObject();

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        Bitmap bitmap = null;

        try (InputStream in = new URL(imgurl).openStream()) {
            // The stream is fetched on the calling thread. If the fetch fails, nothing is shared.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return;
        }
        // The image goes to WeChat as data: imagePath would have to be a local file.
        imageObject.imageData = bitmapToByteArray(bitmap, false);
        // A 120 by 150 pixel thumbnail is made before the source is recycled, and
        // bitmapToByteArray recycles the thumbnail after encoding it.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
        bitmap.recycle();
        mediaMessage.thumbData = bitmapToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = buildTransaction("img");
        req.message = mediaMessage;
        req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    private static byte[] bitmapToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output size.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // The bytes are taken out before the stream is closed, and a failed close is only logged.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle, final int maxkb) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int quality = 100;

        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Size is compared in whole KB. For example, with maxkb 128, a 140 KB result at quality
        // 100 is encoded again at 95, then 90, and so on, until size/1024 drops below 128.
        while (output.size() / 1024 >= maxkb) {
            output.reset();
            quality -= 5;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }

        // The bitmap is recycled only after the last compress, because every pass of the loop
        // needs it.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    private static String buildTransaction(final String type) {
        // Example: type "img" gives "img" followed by the current milliseconds, and a null type
        // gives the milliseconds alone.
        String res = String.valueOf(System.currentTimeMillis());
        if (type != null) {
            res = type + System.currentTimeMillis();
        }
        return res;
    }

}
