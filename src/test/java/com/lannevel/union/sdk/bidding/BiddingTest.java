/*
 * Checks the selectors, notifier, cache cleaner and error filter of the bidding layer by filling
 * their static caches with proxy ads and reading what they hand back, mark and report. Each ad is
 * built by ad(), a dynamic proxy that only knows its AdInfo, cpm and validity; bid() and wf()
 * preset the bid and waterfall variants. Selection depends on per-slot flags set through
 * BiddingStatus, so each case sets its flags before calling the selector. Win and loss reports are
 * read back from BiddingResults.sent() in the order they went out. Slot ids differ per case
 * because the caches are static and shared by all tests.
 */
package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.handler.BiddingResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

    /**
     * Short aliases so flag arguments and assertions stay on one line.
     */
    private static final BiddingStatus M = BiddingStatus.MARKED;
    private static final BiddingStatus U = BiddingStatus.UNMARKED;

    /** A cached ad of the given format: its info, cpm and validity, nothing else. */
    @SuppressWarnings("unchecked")
    private static <T extends UnionAd> T ad(Class<T> type, String source, String cpm, String wfSwitch, BiddingStatus flag, boolean valid) {
        // The proxy reads this single AdInfo on every call, so a flag or selection mark set by the
        // code under test shows up on the same object the test holds.
        AdInfo info = new AdInfo();
        info.source = source;
        info.cpm = cpm;
        info.wfSwitch = wfSwitch;
        info.adType = wfSwitch;
        info.flag = flag;
        // Gives each ad a distinct readable id, e.g. source "tt" and cpm "50" give "tt-50".
        info.unitId = source + "-" + cpm;
        // Any method not matched below returns the unit id, so only methods returning String or
        // Object can be left to the default; the proxy would fail its return cast for any other
        // return type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getAdInfo": return info;
                case "getCpm": return info.cpm;
                case "isValid": return valid;
                case "source": return info.source;
                case "getCacheTime": return "0";
                // Identity hash and equality let the same ad be found in, and removed from, the
                // caches' lists, while two ads with equal fields stay distinct.
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: return info.unitId;
            }
        });
    }

    /**
     * A valid, unmarked bid ad of type "2", the value the cleaner test's comment calls a bid.
     */
    private static <T extends UnionAd> T bid(Class<T> type, String source, String cpm) {
        return ad(type, source, cpm, "2", U, true);
    }

    /**
     * A valid, unmarked waterfall ad of type "1", always from source "adx".
     */
    private static <T extends UnionAd> T wf(Class<T> type, String cpm) {
        return ad(type, "adx", cpm, "1", U, true);
    }

    @SafeVarargs
    private static <T> List<T> list(T... ads) {
        // Copies into an ArrayList because Arrays.asList is fixed-size, and the code under test
        // removes from and adds to these lists.
        return new ArrayList<>(Arrays.asList(ads));
    }

    /**
     * Fails with an index error if nothing has been sent yet.
     */
    private static Map<String, String> lastResult() {
        List<Map<String, String>> sent = BiddingResults.sent();
        return sent.get(sent.size() - 1);
    }

    /** For each format the selector hands out the higher-cpm of a bid and a waterfall ad cached for the slot. */
    @Test
    public void selectorReturnsTheHigherCpmAdOfEachFormat() {
        // feed: the top bid wins, is marked and told its second price, though bids are cached as they came;
        // the lower bid is told it lost; the waterfall ad stays cached
        UnionFeedAd feedBid = bid(UnionFeedAd.class, "tt", "50");
        // Trace: bids gdt 20 and tt 50 against waterfall 30; tt wins, and its second price is 30
        // because the waterfall ad beats the other bid.
        UnionFeedAd feedWf = wf(UnionFeedAd.class, "30");
        AdCache.feedBiddingCache.put(1L, list(bid(UnionFeedAd.class, "gdt", "20"), feedBid));
        AdCache.feedWfCache.put(1L, list(feedWf));
        BiddingStatus.setBidding(BiddingStatus.FEED, 1, true);
        BiddingStatus.setWf(BiddingStatus.FEED, 1, true);
        assertSame(feedBid, BiddingAdSelector.selectFeedAd(1));
        assertEquals(M, feedBid.getAdInfo().flag);
        // The win goes out just before the loss, so it sits second from the end of the sent list.
        Map<String, String> win = BiddingResults.sent().get(BiddingResults.sent().size() - 2);
        assertEquals("tt", win.get("network"));
        assertEquals("30", win.get("second_price"));
        assertEquals("gdt", lastResult().get("network"));
        assertEquals("50", lastResult().get("win_price"));
        assertEquals(1, AdCache.feedWfCache.get(1L).size());
        // Selecting the ad clears the slot's bidding flag.
        assertFalse(BiddingStatus.hasFeedBidding(1));

        // interstitial: the waterfall ad is higher, is handed out and leaves its queue; the bid is told it lost
        UnionInteractionAd insertBid = bid(UnionInteractionAd.class, "gdt", "10");
        // Waterfall 30 beats bid 10, so the loss report carries 30 as the winning price.
        UnionInteractionAd insertWf = wf(UnionInteractionAd.class, "30");
        AdCache.interactionBiddingCache.put(2L, list(insertBid));
        AdCache.interactionWfCache.put(2L, list(insertWf));
        BiddingStatus.setBidding(BiddingStatus.INTERACTION, 2, true);
        BiddingStatus.setWf(BiddingStatus.INTERACTION, 2, true);
        assertSame(insertWf, BiddingAdSelector.selectInteractionAd(2));
        assertTrue(AdCache.interactionWfCache.get(2L).isEmpty());
        assertEquals("gdt", lastResult().get("network"));
        assertEquals("30", lastResult().get("win_price"));

        // banner: the bid wins
        UnionBannerAd bannerBid = bid(UnionBannerAd.class, "ks", "9");
        // Bid ks 9 beats both bid tt 2 and waterfall 5.
        BannerAdCache.bannerBiddingCache.put(3L, list(bid(UnionBannerAd.class, "tt", "2"), bannerBid));
        BannerAdCache.bannerWfCache.put(3L, list(wf(UnionBannerAd.class, "5")));
        BiddingStatus.setBidding(BiddingStatus.BANNER, 3, true);
        BiddingStatus.setWf(BiddingStatus.BANNER, 3, true);
        assertSame(bannerBid, BiddingAdSelector.selectBannerAd(3));
        assertEquals(M, bannerBid.getAdInfo().flag);

        // splash: the bid wins, and the compared bids are cleared
        UnionSplashAd splashBid = bid(UnionSplashAd.class, "tt", "40");
        AdCache.splashBiddingCache.put(4L, list(splashBid));
        AdCache.splashWfCache.put(4L, list(wf(UnionSplashAd.class, "20")));
        BiddingStatus.setBidding(BiddingStatus.SPLASH, 4, true);
        BiddingStatus.setWf(BiddingStatus.SPLASH, 4, true);
        // The false argument is passed through as given; this case only checks the bid winning and
        // the compared bids being cleared.
        assertSame(splashBid, BiddingAdSelector.selectSplashAd(4, false));
        assertTrue(AdCache.splashBiddingCache.get(4L).isEmpty());

        // reward: the bids join the compared cache; the higher of bid and passed waterfall ad is returned
        UnionRewardVideoAd rewardBid = bid(UnionRewardVideoAd.class, "gdt", "40");
        UnionRewardVideoAd rewardWf = wf(UnionRewardVideoAd.class, "20");
        AdCache.rewardVideoBiddingCache.put(5L, list(rewardBid));
        BiddingStatus.setBidding(BiddingStatus.REWARD, 5, true);
        // Bid 40 beats the passed waterfall ad at 20; the winner is flagged as selected and
        // marked, and it is the only entry in the slot's compared cache.
        assertSame(rewardBid, BiddingAdSelector.selectRewardVideoAd(5, rewardWf));
        assertTrue(rewardBid.getAdInfo().biddingSelected && rewardBid.getAdInfo().flag == M);
        assertEquals(Arrays.asList(rewardBid), AdCache.rewardVideoCache.get(5L));
        AdCache.rewardVideoBiddingCache.put(6L, list(bid(UnionRewardVideoAd.class, "gdt", "10")));
        BiddingStatus.setBidding(BiddingStatus.REWARD, 6, true);
        // Slot 6: bid 10 loses to the same waterfall ad at 20, so the waterfall ad itself comes
        // back.
        assertSame(rewardWf, BiddingAdSelector.selectRewardVideoAd(6, rewardWf));

        // full screen: the bid above the waterfall ad wins
        UnionFullScreenVideoAd fullBid = bid(UnionFullScreenVideoAd.class, "ks", "60");
        AdCache.fullScreenVideoCache.put(7L, list(bid(UnionFullScreenVideoAd.class, "tt", "30"), fullBid));
        BiddingStatus.setBidding(BiddingStatus.FULL_SCREEN, 7, true);
        // Bid ks 60 beats bid tt 30 and waterfall 20.
        assertSame(fullBid, BiddingAdSelector.selectFullScreenVideoAd(7, wf(UnionFullScreenVideoAd.class, "20")));
        // with no bidding flag the waterfall ad passes through
        UnionFullScreenVideoAd fullWf = wf(UnionFullScreenVideoAd.class, "20");
        // Slot 7's flag is not set again after the first select, so this expectation relies on
        // that select having cleared it, even though bid tt 30 is still above 20.
        assertSame(fullWf, BiddingAdSelector.selectFullScreenVideoAd(7, fullWf));
    }

    /** Bids alone must beat the slot's online average cpm (feed slot 804000 averages 8), else nothing is shown. */
    @Test
    public void bidsWithoutWaterfallMustBeatTheAverage() {
        // An empty waterfall list makes the bid alone face the average: 5 is below 8, so nothing
        // comes back.
        AdCache.feedWfCache.put(804000L, list());
        AdCache.feedBiddingCache.put(804000L, list(bid(UnionFeedAd.class, "tt", "5")));
        BiddingStatus.setBidding(BiddingStatus.FEED, 804000, true);
        assertNull(BiddingAdSelector.selectFeedAd(804000));
        UnionFeedAd high = bid(UnionFeedAd.class, "tt", "9");
        AdCache.feedBiddingCache.put(804000L, list(high));
        // The flag is set again before the second select, just as before the first; bid 9 beats
        // the average of 8.
        BiddingStatus.setBidding(BiddingStatus.FEED, 804000, true);
        assertSame(high, BiddingAdSelector.selectFeedAd(804000));
    }

    /** AdNotifier, per format: a win marks entry 0 and reports it to its network; a loss is reported for unmarked entries only. */
    @Test
    public void notifierReportsWinsAndLossesPerFormat() {
        // Only the results sent from this point on are counted, because BiddingResults keeps
        // everything the earlier tests sent.
        int before = BiddingResults.sent().size();
        UnionFeedAd feedRunnerUp = bid(UnionFeedAd.class, "ks", "7");
        AdCache.feedCache.put(10L, list(bid(UnionFeedAd.class, "gdt", "12"), feedRunnerUp));
        // Entry 0 (gdt 12) is the winner; the ad passed in, here the runner-up at 7, supplies the
        // second price.
        AdNotifier.sendWinNotification(10L, feedRunnerUp);
        AdCache.interactionCache.put(10L, list(bid(UnionInteractionAd.class, "ssp", "12")));
        AdNotifier.sendWinNotification(10L, bid(UnionInteractionAd.class, "tt", "7"));
        BannerAdCache.caches.put(10L, list(bid(UnionBannerAd.class, "vv", "12")));
        AdNotifier.sendWinNotification(10L, bid(UnionBannerAd.class, "tt", "7"));
        AdCache.fullScreenCache.put(10L, list(bid(UnionFullScreenVideoAd.class, "tt", "12")));
        AdNotifier.sendWinNotification(10L, bid(UnionFullScreenVideoAd.class, "tt", "7"));
        AdCache.rewardCache.put(10L, list(bid(UnionRewardVideoAd.class, "pdd", "12")));
        AdNotifier.sendWinNotification(10L, bid(UnionRewardVideoAd.class, "tt", "7"));
        // Five win reports in the order the formats were notified, each carrying its own entry 0's
        // network, cpm 12 and second price 7.
        List<Map<String, String>> sent = BiddingResults.sent().subList(before, BiddingResults.sent().size());
        assertEquals(5, sent.size());
        String[] networks = {"gdt", "ssp", "vv", "tt", "pdd"};
        for (int i = 0; i < 5; i++) {
            assertEquals(networks[i], sent.get(i).get("network"));
            assertEquals("12", sent.get(i).get("cpm"));
            assertEquals("7", sent.get(i).get("second_price"));
        }
        assertEquals(M, AdCache.feedCache.get(10L).get(0).getAdInfo().flag);
        assertEquals(M, AdCache.rewardCache.get(10L).get(0).getAdInfo().flag);

        // losses: the marked winner is not reported, the unmarked runner-up is (with the winner's price)
        UnionFeedAd feedWinner = AdCache.feedCache.get(10L).get(0);
        // Index 0 was marked by the win above, so no loss is sent and the count stays at before +
        // 5.
        AdNotifier.sendLossNotification(10L, 0, feedWinner);
        assertEquals(before + 5, BiddingResults.sent().size());
        // The unmarked ks entry at index 1 gets a loss report with the winner's price 12 as
        // win_price.
        AdNotifier.sendLossNotification(10L, 1, feedWinner);
        assertEquals("ks", lastResult().get("network"));
        assertEquals("12", lastResult().get("win_price"));
        AdCache.rewardCache.get(10L).add(bid(UnionRewardVideoAd.class, "op", "3"));
        // An unmarked op entry appended at index 1 gets the reward slot's loss report.
        AdNotifier.sendLossNotification(10L, 1, AdCache.rewardCache.get(10L).get(0));
        assertEquals("op", lastResult().get("network"));
        // a missing entry is swallowed
        AdNotifier.sendLossNotification(10L, 5, feedWinner);
        // Five wins plus the two losses; index 5 past the end of the list sent nothing and threw
        // nothing.
        assertEquals(before + 7, BiddingResults.sent().size());
    }

    /** BiddingCacheCleaner keeps only marked valid entries; queue drops follow the ad type. */
    @Test
    public void cleanerKeepsMarkedValidEntries() {
        // Of the three entries only this marked and valid one stays; the marked invalid one and
        // the unmarked valid one are both dropped.
        UnionFeedAd keep = ad(UnionFeedAd.class, "tt", "9", "2", M, true);
        AdCache.feedAdCache.put(20L, list(keep, ad(UnionFeedAd.class, "tt", "8", "2", M, false),
                ad(UnionFeedAd.class, "tt", "7", "2", U, true)));
        BiddingCacheCleaner.removeUnmarkedFeedCache(20L);
        assertEquals(Arrays.asList(keep), AdCache.feedAdCache.get(20L));

        UnionBannerAd banner = ad(UnionBannerAd.class, "gdt", "9", "2", M, true);
        // The unmarked entry is dropped even though it comes first.
        BannerAdCache.bannerAdCache.put(20L, list(ad(UnionBannerAd.class, "gdt", "3", "2", U, true), banner));
        BiddingCacheCleaner.removeUnmarkedBannerCache(20L);
        assertEquals(Arrays.asList(banner), BannerAdCache.bannerAdCache.get(20L));

        UnionFullScreenVideoAd full = ad(UnionFullScreenVideoAd.class, "ks", "9", "2", M, true);
        // The second entry is marked but invalid, so it is dropped even though its cpm equals the
        // kept one.
        AdCache.fullScreenBiddingCache.put(20L, list(full, ad(UnionFullScreenVideoAd.class, "ks", "9", "2", M, false)));
        BiddingCacheCleaner.dropFullScreenAdQueue(full, 20L);
        assertEquals(Arrays.asList(full), AdCache.fullScreenBiddingCache.get(20L));

        // a shown reward bid (type 2) prunes the slot's bids; a shared one (type 3) leaves the shared queue
        UnionRewardVideoAd reward = ad(UnionRewardVideoAd.class, "tt", "9", "2", M, true);
        AdCache.cacheBiddingVideoAd.put(20L, list(reward, ad(UnionRewardVideoAd.class, "tt", "2", "2", U, true)));
        // The shown ad is type "2" and marked, so the unmarked bid beside it is removed.
        BiddingCacheCleaner.dropRewardVideoAdQueue(reward, 20L);
        assertEquals(Arrays.asList(reward), AdCache.cacheBiddingVideoAd.get(20L));
        UnionRewardVideoAd fresh = ad(UnionRewardVideoAd.class, "tt", "9", "2", M, true);
        AdCache.cacheBiddingVideoAdNew.put(20L, list(fresh, ad(UnionRewardVideoAd.class, "tt", "5", "2", U, true)));
        BiddingCacheCleaner.removeUnmarkedBiddingCacheNew(20L);
        assertEquals(Arrays.asList(fresh), AdCache.cacheBiddingVideoAdNew.get(20L));
        // Type "3" and unmarked: the ad is removed from the shared queue, and the queue is
        // expected to end up empty.
        UnionRewardVideoAd shared = ad(UnionRewardVideoAd.class, "tt", "9", "3", U, true);
        AdCache.rewardAdQueue.add(shared);
        BiddingCacheCleaner.dropRewardVideoAd(shared, 20L);
        assertTrue(AdCache.rewardAdQueue.isEmpty());
    }

    /** ReportErrorFilter: the unit's configured codes and messages, else the fallback codes. */
    @Test
    public void reportErrorFilterUsesConfigElseFallbackCodes() {
        // no filter configured for this unit: 20001 (with a message not naming a floor price), 109502, 112001
        assertTrue(ReportErrorFilter.isReportedError("1", 20001, "no fill"));
        // Code 20001 with this message is not reported, and neither is 20001 with an empty
        // message.
        assertFalse(ReportErrorFilter.isReportedError("1", 20001, "设置了底价"));
        assertFalse(ReportErrorFilter.isReportedError("1", 20001, ""));
        assertTrue(ReportErrorFilter.isReportedError("1", 109502, null));
        assertTrue(ReportErrorFilter.isReportedError("1", 112001, null));
        // 40020 is not among the fallback codes.
        assertFalse(ReportErrorFilter.isReportedError("1", 40020, "x"));
        // unit 945000001 reports 20001 and 40020, unless the message holds a configured fragment
        assertTrue(ReportErrorFilter.isReportedError("945000001", 40020, "x"));
        // Unlike the fallback, a configured 20001 is reported even with an empty message.
        assertTrue(ReportErrorFilter.isReportedError("945000001", 20001, ""));
        assertFalse(ReportErrorFilter.isReportedError("945000001", 20001, "已设置了底价"));
        // 109502 is not reported here: the unit's configured codes replace the fallback list
        // rather than add to it.
        assertFalse(ReportErrorFilter.isReportedError("945000001", 109502, "x"));
    }
}
