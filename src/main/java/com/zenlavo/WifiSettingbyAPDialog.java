/*
 * Moves a camera onto the user's home Wi-Fi network by way of the camera's own access point. The
 * dialog takes the chosen home AP and camera AP from the parent activity's lists. It then steps
 * through m_state: it collects the home network key, joins the home network with it, joins the
 * camera's AP and connects to the camera, asking for its password or for a new one. It then sends
 * the network settings and rejoins the home network. Wi-Fi join results arrive in
 * on_wifi_connect_result, camera connection changes in on_status_changed and the settings reply in
 * on_result, and each acts only in the state that expects it. show_view redraws the form for
 * m_state, errors show for two seconds before the form returns or the dialog closes, and
 * dismissing it unregisters listeners and may finish the parent.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcam.IPCam.CONN_STATUS;
import com.sosocam.ipcam.IPCam.ERROR;
import com.sosocam.ipcam.IPCam.IPCam_Listener;
import com.sosocam.ipcam.IPCam.WIFI_AUTH;
import com.sosocam.ipcam.IPCam.WIFI_WEP_KEY_TYPE;
import com.sosocam.ipcam.IPCam.set_params_listener;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;
import com.sosocam.util.Wifi;
import com.sosocam.util.Wifi.AP;
import com.sosocam.util.Wifi.connect_listener;

/**
 * One object serves as the Wi-Fi join listener, the camera event listener and the set-params reply
 * listener, so all three callback paths share m_state.
 */
public class WifiSettingbyAPDialog extends AlertDialog implements connect_listener,
		IPCam_Listener, set_params_listener {
	/**
	 * The parent's m_ap_index and m_camera_index must point at valid entries before construction.
	 * The camera is looked up by the camera AP's SSID and the listener is registered at once; it
	 * is removed only by the dismiss listener set in onCreate. The layout is inflated here, but
	 * its views are bound in onCreate.
	 */
	public WifiSettingbyAPDialog(ScanCameraAPActivity parent) {
		super(parent);
		m_parent = parent;
		m_ap = m_parent.m_ap_list.get(m_parent.m_ap_index);
		m_camera_ap = m_parent.m_camera_list.get(m_parent.m_camera_index);
		m_ipcam = IPCamMgr.get_camera(m_camera_ap.ssid);
		m_ipcam.add_listener(this);
		setTitle("");
		LayoutInflater inflater = (LayoutInflater) parent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_wifi_setting_byap, null,
				false);
		setView(view);
	}

	/**
	 * Each callback compares against these states and ignores events that arrive in any other
	 * state.
	 */
	private enum STATE {
		ENTER_AP_KEY, CONNECT_AP, CONNECT_CAMERA_AP, ENTER_CAMERA_PWD, CONNECT_CAMERA, RESET_CAMERA_PWD, SET_CAMERA, RECONNECT_AP,
	};

	private int m_previous_network_id = -1;
	/**
	 * Holds the id returned when joining the camera AP; -1 means no camera network is held, and it
	 * is reset after a failed join or after the camera accepts the settings.
	 */
	private int m_camera_network_id = -1;
	private IPCam m_ipcam;
	private ScanCameraAPActivity m_parent;
	private ImageView m_imageview_running;
	private AnimationDrawable m_animation_running;
	private TextView m_textview_prompt;
	private TextView m_textview_error_detail;
	private LinearLayout m_layout_wep_key_index;
	private Spinner m_spinner_wep_key_index;
	private EditText m_edittext_key;
	private LinearLayout m_layout_connect_wifi;
	private Button m_button_connect_wifi;
	private EditText m_edittext_pwd;
	private LinearLayout m_layout_connect_camera;
	private Button m_button_connect_camera;
	private LinearLayout m_layout_reset_pwd;
	private EditText m_edittext_pwd1;
	private TextView m_textview_pwd_level;
	private EditText m_edittext_pwd2;
	private Button m_button_reset_pwd;
	private STATE m_state;
	private AP m_ap;
	private AP m_camera_ap;
	/**
	 * True once the user has entered a new camera password; set_camera then sends it, and
	 * on_result stores it locally.
	 */
	private boolean m_reset_pwd = false;
	private String m_pwd;
	/**
	 * Set only after the camera accepts the settings; the dismiss listener consumes it so the
	 * parent is finished once.
	 */
	private boolean m_finish_parent = false;

	/**
	 * Also stops the animation, so each redraw starts blank and only the waiting states restart
	 * it.
	 */
	private void hide_all() {
		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_layout_wep_key_index.setVisibility(View.GONE);
		m_edittext_key.setVisibility(View.GONE);
		m_layout_connect_wifi.setVisibility(View.GONE);
		m_edittext_pwd.setVisibility(View.GONE);
		m_layout_connect_camera.setVisibility(View.GONE);
		m_textview_error_detail.setVisibility(View.GONE);
		m_layout_reset_pwd.setVisibility(View.GONE);
	}

	private void show_view() {
		hide_all();
		switch (m_state) {
		case ENTER_AP_KEY:
			m_textview_prompt.setText(R.string.input_wifi_pwd_prompt);
			m_textview_prompt.setVisibility(View.VISIBLE);
			// Reads the parent's entry at the current index, which is the same entry m_ap was
			// taken from unless the parent's index changed after construction.
			if (m_parent.m_ap_list.get(m_parent.m_ap_index).auth == WIFI_AUTH.WEP) {
				m_layout_wep_key_index.setVisibility(View.VISIBLE);
			}
			m_edittext_key.setVisibility(View.VISIBLE);
			m_layout_connect_wifi.setVisibility(View.VISIBLE);
			break;
		case CONNECT_AP:
		case RECONNECT_AP:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.connecting_wifi);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		case CONNECT_CAMERA_AP:
		case CONNECT_CAMERA:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.connecting_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		case ENTER_CAMERA_PWD:
			m_textview_prompt.setText(R.string.input_camera_pwd_prompt);
			m_textview_prompt.setVisibility(View.VISIBLE);
			m_edittext_pwd.setVisibility(View.VISIBLE);
			m_layout_connect_camera.setVisibility(View.VISIBLE);
			break;
		case RESET_CAMERA_PWD:
			m_textview_prompt.setText(R.string.reset_camera_pwd_prompt);
			m_textview_prompt.setVisibility(View.VISIBLE);
			m_layout_reset_pwd.setVisibility(View.VISIBLE);
			break;
		case SET_CAMERA:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.setting_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Posts show_view two seconds later on a Handler for the calling thread, so an error stays
	 * visible before the form for m_state returns. Callers that want a different form afterwards
	 * set m_state before calling this.
	 */
	private void delay_show_view() {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				WifiSettingbyAPDialog.this.show_view();
			}
		};
		final Handler handler = new Handler();
		handler.postAtTime(action, SystemClock.uptimeMillis() + 2000);
	}

	private void show_error(int resid) {
		hide_all();
		m_textview_prompt.setText(resid);
		m_textview_prompt.setVisibility(View.VISIBLE);
	}

	private void show_error(int resid, String error_detail) {
		hide_all();
		m_textview_prompt.setText(resid);
		m_textview_prompt.setVisibility(View.VISIBLE);
		m_textview_error_detail.setText(error_detail);
		m_textview_error_detail.setVisibility(View.VISIBLE);
	}

	/**
	 * Same two-second delay, then dismisses; an exception from dismiss is swallowed.
	 */
	private void delay_dismiss() {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				try {
					WifiSettingbyAPDialog.this.dismiss();
				} catch (Exception e) {
					// the dialog may already be gone
				}
			}
		};
		final Handler handler = new Handler();
		handler.postAtTime(action, SystemClock.uptimeMillis() + 2000);
	}

	/**
	 * All view fields are bound here, and show_view, hide_all and show_error dereference them, so
	 * none of those can run before onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_imageview_running = (ImageView) findViewById(R.id.imageview_running);
		m_imageview_running.setImageResource(R.drawable.animation_connect);
		m_animation_running = (AnimationDrawable) m_imageview_running.getDrawable();
		m_textview_prompt = (TextView) findViewById(R.id.textview_prompt);
		m_textview_error_detail = (TextView) findViewById(R.id.textview_error_detail);
		m_layout_wep_key_index = (LinearLayout) findViewById(R.id.layout_wep_key_index);
		m_spinner_wep_key_index = (Spinner) findViewById(R.id.spinner_wep_key_index);
		{
			String[] data = m_parent.getResources().getStringArray(R.array.array_wep_key_index);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
					R.drawable.my_spinner, data);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_spinner_wep_key_index.setAdapter(adapter);
			// Position 0 becomes wifi_defkey=1 in set_camera, and each later position shifts up by
			// one.
			m_spinner_wep_key_index.setSelection(0);
		}
		m_edittext_key = (EditText) findViewById(R.id.edittext_key);
		m_layout_connect_wifi = (LinearLayout) findViewById(R.id.layout_connect_wifi);
		m_button_connect_wifi = (Button) findViewById(R.id.button_connect_wifi);
		m_button_connect_wifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				connect_ap();
			}
		});
		m_edittext_pwd = (EditText) findViewById(R.id.edittext_pwd);
		m_layout_connect_camera = (LinearLayout) findViewById(R.id.layout_connect_camera);
		m_button_connect_camera = (Button) findViewById(R.id.button_connect_camera);
		m_button_connect_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				connect_camera();
			}
		});
		m_layout_reset_pwd = (LinearLayout) findViewById(R.id.layout_reset_pwd);
		m_edittext_pwd1 = (EditText) findViewById(R.id.edittext_pwd1);
		// Recomputes the strength label on every edit of the first password field.
		m_edittext_pwd1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				WifiSettingbyAPDialog.this.passwordStrength("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		m_textview_pwd_level = (TextView) findViewById(R.id.textview_pwd_level);
		// Matches the colour passwordStrength uses for a score of 0.
		m_textview_pwd_level.setTextColor(0xFFFF9966);
		m_edittext_pwd2 = (EditText) findViewById(R.id.edittext_pwd2);
		m_button_reset_pwd = (Button) findViewById(R.id.button_reset_pwd);
		m_button_reset_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mismatch is checked before length: "abc" against "abd" shows pwd_error1, and
				// "abcdefg" typed twice has seven characters and shows pwd_error2. Eight or more
				// matching characters go on to set_camera. m_state stays RESET_CAMERA_PWD, so
				// after an error delay_show_view brings the same form back.
				String pwd1 = m_edittext_pwd1.getText().toString();
				String pwd2 = m_edittext_pwd2.getText().toString();
				if (!pwd1.equals(pwd2)) {
					show_error(R.string.pwd_error1);
					delay_show_view();
					return;
				}
				if (pwd1.length() < 8) {
					show_error(R.string.pwd_error2);
					delay_show_view();
					return;
				}
				m_reset_pwd = true;
				m_pwd = pwd1;
				set_camera();
			}
		});
		// Runs on any dismissal, including cancel, so the camera listener is always removed and
		// pending Wi-Fi work cancelled.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				m_ipcam.remove_listener(WifiSettingbyAPDialog.this);
				Wifi.cancel();
				if (m_finish_parent) {
					m_finish_parent = false;
					m_parent.finish();
				}
			}
		});
		// Open networks skip the key form and join at once; m_state is still null until connect_ap
		// sets it.
		if (m_ap.auth == WIFI_AUTH.OPEN) {
			connect_ap();
		} else {
			m_state = STATE.ENTER_AP_KEY;
			show_view();
		}
	}

	private void set_camera() {
		StringBuilder params = new StringBuilder("");
		// The camera gets the home network's SSID, auth and encryption, and save=1 with
		// reinit_network=1 in one request. The key and password fields are appended after it. The
		// ssid, key and password are URL-encoded.
		params.append("save=1&reinit_network=1&wifi=1&wifi_ssid=").append(Uri.encode(m_ap.ssid))
				.append("&wifi_auth=").append(IPCam.parse_wifi_auth(m_ap.auth))
				.append("&wifi_encrypt=").append(IPCam.parse_wifi_encrypt(m_ap.encrypt));
		if (m_ap.auth == WIFI_AUTH.WEP) {
			// WEP key type comes from length: 5 or 13 characters are sent as ASCII, and the 10 or
			// 26 allowed by connect_ap are sent as HEX. For example, "abcde" is ASCII and
			// "0123456789" is HEX.
			WIFI_WEP_KEY_TYPE keytype = (m_ap.key.length() == 5 || m_ap.key.length() == 13) ? WIFI_WEP_KEY_TYPE.ASCII
					: WIFI_WEP_KEY_TYPE.HEX;
			// Spinner positions 0, 1 and 2 select default keys 1, 2 and 3 with the matching
			// wifi_keyN field; any other index selects key 4.
			switch (m_ap.wep_key_index) {
			case 0:
				params.append("&wifi_defkey=1&wifi_keytype=")
						.append(IPCam.parse_wifi_wepkeytype(keytype)).append("&wifi_key1=")
						.append(Uri.encode(m_ap.key));
				break;
			case 1:
				params.append("&wifi_defkey=2&wifi_keytype=")
						.append(IPCam.parse_wifi_wepkeytype(keytype)).append("&wifi_key2=")
						.append(Uri.encode(m_ap.key));
				break;
			case 2:
				params.append("&wifi_defkey=3&wifi_keytype=")
						.append(IPCam.parse_wifi_wepkeytype(keytype)).append("&wifi_key3=")
						.append(Uri.encode(m_ap.key));
				break;
			default:
				params.append("&wifi_defkey=4&wifi_keytype=")
						.append(IPCam.parse_wifi_wepkeytype(keytype)).append("&wifi_key4=")
						.append(Uri.encode(m_ap.key));
				break;
			}
		} else if (m_ap.auth == WIFI_AUTH.WPAPSK || m_ap.auth == WIFI_AUTH.WPA2PSK) {
			params.append("&wifi_wpapsk=").append(Uri.encode(m_ap.key));
		}
		// The password change rides in the same request as the network settings.
		if (m_reset_pwd) {
			params.append("&pwd1=").append(Uri.encode(m_pwd)).append("&reinit_user=1");
		}
		// NO_ERROR only means the request was started; the reply comes later in on_result. The
		// dialog cannot be cancelled while waiting, and on_result makes it cancelable again.
		ERROR ret = m_ipcam.set_params(params.toString(), this);
		if (ERROR.NO_ERROR == ret) {
			cancelable(false);
			m_state = STATE.SET_CAMERA;
			show_view();
		} else {
			show_error(R.string.failed_set_camera);
			delay_dismiss();
		}
	}

	/**
	 * Maps the score from Tools.passwordStrength to a label and colour. Scores 0, 3, 4 and 5 have
	 * their own entries; any other score, such as 1 or 2, shows the level-1 text.
	 */
	private void passwordStrength(String password) {
		int ret = Tools.passwordStrength(password);
		if (ret == 0) {
			m_textview_pwd_level.setText(R.string.pwd_level_0);
			m_textview_pwd_level.setTextColor(0xFFFF9966);
		} else if (ret == 5) {
			m_textview_pwd_level.setText(R.string.pwd_level_5);
			m_textview_pwd_level.setTextColor(0xFFFF0000);
		} else if (ret == 4) {
			m_textview_pwd_level.setText(R.string.pwd_level_4);
			m_textview_pwd_level.setTextColor(0xFFFF3300);
		} else if (ret == 3) {
			m_textview_pwd_level.setText(R.string.pwd_level_3);
			m_textview_pwd_level.setTextColor(0xFF33FF00);
		} else {
			m_textview_pwd_level.setText(R.string.pwd_level_1);
			m_textview_pwd_level.setTextColor(0xFF009966);
		}
	}

	/**
	 * The typed password goes to the camera manager first, and Storage then gets m_ipcam.pwd(),
	 * whatever the manager left on the camera object. No connect is started here; the dialog waits
	 * for on_status_changed in CONNECT_CAMERA.
	 */
	private void connect_camera() {
		IPCamMgr.update_camera_pwd(m_ipcam.camera_id(), m_edittext_pwd.getText().toString());
		Storage.update_camera_pwd(m_ipcam.camera_id(), m_ipcam.pwd());
		Storage.save_cameras();
		m_state = STATE.CONNECT_CAMERA;
		show_view();
	}

	/**
	 * The spinner index is stored on m_ap before the key is checked. WEP keys must have 5, 13, 10
	 * or 26 characters, so a 12-character key is rejected. WPA keys must have 8 to 64 characters.
	 * Open networks keep no key.
	 */
	private void connect_ap() {
		String key = m_edittext_key.getText().toString();
		if (m_ap.auth == WIFI_AUTH.WEP) {
			m_ap.wep_key_index = m_spinner_wep_key_index.getSelectedItemPosition();
			if (key.length() != 5 && key.length() != 13 && key.length() != 10
					&& key.length() != 26) {
				show_error(R.string.invalid_wep_key);
				delay_show_view();
				return;
			}
			m_ap.key = key;
		} else if (m_ap.auth == WIFI_AUTH.WPAPSK || m_ap.auth == WIFI_AUTH.WPA2PSK) {
			if (key.length() > 64 || key.length() < 8) {
				show_error(R.string.invalid_wpa_key);
				delay_show_view();
				return;
			}
			m_ap.key = key;
		}
		// On a failed start, open networks have no form to return to and close. Other networks
		// keep m_state at ENTER_AP_KEY, so the key form returns.
		if (Wifi.connect(m_ap, this) < 0) {
			show_error(R.string.failed_connect_wifi);
			if (m_ap.auth == WIFI_AUTH.OPEN) {
				delay_dismiss();
			} else {
				delay_show_view();
			}
		} else {
			m_state = STATE.CONNECT_AP;
			show_view();
		}
	}

	private void connect_camera_ap() {
		// A negative id means the connect could not start. A failed join (on_wifi_connect_result)
		// sets it back to -1.
		m_camera_network_id = Wifi.connect(m_camera_ap, this);
		if (m_camera_network_id < 0) {
			show_error(R.string.failed_connect_camera);
			delay_dismiss();
		} else {
			m_state = STATE.CONNECT_CAMERA_AP;
			show_view();
		}
	}

	/**
	 * Results are routed by m_state. After the home network joins, the camera AP is joined next.
	 * After the camera AP joins, a camera that is already connected goes straight to the password
	 * or settings step. Otherwise the dialog waits in CONNECT_CAMERA for on_status_changed.
	 */
	@Override
	public void on_wifi_connect_result(boolean result) {
		if (m_state == STATE.CONNECT_AP) {
			if (result) {
				connect_camera_ap();
			} else {
				show_error(R.string.failed_connect_wifi);
				if (m_ap.auth == WIFI_AUTH.OPEN) {
					delay_dismiss();
				} else {
					m_state = STATE.ENTER_AP_KEY;
					delay_show_view();
				}
			}
		} else if (m_state == STATE.CONNECT_CAMERA_AP) {
			if (result) {
				if (m_ipcam.status() == CONN_STATUS.CONNECTED) {
					// An empty stored password sends the user to choose a new one before any
					// settings are sent.
					if (m_ipcam.pwd().equals("")) {
						m_state = STATE.RESET_CAMERA_PWD;
						show_view();
					} else {
						m_reset_pwd = false;
						set_camera();
					}
				} else {
					m_state = STATE.CONNECT_CAMERA;
					show_view();
				}
			} else {
				m_camera_network_id = -1;
				show_error(R.string.failed_connect_camera);
				delay_dismiss();
			}
		} else if (m_state == STATE.RECONNECT_AP) {
			if (result) {
				m_previous_network_id = -1;
				show_error(R.string.wifi_setting_ok);
				delay_dismiss();
			} else {
				show_error(R.string.failed_connect_wifi);
				delay_dismiss();
			}
		}
	}

	/**
	 * The remaining camera callbacks from here to the end of the listener methods are not used by
	 * this flow and do nothing.
	 */
	public void on_can_set_video_performance(IPCam device) {
	}

	@Override
	public void on_tf_record_event(IPCam device, boolean ready, int total, boolean support_seek) {
	}

	@Override
	public void on_tf_record2_progress(IPCam device, int progress) {
	}

	public void on_local_record_result(IPCam device, ERROR error) {

	}

	@Override
	public void on_alias_changed(IPCam device) {

	}

	@Override
	public void on_speak_status_changed(IPCam device) {

	}

	@Override
	public void on_status_changed(IPCam device) {
		// Acts only while waiting in CONNECT_CAMERA. On CONNECTED it takes the same branch as
		// on_wifi_connect_result. On IDLE with BAD_AUTH, a zero retry count shows the retry delay
		// and closes. Otherwise it shows the remaining retry count and returns to password entry.
		// Other IDLE errors and other statuses leave the waiting view as it is.
		if (m_state == STATE.CONNECT_CAMERA) {
			CONN_STATUS status = device.status();
			if (status == CONN_STATUS.CONNECTED) {
				if (m_ipcam.pwd().equals("")) {
					m_state = STATE.RESET_CAMERA_PWD;
					show_view();
				} else {
					m_reset_pwd = false;
					set_camera();
				}
			} else if (status == CONN_STATUS.IDLE) {
				ERROR error = device.error();
				if (error == ERROR.BAD_AUTH) {
					if (device.times_of_retry_auth() == 0) {
						String errdetail = String.format(m_parent.getResources().getString(
								R.string.badauth_detail2), device.delay_of_retry_auth());
						show_error(R.string.failed_connect_camera, errdetail);
						delay_dismiss();
					} else {
						String errdetail = String.format(m_parent.getResources().getString(
								R.string.badauth_detail1), device.times_of_retry_auth());
						show_error(R.string.failed_connect_camera, errdetail);
						m_state = STATE.ENTER_CAMERA_PWD;
						delay_show_view();
					}
				}
			}
		}
	}

	@Override
	public void on_statistic(IPCam device) {

	}

	@Override
	public void on_video_status_changed(IPCam device) {
	}

	@Override
	public void on_monitored_status_changed(IPCam device, String contact, int object_status) {
	}

	@Override
	public void on_audio_status_changed(IPCam device) {
	}

	@Override
	public void on_cover_changed(IPCam device) {
	}

	@Override
	public void on_comm_data(IPCam device, byte[] data) {
	}

	@Override
	public void on_local_record_status_changed(IPCam device) {
	}

	@Override
	public void on_tf_record_status_changed(IPCam device) {
	}

	@Override
	public void on_ir_video_status_changed(IPCam device) {
	}

	@Override
	public void on_camera_video_bgra(IPCam device, int[] video_bgra_frame, int width, int height) {
	}

	@Override
	public void on_camera_video_yuv420p(IPCam device, byte[] video_yuv420p_frame, int width,
			int height) {
	}

	@Override
	public void on_camera_video_data(IPCam device, VIDEO_FRAME frame) {
	}

	@Override
	public void on_camera_tf_capacity(IPCam device) {
	}

	@Override
	public void on_camera_tf_changed(IPCam device) {
	}

	@Override
	public void on_camera_alarm_changed(IPCam device) {
	}

	@Override
	public void on_camera_recording_changed(IPCam device) {
	}

	@Override
	public void on_camera_sessions_changed(IPCam device) {
	}

	@Override
	public void on_camera_arm_changed(IPCam device) {
	}

	@Override
	public void on_camera_ewig_status_changed(IPCam device) {
	}

	@Override
	public void on_register_comm_data_event_result(IPCam device, ERROR error) {
	}

	@Override
	public void on_write_comm_result(IPCam device, ERROR error, int length) {
	}

	@Override
	public void on_camera_ir_frame(IPCam device, IR_FRAME frame) {
	}

	@Override
	public void on_camera_wifi_changed(IPCam device) {
	}

	@Override
	public void on_camera_meijing_led_changed(IPCam device) {
	}

	@Override
	public void on_camera_meijing_play_changed(IPCam device) {
	}

	@Override
	public void on_camera_juyang_led_changed(IPCam device) {
	}

	@Override
	public void on_camera_temperature_changed(IPCam device) {
	}

	@Override
	public void on_camera_power_down_changed(IPCam device) {
	}

	@Override
	public void on_camera_power_down_value_changed(IPCam device) {
	}

	@Override
	public void on_camera_motor_changed(IPCam device) {
	}

	@Override
	public void on_camera_bell_changed(IPCam device) {
	}

	@Override
	public void on_camera_working_scenes_changed(IPCam device) {
	}

	@Override
	public void on_camera_rf_changed_changed(IPCam device) {
	}

	@Override
	public void on_camera_dijia_power_changed(IPCam device) {
	}

	@Override
	public void on_camera_dijia_mute_changed(IPCam device) {
	}

	@Override
	public void on_camera_dijia_status_changed(IPCam device) {
	}

	@Override
	public void on_camera_dijia_speed_changed(IPCam device) {
	}

	@Override
	public void on_camera_can_upgrade(IPCam device) {
	}

	@Override
	public void on_camera_swift_low_voltage_status_changed(IPCam device) {
	}

	/**
	 * Rejoins the home network with the key stored on m_ap in connect_ap, after the camera has
	 * accepted the settings.
	 */
	private void reconnect_ap() {
		if (Wifi.connect(m_ap, this) < 0) {
			show_error(R.string.failed_connect_wifi);
			delay_dismiss();
		} else {
			m_state = STATE.RECONNECT_AP;
			show_view();
		}
	}

	/**
	 * Controls both the back key and touches outside the dialog.
	 */
	private void cancelable(boolean flag) {
		setCancelable(flag);
		setCanceledOnTouchOutside(flag);
	}

	/**
	 * stop_connect runs for every reply, before the state check. On success, a reset password is
	 * saved to the manager and storage, the camera network id is cleared and the home network is
	 * rejoined. A failure shows an error and closes.
	 */
	@Override
	public void on_result(IPCam device, ERROR error) {
		device.stop_connect();
		if (m_state == STATE.SET_CAMERA) {
			cancelable(true);
			if (error == ERROR.NO_ERROR) {
				m_finish_parent = true;
				if (m_reset_pwd) {
					IPCamMgr.update_camera_pwd(device.camera_id(), m_pwd);
					Storage.update_camera_pwd(device.camera_id(), m_pwd);
					Storage.save_cameras();
				}
				m_camera_network_id = -1;
				reconnect_ap();
			} else {
				show_error(R.string.failed_set_camera);
				delay_dismiss();
			}
		}
	}

}
