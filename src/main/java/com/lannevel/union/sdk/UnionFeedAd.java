/*
 * Feed ad contract: a loaded list arrives through UnionFeedAdListener.onLoad, or a code and
 * message through onError, and each ad renders, exposes its View and reports dislike outcomes,
 * including refusal.
 */
package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

public interface UnionFeedAd extends UnionAd {

    View getView();

    void render();

    void setDislikeCallback(DislikeCallback callback);

    interface DislikeCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onRefuse();

        void onShow();
    }

    interface UnionFeedAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionFeedAd> list);
    }
}
