/*
 * Chooses which cached ad to show for a slot across six ad formats, by ranking third-party bid
 * entries against waterfall entries and, when no waterfall ad is present, against the slot's
 * average CPM from the ADX manager. Each selector sorts candidates with ComparatorSort, treats
 * index 0 as the chosen ad and passes index 1, or a waterfall ad, as the runner-up with the win
 * notice. BiddingStatus flags decide whether bid lists are read, and every selector except the
 * splash one consumes its flag. Win and loss notices go through AdNotifier, except for splash,
 * which calls a handler per source. CPM values are strings parsed with Double.parseDouble, so a
 * non-numeric value throws; each selector catches this and falls back to the passed-in waterfall
 * ad or the merged top entry.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.handler.GdtAdHandler;
import com.lannevel.union.sdk.handler.KsAdHandler;
import com.lannevel.union.sdk.handler.OpAdHandler;
import com.lannevel.union.sdk.handler.PddAdHandler;
import com.lannevel.union.sdk.handler.SspAdHandler;
import com.lannevel.union.sdk.handler.TtAdHandler;
import com.lannevel.union.sdk.handler.VvAdHandler;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no fields of its own; all the state it reads and changes is reached through AdCache,
 * BannerAdCache and BiddingStatus, keyed by slot id, so the order of calls on the same slot
 * affects what each call sees.
 */
public final class BiddingAdSelector {

    /**
     * Returns the top cached bid when it beats the passed waterfall ad, or, when no waterfall ad
     * is passed, when it beats a positive average CPM for the slot; otherwise returns wfVideoAd
     * unchanged. Bids are read only while the full-screen bidding flag is set, and a winning bid
     * is returned without being removed from the cache list.
     */
    public static UnionFullScreenVideoAd selectFullScreenVideoAd(long slotId, UnionFullScreenVideoAd wfVideoAd) {
        try {
            boolean hasBidding = BiddingStatus.isFullScreenBidding(slotId);
            if (hasBidding) {
                // The flag is consumed before any comparison, so a call that loses or throws still
                // uses it up, and later calls return wfVideoAd directly until the flag is set
                // again.
                BiddingStatus.consumeFullScreenBidding(slotId);
                // Sorting in place reorders the shared cache list, and every later get(0) and
                // get(1) in this method depends on that order. A missing list throws here and an
                // empty list throws at get(0); both end in the catch, which returns wfVideoAd.
                Collections.sort(AdCache.fullScreenVideoCache.get(slotId), new ComparatorSort());
                // Takes the average-CPM path when there is no waterfall ad or when the top bid is
                // not strictly above the waterfall CPM, so a tie counts as a loss: a bid of "10"
                // against a waterfall of "10" goes this way.
                if (wfVideoAd == null || AdCache.fullScreenVideoCache.get(slotId).get(0) == null || !(Double.parseDouble(AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo().cpm) > Double.parseDouble(wfVideoAd.getAdInfo().cpm))) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_FULL_LOG", "bidding与线上avgCpm进行比价,avgCpm:" + avgCpm + " bidCpm:" + AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo().cpm);
                    // A waterfall ad that is present forces the loss branch, because the bid has
                    // already failed to beat it. The bid wins only when wfVideoAd is null, the bid
                    // beats avgCpm and avgCpm is positive: with avgCpm 8, a bid of "9" wins, while
                    // a bid of "8" or an avgCpm of 0 loses.
                    if (wfVideoAd != null || AdCache.fullScreenVideoCache.get(slotId).get(0) == null || !(Double.parseDouble(AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo().cpm) > avgCpm) || !(avgCpm > 0)) {
                        BLogger.d("UAD_FULL_LOG", wfVideoAd == null ? "biddingFullScreenVideoAd为空，与线上通跑广告竞价失败" : "与瀑布流竞价失败:" + wfVideoAd.getAdInfo().cpm);
                        // Each cached bid, the top one included, gets a loss notice that names
                        // wfVideoAd as the winner; on the path with no waterfall ad that value is
                        // null.
                        for (int i = 0; i < AdCache.fullScreenVideoCache.get(slotId).size(); i++) {
                            BLogger.d("UAD_FULL_LOG", "比价都失败了，直接进行竞败上报处理");
                            AdNotifier.sendLossNotification(slotId, i, wfVideoAd);
                        }
                    } else { //与avg比价合格
                        // wfVideoAd is always null on this path, so secondAd stays null unless a
                        // second bid is priced above avgCpm. With avgCpm 8, index 0 at "12" and
                        // index 1 at "9", the bid at index 1 becomes secondAd.
                        UnionFullScreenVideoAd secondAd = wfVideoAd;
                        if((AdCache.fullScreenVideoCache.get(slotId)).size() >= 2 && avgCpm < Double.parseDouble((AdCache.fullScreenVideoCache.get(slotId)).get(1).getAdInfo().cpm)){
                            secondAd = AdCache.fullScreenVideoCache.get(slotId).get(1);
                        }
                        // Index 0 gets the win notice carrying secondAd, and every other index
                        // gets a loss notice naming the top bid as the winner.
                        for (int i = 0; i < AdCache.fullScreenVideoCache.get(slotId).size(); i++) {
                            if (i == 0) {
                                BLogger.d("UAD_FULL_LOG", "bidding与avg比价，竞胜");
                                AdNotifier.sendWinNotification(slotId, secondAd);
                            } else {
                                BLogger.d("UAD_FULL_LOG", "bidding与avg比价，竞败");
                                AdNotifier.sendLossNotification(slotId, i, AdCache.fullScreenVideoCache.get(slotId).get(0));
                            }
                        }
                        BLogger.d("UAD_FULL_LOG", "bidding与线上avgCpm进行比价,竞胜的是："+AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo().source+" unitId:"+AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo().unitId
                                +" cpm:"+AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo().cpm
                                +" Wf_switch:"+AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo().wfSwitch);
                        return AdCache.fullScreenVideoCache.get(slotId).get(0);
                    }
                } else {    //与瀑布流首位进行比价
                    BLogger.d("UAD_FULL_LOG", "与传的瀑布流首位进行比价,对bid缓存队列标记后进行比价，队列第一个数据cpm:" + AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo().cpm + " wf:" + wfVideoAd.getAdInfo().cpm);
                    // The runner-up is the waterfall ad unless the second bid is priced above it.
                    // With a waterfall of "5" and bids of "9" and "7", the bid at "7" becomes
                    // secondAd; with bids of "9" and "4", the waterfall ad stays as secondAd.
                    UnionFullScreenVideoAd secondAd = wfVideoAd;
                    if((AdCache.fullScreenVideoCache.get(slotId)).size() >= 2 && Double.parseDouble(wfVideoAd.getAdInfo().cpm) < Double.parseDouble((AdCache.fullScreenVideoCache.get(slotId)).get(1).getAdInfo().cpm)){
                        secondAd = AdCache.fullScreenVideoCache.get(slotId).get(1);
                    }
                    if (AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo() != null) {
                        for (int i = 0; i < AdCache.fullScreenVideoCache.get(slotId).size(); i++) {
                            if (i == 0) {
                                BLogger.d("UAD_FULL_LOG", "bidding0 竞胜");
                                AdNotifier.sendWinNotification(slotId, secondAd);
                            } else {
                                BLogger.d("UAD_FULL_LOG", "bidding 竞败");
                                AdNotifier.sendLossNotification(slotId, i, AdCache.fullScreenVideoCache.get(slotId).get(0));
                            }
                        }
                    }
                    BLogger.d("UAD_FULL_LOG", "与传的瀑布流首位进行比价,竞胜的是："+AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo().source+" unitId:"+AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo().unitId
                            +" cpm:"+AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo().cpm
                            +" Wf_switch:"+AdCache.fullScreenVideoCache.get(slotId).get(0).getAdInfo().wfSwitch);
                     // The winning bid stays at index 0 of the cache list, so a later call with
                     // the flag set again would rank it again.
                     return AdCache.fullScreenVideoCache.get(slotId).get(0);
                }
            }
        } catch (Exception e) {
            // Any exception, for example a NumberFormatException from a non-numeric cpm or an
            // index error on an empty list, is logged here, and the method then returns the
            // waterfall ad.
            BLogger.e("UAD_FULL_LOG", "getThirdBiddingFullAd error:" + e.getMessage());
        }
        return wfVideoAd;
    }

    /**
     * Merges the interstitial bid list and waterfall list for the slot, sends notices for the bid
     * entries and returns the top merged entry. It returns null when both lists are empty, or when
     * only bids exist and they fail the average-CPM check. When the returned entry has wfSwitch
     * "1", the head of the waterfall list is removed.
     */
    public static UnionInteractionAd selectInteractionAd(long slotId) {
        //bidding cache add wifCache
        List<UnionInteractionAd> allListCache = new ArrayList<>();
        try {
            if (BiddingStatus.hasInteractionBidding(slotId)) {
                // Consuming the flag means bids join the merge only on the first call after the
                // flag is set; the selection step below checks the bid cache itself, not the flag.
                BiddingStatus.consumeInteractionBidding(slotId);
                // The bid list is sorted in place before it is copied, so its index 0 is the same
                // entry that the bids-only average check below reads.
                Collections.sort(AdCache.interactionBiddingCache.get(slotId), new ComparatorSort());
                allListCache.addAll(AdCache.interactionBiddingCache.get(slotId));
                BLogger.e("UAD_BIDDING_LOG", "插屏bidding缓存 size:" + AdCache.interactionBiddingCache.get(slotId).size());
            }
            if (BiddingStatus.hasInteractionWf(slotId)) {
                allListCache.addAll(AdCache.interactionWfCache.get(slotId));
                BLogger.e("UAD_BIDDING_LOG", "插屏瀑布流缓存 size:" + AdCache.interactionWfCache.get(slotId).size());
            }
            // Sorting the merged copy ranks bids and waterfall entries together; the waterfall
            // source list keeps its own order.
            Collections.sort(allListCache, new ComparatorSort());
            BLogger.e("UAD_BIDDING_LOG", "遍历插屏缓存size=" + allListCache.size());
            for (int j = 0; j < allListCache.size(); j++) {
                BLogger.e("UAD_BIDDING_LOG", "遍历插屏缓存 source:" + allListCache.get(j).getAdInfo().source + " unitId:" + allListCache.get(j).getAdInfo().unitId + " cpm:" + allListCache.get(j).getAdInfo().cpm + " wf_switch:" + allListCache.get(j).getAdInfo().wfSwitch + " flag:" + allListCache.get(j).getAdInfo().flag + " isValid:" + allListCache.get(j).isValid());
            }
        } catch (Exception e) {
            // A merge failure is logged, and selection continues with whatever entries were added
            // before the failure.
            BLogger.e("UAD_BIDDING_LOG", "getThridBiddingInteractionAd merge error:" + e.getMessage());
        }

        try {
            if (allListCache.size() > 0) {
                // secondAd is the entry ranked just below the winner, or the winner itself when it
                // is the only entry; it is sent as the runner-up with the win notice.
                UnionInteractionAd secondAd =  allListCache.get(0);
                if(allListCache.size() >= 2){
                    secondAd = allListCache.get(1);
                }
                // This test reads the bid cache directly, so notices are sent whenever bid entries
                // remain for the slot. With no bid entries, control skips to the fallback after
                // the catch, which returns the merged top without any notice.
                if (AdCache.interactionBiddingCache.containsKey(slotId) && AdCache.interactionBiddingCache.get(slotId) != null && AdCache.interactionBiddingCache.get(slotId).size() > 0) {
                    // With no waterfall entries, the top bid must beat the slot's average CPM, and
                    // that average must be positive: with avgCpm 6, a bid of "7" wins, while an
                    // avgCpm of 0 rejects every bid.
                    if (AdCache.interactionWfCache.get(slotId) == null || AdCache.interactionWfCache.get(slotId).size() == 0) {
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        if (Double.parseDouble(AdCache.interactionBiddingCache.get(slotId).get(0).getCpm()) > avgCpm && avgCpm > 0) {
                            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid跟avg比价成功cpm:" + AdCache.interactionBiddingCache.get(slotId).get(0).getAdInfo().cpm + " Source:" + AdCache.interactionBiddingCache.get(slotId).get(0).getAdInfo().source + " unitId:"+AdCache.interactionBiddingCache.get(slotId).get(0).getAdInfo().unitId+" avgCpm：" + avgCpm);
                            for (int i = 0; i < AdCache.interactionBiddingCache.get(slotId).size(); i++) {
                                if (i == 0) {
                                    AdNotifier.sendWinNotification(slotId, secondAd);
                                } else {
                                    AdNotifier.sendLossNotification(slotId, i,AdCache.interactionBiddingCache.get( slotId).get(0));
                                }
                            }
                        } else {
                            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid跟avg比价失败:" + AdCache.interactionBiddingCache.get(slotId).get(0).getAdInfo().cpm + " Source:" + AdCache.interactionBiddingCache.get(slotId).get(0).getAdInfo().source + " unitId:"+AdCache.interactionBiddingCache.get(slotId).get(0).getAdInfo().unitId+" avgCpm：" + avgCpm);
                            // Every bid, index 0 included, is reported lost, and the null return
                            // means nothing from these caches is shown.
                            for (int i = 0; i < AdCache.interactionBiddingCache.get(slotId).size(); i++) {
                                AdNotifier.sendLossNotification(slotId, i,AdCache.interactionBiddingCache.get( slotId).get(0));
                            }
                            return null;
                        }
                    } else {
                        // When waterfall entries are present, bid index 0 gets the win only if the
                        // merged top has wfSwitch "2". Otherwise every bid, index 0 included, is
                        // reported lost to the merged top, which can be a waterfall entry.
                        for (int i = 0; i < AdCache.interactionBiddingCache.get(slotId).size(); i++) {
                            if (i == 0 && "2".equals(allListCache.get(0).getAdInfo().wfSwitch)) {
                                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid0竞胜...");
                                AdNotifier.sendWinNotification(slotId, secondAd);
                            } else {
                                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid0最大，其他bid竞败上报或wf0最大，其他bid竞败上报...");
                                AdNotifier.sendLossNotification(slotId, i, allListCache.get(0));
                            }
                        }
                    }
                    BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo getThridBidding 插屏最高cpm:" + allListCache.get(0).getAdInfo().cpm + " Source:" + allListCache.get(0).getAdInfo().source);
                    // The head is removed here, just before the return, so the fallback removal
                    // after the catch never runs for the same call and at most one waterfall entry
                    // is dropped.
                    if ("1".equals(allListCache.get(0).getAdInfo().wfSwitch) && AdCache.interactionWfCache.containsKey(slotId) && AdCache.interactionWfCache.get(slotId) != null && AdCache.interactionWfCache.get(slotId).size() > 0) {
                       AdCache.interactionWfCache.get(slotId).remove(0);
                    }
                    return allListCache.get(0);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "getThridBiddingInteractionAd error:" + e.getMessage());
        }
        // This fallback covers three cases: no bid entries, an exception in the selection block,
        // or an empty merge. It applies the same wfSwitch "1" rule before returning the merged
        // top.
        if (allListCache.size() > 0 && "1".equals(allListCache.get(0).getAdInfo().wfSwitch) && AdCache.interactionWfCache.containsKey(slotId) && AdCache.interactionWfCache.get(slotId) != null && AdCache.interactionWfCache.get(slotId).size() > 0) {
            //清除首缓存
            AdCache.interactionWfCache.get(slotId).remove(0);
        }
        if (allListCache.size() > 0){
            return allListCache.get(0);
        }
        return null;
    }

    /**
     * Moves pending reward bids into the slot's shared reward cache, then decides between that
     * cache's top entry and the passed waterfall ad. The top entry is returned with wfSwitch set
     * to "2" when it wins, and wfRewardAd is returned otherwise. Unlike in the other selectors,
     * bids are merged into rewardVideoCache itself, so they stay there for later calls.
     */
    public static UnionRewardVideoAd selectRewardVideoAd(long slotId, UnionRewardVideoAd wfRewardAd) {
        try {
            if (BiddingStatus.hasRewardBidding(slotId)) {
                if (AdCache.rewardVideoBiddingCache.containsKey(slotId) && AdCache.rewardVideoBiddingCache.get(slotId) != null && AdCache.rewardVideoBiddingCache.get(slotId).size() > 0) {
                    //bidding cache add wifcache
                    BLogger.e("UAD_BIDDING_LOG", "cacheBiddingVideoAdNew.size:" + AdCache.rewardVideoBiddingCache.get(slotId).size());
                    // A copy is merged, so the clear below empties only the bid list and not the
                    // entries just added to, or put as, the reward cache list.
                    List<UnionRewardVideoAd> biddingAdsCopy = new ArrayList<>(AdCache.rewardVideoBiddingCache.get(slotId));
                    //加入wf
                    if (AdCache.rewardVideoCache.containsKey(slotId) && AdCache.rewardVideoCache.get(slotId) != null) {
                        AdCache.rewardVideoCache.get(slotId).addAll(biddingAdsCopy);
                    } else {
                        AdCache.rewardVideoCache.put(slotId, biddingAdsCopy);
                    }
                    //排序
                    Collections.sort(AdCache.rewardVideoCache.get(slotId), new ComparatorSort());
                    BLogger.e("UAD_BIDDING_LOG", "cacheBiddingVideo.size:" + AdCache.rewardVideoCache.get(slotId).size());
                    // After the clear, the bid list stays empty until new bids arrive, so each
                    // batch of bids is merged once.
                    AdCache.rewardVideoBiddingCache.get(slotId).clear();
                }
                // The flag is consumed even when the bid list was empty; the comparison below then
                // runs on whatever rewardVideoCache already holds.
                BiddingStatus.consumeRewardBidding(slotId);
                // The cache top is priced with getCpm() and the waterfall ad with getAdInfo().cpm.
                // A tie, or a missing waterfall ad, leads to the average-CPM path.
                if (wfRewardAd == null || AdCache.rewardVideoCache.get(slotId).get(0)== null || !(Double.parseDouble(AdCache.rewardVideoCache.get(slotId).get(0).getCpm()) > Double.parseDouble(wfRewardAd.getAdInfo().cpm))) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    // Reachable only with no waterfall ad: the top entry wins when its CPM beats a
                    // positive avgCpm. The win notice is passed wfRewardAd, which is null here.
                    if (wfRewardAd == null && AdCache.rewardVideoCache.get(slotId).get(0) != null && Double.parseDouble(AdCache.rewardVideoCache.get(slotId).get(0).getCpm()) > avgCpm && avgCpm > 0) {
                        BLogger.d("UAD_BIDDING_LOG", "与线上竞价，线上平均cpm="+avgCpm);
                        for (int i = 0; i < AdCache.rewardVideoCache.get(slotId).size(); i++) {
                            if (i == 0) {
                                AdNotifier.sendWinNotification(slotId, wfRewardAd);
                            } else {
                                AdNotifier.sendLossNotification(slotId, i, AdCache.rewardVideoCache.get(slotId).get(0));
                            }
                        }
                        BLogger.d("UAD_BIDDING_LOG", "第三方SDK竞价CPM=" + AdCache.rewardVideoCache.get(slotId).get(0).getCpm() + " 线上平均cpm=" + avgCpm);
                        // wfSwitch "2" is the same value the other selectors test before sending a
                        // bid win. The entry is shared with the cache, so the change stays on it.
                        AdCache.rewardVideoCache.get(slotId).get(0).getAdInfo().wfSwitch = "2";
                        return AdCache.rewardVideoCache.get(slotId).get(0);
                    } else {
                        BLogger.d("UAD_BIDDING_LOG", wfRewardAd == null ? "与线上通跑广告竞价失败" : "与瀑布流竞价失败");
                        for (int k = 0; k < AdCache.rewardVideoCache.get(slotId).size(); k++) {
                            // Each cache entry, the top one included, is reported lost to
                            // wfRewardAd, and the method falls through to return that ad, which
                            // may be null.
                            AdNotifier.sendLossNotification(slotId, k, wfRewardAd);
                        }
                    }
                } else {
                    // adCpm starts as the waterfall CPM and is the price the second-entry check
                    // below compares against.
                    double adCpm = Double.parseDouble( wfRewardAd.getAdInfo().cpm);
                    boolean biddingWin = true;
                    // A waterfall ad whose getCpm() is "1" is priced by the slot's lowest CPM from
                    // the ADX manager instead. With lowestCpm 5, a top entry at "8" wins and adCpm
                    // becomes 5, while one at "4" loses; a lowestCpm of 1 or less makes the bid
                    // lose.
                    if ("1".equals(wfRewardAd.getCpm())) {
                        //底价
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(slotId);
                        if (lowestCpm > 1) {
                            if (Double.parseDouble(AdCache.rewardVideoCache.get(slotId).get(0).getCpm()) > lowestCpm) {
                                BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价成功，竞胜无底价cpm:" + lowestCpm);
                                adCpm = lowestCpm;
                            } else {
                                BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价失败，竞败无底价cpm:" + lowestCpm);
                                biddingWin = false;
                            }
                        } else {
                            BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价失败，竞败无底价cpm:" + lowestCpm);
                            biddingWin = false;
                        }
                    }

                    UnionRewardVideoAd secondAd = wfRewardAd;
                    // The second cache entry becomes secondAd only when it is priced above adCpm.
                    // With adCpm 5 and entries at "8" and "6", the entry at "6" is sent as the
                    // runner-up; an entry at "3" leaves the waterfall ad in place.
                    if((AdCache.rewardVideoCache.get(slotId)).size() >= 2 && adCpm < Double.parseDouble((AdCache.rewardVideoCache.get(slotId)).get(1).getAdInfo().cpm)){
                        secondAd = AdCache.rewardVideoCache.get(slotId).get(1);
                    }

                    if (biddingWin) {
                        if (AdCache.rewardVideoCache.get(slotId).get(0).getAdInfo() != null) {
                            // These fields are stored on the returned entry's ad info, linking it
                            // to this slot; they are set only when the info exists.
                            AdCache.rewardVideoCache.get(slotId).get(0).getAdInfo().biddingSelected = true;
                            AdCache.rewardVideoCache.get(slotId).get(0).getAdInfo().biddingSlotId = slotId;
                            for (int i = 0; i < AdCache.rewardVideoCache.get(slotId).size(); i++) {
                                if (i == 0) {
                                    AdNotifier.sendWinNotification(slotId, secondAd);
                                } else {
                                    AdNotifier.sendLossNotification(slotId, i, AdCache.rewardVideoCache.get(slotId).get(0));
                                }
                            }
                        }

                        BLogger.d("UAD_BIDDING_LOG", "第三方SDK竞价CPM=" + AdCache.rewardVideoCache.get(slotId).get(0).getCpm() + " 非竞价CPM="+wfRewardAd.getCpm());
                        BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价成功，展示第三方竞价广告");
                        AdCache.rewardVideoCache.get(slotId).get(0).getAdInfo().wfSwitch = "2";
                        return AdCache.rewardVideoCache.get(slotId).get(0);
                    }
                    BLogger.e("UAD_BIDDING_LOG", "第三方SDK与缓存瀑布流竞价失败,展示缓存瀑布流");
                    // Reached only when the lowest-CPM check set biddingWin to false; every cache
                    // entry is reported lost to the waterfall ad, which is then returned.
                    for (int l = 0; l < AdCache.rewardVideoCache.get(slotId).size(); l++) {
                         AdNotifier.sendLossNotification(slotId, l, wfRewardAd);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged here and the waterfall ad is returned; one example is a missing
            // reward cache list when the flag is set but there were no bids to merge.
            BLogger.e("UAD_BIDDING_LOG", "getThridBiddingRewardAd error:" + e.getMessage());
        }
        return wfRewardAd;
    }

    /**
     * Ranks splash bids and waterfall entries together. With isCallback false, it sends win or
     * loss notices per source, clears the bid list and returns the top entry or null. With
     * isCallback true, it sends only loss notices and always returns null. The splash bidding flag
     * is read but not consumed, so bids are merged on every call while it stays set.
     */
    public static UnionSplashAd selectSplashAd(long slotId, boolean isCallback) {
        //isCallback=true 仅处理，不返回
        List<UnionSplashAd> allListCache = new ArrayList<>();
        // Failures in this block are caught without logging, and selection continues with the
        // entries added so far.
        try {
            //bidding cache add wifCache
            if (BiddingStatus.hasSplashBidding(slotId)) {
                // Unlike in the other selectors, the bid list is not sorted before merging, so the
                // notice loops below walk it in its stored order.
                allListCache.addAll(AdCache.splashBiddingCache.get(slotId));
            }
            if (BiddingStatus.hasSplashWf(slotId)) {
                allListCache.addAll(AdCache.splashWfCache.get(slotId));
            }
            Collections.sort(allListCache, new ComparatorSort());
            BLogger.e("UAD_BIDDING_LOG", "遍历开屏缓存size=" + allListCache.size());
            for (int j = 0; j < allListCache.size(); j++) {
                BLogger.e("UAD_BIDDING_LOG", "遍历开屏缓存 source:" + allListCache.get(j).getAdInfo().source + " unitId:" + allListCache.get(j).getAdInfo().unitId + " cpm:" + allListCache.get(j).getAdInfo().cpm + " wf_switch:" + allListCache.get(j).getAdInfo().wfSwitch);
            }
        } catch (Exception e) {

        }


        try {
            if (!isCallback) {
                //非回调开屏，从缓存中选择
                if (allListCache.size() > 0) {
                    // secondAd is the entry ranked just below the merged top, or the top itself
                    // when it is the only entry.
                    UnionSplashAd secondAd =  allListCache.get(0);
                    if(allListCache.size() >= 2){
                        secondAd = allListCache.get(1);
                    }
                    // Notices go straight to the handler for each source. A source not named in a
                    // branch gets no notice.
                    for (int i = 0; i < AdCache.splashBiddingCache.get(slotId).size(); i++) {
                        // Bid index 0 wins only when the merged top has wfSwitch "2", and its
                        // handler receives that bid with secondAd as the runner-up. Every other
                        // bid, and index 0 when that test fails, gets sendLoss with the merged top
                        // as the winner.
                        if (i == 0 && "2".equals(allListCache.get(0).getAdInfo().wfSwitch)) {
                            if ("gdt".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                GdtAdHandler.sendWin(slotId, AdCache.splashBiddingCache.get(slotId).get(i), secondAd);
                            } else if ("tt".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                TtAdHandler.sendWin(slotId, AdCache.splashBiddingCache.get(slotId).get(i), secondAd);
                            } else if ("ks".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                KsAdHandler.sendWin(slotId, AdCache.splashBiddingCache.get(slotId).get(i), secondAd);
                            } else if ("ssp".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                SspAdHandler.sendWin(slotId, AdCache.splashBiddingCache.get(slotId).get(i), secondAd);
                            } else if ("vv".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                VvAdHandler.sendWin(slotId, AdCache.splashBiddingCache.get(slotId).get(i), secondAd);
                            } else if ("op".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                OpAdHandler.sendWin(slotId, AdCache.splashBiddingCache.get(slotId).get(i), secondAd);
                            } else if ("pdd".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                PddAdHandler.sendWin(slotId, AdCache.splashBiddingCache.get(slotId).get(i), secondAd);
                            }
                        } else {
                            if ("gdt".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                GdtAdHandler.sendLoss(slotId, allListCache.get(0),AdCache.splashBiddingCache.get( slotId).get(i));
                            } else if ("tt".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                TtAdHandler.sendLoss(slotId, allListCache.get(0),AdCache.splashBiddingCache.get( slotId).get(i));
                            } else if ("ks".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                KsAdHandler.sendLoss(slotId, allListCache.get(0),AdCache.splashBiddingCache.get( slotId).get(i));
                            } else if ("ssp".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                SspAdHandler.sendLoss(slotId, allListCache.get(0),AdCache.splashBiddingCache.get( slotId).get(i));
                            } else if ("vv".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                VvAdHandler.sendLoss(slotId, allListCache.get(0),AdCache.splashBiddingCache.get( slotId).get(i));
                            } else if ("op".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                OpAdHandler.sendLoss(slotId, allListCache.get(0),AdCache.splashBiddingCache.get( slotId).get(i));
                            } else if ("pdd".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                                PddAdHandler.sendLoss(slotId, allListCache.get(0),AdCache.splashBiddingCache.get( slotId).get(i));
                            }
                        }
                    }

                    BLogger.d("UAD_BIDDING_LOG", "getThridBiddingSplashAd 开屏最高cpm:"+ allListCache.get(0).getAdInfo().cpm+" Source:" + allListCache.get(0).getAdInfo().source);
                    // Clearing the bid list means later calls, callback calls included, see only
                    // bids added after this one.
                    if (AdCache.splashBiddingCache.containsKey(slotId)) {
                        AdCache.splashBiddingCache.get(slotId).clear();
                    }
                    // The waterfall head is dropped only when the returned entry has wfSwitch "1".
                    if ("1".equals(allListCache.get(0).getAdInfo().wfSwitch) && AdCache.splashWfCache.containsKey(slotId) && AdCache.splashWfCache.get(slotId) != null && AdCache.splashWfCache.get(slotId).size() > 0) {
                        AdCache.splashWfCache.get(slotId).remove(0);
                    }
                    return allListCache.get(0);
                }
                // An empty merge returns null without sending notices or clearing anything.
                return null;
            } else {
                    // The callback path needs at least one merged entry; on an empty merge this
                    // line throws, and after the catch the method returns null.
                    UnionSplashAd topAd =  allListCache.get(0);

                    String cpm = topAd.getAdInfo().cpm;
                    if(allListCache.size() == 1) {
                        // With only one entry, the CPM reported in the loss notices is raised by
                        // 30%. For example, "10" becomes "13.0". The ad gets its own cpm back
                        // once the notices are sent.
                        topAd.getAdInfo().cpm = Double.parseDouble(topAd.getAdInfo().cpm) * 1.3 + "";
                    }

                    // Every bid is reported lost to topAd, including topAd itself when it is a
                    // bid. No win notice is sent and the bid list is not cleared on this path, so
                    // a later call sees the same bids.
                    for (int i = 0; i < AdCache.splashBiddingCache.get(slotId).size(); i++) {
                        if ("gdt".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                            GdtAdHandler.sendLoss(slotId, topAd,AdCache.splashBiddingCache.get( slotId).get(i));
                        } else if ("tt".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                            TtAdHandler.sendLoss(slotId, topAd,AdCache.splashBiddingCache.get( slotId).get(i));
                        } else if ("ks".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                            KsAdHandler.sendLoss(slotId, topAd,AdCache.splashBiddingCache.get( slotId).get(i));
                        } else if ("ssp".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                            SspAdHandler.sendLoss(slotId, topAd,AdCache.splashBiddingCache.get( slotId).get(i));
                        } else if ("vv".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                            VvAdHandler.sendLoss(slotId, topAd,AdCache.splashBiddingCache.get( slotId).get(i));
                        } else if ("op".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                            OpAdHandler.sendLoss(slotId, topAd,AdCache.splashBiddingCache.get( slotId).get(i));
                        } else if ("pdd".equals(AdCache.splashBiddingCache.get(slotId).get(i).getAdInfo().source)) {
                            PddAdHandler.sendLoss(slotId, topAd,AdCache.splashBiddingCache.get( slotId).get(i));
                        }
                    }
                    topAd.getAdInfo().cpm = cpm;

                    BLogger.d("UAD_BIDDING_LOG", "getThridBiddingSplashAd 开屏最高cpm:"+ allListCache.get(0).getAdInfo().cpm+" Source:" + allListCache.get(0).getAdInfo().source+ " isCallbackSplash:"+isCallback);

                    // Callback calls never return an ad; they exist only to send notices.
                    return null;

            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "getThridBiddingSplashAd error:" + e.getMessage());
        }
        // After a failure, only a non-callback call gets the merged top back, and this fallback
        // neither clears the bid list nor drops the waterfall head.
        if (allListCache.size() > 0 && !isCallback) {
            return allListCache.get(0);
        }
        return null;
    }

    /**
     * Feed version of the interstitial flow. The merge, the notices and the selection all sit in
     * one try block, so any failure skips the rest and goes to the fallback. The fallback applies
     * the wfSwitch "1" waterfall-head removal and returns the merged top, or null when nothing was
     * merged.
     */
    public static UnionFeedAd selectFeedAd(long slotId) {
        List<UnionFeedAd> allListCache = new ArrayList<>();
        //bidding cache add wifcache
        try {
            if (BiddingStatus.hasFeedBidding(slotId)) {
                // The flag is consumed before the sort, so a failure later in the block still uses
                // it up.
                BiddingStatus.consumeFeedBidding(slotId);
                Collections.sort(AdCache.feedBiddingCache.get(slotId), new ComparatorSort());
                allListCache.addAll(AdCache.feedBiddingCache.get(slotId));
            }
            if (BiddingStatus.hasFeedWf(slotId)) {
                allListCache.addAll(AdCache.feedWfCache.get(slotId));
            }

            Collections.sort(allListCache, new ComparatorSort());
            // Missing bid or waterfall lists are logged as size 0 rather than throwing.
            BLogger.d("UAD_FEED_LOG", "feedCache1 feed缓存size：" + allListCache.size() + " feedBid size:" + (AdCache.feedBiddingCache.get(slotId) == null ? 0 : AdCache.feedBiddingCache.get(slotId).size())
                    + " feedWf size:" + (AdCache.feedWfCache.get(slotId) == null ? 0 : AdCache.feedWfCache.get(slotId).size()));
            for (int j = 0; j < allListCache.size(); j++) {
                BLogger.d("UAD_FEED_LOG", "feedCache1 feed缓存source:" + allListCache.get(j).getAdInfo().source + " cpm:" + allListCache.get(j).getAdInfo().cpm+" unitId:"+allListCache.get(j).getAdInfo().unitId
                        +" Wf_switch:"+allListCache.get(j).getAdInfo().wfSwitch + " flag:" + allListCache.get(j).getAdInfo().flag + " isValid:"+allListCache.get(j).isValid());
            }
            if (allListCache.size() > 0) {
                // secondAd is the runner-up sent with a bid win: the second merged entry, or the
                // top itself when it is the only entry.
                UnionFeedAd secondAd =  allListCache.get(0);
                if(allListCache.size() >= 2){
                    secondAd = allListCache.get(1);
                }
                // Notices go out whenever the feed bid cache still holds entries, whether or not
                // the flag was set on this call.
                if (AdCache.feedBiddingCache.containsKey(slotId) && AdCache.feedBiddingCache.get(slotId) != null && AdCache.feedBiddingCache.get(slotId).size() > 0) {
                    // Bids-only case: the top bid must beat a positive average CPM. With avgCpm 3,
                    // a bid of "4" wins; with avgCpm 5, the same bid loses, every bid is reported
                    // lost and null is returned.
                    if (AdCache.feedWfCache.get(slotId) == null || AdCache.feedWfCache.get(slotId).size() == 0) {   //无wf处理
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        if (Double.parseDouble(AdCache.feedBiddingCache.get(slotId).get(0).getCpm()) > avgCpm && avgCpm > 0) {
                            for (int i = 0; i < AdCache.feedBiddingCache.get(slotId).size(); i++) {
                                if (i == 0) {
                                    BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，bid0竞胜上报");
                                    AdNotifier.sendWinNotification(slotId, secondAd);
                                } else {
                                    BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，其他bid竞败上报");
                                    AdNotifier.sendLossNotification(slotId, i,AdCache.feedBiddingCache.get( slotId).get(0));
                                }
                            }
                        } else {
                            BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，avg赢");
                            for (int i = 0; i < AdCache.feedBiddingCache.get(slotId).size(); i++) {
                                AdNotifier.sendLossNotification(slotId,i,AdCache.feedBiddingCache.get( slotId).get(0));
                            }
                            return null;
                        }
                    } else {
                        // With waterfall entries present, bid index 0 wins only when the merged
                        // top has wfSwitch "2"; otherwise each bid is reported lost to the merged
                        // top.
                        for (int i = 0; i < AdCache.feedBiddingCache.get(slotId).size(); i++) {
                            if (i == 0 && "2".equals(allListCache.get(0).getAdInfo().wfSwitch)) {
                                BLogger.d("UAD_FEED_LOG", "有wf,bid0最大，bid0竞胜上报");
                                AdNotifier.sendWinNotification(slotId, secondAd);
                            } else {
                                BLogger.d("UAD_FEED_LOG", "有wf,bid0最大，其他bid竞败上报  wf0最大，其他bid竞败上报");
                                AdNotifier.sendLossNotification(slotId, i, allListCache.get(0));
                            }
                        }
                    }
                    // Removing the waterfall head here, before the return, keeps the fallback
                    // below from removing a second entry in the same call.
                    if ("1".equals(allListCache.get(0).getAdInfo().wfSwitch) && AdCache.feedWfCache.containsKey(slotId) && AdCache.feedWfCache.get(slotId) != null && AdCache.feedWfCache.get(slotId).size() > 0) {
                        AdCache.feedWfCache.get(slotId).remove(0);
                    }
                    return allListCache.get(0);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_FEED_LOG", "getThridBiddingFeedAd error:" + e.getMessage());
        }

        // Reached with no bid entries, with an empty merge or after an exception; the same
        // wfSwitch "1" rule applies before the merged top is returned.
        if (allListCache.size() > 0 && "1".equals(allListCache.get(0).getAdInfo().wfSwitch) && AdCache.feedWfCache.containsKey(slotId) && AdCache.feedWfCache.get(slotId) != null && AdCache.feedWfCache.get(slotId).size() > 0) {
            AdCache.feedWfCache.get(slotId).remove(0);
        }

        if (allListCache.size() > 0)
            return allListCache.get(0);
        return null;
    }

    /**
     * Banner version of the same flow, reading BannerAdCache instead of AdCache. Merge failures
     * are swallowed without logging, while selection failures are logged and fall back to the
     * merged top entry.
     */
    public static UnionBannerAd selectBannerAd(long slotId) {
        //bidding cache add wifCache
        List<UnionBannerAd> allListCache = new ArrayList<>();
        try {
            if (BiddingStatus.hasBannerBidding(slotId)) {
                BiddingStatus.consumeBannerBidding(slotId);
                // The bid list is sorted in place before it is copied, so its index 0 is the entry
                // that the bids-only average check below reads.
                Collections.sort(BannerAdCache.bannerBiddingCache.get(slotId), new ComparatorSort());
                allListCache.addAll( BannerAdCache.bannerBiddingCache.get(slotId));
                BLogger.e("UAD_BANNER_LOG", "banner bidding缓存 size:" + BannerAdCache.bannerBiddingCache.get(slotId).size());
            }
            if (BiddingStatus.hasBannerWf(slotId)) {
                allListCache.addAll(BannerAdCache.bannerWfCache.get(slotId));
                BLogger.e("UAD_BANNER_LOG", "banner 瀑布流缓存 size:" + BannerAdCache.bannerWfCache.get(slotId).size());
            }
            // The merged copy ranks bids and waterfall entries together and decides both the
            // returned ad and secondAd.
            Collections.sort(allListCache, new ComparatorSort());
            BLogger.e("UAD_BANNER_LOG", "遍历banner缓存size=" + allListCache.size());
            for (int j = 0; j < allListCache.size(); j++) {
                BLogger.e("UAD_BANNER_LOG", "遍历banner缓存 source:" + allListCache.get(j).getAdInfo().source + " unitId:" + allListCache.get(j).getAdInfo().unitId + " cpm:" + allListCache.get(j).getAdInfo().cpm + " wf_switch:" + allListCache.get(j).getAdInfo().wfSwitch + " flag:" + allListCache.get(j).getAdInfo().flag + " isValid:" + allListCache.get(j).isValid());
            }
        } catch (Exception e) {

        }

        try {
            if (allListCache.size() > 0) {
                // secondAd is the runner-up sent with a bid win: the second merged entry, or the
                // top itself when it is the only entry.
                UnionBannerAd secondAd =  allListCache.get(0);
                if(allListCache.size() >= 2){
                    secondAd = allListCache.get(1);
                }
                // This reads the bid cache rather than the flag, so notices are sent whenever
                // banner bids remain for the slot.
                if (BannerAdCache.bannerBiddingCache.containsKey(slotId) && BannerAdCache.bannerBiddingCache.get(slotId) != null && BannerAdCache.bannerBiddingCache.get(slotId).size() > 0) {
                    // Bids-only case: the top bid must beat a positive average CPM, otherwise
                    // every bid is reported lost and null is returned; with avgCpm 2, a bid of "2"
                    // loses because the test is strict.
                    if (BannerAdCache.bannerWfCache.get(slotId) == null || BannerAdCache.bannerWfCache.get(slotId).size() == 0) {
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        if (Double.parseDouble(BannerAdCache.bannerBiddingCache.get(slotId).get(0).getCpm()) > avgCpm && avgCpm > 0) {
                            BLogger.d("UAD_BANNER_LOG", "InteractionAdCacheTwo bid跟avg比价成功cpm:" + BannerAdCache.bannerBiddingCache.get(slotId).get(0).getAdInfo().cpm + " Source:" + BannerAdCache.bannerBiddingCache.get(slotId).get(0).getAdInfo().source + " unitId:"+BannerAdCache.bannerBiddingCache.get(slotId).get(0).getAdInfo().unitId+" avgCpm：" + avgCpm);
                            for (int i = 0; i < BannerAdCache.bannerBiddingCache.get(slotId).size(); i++) {
                                if (i == 0) {
                                    AdNotifier.sendWinNotification(slotId, secondAd);
                                } else {
                                    AdNotifier.sendLossNotification(slotId, i,BannerAdCache.bannerBiddingCache.get( slotId).get(0));
                                }
                            }
                        } else {
                            BLogger.d("UAD_BANNER_LOG", "InteractionAdCacheTwo bid跟avg比价失败:" + BannerAdCache.bannerBiddingCache.get(slotId).get(0).getAdInfo().cpm + " Source:" + BannerAdCache.bannerBiddingCache.get(slotId).get(0).getAdInfo().source + " unitId:"+BannerAdCache.bannerBiddingCache.get(slotId).get(0).getAdInfo().unitId+" avgCpm：" + avgCpm);
                            for (int i = 0; i < BannerAdCache.bannerBiddingCache.get(slotId).size(); i++) {
                                AdNotifier.sendLossNotification(slotId, i,BannerAdCache.bannerBiddingCache.get( slotId).get(0));
                            }
                            return null;
                        }
                    } else {
                        // With waterfall entries present, bid index 0 wins only when the merged
                        // top has wfSwitch "2"; otherwise each bid is reported lost to the merged
                        // top.
                        for (int i = 0; i < BannerAdCache.bannerBiddingCache.get(slotId).size(); i++) {
                            if (i == 0 && "2".equals(allListCache.get(0).getAdInfo().wfSwitch)) {
                                AdNotifier.sendWinNotification(slotId, secondAd);
                            } else {
                                AdNotifier.sendLossNotification(slotId, i, allListCache.get(0));
                            }
                        }
                    }
                    BLogger.d("UAD_BANNER_LOG", "getThridBidding banner最高cpm:" + allListCache.get(0).getAdInfo().cpm + " Source:" + allListCache.get(0).getAdInfo().source);
                    // The head is removed just before the return, so the fallback removal below
                    // never runs in the same call.
                    if ("1".equals(allListCache.get(0).getAdInfo().wfSwitch) && BannerAdCache.bannerWfCache.containsKey(slotId) && BannerAdCache.bannerWfCache.get(slotId) != null && BannerAdCache.bannerWfCache.get(slotId).size() > 0) {
                        BannerAdCache.bannerWfCache.get(slotId).remove(0);
                    }
                    return allListCache.get(0);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BANNER_LOG", "getThridBiddingBannerAd error:" + e.getMessage());
        }
        // Fallback for no bid entries, an empty merge or a selection failure: it drops the
        // waterfall head under the same wfSwitch "1" rule and returns the merged top, or null.
        if (allListCache.size() > 0 && "1".equals(allListCache.get(0).getAdInfo().wfSwitch) && BannerAdCache.bannerWfCache.containsKey(slotId) && BannerAdCache.bannerWfCache.get(slotId) != null && BannerAdCache.bannerWfCache.get(slotId).size() > 0) {
            BannerAdCache.bannerWfCache.get(slotId).remove(0);
        }
        if (allListCache.size() > 0)
            return allListCache.get(0);
        return null;
    }

}
