/*
 * Drives each public DialogHelper call on Robolectric activities and checks the texts, view
 * visibility and button effects of each dialog. The dialogs covered are privacy, help center,
 * permission description, permission tips, the left/right button dialog, the notice and the
 * anti-addiction dialog. The listeners record their calls in order into calls, and sent events are
 * read from GameRun.events(). The steps depend on their order: agreeing in the privacy dialog
 * clears is_first_enter, which the later help-center event needs in order to be sent.
 */
package com.android.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.GameRun;
import com.android.appconfig.AppConfigManager;
import com.android.web.WebViewDialog;
import com.appbox.baseutils.SpUtils;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    /**
     * Shared by every listener in the test, so assertions check call order across several dialogs.
     */
    private final List<String> calls = new ArrayList<>();

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    /**
     * Idling the main looper runs any work that the click posted before the caller asserts.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the newest dialog is a showing WebViewDialog with the given title, then
     * dismisses it so the next link's dialog is the latest one.
     */
    private static WebViewDialog latestWebDialog(String title) {
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web instanceof WebViewDialog && web.isShowing());
        assertEquals(title, text(web, R.id.tv_title));
        web.dismiss();
        return (WebViewDialog) web;
    }

    /** Each public DialogHelper call shows its dialog with its texts, and its buttons act. */
    @Test
    public void eachDialogShowsItsTextsAndItsButtonsAct() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.OnPrivacyBtnClickListener privacyListener = new DialogHelper.OnPrivacyBtnClickListener() {
            @Override public void onSingleBtnClick() { calls.add("disagree"); }
            @Override public void onClickPrivacy() { calls.add("privacy"); }
            @Override public void onClickUserRule() { calls.add("rule"); }
        };

        // privacy: the app name between its texts, the two links open the rule pages, disagree keeps the flag
        Dialog privacy = DialogHelper.showPrivacyDialog(activity, privacyListener);
        assertTrue(privacy.isShowing());
        assertEquals(activity.getString(R.string.privacy_txt_hy) + AppConfigManager.getInstance().getAppName()
                + activity.getString(R.string.privacy_txt), text(privacy, R.id.txt_common));
        TextView content = privacy.findViewById(R.id.txt_privacy);
        assertEquals(activity.getString(R.string.txt_yd) + activity.getString(R.string.click_privacy)
                + activity.getString(R.string.txt_he) + activity.getString(R.string.click_deal)
                + activity.getString(R.string.txt_lj), content.getText().toString());
        Spanned spanned = (Spanned) content.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Sorting by start offset makes index 0 the first link in the text and index 1 the second,
        // whatever order getSpans returns.
        Arrays.sort(links, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
        assertEquals(2, links.length);
        links[0].onClick(content);
        latestWebDialog(activity.getString(R.string.dialog_privacy_title));
        links[1].onClick(content);
        latestWebDialog(activity.getString(R.string.dialog_deal_title));
        click(privacy, R.id.txt_disagree);
        assertFalse(privacy.isShowing());
        // Disagreeing leaves is_first_enter unset, so it still reads its default of true.
        assertTrue(SpUtils.getBoolean("is_first_enter", true));
        // agree clears the first-enter flag and closes the dialog
        privacy = DialogHelper.showPrivacyDialog(activity, privacyListener);
        click(privacy, R.id.txt_agree);
        assertFalse(privacy.isShowing());
        assertFalse(SpUtils.getBoolean("is_first_enter", true));
        // The two links add privacy and rule, disagree adds disagree, and agree adds nothing.
        assertEquals(Arrays.asList("privacy", "rule", "disagree"), calls);

        // help center page reports its event once the flag is cleared
        DialogHelper.showPrivacyContentDialog(activity, "Help", "about:blank", 2);
        latestWebDialog("Help");
        // This event is sent only because agreement above cleared is_first_enter.
        assertTrue(GameRun.events().stream().anyMatch(e -> e.startsWith("b_show_help_center")));

        // permission description shares the dialog; while it shows, a second call changes nothing
        Dialog des = DialogHelper.showPermissionDesDialog(activity, "T", "C");
        assertTrue(des.isShowing());
        // The description dialog sits at the top of its window; the privacy dialog built later
        // must not keep that gravity.
        assertEquals(Gravity.TOP, des.getWindow().getAttributes().gravity);
        assertEquals("T", text(des, R.id.tv_title));
        assertEquals("C", text(des, R.id.tv_permission_content));
        // While the description is showing, the no-argument call leaves its texts as they were.
        DialogHelper.showPermissionDesDialog(activity);
        assertEquals("T", text(des, R.id.tv_title));
        des.dismiss();
        // once closed, the next one is made for the activity that asks, without the description's top gravity
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        privacy = DialogHelper.showPrivacyDialog(next, privacyListener);
        // The new dialog's context wraps the activity that asked for it, not the first activity.
        assertSame(next, ((ContextWrapper) privacy.getContext()).getBaseContext());
        assertNotEquals(Gravity.TOP, privacy.getWindow().getAttributes().gravity);
        privacy.dismiss();

        // permission tips: default text kept for null, "go to settings" opens the app's settings page
        Dialog tips = DialogHelper.showPermissionTipsDialog(activity);
        assertTrue(tips.isShowing());
        // With no text passed, the content keeps its default text, so it is not empty.
        assertTrue(text(tips, R.id.tv_permisstion_content).length() > 0);
        click(tips, R.id.btn_ok);
        assertFalse(tips.isShowing());
        // Going to settings starts an intent with the app-details settings action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        tips = DialogHelper.showPermissionTipsDialog(activity, "need phone");
        assertEquals("need phone", text(tips, R.id.tv_permisstion_content));
        click(tips, R.id.btn_close);
        assertFalse(tips.isShowing());

        // left/right: empty texts and icon 0/-1 hide their views; a click dismisses and calls its button
        calls.clear();
        DialogHelper.DialogBtnClickListener buttons = new DialogHelper.DialogBtnClickListener() {
            @Override public void clickLeftBtn() { calls.add("left"); }
            @Override public void clickRightBtn() { calls.add("right"); }
        };
        // An empty content string and icon -1 hide their views; desc, shown here, is hidden when
        // null, as the second call shows.
        Dialog lr = DialogHelper.showLeftAndRightBtnDialog(activity, "", "desc", "No", "Yes", -1, d -> calls.add("dismiss"), buttons);
        assertEquals(View.GONE, visibility(lr, R.id.content_text));
        assertEquals("desc", text(lr, R.id.desc));
        assertEquals(View.GONE, visibility(lr, R.id.icon));
        assertEquals("No", text(lr, R.id.btn_left));
        assertEquals("Yes", text(lr, R.id.btn_right));
        click(lr, R.id.btn_right);
        lr = DialogHelper.showLeftAndRightBtnDialog(activity, "content", null, "No", "Yes", R.drawable.ic_launcher, null, buttons);
        assertEquals("content", text(lr, R.id.content_text));
        assertEquals(View.GONE, visibility(lr, R.id.desc));
        assertEquals(View.VISIBLE, visibility(lr, R.id.icon));
        click(lr, R.id.btn_left);
        assertFalse(lr.isShowing());
        // The right button's callback is recorded before the first dialog's dismiss listener; the
        // second dialog has no dismiss listener, so its left click adds only "left".
        assertEquals(Arrays.asList("right", "dismiss", "left"), calls);

        // notice: with a delay the exit button hides, back is swallowed and the dialog closes itself
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).get();
        // With a 2-second delay, the exit button is hidden and the dialog closes itself when the
        // delay ends.
        DialogHelper.showNoticeContentDialg(game, "server notice", 2);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("server notice", text(notice, R.id.tv_notice));
        assertEquals(View.GONE, visibility(notice, R.id.dialog_exist));
        // Back is ignored while the delay runs, so the dialog stays open.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(notice.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(notice.isShowing());
        // A delay of 0 shows the exit button, and the dialog then waits to be closed.
        DialogHelper.showNoticeContentDialg(game, "stay", 0);
        notice = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, visibility(notice, R.id.dialog_exist));
        notice.dismiss();

        // anti-addiction: type 2 and the fixed form log out (close event + "logout" broadcast), other types only close
        List<String> broadcasts = new ArrayList<>();
        // Collects the action of each local broadcast named "logout", to count the logouts.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { broadcasts.add(intent.getAction()); }
        }, new IntentFilter("logout"));
        AntiAddictRet ret = new AntiAddictRet();
        ret.title = "limit";
        ret.content = "play time is over";
        ret.type = 1;
        // showATDialog returns true once it has shown the dialog.
        assertTrue(DialogHelper.showATDialog(ret));
        Dialog at = ShadowDialog.getLatestDialog();
        assertEquals("limit", text(at, R.id.title));
        assertEquals("play time is over", text(at, R.id.tv_desc));
        click(at, R.id.tv_btn);
        assertFalse(at.isShowing());
        // Type 1 only closes the dialog, with no logout broadcast.
        assertTrue(broadcasts.isEmpty());
        ret.type = 2;
        DialogHelper.showATDialog(ret);
        click(ShadowDialog.getLatestDialog(), R.id.tv_btn);
        // The no-argument form uses a fixed title, and its button also logs out.
        assertTrue(DialogHelper.showATDialog());
        at = ShadowDialog.getLatestDialog();
        assertEquals("游戏温馨提示", text(at, R.id.title));
        click(at, R.id.tv_btn);
        assertEquals(Arrays.asList("logout", "logout"), broadcasts);
        // Each of the two logouts also sends a u_close_app event.
        assertEquals(2, GameRun.events().stream().filter(e -> e.startsWith("u_close_app")).count());
    }
}
