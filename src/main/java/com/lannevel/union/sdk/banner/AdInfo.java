package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.bidding.BiddingStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * What the union SDK knows of one loaded ad: where it came from, its price and its bidding state.
 * The fields are read and written directly by the cache, selector and reporting code.
 */
public class AdInfo {
    /** The ad's own id (creative / request id). */
    public String id;
    /**
     * String fields with no initial value, such as this one, id, unitId and source, are null until
     * set. AdEventReporter and BiddingResults then send the text "null" for the ones they read.
     */
    public String title;
    /** Price as a decimal string, e.g. "12.5". */
    public String cpm = "0";
    /** The network's code id that served the ad. */
    public String unitId;
    /** Network: "tt", "gdt", "ks", "ssp", "vv", "op", "pdd", "adx". */
    public String source;
    /** "1" = waterfall ad, "2" = bidding ad. */
    public String wfSwitch;
    /** MARKED once the ad won a bidding round and is kept. */
    public BiddingStatus flag = BiddingStatus.UNMARKED;
    /** The union slot the ad was loaded for. */
    public long slotId;
    /** "2" = third-party bidding cache, "3" = shared queue, other = waterfall. */
    public String adType;
    /** Parameters sent with every event reported for this ad. */
    public Map<String, String> baseInfo = new HashMap<>();
    public int proType;
    public String wfSort;
    /** Milliseconds the cached ad stays valid; 0 or less means the default. */
    public long validDuration;
    /** Milliseconds. */
    public double videoDuration;
    public String defaultAppName;
    public String iconUrl;
    public String apkUrl;
    /** Set when the ad won a bidding round for {@link #biddingSlotId}. */
    public boolean biddingSelected;
    /**
     * Only meaningful while biddingSelected is true.
     */
    public long biddingSlotId;
}
