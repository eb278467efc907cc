/*
 * Only the NOTIFICATION_RECEIVED broadcast is handled; every other action is ignored. The icon and
 * flags come from JPushInterface's builder 1. The notification carries the pushed title and alert
 * text and is posted under the push's notification id, which is then appended to a static list
 * read elsewhere. On Android 8 and later, a "push" channel is created first, and repeating that
 * creation on each push is allowed.
 */
package com.zenlavo.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each pushed message as a notification in the style MessagePush set (builder 1), and
 * records its id so that MessagePush.clear_notifications can take it away.
 */
public class MyJpushMessageReceiver extends BroadcastReceiver {
	/**
	 * Grows by one entry per push, and the same id can appear more than once.
	 */
	public static List<Integer> m_notification_id_list = new ArrayList<Integer>();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
			return;
		// A missing id defaults to 0. Pushes posted under the same id replace one another.
		int id = intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
		BasicPushNotificationBuilder style = JPushInterface.getPushNotificationBuilder(1);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "push");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(style.statusBarDrawable)
				.setContentTitle(intent.getStringExtra(JPushInterface.EXTRA_TITLE))
				.setContentText(intent.getStringExtra(JPushInterface.EXTRA_ALERT));
		Notification notification = builder.build();
		// The style's flags are ORed into the flags the builder set rather than replacing them.
		notification.flags |= style.notificationFlags;
		manager.notify(id, notification);
		m_notification_id_list.add(id);
	}
}
