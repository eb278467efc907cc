/*
 * The camera is looked up in IPCamMgr by the "id" extra, and the activity finishes at once when
 * none is known. On each resume it registers itself as listener of both the camera and the video
 * view and gives the view to the camera; onPause undoes all three. As a result, only the screen in
 * front receives frames and events. Video and audio are started only for a connected camera; any
 * other status, on resume or later, brings up one CameraDisconnectedDialog. Of the IPCam
 * callbacks, only status changes are handled here.
 */
package com.zenlavo.function;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenlavo.CameraDisconnectedDialog;
import com.zenlavo.R;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcam.IPCamVideoView;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.util.Tools;

/**
 * Live picture and sound of one connected camera ("id"), attached on resume and detached on pause.
 * Its playback control opens the TF timeline (RecordActivity); its snapshot control saves a picture
 * into the camera's album.
 */
public class LiveActivity extends Activity implements IPCam.IPCam_Listener, IPCamVideoView.IPCamVideoView_Listener {
	private IPCam m_ipcam;
	private IPCamVideoView m_video_view;
	private View m_top_bar, m_toolbar;
	/**
	 * Stays set after the first disconnect notice and is dismissed only in onDestroy.
	 */
	private CameraDisconnectedDialog m_dlg = null;
	private SoundPool m_sound_pool;
	/**
	 * Sample id returned by SoundPool.load, played when a snapshot succeeds.
	 */
	private int m_shutter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FULLSCREEN hides the status bar and KEEP_SCREEN_ON stops the display from sleeping
		// during playback. Passing the same bits as the mask changes only these two flags.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.layout_live_activity);
		m_video_view = (IPCamVideoView) findViewById(R.id.live_surface_view);
		m_top_bar = findViewById(R.id.arrow_back);
		m_toolbar = findViewById(R.id.landscape_toolbar);
		m_ipcam = IPCamMgr.get_camera(getIntent().getStringExtra("id"));
		// The pool is created before the null check below, because onDestroy releases it without
		// checking.
		m_sound_pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		m_shutter = m_sound_pool.load(this, R.raw.capture, 1);
		if (m_ipcam == null)
			finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning here, before anything is registered, means nothing attaches to a missing
		// camera or to a manager that must restart.
		if (IPCamMgr.need_restart() || m_ipcam == null) {
			finish();
			return;
		}
		m_video_view.set_listener(this);
		m_ipcam.add_listener(this);
		// The listeners and the view are attached before playback starts; onPause stops playback
		// first and then detaches them.
		m_ipcam.set_video_view(m_video_view);
		// A camera that dropped while another screen was in front gets the same notice as a drop here.
		if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
			m_ipcam.play_video(1);
			m_ipcam.play_audio();
		} else
			on_status_changed(m_ipcam);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (m_ipcam == null)
			return;
		// A camera that is no longer connected is not told to stop, but the detaching below runs
		// in every case.
		if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
			m_ipcam.stop_audio();
			m_ipcam.stop_video();
		}
		m_video_view.set_listener(null);
		m_ipcam.set_video_view(null);
		m_ipcam.remove_listener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_sound_pool.release();
		// Dismissing here keeps the disconnect dialog from outliving the activity's window.
		if (m_dlg != null)
			m_dlg.dismiss();
	}

	/**
	 * Public, taking a View, in the form of a layout click handler. Ids other than the three
	 * handled are ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.arrow_back_btn:
			finish();
			break;
		case R.id.live_playback:
			// As TFSettingDialog's playback: a card that is absent or broken has no timeline.
			if (m_ipcam.tf_status() == IPCam.TF_STATUS.ERROR || m_ipcam.tf_status() == IPCam.TF_STATUS.NONE) {
				Tools.showShortToast(this, getString(R.string.cant_access_tf));
				break;
			}
			Intent intent = new Intent(this, RecordActivity.class);
			intent.putExtra("id", m_ipcam.camera_id());
			intent.putExtra("record", 0);
			startActivity(intent);
			break;
		case R.id.live_snapshot:
			// As CarLiveActivity's snapshot: an immediate error shows the failure toast; success
			// comes through the callback.
			if (IPCam.ERROR.NO_ERROR != m_ipcam.snapshot(new IPCam.Snapshot_Listener() {
				@Override
				public void on_snapshot_result(String filename) {
					// Left volume 1 and right volume 0.5, priority 0, no loop, normal rate.
					m_sound_pool.play(m_shutter, 1, 0.5f, 0, 0, 1f);
					Tools.showShortToast(LiveActivity.this, getString(R.string.snapshot_ok));
					Tools.add_media(LiveActivity.this, filename);
				}
			}))
				Tools.showShortToast(this, getString(R.string.failed_snapshot));
			break;
		}
	}

	@Override
	public void on_touch_event(IPCamVideoView view, TOUCH_EVENT event) {
		if (event == TOUCH_EVENT.CLICK) {
			// The top bar follows the toolbar's state, so the two always toggle together: a tap
			// shows both when the toolbar is hidden and hides both otherwise.
			int v = m_toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
			m_top_bar.setVisibility(v);
			m_toolbar.setVisibility(v);
		}
	}

	/**
	 * Any status change of a camera that was connected is a disconnect, as in AudioActivity.
	 */
	@Override
	public void on_status_changed(IPCam ipcam) {
		// Later status changes are ignored once the dialog exists, so at most one notice is shown.
		if (m_dlg == null) {
			m_dlg = new CameraDisconnectedDialog(this);
			m_dlg.show();
		}
	}

	/**
	 * The remaining IPCam_Listener callbacks are empty, because this screen reacts to none of
	 * them.
	 */
	@Override public void on_alias_changed(IPCam cam) {}
	@Override public void on_cover_changed(IPCam cam) {}
	@Override public void on_camera_tf_changed(IPCam cam) {}
	@Override public void on_camera_wifi_changed(IPCam cam) {}
	@Override public void on_camera_recording_changed(IPCam cam) {}
	@Override public void on_camera_can_upgrade(IPCam cam) {}
	@Override public void on_speak_status_changed(IPCam cam) {}
	@Override public void on_tf_record_status_changed(IPCam cam) {}
	@Override public void on_tf_record_event(IPCam cam, boolean ready, int total, boolean support_seek) {}
	@Override public void on_tf_record2_progress(IPCam cam, int time) {}
	@Override public void on_audio_status_changed(IPCam cam) {}
	@Override public void on_video_status_changed(IPCam cam) {}
	@Override public void on_ir_video_status_changed(IPCam cam) {}
	@Override public void on_local_record_status_changed(IPCam cam) {}
	@Override public void on_statistic(IPCam cam) {}
	@Override public void on_camera_arm_changed(IPCam cam) {}
	@Override public void on_camera_bell_changed(IPCam cam) {}
	@Override public void on_camera_motor_changed(IPCam cam) {}
	@Override public void on_camera_sessions_changed(IPCam cam) {}
	@Override public void on_camera_temperature_changed(IPCam cam) {}
	@Override public void on_camera_tf_capacity(IPCam cam) {}
	@Override public void on_camera_working_scenes_changed(IPCam cam) {}
	@Override public void on_camera_power_down_changed(IPCam cam) {}
	@Override public void on_camera_power_down_value_changed(IPCam cam) {}
	@Override public void on_camera_rf_changed_changed(IPCam cam) {}
	@Override public void on_camera_swift_low_voltage_status_changed(IPCam cam) {}
	@Override public void on_camera_ewig_status_changed(IPCam cam) {}
	@Override public void on_camera_juyang_led_changed(IPCam cam) {}
	@Override public void on_camera_meijing_led_changed(IPCam cam) {}
	@Override public void on_camera_meijing_play_changed(IPCam cam) {}
	@Override public void on_camera_dijia_mute_changed(IPCam cam) {}
	@Override public void on_camera_dijia_power_changed(IPCam cam) {}
	@Override public void on_camera_dijia_speed_changed(IPCam cam) {}
	@Override public void on_camera_dijia_status_changed(IPCam cam) {}
	@Override public void on_camera_ir_frame(IPCam cam, IR_FRAME frame) {}
	@Override public void on_camera_video_data(IPCam cam, VIDEO_FRAME frame) {}
	@Override public void on_camera_video_bgra(IPCam cam, int[] bgra, int width, int height) {}
	@Override public void on_camera_video_yuv420p(IPCam cam, byte[] yuv, int width, int height) {}
	@Override public void on_comm_data(IPCam cam, byte[] data) {}
	@Override public void on_write_comm_result(IPCam cam, IPCam.ERROR error, int length) {}
	@Override public void on_register_comm_data_event_result(IPCam cam, IPCam.ERROR error) {}
	@Override public void on_monitored_status_changed(IPCam cam, String name, int status) {}
	@Override public void on_camera_alarm_changed(IPCam cam) {}
}
