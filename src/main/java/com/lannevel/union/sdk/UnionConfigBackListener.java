package com.lannevel.union.sdk;

/**
 * Answer of the union SDK's start: the server's answer slot ids (0 when it named none), or a
 * failure when the remote config could not be had.
 */
public interface UnionConfigBackListener {
    /**
     * Either id may be 0 when the server named none, so check each before use.
     */
    void onSuccess(long sid_n, long sid_f);

    void onFailed();
}
