/*
 * Banner ad contract: a loaded list arrives through UnionBannerAdListener.onLoad, or a code and
 * message through onError, and each ad renders, exposes its View and reports dislike choices.
 */
package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

public interface UnionBannerAd extends UnionAd {

    View getView();

    void render();

    void setDislikeCallback(DislikeCallback callback);

    interface DislikeCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    interface UnionBannerAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionBannerAd> list);
    }
}
