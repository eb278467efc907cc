/*
 * Dialog that switches HTTPS on or off for one camera. In WAIT_OPTION it shows a toggle and a set
 * button, with m_https holding the user's pending choice. Pressing set with a changed choice calls
 * reset_https and moves to SET_HTTPS, which shows a running animation. The outcome arrives in
 * on_reset_https_result, which saves the camera's new setting to Storage and shows a message
 * before closing two seconds later.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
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
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.Storage;

public class SecuritySettingDialog extends AlertDialog
implements IPCam.reset_https_listener {

	private enum STATE {
		WAIT_OPTION, SET_HTTPS,
	}
	
	private CamListActivity m_parent;
	private STATE m_state;
	private IPCam m_ipcam;
	/**
	 * Pending HTTPS choice. It starts as the camera's current setting and is flipped by the toggle
	 * image.
	 */
	private boolean m_https;
	
	private ImageView m_imageview_running;
	private AnimationDrawable m_animation_running;
	private TextView m_textview_prompt;
	
	private LinearLayout m_layout_security;
	private ImageView m_imageview_https;
	private Button m_button_set;
	
	/**
	 * Every state and message view calls this first, so only the views they turn back on remain
	 * visible.
	 */
	private void hide_all() {
		m_animation_running.stop(); m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_layout_security.setVisibility(View.GONE);
	}
	
	private void show_view() {
		hide_all();
		switch(m_state) {
		case WAIT_OPTION:
			m_textview_prompt.setText(R.string.security_setting);
			m_textview_prompt.setVisibility(View.VISIBLE);
			
			m_imageview_https.setImageResource(m_https ? R.drawable.select_on : R.drawable.select_off);
			m_layout_security.setVisibility(View.VISIBLE);
			break;
		case SET_HTTPS:
			m_animation_running.start(); m_imageview_running.setVisibility(View.VISIBLE);
			
			m_textview_prompt.setText(R.string.updating_security_setting);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void delay_show_view() {
		Runnable r = new Runnable() {
			public void run() {
				show_view();
			}
		};
		Handler h = new Handler();
		h.postAtTime(r, SystemClock.uptimeMillis()+2000);
	}
	
	private void show_error(int msg_id) {
		hide_all();
		m_textview_prompt.setText(msg_id);
		m_textview_prompt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Leaves the message on screen for two seconds. Any exception from dismiss, such as when the
	 * window is already detached, is ignored.
	 */
	private void delay_dismiss() {
		Runnable r = new Runnable() {
			public void run() {
				try {
					dismiss();
				} catch (Exception e) {
				}
			}
		};
		Handler h = new Handler();
		h.postAtTime(r, SystemClock.uptimeMillis()+2000);
	}
	
	/**
	 * camera_id must name a camera known to IPCamMgr, because its current HTTPS setting is read
	 * here. The view is set now so that onCreate can find its widgets.
	 */
	public SecuritySettingDialog(CamListActivity parent, String camera_id) {
		super(parent);
		
		m_parent = parent;
		
		m_ipcam = IPCamMgr.get_camera(camera_id);
		m_https = m_ipcam.https();
		
		setTitle("");
		LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setView(inflater.inflate(R.layout.dialog_security_setting, null, false));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		m_imageview_running = (ImageView)findViewById(R.id.imageview_running);

		m_imageview_running.setImageResource(R.drawable.animation_connect);
		// The cast holds because the resource set on the line above is an animation.
		m_animation_running = (AnimationDrawable)m_imageview_running.getDrawable();
		m_textview_prompt = (TextView)findViewById(R.id.textview_prompt);
		
		m_layout_security = (LinearLayout)findViewById(R.id.layout_security);
		m_imageview_https = (ImageView)findViewById(R.id.https_button);
		m_imageview_https.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_https = !m_https;
				m_imageview_https.setImageResource(m_https ? R.drawable.select_on : R.drawable.select_off);
			}
		});
		m_button_set = (Button)findViewById(R.id.button_set);
		m_button_set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No change was requested, so the dialog closes without contacting the camera.
				if (m_https == m_ipcam.https()) {
					try {
						dismiss();
					} catch (Exception e) {}
					return;
				}
				
				// NO_ERROR only means the request was started; the final outcome comes later
				// through on_reset_https_result on this dialog.
				IPCam.ERROR err = m_ipcam.reset_https(m_https, SecuritySettingDialog.this);
				if(IPCam.ERROR.NO_ERROR == err) {
					// While the update runs, the dialog cannot be cancelled, so it stays open to
					// show the result.
					cancelable(false);
					m_state = STATE.SET_HTTPS;
					show_view();
				} else {
					show_error(R.string.failed_update_security_setting);
					delay_dismiss();
				}
			}
		});
		
		m_state = STATE.WAIT_OPTION;
		show_view();
	}
	
	/**
	 * The stored value is read back from m_ipcam rather than from m_https, so Storage records what
	 * the camera object now reports. show_error is also used to show the success text.
	 */
	public void on_reset_https_result(IPCam ipcam, IPCam.ERROR err) {
		cancelable(true);
		if (err == IPCam.ERROR.NO_ERROR) {
			Storage.update_camera_https(m_ipcam.camera_id(), m_ipcam.https());
			Storage.save_cameras();
			show_error(R.string.update_security_setting_ok);
			delay_dismiss();
		} else {
			show_error(R.string.failed_update_security_setting);
			delay_dismiss();
		}
	}
	
	/**
	 * Controls both the Back key and touches outside the dialog.
	 */
	private void cancelable(boolean cancelable) {
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}
}
