/*
 * Routes bidding win and loss reports for five ad formats to per-network handler classes, choosing
 * the handler by the source string of an entry in a static per-slot cache list. Interaction, feed,
 * full-screen and reward entries are read from AdCache, and banner entries from BannerAdCache.
 * Each format has one loss overload, which reports the entry at a given index, and one win
 * overload, which always reports entry 0. Call order matters: the loss check for entry 0 is
 * skipped only if the win call for that slot ran first. Every method catches its own exceptions
 * and logs them, so callers never see a failure.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.handler.GdtAdHandler;
import com.lannevel.union.sdk.handler.TtAdHandler;
import com.lannevel.union.sdk.handler.KsAdHandler;
import com.lannevel.union.sdk.handler.SspAdHandler;
import com.lannevel.union.sdk.handler.VvAdHandler;
import com.lannevel.union.sdk.handler.OpAdHandler;
import com.lannevel.union.sdk.handler.PddAdHandler;

/**
 * Has no fields of its own. All state these methods read or change is the flag on cached entries
 * owned by AdCache and BannerAdCache.
 */
public final class AdNotifier {

    /**
     * The index argument is used only as a list position into the per-slot cache, never as a price.
     * An index past the end of the list throws, which is caught and logged, and no report is sent.
     */
    public static void sendLossNotification(long slotId, int index, UnionInteractionAd ad) {
        // The entry is looked up again from slotId and index on every use instead of being held in
        // a local. All of those lookups, and the handler calls, share this one try block.
        try {
            // A loss report goes out only when the cached ad's flag is UNMARKED. The send-win
            // methods below set entry 0 to MARKED, so a kept winner is never reported as lost.
            // Changing either the value written there or this comparison changes which ads
            // receive loss reports.
            if(BiddingStatus.UNMARKED == AdCache.interactionCache.get(slotId).get(index).getAdInfo().flag){
                /** 只有非标记的时候才上报 */
                BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo 该bidding非标记缓存，做竞败上报，cpm="+AdCache.interactionCache.get(slotId).get(index).getAdInfo().cpm + " unitId="+AdCache.interactionCache.get(slotId).get(index).getAdInfo().unitId + " source:"+AdCache.interactionCache.get(slotId).get(index).getAdInfo().source
                        +" Wf_switch:"+AdCache.interactionCache.get(slotId).get(index).getAdInfo().wfSwitch+" flag:"+AdCache.interactionCache.get(slotId).get(index).getAdInfo().flag);
                // The constant is on the left of each equals, so a null source matches no branch
                // and does not throw. The match is exact and case-sensitive. For example, an
                // UNMARKED entry with source "ks" at slot 7 and index 2 leads to
                // KsAdHandler.sendLoss(7, ad, entry). A source matching none of the seven branches
                // writes the log line above but sends no report.
                if ("gdt".equals(AdCache.interactionCache.get(slotId).get(index).getAdInfo().source)) {
                    // Loss handlers take the passed ad second and the cached entry third, which is
                    // the reverse of the win handlers below.
                    GdtAdHandler.sendLoss(slotId, ad, AdCache.interactionCache.get(slotId).get(index));
                } else if ("tt".equals(AdCache.interactionCache.get(slotId).get(index).getAdInfo().source)) {
                    TtAdHandler.sendLoss(slotId, ad, AdCache.interactionCache.get(slotId).get(index));
                } else if ("ks".equals(AdCache.interactionCache.get(slotId).get(index).getAdInfo().source)) {
                    KsAdHandler.sendLoss(slotId, ad, AdCache.interactionCache.get(slotId).get(index));
                } else if ("ssp".equals(AdCache.interactionCache.get(slotId).get(index).getAdInfo().source)) {
                    SspAdHandler.sendLoss(slotId, ad, AdCache.interactionCache.get(slotId).get(index));
                }else if ("vv".equals(AdCache.interactionCache.get(slotId).get(index).getAdInfo().source)) {
                    VvAdHandler.sendLoss(slotId, ad, AdCache.interactionCache.get(slotId).get(index));
                } else if ("op".equals(AdCache.interactionCache.get(slotId).get(index).getAdInfo().source)) {
                    OpAdHandler.sendLoss(slotId, ad, AdCache.interactionCache.get(slotId).get(index));
                } else if ("pdd".equals(AdCache.interactionCache.get(slotId).get(index).getAdInfo().source)) {
                    PddAdHandler.sendLoss(slotId, ad, AdCache.interactionCache.get(slotId).get(index));
                }
            }else{
                /** 标记的不上报 */
                BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo："+"该bidding被标记缓存，暂不做竞败上报，cpm:"+AdCache.interactionCache.get(slotId).get(index).getAdInfo().cpm+" unitId:"+AdCache.interactionCache.get(slotId).get(index).getAdInfo().unitId+" source:"+AdCache.interactionCache.get(slotId).get(index).getAdInfo().source
                        +" Wf_switch:"+AdCache.interactionCache.get(slotId).get(index).getAdInfo().wfSwitch+" flag:"+AdCache.interactionCache.get(slotId).get(index).getAdInfo().flag);
            }
        } catch (Exception e) {
            // getMessage may return null for some exceptions, and then the logged text ends in
            // "null".
            BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo lossException："+e.getMessage());
        }
    }

    /**
     * Index is a position in the BannerAdCache.caches list stored for slotId. An out-of-range
     * index throws inside the try and is logged under UAD_BANNER_LOG.
     */
    public static void sendLossNotification(long slotId, int index, UnionBannerAd ad) {
        try {
            // This uses the same flag rule as the interaction variant: a report is sent only when
            // the flag is UNMARKED. This one reads BannerAdCache.caches rather than AdCache.
            if(BiddingStatus.UNMARKED == BannerAdCache.caches.get(slotId).get(index).getAdInfo().flag){
                /** 只有非标记的时候才上报 */
                BLogger.d("UAD_BANNER_LOG","该banner bidding非标记缓存，做竞败上报，cpm="+BannerAdCache.caches.get(slotId).get(index).getAdInfo().cpm + " unitId="+BannerAdCache.caches.get(slotId).get(index).getAdInfo().unitId + " source:"+BannerAdCache.caches.get(slotId).get(index).getAdInfo().source
                        +" Wf_switch:"+BannerAdCache.caches.get(slotId).get(index).getAdInfo().wfSwitch+" flag:"+BannerAdCache.caches.get(slotId).get(index).getAdInfo().flag);
                // Dispatches over the same seven sources as the interaction variant.
                if ("gdt".equals(BannerAdCache.caches.get(slotId).get(index).getAdInfo().source)) {
                    GdtAdHandler.sendLoss(slotId, ad, BannerAdCache.caches.get(slotId).get(index));
                } else if ("tt".equals(BannerAdCache.caches.get(slotId).get(index).getAdInfo().source)) {
                    TtAdHandler.sendLoss(slotId, ad, BannerAdCache.caches.get(slotId).get(index));
                } else if ("ks".equals(BannerAdCache.caches.get(slotId).get(index).getAdInfo().source)) {
                    KsAdHandler.sendLoss(slotId, ad, BannerAdCache.caches.get(slotId).get(index));
                } else if ("ssp".equals(BannerAdCache.caches.get(slotId).get(index).getAdInfo().source)) {
                    SspAdHandler.sendLoss(slotId, ad, BannerAdCache.caches.get(slotId).get(index));
                } else if ("vv".equals(BannerAdCache.caches.get(slotId).get(index).getAdInfo().source)) {
                    VvAdHandler.sendLoss(slotId, ad, BannerAdCache.caches.get(slotId).get(index));
                } else if ("op".equals(BannerAdCache.caches.get(slotId).get(index).getAdInfo().source)) {
                    OpAdHandler.sendLoss(slotId, ad, BannerAdCache.caches.get(slotId).get(index));
                } else if ("pdd".equals(BannerAdCache.caches.get(slotId).get(index).getAdInfo().source)) {
                    PddAdHandler.sendLoss(slotId, ad, BannerAdCache.caches.get(slotId).get(index));
                }
            }else{
                /** 标记的不上报 */
                BLogger.d("UAD_BANNER_LOG","该banner bidding被标记缓存，暂不做竞败上报，cpm:"+BannerAdCache.caches.get(slotId).get(index).getAdInfo().cpm+" unitId:"+BannerAdCache.caches.get(slotId).get(index).getAdInfo().unitId+" source:"+BannerAdCache.caches.get(slotId).get(index).getAdInfo().source
                        +" Wf_switch:"+BannerAdCache.caches.get(slotId).get(index).getAdInfo().wfSwitch+" flag:"+BannerAdCache.caches.get(slotId).get(index).getAdInfo().flag);
            }
        } catch (Exception e) {
            // Any failure from the lookups or a handler ends here, and no report is sent.
            BLogger.d("UAD_BANNER_LOG","banner sendLossNotification lossException："+e.getMessage());
        }
    }



    /**
     * Index is a position in the AdCache.feedCache list for slotId. This overload has the
     * narrowest set of sources of all the loss variants.
     */
    public static void sendLossNotification(long slotId, int index, UnionFeedAd ad) {
        try {
            // The flag comparison is the same as in the other formats. Only UNMARKED entries go on
            // to dispatch.
            if(BiddingStatus.UNMARKED == AdCache.feedCache.get(slotId).get(index).getAdInfo().flag){
                /** 只有非标记的时候才上报 */
                BLogger.d("UAD_FEED_LOG","feedCache2 feedBidding非缓存标记做竞败上报，cpm:"+AdCache.feedCache.get(slotId).get(index).getAdInfo().cpm+" unitId:"+AdCache.feedCache.get(slotId).get(index).getAdInfo().unitId+" source:"+AdCache.feedCache.get(slotId).get(index).getAdInfo().source
                        +" Wf_switch:"+AdCache.feedCache.get(slotId).get(index).getAdInfo().wfSwitch+" flag:"+AdCache.feedCache.get(slotId).get(index).getAdInfo().flag);
                // Only gdt, tt, ks and ssp are dispatched here. For example, an UNMARKED feed
                // entry with source "vv" still writes the reporting log line above, but no handler
                // is called.
                if ("gdt".equals(AdCache.feedCache.get(slotId).get(index).getAdInfo().source)) {
                    GdtAdHandler.sendLoss(slotId, ad, AdCache.feedCache.get(slotId).get(index));
                } else if ("tt".equals(AdCache.feedCache.get(slotId).get(index).getAdInfo().source)) {
                    TtAdHandler.sendLoss(slotId, ad, AdCache.feedCache.get(slotId).get(index));
                } else if ("ks".equals(AdCache.feedCache.get(slotId).get(index).getAdInfo().source)) {
                    KsAdHandler.sendLoss(slotId, ad, AdCache.feedCache.get(slotId).get(index));
                } else if ("ssp".equals(AdCache.feedCache.get(slotId).get(index).getAdInfo().source)) {
                    SspAdHandler.sendLoss(slotId, ad, AdCache.feedCache.get(slotId).get(index));
                }
            }else{
                /** 标记的不上报 */
                BLogger.d("UAD_FEED_LOG","feedCache2 feedBidding缓存标记暂不做竞败上报，cpm:"+AdCache.feedCache.get(slotId).get(index).getAdInfo().cpm+" unitId:"+AdCache.feedCache.get(slotId).get(index).getAdInfo().unitId+" source:"+AdCache.feedCache.get(slotId).get(index).getAdInfo().source
                        +" Wf_switch:"+AdCache.feedCache.get(slotId).get(index).getAdInfo().wfSwitch+" flag:"+AdCache.feedCache.get(slotId).get(index).getAdInfo().flag);
            }
        } catch (Exception e) {
            // Failures are logged under the feed tag and not rethrown.
            BLogger.d("UAD_FEED_LOG","feedCache2 feed sendLossNotification lossException："+e.getMessage());
        }
    }


    /**
     * The slot id is the key into AdCache.fullScreenCache. The index is a position in that key's
     * list.
     */
    public static void sendLossNotification(long slotId, int index, UnionFullScreenVideoAd ad) {
        try {
            // The flag rule is the same as for the other formats. This variant writes no log on
            // the reporting path, only on the skip path and on failure.
            if(BiddingStatus.UNMARKED == AdCache.fullScreenCache.get(slotId).get(index).getAdInfo().flag){
                /** 只有非标记的时候才上报 */
                if ("gdt".equals(AdCache.fullScreenCache.get(slotId).get(index).getAdInfo().source)) {
                    // Five sources are handled here: gdt, tt, ks, ssp and vv. An entry with any
                    // other source is neither reported nor logged, because this variant's report
                    // path writes no log.
                    GdtAdHandler.sendLoss(slotId, ad, AdCache.fullScreenCache.get(slotId).get(index));
                } else if ("tt".equals(AdCache.fullScreenCache.get(slotId).get(index).getAdInfo().source)) {
                    TtAdHandler.sendLoss(slotId, ad, AdCache.fullScreenCache.get(slotId).get(index));
                } else if ("ks".equals(AdCache.fullScreenCache.get(slotId).get(index).getAdInfo().source)) {
                    KsAdHandler.sendLoss(slotId, ad, AdCache.fullScreenCache.get(slotId).get(index));
                } else if ("ssp".equals(AdCache.fullScreenCache.get(slotId).get(index).getAdInfo().source)) {
                    SspAdHandler.sendLoss(slotId, ad, AdCache.fullScreenCache.get(slotId).get(index));
                } else if ("vv".equals(AdCache.fullScreenCache.get(slotId).get(index).getAdInfo().source)) {
                    VvAdHandler.sendLoss(slotId, ad, AdCache.fullScreenCache.get(slotId).get(index));
                }
            }else{
                /** 标记的不上报 */
                BLogger.d("UAD_FULL_LOG","该bidding被标记缓存，暂不做竞败上报，cpm="+AdCache.fullScreenCache.get(slotId).get(index).getCpm() + " unitId="+AdCache.fullScreenCache.get(slotId).get(index).getAdInfo().unitId);
            }
        } catch (Exception e) {
            // Reached on any exception from the cache walk or from a handler.
            BLogger.d("UAD_FULL_LOG","fullScreen sendLossNotification lossException："+e.getMessage());
        }
    }

    /**
     * Index is a position in the AdCache.rewardCache list for slotId. Like the full-screen
     * variant, it writes no log on the reporting path.
     */
    public static void sendLossNotification(long slotId, int index, UnionRewardVideoAd ad) {
        try {
            // Only an UNMARKED entry is reported. The matching win overload marks entry 0 before
            // dispatching.
            if(BiddingStatus.UNMARKED == AdCache.rewardCache.get(slotId).get(index).getAdInfo().flag){
                /** 只有非标记的时候才上报 */
                if ("gdt".equals(AdCache.rewardCache.get(slotId).get(index).getAdInfo().source)) {
                    GdtAdHandler.sendLoss(slotId, ad, AdCache.rewardCache.get(slotId).get(index));
                } else if ("tt".equals(AdCache.rewardCache.get(slotId).get(index).getAdInfo().source)) {
                    TtAdHandler.sendLoss(slotId, ad, AdCache.rewardCache.get(slotId).get(index));
                } else if ("ks".equals(AdCache.rewardCache.get(slotId).get(index).getAdInfo().source)) {
                    KsAdHandler.sendLoss(slotId, ad, AdCache.rewardCache.get(slotId).get(index));
                } else if ("ssp".equals(AdCache.rewardCache.get(slotId).get(index).getAdInfo().source)) {
                    SspAdHandler.sendLoss(slotId, ad, AdCache.rewardCache.get(slotId).get(index));
                } else if ("vv".equals(AdCache.rewardCache.get(slotId).get(index).getAdInfo().source)) {
                    VvAdHandler.sendLoss(slotId, ad, AdCache.rewardCache.get(slotId).get(index));
                } else if ("op".equals(AdCache.rewardCache.get(slotId).get(index).getAdInfo().source)) {
                    OpAdHandler.sendLoss(slotId, ad, AdCache.rewardCache.get(slotId).get(index));
                } else if ("pdd".equals(AdCache.rewardCache.get(slotId).get(index).getAdInfo().source)) {
                    PddAdHandler.sendLoss(slotId, ad, AdCache.rewardCache.get(slotId).get(index));
                }
            }else{
                /** 标记的不上报 */
                BLogger.d("UAD_BIDDING_CACHE_LOG","该bidding被标记缓存，暂不做竞败上报，cpm="+AdCache.rewardCache.get(slotId).get(index).getCpm() + " unitId="+AdCache.rewardCache.get(slotId).get(index).getAdInfo().unitId);
            }
        } catch (Exception e) {
            // Logged under UAD_BIDDING_CACHE_LOG, the same tag the skip path uses.
            BLogger.d("UAD_BIDDING_CACHE_LOG","reward sendLossNotification lossException："+e.getMessage());
        }
    }

    /**
     * There is no index parameter, so entry 0 of the slot's list is always the winner reported.
     * The passed ad is forwarded to the handler as the other participant.
     */
    public static void sendWinNotification(long slotId, UnionInteractionAd ad) {
        try {
            // This log runs before the flag is set and dereferences both the cached entry and ad.
            // If either throws here, control jumps to the catch, entry 0 stays UNMARKED, and a
            // later loss call for it is not skipped.
            BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo "+"竞胜上报source:"+AdCache.interactionCache.get(slotId).get(0).getAdInfo().source+" cpm:"+AdCache.interactionCache.get(slotId).get(0).getAdInfo().cpm+" unitId:"+AdCache.interactionCache.get(slotId).get(0).getAdInfo().unitId
                    +" secondInteractionAd source:"+ad.getAdInfo().source+" cpm:"+ad.getAdInfo().cpm+" unitId:"+ad.getAdInfo().unitId);
            // 标记
            AdCache.interactionCache.get(slotId).get(0).getAdInfo().flag = BiddingStatus.MARKED;
            // The flag is set before dispatch, so entry 0 stays MARKED even when no branch matches
            // or the handler throws. Six sources are dispatched, without pdd. Nothing here reads
            // the flag first, so calling this again calls the handler again.
            if ("gdt".equals(AdCache.interactionCache.get(slotId).get(0).getAdInfo().source)) {
                // Win handlers take the cached entry second and the passed ad third.
                GdtAdHandler.sendWin(slotId, AdCache.interactionCache.get(slotId).get(0), ad);
            } else if ("tt".equals(AdCache.interactionCache.get(slotId).get(0).getAdInfo().source)) {
                TtAdHandler.sendWin(slotId, AdCache.interactionCache.get(slotId).get(0), ad);
            } else if ("ks".equals(AdCache.interactionCache.get(slotId).get(0).getAdInfo().source)) {
                KsAdHandler.sendWin(slotId, AdCache.interactionCache.get(slotId).get(0), ad);
            } else if ("ssp".equals(AdCache.interactionCache.get(slotId).get(0).getAdInfo().source)) {
                SspAdHandler.sendWin(slotId, AdCache.interactionCache.get(slotId).get(0), ad);
            } else if ("vv".equals(AdCache.interactionCache.get(slotId).get(0).getAdInfo().source)) {
                VvAdHandler.sendWin(slotId, AdCache.interactionCache.get(slotId).get(0), ad);
            } else if ("op".equals(AdCache.interactionCache.get(slotId).get(0).getAdInfo().source)) {
                OpAdHandler.sendWin(slotId, AdCache.interactionCache.get(slotId).get(0), ad);
            }
        } catch (Exception e) {
            // Covers failures both before the flag is set (log or lookup) and after it (handler).
            BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo winException:"+e.getMessage());
        }
    }

    /**
     * Reports entry 0 of BannerAdCache.caches for slotId as the winner. The passed ad is only
     * logged and forwarded.
     */
    public static void sendWinNotification(long slotId, UnionBannerAd ad) {
        try {
            // Evaluated before marking, so a failure here leaves entry 0 UNMARKED and sends
            // nothing.
            BLogger.d("UAD_BANNER_LOG","banner bidding 竞胜上报 source:"+BannerAdCache.caches.get(slotId).get(0).getAdInfo().source+" cpm:"+BannerAdCache.caches.get(slotId).get(0).getAdInfo().cpm+" unitId:"+BannerAdCache.caches.get(slotId).get(0).getAdInfo().unitId
                    +" 第二banner source:"+ad.getAdInfo().source+" cpm:"+ad.getAdInfo().cpm+" unitId:"+ad.getAdInfo().unitId);
            // 标记
            BannerAdCache.caches.get(slotId).get(0).getAdInfo().flag = BiddingStatus.MARKED;
            // Six sources are dispatched, the same set as the interaction win. An unmatched source
            // leaves the entry MARKED with no report.
            if ("gdt".equals(BannerAdCache.caches.get(slotId).get(0).getAdInfo().source)) {
                GdtAdHandler.sendWin(slotId, BannerAdCache.caches.get(slotId).get(0), ad);
            } else if ("tt".equals(BannerAdCache.caches.get(slotId).get(0).getAdInfo().source)) {
                TtAdHandler.sendWin(slotId, BannerAdCache.caches.get(slotId).get(0), ad);
            } else if ("ks".equals(BannerAdCache.caches.get(slotId).get(0).getAdInfo().source)) {
                KsAdHandler.sendWin(slotId, BannerAdCache.caches.get(slotId).get(0), ad);
            } else if ("ssp".equals(BannerAdCache.caches.get(slotId).get(0).getAdInfo().source)) {
                SspAdHandler.sendWin(slotId, BannerAdCache.caches.get(slotId).get(0), ad);
            } else if ("vv".equals(BannerAdCache.caches.get(slotId).get(0).getAdInfo().source)) {
                VvAdHandler.sendWin(slotId, BannerAdCache.caches.get(slotId).get(0), ad);
            } else if ("op".equals(BannerAdCache.caches.get(slotId).get(0).getAdInfo().source)) {
                OpAdHandler.sendWin(slotId, BannerAdCache.caches.get(slotId).get(0), ad);
            }
        } catch (Exception e) {
            // Logged and swallowed. Any flag already set by this point stays set.
            BLogger.d("UAD_BANNER_LOG","banner sendWinNotification Exception:"+e.getMessage());
        }
    }

    /**
     * Reports entry 0 of AdCache.feedCache as the winner, after logging both it and the passed ad.
     */
    public static void sendWinNotification(long slotId, UnionFeedAd ad) {
        try {
            BLogger.d("UAD_FEED_LOG","feedCache2 feedBidding竞胜上报source:"+AdCache.feedCache.get(slotId).get(0).getAdInfo().source + " cpm:" + AdCache.feedCache.get(slotId).get(0).getAdInfo().cpm + " unitId:" + AdCache.feedCache.get(slotId).get(0).getAdInfo().unitId
                    +" 第二feedSource:"+ad.getAdInfo().source+" cpm:"+ad.getAdInfo().cpm+" unitId:"+ad.getAdInfo().unitId);
            // 标记
            AdCache.feedCache.get(slotId).get(0).getAdInfo().flag = BiddingStatus.MARKED;
            // Only the four sources that the feed loss variant handles are dispatched. Any other
            // source is marked but not reported.
            if ("gdt".equals(AdCache.feedCache.get(slotId).get(0).getAdInfo().source)) {
                GdtAdHandler.sendWin(slotId, AdCache.feedCache.get(slotId).get(0), ad);
            } else if ("tt".equals(AdCache.feedCache.get(slotId).get(0).getAdInfo().source)) {
                TtAdHandler.sendWin(slotId, AdCache.feedCache.get(slotId).get(0), ad);
            } else if ("ks".equals(AdCache.feedCache.get(slotId).get(0).getAdInfo().source)) {
                KsAdHandler.sendWin(slotId, AdCache.feedCache.get(slotId).get(0), ad);
            }  else if ("ssp".equals(AdCache.feedCache.get(slotId).get(0).getAdInfo().source)) {
                SspAdHandler.sendWin(slotId, AdCache.feedCache.get(slotId).get(0), ad);
            }
        } catch (Exception e) {
            // Failures are logged under the feed tag only.
            BLogger.d("UAD_FEED_LOG","feedCache2 sendWinNotification Exception:"+e.getMessage());
        }
    }


    /**
     * Failures are logged and not rethrown.
     */
    public static void sendWinNotification(long slotId, UnionFullScreenVideoAd ad) {
        // Unlike the interaction, banner and feed overloads, marking is the first statement here,
        // so a failed log cannot leave entry 0 unmarked. The passed ad is never dereferenced in
        // this method and is only forwarded.
        try {
            AdCache.fullScreenCache.get(slotId).get(0).getAdInfo().flag = BiddingStatus.MARKED;
            // Same five sources as the full-screen loss variant. Entry 0 is already MARKED when an
            // unmatched source falls through.
            if ("gdt".equals(AdCache.fullScreenCache.get(slotId).get(0).getAdInfo().source)) {
                GdtAdHandler.sendWin(slotId, AdCache.fullScreenCache.get(slotId).get(0), ad);
            } else if ("tt".equals(AdCache.fullScreenCache.get(slotId).get(0).getAdInfo().source)) {
                TtAdHandler.sendWin(slotId, AdCache.fullScreenCache.get(slotId).get(0), ad);
            } else if ("ks".equals(AdCache.fullScreenCache.get(slotId).get(0).getAdInfo().source)) {
                KsAdHandler.sendWin(slotId, AdCache.fullScreenCache.get(slotId).get(0), ad);
            } else if ("ssp".equals(AdCache.fullScreenCache.get(slotId).get(0).getAdInfo().source)) {
                SspAdHandler.sendWin(slotId, AdCache.fullScreenCache.get(slotId).get(0), ad);
            } else if ("vv".equals(AdCache.fullScreenCache.get(slotId).get(0).getAdInfo().source)) {
                VvAdHandler.sendWin(slotId, AdCache.fullScreenCache.get(slotId).get(0), ad);
            }
        } catch (Exception e) {
            // An exception from sendWin reaches this catch after the flag has already been set.
            BLogger.d("UAD_FULL_LOG","fullScreen sendWinNotification Exception:"+e.getMessage());
        }
    }

    /**
     * Failures are logged and not rethrown.
     */
    public static void sendWinNotification(long slotId, UnionRewardVideoAd ad) {
        // Reports entry 0 of AdCache.rewardCache as the winner. No log is written before dispatch.
        try {
            // Marking comes first, so a later reward loss call for index 0 is skipped even if
            // dispatch fails.
            AdCache.rewardCache.get(slotId).get(0).getAdInfo().flag = BiddingStatus.MARKED;
            // This is the only win overload that also dispatches op and pdd, giving it all seven
            // sources, the same as its loss counterpart.
            if ("gdt".equals(AdCache.rewardCache.get(slotId).get(0).getAdInfo().source)) {
                GdtAdHandler.sendWin(slotId, AdCache.rewardCache.get(slotId).get(0), ad);
            } else if ("tt".equals(AdCache.rewardCache.get(slotId).get(0).getAdInfo().source)) {
                TtAdHandler.sendWin(slotId, AdCache.rewardCache.get(slotId).get(0), ad);
            } else if ("ks".equals(AdCache.rewardCache.get(slotId).get(0).getAdInfo().source)) {
                KsAdHandler.sendWin(slotId, AdCache.rewardCache.get(slotId).get(0), ad);
            } else if ("ssp".equals(AdCache.rewardCache.get(slotId).get(0).getAdInfo().source)) {
                SspAdHandler.sendWin(slotId, AdCache.rewardCache.get(slotId).get(0), ad);
            } else if ("vv".equals(AdCache.rewardCache.get(slotId).get(0).getAdInfo().source)) {
                VvAdHandler.sendWin(slotId, AdCache.rewardCache.get(slotId).get(0), ad);
            } else if ("op".equals(AdCache.rewardCache.get(slotId).get(0).getAdInfo().source)) {
                OpAdHandler.sendWin(slotId, AdCache.rewardCache.get(slotId).get(0), ad);
            } else if ("pdd".equals(AdCache.rewardCache.get(slotId).get(0).getAdInfo().source)) {
                PddAdHandler.sendWin(slotId, AdCache.rewardCache.get(slotId).get(0), ad);
            }
        } catch (Exception e) {
            // Failures are swallowed here, so callers cannot tell whether a win report was sent.
            BLogger.d("UAD_BIDDING_CACHE_LOG","reward sendWinNotification Exception:"+e.getMessage());
        }

    }

}
