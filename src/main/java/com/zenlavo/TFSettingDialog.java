/*
 * Shows a dialog with three TF-card actions for one camera: open playback, eject, or format.
 * m_state selects what show_view displays, either the three choices or a spinner with a prompt
 * while an eject or format runs. Eject and format are asynchronous: the request passes this dialog
 * as listener, and both result callbacks funnel into on_result, which shows a success or failure
 * message and dismisses two seconds later. While a request is pending the dialog cannot be
 * cancelled.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

import com.zenlavo.function.RecordActivity;
import com.zenlavo.mainframe.CamListActivity;
import com.sosocam.ipcam.IPCam;

public class TFSettingDialog extends AlertDialog implements IPCam.unplug_tf_listener,
		IPCam.format_tf_listener {
	private CamListActivity m_parent = null;
	private IPCam m_ipcam = null;
	private AnimationDrawable m_animation_running;
	private ImageView m_imageview_running;
	private TextView m_textview_prompt;
	private Button m_button_playback;
	private LinearLayout m_layout_playback;
	private Button m_button_eject;
	private LinearLayout m_layout_eject;
	private Button m_button_format;
	private LinearLayout m_layout_format;
	/**
	 * Starts as WAIT_CHOICE in onCreate and changes only when an eject or format request is
	 * accepted; on_result reads it to pick the message.
	 */
	private STATE m_state;

	/**
	 * Sets every part of the content to GONE and stops the spinner, so show_view and show_error
	 * each start from a blank dialog.
	 */
	private void hide_all() {
		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_layout_playback.setVisibility(View.GONE);
		m_layout_eject.setVisibility(View.GONE);
		m_layout_format.setVisibility(View.GONE);
	}

	private void show_view() {
		hide_all();
		switch (m_state) {
		case WAIT_CHOICE:
			m_layout_playback.setVisibility(View.VISIBLE);
			m_layout_eject.setVisibility(View.VISIBLE);
			m_layout_format.setVisibility(View.VISIBLE);
			break;
		case EJECT:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.ejecting_tf);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		case FORMAT:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.formating_tf);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Used after a playback error: the message stays for 2000 ms, then the view for the current
	 * state returns. new Handler() binds to the calling thread's looper, here the UI thread of the
	 * click.
	 */
	private void delay_show_view() {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				show_view();
			}
		};
		Handler h = new Handler();
		h.postAtTime(r, SystemClock.uptimeMillis() + 2000);
	}

	/**
	 * Shows only the prompt text, with the choice buttons and spinner hidden.
	 */
	private void show_error(int resId) {
		hide_all();
		m_textview_prompt.setText(resId);
		m_textview_prompt.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the dialog 2000 ms after a final message; any exception from dismiss is swallowed.
	 */
	private void delay_dismiss() {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				try {
					dismiss();
				} catch (Exception e) {
				}
			}
		};
		Handler h = new Handler();
		h.postAtTime(r, SystemClock.uptimeMillis() + 2000);
	}

	/**
	 * The content view is set here, before onCreate, so findViewById in onCreate finds the
	 * inflated views.
	 */
	public TFSettingDialog(CamListActivity parent, IPCam ipcam) {
		super(parent);
		m_parent = parent;
		m_ipcam = ipcam;
		setTitle("");
		setView(((LayoutInflater) parent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_tf_setting, null, false));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_imageview_running = (ImageView) this
				.findViewById(R.id.imageview_running);
		m_imageview_running.setImageResource(R.drawable.animation_connect);
		// The image's drawable must be an AnimationDrawable, or this cast fails.
		m_animation_running = (AnimationDrawable) m_imageview_running
				.getDrawable();

		m_textview_prompt = (TextView) this.findViewById(R.id.textview_prompt);

		m_layout_playback = (LinearLayout) this
				.findViewById(R.id.layout_playback);
		m_button_playback = (Button) this.findViewById(R.id.button_playback);
		m_button_playback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback needs a connected camera and a card status other than ERROR or NONE;
				// RecordActivity receives the camera id under "id" and 0 under "record".
				if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED
						&& m_ipcam.tf_status() != IPCam.TF_STATUS.ERROR
						&& m_ipcam.tf_status() != IPCam.TF_STATUS.NONE) {
					Intent intent = new Intent(m_parent, RecordActivity.class);
					intent.putExtra("id", m_ipcam.camera_id());
					intent.putExtra("record", 0);
					m_parent.startActivity(intent);
					try {
						dismiss();
					} catch (Exception e) {
					}
				} else {
					show_error(R.string.cant_access_tf);
					delay_show_view();
				}
			}
		});

		m_layout_eject = (LinearLayout) this.findViewById(R.id.layout_eject);
		m_button_eject = (Button) this.findViewById(R.id.button_eject);
		m_button_eject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A result other than NO_ERROR means the request was refused at once, so no
				// callback is awaited: the failure is shown and the dialog closes. On acceptance
				// the dialog stays non-cancellable until on_result.
				if (IPCam.ERROR.NO_ERROR != m_ipcam.unplug_tf(TFSettingDialog.this)) {
					show_error(R.string.ejecting_tf_failed);
					delay_dismiss();
				} else {
					cancelable(false);
					m_state = STATE.EJECT;
					show_view();
				}
			}
		});

		m_layout_format = (LinearLayout) this.findViewById(R.id.layout_format);
		m_button_format = (Button) this.findViewById(R.id.button_format);
		m_button_format.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as eject, with the format request and messages.
				if (IPCam.ERROR.NO_ERROR != m_ipcam.format_tf(TFSettingDialog.this)) {
					show_error(R.string.formating_tf_failed);
					delay_dismiss();
				} else {
					cancelable(false);
					m_state = STATE.FORMAT;
					show_view();
				}
			}
		});

		m_state = STATE.WAIT_CHOICE;
		show_view();
	}

	private void cancelable(boolean b) {
		setCancelable(b);
		setCanceledOnTouchOutside(b);
	}

	@Override
	public void on_unplug_result(IPCam.ERROR error) {
		on_result(m_ipcam, error);
	}

	@Override
	public void on_format_result(IPCam.ERROR error) {
		on_result(m_ipcam, error);
	}

	/**
	 * Re-enables cancelling, then picks the message from m_state; if m_state is still WAIT_CHOICE
	 * no text changes, yet the dialog is still dismissed after 2000 ms.
	 */
	private void on_result(IPCam cam, IPCam.ERROR error) {
		cancelable(true);
		if (IPCam.ERROR.NO_ERROR == error) {
			if (m_state == STATE.EJECT) {
				show_error(R.string.ejecting_tf_ok);
			} else if (m_state == STATE.FORMAT) {
				show_error(R.string.formating_tf_ok);
			}
		} else {
			if (m_state == STATE.EJECT) {
				show_error(R.string.ejecting_tf_failed);
			} else if (m_state == STATE.FORMAT) {
				show_error(R.string.formating_tf_failed);
			}
		}
		delay_dismiss();
	}

	private enum STATE {
		WAIT_CHOICE, EJECT, FORMAT,
	}

}
