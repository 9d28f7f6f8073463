/*
 * Trims per-slot ad lists held in the static maps of AdCache and BannerAdCache, keyed by boxed
 * slot id. The drop methods log each entry's cpm, and usually its cache time, then remove the head
 * entry (index 0) of a list chosen from the ad's adType and slot ids. The removeUnmarked methods
 * walk one slot's list backwards and keep only entries whose adInfo.flag equals
 * BiddingStatus.MARKED and whose isValid() is true. For adType "2", most drop methods call the
 * matching removeUnmarked method instead of removing a head entry, and for adType "3" they pop a
 * shared queue that is not keyed by slot. The class keeps no state of its own: every change lands
 * in those static collections, and every method catches its own exceptions.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdCache;

/**
 * Helper class to clean up non-marked bidding cache entries.
 */
public final class BiddingCacheCleaner {
    /**
     * Tag for the cache dumps written by dropFullScreenAd and the three reward-video drop methods;
     * dropFullScreenAdQueue logs under "UAD_FULL_LOG" instead.
     */
    private static final String TAG_LOG = "UAD_LOG";
    private static final String TAG_BIDDING_CACHE_LOG = "UAD_BIDDING_CACHE_LOG";
    
    /**
     * Drops the first video ad from the fullScreen video Ad Queue
     * @param ad UnionFullScreenVideoAd instance in current AD Queue
     * @param slotId the ad slot id of this ad
     * @return none
     */
    public static void dropFullScreenAd(UnionFullScreenVideoAd ad, long slotId) {
        // The log loop below reads the slotId list with no containsKey check; if that read throws,
        // the empty catch ends the call and no entry is removed.
        try {
            // Print cache status logs before dropping
            for (int k = 0; k < AdCache.fullScreenAdCache.get(Long.valueOf(slotId)).size(); k++) {
                BLogger.e(TAG_LOG, "" + slotId + "->瀑布流列表的 cpm=" + AdCache.fullScreenAdCache.get(Long.valueOf(slotId)).get(k).getCpm());
            }

            // The bidding slot list is only logged here. The removal afterwards keys on
            // ad.getAdInfo().slotId, which need not equal this id or the slotId parameter.
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            // Both the key check and the size check guard only the log loop, so a missing or empty
            // bidding list still lets the removal run.
            if (AdCache.fullScreenAdCache.containsKey(Long.valueOf(biddingSlotId))) {
                if (AdCache.fullScreenAdCache.get(Long.valueOf(biddingSlotId)).size() > 0) {
                    for (int x = 0; x < AdCache.fullScreenAdCache.get(Long.valueOf(biddingSlotId)).size(); x++) {
                        BLogger.e(TAG_LOG, "竞价列表排序后列表的 cpm=" + AdCache.fullScreenAdCache.get(Long.valueOf(biddingSlotId)).get(x).getCpm() + " cacheTime=" + AdCache.fullScreenAdCache.get(Long.valueOf(biddingSlotId)).get(x).getCacheTime());
                    }
                }
            }
            
            // Remove first entry
            AdCache.fullScreenAdCache.get(Long.valueOf(ad.getAdInfo().slotId)).remove(0);
        } catch (Exception e) {
        }
    }

    /**
     * Drops the first video ad from the rewardVideo Ad Queue
     * @param ad UnionRewardVideoAd instance in current AD Queue
     * @param slotId the ad slot id of this ad
     * @return none
     */
    public static void dropRewardVideoAd(UnionRewardVideoAd ad, long slotId) {
        // Branches on adType: "2" purges the slot's bidding cache, "3" pops rewardAdQueue, and
        // every other value drops the head of the bidding slot's list in rewardVideoAdCache.
        try {
            // 第三方bidding缓存
            if ("2".equals(ad.getAdInfo().adType)) {
                // The log loop runs before the purge, so an exception while reading this list
                // skips removeUnmarkedBiddingCache entirely.
                for (int k = 0; k < AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).size(); k++) {
                    BLogger.e(TAG_LOG, "" + slotId + "->第三方bidding列表的 cpm=" + AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).get(k).getCpm() + " cacheTime=" + AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).get(k).getCacheTime());
                }
                // No head entry is removed here. Instead every unmarked or invalid entry goes, so
                // a marked, valid head survives; for example [MARKED valid, unmarked, MARKED
                // invalid] ends as just the first entry.
                removeUnmarkedBiddingCache(slotId);
                // Returning here keeps the bidding-slot removal below from also running for this
                // adType.
                return;
            } else if ("3".equals(ad.getAdInfo().adType)) {
                // rewardAdQueue is shared across slots, so the head goes whatever slotId was
                // passed.
                AdCache.rewardAdQueue.remove(0);
                return;
            }
            
            // For the remaining adTypes the target list comes from the ADX manager's bidding slot
            // id, not from slotId. There is no containsKey guard, so a missing list ends the call
            // in the catch with nothing removed.
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            
            // Print cache status logs before dropping
            for (int m = 0; m < AdCache.rewardVideoAdCache.get(Long.valueOf(biddingSlotId)).size(); m++) {
                BLogger.e(TAG_LOG, "竞价列表排序后列表的 cpm=" + AdCache.rewardVideoAdCache.get(Long.valueOf(biddingSlotId)).get(m).getCpm() + " cacheTime=" + AdCache.rewardVideoAdCache.get(Long.valueOf(biddingSlotId)).get(m).getCacheTime());
            }
            
            // Remove first entry
            AdCache.rewardVideoAdCache.get(Long.valueOf(biddingSlotId)).remove(0);
        } catch (Exception e) {
        }
    }

    /**
     * Drops the first video ad with selected ad slot id
     * @param ad UnionRewardVideoAd instance in current AD Queue
     * @param slotId the ad slot id of this ad
     * @param highPrioritySlotId ad slot id of the High Price List 
     * @return none
     */
    public static void dropRewardVideoAdWithHighPriority(UnionRewardVideoAd ad, long slotId, long highPrioritySlotId) {
        // Same adType "2" and "3" handling as dropRewardVideoAd; only the fallback differs, which
        // pops highPriorityRewardAdCache at highPrioritySlotId instead of the bidding slot list.
        try {
            // 第三方bidding缓存
            if ("2".equals(ad.getAdInfo().adType)) {
                // Logging precedes the purge, so an exception here means
                // removeUnmarkedBiddingCache is never reached.
                for (int k = 0; k < AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).size(); k++) {
                    BLogger.e(TAG_LOG, "" + slotId + "->第三方bidding列表的 cpm=" + AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).get(k).getCpm() + " cacheTime=" + AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).get(k).getCacheTime());
                }
                // Uses the slotId parameter; in this method slotId is read only in this adType "2"
                // branch.
                removeUnmarkedBiddingCache(slotId);
                return;
            } else if ("3".equals(ad.getAdInfo().adType)) {
                AdCache.rewardAdQueue.remove(0);
                return;
            }
            
            // The key and size checks make an absent or empty high-priority list a silent no-op,
            // with nothing logged and nothing removed.
            if (AdCache.highPriorityRewardAdCache.containsKey(Long.valueOf(highPrioritySlotId)) && AdCache.highPriorityRewardAdCache.get(Long.valueOf(highPrioritySlotId)).size() > 0) {
                // Print cache status logs before dropping
                for (int n = 0; n < AdCache.highPriorityRewardAdCache.get(Long.valueOf(highPrioritySlotId)).size(); n++) {
                    // Entries are logged in their current list order, so the first line logged is
                    // the entry removed next.
                    BLogger.e(TAG_LOG, "高价列表排序后列表的 cpm=" + AdCache.highPriorityRewardAdCache.get(Long.valueOf(highPrioritySlotId)).get(n).getCpm() + " cacheTime=" + AdCache.highPriorityRewardAdCache.get(Long.valueOf(highPrioritySlotId)).get(n).getCacheTime());
                }
                // Remove first entry
                AdCache.highPriorityRewardAdCache.get(Long.valueOf(highPrioritySlotId)).remove(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * remove non-marked or invalid feed ads
     * @param slotId the ad slot id of this ad
     * @return none
     */
    public static void removeUnmarkedFeedCache(long slotId) {
        // An entry survives only when flag == BiddingStatus.MARKED and isValid() holds; failing
        // either test removes it. Order among the survivors is unchanged.
        try {
            // A missing key, a null list or an empty list all return without any log line.
            if (AdCache.feedAdCache.containsKey(Long.valueOf(slotId))) {
                if ((AdCache.feedAdCache.get(Long.valueOf(slotId)) != null) && (AdCache.feedAdCache.get(Long.valueOf(slotId)).size() > 0)) {
                    // iterate backwards so removals keep the remaining indices valid
                    for (int i = AdCache.feedAdCache.get(Long.valueOf(slotId)).size() - 1; i >= 0; i--) {
                        // Worked case: [A marked valid, B marked invalid, C unmarked valid]. Step
                        // i=2 removes C, i=1 removes B and i=0 keeps A, so the size logged after
                        // the loop is 1.
                        if (BiddingStatus.MARKED == AdCache.feedAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().flag
                            && AdCache.feedAdCache.get(Long.valueOf(slotId)).get(i).isValid()) {
                            BLogger.d("UAD_FEED_LOG", "feedCache3 保留前N标记source：" 
                                + AdCache.feedAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().source 
                                + " cpm:" + AdCache.feedAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().cpm 
                                + " flag:" + AdCache.feedAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().flag 
                                + " unitId:" + AdCache.feedAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().unitId 
                                + " isValid:" + AdCache.feedAdCache.get(Long.valueOf(slotId)).get(i).isValid());
                        } else {
                            BLogger.d("UAD_FEED_LOG", "feedCache3 删除非缓存标记source:" 
                                + AdCache.feedAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().source 
                                + " cpm:" + AdCache.feedAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().cpm 
                                + " flag:" + AdCache.feedAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().flag 
                                + " unitId:" + AdCache.feedAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().unitId 
                                + " isValid:" + AdCache.feedAdCache.get(Long.valueOf(slotId)).get(i).isValid());
                            // i is an int, so this is the positional List.remove(int), which
                            // shifts only the elements above i; those have already been visited.
                            AdCache.feedAdCache.get(Long.valueOf(slotId)).remove(i);
                        }
                    }
                    // Compared with the starting size, this shows how many entries were purged.
                    BLogger.d("UAD_FEED_LOG", "feedCache3 删除非缓存标记后bid队列大小:" + AdCache.feedAdCache.get(Long.valueOf(slotId)).size());
                }
            }
        } catch (Exception ex) {
            // Unlike the drop methods, a failure here is logged with the exception message and not
            // hidden.
            BLogger.e("UAD_FEED_LOG", "feedCache3 removeNCacheBiddingFeedAd error:" + ex.getMessage());
        }
    }

    /**
     * remove non-marked or invalid bidding cached banner ads
     * @param slotId the ad slot id of this ad
     * @return none
     */
    public static void removeUnmarkedBannerCache(long slotId) {
        // Applies the same MARKED-and-valid rule to BannerAdCache.bannerAdCache, a map outside
        // AdCache. Nothing in this class calls it.
        try {
            if (BannerAdCache.bannerAdCache.containsKey(Long.valueOf(slotId))) {
                if ((BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)) != null) && (BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).size() > 0)) {
                    // The starting size is logged so it can be read against the size logged after
                    // the loop.
                    BLogger.d("UAD_BANNER_LOG", "banner bid size：" + BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).size());
                    // Walks backwards so remove(i) never skips the element that slides into the
                    // removed slot.
                    for (int i = BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).size() - 1; i >= 0; i--) {
                        // An entry needs both MARKED and isValid(); a marked entry that has become
                        // invalid is removed too.
                        if ((BiddingStatus.MARKED == BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().flag)
                            && BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).get(i).isValid()) {
                            BLogger.d("UAD_BANNER_LOG", "bannerAdCacheThree 保留前N标记source：" 
                                + BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().source 
                                + " cpm:" + BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().cpm 
                                + " flag:" + BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().flag 
                                + " unitID:" + BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().unitId 
                                + " isValid:" + BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).get(i).isValid());
                        } else {
                            // Unlike the keep branch, this removal log does not include the flag.
                            BLogger.d("UAD_BANNER_LOG", "bannerAdCacheThree 删除非标记source：" 
                                + BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().source 
                                + " cpm:" + BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().cpm 
                                + " unitID:" + BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).get(i).getAdInfo().unitId 
                                + " isValid:" + BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).get(i).isValid());
                            // Positional removal by index i. Because the loop runs downwards, the
                            // next index visited is still correct.
                            BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).remove(i);
                        }
                    }
                    BLogger.d("UAD_BANNER_LOG", "bannerAdCacheThree 删掉未标记bidding广告位后,bid size=" + BannerAdCache.bannerAdCache.get(Long.valueOf(slotId)).size());
                }
            }
        } catch (Exception ex) {
            // The exception message goes to the banner log tag, and the cache keeps whatever state
            // it reached before the failure.
            BLogger.e("UAD_BANNER_LOG", "bannerAdCacheThree removeNCacheBiddingBannerAd Exception:" + ex.getMessage());
        }
    }

    /**
     * remove non-marked or invalid full screen bidding cache ads
     * @param slotId the ad slot id of this ad
     * @return none
     */
    public static void removeUnmarkedFullScreenCache(long slotId) {
        // Purges fullScreenBiddingCache, a different map from the fullScreenAdCache that
        // dropFullScreenAd and the fallback of dropFullScreenAdQueue pop. dropFullScreenAdQueue
        // calls this for adType "2".
        try {
            if (AdCache.fullScreenBiddingCache.containsKey(Long.valueOf(slotId))) {
                if ((AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)) != null) && (AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).size() > 0)) {
                    BLogger.d("UAD_FULL_LOG", "FullThree bid size：" + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).size());
                    // Starts at size-1 so each removal touches only indices already visited.
                    for (int i = AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).size() - 1; i >= 0; i--) {
                        if ((BiddingStatus.MARKED == AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(i).getAdInfo().flag)
                            && AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(i).isValid()) {
                            BLogger.d("UAD_FULL_LOG", "FullThree 保留前N标记source：" 
                                + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(i).getAdInfo().source 
                                + " cpm:" + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(i).getAdInfo().cpm 
                                + " flag:" + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(i).getAdInfo().flag 
                                + " unitID:" + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(i).getAdInfo().unitId 
                                + " isValid:" + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(i).isValid());
                        } else {
                            BLogger.d("UAD_FULL_LOG", "FullThree 删除非标记source：" 
                                + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(i).getAdInfo().source 
                                + " cpm:" + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(i).getAdInfo().cpm 
                                + " unitID:" + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(i).getAdInfo().unitId 
                                + " isValid:" + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(i).isValid());
                            // Only entries that are unmarked or invalid reach this removal.
                            AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).remove(i);
                        }
                    }
                    // Reading this size with the one at the start shows how many entries were
                    // dropped for the slot.
                    BLogger.d("UAD_FULL_LOG", "FullThree 删掉未标记bidding广告位后,bid size=" + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).size());
                }
            }
        } catch (Exception ex) {
            // The exception is logged and the list is left as far as the loop got.
            BLogger.e("UAD_FULL_LOG", "FullThree removeNCacheBiddingFullAd Exception:" + ex.getMessage());
        }
    }

    /**
     * remove non-marked or invalid bidding reward video cache ads
     * @param slotId the ad slot id of this ad
     * @return none
     */
    public static void removeUnmarkedBiddingCache(long slotId) {
        // The purge target for adType "2" in dropRewardVideoAd, dropRewardVideoAdWithHighPriority
        // and dropRewardVideoAdQueue. The three nested checks below act as the combined guard used
        // in the sibling methods.
        try {
            if (AdCache.cacheBiddingVideoAd.containsKey(Long.valueOf(slotId))) {
                if (AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)) != null) {
                    if (AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).size() > 0) {
                        // Logs the starting size before any removal.
                        BLogger.d(TAG_BIDDING_CACHE_LOG, "启动bidding请求,cacheBiddingVideoAd.size=" 
                            + AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).size() + "删掉没有标记的bidding广告位");
                        
                        // iterate backwards so removals keep the remaining indices valid
                        for (int i = AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).size() - 1; i >= 0; i--) {
                            // Uses the same keep test as the feed, banner and full-screen purges;
                            // the only differences are the map and the log tag.
                            if ((BiddingStatus.MARKED == AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).get(i).getAdInfo().flag)
                                && AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).get(i).isValid()) {
                                // marked and valid, thus keeping it
                                BLogger.d(TAG_BIDDING_CACHE_LOG, "保留bidding缓存:cpm=" + AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).get(i).getAdInfo().cpm + " unitId=" + AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).get(i).getAdInfo().unitId);
                            } else {
                                // not marked or invalid, wipe
                                BLogger.d(TAG_BIDDING_CACHE_LOG, "比价结束，清除bidding缓存:cpm=" + AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).get(i).getAdInfo().cpm + " unitId=" + AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).get(i).getAdInfo().unitId);
                                // Positional removal; only indices at or above i shift.
                                AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).remove(i);
                            }
                        }
                        // The final size equals the number of entries that were both MARKED and
                        // valid.
                        BLogger.d(TAG_BIDDING_CACHE_LOG, "删掉没有标记的bidding广告位后,cacheBiddingVideoAd.size=" + AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).size());
                    }
                }
            }
        } catch (Exception ex) {
            // Failures are logged; removals done before the exception stay in place.
            BLogger.e(TAG_BIDDING_CACHE_LOG, "removeNCacheBiddingRewardAd Exception:" + ex.getMessage());
        }
    }

    /**
     * remove cache ads that lack the MARKED flag or are invalid, for the new cache structure
     * @param slotId the ad slot id of this ad
     * @return none
     */
    public static void removeUnmarkedBiddingCacheNew(long slotId) {
        // Works on cacheBiddingVideoAdNew rather than cacheBiddingVideoAd, and keeps the same
        // entries as removeUnmarkedBiddingCache without a log line for each entry. Nothing in this
        // class calls it.
        try {
            if (AdCache.cacheBiddingVideoAdNew.containsKey(Long.valueOf(slotId))) {
                if ((AdCache.cacheBiddingVideoAdNew.get(Long.valueOf(slotId)) != null) && (AdCache.cacheBiddingVideoAdNew.get(Long.valueOf(slotId)).size() > 0)) {
                    BLogger.d(TAG_BIDDING_CACHE_LOG, "启动bidding定时请求,cacheBiddingVideoAdNew.size=" 
                        + AdCache.cacheBiddingVideoAdNew.get(Long.valueOf(slotId)).size() + " 删掉没有标记的bidding广告位");
                    // The backward walk lets remove(i) run inside the loop without skipping an
                    // entry.
                    for (int i = AdCache.cacheBiddingVideoAdNew.get(Long.valueOf(slotId)).size() - 1; i >= 0; i--) {
                        // This is the keep test negated: flag not MARKED, or not valid, means
                        // removal, which matches the other purges.
                        if ((BiddingStatus.MARKED != AdCache.cacheBiddingVideoAdNew.get(Long.valueOf(slotId)).get(i).getAdInfo().flag)
                            || (!AdCache.cacheBiddingVideoAdNew.get(Long.valueOf(slotId)).get(i).isValid())) {
                            // Positional removal of an entry that failed the keep test.
                            AdCache.cacheBiddingVideoAdNew.get(Long.valueOf(slotId)).remove(i);
                        }
                    }
                    // Logs the size left after the purge under the same message prefix as the
                    // starting log.
                    BLogger.d(TAG_BIDDING_CACHE_LOG, "启动bidding定时请求,cacheBiddingVideoAdNew.size=" 
                        + AdCache.cacheBiddingVideoAdNew.get(Long.valueOf(slotId)).size());
                }
            }
        } catch (Exception ex) {
            // On failure the message is logged and the list keeps the removals already made.
            BLogger.e(TAG_BIDDING_CACHE_LOG, "removeCacheNewBiddingRewardAd Exception:" + ex.getMessage());
        }
    }

    /**
     * Drops the first fullscreen ad from the queue chosen by the ad type
     * @param ad UnionFullScreenVideoAd instance
     * @param slotId ad slot id
     * @return none
     */
    public static void dropFullScreenAdQueue(UnionFullScreenVideoAd ad, long slotId) {
        // The full-screen twin of dropRewardVideoAd: "2" purges fullScreenBiddingCache, "3" pops
        // fullScreenAdQueue, and other values pop the bidding slot's list in fullScreenAdCache.
        try {
            if ("2".equals(ad.getAdInfo().adType)) {
                // The log loop runs before the purge, so an exception while reading this list
                // means removeUnmarkedFullScreenCache is never called.
                for (int k = 0; k < AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).size(); k++) {
                    BLogger.e("UAD_FULL_LOG", "" + slotId + "->第三方bidding列表的 cpm=" + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(k).getCpm() + " cacheTime=" + AdCache.fullScreenBiddingCache.get(Long.valueOf(slotId)).get(k).getCacheTime());
                }
                // As with rewards, adType "2" never removes a head entry directly; only entries
                // that are unmarked or invalid are dropped.
                removeUnmarkedFullScreenCache(slotId);
                return;
            } else if ("3".equals(ad.getAdInfo().adType)) {
                // fullScreenAdQueue is shared across slots, so the slotId parameter plays no part
                // here.
                AdCache.fullScreenAdQueue.remove(0);
                return;
            }
            
            // The fallback keys on the ADX manager's bidding slot id, while dropFullScreenAd
            // removes from the ad's own slot list.
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            for (int j = 0; j < AdCache.fullScreenAdCache.get(Long.valueOf(biddingSlotId)).size(); j++) {
                BLogger.e("UAD_FULL_LOG", "竞价列表排序后列表的 cpm=" + AdCache.fullScreenAdCache.get(Long.valueOf(biddingSlotId)).get(j).getCpm() + " cacheTime=" + AdCache.fullScreenAdCache.get(Long.valueOf(biddingSlotId)).get(j).getCacheTime());
            }
            // There is no containsKey or size guard, so a missing list or an empty one ends the
            // call in the catch with nothing removed.
            AdCache.fullScreenAdCache.get(Long.valueOf(biddingSlotId)).remove(0);
        } catch (Exception e) {
        }
    }

    /**
     * Drops the first reward video ad from the queue chosen by the ad type
     * @param ad UnionRewardVideoAd instance
     * @param slotId ad slot id
     * @return none
     */
    public static void dropRewardVideoAdQueue(UnionRewardVideoAd ad, long slotId) {
        // Branches on adType the same way as dropRewardVideoAd, but its fallback removes from the
        // ad's own slot list instead of the bidding slot list.
        try {
            if ("2".equals(ad.getAdInfo().adType)) {
                // Logging comes before the purge, so an exception here skips
                // removeUnmarkedBiddingCache.
                for (int k = 0; k < AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).size(); k++) {
                    BLogger.e(TAG_LOG, "" + slotId + "->第三方bidding列表的 cpm=" + AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).get(k).getCpm() + " cacheTime=" + AdCache.cacheBiddingVideoAd.get(Long.valueOf(slotId)).get(k).getCacheTime());
                }
                // Entries that are unmarked or invalid are removed, and a marked, valid head stays
                // where it is.
                removeUnmarkedBiddingCache(slotId);
                return;
            } else if ("3".equals(ad.getAdInfo().adType)) {
                // Pops the shared rewardAdQueue head whatever slotId was passed.
                AdCache.rewardAdQueue.remove(0);
                return;
            }
            
            // The slotId list is only logged, and only when its key is present.
            if (AdCache.rewardVideoAdCache.containsKey(Long.valueOf(slotId))) {
                for (int m = 0; m < AdCache.rewardVideoAdCache.get(Long.valueOf(slotId)).size(); m++) {
                    BLogger.e(TAG_LOG, "" + slotId + "->瀑布流列表的 cpm=" + AdCache.rewardVideoAdCache.get(Long.valueOf(slotId)).get(m).getCpm() + " cacheTime=" + AdCache.rewardVideoAdCache.get(Long.valueOf(slotId)).get(m).getCacheTime());
                }
            }
            
            // The bidding slot list is also only logged; neither of these reads changes which
            // entry is removed.
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdCache.rewardVideoAdCache.containsKey(Long.valueOf(biddingSlotId))) {
                if (AdCache.rewardVideoAdCache.get(Long.valueOf(biddingSlotId)).size() > 0) {
                    for (int x = 0; x < AdCache.rewardVideoAdCache.get(Long.valueOf(biddingSlotId)).size(); x++) {
                        BLogger.e(TAG_LOG, "竞价列表排序后列表的 cpm=" + AdCache.rewardVideoAdCache.get(Long.valueOf(biddingSlotId)).get(x).getCpm() + " cacheTime=" + AdCache.rewardVideoAdCache.get(Long.valueOf(biddingSlotId)).get(x).getCacheTime());
                    }
                }
            }
            // The removal keys on ad.getAdInfo().slotId, not on slotId or biddingSlotId. It has no
            // guard, so a missing list ends the call in the catch.
            AdCache.rewardVideoAdCache.get(Long.valueOf(ad.getAdInfo().slotId)).remove(0);
        } catch (Exception e) {
        }
    }
}
