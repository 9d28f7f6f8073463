/*
 * Hides the game's splash view once loading is done, holding the view only weakly so a discarded
 * layout can still be collected. The single shared instance keeps isFinish across layout rebuilds.
 */
package com.android;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 游戏自带的启动图（layout_game中的img_splash）<br>
 * Unity加载完成后调用FinishCustomSplash隐藏，isFinish记住已隐藏，重建界面时不再显示。
 */
public class CustomSplash {

    private static final CustomSplash instance = new CustomSplash();

    public boolean isFinish = false;
    private WeakReference<View> splashView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CustomSplash Instance() {
        return instance;
    }

    public void onCreate(View view) {
        splashView = new WeakReference<>(view);
    }

    public void FinishCustomSplash() {
        // isFinish flips at once on the calling thread; the hide itself is posted, since views may
        // only be changed on the main thread.
        isFinish = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If onCreate never ran or the view was collected, the hide does nothing.
                View view = splashView == null ? null : splashView.get();
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
