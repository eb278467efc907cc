/*
 * Shows every camera known to IPCamMgr as a list row with its status icons, album counts and a
 * fold-out row of setting buttons, and keeps that list current. The activity registers as a
 * listener on the manager and on each camera. Nearly every camera event ends in
 * notifyDataSetChanged, which rebuilds the rows from the live IPCam objects. The field list
 * mirrors the manager's cameras, and each row's index in it is stored as the Integer tag on the
 * row's buttons and cover image, so onClick can find the camera. Listeners added in onCreate and
 * on_camera_added must be removed again in on_camera_removed, on_cameras_cleared or onDestroy.
 */
package com.zenlavo.mainframe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenlavo.AlarmSettingDialog;
import com.zenlavo.CameraStatusDialog;
import com.zenlavo.CameraTypeMenu;
import com.zenlavo.DeleteCameraDialog;
import com.zenlavo.InputPwdDialog;
import com.zenlavo.R;
import com.zenlavo.RecordSettingDialog;
import com.zenlavo.RenameCameraDialog;
import com.zenlavo.ResetPwdDialog;
import com.zenlavo.SoSoCamApplication;
import com.zenlavo.WiFiSettingTipsDialog;
import com.zenlavo.function.AudioActivity;
import com.zenlavo.function.LiveActivity;
import com.zenlavo.jpush.MessagePush;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.storage.ALBUM_ITEM;
import com.sosocam.storage.CAMERA_INFO;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the manager, camera, alarm-name and params listener interfaces in one class; most
 * camera callbacks further down have empty bodies because the list does not show those events.
 */
public class CamListActivity extends Activity implements IPCamMgr.IPCamMgr_Listener, IPCam.IPCam_Listener, IPCam.get_alarm_name_listener, View.OnClickListener, IPCam.get_params_listener,IPCam.set_params_listener {

	private ListView camListView;
	private CamListAdapter camListAdapter;
	/**
	 * Row order of the adapter: cameras in the manager's LinkedHashMap order at start, then each
	 * added camera appended at the end; an index here is the value stored in the row view tags.
	 */
	private ArrayList<IPCam> list = new ArrayList<IPCam>();
	private ArrayList<DISCOVERED_CAMERA_INFO> list_ipcam = new ArrayList<DISCOVERED_CAMERA_INFO>();
	/**
	 * The flag is shared by all cameras and never set back to true, so only the first bad-password
	 * tap while this activity lives clears the password silently.
	 */
	private boolean first_input_pwd = true;//第一张登陆密码错误的摄像机，密码改为空字符串自动重新登陆
	/**
	 * Holds the last rf_devices_list array from a successful params reply; it stays null until
	 * such a reply arrives.
	 */
	JSONArray rf_devices;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camlist);

		// Paired with IPCamMgr.remove_listener in onDestroy so manager callbacks stop reaching
		// this activity once it is gone.
		IPCamMgr.add_listener(this);

		// Must run after setContentView, because it looks up R.id.camlist in the inflated layout.
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// operation_ID names a camera that was just added; the WiFi tips dialog is shown for it
		// once that camera reports CONNECTED.
		Log.e("timeflys","onresume ---  SoSoCamApplication operation ID is :::: "+ SoSoCamApplication.operation_ID);
		if(SoSoCamApplication.operation_ID != null){
			if(SoSoCamApplication.isCamAddOk){
				IPCam  cam = IPCamMgr.get_camera(SoSoCamApplication.operation_ID);
				if(cam != null && cam.status() == IPCam.CONN_STATUS.CONNECTED){
					new WiFiSettingTipsDialog(this,SoSoCamApplication.operation_ID).show();
					// Cleared only after the dialog is shown, so a camera that is not yet
					// connected is checked again on the next resume and the dialog appears once.
					SoSoCamApplication.operation_ID = null;
				}
			}
		}
		// The album counts may have changed in the screen that was in front.
		camListAdapter.notifyDataSetChanged();
	}

	private void initWidget(){
		// The header row takes ListView position 0, so an item click at position 0 is the
		// add-camera row and not list.get(0).
		View addCam = getLayoutInflater().inflate(R.layout.add_cam_item, null);
		camListView = (ListView) findViewById(R.id.camlist);
		camListView.addHeaderView(addCam);

		// The adapter has to exist before the loop below, because on_camera_alarm_changed calls
		// camListAdapter.notifyDataSetChanged.
		camListAdapter = new CamListAdapter(this);

		camListView.setAdapter(camListAdapter);

		LinkedHashMap<String, IPCam> cameras = IPCamMgr.get_cameras_list();
		for(IPCam c : cameras.values()){
			list.add(c);
			c.add_listener(this);
			// Runs the alarm handler once per camera so a camera that already holds an RF, trigger
			// or unknown alarm gets its alarm name requested right away.
			on_camera_alarm_changed(c);
		}

		// Only the header is handled here; camera rows react through their cover image and setting
		// buttons, which are wired to onClick in getView.
		camListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// the header row opens the add-camera menu
				if (position == 0) {
					Intent intent = new Intent(CamListActivity.this,CameraTypeMenu.class);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Picks the screen by firmware prefix: a version such as "53.x" opens AudioActivity, any other
	 * opens LiveActivity; both get the camera id as the "id" extra.
	 */
	private void ActionLive(int position) {
		if(list.get(position).current_fw_version().startsWith("53.")){
			Intent toAudioActivity = new Intent(this,AudioActivity.class);
			toAudioActivity.putExtra("id", list.get(position).camera_id());
			startActivity(toAudioActivity);
		}else{
			Intent toLiveActivity = new Intent(this, LiveActivity.class);
			Log.e("OnePlus-tonly-record", "Go ----->>>>LiveActivity <<<<<<----");
			toLiveActivity.putExtra("id", list.get(position).camera_id());
			startActivity(toLiveActivity);
		}
	}

	/**
	 * Decides what a tap on a camera's cover does. Connected with an empty password forces a new
	 * password through ResetPwdDialog, and connected otherwise opens the live screen. Idle with
	 * BAD_AUTH clears the password the first time and asks for one every later time. Any other
	 * state shows CameraStatusDialog.
	 */
	private void connectAction(int position) {
		IPCam cam = list.get(position);

		IPCam.CONN_STATUS status = cam.status();
		if (status == IPCam.CONN_STATUS.CONNECTED) {
			String pwd = null;
			pwd = cam.pwd();
			if (pwd.equals("")) {
				new ResetPwdDialog(CamListActivity.this, cam).show();
			} else {
					ActionLive(position);
			}
		} else if (status == IPCam.CONN_STATUS.IDLE) {
			IPCam.ERROR error = cam.error();
			if (error == IPCam.ERROR.BAD_AUTH) {
				if (first_input_pwd) {
					first_input_pwd = false;
					// Clears the password both in the manager and in Storage, then saves, so the
					// empty password is also kept after a restart; no dialog opens on this first
					// tap.
					IPCamMgr.update_camera_pwd(cam.camera_id(), "");
					Storage.update_camera_pwd(cam.camera_id(), "");
					Storage.save_cameras();
				} else {
					first_input_pwd = false;
					new InputPwdDialog(CamListActivity.this, cam).show();
				}
			} else
				new CameraStatusDialog(CamListActivity.this, cam).show();
		} else
			new CameraStatusDialog(CamListActivity.this, cam).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("test", "onDestory");
		// Every listener this activity added is removed here, on the manager and on each camera
		// still in list, before list is emptied.
		IPCamMgr.remove_listener(this);
		for (IPCam cam : list) {
			cam.remove_listener(this);
		}
		list.clear();
		Tools.cancelToast();
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer list index set in getView; a view without that tag would fail at
		// this cast or unboxing before the switch runs.
		IPCam cam = list.get((Integer) v.getTag());
		switch (v.getId()) {
		case R.id.rb_delete:
			new DeleteCameraDialog(this, cam.camera_id()).show();
			break;
		case R.id.rb_wifi_setting:
			// Most settings are ignored without a toast while the camera is not CONNECTED; delete,
			// album and advanced settings work in any state.
			if (cam.status() != IPCam.CONN_STATUS.CONNECTED)
				break;
			new WiFiSettingTipsDialog(this, cam.camera_id()).show();
			break;
		case R.id.rb_alarm_setting:
			if (cam.status() != IPCam.CONN_STATUS.CONNECTED)
				break;
			new AlarmSettingDialog(this,cam).show();
			break;
		case R.id.rb_album_setting:
			// Album entries come from local storage, so this check needs no connection; with no
			// entries a toast is shown instead of an empty file list.
			if (Storage.get_local_records_list2(cam.camera_id()).size() == 0) {
				Tools.showLongToast(this, getString(R.string.no_album_file));
				break;
			}
				Intent intent = new Intent(this, AlbumFileListActivity.class);
				intent.putExtra("IPCamID", cam.camera_id());
				intent.putExtra("IPCamAlias", cam.alias());
				startActivityForResult(intent, 0);
			break;
		case R.id.rb_name_setting:
			if (cam.status() != IPCam.CONN_STATUS.CONNECTED)
				break;
			new RenameCameraDialog(this, cam.camera_id()).show();
			break;
		case R.id.rb_pwd_setting:
			if (cam.status() != IPCam.CONN_STATUS.CONNECTED)
				break;
			new ResetPwdDialog(this, cam).show();
			break;
		case R.id.rb_tf_setting:
			if (cam.status() != IPCam.CONN_STATUS.CONNECTED)
				break;
			// NONE means no card and CHECK means the card is busy, and each only shows a hint;
			// every other TF state opens RecordSettingDialog.
			if (cam.tf_status() == IPCam.TF_STATUS.NONE) {
				Tools.showLongToast(this, getString(R.string.tf_button_hint));
			} else if (cam.tf_status() == IPCam.TF_STATUS.CHECK) {
				Tools.showLongToast(this, getString(R.string.tf_button_busy));
			} else {
				new RecordSettingDialog(this, cam).show();
			}

			break;
		case R.id.rb_advanced_setting:
			new AdvancedSettingDialog(this,cam).show();
			break;
		case R.id.camlist_item_img:
			// The cover image carries the same list-index tag, so a tap on it leads to the
			// connect-or-play flow.
			connectAction((Integer) v.getTag() );
			break;
		default:
			break;
		}
	}

	@Override
	public void on_camera_added(String cameraId) {
		// Push tags are rebuilt from the manager's full camera map, so they match the manager and
		// not this list.
		IPCam cam = IPCamMgr.get_camera(cameraId);
		cam.add_listener(this);
		list.add(cam);
		//update the tag of CamList
		LinkedHashMap<String, IPCam> cameras = IPCamMgr.get_cameras_list();
		MessagePush.setTag(getApplicationContext(), cameras);

		camListAdapter.notifyDataSetChanged();
	}

	/**
	 * Formats TF usage as "used/total G": Capacity is divided by 1024 and diskFree is read as a
	 * percent free. For example Capacity 30720 and diskFree 25 give 30.0 total and 75 * 0.01 *
	 * 30.0 = 22.5 used, shown as "22.5/30.0G". String.format uses the default locale, so the
	 * decimal mark may be a comma.
	 */
	private String getDiskInfo(int diskFree,int Capacity) {
		double capacity = (double) Capacity / (double)1024;
		String StrCapacity = String.format("%.1f", capacity);
		double used = (double)(100-diskFree) * 0.01*capacity;
		String StrUsed = String.format("%.1f", used);

		return StrUsed +"/"+   StrCapacity + "G";
	}

	@Override
	public void on_camera_removed(String cameraId) {
		for (IPCam cam : list) {
			if (!cam.camera_id().equals(cameraId))
				continue;
			cam.remove_listener(this);
			// Removing inside the for-each works only because the loop breaks right after;
			// continuing would throw ConcurrentModificationException.
			list.remove(cam);
			//update the tag of CamList
			LinkedHashMap<String, IPCam> cameras = IPCamMgr.get_cameras_list();
			MessagePush.setTag(getApplicationContext(), cameras);
			break;
		}
		// Runs even when no camera matched the id, so the list is redrawn in either case.
		camListAdapter.notifyDataSetChanged();
	}

	@Override
	public void on_cameras_cleared() {
		// Only drops this activity's listeners and the rows; push tags are not touched here.
		for (IPCam cam : list) {
			cam.remove_listener(this);
		}
		list.clear();
		camListAdapter.notifyDataSetChanged();
	}
	/**
	 * Binds list to camera_list_item rows. position_flag is the index of the single row whose
	 * settings panel is open, or -1 when none is. animationDrawable holds only the animation
	 * started most recently.
	 */
	private class CamListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private int position_flag = -1;
		private AnimationDrawable animationDrawable;
		public CamListAdapter(Context c) {
			mContext = c;
			mInflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cameras without a cover get the default drawable, decoded again on each bind; if setting
		 * the cover throws IllegalArgumentException, the ImageView keeps whatever image the
		 * recycled row already had.
		 */
		private void procCover(ViewHolder holder, IPCam cam) {
			if (cam.cover == null) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.camera_defaut);
				holder.img.setImageBitmap(bitmap);
			} else {
				try {
					holder.img.setImageBitmap(cam.cover);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}

		private boolean connectTypeIsP2P(IPCam cam){
			if(cam.ip().equals("127.0.0.1")){
				return true;
			}else{
				return false;
			}
		}
		/**
		 * A disconnected camera hides all seven status views and returns early. A connected one
		 * shows the alarm, TF, WiFi and upgrade icons, and the three text views appear only when
		 * their values call for them.
		 */
		private void procStatus(ViewHolder holder, IPCam cam, boolean is_connected) {
			if (!is_connected) {
				holder.alarmStatus.setVisibility(View.GONE);
				holder.diskStatus.setVisibility(View.GONE);
				holder.disk_info.setVisibility(View.GONE);
				holder.wifiStatus.setVisibility(View.GONE);
				holder.updateStatus.setVisibility(View.GONE);
				holder.alarm_info.setVisibility(View.GONE);
				holder.wifi_power_info.setVisibility(View.GONE);
				return;
			} else {
				holder.alarmStatus.setVisibility(View.VISIBLE);
				holder.diskStatus.setVisibility(View.VISIBLE);
				holder.wifiStatus.setVisibility(View.VISIBLE);
				holder.updateStatus.setVisibility(View.VISIBLE);
				IPCam.ALARM alarm = cam.alarm();
				// For the RF alarms the text is the camera's alarm name in brackets before the
				// type, for example "(Front door)" followed by the magnetic-contact string; the
				// name is requested in on_camera_alarm_changed.
				if (alarm == IPCam.ALARM.NONE){
					holder.alarmStatus.setImageResource(R.drawable.alarm_one);
					holder.alarm_info.setVisibility(View.GONE);
				}else{
					holder.alarm_info.setVisibility(View.VISIBLE);
					if(alarm == IPCam.ALARM.MOTION_DETECT){
						holder.alarm_info.setText(getResources().getString(R.string.alarm_dected));

					}else{
						if(alarm == IPCam.ALARM.SOUND_DETECT){
							holder.alarm_info.setText(getResources().getString(R.string.alarm_sound));

						}else{
							if(alarm == IPCam.ALARM.CRY_DETECT){
								holder.alarm_info.setText(getResources().getString(R.string.alarm_cry));

							}else{
								if(alarm == IPCam.ALARM.TRIGGER_DETECT){
									holder.alarm_info.setText(getResources().getString(R.string.alarm_trigger));
								} else if (alarm == IPCam.ALARM.RF_EMERGENCY) {
									holder.alarm_info.setText("(" + cam.alarm_name() + ")" + getResources().getString(R.string.emergency_alarm));
								} else if (alarm == IPCam.ALARM.RF_MAGNETIC) {
									holder.alarm_info.setText("(" + cam.alarm_name() + ")" + getResources().getString(R.string.magentic_contacts));
								} else if (alarm == IPCam.ALARM.RF_PIR) {
									holder.alarm_info.setText("(" + cam.alarm_name() + ")" + getResources().getString(R.string.infrared_alarm));
								} else if (alarm == IPCam.ALARM.RF_SMOKE) {
									holder.alarm_info.setText("(" + cam.alarm_name() + ")" + getResources().getString(R.string.smog_alarm));
								} else if (alarm == IPCam.ALARM.RF_GAS) {
									holder.alarm_info.setText("(" + cam.alarm_name() + ")" + getResources().getString(R.string.gas_alarm));
								} else if (alarm == IPCam.ALARM.RF_LOW_VOLTAGE) {
									holder.alarm_info.setText("(" + cam.alarm_name() + ")" + getResources().getString(R.string.low_voltage_alarm));
								} else if (alarm == IPCam.ALARM.RF_SHAKE) {
									holder.alarm_info.setText("(" + cam.alarm_name() + ")" + getResources().getString(R.string.shake_alarm));
								} else if (alarm == IPCam.ALARM.RF_GLASS_BROKEN) {
									holder.alarm_info.setText("(" + cam.alarm_name() + ")" + getResources().getString(R.string.glass_broken_alarm));
								} else if (alarm == IPCam.ALARM.UNKNOWN) {
									holder.alarm_info.setText(getResources().getString(R.string.unknown_alarm));
								}
							}
						}
					}
					// 字符串横向移动
					holder.alarm_info.setSelected(true);
					holder.alarmStatus.setImageResource(R.drawable.animation_alarm_camlist);
					animationDrawable = (AnimationDrawable) holder.alarmStatus.getDrawable();
					animationDrawable.start();
				}
			}
			// Only READY shows the usage text, and only when the capacity is non-zero; a recording
			// value of 1 replaces the card icon with the recording animation. ERROR and FULL share
			// one icon.
			IPCam.TF_STATUS tf = cam.tf_status();
			if (tf == IPCam.TF_STATUS.NONE) {
				holder.diskStatus.setImageResource(R.drawable.status_tf_off);
				holder.disk_info.setVisibility(View.GONE);
			} else if (tf == IPCam.TF_STATUS.READY) {
				holder.diskStatus.setImageResource(R.drawable.status_tf_on);
				holder.disk_info.setVisibility(View.VISIBLE);
				if( cam.tf_capacity() != 0){
					String diskinfo = getDiskInfo(cam.tf_free(),cam.tf_capacity());
					holder.disk_info.setText(diskinfo);
				}
				int recording = cam.camera_recording() ;
				if(recording == 1 ){
					holder.diskStatus.setImageResource(R.drawable.animation_record);
					animationDrawable = (AnimationDrawable) holder.diskStatus.getDrawable();
					animationDrawable.start();
				}
			} else if (tf == IPCam.TF_STATUS.ERROR) {
				holder.diskStatus.setImageResource(R.drawable.status_tf_error);
				holder.disk_info.setVisibility(View.GONE);
			}else if (tf == IPCam.TF_STATUS.FULL) {
				holder.diskStatus.setImageResource(R.drawable.status_tf_error);
				holder.disk_info.setVisibility(View.GONE);
			}
			// The weak-signal text shows for a power of 50 or below, except 0, which gets the
			// plain online icon and no text. The icon bands are 1–29 one bar, 30–49 two, 50–79
			// three and 80 or more four. For example 45 shows the text with two bars, and 50 shows
			// the text with three bars.
			int wifi_power = cam.wifi_power();
			if(wifi_power > 50){
				holder.wifi_power_info.setVisibility(View.GONE);
			}else{
				holder.wifi_power_info.setVisibility(View.VISIBLE);
			}
			if (wifi_power == 0) {
				holder.wifiStatus.setImageResource(R.drawable.status_on_line);
				holder.wifi_power_info.setVisibility(View.GONE);
			}else if (wifi_power < 30) {
				holder.wifiStatus.setImageResource(R.drawable.wifi_one);
			} else if (wifi_power  < 50 && wifi_power >= 30 ) {
				holder.wifiStatus.setImageResource(R.drawable.wifi_two);
			} else if (   wifi_power< 80 && wifi_power >= 50) {
				holder.wifiStatus.setImageResource(R.drawable.wifi_three);
			} else {
				holder.wifiStatus.setImageResource(R.drawable.wifi_four);
			}
			if (cam.need_upgrade()) {
				holder.updateStatus
				.setImageResource(R.drawable.animation_upgrade);
				animationDrawable = (AnimationDrawable) holder.updateStatus.getDrawable();
				animationDrawable.start();
			} else
				holder.updateStatus.setImageResource(R.drawable.status_update_off);
		}

		/**
		 * Here position is the index into list, not counting the header. Views and click listeners
		 * are looked up once per inflated row; the tags and contents are set again on every bind
		 * because ListView reuses row views for other positions.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			IPCam cam = list.get(position);

			final IPCam ipcam = cam ;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.camera_list_item, null);

				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.camlist_item_img);
				holder.name = (TextView) convertView.findViewById(R.id.camlist_item_name);
				holder.id = (TextView) convertView.findViewById(R.id.camlist_item_info);
				holder.album_sum_text = (TextView) convertView.findViewById(R.id.album_sum_text);
				holder.camStatus = (ImageView) convertView.findViewById(R.id.camlist_camera_status);
				holder.alarmStatus = (ImageView) convertView.findViewById(R.id.camlist_alarm_status);
				holder.diskStatus = (ImageView) convertView.findViewById(R.id.camlist_disk_status);
				holder.disk_info = (TextView) convertView.findViewById(R.id.camlist_disk_info);
				holder.wifiStatus = (ImageView) convertView.findViewById(R.id.camlist_wifi_status);
				holder.updateStatus = (ImageView) convertView.findViewById(R.id.camlist_update_status);
				holder.alarm_info = (TextView)  convertView.findViewById(R.id.alarm_info);
				holder.wifi_power_info = (TextView) convertView.findViewById(R.id.wifi_power_info);

				holder.eventLayout = (FrameLayout) convertView.findViewById(R.id.camlist_item_more);
				holder.extension_setting = (LinearLayout) convertView.findViewById(R.id.extension_setting);
				holder.extension_setting=holder.extension_setting;

				holder.itemMore = (ImageView) convertView.findViewById(R.id.item_more);
				holder.itemMore.setImageResource(R.drawable.list_show);
				// 无线局域网设置
				holder.rb_wifi_setting = (RadioButton) convertView.findViewById(R.id.rb_wifi_setting);
				// 报警设置
				holder.rb_alarm_setting = (RadioButton) convertView.findViewById(R.id.rb_alarm_setting);
				// 相册
				holder.rb_album_setting = (RadioButton) convertView.findViewById(R.id.rb_album_setting);
				// SD卡
				holder.rb_tf_setting = (RadioButton) convertView.findViewById(R.id.rb_tf_setting);
				// 重命名
				holder.rb_name_setting = (RadioButton) convertView.findViewById(R.id.rb_name_setting);
				// 修改密码
				holder.rb_pwd_setting = (RadioButton) convertView.findViewById(R.id.rb_pwd_setting);
				// 删除
				holder.rb_delete = (RadioButton) convertView.findViewById(R.id.rb_delete);
				// 高级设置
				holder.rb_advanced_setting = (RadioButton) convertView.findViewById(R.id.rb_advanced_setting);

				holder.rb_wifi_setting.setOnClickListener(CamListActivity.this);
				holder.rb_alarm_setting.setOnClickListener(CamListActivity.this);
				holder.rb_album_setting.setOnClickListener(CamListActivity.this);
				holder.rb_tf_setting.setOnClickListener(CamListActivity.this);
				holder.rb_name_setting.setOnClickListener(CamListActivity.this);
				holder.rb_pwd_setting.setOnClickListener(CamListActivity.this);
				holder.rb_delete.setOnClickListener(CamListActivity.this);
				holder.rb_advanced_setting.setOnClickListener(CamListActivity.this);
				holder.img.setOnClickListener(CamListActivity.this);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Tags must be refreshed on each bind, or a reused view would point onClick at the
			// camera of the row it was first built for.
			holder.rb_wifi_setting.setTag(Integer.valueOf(position));
			holder.rb_alarm_setting.setTag(Integer.valueOf(position));
			holder.rb_album_setting.setTag(Integer.valueOf(position));
			holder.rb_name_setting.setTag(Integer.valueOf(position));
			holder.rb_tf_setting.setTag(Integer.valueOf(position));
			holder.rb_pwd_setting.setTag(Integer.valueOf(position));
			holder.img.setTag(Integer.valueOf(position));
			holder.rb_delete.setTag(Integer.valueOf(position));
			holder.rb_advanced_setting.setTag(Integer.valueOf(position));

			// A reused row may come from the open row, so its panel and arrow are set from
			// position_flag every time: open only for that index and closed for every other.
			if (this.position_flag != position) {
				if (holder.extension_setting.getVisibility() == View.VISIBLE) {
					holder.extension_setting.setVisibility(View.GONE);
				}
				holder.itemMore.setImageResource(R.drawable.list_show);
			} else {
				if (holder.extension_setting.getVisibility() == View.GONE) {
					holder.extension_setting.setVisibility(View.VISIBLE);
				}
				holder.itemMore.setImageResource(R.drawable.list_hide);
			}

			if (holder != null) {
				holder.name.setText(ipcam.alias());// 别名
				holder.id.setText(ipcam.camera_id()); // 摄像机ID
				int clipNums = 0;
				int imageNums = 0;
				// Counts come from local storage on each bind, with images and clips counted
				// apart; this is how onResume's refresh picks up album changes.
				for(ALBUM_ITEM item : Storage.get_local_records_list2(ipcam.camera_id())){
					if(item.getImage()){
						imageNums++;
					}else{
						clipNums++;
					}
				}
				holder.album_sum_text.setText(mContext.getString(R.string.clips) + "(" + clipNums + ")" +"  "+ mContext.getString(R.string.images) +"(" + imageNums + ")");// 相册数目
				boolean is_connected = false;
				IPCam.CONN_STATUS status = ipcam.status();
				holder.camStatus.setVisibility(View.VISIBLE);

				// 设置状态
				if (status == IPCam.CONN_STATUS.CONNECTED){
					if(connectTypeIsP2P(cam)){
						IPCam.CONN_TYPE type = cam.conn_type();
						if(type ==  IPCam.CONN_TYPE.CONN_RELAY){
							holder.camStatus.setImageResource(R.drawable.camera_online_change);
						} else {
							holder.camStatus.setImageResource(R.drawable.camera_online_p2p);
						}
					}else{
						holder.camStatus.setImageResource(R.drawable.camera_online);
					}
					is_connected = true;
					procStatus(holder, ipcam, is_connected);
				}
				else if (status == IPCam.CONN_STATUS.IDLE) {// IDLE状态下
					if (ipcam.error() == IPCam.ERROR.BAD_AUTH) {// 密码错误
						holder.camStatus.setImageResource(R.drawable.camera_error);
						is_connected = false;
						procStatus(holder, ipcam, is_connected);
					} else {// 其他错误
						holder.camStatus.setVisibility(View.GONE);
						is_connected = false;
						procStatus(holder, ipcam, is_connected);
					}
				}
				else if (status == IPCam.CONN_STATUS.P2P_CONNECTING || status == IPCam.CONN_STATUS.CONNECTING || status == IPCam.CONN_STATUS.AUTHING) {
					holder.camStatus.setImageResource(R.drawable.animation_connect);
					animationDrawable = (AnimationDrawable) holder.camStatus.getDrawable();
					animationDrawable.start();
					is_connected = false;
					procStatus(holder, ipcam, is_connected);
				} else {
					holder.camStatus.setImageResource(R.drawable.camera_error);
					is_connected = false;
					procStatus(holder, ipcam, is_connected);
				}

				procCover(holder, ipcam);

				holder.eventLayout.setTag(holder);
				// A new listener is made on each bind so it captures this row's position. On
				// opening, notifyDataSetChanged only asks for a relayout, which runs after this
				// handler; by then position_flag already holds the new row, so the previously open
				// row is closed by getView. Closing changes only the tapped row.
				holder.eventLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ViewHolder tag = (ViewHolder) v.getTag();

						if (tag.extension_setting.getVisibility() != View.VISIBLE) {
							tag.extension_setting.setVisibility(View.VISIBLE);
							tag.itemMore.setImageResource(R.drawable.list_hide);
							camListAdapter.notifyDataSetChanged();
							position_flag = position;
						} else {
							tag.extension_setting.setVisibility(View.GONE);
							tag.itemMore.setImageResource(R.drawable.list_show);
							position_flag = -1;
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Caches one row's child views so getView can skip findViewById on reused rows; it is kept
		 * as the row's tag and as eventLayout's tag.
		 */
		public final class ViewHolder {
			public ImageView img; // 摄像机封面
			public TextView name; // 摄像机名称
			public TextView id; // 摄像机ID
			public TextView album_sum_text;// 相册项目数目
			public ImageView camStatus; // 摄像机状态
			public ImageView alarmStatus;// 报警状态
			public ImageView diskStatus; // TF卡状态
			public ImageView updateStatus; // 升级状态
			public ImageView wifiStatus; // Wifi状态
			public TextView  alarm_info;
			public TextView disk_info;
			public TextView wifi_power_info;

			public FrameLayout eventLayout;
			public LinearLayout extension_setting;
			public ImageView itemMore;
			public RadioButton rb_wifi_setting; // 无线局域网设置
			public RadioButton rb_alarm_setting; // 报警设置
			public RadioButton rb_album_setting; // 相册
			public RadioButton rb_tf_setting; // SD卡
			public RadioButton rb_name_setting; // 重命名
			public RadioButton rb_pwd_setting; // 修改密码
			public RadioButton rb_delete; // 删除
			public RadioButton rb_advanced_setting; // 高级设置
		}
	}

	/**
	 * Dialog button handler that asks the manager to reset the camera given at construction,
	 * whichever button is pressed.
	 */
	class ResetCameraClickListener implements DialogInterface.OnClickListener {
		private IPCam cam;
		public ResetCameraClickListener(IPCam c){
			cam = c;
		}
		public void onClick(DialogInterface dialog, int which) {
			IPCamMgr.reset_camera(cam.camera_id());
		}
	}

	@Override
	public void on_camera_alarm_changed(IPCam cam) {
		camListAdapter.notifyDataSetChanged();
		IPCam.ALARM alarm = cam.alarm();

		if (alarm != IPCam.ALARM.NONE && alarm != IPCam.ALARM.MOTION_DETECT
				&& alarm != IPCam.ALARM.SOUND_DETECT && alarm != IPCam.ALARM.CRY_DETECT) {
			cam.get_alarm_name(this);
		}
	}

	@Override
	public void on_get_alarm_name_result(IPCam cam, IPCam.ERROR error,
			String alarm_name) {
		// The returned name is not used here; the redraw lets procStatus read it through
		// cam.alarm_name().
		camListAdapter.notifyDataSetChanged();
	}

	@Override
	public void on_cover_changed(IPCam cam) {
		camListAdapter.notifyDataSetChanged();
		// Only a non-null cover is written to Storage and saved, so a cleared cover does not
		// replace the stored one.
		if (cam.cover != null) {
			Storage.update_camera_cover(cam.camera_id(), cam.cover);
			Storage.save_cameras();
		}
	}

	@Override
	public void on_alias_changed(IPCam cam) {
		camListAdapter.notifyDataSetChanged();
	}

	@Override
	public void on_status_changed(IPCam cam) {
		// On connect, the camera's https flag is copied into its stored CAMERA_INFO; the file is
		// saved only if the flag changed. The local list hides the field of the same name.
		if (cam.status() == IPCam.CONN_STATUS.CONNECTED) {
			ArrayList<CAMERA_INFO> list = Storage.get_cameras();
			for (CAMERA_INFO info : list) {
				if (info.getId().equals(cam.camera_id())) {
					if (info.getHttps() != cam.https()) {
						info.setHttps(cam.https());
						Storage.save_cameras();
					}
					break;
				}
			}
		}
		camListAdapter.notifyDataSetChanged();
	}

	@Override
	public void on_camera_tf_changed(IPCam cam) {
		camListAdapter.notifyDataSetChanged();
	}

	@Override
	public void on_camera_wifi_changed(IPCam cam) {
		camListAdapter.notifyDataSetChanged();
	}

	@Override
	public void on_camera_recording_changed(IPCam cam) {
		camListAdapter.notifyDataSetChanged();
	}

	@Override
	public void on_camera_can_upgrade(IPCam cam) {
		camListAdapter.notifyDataSetChanged();
	}

	/**
	 * This and the other empty handlers below exist to satisfy the listener interfaces; the list
	 * shows nothing for these events.
	 */
	@Override
	public void on_audio_status_changed(IPCam cam) {
	}

	@Override
	public void on_camera_arm_changed(IPCam cam) {
	}

	@Override
	public void on_camera_bell_changed(IPCam cam) {
	}

	@Override
	public void on_camera_dijia_mute_changed(IPCam cam) {
	}

	@Override
	public void on_camera_dijia_power_changed(IPCam cam) {
	}

	@Override
	public void on_camera_dijia_speed_changed(IPCam cam) {
	}

	@Override
	public void on_camera_dijia_status_changed(IPCam cam) {
	}

	@Override
	public void on_camera_ewig_status_changed(IPCam cam) {
	}

	@Override
	public void on_camera_ir_frame(IPCam cam, IR_FRAME frame) {
	}

	@Override
	public void on_camera_juyang_led_changed(IPCam cam) {
	}

	@Override
	public void on_camera_meijing_led_changed(IPCam cam) {
	}

	@Override
	public void on_camera_meijing_play_changed(IPCam cam) {
	}

	@Override
	public void on_camera_motor_changed(IPCam cam) {
	}

	@Override
	public void on_camera_power_down_changed(IPCam cam) {
	}

	@Override
	public void on_camera_power_down_value_changed(IPCam cam) {
	}

	@Override
	public void on_camera_rf_changed_changed(IPCam cam) {
	}

	@Override
	public void on_camera_sessions_changed(IPCam cam) {
	}

	@Override
	public void on_camera_swift_low_voltage_status_changed(IPCam cam) {
	}

	@Override
	public void on_camera_temperature_changed(IPCam cam) {
	}

	@Override
	public void on_camera_tf_capacity(IPCam cam) {
	}

	@Override
	public void on_camera_video_bgra(IPCam cam, int[] bmp, int width, int height) {
	}

	@Override
	public void on_camera_video_data(IPCam cam, VIDEO_FRAME video_data) {
	}

	@Override
	public void on_camera_video_yuv420p(IPCam cam, byte[] yuv_data, int width,
			int height) {
	}

	@Override
	public void on_camera_working_scenes_changed(IPCam cam) {
	}

	@Override
	public void on_comm_data(IPCam cam, byte[] data) {
	}

	@Override
	public void on_discover_restore_factory_done(String device_id) {
	}

	@Override
	public void on_discover_scan_wifi_result(String device_id, IPCam.ERROR error,
			int enc, int max_cnt, ArrayList<IPCam.wifi_scan_listener.ap_info> list) {
	}

	@Override
	public void on_discover_set_wifi_result(String device_id, IPCam.ERROR error,
			int ok, int mode) {
	}

	@Override
	public void on_ir_video_status_changed(IPCam cam) {
	}

	@Override
	public void on_local_record_status_changed(IPCam cam) {
	}

	@Override
	public void on_monitored_status_changed(IPCam cam, String name, int status) {
	}

	@Override
	public void on_register_comm_data_event_result(IPCam cam, IPCam.ERROR error) {
	}

	@Override
	public void on_speak_status_changed(IPCam cam) {
	}

	@Override
	public void on_statistic(IPCam cam) {
	}

	@Override
	public void on_tf_record2_progress(IPCam cam, int tf_total) {
	}

	@Override
	public void on_tf_record_event(IPCam cam, boolean start,
			int event_alarm_more, boolean is_net_record) {
	}

	@Override
	public void on_tf_record_status_changed(IPCam cam) {
	}

	@Override
	public void on_video_status_changed(IPCam cam) {
	}

	@Override
	public void on_write_comm_result(IPCam cam, IPCam.ERROR error, int length) {
	}

	/**
	 * Reply to a params read, arriving through get_params_listener; only rf_devices is updated,
	 * and no row is redrawn.
	 */
	@Override
	public void on_result(IPCam cam, IPCam.ERROR error, JSONObject response) {
		Log.e("sosocam","------json-----"+response);

		// Only a successful reply is read; a reply without rf_devices_list is logged and leaves
		// rf_devices unchanged.
		if(error == IPCam.ERROR.NO_ERROR){
			try {
				rf_devices = response.getJSONArray("rf_devices_list");
				Log.e("sosocam","------jsonarray---test--"+rf_devices);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void on_result(IPCam cam, IPCam.ERROR error) {
		Log.e("sosocam","------set_params----error------"+error);

	}
}
