/*
 * Browses and plays the camera's tf records on a full-screen, always-on display with two modes: a
 * record navigator for choosing a date, and a video view with a record slider for playback.
 * onCreate looks up the camera from the intent's "id" extra. onResume attaches this activity as
 * listener to the video view, camera, navigator and slider, and onPause detaches them all, so
 * callbacks only arrive while the activity is in the foreground. on_record_selected and
 * on_record_loaded switch to playback, and on_go_back returns to the navigator. m_menu_showing
 * records whether the slider is shown so that clicks on the video toggle it.
 */
package com.zenlavo.function;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zenlavo.CameraDisconnectedDialog;
import com.zenlavo.R;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcam.IPCamRecordNavigator;
import com.sosocam.ipcam.IPCamRecordSlider;
import com.sosocam.ipcam.IPCamVideoView;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;

public class RecordActivity extends Activity implements
		IPCam.IPCam_Listener,
		IPCamVideoView.IPCamVideoView_Listener,
		IPCamRecordNavigator.IPCamRecordNavigator_Listener,
		IPCamRecordSlider.IPCamRecordSlider_Listener {
	private IPCam m_ipcam;
	private IPCamVideoView m_video_view;
	private IPCamRecordSlider m_record_slider;
	private IPCamRecordNavigator m_record_navigator;
	/**
	 * True while the slider should be visible; on_touch_event reads it to choose the animation, so
	 * every place that shows or hides the slider also sets it.
	 */
	private boolean m_menu_showing = true;
	/**
	 * Record id from the intent's "record" extra; 0 means none, and on_record_loaded plays it once
	 * and then resets it to 0.
	 */
	private int m_record_id = 0;
	/**
	 * Stays null until the first non-connected status, so at most one dialog is created.
	 */
	private CameraDisconnectedDialog m_dlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.record);
		// A null camera finishes the activity before any view field is bound.
		m_ipcam = IPCamMgr.get_camera(getIntent().getStringExtra("id"));
		if (m_ipcam != null) {
			m_record_slider = (IPCamRecordSlider) findViewById(R.id.RecordSlider);
			m_record_navigator = (IPCamRecordNavigator)findViewById(R.id.RecordNavigator);
			m_record_navigator.setClickable(false);
			m_video_view = (IPCamVideoView) findViewById(R.id.RecordVideoView);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_dlg != null) {
			m_dlg.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is paused before the slider and navigator are deinitialised and playback is
		// stopped, and then the listeners and video view are detached in reverse order of
		// onResume.
		m_ipcam.pause_tf_record();
		m_record_slider.stop_local_record(false);
		m_record_navigator.deinit();
		m_record_slider.deinit();
		m_ipcam.stop_tf_record();
		m_video_view.set_listener(null);
		m_ipcam.remove_listener(this);
		m_ipcam.set_video_view(null);
		m_video_view.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the manager asks for a restart, the activity finishes before any listener or view
		// is wired.
		if (IPCamMgr.need_restart()) {
			finish();
			return;
		}
		m_video_view.set_listener(this);
		m_ipcam.add_listener(this);
		m_ipcam.set_video_view(m_video_view);
		m_record_navigator.init(m_ipcam, this);
		m_record_slider.init(m_ipcam, this);
		// Re-read on each resume, so the intent's record is queued again for auto-play when the
		// navigator next reports loaded.
		m_record_id = getIntent().getIntExtra("record", 0);
		// Playback is only continued when the camera reports PAUSING, for example after
		// pause_tf_record in onPause; other states are left as they are.
		if (m_ipcam.tf_record_status() == IPCam.TF_RECORD_STATUS.PAUSING)
			m_ipcam.continue_tf_record();
	}

	/**
	 * Only on_status_changed reacts to camera state; this and the other empty callbacks are here
	 * only to satisfy the listener interfaces.
	 */
	public void on_alias_changed(IPCam source) {
	}

	/**
	 * Any change to a status other than CONNECTED is treated as a disconnect. The dialog is
	 * created at most once and dismissed in onDestroy.
	 */
	public void on_status_changed(IPCam source) {
		if (m_dlg == null && source.status() != IPCam.CONN_STATUS.CONNECTED) {
			m_dlg = new CameraDisconnectedDialog(this);
			m_dlg.show();
		}
	}

	public void on_speak_status_changed(IPCam source) {
	}

	public void on_ir_video_status_changed(IPCam source) {
	}

	public void on_video_status_changed(IPCam source) {
	}

	public void on_audio_status_changed(IPCam source) {
	}

	public void on_can_set_video_performance(IPCam source) {
	}

	public void on_register_comm_data_event_result(IPCam source, IPCam.ERROR result) {
	}

	public void on_camera_video_data(IPCam source, VIDEO_FRAME frame) {
	}

	public void on_camera_ir_frame(IPCam source, IR_FRAME ir_frame) {
	}

	public void on_camera_video_yuv420p(IPCam source, byte[] yuv, int width, int height) {
	}

	public void on_camera_video_bgra(IPCam source, int[] argb, int width, int height) {
	}

	/**
	 * Moves the slider down by one of its own heights over 500 ms; the caller sets INVISIBLE right
	 * after starting it.
	 */
	private TranslateAnimation hide_down_anim() {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF,	0,
				Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(500);
		return animation;
	}

	private TranslateAnimation show_up_anim() {
		// The reverse of hide_down_anim: starts one own-height lower and ends in place.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(500);
		return animation;
	}

	/**
	 * Only CLICK is handled, and in both states any other event does nothing. A click while the
	 * slider is hidden slides it up and marks it shown, and a click while it is shown does the
	 * reverse.
	 */
	public void on_touch_event(IPCamVideoView video_view, TOUCH_EVENT event) {
		if (m_menu_showing == false) {
			switch (event) {
			case CLICK:
				m_menu_showing = true;
				m_record_slider.startAnimation(show_up_anim());
				m_record_slider.setVisibility(View.VISIBLE);
				break;
			}
		}
		else {
			switch (event) {
			case CLICK:
				m_menu_showing = false;
				m_record_slider.startAnimation(hide_down_anim());
				m_record_slider.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	/**
	 * The current local recording and playback are stopped before the play id is looked up from
	 * the date and clip index and played.
	 */
	public void on_clip_selected(int year, int month, int day, int index) {
		m_record_slider.stop_local_record(true);
		m_ipcam.stop_tf_record();
		m_ipcam.play_tf_record(m_ipcam.get_tf_record_play_id(
				year, month, day, index));
	}

	/**
	 * Stops recording and playback, clears the frame, cancels the slider's async tasks and hides
	 * the playback views before the navigator is shown and refreshed; m_menu_showing becomes false
	 * to match the hidden slider.
	 */
	public void on_go_back() {
		m_record_slider.stop_local_record(false);
		m_ipcam.stop_tf_record();
		m_video_view.clear();
		m_video_view.setVisibility(View.INVISIBLE);
		m_record_slider.clear_async_tasks();
		m_record_slider.setVisibility(View.INVISIBLE);
		m_menu_showing = false;
		m_record_navigator.setVisibility(View.VISIBLE);
		m_record_navigator.refresh();
	}

	public void on_record_selected(int year, int month, int day) {
		m_record_navigator.setVisibility(View.INVISIBLE);
		m_video_view.setVisibility(View.VISIBLE);
		m_record_slider.setVisibility(View.VISIBLE);
		// The play id for the whole day is looked up before the slider is given the same date, its
		// speed is reset to 0 and playback starts.
		int id = m_ipcam.get_tf_record_play_id(year, month, day);
		m_record_slider.set_record(year, month, day);
		m_menu_showing = true;
		m_record_slider.set_speed(0);
		m_ipcam.play_tf_record(id);
	}

	public void on_local_record_result(IPCam source, IPCam.ERROR result) {
	}

	public void on_local_record_status_changed(IPCam source) {
	}

	public void on_tf_record_status_changed(IPCam source) {
	}

	public void on_tf_record2_progress(IPCam source, int progress) {
	}

	public void on_tf_record_event(IPCam source, boolean connected,
			int connected_record_id, boolean finished) {
	}

	// Plays the record passed in the intent once the navigator has loaded
	public boolean on_record_loaded() {
		// Returns true only when it starts playback, which mirrors on_record_selected but uses the
		// stored id instead of a date lookup.
		if (m_record_id != 0) {
			m_record_navigator.setVisibility(View.INVISIBLE);
			m_video_view.setVisibility(View.VISIBLE);
			m_record_slider.setVisibility(View.VISIBLE);
			m_menu_showing = true;
			m_record_slider.set_speed(0);
			m_ipcam.play_tf_record(m_record_id);
			// Cleared so that a later load of the navigator does not replay the same record.
			m_record_id = 0;
			return true;
		}
		else
			return false;
	}

	/**
	 * Like the other empty callbacks from here to the end, this camera event leaves the screen
	 * unchanged.
	 */
	public void on_monitored_status_changed(IPCam source, String alias, int level) {
	}

	public void on_comm_data(IPCam source, byte[] data) {
	}

	public void on_write_comm_result(IPCam source, IPCam.ERROR result, int seq) {
	}

	public void on_statistic(IPCam source) {
	}

	public void on_camera_dijia_mute_changed(IPCam source) {
	}

	public void on_camera_dijia_power_changed(IPCam source) {
	}

	public void on_camera_dijia_speed_changed(IPCam source) {
	}

	public void on_camera_dijia_status_changed(IPCam source) {
	}

	public void on_camera_ewig_status_changed(IPCam source) {
	}

	@Override
	public void on_camera_juyang_led_changed(IPCam source) {
	}

	@Override
	public void on_camera_meijing_led_changed(IPCam source) {
	}

	public void on_camera_alarm_changed(IPCam source) {
	}
	
	@Override
	public void on_camera_arm_changed(IPCam source) {
	}

	@Override
	public void on_camera_bell_changed(IPCam source) {
	}

	@Override
	public void on_camera_can_upgrade(IPCam source) {
	}

	@Override
	public void on_camera_meijing_play_changed(IPCam source) {
	}

	@Override
	public void on_camera_motor_changed(IPCam source) {
	}

	public void on_camera_power_down_changed(IPCam source) {
	}
	
	public void on_camera_power_down_value_changed(IPCam source) {
	}
	
	public void on_camera_rf_changed_changed(IPCam source) {
	}

	public void on_camera_sessions_changed(IPCam source) {
	}

	public void on_camera_swift_low_voltage_status_changed(IPCam source) {
	}

	public void on_camera_temperature_changed(IPCam source) {
	}

	@Override
	public void on_camera_tf_capacity(IPCam source) {
	}

	public void on_camera_tf_changed(IPCam source) {
	}

	public void on_camera_wifi_changed(IPCam source) {
	}

	public void on_camera_working_scenes_changed(IPCam source) {
	}

	public void on_camera_recording_changed(IPCam source) {
	}

	public void on_cover_changed(IPCam source) {
	}
}
