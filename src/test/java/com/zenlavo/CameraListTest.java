/*
 * Robolectric tests of the camera list, driven through AppHost as a user would. Each test first
 * puts cameras into Storage as an earlier run would have, then launches the app, taps its way to
 * the list and checks three things: the text that describe() reports, the resource ids of the
 * status icons, and what Storage holds. A call to kill followed by open_list acts as a process
 * restart, so only what the app wrote to Storage carries over. store and open_list are static so
 * that CameraSettingsTest can reuse them.
 */
package com.zenlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.sosocam.storage.CAMERA_INFO;
import com.sosocam.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {
	/**
	 * Camera ids used by the tests; CameraSettingsTest imports LIVING. How each camera behaves
	 * comes from the world that AppHost loads, not from these strings.
	 */
	static final String LIVING = "ZLVO-000101-LVRMA", NURSE = "ZLVO-000103-NURSE", OFFICE = "ZLVO-000104-OFFCE",
			NEWAP = "ZLVO-000105-NEWAP";
	/**
	 * A new host for each test instance, so every test starts from the freshly loaded world.
	 */
	private final AppHost host = new AppHost();

	/** Stores a camera as an earlier run of the app would have. */
	static void store(AppHost host, String id, String alias, String pwd) {
		// Storage is set up and saved here, before launch, so the app finds these cameras in
		// Storage when it starts. Calling store several times adds one camera per call.
		Storage.init(host.app);
		CAMERA_INFO info = new CAMERA_INFO();
		info.setObj_id("");
		info.setAlias(alias);
		info.setId(id);
		info.setUser("admin");
		info.setPwd(pwd);
		info.setHttps(false);
		info.setModel(0);
		Storage.add_camera(info);
		Storage.save_cameras();
	}

	static void open_list(AppHost host) {
		host.launch();
		// A launch can stop on WelcomeActivity, where policy_sure leads on; otherwise layout_home
		// is tapped. Either way, home_cameras then opens the list.
		host.tap(host.top() instanceof WelcomeActivity ? "policy_sure" : "layout_home");
		host.tap("home_cameras");
		// host.pass works in 50 ms steps, so 1500 ms gives the cameras' timers and threads 30
		// rounds to report their states before any icon is read.
		host.pass(1500);
	}

	private int status_icon(int row) {
		// Row is 1-based, like find's nth, so row 1 is the first shown camlist_camera_status view.
		// The result is the drawable's source resource id, which can be compared with R.drawable
		// constants.
		return shadowOf(((ImageView) host.find("camlist_camera_status", row)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Reads the password from Storage rather than from the screen; returns null when no stored
	 * camera has this id.
	 */
	private String stored_pwd(String id) {
		for (CAMERA_INFO info : Storage.get_cameras())
			if (info.getId().equals(id))
				return info.getPwd();
		return null;
	}

	@Test
	public void stored_cameras_show_with_their_states_and_an_unreachable_one_says_why() {
		store(host, LIVING, "Living room", "living2024");
		store(host, OFFICE, "Office", "office2024");
		store(host, NEWAP, "New camera", "");
		open_list(host);
		String screen = host.describe();
		assertTrue(screen, screen.contains("Living room") && screen.contains("Motion detected"));
		assertTrue(screen, screen.contains("(Back door PIR)"));
		// Rows are checked in the order the cameras were stored. The third camera was stored with
		// an empty password and is expected to show the error icon.
		assertEquals(R.drawable.camera_online, status_icon(1));
		assertEquals(R.drawable.camera_online_p2p, status_icon(2));
		assertEquals(R.drawable.camera_error, status_icon(3));
		// Tapping the failing camera's image brings up the reason it could not connect.
		host.tap("camlist_item_img", 3);
		assertTrue(host.describe().contains(host.app.getString(R.string.P2P_ERROR_DEVICE_NOT_ONLINE)));
	}

	@Test
	public void a_list_opened_after_the_cameras_connected_shows_their_own_disks_and_alarm_names() {
		store(host, LIVING, "Living room", "living2024");
		store(host, OFFICE, "Office", "office2024");
		// Unlike open_list, the wait happens on the home screen, so the cameras connect before the
		// list is created.
		host.launch().tap("policy_sure");
		host.pass(1500);
		host.tap("home_cameras");
		host.pass(500);
		String screen = host.describe();
		assertTrue(screen, screen.contains("(Back door PIR)") && screen.contains("11.3/29.7G") && screen.contains("11.9/14.9G"));
	}

	@Test
	public void a_camera_that_drops_shows_the_error_of_the_drop() {
		store(host, LIVING, "Living room", "living2024");
		open_list(host);
		host.tap("camlist_item_more");
		host.tap("rb_advanced_setting");
		host.tap("reboot_set");
		host.tap("button_reboot");
		// After the reboot request, the list is tapped again; first the drop error is expected,
		// and after 4000 ms more the camera is expected to be connected again.
		host.pass(700);
		host.back();
		host.tap("camlist_item_img");
		assertTrue(host.describe().contains(host.app.getString(R.string.ERROR_CLOSED_BY_DEVICE)));
		host.pass(4000);
		assertTrue(host.describe().contains(host.app.getString(R.string.connected)));
	}

	@Test
	public void a_wrong_password_asks_for_it_with_the_tries_left_and_the_right_one_is_kept() {
		store(host, LIVING, "Living room", "wrong-one");
		open_list(host);
		assertEquals(R.drawable.camera_error, status_icon(1));
		host.tap("camlist_item_img");
		host.pass(1500);
		host.tap("camlist_item_img");
		// The second tap, made after the first connect attempt failed, is expected to ask for the
		// password and show 3 tries left.
		assertTrue(host.describe().contains(String.format(host.app.getString(R.string.badauth_detail1), 3)));
		host.type("edittext_pwd", "living2024");
		host.tap("button_connect_camera");
		host.pass(1500);
		assertEquals(R.drawable.camera_online, status_icon(1));
		// kill and launch reset the app's static fields, so the later asserts see only what
		// Storage kept.
		host.kill();
		open_list(host);
		assertEquals("living2024", stored_pwd(LIVING));
		assertEquals(R.drawable.camera_online, status_icon(1));
	}

	@Test
	public void rename_password_and_delete_are_kept_after_a_restart() {
		store(host, LIVING, "Living room", "living2024");
		store(host, NURSE, "Nursery", "nursery2024");
		open_list(host);
		host.tap("camlist_item_more");
		host.tap("rb_name_setting");
		host.type("edittext_name", "Lounge");
		host.tap("button_set_name");
		// The 2100 ms waits between steps let the menu's pending main-looper work run before the
		// next input.
		host.pass(2100);
		host.tap("rb_pwd_setting");
		host.type("edittext_pwd1", "newpass123");
		host.type("edittext_pwd2", "newpass124");
		host.tap("button_reset_pwd");
		assertTrue(host.describe().contains(host.app.getString(R.string.pwd_error1)));
		host.pass(2100);
		host.type("edittext_pwd1", "short");
		host.type("edittext_pwd2", "short");
		host.tap("button_reset_pwd");
		assertTrue(host.describe().contains(host.app.getString(R.string.pwd_error2)));
		host.pass(2100);
		host.type("edittext_pwd1", "newpass123");
		host.type("edittext_pwd2", "newpass123");
		host.tap("button_reset_pwd");
		host.pass(2500);
		// The second row's menu, for the Nursery camera, which is then deleted.
		host.tap("camlist_item_more", 2);
		host.tap("rb_delete");
		host.tap("button_delete");
		host.pass(2100);
		host.kill();
		open_list(host);
		String screen = host.describe();
		assertTrue(screen, screen.contains("Lounge"));
		assertFalse(screen, screen.contains("Nursery"));
		assertEquals("newpass123", stored_pwd(LIVING));
		assertEquals(R.drawable.camera_online, status_icon(1));
	}

	@Test
	public void album_counts_follow_the_files_in_the_album() throws Exception {
		store(host, LIVING, "Living room", "living2024");
		open_list(host);
		assertTrue(host.describe().contains("Clips(0)  Pictures(0)"));
		host.tap("camlist_item_more");
		host.tap("rb_album_setting");
		assertTrue(host.describe().contains(host.app.getString(R.string.no_album_file)));
		File album = new File(Storage.get_album_folder2(LIVING));
		File image = new File(album, "20261217101010.jpg"), clip = new File(album, "20261217101111.mp4");
		// Both files are empty. The image's modification time is set 60 s earlier than the clip's.
		new FileOutputStream(image).close();
		new FileOutputStream(clip).close();
		image.setLastModified(clip.lastModified() - 60000);
		// Back, then home_cameras again, rebuilds the list so the counts are read anew.
		host.back();
		host.tap("home_cameras");
		assertTrue(host.describe().contains("Clips(1)  Pictures(1)"));
		host.tap("camlist_item_more");
		host.tap("rb_album_setting");
		host.tap("album_selected");
		host.tap("menu_delete");
		// The android: prefix makes find look the id up in the platform package, here the confirm
		// dialog's first button. The final counts show the clip is the file that was removed.
		host.tap("android:button1");
		host.back();
		assertTrue(host.describe().contains("Clips(0)  Pictures(1)"));
	}

	@Test
	public void an_unknown_operation_id_after_an_add_does_not_stop_the_list() {
		store(host, LIVING, "Living room", "living2024");
		host.launch().tap("policy_sure");
		// These are set directly, as if an add had just finished, with an id that is not in
		// Storage; the list is expected to stay on top.
		SoSoCamApplication.operation_ID = NEWAP;
		SoSoCamApplication.isCamAddOk = true;
		host.tap("home_cameras");
		assertEquals(com.zenlavo.mainframe.CamListActivity.class, host.top().getClass());
	}
}
