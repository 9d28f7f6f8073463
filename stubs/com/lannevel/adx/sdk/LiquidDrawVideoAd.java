// Stand-in for the adx SDK's draw-video ad (ad services are not rebuilt): a plain solid view with the word AD.
package com.lannevel.adx.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class LiquidDrawVideoAd {
    private static final int RES_TYPE_VIDEO = 1;
    private final String id;
    private final String title;
    private final double duration;
    private TextView view;
    private InteractionListener listener;

    public interface InteractionListener {
        void onAdClicked(View view, int resType);

        void onAdShow(View view, int resType);

        void onRenderFail(View view, String reason, int resType);

        void onRenderSuccess(View view, float width, float height);
    }

    public LiquidDrawVideoAd(Context context, String id, String title, double duration) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, RES_TYPE_VIDEO);
        });
    }

    public View getView() {
        return view;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getDuration() {
        return duration;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        if (listener == null) return;
        if (view == null) {
            listener.onRenderFail(null, "ad destroyed", RES_TYPE_VIDEO);
        } else {
            listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
        }
    }

    /** The placeholder has no video: starting it shows the view. */
    public void startVideo() {
        if (listener != null && view != null) listener.onAdShow(view, RES_TYPE_VIDEO);
    }

    public void destroy() {
        view = null;
        listener = null;
    }
}
