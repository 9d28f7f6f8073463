/*
 * Interaction ad contract: a loaded list comes through UnionInteractionAdListener.onLoad, or an
 * error code and message, and each ad renders and reports show, click, close, and render success
 * with size or failure to its InteractionListener.
 */
package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

public interface UnionInteractionAd extends UnionAd {

    void setInteractionListener(InteractionListener listener);

    void render();

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdClose();

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface UnionInteractionAdListener {
        void onLoad(List<UnionInteractionAd> list);

        void onError(int code, String msg);
    }
}
