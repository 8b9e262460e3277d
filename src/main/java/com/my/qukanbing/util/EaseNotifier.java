package com.my.qukanbing.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.main.SplashActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.List;

/**
 * 新消息通知：在通知栏显示未读消息总数，点击后经 SplashActivity（LaunchNewmsg=1）回到主界面。
 */
public class EaseNotifier {
    /**
     * Used as both the PendingIntent request code and the notification id, so each new message
     * replaces the one notification instead of adding another.
     */
    public static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "new_message";
    private Context context;
    private NotificationManager notificationManager;

    /**
     * Must run before onNewMsg. Only the application context is kept, so an Activity passed in is
     * not retained.
     */
    public EaseNotifier init(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        return this;
    }

    /** 统计所有会话的未读数并更新通知；没有未读时不通知 */
    public void onNewMsg() {
        int unread = 0;
        List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
        if (list != null) {
            for (TIMConversation conversation : list) {
                unread += new TIMConversationExt(conversation).getUnreadMessageNum();
            }
        }
        // With no unread messages this returns without posting, and an earlier notification is
        // left as it was.
        if (unread <= 0) return;
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("LaunchNewmsg", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent. Recent Android
        // versions reject one that declares neither mutable nor immutable.
        PendingIntent pi = PendingIntent.getActivity(context, NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        // From API 26 a notification without a channel is not shown. Creating a channel that
        // already exists only updates its name.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.new_message), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.new_message))
                .setContentText(context.getString(R.string.unread_count, unread))
                .setNumber(unread)
                .setAutoCancel(true)
                .setContentIntent(pi);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }
}
