/*
 * This Android dialog walks a camera found on the local network through choosing a Wi-Fi access
 * point and joining it. The constructor registers the dialog as a listener, and onCreate wires the
 * views. onCreate then starts search_wifi, using either the camera's stored password or a blank
 * one. A one-second Timer posts messages to UI_Handler, which asks IPCamMgr for a Wi-Fi scan on
 * each tick until on_discover_scan_wifi_result arrives or about ten ticks pass. The user picks an
 * access point, and check_key validates the key and saves it. set_camera_wifi sends the request,
 * and on_discover_set_wifi_result stores the camera. m_state decides what show_view reveals;
 * errors pause for four seconds and return to a view, or close the dialog after ten.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.storage.CAMERA_INFO;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;
import com.sosocam.util.Wifi;
import com.sosocam.webservice.WebService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class is registered both with IPCamMgr and with its own m_ipcam. Only the scan, set-wifi,
 * reset, unregister and add-camera results change its state; every other callback at the bottom
 * has an empty body.
 */
public class AddCamerabyReerApDialog extends AlertDialog implements
		IPCam.IPCam_Listener,IPCam.reset_pwd_listener,IPCam.unregister_from_sosocam_listener,
		WebService.add_camera_listener,IPCam.relogin_to_sosocam_listener,IPCam.wifi_scan_listener,
		IPCam.set_wifi_listener,IPCamMgr.IPCamMgr_Listener{
	/**
	 * Each value selects the widgets show_view reveals. on_result also reads the current value to
	 * decide which operation just finished, so m_state must be set before any request whose answer
	 * comes back through on_result.
	 */
	private enum STATE{
		ENTER_CAMERA_PWD,
		CONNECT_CAMERA,
		RESET_CAMERA_PWD,
		SET_CAMERA_REER,
		ENTER_CAMERA_NAME,
		ADD_CAMERA_TO_SERVER,
		IS_UNREGISTER_CAMERA,
		UNREGISTER_CAMERA,
		SCANNING,
		SCANNING_OK,
		SCANNING_NOTHING,
		ENTER_AP_KEY,
		SET_CAMERA,
	};
	/**
	 * Callbacks read this field when they decide how to react. show_error leaves it unchanged, so
	 * a later delay_show_view returns to the screen that was shown before the error.
	 */
	private STATE m_state;
	private AnimationDrawable m_animation_running;
	private ImageView m_imageview_running;
	private TextView m_textview_prompt;
	private TextView m_textview_error_detail;
	/**
	 * The parent supplies resources and the layout inflater, and its camUsed flag decides the
	 * starting password. It is finished whenever this dialog is dismissed.
	 */
	private WifiLinkPromptActivity m_parent;
	//对话框关闭后置为true
	public static boolean DismissNow;
	
	// state - enter camera pwd
	private EditText m_edittext_pwd;
	private LinearLayout m_layout_connect_camera;
	private Button m_button_connect_camera;
	
	// state - reset pwd
	private LinearLayout m_layout_reset_pwd;
	private EditText m_edittext_pwd1;
	private EditText m_edittext_pwd2;
	private TextView m_textview_pwd_level;
	private Button m_button_reset_pwd;
	
	// state - set_camera_name
	private LinearLayout m_layout_set_name;
	private EditText m_edittext_name;
	private Button m_button_set_name;
	
	// state - camera unregister
	private LinearLayout m_layout_unregister;
	private Button m_button_unregister;
	
	// state - scanning wifi
	private ListView m_listview_wifi;
	/**
	 * The adapter reads m_ap_list live on each getCount and getView call. Replacing the list and
	 * then resetting the adapter therefore shows the new scan at once.
	 */
	private WifiListAdapter m_wifiListAdapter = new WifiListAdapter();
	private AnimationDrawable m_wifi_animation_running;
	private ImageView m_wifi_imageview_running;
	private TextView m_wifi_textview_prompt;
	private LinearLayout m_layout_scan;
	private Button m_button_scan;
	/**
	 * This list is replaced wholesale by each accepted scan result. A row position in
	 * m_listview_wifi is used directly as an index into it.
	 */
	private ArrayList<IPCam.wifi_scan_listener.ap_info> m_ap_list = new ArrayList<IPCam.wifi_scan_listener.ap_info>();
	/**
	 * When a row is clicked, auth, encrypt and ssid are copied from it into this field. check_key
	 * later fills key and wep_key_index. set_camera_wifi sends the ssid and key, and the set-wifi
	 * failure paths read auth.
	 */
	Wifi.AP m_ap = new Wifi.AP();
	/**
	 * When true, onCreate starts with the password IPCamMgr already holds for this camera id. When
	 * false, it starts with a blank password.
	 */
	private boolean camAddedBefore = false;
	// state - enter ap key
	private LinearLayout m_layout_wep_key_index;
	private Spinner m_spinner_wep_key_index;
	private EditText m_edittext_key;
	private LinearLayout m_layout_connect_wifi;
	private Button m_button_connect_wifi;
	
	/**
	 * This is a separate IPCam used for the password reset, unregister, server add and local add
	 * steps. Wi-Fi discovery and setup instead go through IPCamMgr, keyed by m_cam.camera_id.
	 */
	private IPCam m_ipcam = new IPCam();
	/**
	 * Every scan tick and the set_wifi request send this value as the admin password, and it is
	 * saved with the camera when setup succeeds.
	 */
	private String m_pwd; // camera pwd
	/**
	 * True once discovery uses the blank password.
	 */
	private boolean m_blank_pwd = false; // whether blank pwd is used
	/**
	 * The constructor compares the discovered alias against this initial value. A camera with no
	 * alias is therefore named "TimeFlys", while an alias such as "Porch" is kept as it is.
	 */
	private String m_camera_name = ""; // camera name
	private boolean m_finish_parent = false;
	
	/**
	 * This counts failed server-add answers since the last successful unregister. With
	 * MAX_ERROR_TIMES at 2, the first failure (count 1) retries and the second (count 2) gives up.
	 */
	private int m_error_times = 0;
	private static int MAX_ERROR_TIMES = 2;
	
	// WIFI
	Timer timer;//不间断扫描Wi-Fi定时器
	/**
	 * The TimerTask and UI_Handler share this message code; the handler ignores messages carrying
	 * any other value.
	 */
	private final int TIME_UPDATE = 100;//不间断扫描Wi-Fi消息的what值
	/**
	 * search_wifi resets this flag to false, and each scan result sets it to true. It stops the
	 * ten-tick cutoff from replacing a list that already arrived with the "nothing found" screen.
	 */
	private boolean IsTimerCanceled = false;//标记是否已经停止不间断扫描
	private Handler UI_Handler;  
	/**
	 * Ticks keep sending requests every second until the timer stops, so several answers can come
	 * back. Only the first successful one is applied, until search_wifi clears this flag again.
	 */
	private boolean IsWifiScanOK = false;//标记第一次获得wifi才弹出列表
	/**
	 * The camera id from this object is the key for every IPCamMgr discovery call, and its alias
	 * seeds m_camera_name.
	 */
	DISCOVERED_CAMERA_INFO m_cam;
	/**
	 * The first BAD_AUTH that reaches the password prompt shows it at once. Each later one first
	 * shows the remaining retry count for four seconds.
	 */
	private boolean IsFirstInputPwd = true;//标记是否第一次输入密码
	/**
	 * The timer thread increments this value and the UI thread reads it in UI_Handler.
	 * StartTimerTask resets it to zero for each new search.
	 */
	int discover_times = 0;
	/**
	 * The constructor only inflates and sets the content view. Every findViewById lookup waits
	 * until onCreate, so view fields stay null until then.
	 */
	public AddCamerabyReerApDialog(WifiLinkPromptActivity parent,DISCOVERED_CAMERA_INFO cam) {
		super(parent);
		m_parent = parent;
		m_cam = cam;
		// Registers for manager and camera callbacks until dismissed; the discovery and set-wifi
		// results arrive through IPCamMgr.
		IPCamMgr.add_listener(this);
		// The flag is captured here because onCreate uses it to choose the first password before
		// any scan starts.
		camAddedBefore = m_parent.camUsed;
		Log.e("reer", "camAddedBefore-------->>>"+camAddedBefore);
		m_ipcam.add_listener(this);


		if(cam.alias.equals(m_camera_name)){
			m_camera_name = "TimeFlys";
		}
		else {
			m_camera_name = cam.alias;
		}
		setTitle("");
		View content = ((LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.dialog_add_camera_bycable, null, false);
		setView(content);

	}
	/**
	 * The first thing this method does is stop polling. NO_ERROR fills the list, or shows the
	 * empty screen. BAD_AUTH with zero retries left reports the lockout and closes the dialog.
	 * Otherwise it first falls back from a stored password to a blank one and rescans, and after
	 * that asks the user. Any other error ends the dialog.
	 */
	@Override
	public void on_discover_scan_wifi_result(String camera_id, IPCam.ERROR error,
			int times_of_retry_auth, int delay_of_retry_auth,
			ArrayList<IPCam.wifi_scan_listener.ap_info> ap_list) {
		
		Log.e("reer", "IsFirstInputPwd--------->>"+IsFirstInputPwd);
		Log.e("reer", "times_of_retry_auth--->>"+times_of_retry_auth);
		// The flag is set before cancelling because a TIME_UPDATE message may already be queued.
		// The flag stops that message from applying the ten-tick cutoff after a real result has
		// arrived.
		IsTimerCanceled = true;
		timer.cancel();
			if (error == IPCam.ERROR.NO_ERROR) {
				if(IsWifiScanOK)
					return;
				else {
					IsWifiScanOK = true;
					m_ap_list = ap_list;	
					Log.e("test500", "m_ap_list.size()------->>"+m_ap_list.size());
					// An empty scan removes the adapter and shows the "nothing found" text. That
					// screen keeps the rescan button visible.
					if(m_ap_list.size() == 0) {
						m_listview_wifi.setAdapter(null);
						m_state = STATE.SCANNING_NOTHING;
						show_view();
					} else {
						
						m_listview_wifi.setAdapter(m_wifiListAdapter);
						m_state = STATE.SCANNING_OK;
						show_view();
					}
				} 
	
		} else if(error == IPCam.ERROR.BAD_AUTH){//密码错误BAD_AUTH
			// With zero retries left the camera refuses further logins for delay_of_retry_auth.
			// That value is formatted into the detail text, so a delay of 60 appears as 60, and
			// the dialog then closes after ten seconds.
			if(times_of_retry_auth == 0){
				show_error(R.string.failed_connect_camera, 
						String.format(m_parent.getResources().getString(
								R.string.badauth_detail2), delay_of_retry_auth));
				
				delay_dismiss();
				return;
			}
			// Example: camAddedBefore is true and the stored password fails, so the code switches
			// to a blank password and searches again. If that fails too, m_blank_pwd is already
			// true and the prompt appears. A new camera starts blank, so its first BAD_AUTH goes
			// straight to the prompt.
			if(!m_blank_pwd){
				m_pwd = "";
				m_blank_pwd = true;
				search_wifi();
				return;
			}
			m_state = STATE.ENTER_CAMERA_PWD;
			// The first wrong password goes straight to the prompt. A later one, with
			// times_of_retry_auth at 3 for example, shows the count 3 for four seconds and then
			// shows the prompt again.
			if(IsFirstInputPwd){
				IsFirstInputPwd = false;
				show_view();
			}else{
			show_error(R.string.failed_connect_camera, 
					String.format(m_parent.getResources().getString(
							R.string.badauth_detail1), times_of_retry_auth));
			delay_show_view();
			}
			return;
		} else {
			m_listview_wifi.setAdapter(null);
			show_error(R.string.failed_wifi_scan);
			delay_dismiss();
		}
		
	}
	/**
	 * Success saves a CAMERA_INFO with an empty object id, user admin, model 0, no HTTPS and the
	 * current m_pwd. It persists storage, registers the camera with IPCamMgr and schedules the
	 * dismiss. The success text is shown after the dismiss is scheduled, so it stays visible for
	 * those ten seconds.
	 */
	@Override
	public void on_discover_set_wifi_result(String camera_id, IPCam.ERROR error,
			int times_of_retry_auth, int delay_of_retry_auth) {
		Log.e("test reer", "IPCam.ERROR.error--->"+error);
		// set_camera_wifi made the dialog non-cancelable until this result.
		cancelable(true);
			if(error == IPCam.ERROR.NO_ERROR){
				CAMERA_INFO mci = new CAMERA_INFO();
				mci.setObj_id("");
				mci.setAlias(m_camera_name);
				mci.setId(camera_id);
				mci.setUser("admin");
				mci.setPwd(m_pwd);
				mci.setHttps(false);
				mci.setModel(0);
				Storage.add_camera(mci);
				Storage.save_cameras();
				
				IPCamMgr.add_camera(m_camera_name,camera_id,"admin",m_pwd,m_ipcam.https());
				
				delay_dismiss();

				Log.e("test500", "------>>status--->>"+m_ipcam.status());
	
				
				show_error(R.string.wifi_setting_ok_2);
			}else{
				// On a secured network, DEVICE_OPERATION_FAIL is treated as a wrong key, and the
				// key entry screen returns after four seconds. On an open network, or for any
				// other error, the dialog ends instead.
				if(error == IPCam.ERROR.DEVICE_OPERATION_FAIL && m_ap.auth!=IPCam.WIFI_AUTH.OPEN){
					show_error(R.string.failed_join_wifi);
					m_state = STATE.ENTER_AP_KEY;
					delay_show_view();
				}
				else{
					show_error(R.string.failed_set_wifi);
					delay_dismiss();
				}
				
			}
			return;
	
	}
	/**
	 * Every state widget is reset to GONE and the spinner animation is stopped. Each screen
	 * therefore starts blank, and any widget added to the layout must also be hidden here, or it
	 * will stay visible across states.
	 */
	private void hide_all(){
		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_edittext_pwd.setVisibility(View.GONE);
		m_layout_connect_camera.setVisibility(View.GONE);
		m_textview_error_detail.setVisibility(View.GONE);
		m_layout_reset_pwd.setVisibility(View.GONE);
		m_layout_set_name.setVisibility(View.GONE);
		m_layout_unregister.setVisibility(View.GONE);
		m_listview_wifi.setVisibility(View.GONE);
		m_layout_scan.setVisibility(View.GONE);
		m_layout_wep_key_index.setVisibility(View.GONE);
		m_edittext_key.setVisibility(View.GONE);
		m_layout_connect_wifi.setVisibility(View.GONE);
	}
	// show view with current state
	private void show_view(){
		hide_all();
		switch(m_state){
		case CONNECT_CAMERA:{
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.connecting_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		}
		case ENTER_CAMERA_PWD:{
			m_textview_prompt.setText(R.string.input_camera_pwd_prompt);
			m_textview_prompt.setVisibility(View.VISIBLE);
			
			m_edittext_pwd.setVisibility(View.VISIBLE);
			m_layout_connect_camera.setVisibility(View.VISIBLE);
			// Focus is enabled again each time the prompt is shown, so the password field can take
			// input.
			m_edittext_pwd.setFocusable(true);  
	        m_edittext_pwd.setFocusableInTouchMode(true);
			break;
		}
		case RESET_CAMERA_PWD:{
			m_textview_prompt.setText(R.string.reset_camera_pwd_prompt);
			m_textview_prompt.setVisibility(View.VISIBLE);
			
			m_layout_reset_pwd.setVisibility(View.VISIBLE);
			break;
		}
		case SET_CAMERA_REER:{
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.setting_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		}

		case ENTER_CAMERA_NAME:{
			m_textview_prompt.setText(R.string.input_camera_name_prompt);
			m_textview_prompt.setVisibility(View.VISIBLE);
			
			m_edittext_name.setText(m_camera_name);
			m_layout_set_name.setVisibility(View.VISIBLE);
			break;
		}
		case ADD_CAMERA_TO_SERVER:{
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.adding_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			
			break;
		}
		case IS_UNREGISTER_CAMERA:{
			m_textview_prompt.setText(R.string.failed_add_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			
			m_textview_error_detail.setText(R.string.unregister_camera_prompt);
			m_textview_error_detail.setVisibility(View.VISIBLE);
			
			m_layout_unregister.setVisibility(View.VISIBLE);
			break;
		}
		case UNREGISTER_CAMERA:{
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.unregistering_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		}
		case SCANNING:{
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.wifi_scanning);
			m_textview_prompt.setVisibility(View.VISIBLE);
			
			break;
		}
		case SCANNING_OK:{
			m_textview_prompt.setText(R.string.choose_ap_prompt);
			m_textview_prompt.setVisibility(View.VISIBLE);
			
			m_listview_wifi.setVisibility(View.VISIBLE);
			m_layout_scan.setVisibility(View.VISIBLE);
			break;
		}
		case SCANNING_NOTHING:{
			m_textview_prompt.setText(R.string.wifi_scan_nothing);
			m_textview_prompt.setVisibility(View.VISIBLE);
			
			m_layout_scan.setVisibility(View.VISIBLE);
			break;
		}
		case ENTER_AP_KEY:{
			// The prompt joins the first string, the chosen SSID, a newline and the second string.
			// The WEP key index row appears only when the access point uses WEP.
			m_textview_prompt.setText(m_parent.getResources().getString(R.string.input_wifi_pwd_prompt)+m_ap.ssid+"\n"+m_parent.getResources().getString(R.string.input_wifi_pwd));
			m_textview_prompt.setVisibility(View.VISIBLE);
			
			if(m_ap.auth==IPCam.WIFI_AUTH.WEP)
			m_layout_wep_key_index.setVisibility(View.VISIBLE);
			m_edittext_key.setVisibility(View.VISIBLE);
			m_layout_connect_wifi.setVisibility(View.VISIBLE);
			break;
		}
		case SET_CAMERA:{
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.setting_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		}
		default:
			break;
		}
	}
	/**
	 * After 4000 ms this runs show_view for whatever m_state holds at that moment, so an error
	 * message stays on screen for four seconds. Callers set m_state before calling, or leave it
	 * unchanged.
	 */
	private void delay_show_view(){
		Runnable runnable = new Runnable(){
		    public void run() {
		    	show_view();
		    }
		};
		Handler handler = new Handler(); 
		handler.postAtTime(runnable, SystemClock.uptimeMillis()+4000);
	}
	/**
	 * This overload shows only the prompt text, while the other also fills the detail line.
	 * Neither one changes m_state.
	 */
	private void show_error(int resid){
		hide_all();
		m_textview_prompt.setText(resid);
		m_textview_prompt.setVisibility(View.VISIBLE);
		
	}
	private void show_error(int resid,String detail){
		hide_all();
		m_textview_prompt.setText(resid);
		m_textview_prompt.setVisibility(View.VISIBLE);
		
		m_textview_error_detail.setText(detail);
		m_textview_error_detail.setVisibility(View.VISIBLE);
	}
	// dismiss 10 seconds later
	private void delay_dismiss(){
		Runnable runnable = new Runnable(){
		    public void run() {
		    	try{
		    		dismiss();
		    	}catch(Exception e){
		    		
		    	}
		    	DismissNow = true;
		    }
		};
		
		Handler handler = new Handler(); 
		handler.postAtTime(runnable, SystemClock.uptimeMillis()+10000);
	}
	/**
	 * View lookups and click handlers come first. UI_Handler must exist before search_wifi,
	 * because the timer's first tick fires at once and posts to it. The starting password is
	 * chosen just before the first search.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		m_imageview_running = (ImageView)findViewById(R.id.imageview_running);
		m_imageview_running.setImageResource(R.drawable.animation_connect);
		m_animation_running = (AnimationDrawable) m_imageview_running.getDrawable();
		m_textview_prompt = (TextView)findViewById(R.id.textview_prompt);
		m_textview_error_detail = (TextView)findViewById(R.id.textview_error_detail);
		
		m_edittext_pwd = (EditText)findViewById(R.id.edittext_pwd);
		m_layout_connect_camera = (LinearLayout)findViewById(R.id.layout_connect_camera);
		m_button_connect_camera = (Button)findViewById(R.id.button_connect_camera);
		m_button_connect_camera.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The typed text replaces m_pwd and the scan polling restarts with it. m_blank_pwd
				// stays true, so another BAD_AUTH returns to this prompt.
				m_pwd = m_edittext_pwd.getText().toString();
				search_wifi();
			}			
		});
		
		m_layout_reset_pwd = (LinearLayout)findViewById(R.id.layout_reset_pwd);
		m_edittext_pwd1 = (EditText)findViewById(R.id.edittext_pwd1);
		m_listview_wifi = (ListView)findViewById(R.id.listview_wifi);
		m_listview_wifi.setAdapter(null);
		m_layout_scan = (LinearLayout)findViewById(R.id.layout_scan);
		m_button_scan = (Button)findViewById(R.id.button_scan);
		m_layout_wep_key_index = (LinearLayout)findViewById(R.id.layout_wep_key_index);
		m_spinner_wep_key_index = (Spinner)findViewById(R.id.spinner_wep_key_index);
		m_edittext_key = (EditText)findViewById(R.id.edittext_key);
		m_layout_connect_wifi = (LinearLayout)findViewById(R.id.layout_connect_wifi);
		m_button_connect_wifi = (Button)findViewById(R.id.button_connect_wifi);
		
		// The strength label is recalculated on every keystroke in the first new-password field.
		m_edittext_pwd1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				passwordStrength(s+"");
				
			}
	        
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
	        });
		
		m_textview_pwd_level = (TextView)findViewById(R.id.textview_pwd_level);
		m_textview_pwd_level.setTextColor(0xffff9966);
		m_edittext_pwd2 = (EditText)findViewById(R.id.edittext_pwd2);
		m_button_reset_pwd = (Button)findViewById(R.id.button_reset_pwd);
		m_button_reset_pwd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String pwd1 = m_edittext_pwd1.getText().toString();
				String pwd2 = m_edittext_pwd2.getText().toString();
				// Matching is checked before length. For example, "abc12345" typed twice passes
				// with 8 characters, while "abc1234" typed twice fails the length check.
				if(!pwd1.equals(pwd2)){
					show_error(R.string.pwd_error1);
					delay_show_view();
					return;
				}
				if(pwd1.length() < 8){
					show_error(R.string.pwd_error2);
					delay_show_view();
					return;
				}
				m_pwd = pwd1;
				set_camera_pwd();
			}
		});
		m_layout_set_name = (LinearLayout)findViewById(R.id.layout_set_name);
		m_edittext_name = (EditText)findViewById(R.id.edittext_name);
		m_button_set_name = (Button)findViewById(R.id.button_set_name);
		m_button_set_name.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			}
		});
		
		m_layout_unregister = (LinearLayout)findViewById(R.id.layout_unregister);
		m_button_unregister = (Button)findViewById(R.id.button_unregister);
		m_button_unregister.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// NO_ERROR here only means the request was sent. The outcome arrives in on_result
				// while m_state is UNREGISTER_CAMERA.
				if(IPCam.ERROR.NO_ERROR==m_ipcam.unregister_from_sosocam(AddCamerabyReerApDialog.this)){
					m_state = STATE.UNREGISTER_CAMERA;
					show_view();
				}else{
					show_error(R.string.failed_unregister_camera);
					delay_dismiss();
				}
			}
		});
		// This undoes the listener registrations made in the constructor and stops polling. The
		// timer is null only if the dialog closes before any search has started. Every dismissal,
		// whether delayed or by the user, also finishes the parent activity.
		setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {					
				IPCamMgr.remove_listener(AddCamerabyReerApDialog.this);
				m_ipcam.remove_listener(AddCamerabyReerApDialog.this);
				if(timer != null) timer.cancel();
				m_parent.finish();
			}
		});
		m_listview_wifi = (ListView)findViewById(R.id.listview_wifi);
		m_listview_wifi.setAdapter(null);
		m_listview_wifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes the same m_ap_list that the adapter counts, so the
				// row and the access point always match.
				IPCam.wifi_scan_listener.ap_info ai = m_ap_list.get(position);
				m_ap.auth = ai.auth;
				m_ap.encrypt = ai.encrypt;
				m_ap.ssid = ai.ssid;
				
				if(m_ap.auth == IPCam.WIFI_AUTH.OPEN){
					// no password needed for an open access point
					set_camera_wifi();
				}else{
					// 从wifi_list_store读取该wifi已保存的password
					for(int i=0; i<=SoSoCamApplication.wifi_list_store.size()-1;i++)
					{
						Log.e("andingbao", "-------wifi_list_store----in for-----size---:"+SoSoCamApplication.wifi_list_store.size());
						Log.e("andingbao", "-------wifi_list_store------wifi---ssid:"+SoSoCamApplication.wifi_list_store.get(i).ssid);
						Log.e("andingbao", "-------selected-----m_ap---ssid:"+m_ap.ssid);
						if(SoSoCamApplication.wifi_list_store.get(i).ssid.equals(m_ap.ssid))
						{
							m_edittext_key.setText(SoSoCamApplication.wifi_list_store.get(i).key);
						}
					}
					
					m_state = STATE.ENTER_AP_KEY;
					show_view();
				}
			}			
		});
		m_layout_scan = (LinearLayout)findViewById(R.id.layout_scan);
		m_button_scan = (Button)findViewById(R.id.button_scan);
		m_button_scan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				search_wifi();
			}			
		});
		m_layout_wep_key_index = (LinearLayout)findViewById(R.id.layout_wep_key_index);
		m_spinner_wep_key_index = (Spinner)findViewById(R.id.spinner_wep_key_index);
		String[] array = m_parent.getResources().getStringArray(R.array.array_wep_key_index);
		ArrayAdapter<String> adapterAdd = new ArrayAdapter<String>(getContext(),R.drawable.my_spinner,array);
		adapterAdd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinner_wep_key_index.setAdapter(adapterAdd);
		m_spinner_wep_key_index.setSelection(0);
		m_edittext_key = (EditText)findViewById(R.id.edittext_key);
		m_layout_connect_wifi = (LinearLayout)findViewById(R.id.layout_connect_wifi);
		m_button_connect_wifi = (Button)findViewById(R.id.button_connect_wifi);
		m_button_connect_wifi.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				check_key();
			}			
		});	
		// Each tick sends a new scan request with the current m_pwd, and its return code is only
		// logged. Results arrive through on_discover_scan_wifi_result, which stops the ticks.
		UI_Handler = new Handler(){  
            public void handleMessage(Message msg) {  
                super.handleMessage(msg);        
                switch (msg.what) {        
                case TIME_UPDATE:        
                	IPCam.ERROR error = IPCamMgr.discover_scan_wifi(m_cam.camera_id, "admin", m_pwd);
                	Log.e("test reer", "discover_scan_wifi----error----->>>"+error);
                	Log.e("test reer", "discover_times---->>>"+discover_times);
                	// The timer increments discover_times once a second from its first tick at
                	// zero delay, so the tenth request goes out about nine seconds in. If no scan
                	// result has cancelled the timer by then (or a lagging UI thread sees a later
                	// count), the scan is treated as having found nothing.
                	if(discover_times >= 10 && !IsTimerCanceled){
                		timer.cancel();
                		 m_state = STATE.SCANNING_NOTHING;
                         show_view();
                	}
                	 break;    
                }    
            }    
		};   
		// A camera that was used before is tried first with the password IPCamMgr already holds
		// for it. A new camera starts blank, with the blank fallback already marked as used.
		if(camAddedBefore)
		{
			m_pwd = IPCamMgr.get_camera(m_cam.camera_id).pwd();
		}else{                
			m_pwd = "";
			m_blank_pwd = true;   
		}
		search_wifi();
	}
	/**
	 * search_wifi is called from onCreate, from the connect and rescan buttons, and from the
	 * blank-password retry. Clearing both flags lets the next result through and re-arms the
	 * ten-tick cutoff.
	 */
	private void search_wifi(){
		IsWifiScanOK = false;
		IsTimerCanceled = false;//  mark not canceled,if discover_times == 10 and not canceled,then show SCANNING_NOTHING.
		Log.e("reer", "m_pwd is blank-->>>"+(m_pwd == null || m_pwd.length() == 0));
		StartTimerTask();
		m_state = STATE.SCANNING;
		show_view();	
	}
	/**
	 * The task first runs with no delay and then repeats every 1000 ms on the Timer's own thread.
	 * It only counts the tick and posts a message, so the scan request itself runs on the thread
	 * that created UI_Handler.
	 */
	private void StartTimerTask() {			
		discover_times = 0;
		timer = new Timer();  
        timer.schedule(new TimerTask() {    
        	  @Override    
              public void run() {   
        		  discover_times++;
                  Message message = new Message();        
                  message.what = TIME_UPDATE;        
                  UI_Handler.sendMessage(message); 
                  
			}    
        }, 0, 1000);   
	}
	/**
	 * This holds the last key typed; check_key copies it both into m_ap and into the saved Wi-Fi
	 * list.
	 */
	private String key = "";
	private void check_key(){
		key = m_edittext_key.getText().toString();
		// WEP keys must be 5 or 13 characters (ASCII) or 10 or 26 characters (hex), so a
		// 12-character key is rejected. WPA and WPA2 keys must be 8 to 64 characters. Any other
		// auth type takes the text as it is. On rejection, m_state is still ENTER_AP_KEY, so the
		// form returns after four seconds.
		if(m_ap.auth == IPCam.WIFI_AUTH.WEP){
			// The spinner's zero-based position is stored directly as the key index.
			m_ap.wep_key_index = m_spinner_wep_key_index.getSelectedItemPosition();				
			if(key.length() != 5 &&
					key.length() != 13 &&
					key.length() != 10 &&
					key.length() != 26){
				show_error(R.string.invalid_wep_key);
				delay_show_view();
				return;
			}else{
				m_ap.key = key;
			}
		}else if(m_ap.auth == IPCam.WIFI_AUTH.WPAPSK || m_ap.auth == IPCam.WIFI_AUTH.WPA2PSK){
			if(key.length()>64 || key.length()<8){
				show_error(R.string.invalid_wpa_key);
				delay_show_view();
				return;
			}else{
				m_ap.key = key;
			}
		}else{
			m_ap.key = key;
		}
		
		
		// 保存输入的key密码到wifi_list_store中
		SoSoCamApplication.WIFI_AP wifi_ap = new SoSoCamApplication.WIFI_AP();
		wifi_ap.key = key;
		wifi_ap.ssid = m_ap.ssid;
		
		// Every saved entry with the same SSID has its key overwritten, and an unknown SSID is
		// appended. A later row click then pre-fills this key.
		if(SoSoCamApplication.wifi_list_store.size() == 0)
		{
			SoSoCamApplication.wifi_list_store.add(wifi_ap);
		}
		else
		{
			boolean found = false;
			for(int i=0; i<=SoSoCamApplication.wifi_list_store.size()-1;i++)
			{
				// 存在该ssid,password进行替换
				if(SoSoCamApplication.wifi_list_store.get(i).ssid.toString().equals(wifi_ap.ssid.toString()))
				{
					SoSoCamApplication.wifi_list_store.get(i).key = wifi_ap.key;
					found = true;
				}
			}
			// 不存在则添加
			if(!found)
			{
				SoSoCamApplication.wifi_list_store.add(wifi_ap);
			}
		}
		
		set_camera_wifi();
	}
	private void set_camera_wifi(){
		IPCam.WIFI_WEP_KEY_TYPE wep_type= IPCam.WIFI_WEP_KEY_TYPE.ASCII;
		if(m_ap.auth == IPCam.WIFI_AUTH.WEP){
			if(m_ap.key.length()== 5 ||
					m_ap.key.length() == 13){
				wep_type= IPCam.WIFI_WEP_KEY_TYPE.ASCII;
			} else {
				wep_type= IPCam.WIFI_WEP_KEY_TYPE.HEX;
			}
		}
		
		 // The request uses the admin user, m_pwd, the SSID and the key. Once it is accepted, the
		 // dialog cannot be closed until a set-wifi result turns cancelable back on. If the
		 // request is refused, the dialog closes after ten seconds.
		 if(IPCam.ERROR.NO_ERROR == IPCamMgr.set_wifi(m_cam.camera_id, "admin", m_pwd,m_ap.ssid, m_ap.key)){
			 cancelable(false);
			 m_state = STATE.SET_CAMERA;
			 show_view();
		 }else{			
			 show_error(R.string.failed_set_wifi);
			 delay_dismiss();
		 }
	}
	/**
	 * The reset goes through m_ipcam, and its answer comes back to on_result under
	 * SET_CAMERA_REER. Only a failure is acted on there.
	 */
	private void set_camera_pwd(){
		if(IPCam.ERROR.NO_ERROR == m_ipcam.reset_pwd(m_pwd, this)){
			m_state = STATE.SET_CAMERA_REER;
			show_view();
		}else{
			show_error(R.string.failed_set_camera);
			delay_dismiss();
		}
	}
	/**
	 * The score from Tools.passwordStrength picks a label and color. Scores 0, 3, 4 and 5 each
	 * have their own label, and any other score, 1 or 2 for example, falls through to pwd_level_1.
	 */
	private void passwordStrength(String password) {
		/*
		 * 密码强度检测
		 */
		int strength = Tools.passwordStrength(password);
		if(strength == 0){
			m_textview_pwd_level.setText(R.string.pwd_level_0);
			m_textview_pwd_level.setTextColor(0xffff9966);
		}
		else if(strength == 5){
			m_textview_pwd_level.setText(R.string.pwd_level_5);
			m_textview_pwd_level.setTextColor(0xffff0000);
		}else if(strength == 4){
			m_textview_pwd_level.setText(R.string.pwd_level_4);
			m_textview_pwd_level.setTextColor(0xffff3300);
		}else if(strength == 3){
			m_textview_pwd_level.setText(R.string.pwd_level_3);
			m_textview_pwd_level.setTextColor(0xff33ff00);
		}else {
			m_textview_pwd_level.setText(R.string.pwd_level_1);
			m_textview_pwd_level.setTextColor(0xff009966);
		}
	}
	/**
	 * Several IPCam operations share this completion callback, so m_state decides which one
	 * finished. Cancelable is restored first in every case. On SET_CAMERA success, the camera is
	 * stored using m_ipcam's credentials and the dialog closes after ten seconds.
	 */
	@Override
	public void on_result(IPCam cam,IPCam.ERROR error) {
		/* result processor for reset pwd, unregister and set wifi, chosen by m_state */
		cancelable(true);
		if(m_state == STATE.SET_CAMERA_REER){	
			if(error != IPCam.ERROR.NO_ERROR){
				show_error(R.string.failed_set_camera);
				delay_dismiss();
			}
		}else if(m_state == STATE.UNREGISTER_CAMERA){
			if(error == IPCam.ERROR.NO_ERROR){
				m_error_times = 0;
				add_camera_to_server();
			}else{
				show_error(R.string.failed_unregister_camera);
				delay_dismiss();
			}
		}else if(m_state == STATE.SET_CAMERA){
			if(error == IPCam.ERROR.NO_ERROR){
				add_camera();
				show_error(R.string.wifi_setting_ok_2);
			} else if(error == IPCam.ERROR.DEVICE_OPERATION_FAIL && m_ap.auth!=IPCam.WIFI_AUTH.OPEN){
				show_error(R.string.failed_join_wifi);
				m_state = STATE.ENTER_AP_KEY;
				delay_show_view();
			}
			else{
				show_error(R.string.failed_set_wifi);
				delay_dismiss();				
			}			
		}
	}	
	
	/**
	 * This applies a scan result the same way the discovery handler does. Unlike that handler, it
	 * has no first-result guard and does not touch the timer or the retry flags.
	 */
	@Override
	public void on_result(IPCam cam, IPCam.ERROR error, ArrayList<IPCam.wifi_scan_listener.ap_info> ap_list) {
		if(error == IPCam.ERROR.NO_ERROR){
			m_ap_list = ap_list;	
			Log.e("test500", "m_ap_list.size()------->>"+m_ap_list.size());
			if(m_ap_list.size() == 0) {
				m_listview_wifi.setAdapter(null);
				m_state = STATE.SCANNING_NOTHING;
				show_view();
			}else{
				
				m_listview_wifi.setAdapter(m_wifiListAdapter);
				m_state = STATE.SCANNING_OK;
				show_view();
			}
		}else {
			m_listview_wifi.setAdapter(null);
			show_error(R.string.failed_wifi_scan);
			delay_dismiss();
		}

	}
	private void connect_camera(){
	}
	/**
	 * Rows are recycled through a ViewHolder kept in each view's tag, so findViewById runs only
	 * when a row is first inflated.
	 */
	private class WifiListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return m_ap_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
		/**
		 * The label shows the auth type. Open and unknown networks both get an empty label.
		 */
		private String _proc_wifi_status(IPCam.WIFI_AUTH status){
			if(status == IPCam.WIFI_AUTH.OPEN)return "";
			else if(status == IPCam.WIFI_AUTH.WEP) return "WEP";
			else if(status == IPCam.WIFI_AUTH.WPAPSK) return "WPAPSK";
			else if(status == IPCam.WIFI_AUTH.WPA2PSK) return "WPA2PSK";
			else if(status == IPCam.WIFI_AUTH.UNKNOWN){}
			return "";
		} 
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WifiListAdapter.ViewHolder holder = null;
			IPCam.wifi_scan_listener.ap_info ai = m_ap_list.get(position);
			if (convertView == null) {
				convertView = ((LayoutInflater)m_parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
						inflate(R.layout.search_wifi_item, null);
				
				
				holder = new WifiListAdapter.ViewHolder();
				holder.wifi_signal_power = (ImageView) convertView
						.findViewById(R.id.wifi_signal_power);
				holder.wifi_alias = (TextView) convertView
						.findViewById(R.id.wifi_alias);
				holder.wifi_status = (TextView) convertView
						.findViewById(R.id.wifi_status);

				convertView.setTag(holder);
			} else {
				holder = (WifiListAdapter.ViewHolder) convertView.getTag();
			}

			if (holder != null) {				
				holder.wifi_alias.setText(ai.ssid);
				holder.wifi_status.setText(_proc_wifi_status(ai.auth));
				// The signal icon is chosen from rssi: below 30 is the lowest, 30 to 49 the next,
				// 50 to 79 the next, and 80 or above full. For example, 45 gives wifi_40, with the
				// locked variant whenever auth is not OPEN.
				int level = ai.rssi;
				boolean need_pwd = ai.auth!=IPCam.WIFI_AUTH.OPEN?true:false;
				if(level<30){					
					if(need_pwd)
						holder.wifi_signal_power.setImageResource(R.drawable.wifi_10_locked);
					else holder.wifi_signal_power.setImageResource(R.drawable.wifi_10);
				}else if(level<50 && level>=30){
					if(need_pwd)
						holder.wifi_signal_power.setImageResource(R.drawable.wifi_40_locked);
					else holder.wifi_signal_power.setImageResource(R.drawable.wifi_40);
				}else if(level<80 && level>=50){
					if(need_pwd)
						holder.wifi_signal_power.setImageResource(R.drawable.wifi_70_locked);
					else holder.wifi_signal_power.setImageResource(R.drawable.wifi_70);
				}else{
					if(need_pwd)
						holder.wifi_signal_power.setImageResource(R.drawable.wifi_full_locked);
					else holder.wifi_signal_power.setImageResource(R.drawable.wifi_full);
				}
			}
			return convertView;
		}
		public final class ViewHolder {
			public ImageView wifi_signal_power;
			public TextView wifi_alias;
			public TextView wifi_status;
		}
		
	}

	/**
	 * This local add passes no server object id, so add_camera_local stores an empty one.
	 */
	private void add_camera(){
		add_camera_local(null);
	}
	
	/**
	 * The alias is URL-encoded as UTF-8, so "Front door" becomes "Front+door". If encoding fails,
	 * an error is shown and an empty alias is sent. An accepted request locks the dialog until
	 * on_add_camera_result.
	 */
	private void add_camera_to_server(){
		String alias = null;
		try{
			alias = URLEncoder.encode(m_camera_name, "utf-8");
		}catch(Exception e){
			show_error(R.string.camera_name_error2);
			delay_show_view();
			alias = "";
		}
		if(WebService.ERROR.NO_ERROR!=WebService.add_camera(alias, m_ipcam.camera_id(),m_ipcam.https(),m_ipcam.model,this)){
			show_error(R.string.failed_add_camera);
			delay_dismiss();
		}else{
			cancelable(false);
			m_state = STATE.ADD_CAMERA_TO_SERVER;
			show_view();			
		}
	}
	// add camera to local storage
	private void add_camera_local(String id){
		CAMERA_INFO mci = new CAMERA_INFO();
		if(id==null)id = "";
		mci.setObj_id(id);
		mci.setAlias(m_camera_name);
		mci.setId(m_ipcam.camera_id());
		mci.setUser(m_ipcam.user());
		mci.setPwd(m_ipcam.pwd());
		mci.setHttps(m_ipcam.https());
		mci.setModel(m_ipcam.model);
		Storage.add_camera(mci);
		Storage.save_cameras();
		IPCam nc = 
				IPCamMgr.add_camera(m_camera_name,m_ipcam.camera_id(),
						m_ipcam.user(),m_ipcam.pwd(),m_ipcam.https());
		if(nc!=null){
			nc.sosocam_id = id;
			nc.model = m_ipcam.model;
		}
		delay_dismiss();


		Log.e("test500", "------>>status--->>"+m_ipcam.status());
	}
	
	/**
	 * Success stores the camera with the server id it received and then logs in again.
	 * REGISTERED_BY_OTHERS offers the unregister screen, and after a successful unregister the add
	 * is tried again. Other errors retry according to m_error_times.
	 */
	@Override
	public void on_add_camera_result(WebService.ERROR error,String sosocam_id) {
		cancelable(true);
		if(WebService.ERROR.NO_ERROR==error){
			// store result to local
			add_camera_local(sosocam_id);
			// relogin to server
			m_ipcam.relogin_to_sosocam(this);
		}else if(WebService.ERROR.REGISTERED_BY_OTHERS==error){
			m_state = STATE.IS_UNREGISTER_CAMERA;
			show_view();
		}else{
			m_error_times++;
			if(m_error_times>=MAX_ERROR_TIMES){
				show_error(R.string.failed_add_camera);
				delay_dismiss();
			}else{
				add_camera_to_server();
			}
		}
	}
	
	/**
	 * The back key and outside taps are always switched together, so neither one can close the
	 * dialog while a request is pending.
	 */
	private void cancelable(boolean flag){
		setCancelable(flag);
		setCanceledOnTouchOutside(flag);
	}
	

	/*******************************irrelative callback functions*********************************/
	@Override
	public void on_status_changed(IPCam cam) {}
	/**
	 * These bodies exist only to satisfy the listener interfaces; camera status, media and device
	 * events reaching this dialog are dropped, and a new interface method needs a body here too.
	 */
	@Override
	public void on_audio_status_changed(IPCam cam) {}
	@Override
	public void on_camera_sessions_changed(IPCam cam) {}
	@Override
	public void on_comm_data(IPCam cam, byte[] data) {}
	@Override
	public void on_tf_record_status_changed(IPCam cam) {}
	@Override
	public void on_statistic(IPCam cam) {}
	@Override
	public void on_video_status_changed(IPCam cam) {}
	
	@Override
	public void on_register_comm_data_event_result(IPCam cam, IPCam.ERROR e) {}
	@Override
	public void on_write_comm_result(IPCam cam, IPCam.ERROR e, int byte_written) {}
	@Override
	public void on_camera_meijing_led_changed(IPCam cam) {}
	@Override
	public void on_camera_meijing_play_changed(IPCam cam) {}
	@Override
	public void on_camera_juyang_led_changed(IPCam cam) {}
	@Override
	public void on_camera_dijia_power_changed(IPCam cam) {}
	@Override
	public void on_camera_dijia_status_changed(IPCam cam) {}
	@Override
	public void on_camera_dijia_mute_changed(IPCam cam) {}
	@Override
	public void on_camera_dijia_speed_changed(IPCam cam) {}
	@Override
	public void on_camera_arm_changed(IPCam cam) {}
	@Override
	public void on_camera_alarm_changed(IPCam cam) {}
	@Override
	public void on_camera_ewig_status_changed(IPCam cam) {}
	@Override
	public void on_camera_power_down_changed(IPCam cam) {}
	@Override
	public void on_camera_power_down_value_changed(IPCam cam) {}
	@Override
	public void on_camera_motor_changed(IPCam cam) {}
	@Override
	public void on_speak_status_changed(IPCam cam) {}
	@Override
	public void on_camera_working_scenes_changed(IPCam cam) {}
	@Override
	public void on_camera_bell_changed(IPCam cam) {}
	@Override
	public void on_cover_changed(IPCam cam) {}
	@Override
	public void on_camera_swift_low_voltage_status_changed(IPCam cam) {}
	@Override
	public void on_local_record_status_changed(IPCam cam) {}
	@Override
	public void on_camera_can_upgrade(IPCam cam) {}
	public void on_can_set_video_performance(IPCam cam) {}
	@Override
	public void on_camera_tf_capacity(IPCam cam) {}
	@Override
	public void on_camera_wifi_changed(IPCam cam) {}
	@Override
	public void on_camera_temperature_changed(IPCam cam) {}
	@Override
	public void on_camera_tf_changed(IPCam cam) {}

	@Override
	public void on_camera_recording_changed(IPCam cam) {}

	@Override
	public void on_camera_rf_changed_changed(IPCam cam) {}

	@Override
	public void on_ir_video_status_changed(IPCam cam) {}

	@Override
	public void on_tf_record2_progress(IPCam cam, int time) {}
	@Override
	public void on_tf_record_event(IPCam cam, boolean ready, int total,
			boolean support_seek) {}
	public void on_local_record_result(IPCam cam, IPCam.ERROR error) {}
	
	@Override
	public void on_camera_ir_frame(IPCam cam, IR_FRAME rawIr) {}
	@Override
	public void on_camera_video_bgra(IPCam cam, int[] bgra, int width, int height) {}
	@Override
	public void on_camera_video_yuv420p(IPCam cam, byte[] yuv420p, int width, int height) {}
	@Override
	public void on_camera_video_data(IPCam cam, VIDEO_FRAME pkg) {}
	/**
	 * IPCamMgr list changes are ignored, including the add this dialog makes itself.
	 */
	@Override
	public void on_camera_added(String camera_id) {}
	@Override
	public void on_camera_removed(String camera_id) {}
	@Override
	public void on_cameras_cleared() {}
	@Override
	public void on_alias_changed(IPCam cam) {}
	/**
	 * Factory-restore and monitoring notices from IPCamMgr have no effect on the setup flow.
	 */
	@Override
	public void on_discover_restore_factory_done(String camera_id) {
	}
	@Override
	public void on_monitored_status_changed(IPCam cam, String name, int status) {
	}
}
