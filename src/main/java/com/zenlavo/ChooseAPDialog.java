/*
 * Lets the user pick a Wi-Fi access point from the list held by the parent ScanCameraAPActivity,
 * then opens either the add-camera or the Wi-Fi-setting dialog. The rescan button starts Wifi.scan
 * with this dialog as listener. on_wifi_scan_result copies Wifi.get_ap_list() into the parent's
 * m_ap_list and reattaches the adapter, which reads that shared list on each getCount and getView.
 * Every dismissal calls Wifi.cancel(). The parent's m_ap_list must be non-null before the dialog
 * is shown, because onCreate attaches the adapter.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.util.Wifi;

public class ChooseAPDialog extends AlertDialog implements Wifi.scan_listener 
{
	public ChooseAPDialog(ScanCameraAPActivity sca) 
	{
		super(sca);
		

		m_parent = sca;
		setTitle("");
        
		// The layout is set as the dialog view in the constructor because AlertDialog takes
		// setView only before it is shown. The child views are looked up later in onCreate, once
		// the content exists.
		LayoutInflater inflater = (LayoutInflater)sca.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View group = inflater.inflate(R.layout.dialog_choose_ap, null, false);
        
        setView(group);
	}
	
	@Override public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        button_wifi_rescan = (Button)findViewById(R.id.wifi_rescan);
        button_wifi_rescan.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				
				// The views switch to the scanning state only when Wifi.scan reports that it
				// started; if it returns false, the current list stays on screen. The adapter is
				// detached while scanning and reattached in on_wifi_scan_result.
				if (Wifi.scan(false, m_parent.m_include_list, m_parent.m_exclude_list, ChooseAPDialog.this))
				{
					listview_wifi.setAdapter(null);
					layout_wifi_scanning.setVisibility(View.VISIBLE);
					listview_wifi.setVisibility(View.GONE);
			        animation_wifi_scanning.start();
				}

			}
        	
        });
        
        layout_wifi_scanning = (LinearLayout)findViewById(R.id.layout_wifi_scanning);
        layout_wifi_scanning.setVisibility(View.GONE);
        image_wifi_scanning = (ImageView)findViewById(R.id.image_wifi_scanning);
        image_wifi_scanning.setImageResource(R.drawable.animation_connect);
        animation_wifi_scanning = (AnimationDrawable)image_wifi_scanning.getDrawable();
        
		listview_wifi = (ListView)findViewById(R.id.listview_wifi);
		listview_wifi.setAdapter(wifiListAdapter);
		listview_wifi.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) 
			{
				// The chosen row index is stored on the parent before either follow-up dialog is
				// built from it. Row positions match indexes in m_parent.m_ap_list, since getView
				// reads get(position).
				m_parent.m_ap_index = position;
				// Any exception from dismiss is ignored so the follow-up dialog still opens. The
				// dismissal also fires the listener below, which cancels any running scan.
				try
				{
					dismiss();
				}
				catch (Exception x)
				{
					
				}

				
				if (m_parent.m_add_camera)
				{
					AddCamerabyAPDialog add_camera_by_Ap_Dialog = new AddCamerabyAPDialog(m_parent);
					add_camera_by_Ap_Dialog.show();
				}
				else
				{
					WifiSettingbyAPDialog wifi_setting_by_AP_Dialog = new WifiSettingbyAPDialog(m_parent);
					wifi_setting_by_AP_Dialog.show();
				}
			}
			
		});
		
		setOnDismissListener(new OnDismissListener() 
		{
			
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				
				// Runs on each dismissal, whether from a row pick, the back key or an outside
				// touch.
				Wifi.cancel();
			}
		});
	}
	
	/**
	 * The has_camera flag is not checked; the list is replaced by Wifi.get_ap_list() whether or
	 * not a camera access point was found.
	 */
	@Override public void on_wifi_scan_result(boolean has_camera)
	{
		m_parent.m_ap_list = Wifi.get_ap_list();
		
		// Setting the adapter again makes the ListView rebuild its rows from the new m_ap_list.
		listview_wifi.setAdapter(wifiListAdapter);
		listview_wifi.setVisibility(View.VISIBLE);
		
		layout_wifi_scanning.setVisibility(View.GONE);
        animation_wifi_scanning.stop();
	}
	private ScanCameraAPActivity m_parent = null;

    private ImageView image_wifi_scanning;
    private AnimationDrawable animation_wifi_scanning;
    private LinearLayout layout_wifi_scanning;
    private Button button_wifi_rescan;
	private ListView listview_wifi;
	private WifiListAdapter wifiListAdapter = new WifiListAdapter();

	private final class WifiListAdapter extends BaseAdapter
	{  
		@Override
		public int getCount() 
		{  
			return m_parent.m_ap_list.size();  
		}  
		
		@Override
		public Object getItem(int position) 
		{  
			return null;  
		} 
		
		@Override
		public long getItemId(int position) 
		{  
			return position;  
		}  
		
		/**
		 * Gives the row's status label. OPEN, UNKNOWN and any other value give an empty string, so
		 * only WEP, WPAPSK and WPA2PSK networks show text.
		 */
		private String _proc_wifi_status(IPCam.WIFI_AUTH status)
		{
			if (status == IPCam.WIFI_AUTH.OPEN)
			{
				return("");
			}

			if (status == IPCam.WIFI_AUTH.WEP)
			{
				return("WEP");
			}
			if (status == IPCam.WIFI_AUTH.WPAPSK)
			{
				return("WPAPSK");
			}
			if (status == IPCam.WIFI_AUTH.WPA2PSK)
			{
				return("WPA2PSK");
			}
			if (status == IPCam.WIFI_AUTH.UNKNOWN)
			{
				return("");
			}
			
			return("");
		}

		@Override
		public View getView(int position, View v, ViewGroup parentGroup)  
		{  
			Wifi.AP ap = m_parent.m_ap_list.get(position);
			ViewHolder holder = null;
			// A new row is inflated only when the ListView has none to reuse. Its child views are
			// cached in a ViewHolder kept as the view tag, so recycled rows skip findViewById.
			if (v == null) 
			{   
				v = ((LayoutInflater)m_parent.getSystemService("layout_inflater")).inflate(R.layout.search_wifi_item,null);
				holder = new ViewHolder();
					
				holder.wifi_signal_power = (ImageView)v.findViewById(R.id.wifi_signal_power);
				holder.wifi_alias = (TextView)v.findViewById(R.id.wifi_alias);
				holder.wifi_status = (TextView)v.findViewById(R.id.wifi_status);

				v.setTag(holder);   
			} 
		    else
		    {  
		        holder = (ViewHolder) v.getTag();   
		    }
			
		    if (holder != null)
		    {
				holder.wifi_alias.setText(ap.ssid);
				holder.wifi_status.setText(this._proc_wifi_status(ap.auth));
				
				int quality = ap.quality;
				// Every auth type except OPEN, including UNKNOWN, gets the locked icon variant.
				boolean is_need_password = true;
				
				if (ap.auth == IPCam.WIFI_AUTH.OPEN)
				{
					is_need_password = false;
				}
				
				// Quality falls into four icon buckets: below 30, 30 to 49, 50 to 79, and 80 or
				// more. For example, quality 65 on a WPA2PSK network shows wifi_70_locked, while
				// 80 on an OPEN network shows wifi_full.
				if (quality < 30)
				{
					if (is_need_password)
					{
						holder.wifi_signal_power.setImageResource(R.drawable.wifi_10_locked);
					}
					else
					{
						holder.wifi_signal_power.setImageResource(R.drawable.wifi_10);
					}
				}
				else if (quality < 50 && quality >= 30)
				{
					if (is_need_password)
					{
						holder.wifi_signal_power.setImageResource(R.drawable.wifi_40_locked);
					}
					else
					{
						holder.wifi_signal_power.setImageResource(R.drawable.wifi_40);
					}
				}
				else if (quality < 80 && quality >= 50)
				{
					if (is_need_password)
					{
						holder.wifi_signal_power.setImageResource(R.drawable.wifi_70_locked);
					}
					else
					{
						holder.wifi_signal_power.setImageResource(R.drawable.wifi_70);
					}
				}
				else
				{
					if (is_need_password)
					{
						holder.wifi_signal_power.setImageResource(R.drawable.wifi_full_locked);
					}
					else
					{
						holder.wifi_signal_power.setImageResource(R.drawable.wifi_full);
					}
				}
				
		    }
		    
			return v;  
		}
		
		public final class ViewHolder   
		{  
			public ImageView wifi_signal_power;  
			public TextView wifi_alias; 
			public TextView wifi_status;
		}  
		
	}

}
