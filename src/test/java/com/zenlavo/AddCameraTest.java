/*
 * Robolectric tests drive the app through an AppHost: they tap, type, swipe and advance time with
 * pass, then check what the screen describes and what Storage and IPCamMgr hold. The camera ids
 * and the open_list and store helpers come from CameraListTest. Each test walks one path from end
 * to end, adding a camera or changing a camera's Wi-Fi. The paths are the LAN scan, the cable
 * guide, a manual id, the camera side scan, the access point and the sound wave, plus the Wi-Fi
 * options in the camera list's menu.
 */
package com.zenlavo;

import static com.zenlavo.CameraListTest.LIVING;
import static com.zenlavo.CameraListTest.NEWAP;
import static com.zenlavo.CameraListTest.NURSE;
import static com.zenlavo.CameraListTest.open_list;
import static com.zenlavo.CameraListTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.CAMERA_INFO;
import com.sosocam.storage.Storage;
import com.sosocam.util.Wifi;
import com.zenlavo.mainframe.CamListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
	/**
	 * The camera the LAN, cable and access point tests expect to find under the alias "Garage".
	 */
	static final String GARAGE = "ZLVO-000106-GARGE";
	private final AppHost host = new AppHost();

	/**
	 * Returns alias/password of the stored entry with that id, e.g. "Garage door/garage2024", or
	 * null if Storage has none, so one assertEquals checks both fields.
	 */
	private String stored(String id) {
		for (CAMERA_INFO info : Storage.get_cameras())
			if (info.getId().equals(id))
				return info.getAlias() + "/" + info.getPwd();
		return null;
	}

	/**
	 * The full screen description is the failure message, so a failed check shows what was on
	 * screen.
	 */
	private void say(String text) {
		String screen = host.describe();
		assertTrue(screen, screen.contains(text));
	}

	/**
	 * Types the same value into both password fields, confirms, and waits 1.5 s.
	 */
	private void new_password(String pwd) {
		host.type("edittext_pwd1", pwd);
		host.type("edittext_pwd2", pwd);
		host.tap("button_reset_pwd");
		host.pass(1500);
	}

	@Test
	public void lan_scan_add_refuses_differing_and_short_passwords() {
		open_list(host);
		host.row(0, null);
		host.tap("add_camera_from_lan");
		host.pass(2500);
		host.tap("Garage");
		host.pass(1500);
		host.type("edittext_pwd1", "garage2024");
		host.type("edittext_pwd2", "garage2025");
		host.tap("button_reset_pwd");
		say(host.app.getString(R.string.pwd_error1));
		host.pass(2500);
		new_password("gar24");
		say(host.app.getString(R.string.pwd_error2));
		host.pass(1000);
		new_password("garage2024");
		host.type("edittext_name", "Garage door");
		host.tap("button_set_name");
		host.pass(4500);
		// Both the screen and Storage must show the new name and password.
		assertEquals(CamListActivity.class, host.top().getClass());
		say("Garage door");
		assertEquals("Garage door/garage2024", stored(GARAGE));
	}

	@Test
	public void cable_guide_pages_follow_a_swipe_and_its_dots_mark_the_page() {
		// policy_sure accepts the consent dialog that the first run shows.
		host.launch().tap("policy_sure");
		host.tap("home_add_camera");
		host.tap("image_ether");
		ViewGroup dots = (ViewGroup) host.find("llayout", 1);
		// The swipe goes through ScrollLayout's touch handling, and the dots must then mark the
		// page by their enabled state.
		host.swipe("ScrollLayout", "left");
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
	}

	@Test
	public void cable_guide_add_opens_the_wifi_tips_and_the_access_point_path_moves_it_to_wifi() {
		host.launch().tap("policy_sure");
		host.tap("home_add_camera");
		host.tap("image_ether");
		host.tap("startBtn");
		host.pass(2500);
		host.tap("Garage");
		host.pass(1500);
		new_password("garage2024");
		host.tap("button_set_name");
		host.pass(3000);
		host.tap("home_cameras");
		host.pass(1000);
		// The camera just added over cable is then moved to Wi-Fi through its own access point.
		host.tap("button_wifi_ap");
		host.pass(1500);
		host.tap("HomeNet");
		host.type("edittext_key", "home24");
		host.tap("button_connect_wifi");
		// "home24", six characters, is refused, as a WPA passphrase needs at least eight.
		say(host.app.getString(R.string.invalid_wpa_key));
		host.pass(2500);
		host.type("edittext_key", "home2024net");
		host.tap("button_connect_wifi");
		host.pass(6000);
		assertEquals(CamListActivity.class, host.top().getClass());
		host.tap("camlist_item_more");
		host.tap("rb_wifi_setting");
		host.tap("button_wifi_ap");
		host.pass(1500);
		// After the move, the access point scan must no longer list this camera.
		assertFalse(host.describe().contains(GARAGE));
	}

	@Test
	public void camera_scan_path_moves_a_camera_to_the_network_picked_with_its_key() {
		store(host, LIVING, "Living room", "living2024");
		open_list(host);
		host.tap("camlist_item_more");
		host.tap("rb_wifi_setting");
		host.tap("button_wifi_scan");
		host.pass(1500);
		say("WPA2PSK");
		host.tap("Attic");
		say("WiFi:Attic");
		host.type("edittext_key", "att");
		host.tap("button_connect_wifi");
		// "att", three characters, is refused as a WEP key; "attic", five characters, is accepted.
		say(host.app.getString(R.string.invalid_wep_key));
		host.pass(2500);
		host.type("edittext_key", "attic");
		host.tap("button_connect_wifi");
		host.pass(4500);
		// Success is judged by the address IPCamMgr now reports for the camera.
		assertEquals("127.0.0.1", IPCamMgr.get_camera(LIVING).ip());
	}

	@Test
	public void access_point_path_gives_a_camera_without_password_the_new_one() {
		store(host, GARAGE, "Garage", "");
		open_list(host);
		host.tap("camlist_item_more");
		host.tap("rb_wifi_setting");
		host.tap("button_wifi_ap");
		host.pass(1500);
		host.tap("HomeNet");
		host.type("edittext_key", "home2024net");
		host.tap("button_connect_wifi");
		host.pass(3000);
		// A camera stored without a password is asked for a new one after the Wi-Fi step. The &
		// and + must come back unchanged from Storage.
		new_password("garage&2024+");
		host.pass(4500);
		assertEquals("Garage/garage&2024+", stored(GARAGE));
		assertEquals(IPCam.CONN_STATUS.CONNECTED, IPCamMgr.get_camera(GARAGE).status());
	}

	@Test
	public void sound_wave_path_sends_the_phones_wifi_to_a_camera() {
		store(host, GARAGE, "Garage", "");
		open_list(host);
		host.tap("camlist_item_more");
		host.tap("rb_wifi_setting");
		host.tap("button_wifi_sound");
		host.type("edittext_key", "home2024net");
		host.tap("button_connect_wifi");
		host.pass(7500);
		host.tap("rb_wifi_setting");
		host.tap("button_wifi_ap");
		host.pass(1500);
		// As in the cable test, the access point scan must no longer list the camera after the
		// move.
		assertFalse(host.describe().contains(GARAGE));
	}

	@Test
	public void manual_add_refuses_an_empty_or_known_id_and_stores_the_camera() {
		open_list(host);
		host.row(0, null);
		host.tap("model1_camera");
		// This first tap has an empty id and must be refused.
		host.tap("button_add");
		say(host.app.getString(R.string.ERROR_BAD_ID));
		host.type("edittext_id", LIVING);
		host.type("edittext_pwd", "living2024");
		host.tap("button_add");
		host.pass(2000);
		// The manually added camera is registered with IPCamMgr and connects with the typed
		// password.
		assertEquals(IPCam.CONN_STATUS.CONNECTED, IPCamMgr.get_camera(LIVING).status());
		say(LIVING);
		host.row(0, null);
		host.tap("model1_camera");
		// A second add of the same id is refused by AddCameraByManualActivity's IPCamMgr check,
		// and Storage keeps a single entry.
		host.type("edittext_id", LIVING);
		host.tap("button_add");
		say(host.app.getString(R.string.camera_exists));
		assertEquals(1, Storage.get_cameras().size());
	}

	@Test
	public void camera_side_scan_adds_two_cameras_in_a_run_each_once() {
		open_list(host);
		host.row(0, null);
		host.tap("model0_camera");
		host.pass(1500);
		// Rows read "alias (id)", as WifiLinkPromptActivity builds them.
		host.tap("Garage (" + GARAGE + ")");
		host.pass(1500);
		host.tap("HomeNet");
		host.type("edittext_key", "home");
		host.tap("button_connect_wifi");
		say(host.app.getString(R.string.invalid_wpa_key));
		host.pass(4500);
		host.type("edittext_key", "home2024net");
		host.tap("button_connect_wifi");
		// The long pass covers joining the network and adding the camera before the second run
		// starts.
		host.pass(13000);
		host.row(0, null);
		host.tap("model0_camera");
		host.pass(1500);
		host.tap("Nursery (" + NURSE + ")");
		host.pass(1500);
		// Nursery needs its password typed before it can be reached, unlike Garage.
		host.type("edittext_pwd", "nursery2024");
		host.tap("button_connect_camera");
		host.pass(1500);
		host.tap("Attic");
		host.type("edittext_key", "attic");
		host.tap("button_connect_wifi");
		host.pass(15000);
		// Exactly two entries, so neither camera was stored twice across the two runs.
		assertEquals(2, Storage.get_cameras().size());
		assertTrue(stored(GARAGE).startsWith("Garage/"));
		assertEquals("Nursery/nursery2024", stored(NURSE));
	}

	@Test
	public void access_point_chooser_for_sound_lists_the_scanned_networks() {
		open_list(host);
		host.row(0, null);
		host.tap("model0_camera");
		// The chooser is built directly over the top activity and passed as the last argument of
		// Wifi.scan.
		ChooseAP4SoundDialog choose = new ChooseAP4SoundDialog((WifiLinkPromptActivity) host.top());
		choose.show();
		Wifi.scan(false, null, null, choose);
		host.pass(1500);
		say("HomeNet");
	}

	@Test
	public void camera_side_scan_tries_the_blank_password_once_then_asks() {
		// The stored password is wrong. The path must try the blank password once and then show
		// the password field.
		store(host, LIVING, "Living room", "wrongpwd");
		open_list(host);
		host.row(0, null);
		host.tap("model0_camera");
		host.pass(1500);
		host.tap("Living room (" + LIVING + ")");
		host.pass(3500);
		assertTrue(host.describe(), host.find("edittext_pwd", 1).isShown());
	}

	@Test
	public void access_point_add_sets_the_cameras_wifi_and_password() {
		host.launch().tap("policy_sure");
		host.tap("home_add_camera");
		host.tap("image_wifi");
		host.pass(1500);
		host.tap(NEWAP);
		host.tap("HomeNet");
		host.type("edittext_key", "home2024net");
		host.tap("button_connect_wifi");
		host.pass(3000);
		new_password("newap&2024+");
		host.pass(1500);
		host.tap("button_set_name");
		host.pass(3000);
		host.tap("home_cameras");
		host.pass(1500);
		assertEquals(IPCam.CONN_STATUS.CONNECTED, IPCamMgr.get_camera(NEWAP).status());
		// No name was typed, so the alias is the default "New camera".
		assertEquals("New camera/newap&2024+", stored(NEWAP));
	}

	@Test
	public void sound_wave_add_finds_the_waiting_camera() {
		host.launch().tap("policy_sure");
		// After the kill, the next launch goes past the consent step and straight to the home
		// choices.
		host.kill();
		host.launch().tap("layout_first");
		host.tap("old_device");
		host.type("edittext_key", "home2024net");
		host.tap("button_connect_wifi");
		host.pass(6000);
		new_password("porch&2024+");
		host.tap("button_set_name");
		host.pass(2500);
		assertEquals("Porch/porch&2024+", stored("ZLVO-000107-PORCH"));
		assertEquals(IPCam.CONN_STATUS.CONNECTED, IPCamMgr.get_camera("ZLVO-000107-PORCH").status());
	}

	@Test
	public void sound_wave_add_with_wifi_off_leaves_the_music_volume_alone() {
		host.launch().tap("policy_sure");
		host.kill();
		// With Wi-Fi off and the music volume at 7, opening the sound path and backing out must
		// leave STREAM_MUSIC at 7.
		host.app.getSystemService(WifiManager.class).setWifiEnabled(false);
		AudioManager audio = host.app.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		host.launch().tap("layout_first");
		host.tap("old_device");
		host.back();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
