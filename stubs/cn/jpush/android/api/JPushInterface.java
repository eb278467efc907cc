// Stand-in for the push library's entry point (cn.jpush.android.api.JPushInterface): keeps the
// settings, a stopped state and a registration id, and delivers messages to the app's receiver.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static boolean m_inited;
	private static boolean m_debug;
	private static int[] m_silence_time;
	private static final HashMap<Integer, BasicPushNotificationBuilder> m_builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	// stopped state, registration id and the next notification id live here across restarts
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void setDebugMode(boolean debug) {
		m_debug = debug;
	}

	public static void init(Context context) {
		SharedPreferences p = prefs(context);
		if (p.getString("rid", "").isEmpty())
			p.edit().putString("rid", UUID.randomUUID().toString().replace("-", "")).commit();
		m_inited = true;
	}

	/** Quiet hours from start to end (hour, minute); kept only. */
	public static void setSilenceTime(Context context, int start_hour, int start_minute, int end_hour, int end_minute) {
		m_silence_time = new int[] { start_hour, start_minute, end_hour, end_minute };
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		m_builders.put(id, builder);
	}

	/** The builder set under the id, or null. */
	public static BasicPushNotificationBuilder getPushNotificationBuilder(int id) {
		return m_builders.get(id);
	}

	/** "" until init. */
	public static String getRegistrationID(Context context) {
		return m_inited ? prefs(context).getString("rid", "") : "";
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static void clearNotificationById(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	/**
	 * Delivers a message as the push server would: broadcasts ACTION_NOTIFICATION_RECEIVED to the
	 * app's package with a new notification id and the title and alert. Returns that id, or 0 when
	 * nothing is delivered (before init or while push is stopped).
	 */
	public static int sendNotification(Context context, String title, String alert) {
		if (!m_inited || isPushStopped(context))
			return 0;
		SharedPreferences p = prefs(context);
		int id = p.getInt("next_id", 1);
		p.edit().putInt("next_id", id + 1).commit();
		Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_NOTIFICATION_ID, id);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_ALERT, alert);
		if (m_debug)
			Log.d("JPush", "notification " + id + ": " + title + " / " + alert);
		context.sendBroadcast(intent);
		return id;
	}
}
