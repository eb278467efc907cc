/*
 * Wraps the JPush SDK for the app: init sets up the SDK and its notification style, stopPush and
 * resumePush toggle delivery, and clear_notifications removes notifications recorded by
 * MyJpushMessageReceiver. setTag turns a camera map into a set of cleaned camera IDs and queues
 * it. update_jpush_tag waits for a JPush registration ID, then sends the head set to
 * WebService.update_devices_to_push. The result listener removes that set and sends the next one,
 * or retries after ten seconds. setTag must run first, because it stores the context used to read
 * the ID.
 */
package com.zenlavo.jpush;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.zenlavo.R;
import com.sosocam.ipcam.IPCam;
import com.sosocam.util.Tools;
import com.sosocam.webservice.WebService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class MessagePush extends Activity {
	/**
	 * Set by setTag and read by update_jpush_tag to query the registration ID, so it is null until
	 * setTag has run once.
	 */
	private static Context m_context;
	/**
	 * Queue of camera-ID tag sets: index 0 is the set being sent and index 1, if present, the
	 * newest one waiting. Only setTag adds entries, and it never lets the list grow past two.
	 */
	private static ArrayList<Set> m_jpush_cid_task = new ArrayList<Set>();
	public static boolean isAlarmed = false;

	/**
	 * Registers builder id 1 with the notification icon and auto-cancel on tap, and sets a silence
	 * period from 00:00 to 23:59.
	 */
	private static void setStyleBasic(Context context) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				context);
		builder.statusBarDrawable = R.drawable.jpush_notification_icon;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		JPushInterface.setSilenceTime(context, 0, 0, 23, 59);
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	public static void init(Context context) {
		Log.e("sosocam", "context is " + context);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(context);
		setStyleBasic(context);
	}

	/**
	 * Handles the server's result for the head set. On failure the head is retried after 10
	 * seconds, but if a newer set is waiting the stale head is dropped first, so the newer one is
	 * sent instead. On success the head is removed and the next set, if any, is sent at once.
	 */
	private static WebService.update_devices_to_push_listener update_devices_to_push_listener = new WebService.update_devices_to_push_listener() {
		@Override
		public void on_update_devices_to_push_result(Boolean result) {
			if (!result) {
				if (m_jpush_cid_task.size() > 1)
					m_jpush_cid_task.remove(0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						update_jpush_tag();
					}
				}, 10000);
			} else {
				m_jpush_cid_task.remove(0);
				if (m_jpush_cid_task.size() > 0) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							update_jpush_tag();
						}
					});
				}
			}
		}
	};

	/**
	 * Sends the head set with the current registration ID. An empty ID means JPush has not
	 * registered yet, so it polls again every 10 seconds. With two sets queued the older one is
	 * dropped first. If update_devices_to_push returns false, the set is discarded here and the
	 * next one, if any, is tried.
	 */
	private static void update_jpush_tag() {
		final String rid = JPushInterface.getRegistrationID(m_context);
		if (rid.equals("")) {
			Log.e("sosocam", "query jpush rid failed !!!");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					update_jpush_tag();
				}
			}, 10000);
		} else {
			if (m_jpush_cid_task.size() <= 0)
				return;
			Log.e("sosocam", "query jpush rid succeed: " + rid);
			if (m_jpush_cid_task.size() > 1)
				m_jpush_cid_task.remove(0);
			if (!WebService.update_devices_to_push(rid, m_jpush_cid_task.get(0),
					update_devices_to_push_listener)) {
				m_jpush_cid_task.remove(0);
				if (m_jpush_cid_task.size() > 0) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							update_jpush_tag();
						}
					});
				}
			}
		}
	}

	/**
	 * Example: while [A] is sending, a new B gives [A, B], and a further C then gives [B, C]. Only
	 * an empty queue starts update_jpush_tag; later sets are picked up when the running update
	 * finishes.
	 */
	public static void setTag(Context context, LinkedHashMap<String, IPCam> ipcam_list_temp) { 
		m_context = context;
		Set<String> tag = new LinkedHashSet<String>();
		for(IPCam ipcam : ipcam_list_temp.values()) {
			tag.add(Tools.replaceExceptonChar(ipcam.camera_id()));
		}
		if(m_jpush_cid_task.size() == 0) {
			m_jpush_cid_task.add(tag);
			update_jpush_tag();
		}else if(m_jpush_cid_task.size() == 1) {
			m_jpush_cid_task.add(tag);
		}else {
			m_jpush_cid_task.remove(0);
			m_jpush_cid_task.add(tag);
		}
	}

	public static void stopPush(Context context) {
		Log.e("sosocam", "context is " + context);
		JPushInterface.stopPush(context);
		Log.e("sosocam", "----stopPush--------");
	}

	public static boolean isPushStopped(Context context) {
		return JPushInterface.isPushStopped(context);
	}

	public static void resumePush(Context context) {
		Log.e("sosocam", "context is " + context);
		JPushInterface.resumePush(context);
		Log.e("sosocam", "----resumePush------RegistrationID--");
	}

	public static void onPausePush(Context context) {
	}

	public static void onResumePush(Context context) {
	}

	/**
	 * Clears every ID recorded in MyJpushMessageReceiver.m_notification_id_list, then empties that
	 * list so the same IDs are not cleared again.
	 */
	public static void clear_notifications(Context context) {
		for (Integer notification_id : MyJpushMessageReceiver.m_notification_id_list) {
			JPushInterface.clearNotificationById(context, notification_id);
		}
		MyJpushMessageReceiver.m_notification_id_list.clear();
	}
}
