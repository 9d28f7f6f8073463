package com.lannevel.union.sdk.banner;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Reveals a hidden info container: waits 500 ms, then makes it visible and runs a 400 ms translate
 * animation. adCache is stored but never read here.
 */
final class SlideInRunnable implements Runnable {
    final AdCache adCache;
    final RelativeLayout layout;

    SlideInRunnable(AdCache adCache, RelativeLayout layout) {
        this.adCache = adCache;
        this.layout = layout;
    }

    @Override
    public final void run() {
        RelativeLayout relativeLayout = layout;
        if (relativeLayout != null) {
            final TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
            animation.setDuration(400L);
            relativeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Visibility and the animation start in the same step, so the container
                    // appears only as it starts moving.
                    layout.setVisibility(View.VISIBLE);
                    layout.startAnimation(animation);
                }
            }, 500L);
        }
    }
}
