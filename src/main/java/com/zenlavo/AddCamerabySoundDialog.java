/*
 * Runs a step-by-step Android dialog that sends the phone's Wi-Fi credentials to a camera and then
 * adds that camera to the app. The private STATE value in m_state decides which widgets show_view
 * makes visible, and button handlers and callbacks from Wifi, WiFiMatching, IPCam and WebService
 * move it from step to step. The main path is: Wi-Fi key entry, start WiFiMatching, wait for a
 * camera id, poll the discovered-camera list, connect with an empty default password, optionally
 * reset that password, enter a name, then store the camera. Errors are shown with show_error and
 * followed by delay_show_view or delay_dismiss, both two-second Handler posts. The dismiss
 * listener undoes the listener registration, the matching, the volume change and the Wi-Fi work.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.storage.CAMERA_INFO;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;
import com.sosocam.util.WiFiMatching;
import com.sosocam.util.Wifi;
import com.sosocam.webservice.WebService;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * All listener interfaces are implemented by this one object, so callbacks arrive here directly.
 * The callbacks that serve more than one step (on_status_changed, on_result,
 * on_wifi_connect_result) check m_state before acting.
 */
public class AddCamerabySoundDialog extends AlertDialog implements Wifi.connect_listener, IPCam.IPCam_Listener, IPCam.set_params_listener, 
											IPCam.unregister_from_sosocam_listener, WebService.add_camera_listener, WiFiMatching.wifi_matching_listener, IPCam.relogin_to_sosocam_listener {
	/**
	 * Failure limit for the server add. With 2, the first failure sets m_error_times to 1 and
	 * retries; the second sets it to 2 and gives up.
	 */
	private static int MAX_ERROR_TIMES = 2;
	/**
	 * Read by show_view. Set it before calling show_view or delay_show_view, because the delayed
	 * call renders whatever m_state holds when it runs.
	 */
	private STATE m_state;
	private WifiManager wifi;
	private LinearLayout m_layout_start_sound_wave_wifi_setting;
	private Button m_button_start_sound_wave_wifi_setting;
	private LinearLayout m_layout_reset_pwd;
	private WifiLinkPromptActivityOld m_parent;
	/**
	 * Last text read from the Wi-Fi key box by connect_ap. It is copied into m_ap.key and
	 * wifi_list_store and encoded into the QR string.
	 */
	private String key = "";
	private Button m_button_connect_wifi;
	private LinearLayout m_layout_connect_wifi;
	private EditText m_edittext_key;
	private EditText m_edittext_pwd;

	private LinearLayout m_layout_connect_camera;
	private Button m_button_connect_camera;

	private EditText m_edittext_pwd1;
	private EditText m_edittext_pwd2;
	private TextView m_textview_pwd_level;
	private Button m_button_reset_pwd;

	private EditText m_edittext_name;
	private LinearLayout m_layout_set_name;
	private Button m_button_set_name;
	/**
	 * While true, connect_camera ignores the password box and uses the empty default. It is
	 * cleared after the first BAD_AUTH and set again for each newly found camera.
	 */
	private boolean m_first_retry_default_pwd = true;

	private Button m_button_unregister;
	private LinearLayout m_layout_unregister;
	private AnimationDrawable m_animation_running;
	private ImageView m_imageview_running;
	private TextView m_textview_prompt;
	private ImageView m_wifi_qrcode;
	private WiFiMatching m_smart_link_wifi_setting = new WiFiMatching();
	private Wifi.AP m_ap;
	private int m_prev_volume;
	/**
	 * Matched against the numbers parsed from each discovered camera id when no smart-link id is
	 * known. Both start at 0.
	 */
	private int m_name_of_camera_id=0,m_serial_of_camera_id=0;
	/**
	 * Set on the first connect-Wi-Fi click so WiFiMatching.start runs only once per dialog.
	 */
	private boolean IsFirstTime = false;
	/**
	 * Chooses the lookup used by delay_discover_camera: by the exact id reported by WiFiMatching
	 * when true, by name and serial numbers when false.
	 */
	private boolean IsSmartLink = false;
	/**
	 * Set when matching reports a camera id. The send_sound_again runnable logs only while this is
	 * still false.
	 */
	private boolean IsSucceed = false;
	private String m_camera_smart_link_id = "";
	/**
	 * The single camera session used for connecting, setting parameters and unregistering. The
	 * constructor registers this dialog as its listener, and the dismiss listener removes it.
	 */
	private IPCam m_ipcam = new IPCam();
	/**
	 * Tells on_result that the SET_CAMERA request changed the password, so the new m_pwd must also
	 * be given to m_ipcam.
	 */
	private boolean m_reset_pwd = false;
	private String m_camera_name = "";
	/**
	 * Password used for the current connection. Empty means the default was tried, which
	 * on_status_changed uses to decide whether a reset is required.
	 */
	private String m_pwd;
	private TextView m_textview_error_detail;
	/**
	 * Count of failed server-add attempts. It is compared with MAX_ERROR_TIMES and reset to 0
	 * after a successful unregister.
	 */
	private int m_error_times = 0;
	private String m_string_ssid;
	private  String m_final_ssid ;
	private String m_wifi_string;
	/**
	 * Static flag set by delay_dismiss after the dialog is dismissed.
	 */
	public static boolean SoundDismissNow;
	
	/**
	 * Stops the animation along with hiding every section, so a state without a spinner does not
	 * leave one running. The QR image view is not touched here and keeps its bitmap.
	 */
	private void hide_all() {
		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_layout_start_sound_wave_wifi_setting.setVisibility(View.GONE);
		m_edittext_key.setVisibility(View.GONE);
		m_layout_connect_wifi.setVisibility(View.GONE);
		m_edittext_pwd.setVisibility(View.GONE);
		m_layout_connect_camera.setVisibility(View.GONE);
		m_textview_error_detail.setVisibility(View.GONE);
		m_layout_reset_pwd.setVisibility(View.GONE);
		m_layout_set_name.setVisibility(View.GONE);
		m_layout_unregister.setVisibility(View.GONE);
	}

	/**
	 * Starts from a blank form via hide_all, then shows only the widgets for m_state. Spinner
	 * states restart the animation each time.
	 */
	private void show_view() {
		hide_all();
		switch (m_state) {
		case WIFI_NOT_CONNECT:
			m_textview_prompt.setText(R.string.wifi_not_connected);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		
		case ENTER_AP_KEY:
			// Builds the prompt from two resource strings around m_ap.ssid, so m_ap must already
			// exist.
			m_textview_prompt.setText(m_parent.getResources().getString(R.string.input_wifi_pwd_prompt) + m_ap.ssid + "\n" + m_parent.getResources().getString(R.string.input_wifi_pwd));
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
			
		// This step shows only its layout, with no prompt text.
		case START_SOUND_WAVE_WIFI_SETTING:
			m_layout_start_sound_wave_wifi_setting.setVisibility(View.VISIBLE);
			break;
			
		case SOUND_WAVE_WIFI_SETTING:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(m_parent.getResources().getString(R.string.transmitting_wireless));
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
			
		case DISCOVER_CAMERA:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(m_parent.getResources().getString(R.string.sound_wireless_set_success));
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
			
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
			
		case ENTER_CAMERA_NAME:
			m_textview_prompt.setText(R.string.input_camera_name_prompt);
			m_textview_prompt.setVisibility(View.VISIBLE);
			m_edittext_name.setText(m_camera_name);
			m_layout_set_name.setVisibility(View.VISIBLE);
			break;
			
		case ADD_CAMERA_TO_SERVER:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.adding_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
			
		case IS_UNREGISTER_CAMERA:
			m_textview_prompt.setText(R.string.failed_add_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			m_textview_error_detail.setText(R.string.unregister_camera_prompt);
			m_textview_error_detail.setVisibility(View.VISIBLE);
			m_layout_unregister.setVisibility(View.VISIBLE);
			break;
			
		case UNREGISTER_CAMERA:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.unregistering_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Only registers the IPCam listener and inflates the layout here. Widget lookups wait for
	 * onCreate, because findViewById needs the dialog to have been created from this view.
	 */
	public AddCamerabySoundDialog(WifiLinkPromptActivityOld parent) {
		super(parent);
		m_parent = parent;
		wifi = (WifiManager)m_parent.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		m_ipcam.add_listener(this);
		setTitle("");
		LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_add_camera_bysound, null, false);
		setView(layout);
	}
	 //应答超时操作
	private void send_sound_again() 
	{
	
			Runnable runnable = new Runnable() {                    
		           @Override
		           public void run() 
		           {
	        	 if(IsSucceed==false)
	        	 {
	        		 Log.e("test","-------------------SOUND_WAVE_WIFI_SETTING_REStart-------");
	        	 }	        		    	        		
		        }
		   };
		   // The runnable is posted on a Handler for the calling thread's looper and runs 16
		   // seconds later (uptimeMillis plus 16000). It only writes a log line when IsSucceed is
		   // still false.
		   new Handler().postAtTime(runnable, SystemClock.uptimeMillis()+16000);	        
}
	
	
	/**
	 * Redraws the current state after 2 seconds, leaving an error from show_error visible in the
	 * meantime. Callers that change state first, such as the bad-password branch, get the new
	 * step's view.
	 */
	private void delay_show_view() 
	{
		Runnable runnable = new Runnable() {
	           @Override
	           public void run() {
	        	   show_view();	        		    	        		
		        }
	   };
	   new Handler().postAtTime(runnable, SystemClock.uptimeMillis()+2000);	        
	}
	/**
	 * Each show_error variant clears the form and shows only the message, leaving m_state
	 * unchanged so delay_show_view can restore the same step.
	 */
	private void show_error(int res) {
		hide_all();
		m_textview_prompt.setText(res);
		m_textview_prompt.setVisibility(View.VISIBLE);
		
	}
	private void show_error(String details) {
		hide_all();
		m_textview_prompt.setText(details);
		m_textview_prompt.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Puts the headline resource in the prompt and the formatted explanation, such as a retry
	 * count, in the detail view.
	 */
	private void show_error(int res,String details) {
		hide_all();
		m_textview_prompt.setText(res);
		m_textview_prompt.setVisibility(View.VISIBLE);
		m_textview_error_detail.setText(details);
		m_textview_error_detail.setVisibility(View.VISIBLE);
	}
	/**
	 * Closes the dialog 2 seconds after an error or success message. Closing runs the dismiss
	 * listener, which also finishes m_parent.
	 */
	private void delay_dismiss() 
	{
		Runnable runnable = new Runnable() {
	           @Override 
	           public void run() 
	           {
	        	   // Any exception from dismiss is swallowed so that SoundDismissNow is still set.
	        	   try
	        	   {
	        	   dismiss();
	        	   }
	        	   catch(Exception e)
	        	   {
	        		   
	        	   }
	        	   SoundDismissNow = true;
		        }
	   };
	   new Handler().postAtTime(runnable, SystemClock.uptimeMillis()+2000);	        
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops touches outside from closing the dialog. The cancelable helper changes this later,
		// around the server request.
		setCanceledOnTouchOutside(false);
		m_imageview_running = (ImageView) findViewById(R.id.imageview_running);
		m_imageview_running.setImageResource(R.drawable.animation_connect);
		// animation_connect must be an animation-list drawable, or this cast throws.
		m_animation_running = (AnimationDrawable) m_imageview_running.getDrawable();
		m_textview_prompt = (TextView) findViewById(R.id.textview_prompt);
		m_wifi_qrcode = (ImageView) findViewById(R.id.wifi_connect_share_qrcode);
		m_textview_error_detail = (TextView) findViewById(R.id.textview_error_detail);
		m_edittext_key = (EditText) findViewById(R.id.edittext_key);
		m_edittext_key.setFocusable(true);
		m_layout_connect_wifi = (LinearLayout) findViewById(R.id.layout_connect_wifi);
		m_button_connect_wifi = (Button) findViewById(R.id.button_connect_wifi);
		m_button_connect_wifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// connect_ap runs first so that m_ap.key holds the typed key before
				// WiFiMatching.start reads it.
				connect_ap();
				if (IsFirstTime == false) 
				{
					IsFirstTime = true;
					WiFiMatching.start(m_ap.ssid,m_ap.key,AddCamerabySoundDialog.this);
				}
				// m_ap.ssid is read again from the parent before the QR string is built, so the QR
				// code uses the parent's SSID with the key field.
				m_ap.ssid = m_parent.ssid;
				 m_wifi_string = Tools.wifi_setting_2_qrcode_string(m_ap.ssid, key);
    			
    			Bitmap bitmap = QrcodeEncode.StringToBitmap(m_wifi_string);
	   			m_wifi_qrcode.setImageBitmap(bitmap); 
			}
		
		});

		m_layout_start_sound_wave_wifi_setting = (LinearLayout) this.findViewById(R.id.layout_start_sound_wave_wifi_setting);
		m_button_start_sound_wave_wifi_setting = (Button) findViewById(R.id.button_start_sound_wave_wifi_setting);
		m_button_start_sound_wave_wifi_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		m_edittext_pwd1.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
				// Recomputes the strength label on every keystroke in the first new-password box.
				passwordStrength("" + str);
			}
		});
		m_textview_pwd_level = (TextView) findViewById(R.id.textview_pwd_level);
		// Same colour as strength level 0, so an empty box starts with matching styling.
		m_textview_pwd_level.setTextColor(0xffff9966);
		m_edittext_pwd2 = (EditText) findViewById(R.id.edittext_pwd2);
		m_button_reset_pwd = (Button) findViewById(R.id.button_reset_pwd);
		m_button_reset_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd1 = m_edittext_pwd1.getText().toString();
				String pwd2 = m_edittext_pwd2.getText().toString();
				// Mismatch is checked before length. For example "abc"/"abd" shows pwd_error1, and
				// "abc"/"abc" passes that check but fails at length 3, below the minimum of 8.
				if (!pwd1.equals(pwd2)) {
					show_error(R.string.pwd_error1);
					delay_show_view();
					return;
				}
				int len = pwd1.length();
				if (len < 8) {
					show_error(R.string.pwd_error2);
					delay_show_view();
					return;
				}
				// The flag and m_pwd are read in on_result once the camera accepts the new
				// settings.
				m_reset_pwd = true;
				m_pwd = pwd1;
				set_camera();
			}
		});
		m_layout_set_name = (LinearLayout) findViewById(R.id.layout_set_name); 
		m_edittext_name = (EditText) findViewById(R.id.edittext_name);
		m_button_set_name = (Button) findViewById(R.id.button_set_name);
		m_button_set_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_camera_name = m_edittext_name.getText().toString();
				// An empty name shows an error for 2 seconds and then returns to the name form,
				// because m_state is still ENTER_CAMERA_NAME.
				if (m_camera_name.length() == 0) {
					show_error(R.string.camera_name_error);
					delay_show_view();
				} else {
					// add_camera stores the camera locally and closes the dialog. It does not
					// contact the web service.
					add_camera();
				}
			}
		});
		m_layout_unregister = (LinearLayout) findViewById(R.id.layout_unregister);
		m_button_unregister = (Button) findViewById(R.id.button_unregister);
		m_button_unregister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves to UNREGISTER_CAMERA only if the request was accepted. The outcome arrives
				// later in on_result.
				IPCam.ERROR ret = m_ipcam.unregister_from_sosocam(AddCamerabySoundDialog.this);
				if (IPCam.ERROR.NO_ERROR == ret) {
					m_state = STATE.UNREGISTER_CAMERA;	
					show_view();
				} else {
					show_error(R.string.failed_unregister_camera);
					delay_dismiss();
				}
			}
		});
		// Cleanup for every way the dialog closes: stop the camera session, finish the parent
		// activity, stop matching, restore the saved music volume and cancel Wi-Fi work.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				m_ipcam.remove_listener(AddCamerabySoundDialog.this);
				m_ipcam.stop_connect();
				m_parent.finish();
				WiFiMatching.stop();
			
				AudioManager audioManager = (AudioManager) m_parent.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, m_prev_volume, 0);
			
				Wifi.cancel();
			}
		});
		// m_prev_volume keeps the old level for the dismiss listener; with Wi-Fi on the music
		// stream is turned up to its maximum while the dialog is open.
		AudioManager audioManager = (AudioManager) m_parent.getSystemService(Context.AUDIO_SERVICE);
		m_prev_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// With Wi-Fi off, the dialog shows only a message. m_ap is not created and the volume is
		// left unchanged.
		if (!wifi.isWifiEnabled()) {
			m_state = STATE.WIFI_NOT_CONNECT;
			show_view();
		} else {
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
			m_ap = new Wifi.AP();
			m_ap.ssid = m_parent.ssid;
			Log.e("sosocam",m_ap.ssid);
			
			// Prefills the key box from earlier saved entries with the same SSID. If several
			// match, the last one wins.
			for(int i=0;i<=SoSoCamApplication.wifi_list_store.size()-1;i++) //如果wifi密码已经存在
			{

				Log.e("andingbao","-------wifi_list_store------wifi---ssid:"+SoSoCamApplication.wifi_list_store.get(i).ssid);

				Log.e("andingbao","-------selected-----m_ap---ssid:"+m_ap.ssid);
				
				if(SoSoCamApplication.wifi_list_store.get(i).ssid.equals(m_ap.ssid))
    			{
    				m_edittext_key.setText(SoSoCamApplication.wifi_list_store.get(i).key);	 
    			}
			
			}
			m_state = STATE.ENTER_AP_KEY;
			show_view();	
		}

	}
	/**
	 * Sends the new password with save and reinit_user flags. The result arrives in on_result
	 * while m_state is SET_CAMERA.
	 */
	private void set_camera() {
		// m_pwd goes into the query as pwd1 URL-encoded, e.g. "save=1&pwd1=abcd1234&reinit_user=1".
		String params = "save=1&pwd1="+Uri.encode(m_pwd)+"&reinit_user=1";
		IPCam.ERROR ret = m_ipcam.set_params(params, this);
		if (IPCam.ERROR.NO_ERROR == ret) {
			m_state = STATE.SET_CAMERA;	
			show_view();
		} else {
			show_error(R.string.failed_set_camera);
			delay_dismiss();
		}		
	}
	/**
	 * Maps the strength level from Tools to a label and colour. Levels 0, 3, 4 and 5 each have
	 * their own label; every other value uses pwd_level_1 in green.
	 */
	private void passwordStrength(String str) {
		int level = Tools.passwordStrength(str);
		if (level == 0) {
			m_textview_pwd_level.setText(R.string.pwd_level_0);
			m_textview_pwd_level.setTextColor(0xffff9966);
		} else if (level == 5){
			m_textview_pwd_level.setText(R.string.pwd_level_5);
			m_textview_pwd_level.setTextColor(0xffff0000);
		} else if (level == 4){
			m_textview_pwd_level.setText(R.string.pwd_level_4);
			m_textview_pwd_level.setTextColor(0xffff3300);
		} else if (level == 3){
			m_textview_pwd_level.setText(R.string.pwd_level_3);
			m_textview_pwd_level.setTextColor(0xff33ff00);
		} else {
			m_textview_pwd_level.setText(R.string.pwd_level_1);
			m_textview_pwd_level.setTextColor(0xff009966);
		}		
	}

	/**
	 * Sets credentials on m_ipcam and starts the connection. Success or failure is reported later
	 * through on_status_changed while m_state is CONNECT_CAMERA.
	 */
	private void connect_camera() {
		// the first attempt uses the empty default password
		if (m_first_retry_default_pwd) {
			m_pwd = "";
		} else {
			m_pwd = m_edittext_pwd.getText().toString();
		}
		m_ipcam.set_pwd(m_pwd);
		// The user name is always "admin"; only the password varies between attempts.
		m_ipcam.set_user("admin");
		if (IPCam.ERROR.NO_ERROR == m_ipcam.start_connect(false,0)) {
			m_state = STATE.CONNECT_CAMERA;	
			show_view();
		} else {
			show_error(R.string.failed_connect_camera);
			delay_dismiss();
		}
	}

	
	/**
	 * Saves the typed key into m_ap and into the shared wifi_list_store, then moves to
	 * START_SOUND_WAVE_WIFI_SETTING.
	 */
	private void connect_ap() {
		key = m_edittext_key.getText().toString();
		m_ap.key = key;
		
		SoSoCamApplication.WIFI_AP  TempWifi = new SoSoCamApplication.WIFI_AP();
		TempWifi.key = this.key;
		TempWifi.ssid = m_ap.ssid;
		// Updates or inserts by SSID. The loop has no break, so every entry with the same SSID
		// gets the new key, and one is added only when none matched.
		if(SoSoCamApplication.wifi_list_store.size()==0)
		{
			SoSoCamApplication.wifi_list_store.add(TempWifi);
		}
		else
		{
			boolean found = false;
			for(int i=0;i<=SoSoCamApplication.wifi_list_store.size()-1;i++)
			{
				
				Log.e("andingbao","-------wifi_list_store------wifi---ssid:"+SoSoCamApplication.wifi_list_store.get(i).ssid);
				if(SoSoCamApplication.wifi_list_store.get(i).ssid.toString().equals(TempWifi.ssid.toString()))
				{
					SoSoCamApplication.wifi_list_store.get(i).key = TempWifi.key;
					found = true;
				}
			}
			if (!found)
			{
				SoSoCamApplication.wifi_list_store.add(TempWifi);
			}

		}	
		m_state = STATE.START_SOUND_WAVE_WIFI_SETTING;
		show_view();
	}

	/**
	 * Acts only during CONNECT_CAMERA. CONNECTED moves to the next step; IDLE is treated as a
	 * failed attempt and inspected through ipcam.error().
	 */
	@Override
	public void on_status_changed(IPCam ipcam) {
		if (m_state == STATE.CONNECT_CAMERA) {
			IPCam.CONN_STATUS status = ipcam.status();
			if (status == IPCam.CONN_STATUS.CONNECTED) {
				// An empty m_pwd means the default password worked, so the user must set a new one
				// before naming. A typed password skips the reset.
				if (m_pwd.equals("")) {
					m_state = STATE.RESET_CAMERA_PWD;	
					show_view();
				} else {
					m_state = STATE.ENTER_CAMERA_NAME;
					show_view();
				}
			} else if (status == IPCam.CONN_STATUS.IDLE) {
				IPCam.ERROR error = ipcam.error();
				if (error == IPCam.ERROR.BAD_AUTH) {
					// Zero retries left: the message shows the retry delay reported by the camera,
					// and the dialog closes.
					if (ipcam.times_of_retry_auth() == 0) {
						String prompt = String.format(m_parent.getResources().getString(R.string.badauth_detail2), ipcam.delay_of_retry_auth());
						show_error(R.string.failed_connect_camera, prompt);
						delay_dismiss();
					} else if (m_first_retry_default_pwd) {
						m_first_retry_default_pwd = false;
						m_state = STATE.ENTER_CAMERA_PWD;
						show_view();
					} else {
						String prompt = String.format(m_parent.getResources().getString(R.string.badauth_detail1), ipcam.times_of_retry_auth());
						show_error(R.string.failed_connect_camera, prompt);
						m_state = STATE.ENTER_CAMERA_PWD;
						delay_show_view();
					}
				} else {
					show_error(R.string.failed_connect_camera);
					delay_dismiss();
				}
			}
		}		
	}
	/**
	 * Empty handlers: this dialog ignores the video, audio, storage, record and device-status
	 * events the camera session reports.
	 */
	@Override
	public void on_camera_video_data(IPCam ipcam, VIDEO_FRAME frame) 
	{
	}
	@Override
	public void on_camera_video_bgra(IPCam ipcam, int[] pixels, int width, int height){
	}
	@Override
	public void on_camera_video_yuv420p(IPCam ipcam, byte[] yuv, int width, int height){
	}
	@Override
	public void on_camera_ir_frame(IPCam ipcam, IR_FRAME data){
	}
	public void on_local_record_result(IPCam ipcam, IPCam.ERROR ret){
	}
	@Override
	public void on_write_comm_result(IPCam ipcam, IPCam.ERROR error, int length) {
	}
	@Override
	public void on_statistic(IPCam ipcam){
	}
	@Override
	public void on_cover_changed(IPCam ipcam) {
	}
	@Override
	public void on_local_record_status_changed(IPCam ipcam) {
	}
	@Override
	public void on_comm_data(IPCam ipcam, byte[] bytes) {
	}

	@Override
	public void on_audio_status_changed(IPCam ipcam){
	}
	@Override
	public void on_speak_status_changed(IPCam ipcam) {
	}
	@Override
	public void on_video_status_changed(IPCam ipcam) {
	}
	@Override
	public void on_ir_video_status_changed(IPCam ipcam) {
	}
	public void on_can_set_video_performance(IPCam ipcam) {
	}
	@Override
	public void on_camera_wifi_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_tf_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_temperature_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_alarm_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_bell_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_arm_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_meijing_play_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_meijing_led_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_juyang_led_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_motor_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_sessions_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_tf_capacity(IPCam ipcam) {
	}
	@Override
	public void on_tf_record2_progress(IPCam ipcam, int progress) {
	}
	@Override
	public void on_tf_record_status_changed(IPCam ipcam) {
	}
	@Override
	public void on_tf_record_event(IPCam ipcam, boolean ready, int total, boolean support_seek) {
	}
	@Override
	public void on_camera_swift_low_voltage_status_changed(IPCam ipcam) {
	}
	@Override
	public void on_alias_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_working_scenes_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_recording_changed(IPCam ipcam){
	}
	@Override
	public void on_camera_rf_changed_changed(IPCam ipcam){
	}
	@Override
	public void on_camera_power_down_changed(IPCam ipcam){
	}
	@Override
	public void on_camera_power_down_value_changed(IPCam ipcam){
	}
	@Override
	public void on_camera_ewig_status_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_can_upgrade(IPCam ipcam) {
	}
	@Override
	public void on_register_comm_data_event_result(IPCam ipcam, IPCam.ERROR ret) {
	}
	/**
	 * Every result first stops the camera connection. The rest depends on whether a SET_CAMERA or
	 * UNREGISTER_CAMERA request was pending; other states ignore it.
	 */
	@Override
	public void on_result(IPCam ipcam, IPCam.ERROR ret) {
		ipcam.stop_connect();
		if (m_state == STATE.SET_CAMERA) {
			if (ret == IPCam.ERROR.NO_ERROR) {
				// Keeps the session's password in step with the one just written, so the stored
				// camera gets the new password.
				if (m_reset_pwd) {
					m_ipcam.set_pwd(m_pwd);
					m_reset_pwd = false;
				}
				m_state = STATE.ENTER_CAMERA_NAME;
				show_view();
			} else {
				show_error(R.string.failed_set_camera);
				delay_dismiss();
			}
		} else if (m_state == STATE.UNREGISTER_CAMERA ) {
			// After a successful unregister, the server add starts again with a fresh error count.
			if (ret == IPCam.ERROR.NO_ERROR) {
				m_error_times = 0;
				add_camera_to_server();
			} else {
				show_error(R.string.failed_unregister_camera);
				delay_dismiss();
			}
		}
	}
	
	/**
	 * Shows the discovery spinner and starts 500 ms polling. The first list fetch happens before
	 * the first poll.
	 */
	private void discover_camera() 
	{
		m_state = STATE.DISCOVER_CAMERA;
		show_view();
		IPCamMgr.get_discovered_cameras_list();
        delay_discover_camera();
		 
	}
	// polls the discovered cameras list every 500 ms until the configured camera shows up
	private void delay_discover_camera() {
		// There is no retry limit; the runnable reschedules itself until a camera is connected or
		// found already added, or the dialog is closed.
		Runnable runnable = new Runnable() {
			@Override
	           public void run() {
	        	   // Polling stops once the dialog is no longer showing, which ends the
	        	   // self-rescheduling chain.
	        	   if (!isShowing())
	        		   return;
	        	   LinkedHashMap<String, DISCOVERED_CAMERA_INFO> cameras_list = IPCamMgr.get_discovered_cameras_list();
	        	   if(IsSmartLink == false)
	        	   {
		        	   DISCOVERED_CAMERA_INFO m_camera_info = null;
		        	   String camera_id = null;
		        	   for (String key:cameras_list.keySet()){
		        		   final int name_of_camera_id = Tools.get_name_of_camera_id(key);
		        		   final int serial_of_camera_id = Tools.get_serial_of_camera_id(key);
		        		   // Ids are compared by their parsed name and serial numbers, not by
		        		   // string, and the first match is used.
		        		   if (name_of_camera_id == m_name_of_camera_id && serial_of_camera_id == m_serial_of_camera_id) {
		        			   camera_id = key;
		        			   break;
		        		   }
		        	   }
		        	   
		        	   if(camera_id == null)
		        	   {
		        		   delay_discover_camera();
		        	   }
		        	   else 
		        	   {
		        		   IPCam remote_ipcam = IPCamMgr.get_camera(camera_id);
		        		   // A camera the manager already has is reported as a success and the
		        		   // dialog closes, without reconnecting.
		        		   if(remote_ipcam != null)
		        		   {
		        			   show_error(m_parent.getResources().getString(R.string.sound_wireless_set_success));
		        			   delay_dismiss();
		        		   }
		        		   else
		        		   {
		        			   m_camera_info = cameras_list.get(camera_id);
		    	        	   if(m_camera_info == null || m_camera_info.current_ip.equals("0.0.0.0") == true)
		    	        	   {
		    	        		   delay_discover_camera();
		    	        	   }
		    	        	   else
		    	        	   {
		    		        	   m_ipcam.model = m_camera_info.model;
		    		        	   m_ipcam.set_camera_id(camera_id);
		    		        	   m_camera_name = m_camera_info.alias;
		    		        	   m_edittext_pwd.setFocusable(true);
		    		        	   // A newly found camera always starts with the empty default
		    		        	   // password, whatever happened to earlier cameras.
		    		        	   m_first_retry_default_pwd = true; 
		    		        	   connect_camera();
		    	        	   }
		        		   }
		        	   }
	        	   }
	        	   else	
	        	   {
	        		   // In smart-link mode the id reported by WiFiMatching is used directly as
	        		   // the key into the discovered list.
	        		   String camera_id = m_camera_smart_link_id;
	        		   IPCam remote_ipcam = IPCamMgr.get_camera(camera_id);
	        		   if(remote_ipcam != null)
	        		   {
	        			   show_error(m_parent.getResources().getString(R.string.sound_wireless_set_success));
	        			   delay_dismiss();
	        		   }
	        		   else
	        		   {
	        			   DISCOVERED_CAMERA_INFO m_camera_info = cameras_list.get(camera_id);
	        			   if(m_camera_info != null && m_camera_info.current_ip.equals("0.0.0.0") == false)
	        			   {
	        				   m_ipcam.model = m_camera_info.model;
	        				   m_ipcam.set_camera_id(camera_id);
	        				   m_camera_name = m_camera_info.alias;
	        				   m_edittext_pwd.setFocusable(true);
	        				   m_first_retry_default_pwd = true; 
	        				   connect_camera();
	        			   }
	        			   else
	        			   {
	        				   delay_discover_camera();
	        			   }
	        		   }
	        	   }
		        }
	   };
	   new Handler().postDelayed(runnable,  500);
	   
	}
	
	/**
	 * Saves with no server object id, so the stored obj_id is empty.
	 */
	private void add_camera() 
	{
		add_camera_local(null);
	}

	/**
	 * Registers the camera with the web service. The reply arrives in on_add_camera_result. The
	 * name is URL-encoded as UTF-8, so a name with spaces is sent with them encoded.
	 */
	private void add_camera_to_server() 
	{
		String name = "";
		try {
			name = URLEncoder.encode(m_camera_name, "utf-8");
		} catch (Exception e) {
			show_error(R.string.camera_name_error2);
			delay_show_view();
		}
		String camera_id = m_ipcam.camera_id();
		boolean https = m_ipcam.https();
		WebService.ERROR ret = WebService.add_camera(name, camera_id, https, m_ipcam.model, this);
		if (WebService.ERROR.NO_ERROR != ret) {
			show_error(R.string.failed_add_camera);
			delay_dismiss();
		} else {
			// The dialog cannot be cancelled while the request is pending. on_add_camera_result
			// makes it cancellable again.
			cancelable(false);
			m_state = STATE.ADD_CAMERA_TO_SERVER;
			show_view();
		}
	}
	/**
	 * Writes the camera to Storage and saves, then adds it to IPCamMgr. A null obj_id is stored as
	 * "". It always ends by showing success and closing the dialog after 2 seconds.
	 */
	private void add_camera_local(String obj_id) {
		CAMERA_INFO ci = new CAMERA_INFO();
		if (obj_id == null) {
			obj_id = "";
		}
		ci.setObj_id(obj_id);
		ci.setAlias(m_camera_name);
		ci.setId(m_ipcam.camera_id());
		ci.setUser(m_ipcam.user());
		ci.setPwd(m_ipcam.pwd());
		ci.setHttps(m_ipcam.https());
		ci.setModel(m_ipcam.model);
		Storage.add_camera(ci);
		Storage.save_cameras();
		// The manager may return null; model and sosocam_id are copied only onto a returned
		// instance.
		IPCam ipcam = IPCamMgr.add_camera(m_camera_name, m_ipcam.camera_id(), m_ipcam.user(), m_ipcam.pwd(), m_ipcam.https());
		if (ipcam != null) {
			ipcam.model = m_ipcam.model;
			ipcam.sosocam_id = obj_id;
		}
		
		show_error(R.string.add_camera_ok);
		delay_dismiss();
			
	}
	/**
	 * Makes the dialog cancellable again, then handles the outcome. Success stores the camera;
	 * REGISTERED_BY_OTHERS offers to unregister; other errors retry.
	 */
	@Override
	public void on_add_camera_result(WebService.ERROR ret, String obj_id) {
		cancelable(true);
		if (WebService.ERROR.NO_ERROR == ret) {
			add_camera_local(obj_id);
			// The relogin runs after the local save. This dialog is passed as the relogin
			// listener.
			m_ipcam.relogin_to_sosocam(this);	
		} else if (ret == WebService.ERROR.REGISTERED_BY_OTHERS) {
			m_state = STATE.IS_UNREGISTER_CAMERA;	
			show_view();
		 } else {
			// Retry trace: the first failure sets the count to 1 (below 2) and resends; the second
			// sets it to 2 and closes with an error.
			m_error_times++;
			if (m_error_times >= MAX_ERROR_TIMES) {
				show_error(R.string.failed_add_camera);
				delay_dismiss();
			} else {
				add_camera_to_server();
			}
		}		
	}
	/**
	 * Keeps the back-key cancel and the outside-touch cancel in the same state.
	 */
	private void cancelable(boolean cancelable) 
	{
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}
	@Override
	public void on_monitored_status_changed(IPCam ipcam, String name, int status) {
	}
	@Override
	public void on_camera_dijia_speed_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_dijia_status_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_dijia_mute_changed(IPCam ipcam) {
	}
	@Override
	public void on_camera_dijia_power_changed(IPCam ipcam) {
	}
	/**
	 * Called by WiFiMatching with the camera's id. A non-empty id stops matching and switches
	 * discovery to exact-id mode.
	 */
	@Override
	public void on_wifi_matching_succeed(String Sosocam_id) 
	{
		// An empty id is ignored and matching keeps running.
		if(!"".equals(Sosocam_id))
		{
			m_camera_smart_link_id = Sosocam_id;
			Log.e("test","-------------------m_camera_smart_link_id-------="+m_camera_smart_link_id);
			WiFiMatching.stop();
			
			IsSmartLink = true;
			IsSucceed = true;
			discover_camera(); 
		}
		
	}
	/**
	 * Acts only in CONNECT_AP. Success saves the key the same way connect_ap does and moves to
	 * START_SOUND_WAVE_WIFI_SETTING.
	 */
	@Override
	public void on_wifi_connect_result(boolean okay) {
		SoSoCamApplication.WIFI_AP  TempWifi = new SoSoCamApplication.WIFI_AP();
		if (m_state == STATE.CONNECT_AP) {
			if (okay) {
				TempWifi.key = this.key;
				TempWifi.ssid = m_ap.ssid;
				if(SoSoCamApplication.wifi_list_store.size()==0)
				{
					SoSoCamApplication.wifi_list_store.add(TempWifi);
				}
				else
				{
					boolean found = false;
					for(int i=0;i<=SoSoCamApplication.wifi_list_store.size()-1;i++)
					{

						if(SoSoCamApplication.wifi_list_store.get(i).ssid.toString().equals(TempWifi.ssid.toString()))
						{
							SoSoCamApplication.wifi_list_store.get(i).key = TempWifi.key;
							found = true;
						}
					}
					if (!found)
					{
						SoSoCamApplication.wifi_list_store.add(TempWifi);
					}

				}	
				m_state = STATE.START_SOUND_WAVE_WIFI_SETTING;
				show_view();
			} else {
				show_error(R.string.failed_connect_wifi);
				// Retyping a key cannot help an open network, so that failure closes the dialog.
				// Secured networks return to key entry after 2 seconds.
				if (m_ap.auth == IPCam.WIFI_AUTH.OPEN) {
					delay_dismiss();
				} else {
					m_state = STATE.ENTER_AP_KEY;
					delay_show_view();
				}
			}
		}
	}

	/**
	 * Steps of the dialog. show_view renders each one, and handlers move m_state between them.
	 */
	private enum STATE {
		WIFI_NOT_CONNECT,
		ENTER_AP_KEY,
		CONNECT_AP,
		START_SOUND_WAVE_WIFI_SETTING,
		SOUND_WAVE_WIFI_SETTING,
		DISCOVER_CAMERA,
		ENTER_CAMERA_PWD,
		CONNECT_CAMERA,
		RESET_CAMERA_PWD,
		SET_CAMERA,
		ENTER_CAMERA_NAME,
		ADD_CAMERA_TO_SERVER,
		IS_UNREGISTER_CAMERA,
		UNREGISTER_CAMERA
	}
}
