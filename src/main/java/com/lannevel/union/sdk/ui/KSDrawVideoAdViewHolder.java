package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The countdown label over a ks draw video (the ks view itself comes from its network).
 */
public class KSDrawVideoAdViewHolder {
    public final TextView ad_video_time;

    /**
     * Only the countdown is looked up. It is null if the passed view has no ad_video_time.
     */
    public KSDrawVideoAdViewHolder(View view) {
        ad_video_time = view.findViewById(R.id.ad_video_time);
    }
}
