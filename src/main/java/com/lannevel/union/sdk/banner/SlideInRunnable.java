/*
 * Delayed step that reveals an info bar. When run, it waits another 500 ms, makes the layout
 * visible, and slides it up from one own height below into place over 400 ms.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

final class SlideInRunnable implements Runnable {
    final AdCache adCache;
    final RelativeLayout layout;

    SlideInRunnable(AdCache adCache, RelativeLayout layout) {
        this.adCache = adCache;
        this.layout = layout;
    }

    @Override
    public final void run() {
        if (layout != null) {
            final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            animation.setDuration(400L);
            // Added to AdCache's 3000 ms post, this delay makes the bar appear about 3500 ms after
            // exposure.
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout.setVisibility(View.VISIBLE);
                    layout.startAnimation(animation);
                }
            }, 500L);
        }
    }
}
