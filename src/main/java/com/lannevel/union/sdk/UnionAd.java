package com.lannevel.union.sdk;

import com.lannevel.union.sdk.banner.AdInfo;

/**
 * What every cached union ad answers, whatever its format: the selector sorts and compares ads of
 * one format by these, and the network handlers read them when reporting a bidding result.
 */
public interface UnionAd {

    /**
     * May return null; BiddingResults then reports an empty unit id and cpm for the ad instead of
     * failing.
     */
    AdInfo getAdInfo();

    /** The ad's cpm as the server gave it, "0" when it has no info. */
    String getCpm();

    /** Whole seconds since the ad was cached. */
    String getCacheTime();

    boolean isValid();

    /** The network the ad came from ("tt", "gdt", "ks", ...). */
    String source();
}
