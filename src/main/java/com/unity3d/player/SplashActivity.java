/*
 * Fills the screen with an empty container, picks the hot-start or normal splash slot from the
 * intent, and hands both to AdManager.loadSplashAd. That call renders the ad into the container
 * and reports back through the listener. Any of the four ending callbacks funnels into close,
 * whose flag makes the broadcast and finish happen at most once per activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.ad.AdManager;
import com.android.utils.LogOut;

/**
 * 开屏广告页<br>
 * intent参数：bottom 底部预留高度(dp)，isHotStart 为1时使用热启动开屏广告位。
 * 广告结束、跳过、倒计时结束或出错时发送本地广播splash_ad_close并关闭自己。
 */
public class SplashActivity extends Activity {

    private static final String TAG = "unity_SplashActivity";
    private boolean isClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // -1 is MATCH_PARENT for both width and height.
        setContentView(container, new ViewGroup.LayoutParams(-1, -1));

        int bottom = getIntent().getIntExtra("bottom", 0);
        // Any value other than 1, or a missing extra, loads the normal slot.
        boolean isHotStart = getIntent().getIntExtra("isHotStart", 0) == 1;
        int slotId = isHotStart ? AdManager.getHotAdIdSplash() : AdManager.getAdIdSplash();
        LogOut.debug(TAG, "loadSplashAd slotId=" + slotId + " bottom=" + bottom + " isHotStart=" + isHotStart);
        AdManager.loadSplashAd(slotId, bottom, container, new AdManager.OnSplashAdListener() {
            @Override
            public void onError() {
                close();
            }

            // A shown ad keeps the activity open; only the ending callbacks close it.
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdSkip() {
                close();
            }

            @Override
            public void onAdTimeOver() {
                close();
            }

            @Override
            public void onAdFinish() {
                close();
            }
        });
    }

    private void close() {
        if (isClosed) {
            return;
        }
        isClosed = true;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("splash_ad_close"));
        finish();
    }
}
