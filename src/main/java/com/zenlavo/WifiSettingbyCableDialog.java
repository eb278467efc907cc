/*
 * Drives a dialog in which the camera scans for Wi-Fi networks, the user picks one and enters its
 * key, and the dialog then sends those settings to the camera. A single m_state value picks the
 * screen: search_wifi starts a scan, and the scan callback moves to a list or an empty state.
 * Picking a network either sets the camera at once (open networks) or moves to key entry, where
 * check_key checks and remembers the key before set_camera sends it. The camera answers through
 * the two on_result callbacks, which show a message and then dismiss after two seconds or return
 * to key entry.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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

import com.zenlavo.mainframe.CamListActivity;
import com.sosocam.ipcam.IPCam;
import com.sosocam.util.Wifi;

import java.util.ArrayList;

/**
 * Implements both camera listeners and passes itself as `this` to wifi_scan and
 * set_wifi_without_testing, so scan results and the outcome of setting the camera both come back
 * to this instance.
 */
public class WifiSettingbyCableDialog extends AlertDialog implements IPCam.wifi_scan_listener,IPCam.set_wifi_listener{
	private CamListActivity m_parent=null;
	private IPCam m_ipcam = null;
	private LinearLayout m_layout_scan=null,m_layout_wep_key_index=null, m_layout_connect_wifi=null;
	private Button m_button_scan=null, m_button_connect_wifi=null;
	private Spinner m_spinner_wep_key_index=null;
	private EditText m_edittext_key=null;	
	private TextView m_textview_prompt = null;
	private ListView m_listview_wifi=null;
	private ImageView m_imageview_running=null;
	private AnimationDrawable m_animation_running=null;
	/**
	 * The adapter reads the m_ap_list field on every call, so on_result only has to replace the
	 * list reference and attach the adapter.
	 */
	private WifiListAdapter m_wifiListAdapter=new WifiListAdapter();
	private ArrayList<ap_info> m_ap_list=new ArrayList<ap_info>();
	/**
	 * Holds the network picked from the list plus the key entered for it; set_camera sends exactly
	 * these fields to the camera.
	 */
	Wifi.AP m_ap = new Wifi.AP();
	/**
	 * Last text read from the key field by check_key; it is also what gets saved in the
	 * application's remembered-network list.
	 */
	String key ="";

	private enum STATE{
		SCANNING,
		SCANNING_OK,
		SCANNING_NOTHING,
		ENTER_AP_KEY,
		SET_CAMERA
	}
	
	/**
	 * Chooses which widgets show_view reveals; search_wifi sets it before any screen is drawn.
	 */
	private STATE m_state;
		
	public WifiSettingbyCableDialog(CamListActivity parent, IPCam ipcam) {
		super(parent);
		m_parent = parent;
		m_ipcam = ipcam;
		
        LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setView(inflater.inflate(R.layout.dialog_wifi_setting_bycable, null, false) );
	}

	/**
	 * Stops the animation and hides every widget that changes between steps, so show_view and
	 * show_error always start from a blank layout; the widgets must already be bound by onCreate.
	 */
	private void hide_all()
	{
		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);		
		m_textview_prompt.setVisibility(View.GONE);
		m_listview_wifi.setVisibility(View.GONE);
		m_layout_scan.setVisibility(View.GONE);
		m_layout_wep_key_index.setVisibility(View.GONE);
		m_edittext_key.setVisibility(View.GONE);
		m_layout_connect_wifi.setVisibility(View.GONE);
	}
		
	private void show_view()
	{
		hide_all();
		
		// Each case reveals only what that step needs; SCANNING and SET_CAMERA both show the
		// running animation and differ only in the prompt text.
		switch(m_state)
		{
		case SCANNING:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);	
			m_textview_prompt.setText(R.string.wifi_scanning);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		case SCANNING_OK:
			m_textview_prompt.setText(R.string.choose_ap_prompt);
			m_textview_prompt.setVisibility(View.VISIBLE);
			m_listview_wifi.setVisibility(View.VISIBLE);
			m_layout_scan.setVisibility(View.VISIBLE);
			break;
		case SCANNING_NOTHING:
			m_textview_prompt.setText(R.string.wifi_scan_nothing);
			m_textview_prompt.setVisibility(View.VISIBLE);
			m_layout_scan.setVisibility(View.VISIBLE);
			break;
		case ENTER_AP_KEY:
			m_textview_prompt.setText("WiFi:"+m_ap.ssid);
			m_textview_prompt.setVisibility(View.VISIBLE);	
			// The WEP key index row appears only for WEP networks; for other auth types it stays
			// hidden from hide_all.
			if( m_ap.auth == IPCam.WIFI_AUTH.WEP)
			{
				m_layout_wep_key_index.setVisibility(View.VISIBLE);	
			}

			m_edittext_key.setVisibility(View.VISIBLE);
			m_layout_connect_wifi.setVisibility(View.VISIBLE);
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
	 * Lets a message from show_error stay on screen for two seconds, then redraws whatever screen
	 * m_state names; the Handler posts to the looper of the thread that calls this.
	 */
	private void delay_show_view()
	{
		Runnable proc_show_view = new Runnable(){
			public void run()
			{
				show_view();
			}
		};
            
		Handler h = new Handler();
		h.postAtTime(proc_show_view, SystemClock.uptimeMillis()+2000);
		
	}
	
	/**
	 * Shows one message alone without touching m_state, so a later show_view returns to the screen
	 * that was active before the error.
	 */
	private void show_error(int id)
	{
		hide_all();
		m_textview_prompt.setText(id);
		m_textview_prompt.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Closes the dialog two seconds after a final message; any exception thrown by dismiss is
	 * swallowed.
	 */
	private void delay_dismiss()
	{
		Runnable proc_dismiss = new Runnable(){
			public void run()
			{
				try{
					dismiss();
				}catch(Exception e){}
			}
		};
            
		Handler h = new Handler();
		h.postAtTime(proc_dismiss, SystemClock.uptimeMillis()+2000);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	    setCanceledOnTouchOutside(false); 

	    m_imageview_running=(ImageView) findViewById(R.id.imageview_running);	    	    
	    m_imageview_running.setImageResource(R.drawable.animation_connect);
	    // The cast works only if animation_connect is an animation-list drawable.
	    m_animation_running=(AnimationDrawable) m_imageview_running.getDrawable();
	    
	    m_textview_prompt = (TextView)findViewById(R.id.textview_prompt);
	    
	    m_listview_wifi=(ListView)findViewById(R.id.listview_wifi);
	    // The list starts with no adapter; on_result attaches one only when the scan finds at
	    // least one network.
	    m_listview_wifi.setAdapter(null);
	    m_listview_wifi.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {				
				
				// arg2 is the row position, which matches the index in m_ap_list because the
				// adapter draws rows in list order.
				ap_info ap =m_ap_list.get(arg2);
				m_ap.auth = ap.auth;
				m_ap.encrypt = ap.encrypt;
				m_ap.ssid = ap.ssid;

				if(m_ap.auth==IPCam.WIFI_AUTH.OPEN){
					set_camera();
				}
				else{
					// prefill the key remembered for this network
					for(int i=0;i<=SoSoCamApplication.wifi_list_store.size()-1;i++){

						Log.e("camwifi","-------wifi_list_store----in for-----size---:"+SoSoCamApplication.wifi_list_store.size());
						Log.e("camwifi","-------wifi_list_store------wifi---ssid:"+SoSoCamApplication.wifi_list_store.get(i).ssid);
						Log.e("camwifi","-------selected-----m_ap---ssid:"+m_ap.ssid);
						// Matches saved entries by exact SSID; if nothing matches, the key field
						// keeps whatever text it already held.
						if(SoSoCamApplication.wifi_list_store.get(i).ssid.equals(m_ap.ssid)){
							m_edittext_key.setText(SoSoCamApplication.wifi_list_store.get(i).key);
						}
					}
					m_state=STATE.ENTER_AP_KEY;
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
	    

	    m_layout_wep_key_index=(LinearLayout)findViewById(R.id.layout_wep_key_index);
		m_spinner_wep_key_index = (Spinner)findViewById(R.id.spinner_wep_key_index);
		String[] temp_array_wep_key_index = m_parent.getResources().getStringArray(R.array.array_wep_key_index);
	    // The spinner position becomes wep_key_index in check_key, so the order of
	    // array_wep_key_index sets the index value sent to the camera.
	    ArrayAdapter<String> adapter= new ArrayAdapter<String>(getContext(), R.drawable.my_spinner, temp_array_wep_key_index);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    m_spinner_wep_key_index.setAdapter(adapter);
	    m_spinner_wep_key_index.setSelection(0);
	    
	    m_edittext_key = (EditText)findViewById(R.id.edittext_key);
	    m_layout_connect_wifi= (LinearLayout)findViewById(R.id.layout_connect_wifi);
	    m_button_connect_wifi = (Button)findViewById(R.id.button_connect_wifi);
	    m_button_connect_wifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				check_key();
			}		    	
	    });

	    search_wifi();
	}

	/**
	 * Checks key length by auth type. WEP accepts lengths 5, 13, 10 or 26 only, so a 12-character
	 * key fails. WPA/WPA2-PSK accepts 8 to 64, so "abcdefg" (7) fails. Other types accept any key.
	 * On failure m_state stays ENTER_AP_KEY, so delay_show_view brings the key screen back after
	 * the error.
	 */
	private void check_key()
    {
       key = m_edittext_key.getText().toString();
		
		if(m_ap.auth == IPCam.WIFI_AUTH.WEP)
		{
			m_ap.wep_key_index = m_spinner_wep_key_index.getSelectedItemPosition();
			
			if(key.length()!=5 && key.length()!=13 && key.length()!=10 && key.length()!=26)
			{				
				show_error(R.string.invalid_wep_key);	
				delay_show_view();
				return;
			}
			m_ap.key = key;
		}
		else if(m_ap.auth == IPCam.WIFI_AUTH.WPAPSK || m_ap.auth == IPCam.WIFI_AUTH.WPA2PSK)
		{
			if(key.length()>64 || key.length()<8)
			{
				show_error(R.string.invalid_wpa_key);		
				delay_show_view();
				return;
			}
			m_ap.key = key;
		}
		else
		{
			m_ap.key = key;
		}

		// remember the key for this network
		SoSoCamApplication.WIFI_AP wifi_ap = new SoSoCamApplication.WIFI_AP();
		wifi_ap.key = key;
		wifi_ap.ssid = m_ap.ssid;
		// Overwrites the key of every stored entry with the same SSID and appends a new entry only
		// when none matched, so repeated entries for one network update it in place.
		if( SoSoCamApplication.wifi_list_store.size()==0){
			SoSoCamApplication.wifi_list_store.add(wifi_ap);
		}else{
			boolean found = false;
			for(int i=0;i<=SoSoCamApplication.wifi_list_store.size()-1;i++){
				if(SoSoCamApplication.wifi_list_store.get(i).ssid.toString().equals(wifi_ap.ssid.toString())){
					SoSoCamApplication.wifi_list_store.get(i).key = wifi_ap.key;
					found = true;
				}
			}
			if(!found){
				SoSoCamApplication.wifi_list_store.add(wifi_ap);
			}
		}
		
		set_camera();
    }
	    
	/**
	 * Sends m_ap to the camera. The WEP key type is taken from key length: 5 or 13 characters mean
	 * ASCII, 10 or 26 mean HEX. Non-WEP networks always pass ASCII.
	 */
	private void set_camera()
	{
	
		IPCam.WIFI_WEP_KEY_TYPE encrypt=IPCam.WIFI_WEP_KEY_TYPE.ASCII;
 
		if( m_ap.auth == IPCam.WIFI_AUTH.WEP ){
			
			if(m_ap.key.length()==5 || m_ap.key.length()==13)
				encrypt=IPCam.WIFI_WEP_KEY_TYPE.ASCII;
			else
				encrypt=IPCam.WIFI_WEP_KEY_TYPE.HEX;
		}
		
		// The return value only says whether the request started; the camera's real answer arrives
		// later in on_result(ipcam, err). Until then, back and outside touches are disabled.
		if(IPCam.ERROR.NO_ERROR!=m_ipcam.set_wifi_without_testing(m_ap.ssid, m_ap.auth, m_ap.encrypt, m_ap.wep_key_index, encrypt, m_ap.key, this))
        {
			show_error(R.string.failed_set_wifi);
			delay_dismiss();
        }
        else
        {
        	cancelable(false);
        	m_state = STATE.SET_CAMERA;
        	show_view();
        }
	}
	
	/**
	 * Called from onCreate and from the Scan button; if the scan cannot start, an error shows and
	 * the dialog closes after two seconds.
	 */
	private void search_wifi()
	{
		if(IPCam.ERROR.NO_ERROR != m_ipcam.wifi_scan(this))
		{
			show_error(R.string.failed_wifi_scan);	
			delay_dismiss();
		}	
		else
		{
        	m_state = STATE.SCANNING;
        	show_view();
		}
	}
	
	/**
	 * getItem returns null, so callers read rows by position from m_ap_list, as the click handler
	 * does.
	 */
	private class WifiListAdapter extends BaseAdapter {  
        @Override  
        public int getCount() {            
            return  m_ap_list.size();
        }

        @Override  
        public Object getItem(int position) {  
            return null;  
        }  

        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
        
        /**
         * Open and UNKNOWN networks both get an empty label; only WEP and the two PSK types are
         * named.
         */
        private String _proc_wifi_status(IPCam.WIFI_AUTH auth)
        {
        	if(auth==IPCam.WIFI_AUTH.OPEN)
        	{
        		return "";
        	}
        	else if(auth==IPCam.WIFI_AUTH.WEP)
        	{
        		return "WEP";
        	}
        	else if(auth==IPCam.WIFI_AUTH.WPAPSK)
        	{
        		return "WPAPSK";
        	}
        	else if(auth==IPCam.WIFI_AUTH.WPA2PSK)
        	{
        		return "WPA2PSK";
        	}        	
        	else if(auth==IPCam.WIFI_AUTH.UNKNOWN)
        	{
        		return "";
        	}
        	
        	return "";
        }
  
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
        	ViewHolder holder = null;
        	
        	ap_info ap = m_ap_list.get(position);
        	
            // Reuses recycled rows and keeps their child views in a ViewHolder tag, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)m_parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.search_wifi_item, null); 
                holder = new ViewHolder();
                holder.wifi_signal_power=(ImageView )convertView.findViewById(R.id.wifi_signal_power); 
                holder.wifi_alias = (TextView)convertView.findViewById(R.id.wifi_alias);
                holder.wifi_status = (TextView)convertView.findViewById(R.id.wifi_status);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }
                        
            if(holder != null) {
            	holder.wifi_alias.setText(ap.ssid);
            	holder.wifi_status.setText(_proc_wifi_status(ap.auth));
            	int signal_power = ap.rssi;
            	int locked = (ap.auth==IPCam.WIFI_AUTH.OPEN)?0:1; 
            	
            	// Buckets rssi into four icons: below 30, 30–49, 50–79, and 80 or more. For
            	// example, rssi 65 gives wifi_70. Any auth other than OPEN, including UNKNOWN,
            	// uses the locked variant.
            	if(signal_power<30){

            		if(locked!=0){

            			holder.wifi_signal_power.setImageResource(R.drawable.wifi_10_locked);
            		}
            		else{
            			holder.wifi_signal_power.setImageResource(R.drawable.wifi_10);
            		}
            	}
        		else if(signal_power<50 && signal_power>=30){
        			if(locked!=0){
        				holder.wifi_signal_power.setImageResource(R.drawable.wifi_40_locked);
        			}
        			else{
        				holder.wifi_signal_power.setImageResource(R.drawable.wifi_40);
        			}
        		}
        		else if(signal_power<80 && signal_power>=50){
        			if(locked!=0){
        				holder.wifi_signal_power.setImageResource(R.drawable.wifi_70_locked);
        			}
        			else{
        				holder.wifi_signal_power.setImageResource(R.drawable.wifi_70);
        			}
        		}
        		else{
        			if(locked!=0){
            			holder.wifi_signal_power.setImageResource(R.drawable.wifi_full_locked);
            		}
            		else{
            			holder.wifi_signal_power.setImageResource(R.drawable.wifi_full);
            		}
        			
        		}
            }
            
            
			return  convertView;  
		} 
        
        
        public final class ViewHolder {  
            public  ImageView wifi_signal_power;  
            public  TextView wifi_alias,wifi_status;  
       }  
    }

	/**
	 * Scan callback. On success it replaces the list. An empty result shows SCANNING_NOTHING with
	 * the Scan button for a retry; otherwise the adapter is attached and the list shown.
	 */
	@Override
	public void on_result(IPCam ipcam, IPCam.ERROR err, ArrayList<ap_info> ap_list) {
		
		if(err == IPCam.ERROR.NO_ERROR)
		{
			m_ap_list=ap_list;
			if(m_ap_list.size() == 0)
			{
				m_listview_wifi.setAdapter(null);
				m_state = STATE.SCANNING_NOTHING;
	        	show_view();
			}
			else{
				m_listview_wifi.setAdapter(m_wifiListAdapter);
				m_state = STATE.SCANNING_OK;
	        	show_view();
			}
		}
		else
		{
			m_listview_wifi.setAdapter(null);
			show_error(R.string.failed_wifi_scan);	
			delay_dismiss();
		}			
	}
	
	/**
	 * Result of setting the camera. Cancelling is allowed again first. DEVICE_OPERATION_FAIL on a
	 * secured network returns to key entry after two seconds so the user can retry with the same
	 * text. Success and every other error close the dialog.
	 */
	@Override
	public void on_result(IPCam ipcam, IPCam.ERROR err) {
		cancelable(true);
		if(err == IPCam.ERROR.NO_ERROR)
		{
			show_error(R.string.wifi_setting_ok_2);
			delay_dismiss();
			
		}
		else if(err == IPCam.ERROR.DEVICE_OPERATION_FAIL && m_ap.auth!=IPCam.WIFI_AUTH.OPEN ){
			show_error(R.string.failed_join_wifi);
			m_state = STATE.ENTER_AP_KEY;
			delay_show_view();
		}
		else
		{
			show_error(R.string.failed_set_wifi);
			delay_dismiss();
		}
	}
	
	/**
	 * Sets back-button cancelling and outside-touch cancelling together; set_camera turns both off
	 * and the set-wifi callback turns both on.
	 */
	private void cancelable(boolean cancelable)
	{
		setCancelable(cancelable); 
		setCanceledOnTouchOutside(cancelable); 
	}

}
