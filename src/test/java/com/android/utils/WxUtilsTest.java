/*
 * Tests WxUtils sharing when WeChat is absent and when it is present. With no WeChat, each share
 * ends in a toast: shareToWx shows the launch failure and the static share methods show the
 * not-installed message. For the present case, a dynamic proxy set as the static api field records
 * each SendMessageToWX request, so the scene and image payload can be checked. The last test
 * checks how bmpToByteArray compresses a thumbnail to fit a size limit.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class WxUtilsTest {

    /**
     * The toast shown when a shareToWx call cannot launch WeChat.
     */
    private static final String NO_LAUNCH = "调起微信失败，请检查是否安装了最新版微信";
    /**
     * The toast shown by the static share methods when WeChat is not installed.
     */
    private static final String NOT_INSTALLED = "您还没有安装微信";

    /** With no WeChat on the device every share ends in its toast (the SDK refuses the request). */
    @Test
    public void sharesWithoutWechatToast() {
        WxUtils wx = WxUtils.getInstance(RuntimeEnvironment.getApplication());
        wx.shareToWx(WxUtils.SHARE_TO_WX_FRIEND);
        assertEquals(NO_LAUNCH, ShadowToast.getTextOfLatestToast());
        // Resetting makes sure the next latest toast comes from the next call and not from the one
        // before.
        ShadowToast.reset();
        wx.shareToWx(WxUtils.SHARE_TO_WX_PYQ, "https://example.com/p", "title", "desc");
        assertEquals(NO_LAUNCH, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        WxUtils.shareWeb(0, RuntimeEnvironment.getApplication(), "https://example.com", "t", "d", null);
        WxUtils.shareText(1, RuntimeEnvironment.getApplication(), "text", "d");
        WxUtils.shareImg(0, RuntimeEnvironment.getApplication(), "https://example.com/a.png");
        // Each of the three static shares shows its own toast, which makes three.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
    }

    /** With WeChat there, flag 0 shares to a chat and any other flag to the timeline, for web, text and image alike. */
    @Test
    public void sharesPickTheSceneByFlag() throws Exception {
        List<Integer> scenes = new ArrayList<>();
        List<SendMessageToWX.Req> reqs = new ArrayList<>();
        // The proxy records each sendReq and its scene, returns true from every boolean method so
        // the api's checks succeed, and returns null from every other method.
        WxUtils.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                scenes.add(((SendMessageToWX.Req) args[0]).scene);
                reqs.add((SendMessageToWX.Req) args[0]);
            }
            return method.getReturnType() == boolean.class ? true : null;
        });
        // A real PNG on disk gives shareImg an image it can fetch through a file URI.
        File png = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Flags 0 and 1 each share web, text and image in that order, so three chat scenes are
        // expected first, then three timeline scenes.
        for (int flag = 0; flag < 2; flag++) {
            WxUtils.shareWeb(flag, RuntimeEnvironment.getApplication(), "https://example.com", "t", "d", null);
            WxUtils.shareText(flag, RuntimeEnvironment.getApplication(), "text", "d");
            WxUtils.shareImg(flag, RuntimeEnvironment.getApplication(), png.toURI().toString());
        }
        int chat = SendMessageToWX.Req.WXSceneSession;
        int timeline = SendMessageToWX.Req.WXSceneTimeline;
        assertEquals(Arrays.asList(chat, chat, chat, timeline, timeline, timeline), scenes);
        // the fetched image goes as data (WeChat reads no address); an image that can't be fetched is not shared
        WXImageObject image = (WXImageObject) reqs.get(2).message.mediaObject;
        assertTrue(image.imagePath == null && image.imageData.length > 0);
        WxUtils.shareImg(0, RuntimeEnvironment.getApplication(), new File(png.getParentFile(), "missing.png").toURI().toString());
        // The missing file sends no request, so the count stays at six.
        assertEquals(6, scenes.size());
    }

    /** bmpToByteArray lowers the JPEG quality until the thumbnail is under maxkb, and recycles on request. */
    @Test
    public void bmpToByteArrayFitsUnderMaxKb() {
        // Random pixels compress poorly, which keeps the JPEG over 64 KB at full quality; seed 1
        // makes the size the same on every run.
        Bitmap noisy = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                noisy.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        // A limit of 100000 KB is not reached, so this result is the uncompressed-size baseline,
        // and false leaves the bitmap usable for the next call.
        byte[] full = WxUtils.bmpToByteArray(noisy, false, 100000);
        byte[] small = WxUtils.bmpToByteArray(noisy, true, 64);
        assertTrue(full.length + " then " + small.length, full.length / 1024 >= 64 && small.length / 1024 < 64);
        // The bytes 0xFF 0xD8 are the JPEG start-of-image marker, which shows the output is JPEG.
        assertEquals((byte) 0xFF, small[0]);
        assertEquals((byte) 0xD8, small[1]);
        assertTrue(noisy.isRecycled());
    }
}
