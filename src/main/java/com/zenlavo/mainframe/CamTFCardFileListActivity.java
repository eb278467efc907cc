/*
 * Shows the recordings stored on a camera's TF card as an expandable list with one group per day,
 * and lets the user refresh, play, select, delete and download them. onCreate looks up the camera
 * from the "id" extra, wires the buttons and list, and posts m_runnable_start_refreshing, which
 * waits for the pull-to-refresh view and then starts a refresh that asks the camera for its record
 * list. on_list_tf_record2_result stores the flat m_record_list and rebuilds day_list from it. The
 * adapter draws from day_list but maps each child back to m_record_list by its index, where
 * selection state and names live, mirrored by name in childMap. A download goes from the row's
 * icon through download_handler to DownloadRecordThread and back, with the volatile
 * download_stopped flag shared between the two threads.
 */
package com.zenlavo.mainframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavo.R;
import com.zenlavo.TFFilePlayActivity;
import com.zenlavo.function.RefreshableView2;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity itself receives the camera's list and delete results, so it is passed as the
 * listener to list_tf_record2 and del_tf_record2.
 */
public class CamTFCardFileListActivity extends Activity
                implements IPCam.list_tf_record2_listener,IPCam.del_tf_record2_listener,View.OnClickListener{
	
	private Button tf_menu_back,tf_menu_delete,tf_menu_selected;
	private LinearLayout tf_check_all;
	/**
	 * Static so the static MyHandler can reach it; it is reassigned in each onCreate from the
	 * camera manager.
	 */
	private static IPCam tf_cam;
	/**
	 * Replaced as a whole by each successful list result; every TF_RECORD2_ITEM in day_list points
	 * into this list through its index field.
	 */
	public static ArrayList<IPCam.list_tf_record2_listener.TF_RECORD2_INFO> m_record_list = new ArrayList<IPCam.list_tf_record2_listener.TF_RECORD2_INFO>();
	private String m_id="", m_del_item_name;
	private ExpandableListView exList;
	private TFFileListAdapter adapter;
	private RefreshableView2 refreshableView;
	private static final int REFRESH = 1;
	
	private String download_record_file_path;
	/**
	 * Written by the download thread and read on the main thread when a cancel deletes the partial
	 * file, hence volatile.
	 */
	private volatile File DownloadFile;
	private ProgressDialog download_progress;
	/**
	 * Position of the group last opened by a click; -1 until one is opened, which SelectAllAction
	 * checks before indexing day_list.
	 */
	private int current_expand_position = -1;
	private String m_download_file_name;
	
	/**
	 * Carries the camera id back to the caller when set_result is used.
	 */
	private Intent m_result_intent = new Intent();
	
	/**
	 * Message codes for download_handler only; DOWNLOAD_START shares the value 1 with REFRESH, but
	 * they go to different handlers.
	 */
	public final int DOWNLOAD_START = 1;
	public final int DOWNLOAD_FINISH = 2;
	public final int DOWNLOAD_CANCLE = 3;
	public final int DOWNLOAD_UPDATE = 4;
	
	private boolean isSelectedAll = false, isExListExpanded = false;
	/**
	 * Set on the main thread by DOWNLOAD_START, FINISH and CANCLE and polled by the download loop,
	 * hence volatile.
	 */
	private volatile boolean download_stopped = false;
	/**
	 * Percentage from 0 to 100 written by the download thread and read when DOWNLOAD_UPDATE is
	 * handled.
	 */
	private int progressValue = 0;
	/**
	 * Presence of a record name as a key means its checkbox is ticked; getChildView restores each
	 * recycled row's checkbox from this map.
	 */
	private Map<String, Boolean> childMap = new HashMap<String, Boolean>();
	private ArrayList<IPCam.TF_RECORD2_DAY> day_list = new ArrayList<IPCam.TF_RECORD2_DAY>();

	SimpleDateFormat y_sformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Handler download_handler;

	private MyHandler m_handler = new MyHandler(this);

    // >>> 成功删除标志位
	@Override
	public void on_del_tf_record2_result(IPCam cam, IPCam.ERROR err) {
		// The outcome is only stored in DelSucceed; the list is reloaded separately by the caller.
		if(err == IPCam.ERROR.NO_ERROR)
			DelSucceed = true;
		else
			DelSucceed = false;
	}

    // >>> 录像文件列表信息，分天呈现
	@Override
	public void on_list_tf_record2_result(IPCam cam, IPCam.ERROR err,
			ArrayList<IPCam.list_tf_record2_listener.TF_RECORD2_INFO> list) {
		// The refresh indicator is stopped first, whether or not the request succeeded.
		refreshableView.finishRefreshing();
		
		if (err == IPCam.ERROR.NO_ERROR) {
			// On error the previous m_record_list and day_list are kept, so the list still shows
			// the last good data.
			m_record_list = list;
			// >>> 转换录像文件列表信息为分天列表
            day_list = IPCam.tf_record2_list_2_tf_record2_days_list(m_record_list);
			adapter.notifyDataSetChanged();
			//刷新后显示刷新成功
            refreshableView.UpdateStatus(getString(R.string.update_finished));
		}else{
			refreshableView.UpdateStatus(getString(R.string.update_failed));
		}
		
		// Puts the refresh header back to its idle text one second after showing the finished or
		// failed status.
		Runnable m_runnable = new Runnable(){
			public void run() {
				refreshableView.UpdateStatusBack();
			}
		};
		
		// 一秒后恢复刷新状态显示
		new Handler().postDelayed(m_runnable, 1000);
	}
	private Calendar m_tomorrow_zero;	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);	  
	  // Requires the starting intent to carry extras with an "id" string; without extras b is null
	  // and the next line throws.
	  Bundle b = getIntent().getExtras();
	  m_id = b.getString("id");
		
	  // >>> 获取摄像机对象
	  tf_cam = IPCamMgr.get_camera(m_id);
	  m_result_intent.putExtra("id", m_id);
		
	  this.setContentView(R.layout.activity_filelist);
	  
	  tf_check_all = (LinearLayout)this.findViewById(R.id.tf_check_all);
	  tf_menu_back=(Button)this.findViewById(R.id.tf_menu_back);
	  tf_menu_delete=(Button)this.findViewById(R.id.tf_menu_delete);
	  tf_menu_selected=(Button)this.findViewById(R.id.tf_menu_select);
		
	  tf_menu_delete.setOnClickListener(this);
	  tf_menu_back.setOnClickListener(this);
	  tf_menu_selected.setOnClickListener(this);
		
	  refreshableView=(RefreshableView2)this.findViewById(R.id.refreshable_view2);
	  // A pull asks the camera for the list directly and also sends REFRESH, whose handler issues
	  // a second list request on the main thread.
	  refreshableView.setOnRefreshListener(new RefreshableView2.PullToRefreshListener2() {
			@Override
			public void onRefresh() {
				tf_cam.list_tf_record2(CamTFCardFileListActivity.this);
				isSelectedAll=false;
				m_handler.sendEmptyMessage(REFRESH);
			}		  
	  }, 100);
  
	  adapter = new TFFileListAdapter(this);
	  exList=(ExpandableListView)this.findViewById(R.id.list);
	  exList.setAdapter(adapter);
	  exList.setGroupIndicator(null);
	  exList.setDivider(null);
	  exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		 @Override
		 public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		  // Playback opens only while the camera is connected; otherwise the click is still
		  // consumed and nothing happens.
		  if (tf_cam.status()== IPCam.CONN_STATUS.CONNECTED) {
			  Log.e("seecam", "--day_list.get(groupPosition).records_list--->>>"+day_list.get(groupPosition).records_list.size());
			  Intent intent = new Intent(CamTFCardFileListActivity.this, TFFilePlayActivity.class);
			  intent.putExtra("IPCamID", m_id);
			  // The player receives the record's position in m_record_list, not the child position
			  // within the day.
			  intent.putExtra("cur", day_list.get(groupPosition).records_list.get(childPosition).index);
			  startActivity(intent);
		  }
		  return true;
		 }
	  });
		
	  exList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		 @Override
		 public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
			 // This listener runs before the list toggles the group, so "not expanded" here means
			 // the group is about to open.
			 if(!exList.isGroupExpanded(groupPosition))  {
   				current_expand_position = groupPosition;
   				isExListExpanded = true;
   			}else{
   				// 收起分组时清除该组的选中状态
   				isExListExpanded = false;
   				isSelectedAll = false;
   				// Collapsing a day clears selection for each of its records, both the isSelected
   				// flag and the childMap entry, so hidden rows are never deleted by accident.
   				for(int i = 0; i < day_list.get(groupPosition).records_list.size(); i++){
   					IPCam.list_tf_record2_listener.TF_RECORD2_INFO item = m_record_list.get(day_list.get(groupPosition).records_list.get(i).index);
   					item.isSelected = false;
   					childMap.remove(item.name);
   				}
   			}
			// Returning false lets ExpandableListView perform the normal expand or collapse.
			return false;
		  }
		 });
		
		exList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				
				// Keeps at most one day open: opening a group collapses the first other open
				// group; since this rule holds on every expand, there is at most one to find.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (groupPosition != i) {// 跳过当前展开的分组
						if (exList.isGroupExpanded(i)) {
							exList.collapseGroup(i);// 如果分组已经打开则关闭
							cancel_get_thumb_tasks();
							break;
						}
					}

				}
				
			}
		});
		
		// The refresh is posted rather than run directly so it starts after the layout pass; the
		// runnable keeps reposting until the view is ready.
		new Handler().post(m_runnable_start_refreshing);
		
		// Created on the main thread, so messages sent from the download thread are handled on the
		// UI thread.
		download_handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch(msg.what){
				
				case DOWNLOAD_START:

					// The flag is cleared before the thread starts; otherwise a stop left over
					// from an earlier download would end the loop after its first chunk.
					download_stopped = false;
					//start download
					new DownloadRecordThread().start();

					//progress dialog
        			download_progress= new ProgressDialog(CamTFCardFileListActivity.this);
        			download_progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        			// Back presses cannot dismiss the dialog; the Cancel button is the only way
        			// out, and it also stops the thread.
        			download_progress.setCancelable(false);
        			download_progress.setTitle(getString(R.string.downloading));

        			download_progress.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
        					new DialogInterface.OnClickListener() {
        						public void onClick(DialogInterface dialog, int whichButton) {
        							dialog.cancel();
            						download_handler.sendEmptyMessage(DOWNLOAD_CANCLE);
        						}
        					});
        			download_progress.show();
        			
					break;
				
				case DOWNLOAD_FINISH:
					
					// Setting the flag after success has no effect on the finished thread but
					// leaves a stopped state for the next START to reset.
					download_stopped = true;

        			//remove progress dialog
        			download_progress.cancel();

        			break;

				case DOWNLOAD_CANCLE:
					
					// Also sent by the thread on any URL or I/O error; the flag makes a running
					// loop break and the partial file is removed here.
					download_stopped = true;

                    if(DownloadFile != null)
                        DownloadFile.delete();

        			//remove progress dialog
        			download_progress.cancel();

        			break;
				case DOWNLOAD_UPDATE:
					// Reads progressValue when the message is handled, so the bar shows the latest
					// value even if several updates queued up.
					download_progress.setProgress(progressValue);

					break;
				}
			}
			
		};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.tf_menu_back:
				
					finish();
					break;
					
			case R.id.tf_menu_delete:
				
					deleteAction();
					break;
					
			case R.id.tf_menu_select:
				
					SelectAllAction();
					break;
		}
	}
	
	private void set_result(){
		// Result code 1 with the camera id as the only extra.
		setResult(1, m_result_intent);
	}
	
	/**
	 * Sends a delete for m_del_item_name, drops the entry at position from the local list for
	 * immediate feedback, then starts a refresh that reloads from the camera.
	 */
	public void delete(int position){
		// >>> 删除
        tf_cam.del_tf_record2(m_del_item_name,this);
		m_record_list.remove(position);
		adapter.notifyDataSetChanged();
		new Handler().post(m_runnable_start_refreshing);
	}

	/**
	 * Scans every record in m_record_list, across all days, and sends one delete per selected
	 * item; a list reload and refresh follow only if at least one delete went out, otherwise a
	 * toast says nothing is selected.
	 */
	public void deleteAction(){
		boolean isDelete = false;
		for(int i = 0; i < m_record_list.size(); i++){
			IPCam.list_tf_record2_listener.TF_RECORD2_INFO item = m_record_list.get(i);
			// >> 标志位是否选中
			if(item.isSelected){
				// >>> 删除
                tf_cam.del_tf_record2(item.name,this);
				isDelete = true;
			}
		}
		
		if(isDelete){
            tf_cam.list_tf_record2(CamTFCardFileListActivity.this);
			new Handler().post(m_runnable_start_refreshing);
		}else{
			Tools.showShortToast(CamTFCardFileListActivity.this, getString(R.string.no_file_select));
		}
	}
	
	/**
	 * Toggles selection of every record in the open day and does nothing if no day is open. For an
	 * open day with 3 records, the first press marks all 3 and childMap grows by 3; the next press
	 * clears them.
	 */
	public void SelectAllAction(){
		
		if(isExListExpanded){
			
			isSelectedAll = !isSelectedAll;
			
			if(current_expand_position != -1){
				for(int i = 0; i < day_list.get(current_expand_position).records_list.size(); i++){
					IPCam.TF_RECORD2_ITEM item1 = day_list.get(current_expand_position).records_list.get(i);
					IPCam.list_tf_record2_listener.TF_RECORD2_INFO item = m_record_list.get(day_list.get(current_expand_position).records_list.get(i).index);
					if(isSelectedAll){
						item.isSelected = true;
						childMap.put(item.name,true);
					}else{
						item.isSelected = false;
						childMap.remove(item.name);
					}
				}
				Log.e("ipc300test", "childMap--size--->>"+childMap.size());
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		cancel_get_thumb_tasks();
	}


	/**
	 * Reads day_list, m_record_list and childMap from the activity directly; getGroup and getChild
	 * return null, so callers must index day_list themselves.
	 */
	public class TFFileListAdapter extends BaseExpandableListAdapter {
 
		private Context context;
 
		public TFFileListAdapter(Context context) {
		this.context = context;
		}
 
		@Override
		public int getGroupCount() {
			 return day_list.size();
		}
	 
		@Override
		public int getChildrenCount(int i) {
			return day_list.get(i).records_list.size();
		}
	 
		@Override
		public Object getGroup(int i) {
		 
			return null;
		}
	 
		@Override
		public Object getChild(int i, int i2) {
			return null;
		}
	 
		@Override
		public long getGroupId(int i) {
		 return i;
		}
	 
		@Override
		public long getChildId(int i, int i2) {
		 return i2;
		}
	 
		@Override
		public boolean hasStableIds() {
		 return true;
		}
	 
		/**
		 * Reuses the recycled row through its GroupViewHolder and fills the day label, record
		 * count and arrow.
		 */
		@Override
		public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
			IPCam.TF_RECORD2_DAY item = day_list.get(i);
		 
			GroupViewHolder gHolder = null;
			if (view == null) {
				
				gHolder = new GroupViewHolder();
				LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = infalInflater.inflate(R.layout.alarm_group_title, null);
				
				gHolder.img = (ImageView)view.findViewById(R.id.page_info_image); 
				gHolder.date = (TextView)view.findViewById(R.id.date_title); 
				gHolder.allTFFile = (TextView)view.findViewById(R.id.tf_file_total_show); 
				view.setTag(gHolder);
				
			}else{
				gHolder = (GroupViewHolder)view.getTag();  
			}	
			
			// Label choice: today uses weeks[7], yesterday weeks[8], a day in the recent week uses
			// weeks[weekday - 1] (weekday 7 gives index 6), and older days show a date;
			// R.array.weeks needs at least 9 entries.
			if(item.today){
				gHolder.date.setText(getResources().getStringArray(R.array.weeks)[7]);
			}else if(item.yesterday){
				gHolder.date.setText(getResources().getStringArray(R.array.weeks)[8]);
			}else{
				if(item.recentweek){
					if(item.weekday == 7){
						gHolder.date.setText(getResources().getStringArray(R.array.weeks)[6]);
					}
					if(item.weekday == 1){
						gHolder.date.setText(getResources().getStringArray(R.array.weeks)[0]);
					}
					if(item.weekday == 2){
						gHolder.date.setText(getResources().getStringArray(R.array.weeks)[1]);
					}
					if(item.weekday == 3){
						gHolder.date.setText(getResources().getStringArray(R.array.weeks)[2]);
					}
					if(item.weekday == 4){
						gHolder.date.setText(getResources().getStringArray(R.array.weeks)[3]);
					}
					if(item.weekday == 5){
						gHolder.date.setText(getResources().getStringArray(R.array.weeks)[4]);
					}
					if(item.weekday == 6){
						gHolder.date.setText(getResources().getStringArray(R.array.weeks)[5]);
					}
				}else{
					if(item.thisyear == true){
						// month is zero-based, so month 2, day 5 shows as "03-05".
						String date_str = String.format("%02d-%02d", item.month + 1, item.day);
						gHolder.date.setText(date_str);
					}else{
						String date_str = String.format("%02d-%02d-%02d", item.year, item.month + 1, item.day);
						gHolder.date.setText(date_str);
					}
				}
			}
			
			// The count badge is hidden for a day with no records instead of showing 0.
			if(item.records_list.size() == 0){
				gHolder.allTFFile.setVisibility(View.INVISIBLE);
			}else{
				gHolder.allTFFile.setVisibility(View.VISIBLE);
				gHolder.allTFFile.setText(Integer.toString(item.records_list.size()));
			}
			
			// b is the expanded state passed by the list and picks the down or side arrow.
			if(b){
				gHolder.img.setImageResource(R.drawable.page_to_infor_tag_down); 
			}else{
				gHolder.img.setImageResource(R.drawable.page_to_infor_tag);  
			}
			
		 return view;
		}
		
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
			 boolean b, View view, ViewGroup viewGroup) {
			// Time fields come from the day's item; the record name and selection state come from
			// m_record_list through item.index.
			final IPCam.TF_RECORD2_ITEM item = day_list.get(groupPosition).records_list.get(childPosition);
			
			final IPCam.TF_RECORD2_DAY record_day = day_list.get(groupPosition);
			ChildViewHolder cHolder = null;
			if (view == null) {
				
				cHolder = new ChildViewHolder();
				LayoutInflater infalInflater = LayoutInflater.from(context);
				view = infalInflater.inflate(R.layout.alarm_group_child, null);
				cHolder.tf_file_default = (ImageView)view.findViewById(R.id.tf_file_default_image); 
				cHolder.tf_file_alarm_flag = (ImageView)view.findViewById(R.id.tf_file_alarm_flag); 
				cHolder.tf_file_name = (TextView)view.findViewById(R.id.tf_file_name); 
				cHolder.tf_file_size = (TextView)view.findViewById(R.id.tf_file_size); 
				cHolder.tf_file_long = (TextView)view.findViewById(R.id.tf_file_long); 
				cHolder.tf_item_img_play = (ImageView)view.findViewById(R.id.tf_item_img_play); 
				cHolder.tf_file_download = (ImageView)view.findViewById(R.id.tf_file_download);
				cHolder.tf_file_checked = (CheckBox)view.findViewById(R.id.tf_child_selected);
				view.setTag(cHolder);
				
			}else{
				cHolder = (ChildViewHolder)view.getTag();  
			}	
			
			if(item.alarm == 0){
				cHolder.tf_file_alarm_flag.setVisibility(View.GONE);
			}else{
				cHolder.tf_file_alarm_flag.setVisibility(View.VISIBLE);
			}
			if(item.type == 0){
				cHolder.tf_item_img_play.setVisibility(View.VISIBLE);
			}else{
				cHolder.tf_item_img_play.setVisibility(View.GONE);
			}
			// For today, yesterday, dby and the recent week the group label already names the day,
			// so only the time is shown.
			if(record_day.today || record_day.yesterday || record_day.dby || record_day.recentweek){
				String time_str = String.format("%02d:%02d:%02d", item.hour, item.min, item.second);
				cHolder.tf_file_name.setText(time_str);
			}else{
				if(record_day.thisyear){
					String time_str = String.format("%02d-%02d %02d:%02d:%02d", record_day.month + 1, record_day.day, item.hour, item.min, item.second);
					cHolder.tf_file_name.setText(time_str);
				}else{
					String time_str = String.format("%d-%02d-%02d %02d:%02d:%02d", record_day.year, record_day.month + 1 , record_day.day, item.hour, item.min, item.second);
					cHolder.tf_file_name.setText(time_str);
				}
			}
			
			// Uses the largest unit that gives at least 1, with integer division: 1,572,864 bytes
			// gives 1536KB, then "1MB".
			String size_str = item.size + "B";
			if(item.size/1024 >= 1){
				size_str = item.size/1024 + "KB";
			}
			if(item.size/1024/1024 >= 1){
				size_str =  item.size/1024/1024 +"MB";
			}
			if(item.size/1024/1024/1024 >= 1){
				size_str =  item.size/1024/1024/1024 +"GB";
			}
			
			cHolder.tf_file_size.setText(size_str);
			
			
			
			int time = item.period;
			// period is in seconds shown as minutes and seconds within the hour: 125 gives
			// "02:05", and 3725 also gives "02:05".
			String time_str =  String.format("%02d:%02d", time%3600/60, time%60);
	        
			cHolder.tf_file_long.setText(time_str);
			
			// The click handler uses the captured group and child positions; the tag value read
			// into position does not affect which file is chosen.
			cHolder.tf_file_download.setTag(childPosition);
			cHolder.tf_file_download.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					IPCam.list_tf_record2_listener.TF_RECORD2_INFO item1 = m_record_list.get(day_list.get(groupPosition).records_list.get(childPosition).index);
					m_download_file_name = item1.name;
					// The record name, user and password are each encoded with Uri.encode before
					// being put into the query string.
					download_record_file_path = "http://"+tf_cam.ip()+":"+tf_cam.port()+"/get_record.cgi?path="+Uri.encode(item1.name)+"&user="+Uri.encode(tf_cam.user())+"&pwd="+Uri.encode(tf_cam.pwd());
					Log.e("uccam sdk", "-------------file: "+m_download_file_name);
					download_handler.sendEmptyMessage(DOWNLOAD_START);
				}
				
			});
			
			
			// The listener is replaced before the checkbox is restored below, so the setChecked
			// calls go to this row's record and keep its isSelected in line with childMap instead
			// of touching the record this recycled view showed before.
			cHolder.tf_file_checked.setTag(childPosition);
			cHolder.tf_file_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					IPCam.list_tf_record2_listener.TF_RECORD2_INFO item = m_record_list.get(day_list.get(groupPosition).records_list.get(childPosition).index);
					if(isChecked){
						item.isSelected = true;
						childMap.put(item.name,true);
					}else{
						item.isSelected = false;
						childMap.remove(item.name);
					}
				}});
			
			
			// Checkbox state is taken from childMap keyed by name, not from isSelected, so it
			// survives recycling of row views.
			IPCam.list_tf_record2_listener.TF_RECORD2_INFO item2 = m_record_list.get(day_list.get(groupPosition).records_list.get(childPosition).index);
			if(childMap != null){
				if(childMap.containsKey(item2.name)){
					cHolder.tf_file_checked.setChecked(true);
				}else{
					cHolder.tf_file_checked.setChecked(false);
				}
			}
			
		return view;
		}
	 
		@Override
		public boolean isChildSelectable(int i, int i2) {
		 return true;
		}
		
		public final class GroupViewHolder{  
			 public ImageView img;  
			 public TextView date;
			 public TextView allTFFile;
		} 
		
		public final class ChildViewHolder{  
			 public ImageView tf_file_default;  
			 public ImageView tf_file_alarm_flag;
			 public TextView tf_file_name;
			 public TextView tf_file_size;
			 public TextView tf_file_long;
			 public CheckBox tf_file_checked;
			 public ImageView tf_item_img_play;
			 public ImageView tf_file_download;
		}
	}


	private void cancel_get_thumb_tasks() {
	}
	
	/**
	 * Redraws the rows on return so the list reflects any change made while paused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		cancel_get_thumb_tasks();
		adapter.notifyDataSetChanged();
	}
	
    private boolean DelSucceed = false;
	// 等待刷新控件初始化完成后再开始刷新
	Runnable m_runnable_start_refreshing = new Runnable(){
		public void run() {
			if(refreshableView.loadOnce) {
				refreshableView.start_refreshing_task();
			} else {
				new Handler().post(m_runnable_start_refreshing);
			}
		}
	};
	
	/**
	 * Holds the activity weakly so a queued REFRESH message does not keep a finished activity in
	 * memory; such a message is dropped if the activity is gone.
	 */
	private static class MyHandler extends Handler {
	    private final WeakReference<CamTFCardFileListActivity> m_activity;

	    public MyHandler(CamTFCardFileListActivity activity) {
	    	m_activity = new WeakReference<CamTFCardFileListActivity>(activity);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	    	CamTFCardFileListActivity activity = m_activity.get();
	        if (activity == null) {
	            return;
	        }
	        if (msg.what == REFRESH) {
	        	activity.cancel_get_thumb_tasks();
	    		// >>> 获取录像文件列表，主线程中使用
	    		tf_cam.list_tf_record2(activity);
	    	}
	    }
	}
	
	boolean have_file_select = false;
	
	/**
	 * Both paths are made canonical, and a separator is appended so that folder "/a/b" does not
	 * accept "/a/bc/x" as inside it.
	 */
	private static boolean is_inside_folder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Reads download_record_file_path and m_download_file_name, which the download click set
	 * before sending DOWNLOAD_START.
	 */
	private class DownloadRecordThread extends Thread
	{
		public void run()
		{
            String 文件保存路径 = Storage.get_album_folder2(m_id);  // 音视频文件位置
			
			// Below API 24 the file goes straight into the album folder, created with mkdir, which
			// makes only the last path level; from API 24 it goes to the temp folder and is saved
			// to the album after download.
			if(Build.VERSION.SDK_INT<24){
				File file = new File(文件保存路径);
				if (!file.exists())
					file.mkdir();
			}else{
				// Android 7.0 及以上先存为临时文件，下载完成后再保存到相册
				文件保存路径 = Storage.get_temp_folder();
			}
 
			System.out.println("-------------path: "+文件保存路径);
			try
				{
					// Connect to the web server
					URL url = new URL(download_record_file_path);
					System.out.println("-------------url: "+url.getHost()+":"+url.getPort()+url.getPath());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
		 
					// Get a stream for reading the file contents
					InputStream ins = conn.getInputStream();
		            // total comes from the Content-Length header and is the denominator for
		            // progress.
		            int total = conn.getContentLength();
		            int downloadedSize = 0;
		            
		            DownloadFile = new File(文件保存路径,
		            		m_download_file_name);
		            // The file name comes from the camera's list; a name such as "../x" that
		            // resolves outside the save folder is rejected and reported as a cancel.
		            if (!is_inside_folder(new File(文件保存路径), DownloadFile)) {
		            	DownloadFile = null;
		            	ins.close();
		            	throw new IOException("invalid record file name: " + m_download_file_name);
		            }
		            
		            String filepath=DownloadFile.getAbsolutePath();
					
		            // Read bytes to the Buffer until there is nothing more to read or the download is stopped.
					FileOutputStream fout = new FileOutputStream(DownloadFile);
					byte[] buffer = new byte[1024];
					
					int bread;
		
					// Reads until read returns 0 or -1; each chunk updates the progress, e.g.
					// 512,000 of 1,024,000 bytes gives 50.
					while ((bread = ins.read(buffer)) > 0)
						{
							downloadedSize += bread;
							progressValue = (int)((float)downloadedSize / (float)total * 100);
        	        	    download_handler.sendEmptyMessage(DOWNLOAD_UPDATE);
							fout.write(buffer, 0, bread);
        	        	    
        	        	    // The stop flag is checked after each chunk is written, so a cancel
        	        	    // takes effect within one 1024-byte read.
        	        	    if(download_stopped)
        	        	    	break;
						}
					System.out.println("finish");
		
					// Close the streams
					fout.close();
					ins.close();
					
					// Only a complete download is kept: from API 24 the temp file is copied into
					// the album, then FINISH closes the dialog.
					if(!download_stopped){
						if(Build.VERSION.SDK_INT>=24)
							Storage.save_media(Storage.get_album_folder2(m_id), filepath);

						download_handler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
					else{
						// A stopped download leaves a partial file, which is removed here as well
						// as by the cancel handler.
						DownloadFile.delete();
					}
					
					
				}catch (MalformedURLException e) {
					e.printStackTrace();
					// Errors are reported as a cancel so the dialog closes and any partial file is
					// removed.
					download_handler.sendEmptyMessage(DOWNLOAD_CANCLE);
				}catch (IOException e) {
					e.printStackTrace();
					download_handler.sendEmptyMessage(DOWNLOAD_CANCLE);
				}
		}
	}
}
