/*
 * Shows the cameras that IPCamMgr has discovered and lets the user pick one to add, or switch to
 * adding a camera by hand. initWidget fills `list` from the discovered-camera map as soon as the
 * screen is created. A search overlay then animates for two seconds before scan_camera rebuilds
 * `list` from that same map and refreshes the adapter. When the "fromlist" extra is true, cameras
 * marked used are left out of the list. Tapping a row opens AddCamerabyCableDialog for that
 * camera, and each row can expand to show more details.
 */
package com.zenlavo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavo.ui.common.RoundImageView;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/*
 * 搜索摄像机界面
 */
public class ScanCameraActivity extends Activity {

	private AnimationDrawable anim;
	private ImageView image;
	/**
	 * Rows shown by CamListAdapter: a filtered copy of the values of ipcam_list, rebuilt by
	 * initWidget and scan_camera.
	 */
	private ArrayList<DISCOVERED_CAMERA_INFO> list = new ArrayList<DISCOVERED_CAMERA_INFO>();
	private Button button_add_by_id;
	private Button button_search_again;
	private LinearLayout search_camera_hidden;
    
	private ListView camListView;
	private CamListAdapter camListAdapter;
	/**
	 * Assigned in initWidget; scan_camera reads it again, so it must not run before initWidget.
	 */
	private LinkedHashMap<String, DISCOVERED_CAMERA_INFO> ipcam_list = null;
	/**
	 * When true, cameras whose used flag is set are hidden and tapping a row leaves
	 * SoSoCamApplication.operation_ID unchanged.
	 */
	public boolean IsfromList = false;
	public boolean isUsed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_camera);

		image = (ImageView) findViewById(R.id.search_fram_image);
		image.setBackgroundResource(R.drawable.animation_search_camera);
		anim = (AnimationDrawable) image.getBackground();

		// Read before initWidget runs, because the first fill of the list depends on this flag.
		IsfromList = this.getIntent().getExtras().getBoolean("fromlist");
		
		Log.e("andingbao","----------IsfromList----------" + IsfromList);
		
		search_camera_hidden = (LinearLayout) findViewById(R.id.animLayout);
		// Giving the overlay a click listener makes it clickable, so taps on it during a search
		// are consumed instead of reaching the list beneath.
		search_camera_hidden.setOnClickListener(new LinearLayout.OnClickListener(){

			@Override
			public void onClick(View arg0) {
			}});
		button_add_by_id = (Button) findViewById(R.id.search_button);
		button_add_by_id.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ScanCameraActivity.this,AddCameraByManualActivity.class);
				// Opens manual entry with model_1 preselected and an empty camera ID for the user
				// to type.
				intent.putExtra("CameraType", CameraTypeMenu.CameraType.model_1);
				intent.putExtra("IPCamID", "");
				startActivity(intent);
				// Finishing here means Back from manual entry does not return to the scan screen.
				finish();
			}
		});
		
		
		button_search_again = (Button) findViewById(R.id.add_type_button);
		button_search_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Replays the two-second search: the overlay shows now and scan_camera hides it.
				// Each press posts its own runnable, so pressing twice within two seconds runs
				// scan_camera twice.
				search_camera_hidden.setVisibility(View.VISIBLE);
				anim.start();
				Runnable r = new Runnable() {
					public void run() {
						scan_camera();
				}
				};
				Handler h = new Handler();
				h.postAtTime(r, SystemClock.uptimeMillis() + 2000);
			}
		});
		// Runs before the delayed scan_camera is posted, so ipcam_list and camListAdapter exist
		// when it fires.
		initWidget();
		((TextView) findViewById(R.id.ivTitleName)).setText(R.string.add_camera_title);
		Runnable r = new Runnable() {
			public void run() {
				scan_camera();
			}
		};
		Handler h = new Handler();
		h.postAtTime(r, SystemClock.uptimeMillis() + 2000);
			
		anim.start();
	}
	
	/**
	 * Ends the search display and rebuilds the rows from ipcam_list, skipping the entry with the
	 * fixed camera_id below and, when IsfromList is true, any camera marked used. For example,
	 * with three cameras of which one is used, IsfromList=true gives two rows and false gives
	 * three.
	 */
	private void scan_camera(){
		anim.stop();
		search_camera_hidden.setVisibility(View.GONE);
		list.clear();
		for (DISCOVERED_CAMERA_INFO info : ipcam_list.values()) {
			if(!info.camera_id.equals("SHENKE-CAMERA-ID")){
				if(IsfromList){
					if(!info.used)
						list.add(info);
				}else{
					list.add(info);
				}						
			}
		}
		// Makes the ListView call getCount and getView again against the rebuilt list.
		camListAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If the camera manager reports it must restart, this screen closes on every resume.
		if (IPCamMgr.need_restart()) {
			finish();
			return;
		}
	}
	
	/**
	 * Builds one row per entry in list. It tracks at most one expanded details panel through
	 * position_flag.
	 */
	private class CamListAdapter extends BaseAdapter {
        
        private LayoutInflater mInflater;
        private Context mContext;
        
        public final class ViewHolder {
            public RoundImageView camlist_item_defaut;
            public TextView cam_searched_alias;
            public TextView cam_searched_id;
            public TextView search_camera_ipaddress_value;
            public TextView search_camera_port_value;
            public TextView search_camera_https_value;
            public TextView search_camera_sys_version_value;
            public TextView search_camera_app_version_value;
            public LinearLayout search_camera_more;
            
            public FrameLayout eventLayout;
            public ImageView itemMore;
        }
        
        public CamListAdapter(Context context) {  
            mContext = context;
            mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            int count = 0;
            if (list != null) {
                count = list.size();
            }
            return count;
        }

        /**
         * Rows are read with list.get(position) directly, so nothing uses this null.
         */
        public Object getItem(int position) {   
            return null;
        }

        public long getItemId(int position) { 
            return position;
        }
        
        /**
         * Index of the row whose details panel is open, or -1 when none is.
         */
        private int position_flag = -1;
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            final DISCOVERED_CAMERA_INFO info = list.get(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.search_list_item, null);
                viewholder = new ViewHolder();
                
                viewholder.camlist_item_defaut = (RoundImageView) convertView.findViewById(R.id.camlist_item_defaut);
                viewholder.cam_searched_alias = (TextView) convertView.findViewById(R.id.cam_searched_alias);
                viewholder.cam_searched_id = (TextView) convertView.findViewById(R.id.cam_searched_id);
                viewholder.search_camera_ipaddress_value = (TextView) convertView.findViewById(R.id.search_camera_ipaddress_value);
                viewholder.search_camera_port_value = (TextView) convertView.findViewById(R.id.search_camera_port_value);
                viewholder.search_camera_https_value = (TextView) convertView.findViewById(R.id.search_camera_https_value);
                viewholder.search_camera_sys_version_value = (TextView) convertView.findViewById(R.id.search_camera_sys_version_value);
                viewholder.search_camera_app_version_value = (TextView) convertView.findViewById(R.id.search_camera_app_version_value);
                
                viewholder.eventLayout = (FrameLayout) convertView.findViewById(R.id.camlist_item_more);
                viewholder.search_camera_more = (LinearLayout) convertView.findViewById(R.id.search_camera_more);
                convertView.setTag(viewholder);
                
                viewholder.itemMore = (ImageView) convertView.findViewById(R.id.item_more);
                viewholder.itemMore.setImageResource(R.drawable.list_show);
            } else {
                viewholder = (ViewHolder)convertView.getTag();
            }
            // Recycled row views keep the expanded state of whatever row they last showed, so the
            // panel and icon are reset from position_flag. For example, if row 2 is open and its
            // view is reused for row 9, the panel is hidden and the icon shows list_show.
            if(position_flag != position){
            	if(viewholder.search_camera_more.getVisibility() == View.VISIBLE){
            		viewholder.search_camera_more.setVisibility(View.GONE);
            	}
            	viewholder.itemMore.setImageResource(R.drawable.list_show);
            }else{
            	if(viewholder.search_camera_more.getVisibility() == View.GONE){
            		viewholder.search_camera_more.setVisibility(View.VISIBLE);
            	}
            	viewholder.itemMore.setImageResource(R.drawable.list_hide);
            }
            
            if (viewholder != null) {
            	viewholder.cam_searched_alias.setText(info.alias);
                viewholder.cam_searched_id.setText(info.camera_id);
                viewholder.search_camera_ipaddress_value.setText(info.current_ip);
                // Converted to a String first, because setText(int) would treat the port number as
                // a resource ID.
                viewholder.search_camera_port_value.setText("" + info.port);
                viewholder.search_camera_https_value.setText(info.https ? R.string.https_yes : R.string.https_no);
                viewholder.search_camera_sys_version_value.setText(info.fw_version);
                
                // A final copy is needed so the click listener below can reach this row's views.
                final ViewHolder itemHolder = viewholder;
                // Opening a panel records this position and refreshes the list, so any other open
                // row is redrawn collapsed. Closing a panel only clears the flag.
                viewholder.eventLayout.setOnClickListener(new View.OnClickListener(){
                	public void onClick(View paramView) {
                		if(itemHolder.search_camera_more.getVisibility()!=View.VISIBLE){
                			itemHolder.search_camera_more.setVisibility(View.VISIBLE);
                			itemHolder.itemMore.setImageResource(R.drawable.list_hide);
                			camListAdapter.notifyDataSetChanged();
                			position_flag = position;
                		}else{
                			itemHolder.search_camera_more.setVisibility(View.GONE);
                			itemHolder.itemMore.setImageResource(R.drawable.list_show);
                			position_flag = -1 ;
                		}
                    }
                });
            }
            return convertView;
        }

	}
	
	
	/**
	 * Attaches the adapter, takes the discovered-camera map from IPCamMgr and does the first fill
	 * of list, applying the IsfromList used-filter.
	 */
	private void initWidget() {

		camListView = (ListView) findViewById(R.id.listView1);
		camListAdapter = new CamListAdapter(ScanCameraActivity.this);
		camListView.setAdapter(camListAdapter);
		ipcam_list = IPCamMgr.get_discovered_cameras_list();
		for (DISCOVERED_CAMERA_INFO info : ipcam_list.values()) {
			if(IsfromList){
				if(!info.used)
					list.add(info);
			}else{
				list.add(info);
			}
			
		}		
		// When not opened from the list, the tap records the camera's used flag and stores its ID
		// in the shared SoSoCamApplication.operation_ID before the add dialog is shown.
		camListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final DISCOVERED_CAMERA_INFO info=list.get(position);
				if(!IsfromList){
					isUsed = info.used;
					SoSoCamApplication.operation_ID = info.camera_id;
				}
				Log.e("timeflys", "operation_ID is :::  " +SoSoCamApplication.operation_ID );
				new AddCamerabyCableDialog(ScanCameraActivity.this,info).show();
			}
		});
	}
}
