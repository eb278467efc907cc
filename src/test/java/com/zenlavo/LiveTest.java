/*
 * Drives the camera screens against simulated cameras. CameraListTest's store and open_list save a
 * camera and open the list, and taps then move through live view, playback, album, audio, TF
 * records and the car view. The checks read camera states from IPCamMgr and count files in the
 * camera's album folder. Delayed camera results are waited for with host.pass before they are
 * asserted.
 */
package com.zenlavo;

import static com.zenlavo.CameraListTest.LIVING;
import static com.zenlavo.CameraListTest.NURSE;
import static com.zenlavo.CameraListTest.open_list;
import static com.zenlavo.CameraListTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcam.World;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.Storage;
import com.zenlavo.function.AudioActivity;
import com.zenlavo.function.LiveActivity;
import com.zenlavo.function.RecordActivity;
import com.zenlavo.mainframe.AlbumFileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	private final AppHost host = new AppHost();

	/**
	 * Counts files in the camera's album folder that end with the suffix and are not empty, so a
	 * record that was opened but never written is not counted.
	 */
	private static int files(String id, String suffix) {
		int n = 0;
		for (File f : new File(Storage.get_album_folder2(id)).listFiles())
			if (f.getName().endsWith(suffix) && f.length() > 0)
				n++;
		return n;
	}

	/**
	 * Sends one event of the given action at the view's centre, so a press and its release can be
	 * sent apart with checks in between.
	 */
	private void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		host.settle();
	}

	/** Home, then back to the app: the top screen pauses and stops, then restarts and resumes. */
	private void away(Runnable meanwhile) {
		// The last controller on host.stack is taken as the top screen: it is paused and stopped,
		// the callback runs while it is stopped, then it restarts and resumes, in the order
		// Android uses.
		ActivityController<? extends Activity> c = host.stack.get(host.stack.size() - 1);
		c.pause().stop();
		meanwhile.run();
		c.restart().resume();
		host.settle();
	}

	@Test
	public void live_view_plays_and_its_playback_control_plays_a_record_of_the_timeline() {
		store(host, LIVING, "Living room", "living2024");
		open_list(host);
		host.tap("camlist_item_img");
		IPCam cam = IPCamMgr.get_camera(LIVING);
		assertEquals(LiveActivity.class, host.top().getClass());
		assertEquals(IPCam.PLAY_STATUS.PLAYING, cam.video_status());
		host.tap("live_playback");
		assertEquals(RecordActivity.class, host.top().getClass());
		// The waits let the record screen load before the timeline tap and let playback reach
		// PLAYING before the check.
		host.pass(500);
		host.tap("RecordNavigator");
		host.pass(1500);
		assertEquals(IPCam.TF_RECORD_STATUS.PLAYING, cam.tf_record_status());
		host.back();
		host.back();
		// After both backs the live stream must be STOPPED, so leaving the live view ends it.
		assertEquals(IPCam.PLAY_STATUS.STOPPED, cam.video_status());
	}

	@Test
	public void live_view_snapshots_go_into_the_album_which_counts_lists_and_opens_them() {
		store(host, LIVING, "Living room", "living2024");
		open_list(host);
		host.tap("camlist_item_img");
		host.tap("live_snapshot");
		host.pass(100);
		assertTrue(host.describe().contains(host.app.getString(R.string.snapshot_ok)));
		host.tap("live_snapshot");
		host.pass(100);
		host.back();
		assertTrue(host.describe().contains("Pictures(2)"));
		host.tap("camlist_item_more");
		host.tap("rb_album_setting");
		assertEquals(2, ((AdapterView<?>) host.find("albumlist", 1)).getCount());
		host.row(1, null);
		assertEquals("image/*", host.outside.get(host.outside.size() - 1).getType());
	}

	@Test
	public void audio_camera_listens_and_talks_while_the_button_is_held_only() {
		store(host, NURSE, "Nursery", "nursery2024");
		open_list(host);
		host.tap("camlist_item_img");
		assertEquals(AudioActivity.class, host.top().getClass());
		IPCam cam = IPCamMgr.get_camera(NURSE);
		View talk = host.find("linear_audio_speak", 1);
		touch(talk, MotionEvent.ACTION_DOWN);
		host.pass(1500);
		assertEquals(IPCam.PLAY_STATUS.PLAYING, cam.speak_status());
		touch(talk, MotionEvent.ACTION_UP);
		host.pass(1500);
		assertEquals(IPCam.PLAY_STATUS.STOPPED, cam.speak_status());
		// Speaking has stopped, but the player volume must stay above zero, so listening goes on.
		assertTrue(IPCam.get_audio_player_volume() > 0);
		// A hold of 300 ms ends in a release too, and after it speak is back to STOPPED.
		host.hold("linear_audio_speak", 1, 300);
		host.pass(1500);
		assertEquals(IPCam.PLAY_STATUS.STOPPED, cam.speak_status());
		// Two taps start and stop one audio record, leaving one non-empty .m4a file.
		host.tap("linear_audio_record");
		host.pass(1200);
		host.tap("linear_audio_record");
		assertEquals(1, files(NURSE, ".m4a"));
		host.tap("linear_audio_record");
		// A record is started, then the screen goes away for 1.5 s; on return the next tap shows
		// the started message, so the record did not outlive the absence.
		away(() -> host.pass(1500));
		host.tap("linear_audio_record");
		assertTrue(host.describe().contains(host.app.getString(R.string.record_audio_started)));
	}

	@Test
	public void audio_screen_stays_when_its_camera_reconnects_while_it_was_away() {
		store(host, NURSE, "Nursery", "nursery2024");
		open_list(host);
		host.tap("camlist_item_img");
		stays_while_camera_reconnects(NURSE, AudioActivity.class);
	}

	@Test
	public void playback_screen_stays_when_its_camera_reconnects_while_it_was_away() {
		store(host, LIVING, "Living room", "living2024");
		open_list(host);
		host.tap("camlist_item_img");
		host.tap("live_playback");
		stays_while_camera_reconnects(LIVING, RecordActivity.class);
	}

	/** The phone changes network while the screen is away; the camera reconnects as it comes back. */
	private void stays_while_camera_reconnects(String id, Class<?> screen) {
		away(() -> {
			// The phone joins another network with an empty key while the screen is stopped;
			// afterwards the camera must be CONNECTED again, with the same screen on top and no
			// dialog.
			World.join("CoffeeShop", "");
			host.pass(700);
		});
		host.pass(2500);
		assertEquals(IPCam.CONN_STATUS.CONNECTED, IPCamMgr.get_camera(id).status());
		assertEquals(screen, host.top().getClass());
		assertTrue(host.dialogs().isEmpty());
	}

	@Test
	public void tf_records_show_by_day_play_delete_and_download_into_the_album_with_any_password() {
		store(host, LIVING, "Living room", "living2024");
		open_list(host);
		host.tap("camlist_item_more");
		host.tap("rb_pwd_setting");
		// The password is changed first, so listing, playing and downloading must still work after
		// the change.
		host.type("edittext_pwd1", "Hallway#2025");
		host.type("edittext_pwd2", "Hallway#2025");
		host.tap("button_reset_pwd");
		host.pass(2500);
		host.tap("rb_tf_setting");
		host.tap("button_playback");
		host.pass(2000);
		String screen = host.describe();
		// The list must show the day headers Today, Yesterday and 2024-01-01.
		assertTrue(screen, screen.contains("Today") && screen.contains("Yesterday") && screen.contains("2024-01-01"));
		host.swipe("refreshable_view2", "down");
		assertTrue(host.describe().contains(host.app.getString(R.string.update_finished)));
		host.pass(1000);
		host.tap("Today");
		host.tap("tf_file_name");
		host.pass(1500);
		assertEquals(TFFilePlayActivity.class, host.top().getClass());
		assertEquals(IPCam.TF_RECORD_STATUS.PLAYING, IPCamMgr.get_camera(LIVING).tf_record_status());
		host.back();
		host.tap("tf_file_download");
		host.pass(300);
		// android:button2, the negative button, cancels the first download, and the album folder
		// must stay empty.
		host.tap("android:button2");
		host.pass(2000);
		assertEquals(0, new File(Storage.get_album_folder2(LIVING)).listFiles().length);
		host.tap("tf_file_download");
		host.pass(3000);
		assertTrue(host.dialogs().isEmpty());
		host.tap("tf_file_download", 2);
		host.pass(3000);
		assertEquals(2, files(LIVING, ".mp4"));
		host.tap("tf_child_selected");
		host.tap("tf_child_selected", 2);
		host.tap("tf_menu_delete");
		host.pass(2500);
		screen = host.describe();
		// After the two selected clips are deleted, the description must contain Today, 1.
		assertTrue(screen, screen.contains("Today, 1"));
		host.back();
		screen = host.describe();
		// Back on the list, the album still counts both downloaded clips as Clips(2).
		assertTrue(screen, screen.contains("Clips(2)"));
	}

	@Test
	public void car_view_finds_the_car_asks_its_password_records_and_snapshots() {
		host.launch().tap("policy_sure");
		host.kill();
		// The phone joins the car's network with its key before the launch, so the car view can
		// find the car.
		World.join("TIMEFLYS CAR", "12345678");
		host.launch().tap("layout_car");
		host.pass(4000);
		assertTrue(host.describe(), host.find("edittext_pwd", 1).isShown());
		host.type("edittext_pwd", "car2024");
		host.tap("button_connect_camera");
		host.pass(2000);
		IPCam car = IPCamMgr.get_camera("MEIXIN-H500-ID");
		assertEquals(IPCam.PLAY_STATUS.PLAYING, car.video_status());
		host.tap("car_record");
		host.pass(2000);
		host.tap("car_record");
		host.tap("car_snaoshot");
		host.pass(1000);
		assertEquals(1, files(car.camera_id(), ".mp4"));
		assertEquals(1, files(car.camera_id(), ".jpg"));
		host.tap("car_album");
		assertEquals(AlbumFileListActivity.class, host.top().getClass());
		host.back();
		host.pass(2000);
		// A record is running when the album opens; after returning, the record tap shows the
		// started message, so opening the album ended that record.
		host.tap("car_record");
		host.tap("car_album");
		host.back();
		host.pass(2000);
		host.tap("car_record");
		assertTrue(host.describe().contains(host.app.getString(R.string.record_started)));
	}
}
