/*
 * Posts one ongoing notification whose custom layout shows two amounts and opens RTSplashActivity
 * when the layout's root view is tapped. On Android O and later the "yuekan" channel is created
 * first because the builder posts to that channel id. Every call uses notification id 17, so a new
 * call replaces the previous notification.
 */
package com.bralerex.yuekan.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bralerex.yuekan.R;
import com.bralerex.yuekan.activity.RTSplashActivity;

public class NotificationHelper {
    /**
     * 创建常驻通知消息
     */
    public static void showLockNotification(Context context, String red, String coin) {
        //获取通知消息服务
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Re-creating a channel with an existing id keeps a single channel, so this runs on every
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String appName = context.getResources().getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("yuekan", appName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        //实例化NotificationCompat Builer并设置相关属性
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "yuekan");
        builder.setSmallIcon(R.drawable.app_icon);
        // Ongoing notifications cannot be swiped away by the user.
        builder.setOngoing(true);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_lock_notification_layout);
        // A null or empty amount leaves that view with the layout's default text.
        if (!TextUtils.isEmpty(red)) {
            views.setTextViewText(R.id.tv_notify_red_amount, red);
        }
        if (!TextUtils.isEmpty(coin)) {
            views.setTextViewText(R.id.tv_notify_coin_amount, coin);
        }
        Intent intent = new Intent(context, RTSplashActivity.class);
        // Carries a marker extra to the launched activity.
        intent.putExtra("notifyClick", "notifyClick");
        // Request code 1001 and flags 0 identify this PendingIntent; extras do not take part in
        // PendingIntent matching.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1001, intent, 0);
        views.setOnClickPendingIntent(R.id.rl_lock_notify, pendingIntent);
        //设置自定义view
        builder.setContent(views);
        //通过builder.build() 方法生成Notification对象,并发送通知，id=17
        notificationManager.notify(17, builder.build());
    }

}
