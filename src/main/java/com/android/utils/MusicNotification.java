/*
 * Shows and refreshes one ongoing notification with ID 1, drawn from a custom RemoteViews layout
 * whose lay_home area opens UnityPlayerActivity with the action extra "start_home".
 * showNotification must run first, because it stores the NotificationManager and the builder in
 * static fields. updateData and updateClick do nothing until both fields are set. Every update
 * rebuilds from the saved builder and posts again under the same ID, which replaces the
 * notification on screen. updateData counts its updates and, after 100 of them, builds the
 * notification again from scratch.
 */
package com.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import com.BaseApplication;
import com.appbox.baseutils.LogUtils;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

public class MusicNotification {

    private static NotificationManager mNotificationManager;
    public final static int showNavNotificationId = 1;

    private static Notification.Builder mBuilder;
    public static final String ACTION_START_HOME = "start_home";

    /**
     * desc is parsed as HTML for the description line, and btnText is not used. Each call replaces the
     * static builder, so later updates build from this call's layout and click intent.
     */
    public static Notification showNotification(Context context, String desc, String btnText) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//是否是8.0
            // On API 26 and above, channel "1" is created with no sound and the builder is bound
            // to it. Every call uses the same ID, so the notification always stays on one channel.
            NotificationChannel mChannel = new NotificationChannel("1"/*channelID*/, "清理快捷工具"/*channelName*/, NotificationManager.IMPORTANCE_DEFAULT);//IMPORTANCE_HIGH为弹窗
            mChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId("1"/*channelID*/);
        }
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.music_notification_layout);
        Intent i = new Intent(context, UnityPlayerActivity.class);
        i.putExtra("action", ACTION_START_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with FLAG_UPDATE_CURRENT means a later call with an equal intent updates
        // the extras of the existing PendingIntent instead of adding a new one.
        PendingIntent actionPendingIntent = PendingIntent.getActivity(context, 1,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.lay_home, actionPendingIntent);
        contentView.setTextViewText(R.id.tv_desc, Html.fromHtml(desc));

        mBuilder.setContent(contentView);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        // The setSound overload that takes AudioAttributes exists only from API 21, so older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSound(null, null);
        } else {
            mBuilder.setSound(null);
        }

        Notification notification = mBuilder.build();
        // Assigning the flags replaces whatever flags build() set, which forces the notification
        // to be ongoing and not clearable.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(showNavNotificationId, notification);
        return notification;
    }

    /**
     * Counts the updateData posts since the last full rebuild, and stays between 0 and 100.
     */
    private static int showTimes = 0;

    public static void updateData(String desc, String btnText) {

        if (mNotificationManager != null && mBuilder != null) {
            // Worked case: at 99 the counter rises to 100 and the update is posted. The check
            // below then rebuilds the notification and resets the counter to 0, so every hundredth
            // call both updates and rebuilds.
            if (showTimes < 100) {
                showTimes += 1;
                LogUtils.log("notification_resident_now_garbage", "update");
                Notification notification = mBuilder.build();
                RemoteViews remoteViews = notification.contentView;
                remoteViews.setTextViewText(R.id.tv_desc, Html.fromHtml(desc));
                // Only updates write btnText to tv_btn, because showNotification does not set that
                // view.
                remoteViews.setTextViewText(R.id.tv_btn, btnText);
                mNotificationManager.notify(showNavNotificationId, mBuilder.build());
            }

        }

        // 更新次数达到上限后重新创建通知
        if (showTimes >= 100) {
            // The application context is used here because updateData receives no Context.
            showNotification(BaseApplication.getContext(), desc, btnText);
            showTimes = 0;
        }
    }

    public static void updateClick(Context context, boolean safe) {
        if (context != null && mNotificationManager != null && mBuilder != null) {
            LogUtils.log("notification_resident_now_garbage", "update");
            Notification notification = mBuilder.build();
            RemoteViews remoteViews = notification.contentView;
            Intent i;
            // When safe is true, the home-launching intent is bound again. When it is false,
            // lay_home is bound to an Intent that has no component.
            if (safe) {
                i = new Intent(context, UnityPlayerActivity.class);
                i.putExtra("action", ACTION_START_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                i = new Intent();
            }

            PendingIntent actionPendingIntent = PendingIntent.getActivity(context, 1,
                    i, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.lay_home, actionPendingIntent);
            mNotificationManager.notify(showNavNotificationId, mBuilder.build());
        }
    }
}
