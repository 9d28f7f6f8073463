/*
 * Tests AdCache wrapping draw ads from the tt, gdt, ks and adx sources: the views it builds, the
 * listener callbacks, the ad events reported per unit, the timed animations and expiry. Each
 * AdInfo gets the unit "<source>-unit", which lets adEvents pick out one ad's events. Animations
 * run on the main looper, and idle moves its clock forward by the given milliseconds.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.GameRun;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {

    /**
     * Listener calls in order, shared by the ads in a test, so later assertions include earlier
     * calls.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Width and height from the last onRenderSuccess, formatted as "WxH".
     */
    private String renderedSize;

    private final UnionDrawVideoAd.InteractionListener listener = new UnionDrawVideoAd.InteractionListener() {
        @Override public void onAdClick(View view, int type) { calls.add("click"); }
        @Override public void onAdShow(View view, int type) { calls.add("show"); }
        @Override public void onRenderFail(View view, String msg, int code) { calls.add("fail"); }
        @Override public void onRenderSuccess(View view, float width, float height) { calls.add("rendered"); renderedSize = width + "x" + height; }
    };

    /**
     * Builds the AdInfo for one source; its unit ID is the key adEvents filters on.
     */
    private static AdInfo info(String source, long slotId) {
        AdInfo info = new AdInfo();
        info.source = source;
        info.slotId = slotId;
        info.unitId = source + "-unit";
        info.cpm = "12";
        return info;
    }

    private static UnionAdSlot slot(long slotId, int scene) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setScene(scene).build();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The ad events reported for a unit, by name. */
    private static List<String> adEvents(String unitId) {
        // Keeps the events whose JSON has this unit_id, then cuts each one at its first space,
        // which leaves only the event name.
        return GameRun.events().stream().filter(e -> e.contains("\"unit_id\":\"" + unitId + "\""))
                .map(e -> e.substring(0, e.indexOf(' '))).collect(Collectors.toList());
    }

    /** A tt draw ad builds its default layout, reports show on screen and animates its detail card. */
    @Test
    public void ttDrawAdBuildsItsLayoutAndAnimatesTheDetail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTDrawFeedAd tt = new TTDrawFeedAd(activity, "Game title", "Game desc", null, null, 0, 15.5);
        UnionAdSlot slot = slot(31, 0);
        AdCache ad = new AdCache(tt, info("tt", 31), slot);
        ad.setInteractionListener(listener);
        View view = ad.getDrawView();
        assertEquals("Game title", text(view, R.id.tv_app_name));
        assertTrue(text(view, R.id.tv_desc).startsWith("Game desc "));
        assertEquals("查看详情 >", text(view, R.id.tv_video_ad_action));
        assertSame(tt.getAdView(), ((android.view.ViewGroup) view.findViewById(R.id.video_layout)).getChildAt(0));

        activity.setContentView(view);
        // Attaching the view and idling reports rendered and then show, and the u_ad_show and
        // u_ad_expose events.
        idle(0);
        assertEquals(Arrays.asList("rendered", "show"), calls);
        assertEquals(Arrays.asList("u_ad_show", "u_ad_expose"), adEvents("tt-unit"));
        // Showing the ad on screen puts its slot into AdCacheStore's draw waterfall requests.
        assertEquals(Arrays.asList(slot), AdCacheStore.getInstance().takeDrawWfRequests());
        view.findViewById(R.id.btn_video_ad_action).performClick();
        // Clicking the action button adds no listener call.
        assertEquals(Arrays.asList("rendered", "show"), calls);

        // render hides the button and moves the detail card off screen to x = -1000.
        ad.render();
        View button = view.findViewById(R.id.btn_video_ad_action);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(-1000f, view.findViewById(R.id.rl_ad_detail_card).getTranslationX(), 0);
        // the detail row leaves after 6 s (+300 ms), then the card shows; the button 3 s and 5 s after that start
        idle(6400);
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        // 9100 ms from render, the button is visible but not yet selected; at 11100 ms it is
        // selected.
        idle(2700);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertFalse(button.isSelected());
        idle(2000);
        assertTrue(button.isSelected());

        // released while the button's steps are pending: they are dropped with it
        ad.render();
        idle(6400);
        // Released about 6.4 s into a new render, before the button's steps run.
        ad.release();
        idle(5000);
        // 5 s more passes the times at which the button would show, yet it stays hidden.
        assertEquals(View.GONE, button.getVisibility());
    }

    /** A gdt draw ad (scene 3) builds its layout, is exposed on screen and slides its info in 3.5 s later. */
    @Test
    public void gdtDrawAdBuildsItsLayoutAndSlidesItsInfoIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeUnifiedADData data = new NativeUnifiedADData("Gdt title", "https://example.com/i.png", false, null,
                NativeUnifiedADData.AD_PATTERN_TYPE_VIDEO);
        AdInfo info = info("gdt", 32);
        // Scene 3 is passed both to AdCache and to the slot.
        AdCache ad = new AdCache(data, info, 3, slot(32, 3));
        ad.setInteractionListener(listener);
        View view = ad.getDrawView();
        // For gdt, render success is reported when getDrawView builds the view, before the view is
        // attached.
        assertEquals(Arrays.asList("rendered"), calls);
        assertEquals("Gdt title", text(view, R.id.ad_title));
        assertEquals("Gdt title", text(view, R.id.tv_ad_desc));
        // Building the view copies the ad's image URL into the AdInfo as iconUrl.
        assertEquals("https://example.com/i.png", info.iconUrl);
        View infoContainer = view.findViewById(R.id.ad_info_container);
        assertEquals(View.GONE, infoContainer.getVisibility());

        activity.setContentView(view);
        idle(0);
        assertEquals(Arrays.asList("rendered", "show"), calls);
        view.findViewById(R.id.layout_action).performClick();
        assertEquals(Arrays.asList("u_ad_show", "u_ad_expose", "u_ad_click"), adEvents("gdt-unit"));
        idle(3400);
        assertEquals(View.GONE, infoContainer.getVisibility());
        idle(200);
        // The info slides in 3.5 s after exposure: at 3400 ms it is still hidden, at 3600 ms it is
        // visible.
        assertEquals(View.VISIBLE, infoContainer.getVisibility());
    }

    /** ks and adx draw ads hand out their network's view and report render success; validity follows validDuration. */
    @Test
    public void ksAndAdxDrawAdsHandOutTheirViews() throws InterruptedException {
        UnionActivityUtils.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KsDrawAd ks = new KsDrawAd();
        AdInfo ksInfo = info("ks", 33);
        AdCache ksAd = new AdCache(ks, ksInfo, 1, slot(33, 1));
        ksAd.setInteractionListener(listener);
        // AdCache hands out the ks ad's own view for this activity.
        assertSame(ks.getDrawView(activity), ksAd.getDrawView());
        ksAd.getDrawView().performClick();
        // getDrawView reported rendered, and a click on the ks view reports click.
        assertEquals(Arrays.asList("rendered", "click"), calls);
        assertEquals(Arrays.asList("u_ad_click"), adEvents("ks-unit"));

        LiquidDrawVideoAd adx = new LiquidDrawVideoAd(activity, "adx-1", "Adx title", 12.0);
        // Laying the adx view out at 300x500 gives the size that onRenderSuccess reports.
        adx.getView().layout(0, 0, 300, 500);
        AdCache adxAd = new AdCache(adx, info("adx", 34), slot(34, 0));
        adxAd.setInteractionListener(listener);
        assertSame(adx.getView(), adxAd.getDrawView());
        assertEquals("adx-1", adxAd.getId());
        assertEquals("Adx title", adxAd.getTitle());
        assertEquals(Arrays.asList("rendered", "click", "rendered"), calls);
        assertEquals("300.0x500.0", renderedSize);

        // 20 minutes by default, else the info's validDuration
        assertTrue(ksAd.isValid());
        ksInfo.validDuration = 1;
        Thread.sleep(5);
        // A validDuration of 1 runs out within the 5 ms sleep, so it overrides the default.
        assertFalse(ksAd.isValid());
    }
}
