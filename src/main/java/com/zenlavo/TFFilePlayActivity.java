/*
 * Plays recordings stored on a camera's TF card, one at a time, from a list shared with the list
 * screen, and can save the playing stream into a local album while it plays. onCreate picks the
 * record at index "cur" and asks the camera to play it from m_progress. The camera reports back
 * through on_tf_record_event (ready, total length), on_tf_record2_progress (current second) and
 * on_tf_record_status_changed (stop or end). Changing file, position, speed or download mode
 * follows one order: stop, set m_stopped, change state, then play again from m_progress.
 */
package com.zenlavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavo.mainframe.CamTFCardFileListActivity;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcam.IPCamVideoView;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Registers as both camera listener and video view listener; only the TF playback callbacks and
 * taps on the video do anything, and the other camera callbacks are empty.
 */
public class TFFilePlayActivity extends Activity implements IPCam.IPCam_Listener,
		IPCamVideoView.IPCamVideoView_Listener {

	/**
	 * Shows the label from get_performance_speed_string; the speed buttons read this text back to
	 * choose the next speed, so it also serves as the current speed state.
	 */
	private TextView record_play_speed;
	private TextView duration_time;
	private TextView file_time_show;
	private SeekBar progress_bar;
	private String file_name;
	private Button record_play_pause;
	private RelativeLayout tf_bottom_bar;
	private LinearLayout tf_speed_bar;
	private Button tf_play_btn_back;
	private Button record_file_download;
	private IPCam tf_play_cam;
	private IPCamVideoView TF_VideoView;
	private String IPCamID;
	private String show_speed;
	/**
	 * Length of the current record as given by the ready event, in the same units as the progress
	 * seconds; used for the right half of the time label.
	 */
	private int total_time;
	/**
	 * Same list object as CamTFCardFileListActivity.m_record_list, assigned by reference; m_cur
	 * indexes it and must stay within 0..size-1.
	 */
	private ArrayList<IPCam.list_tf_record2_listener.TF_RECORD2_INFO> m_records_list;
	private IPCam.list_tf_record2_listener.TF_RECORD2_INFO m_record;
	private int m_cur;
	// 录像播放速度
	private int m_speed = 0;
	// 录像播放进度
	private int m_progress = 0;
	// 是否正在拖动进度条
	private boolean m_seeking = false;
	// 是否已经停止播放
	private boolean m_stopped = false;
	// 是否正在下载
	private boolean m_local_recording = false;
	private int seek_progress;
	// True means the bars are hidden.
	private boolean m_menu_hidden = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("demo_test", "onCreate");
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_tf_play_activity);

		record_play_speed = (TextView) findViewById(R.id.record_play_speed);
		duration_time = (TextView) findViewById(R.id.duration_time);
		file_time_show = (TextView) findViewById(R.id.file_time_show);
		progress_bar = (SeekBar) findViewById(R.id.SeekBar);
		record_play_pause = (Button) findViewById(R.id.record_play_pause);
		tf_bottom_bar = (RelativeLayout) findViewById(R.id.tf_bottom_bar);
		tf_speed_bar = (LinearLayout) findViewById(R.id.tf_speed_bar);
		tf_play_btn_back = (Button) findViewById(R.id.tf_play_btn_back);
		record_file_download = (Button) findViewById(R.id.record_file_download);
		TF_VideoView = (IPCamVideoView) findViewById(R.id.tf_surface_view);

		Intent intent = getIntent();
		Bundle intent_bundle = intent.getExtras();
		IPCamID = intent_bundle.getString("IPCamID");
		// The extras must hold "IPCamID" and "cur", and cur must be a valid index into the shared
		// list, or get throws.
		m_records_list = CamTFCardFileListActivity.m_record_list;
		m_cur = getIntent().getExtras().getInt("cur");
		m_record = m_records_list.get(m_cur);
		tf_play_cam = IPCamMgr.get_camera(IPCamID);
		// Listener and video view are attached before playback starts so the first ready and
		// progress callbacks reach this activity; onDestroy undoes all three.
		tf_play_cam.add_listener(this);
		tf_play_cam.set_video_view(TF_VideoView);
		TF_VideoView.set_listener(this);

		// Playback starts with speed code 0, shown as 1X, and from second 0 of the record.
		tf_play_cam.set_record_performance_speed(m_speed);
		tf_play_cam.play_tf_record_withname_time(m_record.name, m_progress);

		progress_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A seek is done by restarting: stop, then play the same record from the thumb's
				// position. m_stopped drops progress reports from the old stream until the new one
				// reports ready.
				m_seeking = false;
				tf_play_cam.stop_tf_record();
				m_stopped = true;
				m_progress = progress_bar.getProgress();
				tf_play_cam.play_tf_record_withname_time(m_record.name,
						m_progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// While dragging, progress reports still update m_progress but no longer move the
				// thumb.
				m_seeking = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}

	/**
	 * Dispatches button clicks by view id; ids not listed do nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tf_play_btn_back:
			this.finish();
			break;
		case R.id.preview_record_btn:
			// Previous and next stay inside the list: at the first or last record the click is
			// ignored. A newly chosen record always starts from second 0.
			if (m_cur > 0) {
				m_cur--;
				m_record = m_records_list.get(m_cur);
				tf_play_cam.stop_tf_record();
				m_stopped = true;
				m_progress = 0;
				tf_play_cam.play_tf_record_withname_time(m_record.name,
						m_progress);
			}
			break;
		case R.id.next_record_btn:
			if (m_cur < m_records_list.size() - 1) {
				m_cur++;
				m_record = m_records_list.get(m_cur);
				tf_play_cam.stop_tf_record();
				m_stopped = true;
				m_progress = 0;
				tf_play_cam.play_tf_record_withname_time(m_record.name,
						m_progress);
			}
			break;
		case R.id.record_play_pause:
			// Toggles only between PAUSING and PLAYING; in any other status the click does
			// nothing. The button shows tf_stop while playing and tf_play while paused.
			if (tf_play_cam.tf_record_status() == IPCam.TF_RECORD_STATUS.PAUSING) {
				tf_play_cam.continue_tf_record();
				record_play_pause.setBackgroundResource(R.drawable.tf_stop);
			} else if (tf_play_cam.tf_record_status() == IPCam.TF_RECORD_STATUS.PLAYING) {
				tf_play_cam.pause_tf_record();
				record_play_pause.setBackgroundResource(R.drawable.tf_play);
			}
			break;
		case R.id.record_file_download:
			// A second click ends the download: local recording and download mode are turned off,
			// the speed bar returns and the label is refreshed.
			if (m_local_recording) {
				tf_speed_bar.setVisibility(View.VISIBLE);
				record_file_download
						.setBackgroundResource(R.drawable.download_record);
				tf_play_cam.stop_local_record();
				tf_play_cam.enable_tf_record_download_mode(false);
				m_local_recording = false;
				record_play_speed.setText(get_performance_speed_string(tf_play_cam
						.record_performance_speed()));
				Tools.showShortToast(this, getResources().getString(
						R.string.tf_download_stopped));
			} else {
				// Starting a download hides the speed bar, forces speed code 0 (1X) and restarts
				// the current record from m_progress; the local file is only opened in
				// on_tf_record_event once the camera reports ready.
				tf_speed_bar.setVisibility(View.INVISIBLE);
				record_file_download
						.setBackgroundResource(R.drawable.download_record_active);
				m_speed = 0;
				tf_play_cam.stop_tf_record();
				m_stopped = true;
				tf_play_cam.set_record_performance_speed(m_speed);
				tf_play_cam.play_tf_record_withname_time(m_record.name,
						m_progress);
				m_local_recording = true;
			}
			break;
		case R.id.speed_slower:
			// Speed codes map to labels 0=1X, 3=8X, 4=16X, 5=32X. Slower steps down one label and
			// wraps from 1X to 32X; e.g. label 16X sets code 3, which the refresh below shows as
			// 8X. When not playing, nothing is changed.
			show_speed = (String) record_play_speed.getText();
			if (tf_play_cam.tf_record_status() == IPCam.TF_RECORD_STATUS.PLAYING) {
				if (show_speed.equals("1X")) {
					tf_play_cam.set_record_performance_speed(5);
				} else if (show_speed.equals("8X")) {
					tf_play_cam.set_record_performance_speed(0);
				} else if (show_speed.equals("16X")) {
					tf_play_cam.set_record_performance_speed(3);
				} else if (show_speed.equals("32X")) {
					tf_play_cam.set_record_performance_speed(4);
				}

				// A new speed takes effect by replaying the record from the current position.
				tf_play_cam.stop_tf_record();
				m_stopped = true;
				tf_play_cam.play_tf_record_withname_time(m_record.name,
						m_progress);
			}
			
			record_play_speed.setText(get_performance_speed_string(tf_play_cam
					.record_performance_speed()));
			Log.e("seecam", "tf_play_cam.record_performance_speed()----speed_slower-->>"+tf_play_cam.record_performance_speed());

			break;
		case R.id.speed_faster:

			// Faster steps up one label and wraps from 32X back to 1X; e.g. label 8X sets code 4,
			// shown afterwards as 16X.
			if (tf_play_cam.tf_record_status() == IPCam.TF_RECORD_STATUS.PLAYING) {
				show_speed = (String) record_play_speed.getText();
				tf_play_cam.stop_tf_record();
				m_stopped = true;

				if (show_speed.equals("32X")) {
					tf_play_cam.set_record_performance_speed(0);
				} else if (show_speed.equals("1X")) {
					tf_play_cam.set_record_performance_speed(3);
				} else if (show_speed.equals("8X")) {
					tf_play_cam.set_record_performance_speed(4);
				} else if (show_speed.equals("16X")) {
					tf_play_cam.set_record_performance_speed(5);
				}
				tf_play_cam.play_tf_record_withname_time(m_record.name,
						m_progress);
			}
			
			// Runs even when not playing, so the label always reflects the camera's current speed
			// code.
			record_play_speed.setText(get_performance_speed_string(tf_play_cam
					.record_performance_speed()));
			Log.e("seecam", "tf_play_cam.record_performance_speed()----speed_faster-->>"+tf_play_cam.record_performance_speed());		
			
			
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		Log.e("demo_test", "onResume");
		super.onResume();

		// When IPCamMgr asks for a restart the screen closes; otherwise playback that onPause
		// paused is continued.
		if (IPCamMgr.need_restart()) {
			finish();
		} else {
			if (tf_play_cam.tf_record_status() == IPCam.TF_RECORD_STATUS.PAUSING) {
				tf_play_cam.continue_tf_record();
				record_play_pause.setBackgroundResource(R.drawable.tf_stop);
			}
		}
	}

	@Override
	protected void onPause() {
		Log.e("demo_test", "onPause");
		super.onPause();

		// A download never survives leaving the screen. The flag and the download button are
		// cleared, so the next download click starts a new one.
		if (tf_play_cam.tf_record_status() == IPCam.TF_RECORD_STATUS.PLAYING
				|| tf_play_cam.tf_record_status() == IPCam.TF_RECORD_STATUS.REQUESTING) {
			// Only an active or starting playback is paused; onResume continues it.
			tf_play_cam.pause_tf_record();
		}

		tf_play_cam.stop_local_record();
		tf_play_cam.enable_tf_record_download_mode(false);
		// The speed bar was hidden for the download; it comes back unless the user has hidden the
		// bars with a tap.
		if (m_local_recording && !m_menu_hidden)
			tf_speed_bar.setVisibility(View.VISIBLE);
		record_play_speed.setText(get_performance_speed_string(tf_play_cam.record_performance_speed()));
		record_file_download.setBackgroundResource(R.drawable.download_record);
		m_local_recording = false;
	}

	@Override
	protected void onDestroy() {
		Log.e("demo_test", "onDestroy");
		super.onDestroy();

		// Undoes the three attachments made in onCreate and stops the TF playback.
		tf_play_cam.remove_listener(this);
		tf_play_cam.stop_tf_record();
		TF_VideoView.set_listener(null);
		tf_play_cam.set_video_view(null);
	}

	@Override
	public void on_tf_record_status_changed(IPCam cam) {
		Log.e("sktest", "on_tf_record_status_changed---->>"+cam.tf_record_status());
		// A stop with DEVICE_DONE means the record played to its end: the next record starts from
		// 0, and after the last one playback stays stopped. Any other error closes the screen; a
		// stop with NO_ERROR changes nothing here.
		if (cam.tf_record_status() == IPCam.TF_RECORD_STATUS.STOPPED) {
			if (cam.error() == IPCam.ERROR.DEVICE_DONE) {
				if (m_cur < m_records_list.size() - 1) {
					m_cur++;
					m_record = m_records_list.get(m_cur);
					m_progress = 0;
					tf_play_cam.play_tf_record_withname_time(m_record.name,
							m_progress);

				}
			} else if (cam.error() != IPCam.ERROR.NO_ERROR) {
				Log.e("demo", "stopped error is " + cam.error());
				finish();
			}
		}
	}

	@Override
	public void on_tf_record_event(IPCam cam, boolean ready, int total,
			boolean support_seek) {
		Log.e("sktest", "on_tf_record_event--record_id->>"+total);
		// Ready marks a started or restarted stream: the title shows the record's start time, the
		// seek bar range becomes total, and progress reports are accepted again.
		if (ready) {
			// m_record.t is treated as seconds; casting to long before multiplying by 1000 keeps
			// the millisecond value from overflowing int.
			Date date = new Date((long) m_record.t * 1000);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			file_time_show.setText(sdf.format(date));
			progress_bar.setMax(total);
			total_time = total;
			m_stopped = false;
			// In download mode the local file is started only now that the stream is ready. Its
			// name is the time of the download start point, record start t plus m_progress
			// seconds, e.g. t + 90 when resuming at second 90.
			if (m_local_recording) {
				String dir = Storage.get_album_folder2(cam.camera_id());
				String filename = ""
						+ DateFormat.format(
								"yyyyMMddkkmmss",
								(long) (m_record.t + m_progress) * 1000).toString();
				tf_play_cam.start_local_record(dir, filename);
				tf_play_cam.enable_tf_record_download_mode(true);
				
				Log.e("seecam", "tf_play_cam.record_performance_speed()------on_tf_record_event--->>"+tf_play_cam.record_performance_speed());
				
			}
		}
	}

	@Override
	public void on_tf_record2_progress(IPCam cam, final int time) {
		// Reports between a stop and the next ready event belong to the old stream and are
		// dropped, so they cannot overwrite m_progress.
		if (m_stopped) {
			return;
		}

		// m_progress is the resume point used by every restart: seek, speed change and download
		// toggle.
		m_progress = time;

		if (!m_seeking) {
			progress_bar.setProgress(time);
		}

		Log.e("demo_test", "on_tf_record2_progress------>" + time);
		this.runOnUiThread(new Runnable() {
			public void run() {
				// Only minutes and seconds are shown; % 3600 drops whole hours. E.g. time 3725
				// leaves 125 seconds, giving 02:05.
				int cur_min = time % 3600 / 60;
				int cur_sec = time % 60;
				String progress_text = String.format("%02d:%02d", cur_min, cur_sec);

				int total_min = total_time % 3600 / 60;
				int total_sec = total_time % 60;
				String total = String.format("%02d:%02d", total_min, total_sec);

				duration_time.setText((progress_text + " - " + total));
			}

		});
	}

	@Override
	public void on_touch_event(IPCamVideoView view,
			IPCamVideoView.IPCamVideoView_Listener.TOUCH_EVENT event) {
		switch (event) {
		// Each tap flips m_menu_hidden and shows or hides the bars to match.
		case CLICK:
			// The speed bar stays hidden while downloading.
			if (!m_menu_hidden) {
				m_menu_hidden = true;
				tf_bottom_bar.setVisibility(View.INVISIBLE);
				tf_speed_bar.setVisibility(View.INVISIBLE);
			} else {
				m_menu_hidden = false;
				tf_bottom_bar.setVisibility(View.VISIBLE);

				if (!m_local_recording) {
					tf_speed_bar.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void on_alias_changed(IPCam cam) {
	}

	@Override
	public void on_audio_status_changed(IPCam cam) {
	}

	@Override
	public void on_camera_alarm_changed(IPCam cam) {
	}

	@Override
	public void on_camera_arm_changed(IPCam cam) {
	}

	@Override
	public void on_camera_bell_changed(IPCam cam) {
	}

	@Override
	public void on_camera_can_upgrade(IPCam cam) {
	}

	@Override
	public void on_camera_dijia_mute_changed(IPCam cam) {
	}

	@Override
	public void on_camera_dijia_power_changed(IPCam cam) {
	}

	@Override
	public void on_camera_dijia_speed_changed(IPCam cam) {
	}

	@Override
	public void on_camera_dijia_status_changed(IPCam cam) {
	}

	@Override
	public void on_camera_ewig_status_changed(IPCam cam) {
	}

	@Override
	public void on_camera_ir_frame(IPCam cam, IR_FRAME ir_frame) {
	}

	@Override
	public void on_camera_juyang_led_changed(IPCam cam) {
	}

	@Override
	public void on_camera_meijing_led_changed(IPCam cam) {
	}

	@Override
	public void on_camera_meijing_play_changed(IPCam cam) {
	}

	@Override
	public void on_camera_motor_changed(IPCam cam) {
	}

	@Override
	public void on_camera_power_down_changed(IPCam cam) {
	}

	@Override
	public void on_camera_power_down_value_changed(IPCam cam) {
	}

	@Override
	public void on_camera_recording_changed(IPCam cam) {
	}

	@Override
	public void on_camera_rf_changed_changed(IPCam cam) {
	}

	@Override
	public void on_camera_sessions_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_swift_low_voltage_status_changed(IPCam cam) {
	}

	@Override
	public void on_camera_temperature_changed(IPCam cam) {
	}

	@Override
	public void on_camera_tf_capacity(IPCam cam) {
	}

	@Override
	public void on_camera_tf_changed(IPCam cam) {
	}

	@Override
	public void on_camera_video_bgra(IPCam cam, int[] bgra, int width, int height) {
	}

	@Override
	public void on_camera_video_data(IPCam cam, VIDEO_FRAME video_frame) {
	}

	@Override
	public void on_camera_video_yuv420p(IPCam cam, byte[] data, int width,
			int height) {
	}

	@Override
	public void on_camera_wifi_changed(IPCam cam) {
	}

	@Override
	public void on_camera_working_scenes_changed(IPCam cam) {
	}

	@Override
	public void on_comm_data(IPCam cam, byte[] data) {
	}

	@Override
	public void on_cover_changed(IPCam cam) {
	}

	@Override
	public void on_ir_video_status_changed(IPCam cam) {
	}

	@Override
	public void on_local_record_status_changed(IPCam cam) {
	}

	@Override
	public void on_monitored_status_changed(IPCam cam, String name, int value) {
	}

	@Override
	public void on_register_comm_data_event_result(IPCam cam, IPCam.ERROR error) {
	}

	@Override
	public void on_speak_status_changed(IPCam cam) {
	}

	@Override
	public void on_statistic(IPCam cam) {
	}

	@Override
	public void on_status_changed(IPCam cam) {
	}

	@Override
	public void on_video_status_changed(IPCam cam) {
	}

	@Override
	public void on_write_comm_result(IPCam cam, IPCam.ERROR error, int id) {
	}
	
	/**
	 * Maps the camera's speed code to the label the speed buttons compare against: 0, 3, 4, 5 give
	 * 1X, 8X, 16X, 32X. Any other code yields an empty label, which matches no speed branch, so
	 * those buttons then only refresh the label.
	 */
	private String get_performance_speed_string( int performance_speed) {
		if(performance_speed==5){
			return "32X";
		} else if(performance_speed==4){
			return "16X";
		} else if(performance_speed==3){
			return "8X";
		} else if(performance_speed==0){
			return "1X";
		} else {
			return "";
		}
	}

	
}
