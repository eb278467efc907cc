/*
 * Guides a camera from its own access point onto the user's home Wi-Fi and then records it, as a
 * state machine held in m_state. Each button press and each asynchronous callback checks m_state,
 * moves it forward and calls show_view to show the matching widgets. The flow goes like this:
 * enter the home key, join the home AP, join the camera AP, log in with an empty password and ask
 * for one if it is refused, send the Wi-Fi settings and an optional new password, rejoin the home
 * AP, wait for discovery, enter a name, and store the camera. m_error_times counts failures
 * against MAX_ERROR_TIMES and is reset at the start of each new phase. Dismissing the dialog
 * removes the listener, stops the connection, cancels Wi-Fi and may finish the parent activity.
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
import android.util.Log;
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
import com.sosocam.ipcam.IPCam.WIFI_AUTH;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.ipcammgr.IPCamMgr.NETWORK_TYPE;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.storage.CAMERA_INFO;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;
import com.sosocam.util.Wifi;
import com.sosocam.webservice.WebService;

import java.net.URLEncoder;

// 通过AP来添加摄像头
public class AddCamerabyAPDialog
	extends AlertDialog
	implements Wifi.connect_listener, IPCam.set_params_listener, IPCam.IPCam_Listener,IPCam.unregister_from_sosocam_listener, WebService.add_camera_listener
{
	/**
	 * Retry limit shared by several phases: with 2, a failed step is retried once, and the second
	 * failure (count reaches 2) shows an error and closes the dialog.
	 */
	private static int MAX_ERROR_TIMES = 2 ; // 最大错误次数
	
	/**
	 * Owning activity; it supplies the home AP and camera AP lists with their selected indices,
	 * and it is finished on dismiss when m_finish_parent is set.
	 */
	private ScanCameraAPActivity m_parent
		= null ;
	
	/**
	 * Spinner animation taken from m_imageview_running in onCreate; hide_all stops it and every
	 * waiting state starts it again.
	 */
	private AnimationDrawable m_animation_running
		= null ;
	
	private TextView m_textview_prompt
		= null ;
	
	private TextView m_textview_error_detail
		= null ;
	
	private LinearLayout m_layout_wep_key_index
		= null ;
	
	private Spinner m_spinner_wep_key_index
		= null ;
	
	/**
	 * Home Wi-Fi key field, read and validated by connect_ap.
	 */
	private EditText m_edittext_key
		= null ;
	
	private LinearLayout m_layout_connect_wifi
		= null ;
	
	private Button m_button_connect_wifi
		= null ;
	
	/**
	 * Camera password field, read by connect_camera only after the empty default password was
	 * rejected.
	 */
	private EditText m_edittext_pwd
		= null ;
	
	private LinearLayout m_layout_connect_camera
		= null ;
	private Button m_button_connect_camera
		= null ;
	
	private LinearLayout m_layout_reset_pwd
		= null ;
	
	/**
	 * New camera password; the reset button requires it to equal m_edittext_pwd2 and to be at
	 * least 8 characters long.
	 */
	private EditText m_edittext_pwd1
		= null ;
	
	private TextView m_textview_pwd_level
		= null ;
	
	private EditText m_edittext_pwd2
		= null ;
	
	private Button m_button_reset_pwd
		= null ;
	
	private LinearLayout m_layout_set_name
		= null ;
	
	private EditText m_edittext_name
		= null ;
	
	private Button m_button_set_name
		= null ;
	
	private LinearLayout m_layout_unregister
		= null ;
	
	private Button m_button_unregister
		= null ;
	
	private ImageView m_imageview_running
		= null ;
	
	/**
	 * Single camera connection created in the constructor; its camera id, user, password and model
	 * are what add_camera_local and add_camera_to_server later store.
	 */
	private IPCam m_ipcam
		= null ;
	
	/**
	 * True when the user typed a new password; set_camera then appends pwd1, and on_result copies
	 * m_pwd into m_ipcam.
	 */
	private boolean m_reset_pwd
		= false ;
	
	/**
	 * Empty on the first login attempt; on_status_changed treats an empty m_pwd on CONNECTED as
	 * the cue to force a new password.
	 */
	private String m_pwd
		= null ;
	
	
	/**
	 * Starts as "" so show_view can fill the name field; discovery replaces it with the camera's
	 * alias, and the name button replaces it with the user's text.
	 */
	private String m_camera_name
		               = "" ;
	
	/**
	 * Home access point; connect_ap writes its key and wep_key_index, and set_camera reads both.
	 */
	private Wifi.AP m_ap
		= null ;
	
	/**
	 * Camera's own access point; its ssid serves as the camera id and as the key into the
	 * discovered-cameras list.
	 */
	private Wifi.AP m_camera_ap
		= null ;
	
	/**
	 * Set once the camera accepts the new settings, so that any later dismissal also closes the
	 * scan activity.
	 */
	private boolean m_finish_parent
		= false ;
	
	/**
	 * True while the empty default password is being tried; the first BAD_AUTH flips it to false
	 * and shows the password form instead of an error.
	 */
	private boolean m_first_retry_default_pwd
		= true ;
	
	/**
	 * Every callback compares m_state against these values, so events arriving in another phase
	 * are ignored.
	 */
	private enum STATE
	{
		ENTER_AP_KEY ,          // 输入WIFI密码
		CONNECT_AP ,            // 连接WIFI
		CONNECT_CAMERA_AP ,     // 连接摄像头(为设置摄像头参数连接)
		ENTER_CAMERA_PWD ,      // 输入摄像头密码
		CONNECT_CAMERA ,        // 连接摄像头(为设置摄像头参数连接)
		RESET_CAMERA_PWD ,      // 重设摄像头密码
		SET_CAMERA ,            // 设置摄像头
		RECONNECT_AP ,          // 重新连接WIFI
		DISCOVER_CAMERA ,       // 发现摄像头
		ENTER_CAMERA_NAME ,     // 输入摄像头名称
		ADD_CAMERA_TO_SERVER ,  // 添加摄像头到服务器
		
		IS_UNREGISTER_CAMERA ,     // 是否要注销摄像头
		CONNECT_CAMERA_4_UNREGISTER ,//为注销连接摄像头
		UNREGISTER_CAMERA ,        // 注销摄像头
	} ;
	
	/**
	 * Not set in the constructor; onCreate assigns it directly or through connect_ap before any
	 * callback can arrive.
	 */
	private STATE m_state ;
	
	private int m_previous_network_id ;
	
	/**
	 * Holds the Wifi.connect result for the camera AP, and is set to -1 after a failure or once
	 * setup succeeds.
	 */
	private int m_camera_network_id ;
	
	private int m_error_times
		= 0 ;
	
	/**
	 * Reads both selected APs from the parent's lists at its current indices, so the parent must
	 * have chosen both before creating the dialog.
	 */
	public AddCamerabyAPDialog (ScanCameraAPActivity context)
	{
		super(context);
		
		m_previous_network_id = -1 ;
		m_camera_network_id = -1 ;
		m_ipcam = new IPCam() ;
		m_first_retry_default_pwd = true ;
		m_error_times = 0 ;
		
		// Registered before any connection starts so status callbacks reach this dialog; the
		// dismiss listener removes it.
		m_ipcam.add_listener(this);
		
		m_parent = context ;
		
		m_ap = m_parent.m_ap_list.get(m_parent.m_ap_index) ;
		m_camera_ap = m_parent.m_camera_list.get(m_parent.m_camera_index) ;	
		
		Log.e("sosocam", "add camerae by ap dialog");
		setTitle("");
		LayoutInflater inflater = (LayoutInflater)
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		m_reset_pwd = false ;
		// Only inflates the layout; the widget lookups wait for onCreate, when the dialog's
		// content exists.
		setView(
			inflater.inflate(
				R.layout.dialog_add_camera_byap , 
				null, 
				false
			)
		) ;
	}
	
	
	/**
	 * Resets the dialog to blank so each show_view branch only turns on what it needs; it
	 * dereferences view fields, so it works only after onCreate.
	 */
	private void hide_all()
	{
		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_layout_wep_key_index.setVisibility(View.GONE) ;
		m_edittext_key.setVisibility(View.GONE);
		m_layout_connect_wifi.setVisibility(View.GONE);
		
		m_edittext_pwd.setVisibility(View.GONE);
		m_layout_connect_camera.setVisibility(View.GONE);
		
		m_textview_error_detail.setVisibility(View.GONE);
		
		m_layout_reset_pwd.setVisibility(View.GONE);
		
		m_layout_set_name.setVisibility(View.GONE) ;
		
		m_layout_unregister.setVisibility(View.GONE) ;
	}
	
	/**
	 * Maps m_state to a screen: waiting states show the animation and a progress text, and input
	 * states show their fields and button.
	 */
	private void show_view()
	{
		switch( m_state )
		{
			case ENTER_AP_KEY:
				hide_all() ;
				m_textview_prompt.setText(R.string.input_wifi_pwd_prompt);
				m_textview_prompt.setVisibility(View.VISIBLE);
				// The key-index row is shown only for WEP networks; other secured networks need
				// just the key field.
				if ( m_parent.m_ap_list.get(m_parent.m_ap_index).auth == WIFI_AUTH.WEP )
				{
					m_layout_wep_key_index.setVisibility(View.VISIBLE) ;
				}
				m_edittext_key.setVisibility(View.VISIBLE);
				m_layout_connect_wifi.setVisibility(View.VISIBLE);
				break;
			case CONNECT_AP:
			case RECONNECT_AP:
				hide_all() ;
				m_animation_running.start();
				m_imageview_running.setVisibility(View.VISIBLE);
				m_textview_prompt.setText(R.string.connecting_wifi);
				m_textview_prompt.setVisibility(View.VISIBLE);				
				break ;
			case CONNECT_CAMERA_AP:
			case CONNECT_CAMERA:
				hide_all() ;
				m_animation_running.start();
				m_imageview_running.setVisibility(View.VISIBLE);
				m_textview_prompt.setText(R.string.connecting_camera);
				m_textview_prompt.setVisibility(View.VISIBLE);
				break;
			case ENTER_CAMERA_PWD:
				hide_all() ;
				m_textview_prompt.setText(R.string.input_camera_pwd_prompt);
				m_textview_prompt.setVisibility(View.VISIBLE);
				m_edittext_pwd.setVisibility(View.VISIBLE);
				m_layout_connect_camera.setVisibility(View.VISIBLE);
				break;
			case RESET_CAMERA_PWD:
				hide_all() ;
				m_textview_prompt.setText(R.string.reset_camera_pwd_prompt);
				m_textview_prompt.setVisibility(View.VISIBLE);
				m_layout_reset_pwd.setVisibility(View.VISIBLE);
				break;
			case SET_CAMERA:
				hide_all() ;
				m_animation_running.start();
				m_imageview_running.setVisibility(View.VISIBLE);
				m_textview_prompt.setText(R.string.setting_camera);
				m_textview_prompt.setVisibility(View.VISIBLE);
				break ;
			case DISCOVER_CAMERA:
				hide_all() ;
				m_animation_running.start();
				m_imageview_running.setVisibility(View.VISIBLE);
				m_textview_prompt.setText(R.string.discovering_camera);
				m_textview_prompt.setVisibility(View.VISIBLE);	
				break ;
			case ENTER_CAMERA_NAME:
				hide_all() ;
				m_textview_prompt.setText(R.string.input_camera_name_prompt);
				m_textview_prompt.setVisibility(View.VISIBLE);	
				// Prefills the name field with the discovered alias, which the user may edit.
				m_edittext_name.setText(m_camera_name) ;
				m_layout_set_name.setVisibility(View.VISIBLE);
				break ;
			case ADD_CAMERA_TO_SERVER:
				hide_all();
				m_animation_running.start();
				m_imageview_running.setVisibility(View.VISIBLE);
				m_textview_prompt.setText(R.string.adding_camera);
				m_textview_prompt.setVisibility(View.VISIBLE);	
				break ;
			// Reached when the server reports the camera as registered by others; shows the
			// failure text, an explanation and the unregister button.
			case IS_UNREGISTER_CAMERA:
				hide_all() ;
				m_textview_prompt.setText(R.string.failed_add_camera);
				m_textview_prompt.setVisibility(View.VISIBLE);	
				m_textview_error_detail.setText(R.string.unregister_camera_prompt);
				m_textview_error_detail.setVisibility(View.VISIBLE);	
				m_layout_unregister.setVisibility(View.VISIBLE);
				break ;
			case CONNECT_CAMERA_4_UNREGISTER:
				hide_all() ;
				m_animation_running.start();
				m_imageview_running.setVisibility(View.VISIBLE);
				m_textview_prompt.setText(R.string.connecting_camera);
				m_textview_prompt.setVisibility(View.VISIBLE);
				break;
			case UNREGISTER_CAMERA:
				hide_all();
				m_animation_running.start();
				m_imageview_running.setVisibility(View.VISIBLE);
				m_textview_prompt.setText(R.string.unregistering_camera);
				m_textview_prompt.setVisibility(View.VISIBLE);	
				break ;
			default:
				break;
		}
	}
		
	
	/**
	 * Redraws the view for whatever m_state holds after 2000 ms, leaving an error message readable
	 * first. Callers that change m_state before calling it, such as setting ENTER_AP_KEY, get that
	 * new state's form. new Handler() posts to the calling thread's Looper.
	 */
	private void delay_show_view()
	{
		Runnable r = new Runnable()
		{
			
			@Override
			public void run()
			{
				show_view();
			}
		};
		new Handler().postAtTime(
			r,
			SystemClock.uptimeMillis() + 2000
		) ;
	}
	
	/**
	 * Replaces the whole view with one message line; m_state is left unchanged.
	 */
	private void show_error(int prompt)
	{
		hide_all();
		m_textview_prompt.setText(prompt);
		m_textview_prompt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same as the one-line version plus a detail line, used for bad-password retry counts and
	 * lockout delays.
	 */
	private void show_error(int prompt, String error_detail)
	{
		hide_all() ;
		m_textview_prompt.setText(prompt);
		m_textview_prompt.setVisibility(View.VISIBLE);
		m_textview_error_detail.setText(error_detail);
		m_textview_error_detail.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Closes the dialog 2000 ms later so the last message can be read; any exception thrown by
	 * dismiss at that point is ignored.
	 */
	private void delay_dismiss()
	{
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					dismiss();
				}
				catch(Exception e)
				{}
			}
		};
		new Handler().postAtTime(
			r,
			SystemClock.uptimeMillis() + 2000
		) ;
	}
	
	
	/**
	 * Looks up and wires every widget, then starts the flow: an open home network connects at
	 * once, and any other network first asks for the key.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		m_imageview_running = (ImageView)
			findViewById(R.id.imageview_running);
		// getDrawable returns the AnimationDrawable only because this resource is set first; the
		// cast relies on it.
		m_imageview_running.setImageResource(R.drawable.animation_connect);
		m_animation_running = (AnimationDrawable)
			m_imageview_running.getDrawable();
		m_textview_prompt = (TextView)
			findViewById(R.id.textview_prompt);
		m_textview_error_detail = (TextView)
			findViewById(R.id.textview_error_detail);
		
		m_layout_wep_key_index = (LinearLayout) 
			findViewById(R.id.layout_wep_key_index) ;
		m_spinner_wep_key_index = 
			(Spinner) findViewById(R.id.spinner_wep_key_index);
		// Spinner positions 0 to 3 become m_ap.wep_key_index in connect_ap, and set_camera turns
		// them into key slots 1 to 4.
		String[] items = m_parent.getResources().getStringArray(
			R.array.array_wep_key_index
		) ;
		ArrayAdapter<String> adapter ;
		adapter = new ArrayAdapter<String>(
			getContext(), 
			R.drawable.my_spinner,
			items
		) ;
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) ;
		m_spinner_wep_key_index.setAdapter(adapter) ;
		m_spinner_wep_key_index.setSelection(0) ;
		m_edittext_key = (EditText)
			findViewById(R.id.edittext_key);
		m_edittext_key.setFocusable(true);
		
		m_layout_connect_wifi = (LinearLayout) 
			findViewById(R.id.layout_connect_wifi) ;
		m_button_connect_wifi = (Button) 
			findViewById(R.id.button_connect_wifi) ;
		m_button_connect_wifi.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				connect_ap() ;
			}
		}
		) ;
		
		m_edittext_pwd = (EditText) 
			findViewById(R.id.edittext_pwd) ;
		
		m_layout_connect_camera = (LinearLayout)
			findViewById(R.id.layout_connect_camera) ;
		m_button_connect_camera = (Button)
			findViewById(R.id.button_connect_camera) ;
		m_button_connect_camera.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				connect_camera() ;
			}
		});
		
		m_layout_reset_pwd = (LinearLayout)
			findViewById(R.id.layout_reset_pwd) ;
		
		m_edittext_pwd1 = (EditText)
			findViewById(R.id.edittext_pwd1) ;
		
		m_edittext_pwd1.addTextChangedListener(new  TextWatcher() 
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Recomputes the strength label on every keystroke.
				passwordStrength(""+s);
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{}
		});
		
		m_textview_pwd_level = (TextView)
			findViewById(R.id.textview_pwd_level) ;
		// Initial colour matches the level-0 colour used by passwordStrength.
		m_textview_pwd_level.setTextColor(0xFFFF9966);
		
		m_edittext_pwd2 = (EditText)
			findViewById(R.id.edittext_pwd2) ;
		
		m_button_reset_pwd = (Button)
			findViewById(R.id.button_reset_pwd) ;
		
		m_button_reset_pwd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				String pwd = m_edittext_pwd1.getText().toString() ;
				String pwd2 = m_edittext_pwd2.getText().toString() ;
				// Mismatch is checked before length; for example "abc1234" typed twice passes the
				// match but fails at 7 characters, and "abc12345" twice goes on to set_camera.
				if (!pwd.equals(pwd2))
				{
					show_error( R.string.pwd_error1) ;
					delay_show_view() ;
				}
				
				else if ( pwd.length() < 8 )
				{
					show_error(R.string.pwd_error2) ;
					delay_show_view() ;
				}
				else
				{
					// Marks the reset so set_camera sends pwd1 and on_result keeps the new
					// password.
					m_reset_pwd = true ;
					m_pwd = pwd ;
					set_camera() ;						
				}
			}
		});
		
		m_layout_set_name = (LinearLayout)
			findViewById(R.id.layout_set_name) ;
		m_edittext_name = (EditText)
			findViewById(R.id.edittext_name) ;
		m_button_set_name = (Button)
			findViewById(R.id.button_set_name) ;
		
		m_button_set_name.setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					m_camera_name = m_edittext_name.getText().toString() ;
					// An empty name shows an error for 2 s; any other name is stored locally
					// through add_camera.
					if ( m_camera_name.length() == 0 )
					{
						show_error(R.string.camera_name_error) ;
						delay_show_view() ;
					}
					else
					{
						add_camera() ;
					}					
				}
			}
		) ;
		
		m_layout_unregister = (LinearLayout)
			findViewById(R.id.layout_unregister) ;
		m_button_unregister = (Button)
			findViewById(R.id.button_unregister) ;
		m_button_unregister.setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reconnects with the id, user and password m_ipcam already holds; the
					// CONNECT_CAMERA_4_UNREGISTER state makes on_status_changed send the
					// unregister request once connected.
					if ( ERROR.NO_ERROR == m_ipcam.start_connect(false, 0) )
					{
						m_error_times = 0 ;
						m_state = STATE.CONNECT_CAMERA_4_UNREGISTER ;
						show_view() ;
					}
					else
					{
						show_error( R.string.failed_connect_camera );
						delay_dismiss() ;
					}
				}
			}
		) ;
		
		// Cleanup for every way the dialog closes.
		setOnDismissListener(
			new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// Removing the listener before stop_connect keeps the resulting status change
					// from reaching the state machine.
					m_ipcam.remove_listener(AddCamerabyAPDialog.this);
					m_ipcam.stop_connect() ;
					Wifi.cancel() ;
					if ( m_finish_parent == true )
					{
						m_finish_parent = false ;
						m_parent.finish() ;
					}
				}
			}
		) ;
		
		// Open networks have no key, so key entry is skipped.
		if ( m_ap.auth == WIFI_AUTH.OPEN )
		{
			connect_ap() ;
		}
		else
		{
			m_state = STATE.ENTER_AP_KEY ;
			show_view() ;
		}
		
	}	
	
	
	
	/**
	 * One Wi-Fi listener serves three phases, and m_state picks which: first home join, camera AP
	 * join, and home rejoin.
	 */
	@Override
	public void on_wifi_connect_result(boolean result)
	{
		if ( m_state == STATE.CONNECT_AP )
		{
			if ( result )
			{
				// Fresh error count for the camera AP phase.
				m_error_times = 0 ;
				connect_camera_ap() ;
			}
			else
			{
				show_error(R.string.failed_connect_wifi) ;
				// An open AP has no key to retry with, so failure ends the dialog; otherwise the
				// key form returns after 2 s.
				if ( m_ap.auth == WIFI_AUTH.OPEN )
				{
					delay_dismiss() ;
				}
				else
				{
					m_state = STATE.ENTER_AP_KEY ;
					delay_show_view() ;
				}
			}
		}
		else if ( m_state == STATE.CONNECT_CAMERA_AP )
		{
			if ( result )
			{
				// Joining the camera AP is not enough: connect_camera runs only once IPCamMgr
				// reports a Wi-Fi network type, and until then the runnable reposts itself every
				// 100 ms with no limit.
				Runnable r = new Runnable()
				{
					@Override
					public void run()
					{
						if ( 
							IPCamMgr.get_network_type() == 
							NETWORK_TYPE.WIFI
						)
						{
							m_edittext_pwd.setFocusable(true);
							// Each new camera AP join starts again with the empty default
							// password.
							m_first_retry_default_pwd = true ;
							connect_camera() ;
						}
						else
						{
							new Handler().postDelayed(
								this, 
								100
							) ;
						}
					}
				};
				new Handler().postDelayed(r, 100);
				
			}
			else
			{
				// First failure rejoins the camera AP; the second (count reaches 2) closes the
				// dialog.
				m_camera_network_id = -1 ;
				++m_error_times ;
				if ( m_error_times >= MAX_ERROR_TIMES )
				{
					show_error(R.string.failed_connect_camera) ;
					delay_dismiss() ;
				}
				else
				{
					connect_camera_ap() ;
				}
			}
		}
		else if ( m_state == STATE.RECONNECT_AP )
		{
			if ( result )
			{
				// Back on the home network; the camera must now be found there.
				m_previous_network_id = -1 ;
				discover_camera() ;
			}
			else
			{
				++m_error_times ;
				if ( m_error_times >= MAX_ERROR_TIMES )
				{
					show_error(R.string.failed_connect_wifi) ;
					delay_dismiss() ;
				}
				else
				{
					reconnect_ap() ;
				}
			}
		}
	}
	
	/**
	 * This builds the parameter string that moves the camera onto the home access point; for WEP
	 * the key type is chosen by key length. Example: a 13-character key with spinner position 2
	 * appends "&wifi_defkey=3&wifi_keytype=<ASCII>&wifi_key3=<key>". A 26-character key uses the
	 * HEX type instead. The ssid, key and password are URL-encoded.
	 */
	private void set_camera()
	{
		// Base request: save, reinit_network and wifi=1, the URL-encoded ssid, and the auth and
		// encrypt names from IPCam.
		String params = "save=1&reinit_network=1&wifi=1&wifi_ssid="
			+ Uri.encode(m_ap.ssid) + "&wifi_auth=" +
			IPCam.parse_wifi_auth(m_ap.auth) + "&wifi_encrypt=" +
			IPCam.parse_wifi_encrypt(m_ap.encrypt) ;
		
		if ( m_ap.auth == WIFI_AUTH.WEP )
		{
			IPCam.WIFI_WEP_KEY_TYPE key_type = IPCam.WIFI_WEP_KEY_TYPE.HEX ;
			// Key length picks the WEP key type: 5 or 13 characters means ASCII, and 10 or 26
			// means HEX; connect_ap allows only these four lengths.
			if ( m_ap.key.length() == 5 || m_ap.key.length() == 13 )
			{
				key_type = IPCam.WIFI_WEP_KEY_TYPE.ASCII ;
			}
			// Position 3 and any other value fall to slot 4, so an out-of-range index still
			// produces a valid slot.
			switch( m_ap.wep_key_index )
			{
			case 0:
				params += "&wifi_defkey=1&wifi_keytype=" +
					IPCam.parse_wifi_wepkeytype(key_type)
					+ "&wifi_key1=" + Uri.encode(m_ap.key);
				break;
			case 1:
				params += "&wifi_defkey=2&wifi_keytype=" +
					IPCam.parse_wifi_wepkeytype(key_type)
					+ "&wifi_key2=" + Uri.encode(m_ap.key);
				break;
			case 2:
				params += "&wifi_defkey=3&wifi_keytype=" +
					IPCam.parse_wifi_wepkeytype(key_type)
					+ "&wifi_key3=" + Uri.encode(m_ap.key);
				break;
				case 3:
				default:
					params += "&wifi_defkey=4&wifi_keytype=" +
						IPCam.parse_wifi_wepkeytype(key_type)
						+ "&wifi_key4=" + Uri.encode(m_ap.key);
					break;
			}
		}
		else if ( 
			m_ap.auth == WIFI_AUTH.WPAPSK ||
			m_ap.auth == WIFI_AUTH.WPA2PSK 
		)
		{
			// WPA and WPA2 PSK send only the pre-shared key; other auth types send no key.
			params += "&wifi_wpapsk=" + Uri.encode(m_ap.key) ;
		}
		// reinit_user is sent only with a new password, together with pwd1.
		if ( m_reset_pwd == true )
		{
			params += "&pwd1=" + Uri.encode(m_pwd) + "&reinit_user=1" ;
		}
		// The outcome arrives in on_result while m_state is SET_CAMERA.
		if ( ERROR.NO_ERROR == m_ipcam.set_params(params, this) )
		{
			m_state = STATE.SET_CAMERA ;
			show_view() ;
		}
		else
		{
			show_error( R.string.failed_set_camera ) ;
			delay_dismiss() ;
		}
		
		
	}

	/**
	 * Maps the score from Tools.passwordStrength to a label and colour: 0, 3, 4 and 5 have their
	 * own, and any other score shows the level-1 label in green. Colours are ARGB ints.
	 */
	private void passwordStrength(String pwd)
	{
	int strength = Tools.passwordStrength(pwd);
	if (strength == 0)
	{
		m_textview_pwd_level.setText(R.string.pwd_level_0);
		m_textview_pwd_level.setTextColor(0xFFFF9966);
	}
	else if (strength == 5)
	{
		m_textview_pwd_level.setText(R.string.pwd_level_5);
		m_textview_pwd_level.setTextColor(0xFFFF0000);
	} else if (strength == 4)
	{
		m_textview_pwd_level.setText(R.string.pwd_level_4);
		m_textview_pwd_level.setTextColor(0xFFFF3300);
	} else if (strength == 3)
	{
		m_textview_pwd_level.setText(R.string.pwd_level_3);
		m_textview_pwd_level.setTextColor(0xFF33FF00);
	} else
	{
		m_textview_pwd_level.setText(R.string.pwd_level_1);
		m_textview_pwd_level.setTextColor(0xFF009966);
	}

	}

	/**
	 * Logs in as "admin" over plain HTTP, using the camera AP's ssid as the camera id. The first
	 * attempt uses an empty password and later attempts use the typed one. Success moves to
	 * CONNECT_CAMERA and waits for on_status_changed.
	 */
	private void connect_camera()
	{
		if ( m_first_retry_default_pwd == true )
		{
			m_pwd = "" ;
		}
		else
		{
			m_pwd = m_edittext_pwd.getText().toString() ;
		}
		m_ipcam.set_https(false) ;
		m_ipcam.set_camera_id(m_camera_ap.ssid) ;
		m_ipcam.set_pwd(m_pwd) ;
		m_ipcam.set_user("admin") ;
		if ( ERROR.NO_ERROR == m_ipcam.start_connect(false, 0) )
		{
			m_state = STATE.CONNECT_CAMERA ;
			show_view() ;
		}
		else
		{
			show_error( R.string.failed_connect_camera );
			delay_dismiss() ;
		}
	}

	private void connect_ap()
	{
		// The key goes into m_ap only after it passes validation, so a rejected key never reaches
		// set_camera.
		String key = m_edittext_key.getText().toString() ;
		if ( m_ap.auth == WIFI_AUTH.WEP )
		{
			m_ap.wep_key_index = 
				m_spinner_wep_key_index.getSelectedItemPosition() ;
			// WEP accepts 5, 10, 13 or 26 characters; for example a 12-character key shows
			// invalid_wep_key and the form returns after 2 s.
			if (  
				key.length() != 5 &&
				key.length() != 13 &&
				key.length() != 10 &&
				key.length() != 26 
			)
			{
				show_error(R.string.invalid_wep_key ) ;
				delay_show_view() ;
				return;
			}
			m_ap.key = key ;
		}
		else if ( 
			m_ap.auth == WIFI_AUTH.WPAPSK ||
			m_ap.auth == WIFI_AUTH.WPA2PSK
		)
		{
			// WPA keys must be 8 to 64 characters inclusive; open networks skip validation.
			if ( key.length() > 64 || 
				key.length() < 8 )
			{
				show_error( R.string.invalid_wpa_key ) ;
				delay_show_view() ;
				return ;
			}
			m_ap.key = key ;
		}
		// A negative result means no attempt was started, so no callback will come and the failure
		// is handled here.
		if ( Wifi.connect(m_ap, this) < 0 )
		{
			show_error( R.string.failed_connect_wifi ) ;
			if ( m_ap.auth == WIFI_AUTH.OPEN )
			{
				delay_dismiss() ;
			}
			else
			{
				delay_show_view() ;
			}
			
		}
		else
		{
			m_state = STATE.CONNECT_AP ;
			show_view() ;
		}
	}

	private void connect_camera_ap()
	{
		// A negative id closes the dialog at once; retries happen only when the asynchronous
		// result reports failure.
		m_camera_network_id = Wifi.connect(m_camera_ap, this) ;
		if ( m_camera_network_id < 0 )
		{
			show_error( R.string.failed_connect_camera ) ;
			delay_dismiss() ;
		}
		else
		{
			m_state = STATE.CONNECT_CAMERA_AP ;
			show_view() ;
		}
	}
	
	@Override
	public void on_statistic(IPCam cam)
	{
	}

	/**
	 * Drives both the setup login and the login for unregistering; other states ignore status
	 * changes.
	 */
	@Override
	public void on_status_changed(IPCam cam)
	{
		if ( m_state == STATE.CONNECT_CAMERA )
		{
			CONN_STATUS status = cam.status() ;
			if ( status == CONN_STATUS.CONNECTED )
			{
				// An empty password that was accepted means the camera still has its default, so
				// the user must set a new one; a typed password that worked goes straight to
				// set_camera with no password change.
				if ( m_pwd.equals("") )
				{
					m_state = STATE.RESET_CAMERA_PWD ;
					show_view() ;
				}
				else
				{
					m_reset_pwd = false ;
					set_camera() ;
				}
			}
			else if ( status == CONN_STATUS.IDLE )
			{
				if ( cam.error() == ERROR.BAD_AUTH )
				{
					// Zero remaining auth retries means the camera refuses further attempts, and
					// the message shows its retry delay. The first rejection of the empty default
					// password just opens the password form. Later rejections show the remaining
					// tries, then return to the form after 2 s.
					if ( cam.times_of_retry_auth() == 0 )
					{
						show_error( R.string.failed_connect_camera,
							String.format(
								m_parent.getResources().getString(
									R.string.badauth_detail2
								),
								cam.delay_of_retry_auth()
							)
						) ;
						delay_dismiss() ;
					}
					else if ( m_first_retry_default_pwd == true )
					{
						m_first_retry_default_pwd = false ;
						m_state = STATE.ENTER_CAMERA_PWD ;
						show_view() ;
					}
					else
					{
						show_error( R.string.failed_connect_camera,
							String.format(
								m_parent.getResources().getString(
									R.string.badauth_detail1
								),
								cam.times_of_retry_auth()
							)
						) ;
						m_state = STATE.ENTER_CAMERA_PWD ;
						delay_show_view() ;
					}
				}
				else
				{
					// Any other reason for returning to IDLE counts as an error and rejoins the
					// camera AP once before giving up.
					++m_error_times ;
					if ( m_error_times >= MAX_ERROR_TIMES )
					{
						show_error(R.string.failed_connect_camera) ;
						delay_dismiss() ;
					}
					else
					{
						m_camera_network_id = -1 ;
						connect_camera_ap() ;
					}
				}
			}
		}
		// 为注销摄像头而连接时
		else if ( m_state == STATE.CONNECT_CAMERA_4_UNREGISTER )
		{
			CONN_STATUS status = cam.status() ;
			if ( status == CONN_STATUS.CONNECTED )
			{
				// The unregister result arrives in on_result while m_state is UNREGISTER_CAMERA.
				if ( ERROR.NO_ERROR == cam.unregister_from_sosocam(this) )
				{
					m_state = STATE.UNREGISTER_CAMERA ;
					show_view() ;
				}
				else
				{
					show_error( R.string.failed_unregister_camera );
					delay_dismiss() ;
				}
			}
			else if ( status == CONN_STATUS.IDLE )
			{
				// During the unregister connect, one failed connection is retried by calling
				// start_connect again; the second closes the dialog.
				++m_error_times ;
				if ( m_error_times >= MAX_ERROR_TIMES )
				{
					show_error(R.string.failed_connect_camera) ;
					delay_dismiss() ;
				}
				else
				{
					if ( ERROR.NO_ERROR != 
						m_ipcam.start_connect(false, 0)
					)
					{
						show_error( R.string.failed_connect_camera );
						delay_dismiss() ;
					}
				}				
			}
		}
	}

	@Override
	public void on_result(IPCam cam, ERROR error)
	{
		// The connection is stopped first in every state; this callback serves both set_params and
		// unregister_from_sosocam.
		cam.stop_connect() ;
		if ( m_state == STATE.SET_CAMERA )
		{
			if ( error == ERROR.NO_ERROR )
			{
				// The camera has its new settings, so dismissal from here on also closes the scan
				// activity; the new password is copied into m_ipcam so the stored entry uses it.
				m_finish_parent = true ;
				if ( m_reset_pwd == true )
				{
					m_ipcam.set_pwd(m_pwd) ;
				}
				m_camera_network_id = -1 ;
				m_error_times = 0 ;
				reconnect_ap() ;
			}
			else
			{
				show_error( R.string.failed_set_camera ) ;
				delay_dismiss() ;
			}
		}
		else if ( m_state == STATE.UNREGISTER_CAMERA )
		{
			if ( error == ERROR.NO_ERROR )
			{
				// With the old registration removed, the server add is retried with a fresh error
				// count.
				m_error_times = 0 ;
				add_camera_to_server() ;
			}
			else
			{
				show_error( R.string.failed_unregister_camera );
				delay_dismiss() ;
			}
		}
	}
	
	private void reconnect_ap()
	{
		if ( Wifi.connect(m_ap, this) < 0 )
		{
			show_error(R.string.failed_connect_wifi) ;
			delay_dismiss() ;
		}
		else
		{
			m_state = STATE.RECONNECT_AP ;
			show_view() ;
		}
	}
	
	private void discover_camera()
	{
		DISCOVERED_CAMERA_INFO camera_info =
			IPCamMgr.get_discovered_cameras_list().get(m_camera_ap.ssid) ;
		if (
			camera_info != null &&
			!camera_info.current_ip.equals("0.0.0.0") 
		)
		{
			m_ipcam.model = camera_info.model ;
			m_camera_name = camera_info.alias ;
			m_state = STATE.ENTER_CAMERA_NAME ;
			show_view() ;
		}
		else
		{
			m_state = STATE.DISCOVER_CAMERA ;
			show_view() ;
			delay_discover_camera() ;
		}
		
	}
	
	/**
	 * This checks again every 500 ms and stops once the camera appears with an address or the
	 * dialog is closed. On success the camera's alias fills the name field.
	 */
	private void delay_discover_camera()
	{
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				DISCOVERED_CAMERA_INFO camera_info =
					IPCamMgr.get_discovered_cameras_list().get(m_camera_ap.ssid) ;
				if (
					camera_info != null &&
					!camera_info.current_ip.equals("0.0.0.0") 
				)
				{
					// The model is copied so storage and the server request carry it.
					m_ipcam.model = camera_info.model ;
					m_camera_name = camera_info.alias ;
					m_state = STATE.ENTER_CAMERA_NAME ;
					show_view() ;
				}
				else if ( isShowing() )
				{
					delay_discover_camera() ;
				}
			}
		};
		new Handler().postAtTime(
			r,
			SystemClock.uptimeMillis() + 500
		) ;
	}
	
	/**
	 * The name button stores the camera locally with an empty object id and makes no server call.
	 */
	private void add_camera()
	{
		add_camera_local(null) ;
	}
	
	/**
	 * URL-encodes the name as UTF-8, for example "Front door" becomes "Front+door", and sends it
	 * with the camera id, https flag and model.
	 */
	private void add_camera_to_server()
	{
		String alias = "";
		try
		{
			alias = URLEncoder.encode(m_camera_name, "utf-8") ;	
		}
		catch (Exception e)
		{
			show_error(R.string.camera_name_error2) ;
			delay_show_view() ;
			alias = "" ;
		}
		
		if ( WebService.ERROR.NO_ERROR != WebService.add_camera(
				alias, 
				m_ipcam.camera_id(),
				m_ipcam.https(), 
				m_ipcam.model,
				this
			)
		)
		{
			show_error(R.string.failed_add_camera) ;
			delay_dismiss(); 
		}
		else
		{
			// The dialog cannot be cancelled while the request is pending; on_add_camera_result
			// makes it cancelable again.
			cancelable(false);
			m_state = STATE.ADD_CAMERA_TO_SERVER ;
			show_view() ;
		}		
	}
	
	/**
	 * A null object id becomes "". The entry is saved through Storage and persisted, then
	 * registered with IPCamMgr. Model and id are set on the returned camera only when it is not
	 * null. Finally the success message shows and the dialog closes, closing the parent too if
	 * m_finish_parent was set.
	 */
	private void add_camera_local(String obj_id)
	{
		CAMERA_INFO cinfo = new CAMERA_INFO() ;
		if ( obj_id == null )
		{
			obj_id = "" ;
		}
		cinfo.setObj_id(obj_id);
		cinfo.setAlias( m_camera_name ) ;
		cinfo.setId( m_ipcam.camera_id() ) ;
		cinfo.setUser( m_ipcam.user() ) ;
		cinfo.setPwd( m_ipcam.pwd() ) ;
		cinfo.setHttps( m_ipcam.https() ) ;
		cinfo.setModel( m_ipcam.model ) ;
		Storage.add_camera(
			cinfo 
		) ;
		Storage.save_cameras() ;
		IPCam ipcam = IPCamMgr.add_camera(
			m_camera_name,
			m_ipcam.camera_id(),
			m_ipcam.user(),
			m_ipcam.pwd(),
			m_ipcam.https()
		);
		if ( ipcam != null )
		{
			ipcam.model = m_ipcam.model ;
			ipcam.sosocam_id = obj_id ;
		}

		show_error(R.string.add_camera_ok) ;
		delay_dismiss() ;
	}
	
	/**
	 * Callbacks from here on report video, recording and device-state changes that adding a camera
	 * does not use, so their bodies are empty.
	 */
	@Override
	public void on_monitored_status_changed(IPCam cam, String name, int status)
	{

	}

	@Override
	public void on_cover_changed(IPCam cam)
	{

	}

	@Override
	public void on_local_record_status_changed(IPCam cam)
	{

	}

	@Override
	public void on_tf_record2_progress(IPCam cam, int progress)
	{

	}

	public void on_local_record_result(IPCam cam, ERROR error)
	{
	}

	/**
	 * Success stores the camera with the server's id. REGISTERED_BY_OTHERS offers to unregister
	 * the camera first. Any other error retries once, then closes.
	 */
	@Override
	public void on_add_camera_result(
		com.sosocam.webservice.WebService.ERROR error, 
		String id
	)
	{
		cancelable(true);
		if ( 
			com.sosocam.webservice.WebService.ERROR.NO_ERROR == 
			error 
		)
		{
			add_camera_local( id ) ;
		}
		else if ( 
			com.sosocam.webservice.WebService.ERROR.REGISTERED_BY_OTHERS == 
			error 
		)
		{
			// 通知已经被其他用户使用，提示是否要先注销该摄像头
			m_state = STATE.IS_UNREGISTER_CAMERA ;
			show_view() ;
		}
		else
		{
			++m_error_times ;
			if ( m_error_times >= MAX_ERROR_TIMES )
			{
				show_error(R.string.failed_add_camera) ;
				delay_dismiss() ;
			}
			else
			{
				add_camera_to_server() ;
			}
		}
	}
	
	/**
	 * Controls both the back button and touches outside the dialog.
	 */
	private void cancelable(boolean value)
	{
		setCancelable(value);
		setCanceledOnTouchOutside(value);
	}

	/**
	 * Empty: data, video, audio and device callbacks play no part in this setup flow.
	 */
	@Override
	public void on_comm_data(IPCam cam, byte[] data)
	{

	}

	@Override
	public void on_camera_video_bgra(IPCam ipcam, int[] data, int w, int h)
	{

	}

	@Override
	public void on_video_status_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_audio_status_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_speak_status_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_alias_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_tf_record_status_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_write_comm_result(IPCam ipcam, ERROR error, int length)
	{

	}

	@Override
	public void on_register_comm_data_event_result(IPCam ipcam,
		ERROR error)
	{

	}

	@Override
	public void on_camera_power_down_value_changed(IPCam ipcam)
	{

	}


	@Override
	public void on_camera_ir_frame(IPCam ipcam, IR_FRAME frame)
	{

	}

	public void on_can_set_video_performance(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_recording_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_arm_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_tf_record_event(IPCam ipcam, boolean ready,
		int total, boolean support_seek)
	{

	}

	@Override
	public void on_camera_working_scenes_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_alarm_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_ir_video_status_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_ewig_status_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_wifi_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_tf_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_juyang_led_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_dijia_power_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_dijia_speed_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_dijia_status_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_dijia_mute_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_meijing_led_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_video_data(IPCam ipcam, VIDEO_FRAME frame)
	{

	}

	@Override
	public void on_camera_tf_capacity(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_temperature_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_bell_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_motor_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_sessions_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_can_upgrade(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_video_yuv420p(IPCam ipcam, byte[] data, int w, int h)
	{
		
	}

	@Override
	public void on_camera_meijing_play_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_power_down_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_rf_changed_changed(IPCam ipcam)
	{

	}

	@Override
	public void on_camera_swift_low_voltage_status_changed(IPCam ipcam) {
		
	}
}
