/*
 * Guides the user through handing the phone's current Wi-Fi network to WiFiMatching. It reads the
 * network name, prefills a stored password and, on confirm, saves the password in the shared
 * SoSoCamApplication.wifi_list_store, starts matching and draws the network as a QR code. Each
 * step sets m_state and then calls show_view, either at once or after a 2-second Handler delay.
 * Results come back through the two listener callbacks, and a successful match shows success and
 * dismisses the dialog. Music volume is raised to maximum on create; on dismiss it is restored,
 * matching is stopped and the parent activity is finished.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavo.qrcode.QrcodeEncode;
import com.sosocam.ipcam.IPCam;
import com.sosocam.util.Tools;
import com.sosocam.util.WiFiMatching;
import com.sosocam.util.Wifi;

/**
 * Implements both listener interfaces so that this dialog receives the Wi-Fi connect result and
 * the matching result itself.
 */
public class WifiSettingbySoundDialog extends AlertDialog implements
		Wifi.connect_listener, WiFiMatching.wifi_matching_listener {

	/**
	 * Started at most once, on the first connect click; stopped when matching succeeds and again
	 * on dismiss.
	 */
	private WiFiMatching m_smart_link_wifi_setting = new WiFiMatching();

	/**
	 * Guards the one-time start of matching, while later connect clicks still save the key and
	 * redraw the QR code.
	 */
	private boolean IsFirstTime = false;
	private boolean IsSmartLink = false;
	/**
	 * Set only when matching succeeds; the delayed check in send_sound_again logs only while it is
	 * still false.
	 */
	private boolean IsSucceed = false;

	private String m_camera_smart_link_id = "";

	/**
	 * Each constant selects one group of views in show_view.
	 */
	private enum STATE {
		WIFI_NOT_CONNECT, ENTER_AP_KEY, CONNECT_AP, START_SOUND_WAVE_WIFI_SETTING, SOUND_WAVE_WIFI_SETTING
	};

	private Button m_button_start_sound_wave_wifi_setting;
	private Wifi.AP m_ap;
	private STATE m_state;
	private WifiLinkPromptActivityOld m_parent;
	private ImageView m_imageview_running;
	private AnimationDrawable m_animation_running;
	private TextView m_textview_prompt;
	private EditText m_edittext_key;
	private LinearLayout m_layout_connect_wifi;
	private LinearLayout m_layout_start_sound_wave_wifi_setting;
	private Button m_button_connect_wifi;

	private TextView m_textview_error_detail;
	private TextView m_textview_start_sound_wave_wifi_setting;
	/**
	 * Music stream volume read in onCreate before it is raised to maximum, and written back in the
	 * dismiss listener.
	 */
	private int m_prev_volume;
	private String m_wifi_string = null;
	/**
	 * Password last read from the key field by connect_ap; it is used to build the QR string.
	 */
	private String key = "";/* 密码 */

	private ImageView m_wifi_qrcode;
	private WifiManager wifi;

	/**
	 * Only inflates the layout here, because views are looked up in onCreate and every view field
	 * stays null until then.
	 */
	public WifiSettingbySoundDialog(WifiLinkPromptActivityOld parent) {
		super(parent);

		m_parent = parent;

		wifi = (WifiManager) m_parent.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);

		setTitle("");
		LayoutInflater inflater = (LayoutInflater) parent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setView(inflater
				.inflate(R.layout.dialog_wifi_setting_bysound, null, false));
	}

	/**
	 * show_view and show_error call this first, so only the views each one turns on stay visible,
	 * and the animation runs only in states that restart it.
	 */
	private void hide_all() {
		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_edittext_key.setVisibility(View.GONE);
		m_layout_connect_wifi.setVisibility(View.GONE);
		m_textview_error_detail.setVisibility(View.GONE);
		m_layout_start_sound_wave_wifi_setting.setVisibility(View.GONE);
	}

	private void show_view() {
		hide_all();

		// CONNECT_AP and SOUND_WAVE_WIFI_SETTING restart the animation that hide_all stopped;
		// ENTER_AP_KEY needs m_ap to be set for the network name.
		switch (m_state) {
		case WIFI_NOT_CONNECT:
			m_textview_prompt.setText(R.string.wifi_not_connected);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		case ENTER_AP_KEY:
			m_textview_prompt
					.setText(m_parent.getResources().getString(R.string.input_wifi_pwd_prompt)
							+ m_ap.ssid
							+ "\n"
							+ m_parent.getResources().getString(R.string.input_wifi_pwd));
			m_textview_prompt.setVisibility(View.VISIBLE);
			m_edittext_key.setVisibility(View.VISIBLE);
			m_layout_connect_wifi.setVisibility(View.VISIBLE);
			break;
		case CONNECT_AP:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.connecting_wifi);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		case START_SOUND_WAVE_WIFI_SETTING:
			m_layout_start_sound_wave_wifi_setting.setVisibility(View.VISIBLE);
			break;
		case SOUND_WAVE_WIFI_SETTING:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(m_parent.getResources().getString(R.string.transmitting_wireless));
			m_textview_prompt.setVisibility(View.VISIBLE);

			break;
		}
	}

	/**
	 * Schedules a single check 16 seconds ahead (uptime plus 16000 ms) that only writes a log line
	 * if matching has not succeeded by then.
	 */
	private void send_sound_again() {
		{
			Runnable theadRunnable = new Runnable() {
				@Override
				public void run() {
					if (!IsSucceed) {
						Log.e("test",
								"-------------------SOUND_WAVE_WIFI_SETTING_REStart-------");
					}
				}
			};
			Handler handler = new Handler();
			handler.postAtTime(theadRunnable, SystemClock.uptimeMillis()
					+ 16000);
		}
	}

	/**
	 * Shows the view after 2 seconds, using whatever m_state holds when the runnable runs rather
	 * than when it was posted.
	 */
	private void delay_show_view() {
		Runnable theadRunnable = new Runnable() {
			@Override
			public void run() {
				show_view();
			}
		};
		// A Handler built without a Looper binds to the calling thread's Looper, so these delayed
		// helpers must be called from a thread that has one.
		Handler handler = new Handler();
		handler.postAtTime(theadRunnable, SystemClock.uptimeMillis() + 2000);
	}

	private void show_error(int error_prompt_id) {
		hide_all();

		m_textview_prompt.setText(error_prompt_id);
		m_textview_prompt.setVisibility(View.VISIBLE);
	}

	private void show_error(String error_prompt) {
		hide_all();

		m_textview_prompt.setText(error_prompt);
		m_textview_prompt.setVisibility(View.VISIBLE);
	}

	/**
	 * Like the other overloads, but also fills and shows the detail line under the prompt.
	 */
	private void show_error(int error_prompt_id, String error_detail) {
		hide_all();

		m_textview_prompt.setText(error_prompt_id);
		m_textview_prompt.setVisibility(View.VISIBLE);
		m_textview_error_detail.setText(error_detail);
		m_textview_error_detail.setVisibility(View.VISIBLE);
	}

	/**
	 * Dismisses 2 seconds after the call so the last message stays readable; any exception from
	 * dismiss is swallowed.
	 */
	private void delay_dismiss() {
		Runnable theadRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					dismiss();
				} catch (Exception e) {
				}
			}
		};
		Handler handler = new Handler();
		handler.postAtTime(theadRunnable, SystemClock.uptimeMillis() + 2000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);

		// The running animation is taken from the drawable just set, so the cast holds only if
		// animation_connect is an AnimationDrawable.
		m_imageview_running = (ImageView) findViewById(R.id.imageview_running);
		m_imageview_running.setImageResource(R.drawable.animation_connect);
		m_animation_running = (AnimationDrawable) m_imageview_running
				.getDrawable();
		m_textview_prompt = (TextView) findViewById(R.id.textview_prompt);
		m_wifi_qrcode = (ImageView) findViewById(R.id.wifi_connect_share_qrcode);
		m_textview_error_detail = (TextView) findViewById(R.id.textview_error_detail);
		m_layout_start_sound_wave_wifi_setting = (LinearLayout) findViewById(R.id.layout_start_sound_wave_wifi_setting);

		m_textview_start_sound_wave_wifi_setting = (TextView) findViewById(R.id.textview_start_sound_wave_wifi_setting);

		m_button_start_sound_wave_wifi_setting = (Button) findViewById(R.id.button_start_sound_wave_wifi_setting);

		m_button_start_sound_wave_wifi_setting
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});

		m_edittext_key = (EditText) findViewById(R.id.edittext_key);
		m_layout_connect_wifi = (LinearLayout) findViewById(R.id.layout_connect_wifi);
		m_button_connect_wifi = (Button) findViewById(R.id.button_connect_wifi);
		// Order on each click: save the key and switch views, start matching on the first click
		// only, then re-read the network name and render the QR code from it and the saved key.
		m_button_connect_wifi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connect_ap();
				if (IsFirstTime == false) {
					IsFirstTime = true;
					m_smart_link_wifi_setting.start(m_ap.ssid, m_ap.key,
							WifiSettingbySoundDialog.this);
				}
				// Re-read after matching has started, so matching gets the name read in onCreate,
				// while the QR code gets the current one.
				m_ap.ssid = Wifi.get_9_ssid();
				m_wifi_string = Tools
						.wifi_setting_2_qrcode_string(m_ap.ssid, key);

				// 将字符串显示到二维码上面
				m_wifi_qrcode.setImageBitmap(QrcodeEncode.StringToBitmap(m_wifi_string));

			}
		});

		// Each way of closing the dialog runs this: it finishes the parent, stops matching,
		// restores the saved music volume and cancels the Wifi helper.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				m_parent.finish();
				m_smart_link_wifi_setting.stop();
				AudioManager audioManager = (AudioManager) m_parent
						.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						m_prev_volume, 0);
				Wifi.cancel();
			}
		});
		// With Wi-Fi off, only the prompt is shown and m_ap stays null; the connect layout that
		// would use it is hidden in this state.
		if (false == wifi.isWifiEnabled()) {
			m_state = STATE.WIFI_NOT_CONNECT;
			show_view();
		} else {
			m_ap = new Wifi.AP();
			m_ap.ssid = Wifi.get_9_ssid();
			// Every stored entry whose ssid equals the current one overwrites the field, so with
			// duplicates the last match wins.
			for (int i = 0; i <= SoSoCamApplication.wifi_list_store.size() - 1; i++) {
				if (SoSoCamApplication.wifi_list_store.get(i).ssid.toString()
						.equals(m_ap.ssid.toString())) {
					m_edittext_key
							.setText(SoSoCamApplication.wifi_list_store.get(i).key);
				}
			}

			m_state = STATE.ENTER_AP_KEY;
			show_view();
		}
		AudioManager audioManager = (AudioManager) m_parent
				.getSystemService(Context.AUDIO_SERVICE);
		m_prev_volume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Raised only after the previous level is saved, so the dismiss listener can put it back.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
	}

	/**
	 * Saves the typed key on m_ap and in the shared store, then moves to
	 * START_SOUND_WAVE_WIFI_SETTING. Example: a store of {A, B} with ssid B and key k sets B's key
	 * to k and adds nothing; ssid C appends a new entry C.
	 */
	private void connect_ap() {
		key = m_edittext_key.getText().toString();
		Log.e("ipc300", "wifi  setting sound ---key--" + "***");
		m_ap.key = key;

		SoSoCamApplication.WIFI_AP wifi_ap_store = new SoSoCamApplication.WIFI_AP();
		wifi_ap_store.key = key;
		wifi_ap_store.ssid = m_ap.ssid;

		if (SoSoCamApplication.wifi_list_store.size() == 0) {
			SoSoCamApplication.wifi_list_store.add(wifi_ap_store);
		} else {
			boolean found = false;
			for (int i = 0; i <= SoSoCamApplication.wifi_list_store.size() - 1; i++) {
				Log.e("andingbao",
						"-------wifi_list_store------wifi---ssid:"
								+ SoSoCamApplication.wifi_list_store.get(i).ssid);
				Log.e("andingbao",
						"-------wifi_list_store------wifi---key:"
								+ "***");

				if (SoSoCamApplication.wifi_list_store.get(i).ssid.toString()
						.equals(wifi_ap_store.ssid.toString())) {
					SoSoCamApplication.wifi_list_store.get(i).key = wifi_ap_store.key;
					found = true;
				}
			}
			// add the network only once when no stored entry has its ssid
			if (!found)
				SoSoCamApplication.wifi_list_store.add(wifi_ap_store);
		}

		m_state = STATE.START_SOUND_WAVE_WIFI_SETTING;

		show_view();
	}

	/**
	 * Acts only while m_state is CONNECT_AP. On success it stores the key the same way as
	 * connect_ap and advances; on failure it shows an error first.
	 */
	@Override
	public void on_wifi_connect_result(boolean succeeded) {
		SoSoCamApplication.WIFI_AP wifi_ap_store = new SoSoCamApplication.WIFI_AP();
		if (m_state == STATE.CONNECT_AP) {
			if (succeeded == true) {

				wifi_ap_store.key = key;
				wifi_ap_store.ssid = m_ap.ssid;

				if (SoSoCamApplication.wifi_list_store.size() == 0) {
					SoSoCamApplication.wifi_list_store.add(wifi_ap_store);
				} else {
					boolean found = false;
					for (int i = 0; i <= SoSoCamApplication.wifi_list_store
							.size() - 1; i++) {
						Log.e("andingbao",
								"-------wifi_list_store------wifi---ssid:"
										+ SoSoCamApplication.wifi_list_store
												.get(i).ssid);
						Log.e("andingbao",
								"-------wifi_list_store------wifi---key:"
										+ "***");

						if (SoSoCamApplication.wifi_list_store.get(i).ssid
								.toString().equals(wifi_ap_store.ssid.toString())) {
							SoSoCamApplication.wifi_list_store.get(i).key = wifi_ap_store.key;
							found = true;
						}
					}
					// add the network only once when no stored entry has its ssid
					if (!found)
						SoSoCamApplication.wifi_list_store.add(wifi_ap_store);
				}

				m_state = STATE.START_SOUND_WAVE_WIFI_SETTING;
				show_view();

			} else {
				show_error(R.string.failed_connect_wifi);
				// An open network has no password to retry, so the dialog closes; otherwise it
				// returns to key entry after 2 seconds.
				if (m_ap.auth == IPCam.WIFI_AUTH.OPEN)
					delay_dismiss();
				else {
					m_state = STATE.ENTER_AP_KEY;
					delay_show_view();
				}
			}
		}
	}

	/**
	 * Sets back-key cancel and outside-touch cancel together.
	 */
	private void cancelable(boolean cancelable) {
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}

	@Override
	public void on_wifi_matching_succeed(String id) {
		// An empty id is ignored, and then the dialog stays open and matching keeps running.
		if (!"".equals(id)) {
			m_camera_smart_link_id = id;
			Log.e("test", "-------------------m_camera_smart_link_id-------="
					+ m_camera_smart_link_id);
			// The success text goes through show_error only to hide the other views and show one
			// prompt line.
			show_error(m_parent.getResources().getString(R.string.set_success));
			delay_dismiss();

			m_smart_link_wifi_setting.stop();
			IsSmartLink = true;
			IsSucceed = true;

		}
	}

}
