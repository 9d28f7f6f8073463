/*
 * Robolectric tests drive the static UnityInteractHelper bridge after GameRun.agreed() brings up
 * the game activity, and check the visible effect of each call: toasts and their custom views,
 * started intents, notifications, dialogs, popup windows and the JavaScript interface of the web
 * dialog. Most checks read Robolectric shadows (latest toast, latest dialog, notification manager,
 * package manager, queue of started activities) and the event log GameRun.events(). Because these
 * shadows only expose the latest item or the next queued one, each test asserts right after the
 * call whose effect it wants. GameRun.unity() is read as the list of messages sent to the game,
 * and GameRun.settle lets posted work run before the next check.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GameRun;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.Constants;
import com.android.utils.MQUtils;
import com.android.utils.MusicNotification;
import com.android.utils.YSDKUtils;
import com.android.web.InJavaScriptLocalObj;
import com.android.web.WebViewDialog;
import com.hklqm.blocktogether.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Bridge calls for WeChat, clipboard, toasts, notification, customer service, YSDK, web dialogs and the rest of the UI. */
@RunWith(RobolectricTestRunner.class)
public class UnityInteractHelperUiTest {


    /**
     * True when some logged event starts with the name plus a space and contains part anywhere;
     * the trailing space keeps a name from matching longer event names that share its prefix.
     * Callers pass "{" when they only need the event to have been logged with an object payload.
     */
    private static boolean reported(String name, String part) {
        for (String e : GameRun.events()) {
            if (e.startsWith(name + " ") && e.contains(part)) return true;
        }
        return false;
    }

    /**
     * Pops the next intent the application was asked to start, or null once the queue is empty;
     * each call consumes one intent, so tests read it right after the call that should start it.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads the text of the TextView with this id under root; an id missing from the tree makes
     * getText throw NullPointerException, and a view of another type throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Custom toasts carry their own layout, so their field checks look inside the view of the most
     * recent toast.
     */
    private static View toastView() {
        return ShadowToast.getLatestToast().getView();
    }

    @Test
    public void wechatWithoutTheAppToastsAndClipboardRoundTrips() {
        UnityPlayerActivity activity = GameRun.agreed();
        // No WeChat package is installed in the Robolectric package manager yet, so login is
        // expected to fail with a toast while still recording the source in Constants.mWXFrom and
        // logging the click event.
        UnityInteractHelper.wxLogin();
        assertEquals("打开微信失败，请检查微信是否安装！", ShadowToast.getTextOfLatestToast());
        assertEquals("login_weChat", Constants.mWXFrom);
        assertTrue(reported("login_dialog_wx_click", "{"));

        UnityInteractHelper.wxShare("invite 42");
        assertEquals("调起微信失败，请检查是否安装了最新版微信", ShadowToast.getTextOfLatestToast());
        // Registering a package under the WeChat package name makes the second share find it and
        // start the share screen with the text as EXTRA_TEXT, instead of toasting.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        UnityInteractHelper.wxShare("invite 42");
        Intent share = nextStarted();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals("invite 42", share.getStringExtra(Intent.EXTRA_TEXT));

        // Reading back the same string shows that clipBoard writes where getClipBoard reads.
        UnityInteractHelper.clipBoard("code-123");
        assertEquals("code-123", UnityInteractHelper.getClipBoard());
    }

    /** WeChat answers a login as it does on a device: MMessageActV2 signs the intent for the app's entry activity. */
    private static String wechatAnswers(String code) {
        // Builds a successful auth response carrying the code and packs it into a bundle addressed
        // to this app's package, which MMessageActV2.send turns into a started intent.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The token extra is added before the intent reaches WXEntryActivity, which is expected to
        // handle the answer and be finishing once setup returns.
        Intent answer = nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // Remembering the size of the game message list lets the method return only the messages
        // this answer produced, joined by commas; an empty string means none were sent.
        int before = GameRun.unity().size();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        // settle(50) lets any posted delivery to the game run before the list is read.
        GameRun.settle(50);
        return String.join(",", GameRun.unity().subList(before, GameRun.unity().size()));
    }

    @Test
    public void wechatLoginCodeReachesTheGame() {
        GameRun.agreed();
        UnityInteractHelper.wxLogin();
        // A non-empty code reaches the game as onGetWechatCode(code); an empty code sends nothing,
        // so the joined result is "".
        assertEquals("onGetWechatCode(abc123)", wechatAnswers("abc123"));
        assertEquals("", wechatAnswers(""));
    }

    @Test
    public void toastsShowTheirTexts() {
        GameRun.agreed();
        UnityInteractHelper.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        UnityInteractHelper.showCenterToast("middle");
        assertEquals("middle", ShadowToast.getTextOfLatestToast());
        // showCenterToast differs from showToast only in gravity, so that is the one extra check.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        // HTML arguments show without their tags: "<b>5</b>元" is expected to render as "5元" in
        // tv_reward_gold.
        UnityInteractHelper.showForceDialog("+100", "<b>5</b>元");
        assertEquals("+100", text(toastView(), R.id.tv_desc));
        assertEquals("5元", text(toastView(), R.id.tv_reward_gold));
        assertTrue(reported("click_daily_reward_dialog_video", "{"));
        UnityInteractHelper.showCenterToastDialog("<b>ok</b>");
        assertEquals("ok", text(toastView(), R.id.tv_desc));
        UnityInteractHelper.showForceToast("9.9");
        assertEquals("9.9", text(toastView(), R.id.tv_reward_gold));

        // An empty bottom text hides bottom_ll and a non-empty one shows it with that text; empty
        // title and description are accepted.
        UnityInteractHelper.showForceToastNew("Title", "Desc", "");
        assertEquals("Title", text(toastView(), R.id.tv_title));
        assertEquals("Desc", text(toastView(), R.id.tv_desc));
        assertEquals(View.GONE, toastView().findViewById(R.id.bottom_ll).getVisibility());
        UnityInteractHelper.showForceToastNew("", "", "Bottom");
        assertEquals(View.VISIBLE, toastView().findViewById(R.id.bottom_ll).getVisibility());
        assertEquals("Bottom", text(toastView(), R.id.bottom_tv));
    }

    @Test
    public void customToastScalesItsSizeAndUsesTheAssetFontForFont1() {
        GameRun.agreed();
        // Width and height are expected at 1.5 times the JSON values (100 gives 150, 40 gives 60),
        // and alpha 0.5 is applied to the view unchanged.
        UnityInteractHelper.showCustomToast("{\"width\":100,\"height\":40,\"alpha\":0.5,\"tips\":\"plain\",\"font\":0,\"rate\":8}");
        TextView plain = toastView().findViewById(R.id.tv_des);
        assertEquals("plain", plain.getText().toString());
        View box = toastView().findViewById(R.id.tv_reward_gold);
        assertEquals(150, box.getLayoutParams().width);
        assertEquals(60, box.getLayoutParams().height);
        assertEquals(0.5f, box.getAlpha(), 0.001f);

        UnityInteractHelper.showCustomToast("{\"width\":100,\"height\":40,\"alpha\":1,\"tips\":\"fancy\",\"font\":1,\"rate\":8}");
        TextView fancy = toastView().findViewById(R.id.tv_des);
        assertEquals("fancy", fancy.getText().toString());
        // Only the fonts are compared: font 1 must give a different Typeface than font 0.
        assertNotEquals(plain.getTypeface(), fancy.getTypeface());
    }

    @Test
    public void notificationShowsAndUpdatesItsText() {
        UnityPlayerActivity activity = GameRun.agreed();
        // HTML is reduced to plain text ("<b>Tap</b> me" shows "Tap me"); the notification is
        // looked up under id 1 and must carry both the no-clear and ongoing flags.
        UnityInteractHelper.showNotification("<b>Tap</b> me");
        assertTrue(reported("u_show_notification", "{"));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals(Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT, shown.flags);
        // The RemoteViews are inflated into a throwaway FrameLayout because the Notification holds
        // only a remote view description, not live views.
        assertEquals("Tap me", text(shown.contentView.apply(activity, new FrameLayout(activity)), R.id.tv_desc));

        // the 100th update makes the notification anew, with the text given
        for (int i = 0; i < 100; i++) {
            UnityInteractHelper.updateNotification("Now <i>more</i>");
            Notification updated = shadowOf(manager).getNotification(1);
            // Each update is checked at once, so in-place updates and the one that rebuilds the
            // notification must all show the new text.
            assertEquals("Now more", text(updated.contentView.apply(activity, new FrameLayout(activity)), R.id.tv_desc));
        }

        // The two-argument form replaces the text under the same id 1.
        UnityInteractHelper.showNotification("second", "name");
        assertEquals("second", text(shadowOf(manager).getNotification(1).contentView.apply(activity, new FrameLayout(activity)), R.id.tv_desc));

        // a tap opens the game with action start_home; updateClick(false) takes that target away
        nextStartedAfterTap(activity, manager);
        MusicNotification.updateClick(activity, true);
        assertEquals(MusicNotification.ACTION_START_HOME, nextStartedAfterTap(activity, manager).getStringExtra("action"));
        MusicNotification.updateClick(activity, false);
        // After updateClick(false) the tap still starts an intent, but one with no component; a
        // null intent here would throw instead of passing.
        assertEquals(null, nextStartedAfterTap(activity, manager).getComponent());
    }

    private static Intent nextStartedAfterTap(UnityPlayerActivity activity, NotificationManager manager) {
        // Drains every queued intent first, so the intent returned is the one produced by tapping
        // lay_home on a freshly inflated content view.
        while (nextStarted() != null) { }
        shadowOf(manager).getNotification(1).contentView.apply(activity, new FrameLayout(activity)).findViewById(R.id.lay_home).performClick();
        return nextStarted();
    }

    @Test
    public void customerServiceOpensTheChatAndYsdkLogsIn() {
        UnityPlayerActivity activity = GameRun.agreed();
        // The three-argument form starts the MQ chat activity with the configured group id and a
        // serializable map holding name and avatar; the four-argument form adds tel.
        UnityInteractHelper.openKefu("a.png", "Ann", "f");
        Intent chat = nextStarted();
        assertEquals(MQUtils.CHAT_ACTIVITY, chat.getComponent().getClassName());
        assertEquals(AppConfigManager.getInstance().getMQGroupId(), chat.getStringExtra(MQUtils.EXTRA_GROUP_ID));
        Map<?, ?> info = (Map<?, ?>) chat.getSerializableExtra(MQUtils.EXTRA_CLIENT_INFO);
        assertEquals("Ann", info.get("name"));
        assertEquals("a.png", info.get("avatar"));
        assertTrue(reported("use_mq_on_destroy", "{"));
        UnityInteractHelper.openKefu("a.png", "Ann", "f", "138000");
        assertEquals("138000", ((Map<?, ?>) nextStarted().getSerializableExtra(MQUtils.EXTRA_CLIENT_INFO)).get("tel"));

        UnityInteractHelper.ysdkLogin();
        // ysdkLogin must leave YSDKUtils.isInit set and log the login click.
        assertTrue(YSDKUtils.isInit);
        assertTrue(reported("u_click_antian_login", "{"));
        // a time-limit notice closed by its button lets the next one show
        YSDKApi.noticeTimeLimit(1, "A", "B", "", 0);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("B", text(notice.getWindow().getDecorView(), R.id.tv_desc));
        notice.findViewById(R.id.tv_btn).performClick();
        // a type-3 notice with no activity in front is dropped, and the next one shows its page
        ActivityManagerUtils.getInstance().onActivityDestroyed(activity);
        YSDKApi.noticeTimeLimit(3, "E", "F", "about:blank", 0);
        ActivityManagerUtils.getInstance().onActivityResumed(activity);
        YSDKApi.noticeTimeLimit(3, "E", "F", "about:blank", 0);
        // A type 3 notice with a URL shows as a popup window rather than a dialog; closing it
        // through pop_window_close lets the type 2 notice show as a dialog with its title.
        PopupWindow page = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(page.isShowing());
        page.getContentView().findViewById(R.id.pop_window_close).performClick();
        YSDKApi.noticeTimeLimit(2, "C", "D", "", 0);
        assertEquals("C", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void webDialogsLoadTheirPagesAndTheJsBridgeWorks() throws Exception {
        UnityPlayerActivity activity = GameRun.agreed();
        // Each rule dialog is a WebViewDialog titled with the argument, loading the matching
        // AppConfigManager URL and logging u_watch_rule with privacy or agreement as rule_type.
        UnityInteractHelper.openPrivacyDialog("Privacy");
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof WebViewDialog && privacy.isShowing());
        assertEquals("Privacy", text(privacy.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(AppConfigManager.getInstance().getUrlPrivacy(),
                shadowOf((WebView) privacy.findViewById(R.id.pop_window_webview)).getLastLoadedUrl());
        assertTrue(reported("u_watch_rule", "\"rule_type\":\"privacy\""));
        UnityInteractHelper.openDealDialog("Deal");
        assertEquals(AppConfigManager.getInstance().getUrlDeal(),
                shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_webview)).getLastLoadedUrl());
        assertTrue(reported("u_watch_rule", "\"rule_type\":\"agreement\""));

        String kefu = "{\"nikeName\":\"Bob\",\"avatarImg\":\"b.png\",\"gender\":\"m\"}";
        // The fourth argument is kept as raw JSON in mKefuInfo; the bridge's jumpToMQ later takes
        // the chat name from its nikeName field.
        UnityInteractHelper.openWebViewDialog("Help", "https://h5.example.test/help.html", 2, kefu);
        assertEquals(kefu, UnityInteractHelper.mKefuInfo);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_webview);
        assertEquals("https://h5.example.test/help.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(reported("b_show_help_center", "{"));

        // The object is fetched under WebViewDialog.JS_NAME from the page's WebView, so the calls
        // below run as the page would make them.
        InJavaScriptLocalObj js = (InJavaScriptLocalObj) shadowOf(web).getJavascriptInterface(WebViewDialog.JS_NAME);
        js.jumpToMQ();
        assertEquals("Bob", ((Map<?, ?>) nextStarted().getSerializableExtra(MQUtils.EXTRA_CLIENT_INFO)).get("name"));
        assertTrue(reported("b_click_customer_service", "{"));
        // statistics logs event_name as an event of its own, with the fields of param in the
        // payload.
        js.statistics("{\"event_name\":\"h5_click\",\"param\":{\"k\":\"v\"}}");
        assertTrue(reported("h5_click", "\"k\":\"v\""));
        js.copyDataToClipboard("c1");
        assertEquals("c1", UnityInteractHelper.getClipBoard());
        // Decrypting an encrypted value gives it back; the signature is checked only for shape, 64
        // lowercase hex characters.
        assertEquals("x", js.getAesDncrypData(js.getAesEncrypData("x")));
        assertTrue(js.getSignData("d", js.getNonceStr(), "k").matches("[0-9a-f]{64}"));
        // getEt is expected to be the current time in seconds plus 300, within 2 seconds: a clock
        // at 1000000 ms gives 1000 + 300 = 1300.
        assertEquals(System.currentTimeMillis() / 1000 + 300, Long.parseLong(js.getEt()), 2);
        js.showToast("from page", false);
        assertEquals("from page", ShadowToast.getTextOfLatestToast());

        // the page's back flags: intercepted back keeps the page; with its back dialog, back asks first
        Dialog page = ShadowDialog.getLatestDialog();
        js.setInterceptorBack(true);
        pressBack(page);
        assertTrue(page.isShowing());
        js.setShowBackDialog("{\"isShow\":true,\"title\":\"Leave?\",\"msg\":\"M\"}");
        pressBack(page);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Leave?", text(ask.getWindow().getDecorView(), R.id.content_text));
        assertEquals("M", text(ask.getWindow().getDecorView(), R.id.desc));
        // btn_left dismisses only the question, leaving the page open.
        ask.findViewById(R.id.btn_left).performClick();
        assertTrue(page.isShowing());
        // the page's close closes the dialog, not the game
        js.closePage();
        // closePage works through posted work, so the main looper is idled before checking that
        // the dialog closed and the activity did not.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowing());
        assertFalse(activity.isFinishing());
    }

    private static void pressBack(Dialog dialog) {
        // Both down and up are sent because a Dialog treats back as pressed only on the up event
        // of a key it saw go down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void configCustomSplashGdtFlagAndFinish() throws Exception {
        UnityPlayerActivity activity = GameRun.agreed();
        // getConfig returns JSON whose data object carries sm_flag, expected true after agreeing.
        assertTrue(new JSONObject(UnityInteractHelper.getConfig()).getJSONObject("data").getBoolean("sm_flag"));

        UnityInteractHelper.FinishCustomSplash();
        // FinishCustomSplash hides the splash through posted work, so the looper is idled first;
        // the image must end INVISIBLE, not GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_splash).getVisibility());

        // with the flag set the back key asks GDT for its install dialog first
        UnityInteractHelper.isShowGdtDialog(1);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The flag is reset right after the key event so it does not carry into the steps below.
        UnityInteractHelper.isShowGdtDialog(0);
        assertTrue(reported("install_app_dialog_gdt_show", "{"));

        // A missing music file must not stop the following finishActivity from finishing the
        // activity.
        UnityInteractHelper.playBgMusic("no_such_music.mp3");
        UnityInteractHelper.finishActivity();
        assertTrue(activity.isFinishing());
    }
}
