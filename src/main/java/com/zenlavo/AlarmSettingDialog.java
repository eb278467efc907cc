/*
 * Shows a dialog that reads the camera's current alarm mode and lets the user arm, disarm or
 * schedule-arm it, or open the advanced alarm page. onCreate shows a spinner and asks the camera
 * for arm_schedule. The three-argument on_result stores the reply and calls alarm_layout_init,
 * which shows the choice rows, marks the current mode in red and wires the buttons. A mode button
 * sends set_params, switches to the SET state and blocks cancelling. The two-argument on_result
 * then shows success or failure and closes the dialog after two seconds.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavo.mainframe.CamListActivity;
import com.zenlavo.mainframe.CustomWebView;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcam.IPCam.ERROR;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSettingDialog extends AlertDialog
		implements IPCam.set_params_listener, IPCam.get_params_listener {

	/**
	 * Drives show_view: WAIT_CHOICE shows the four option rows, and SET shows the running
	 * animation with the "setting camera" prompt.
	 */
	private enum STATE {
		WAIT_CHOICE, // 等待用户选择
		SET // 在设置
	}

	private STATE m_state;
	private CamListActivity m_parent;
	private IPCam m_ipcam;

	private AnimationDrawable m_animation_running;
	private ImageView m_imageview_running;
	private TextView m_textview_prompt;

	private LinearLayout m_layout_arm;
	private Button m_button_arm;
	private LinearLayout m_layout_disarm;
	private Button m_button_disarm;
	private LinearLayout m_layout_advance;
	private Button m_button_advance;

	private LinearLayout m_layout_schedule_arm;
	private Button m_button_schedule_arm;

	/**
	 * Each screen change starts here, so only the group shown afterwards is visible and the
	 * animation never keeps running behind a hidden image.
	 */
	private void hide_all() {
		m_animation_running.stop();

		m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_layout_arm.setVisibility(View.GONE);
		m_layout_disarm.setVisibility(View.GONE);
		m_layout_advance.setVisibility(View.GONE);
		m_layout_schedule_arm.setVisibility(View.GONE);
	}

	private void show_view() {
		hide_all();

		switch (m_state) {
		case WAIT_CHOICE:
			m_layout_arm.setVisibility(View.VISIBLE);
			m_layout_disarm.setVisibility(View.VISIBLE);
			m_layout_advance.setVisibility(View.VISIBLE);
			m_layout_schedule_arm.setVisibility(View.VISIBLE);
			break;

		case SET:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.setting_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Also shows the success message from on_result, so despite its name it is the general "show
	 * one message only" screen.
	 */
	private void show_error(int resourceid) {
		hide_all();
		m_textview_prompt.setText(resourceid);
		m_textview_prompt.setVisibility(View.VISIBLE);
	}

	/**
	 * The Handler is bound to the calling thread's looper and posts dismiss at uptime plus 2000
	 * ms, so the message stays readable for two seconds; exceptions from dismiss are swallowed,
	 * for example if the window is already gone.
	 */
	private void delay_dismiss() {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					dismiss();
				} catch (Exception ex) {
				}
			}
		};

		Handler handler = new Handler();
		handler.postAtTime(runnable, SystemClock.uptimeMillis() + 2000);
	}

	/**
	 * The layout is inflated and handed to setView here, before onCreate, because the child views
	 * can only be found with findViewById once the dialog has installed this content in onCreate.
	 */
	public AlarmSettingDialog(CamListActivity parent, IPCam ipcam) {
		super(parent);
		m_parent = parent;
		m_ipcam = ipcam;

		setTitle("");
		LayoutInflater inflater = (LayoutInflater) parent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_alarm_setting, null,
				false);
		setView(layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_imageview_running = (ImageView) findViewById(R.id.imageview_running);
		m_imageview_running.setImageResource(R.drawable.animation_connect);
		m_animation_running = (AnimationDrawable) m_imageview_running
				.getDrawable();
		m_textview_prompt = (TextView) findViewById(R.id.textview_prompt);

		m_layout_arm = (LinearLayout) findViewById(R.id.layout_arm);
		m_button_arm = (Button) findViewById(R.id.button_arm);
		m_layout_disarm = (LinearLayout) findViewById(R.id.layout_disarm);
		m_button_disarm = (Button) findViewById(R.id.button_disarm);
		m_layout_advance = (LinearLayout) findViewById(R.id.layout_advance);
		m_button_advance = (Button) findViewById(R.id.button_advance);

		m_layout_schedule_arm = (LinearLayout) findViewById(R.id.layout_schedule_arm);
		m_button_schedule_arm = (Button) findViewById(R.id.button_schedule_arm);

		// m_state is still null at this point, so show_view cannot be used, because switching on a
		// null enum throws; the spinner is shown by hand while parameters are fetched.
		hide_all();
		m_animation_running.start();
		m_imageview_running.setVisibility(View.VISIBLE);

		// The reply arrives later in the three-argument on_result. If the request cannot even be
		// issued, the dialog closes at once.
		if (IPCam.ERROR.NO_ERROR != m_ipcam.get_params("arm_schedule=", this)) {
			try {
				dismiss();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Camera's current mode, filled from the get_params reply just before alarm_layout_init reads
	 * it to choose which button text turns red; a value other than 0, 1 or 2 highlights no button.
	 */
	private int arm_schedule;

	/**
	 * 初始化按钮事件处理
	 */
	private void alarm_layout_init() {
		m_state = STATE.WAIT_CHOICE;
		show_view();

		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);
		m_layout_arm.setVisibility(View.VISIBLE);
		m_layout_disarm.setVisibility(View.VISIBLE);
		m_layout_advance.setVisibility(View.VISIBLE);
		m_layout_schedule_arm.setVisibility(View.VISIBLE);

		// Example: a reply of arm_schedule=1 turns the schedule-arm button red and leaves the
		// other two in their default colour.
		if (arm_schedule == 2) { // 撤防
			m_button_disarm.setTextColor(Color.RED);
		} else if (arm_schedule == 0) { // 布防
			m_button_arm.setTextColor(Color.RED);
		} else if (arm_schedule == 1) { // 定时布防
			m_button_schedule_arm.setTextColor(Color.RED);
		}

		// setup listener

		m_button_arm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Persists the change (save=1), reloads alarm settings (reinit_alarm=1) and sets
				// mode 0. If the request fails to start, the error is shown and the dialog closes
				// after two seconds. Otherwise the two-argument on_result reports completion.
				if (IPCam.ERROR.NO_ERROR != m_ipcam.set_params(
						"save=1&reinit_alarm=1&arm_schedule=0",
						AlarmSettingDialog.this)) {
					show_error(R.string.failed_set_camera);
					delay_dismiss();
				} else {
					// Blocks Back and outside touches while the request is pending, so the dialog
					// stays open to receive its result; on_result turns cancelling back on.
					cancelable(false);
					m_state = STATE.SET;
					show_view();
				}
			}
		});

		m_button_disarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same flow as the arm button, sending mode 2.
				if (IPCam.ERROR.NO_ERROR != m_ipcam.set_params(
						"save=1&reinit_alarm=1&arm_schedule=2",
						AlarmSettingDialog.this)) {
					show_error(R.string.failed_set_camera);
					delay_dismiss();
				} else {
					cancelable(false);
					m_state = STATE.SET;
					show_view();
				}
			}
		});

		m_button_advance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the advanced alarm page for this camera and closes the dialog right away,
				// without sending any parameters.
				Intent intent = new Intent(m_parent, CustomWebView.class);
				intent.putExtra("type", "alarming");
				intent.putExtra("ipcam_id", m_ipcam.camera_id());
				m_parent.startActivity(intent);
				try {
					dismiss();
				} catch (Exception ex) {
				}
			}
		});

		m_button_schedule_arm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same flow as the arm button, sending mode 1.
				if (IPCam.ERROR.NO_ERROR != m_ipcam.set_params(
						"save=1&reinit_alarm=1&arm_schedule=1",
						AlarmSettingDialog.this)) {
					show_error(R.string.failed_set_camera);
					delay_dismiss();
				} else {
					cancelable(false);
					m_state = STATE.SET;
					show_view();
				}
			}
		});
	}

	@Override
	public void on_result(IPCam ipcam, ERROR error) {
		cancelable(true);
		if (error == ERROR.NO_ERROR) {
			show_error(R.string.set_camera_ok);
		} else {
			show_error(R.string.failed_set_camera);
		}
		delay_dismiss();
	}

	/**
	 * Controls both the Back key and touches outside the window together.
	 */
	private void cancelable(boolean able) {
		setCancelable(able);
		setCanceledOnTouchOutside(able);
	}

	@Override
	public void on_result(IPCam ipcam, ERROR error, JSONObject param) {
		if (error == ERROR.NO_ERROR) {
			try {
				arm_schedule = param.getInt("arm_schedule");
				alarm_layout_init();
			} catch (JSONException e) {
				e.printStackTrace();

				try {
					dismiss();
				} catch (Exception ex) {
				}
			}
		} else {
			try {
				dismiss();
			} catch (Exception ex) {
			}
		}

	}
}
