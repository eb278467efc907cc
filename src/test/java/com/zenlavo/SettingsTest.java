/*
 * Checks the settings screen: its version and update message, the push toggle, the agreement and
 * policy pages, and a pushed notification that is cancelled once the home frame shows again. The
 * push toggle's state in the push service and in Storage.push_mode must outlive a kill.
 */
package com.zenlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.widget.ImageView;

import com.sosocam.storage.Storage;
import com.zenlavo.jpush.MyJpushMessageReceiver;
import com.zenlavo.mainframe.UserPrivacyMsgShowActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final AppHost host = new AppHost();

	/**
	 * The first launch shows WelcomeActivity and any later one the login screen, so the way to the
	 * home frame depends on which is on top.
	 */
	private void open_settings() {
		host.launch();
		if (host.top() instanceof WelcomeActivity)
			host.tap("policy_sure");
		else
			host.tap("layout_home");
		host.tap("home_settings");
	}

	private int push_icon() {
		// Reads, through Robolectric's shadow, the resource id the button's drawable was made
		// from, so select_on and select_off can be told apart.
		return shadowOf(((ImageView) host.find("push_message_button", 1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void shows_the_version_and_says_the_app_is_up_to_date() {
		open_settings();
		assertTrue(host.describe().contains("1.0.0"));
		host.tap("update_version_onclick");
		assertTrue(host.describe().contains("The app is up to date"));
		// After 2.1 s no dialog may remain from the up-to-date message.
		host.pass(2100);
		assertTrue(host.dialogs().isEmpty());
	}

	@Test
	public void push_toggle_switches_the_push_service_and_is_remembered_after_a_restart() {
		open_settings();
		assertEquals(R.drawable.select_on, push_icon());
		host.tap("push_message_button");
		assertTrue(JPushInterface.isPushStopped(host.app));
		// While push is stopped a sent message must yield 0, the id that means nothing was
		// delivered.
		assertEquals(0, JPushInterface.sendNotification(host.app, "Alarm", "Motion"));
		host.kill();
		open_settings();
		assertEquals(Storage.PUSH_MODE.NEVER, Storage.push_mode());
		assertEquals(R.drawable.select_off, push_icon());
		host.tap("push_message_button");
		assertFalse(JPushInterface.isPushStopped(host.app));
		assertEquals(R.drawable.select_on, push_icon());
	}

	@Test
	public void agreement_and_policy_rows_show_their_texts() {
		open_settings();
		host.tap("user_agreement_show");
		assertEquals(UserPrivacyMsgShowActivity.class, host.top().getClass());
		assertTrue(host.describe().contains(host.app.getString(R.string.user_content)));
		host.tap("scope_back");
		host.tap("policy_show");
		assertTrue(host.describe().contains(host.app.getString(R.string.new_privacy_content)));
	}

	@Test
	public void a_pushed_message_is_notified_and_cleared_when_the_home_frame_shows() {
		open_settings();
		int id = JPushInterface.sendNotification(host.app, "Alarm", "Motion at the door");
		host.settle();
		NotificationManager nm = host.app.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(R.drawable.jpush_notification_icon, shadowOf(nm).getNotification(id).getSmallIcon().getResId());
		// The receiver keeps the notification id in m_notification_id_list; going back to the home
		// frame must cancel the notification and empty that list.
		assertTrue(MyJpushMessageReceiver.m_notification_id_list.contains(id));
		host.back();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertTrue(MyJpushMessageReceiver.m_notification_id_list.isEmpty());
	}
}
