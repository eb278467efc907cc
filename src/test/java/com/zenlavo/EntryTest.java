/*
 * Walks the app's entry flow under Robolectric. A first launch shows WelcomeActivity with the
 * privacy text; agreeing opens MainFrame, and refusing leaves no screen. A launch after kill lands
 * on LoginActivity, whose choices and exit prompt are checked. Each test gets a fresh AppHost
 * through the field, since JUnit builds a new instance per test method.
 */
package com.zenlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import com.zenlavo.mainframe.CamListActivity;
import com.zenlavo.mainframe.MainFrame;
import com.zenlavo.mainframe.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
	private final AppHost host = new AppHost();

	@Test
	public void first_run_asks_consent_and_agree_opens_the_home_frame() {
		host.launch();
		assertEquals(WelcomeActivity.class, host.top().getClass());
		assertTrue(host.describe().contains("Privacy Policy"));
		host.tap("policy_sure");
		assertEquals(MainFrame.class, host.top().getClass());
		// The flag is read with a default of true, so this passes only if agreeing stored false
		// under isFirstRun; an absent key would fail.
		assertFalse(host.app.getSharedPreferences("share", 0).getBoolean("isFirstRun", true));
	}

	@Test
	public void consent_links_open_the_agreement_and_the_policy() {
		host.launch();
		host.tap("User Agreement");
		assertTrue(host.describe().contains(host.app.getString(R.string.user_content)));
		host.back();
		host.tap("Privacy Policy\"");
		assertTrue(host.describe().contains(host.app.getString(R.string.new_privacy_content)));
	}

	@Test
	public void refusing_consent_leaves_and_asks_again_next_time() {
		host.launch().tap("policy_refuse");
		// A null top means no screen is left; the relaunch below must show the prompt again, so
		// the refusal stored no consent.
		assertNull(host.top());
		host.launch();
		assertTrue(host.describe().contains("Privacy Policy"));
	}

	@Test
	public void later_run_goes_through_login_whose_choices_and_back_work() {
		host.launch().tap("policy_sure");
		// Killing and relaunching keeps the stored preferences, so the consent from the first run
		// sends this launch to LoginActivity instead of the welcome screen.
		host.kill();
		host.launch();
		assertEquals(LoginActivity.class, host.top().getClass());
		host.tap("layout_first");
		assertEquals(ChooseDeviceTypeActivity.class, host.top().getClass());
		host.back();
		host.tap("layout_car");
		assertEquals(CarLiveActivity.class, host.top().getClass());
		host.back();
		// A release that reaches the login before the prompt takes the focus leaves it open.
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(host.describe().contains("Exit the app?"));
		assertEquals(LoginActivity.class, host.top().getClass());
		assertFalse(host.top().isFinishing());
		// android:button1 is the positive button of the exit prompt; confirming it leaves no
		// screen.
		host.tap("android:button1");
		assertNull(host.top());
		host.launch().tap("layout_home");
		assertEquals(MainFrame.class, host.top().getClass());
		// One entry on the stack: the login screen is not kept below the home frame.
		assertEquals(1, host.stack.size());
	}

	@Test
	public void home_frame_leads_to_the_camera_list_adding_and_settings() {
		host.launch().tap("policy_sure");
		host.tap("home_cameras");
		assertEquals(CamListActivity.class, host.top().getClass());
		host.back();
		host.tap("home_add_camera");
		assertEquals(CameraLinkOptionsActivity.class, host.top().getClass());
		host.back();
		host.tap("home_settings");
		assertEquals(SettingActivity.class, host.top().getClass());
	}
}
