/*
 * Robolectric tests of the per-camera menu. Before each test, open stores the LIVING camera, opens
 * the list through CameraListTest's helpers and taps the row's more button, so every test starts
 * inside that menu. Results are checked on the views, on the IPCam that IPCamMgr holds, or in
 * Storage. The two web-page tests call CustomWebView.IPCamAgent themselves and read the answers
 * from the WebView's shadow: either the last evaluated JavaScript or the last loaded URL.
 */
package com.zenlavo;

import static com.zenlavo.CameraListTest.LIVING;
import static com.zenlavo.CameraListTest.open_list;
import static com.zenlavo.CameraListTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.webkit.WebView;
import android.widget.Button;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.CAMERA_INFO;
import com.sosocam.storage.Storage;
import com.zenlavo.mainframe.CustomWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
	private final AppHost host = new AppHost();

	@Before
	public void open() {
		store(host, LIVING, "Living room", "living2024");
		open_list(host);
		host.tap("camlist_item_more");
	}

	/**
	 * Looked up on every call, so each assert sees the object that IPCamMgr holds at that moment.
	 */
	private IPCam camera() {
		return IPCamMgr.get_camera(LIVING);
	}

	@Test
	public void alarm_mode_is_set_on_the_camera_and_marked_when_reopened() {
		host.tap("rb_alarm_setting");
		host.pass(1000);
		// Red text marks the current mode: arm at first, then schedule_arm once the menu is
		// reopened after the change.
		assertEquals(Color.RED, ((Button) host.find("button_arm", 1)).getCurrentTextColor());
		host.tap("button_schedule_arm");
		host.pass(2500);
		host.tap("rb_alarm_setting");
		host.pass(1000);
		assertEquals(Color.RED, ((Button) host.find("button_schedule_arm", 1)).getCurrentTextColor());
	}

	@Test
	public void record_menu_stops_and_starts_recording_formats_and_ejects_the_card() {
		host.tap("rb_tf_setting");
		host.tap("button_stop");
		host.pass(1500);
		// camera_recording is expected to be 0 after stop and 1 after start.
		assertEquals(0, camera().camera_recording());
		host.pass(2100);
		host.tap("rb_tf_setting");
		host.tap("button_start");
		host.pass(1500);
		assertEquals(1, camera().camera_recording());
		host.pass(2100);
		host.tap("rb_tf_setting");
		host.tap("button_format");
		host.pass(2500);
		assertTrue(host.describe().contains(host.app.getString(R.string.formating_tf_ok)));
		host.pass(2100);
		host.tap("rb_tf_setting");
		host.tap("button_eject");
		host.pass(1500);
		assertTrue(host.describe().contains(host.app.getString(R.string.ejecting_tf_ok)));
		host.pass(2100);
		host.tap("rb_tf_setting");
		// After the eject, the record menu shows its hint text.
		assertTrue(host.describe().contains(host.app.getString(R.string.tf_button_hint)));
	}

	@Test
	public void firmware_upgrade_brings_the_latest_version() {
		host.tap("rb_advanced_setting");
		host.tap("upgrade_set");
		assertTrue(host.describe().contains("21.2.1.7"));
		host.tap("button_upgrade");
		host.pass(3500);
		assertTrue(host.describe().contains(host.app.getString(R.string.upgrading_ok)));
		host.pass(2100);
		host.tap("upgrade_set");
		assertTrue(host.describe().contains(host.app.getString(R.string.no_upgrade)));
		assertEquals("21.2.1.7", camera().current_fw_version());
	}

	@Test
	public void factory_reset_leads_the_list_to_ask_for_a_new_password() {
		host.tap("rb_advanced_setting");
		host.tap("factory_set");
		host.tap("button_restore");
		host.pass(6000);
		// The first tap starts a connect attempt; after 1500 ms the second tap is expected to show
		// the new-password field.
		host.tap("camlist_item_img");
		host.pass(1500);
		host.tap("camlist_item_img");
		assertTrue(host.describe(), host.find("edittext_pwd1", 1).isShown());
	}

	@Test
	public void https_setting_is_sent_to_the_camera_and_stored() {
		host.tap("rb_advanced_setting");
		host.tap("safe_set");
		host.tap("https_button");
		host.tap("button_set");
		host.pass(1500);
		assertTrue(camera().https());
		// Every stored camera is checked; only LIVING was stored.
		for (CAMERA_INFO info : Storage.get_cameras())
			assertTrue(info.getHttps());
	}

	@Test
	public void settings_page_loads_with_the_camera_and_its_bridge_reaches_the_camera() throws Exception {
		host.tap("rb_advanced_setting");
		host.tap("internet_set");
		host.pass(500);
		CustomWebView page = (CustomWebView) host.top();
		WebView web = (WebView) host.find("my_web_view", 1);
		String url = shadowOf(web).getLastLoadedUrl();
		String base = "http://" + camera().ip() + ":" + camera().port();
		assertTrue(url, url.startsWith("file:///android_asset/app/ip.html?host=" + camera().ip() + "&port=" + camera().port()
				+ "&user=admin&pwd=living2024"));
		// Throws if the page asset is not packaged, which fails the test.
		host.app.getAssets().open("app/ip.html").close();
		page.IPCamAgent(base + "/set_params.cgi?user=admin&pwd=living2024&save=1&http_port=8080", "set");
		page.IPCamAgent(base + "/get_params.cgi?user=admin&pwd=living2024&http_port=&dhcp=", "get");
		// Runs the main-looper work that delivers IPCamAgent's answers to the page.
		host.settle();
		// The script is URL-decoded before its JSON is inspected. A '1' marks success, and the
		// http_port set by the first call is expected in the answer.
		String js = URLDecoder.decode(shadowOf(web).getLastEvaluatedJavascript(), "UTF-8");
		assertTrue(js, js.startsWith("get_resultsbyjava('1','get',") && js.contains("\"http_port\":8080"));
		page.IPCamAgent(base + "/get_params.cgi?user=admin&pwd=bad&dhcp=", "bad");
		host.settle();
		// A failed call is expected to come back as a loaded javascript: URL with '0', not as
		// evaluated JavaScript.
		assertEquals("javascript:get_resultsbyjava('0','bad','null')", shadowOf(web).getLastLoadedUrl());
		page.exitWeb();
		host.settle();
		// exitWeb is expected to close the page, so a different activity ends up on top.
		assertTrue(host.top() != page);
	}

	@Test
	public void with_https_on_the_settings_page_reaches_the_camera_over_tls() throws Exception {
		host.tap("rb_advanced_setting");
		host.tap("safe_set");
		host.tap("https_button");
		host.tap("button_set");
		host.pass(3500);
		host.tap("rb_advanced_setting");
		host.tap("internet_set");
		host.pass(500);
		CustomWebView page = (CustomWebView) host.top();
		WebView web = (WebView) host.find("my_web_view", 1);
		// With https turned on, the page URL carries ssl=1, and the bridge calls below use an
		// https base.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&ssl=1"));
		String base = "https://" + camera().ip() + ":" + camera().port();
		page.IPCamAgent(base + "/set_params.cgi?user=admin&pwd=living2024&save=1&reinit_network=1&http_port=8080", "set");
		page.IPCamAgent(base + "/get_params.cgi?user=admin&pwd=living2024&http_port=", "get");
		host.settle();
		String js = URLDecoder.decode(shadowOf(web).getLastEvaluatedJavascript(), "UTF-8");
		assertTrue(js, js.startsWith("get_resultsbyjava('1','get','{\"error\":0") && js.contains("\"http_port\":8080"));
	}
}
