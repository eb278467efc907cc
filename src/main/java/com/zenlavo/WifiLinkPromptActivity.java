package com.zenlavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.util.Wifi;

import java.util.ArrayList;

/**
 * Wi-Fi setup of a new camera. model_0 goes to the add through the camera's own access point;
 * model_1 lists the cameras on the phone's network and lets the chosen one scan for Wi-Fi.
 */
public class WifiLinkPromptActivity extends Activity {
	public boolean camUsed = false;
	public ArrayList<Wifi.AP> m_ap_list = new ArrayList<Wifi.AP>();
	private ArrayList<DISCOVERED_CAMERA_INFO> m_list = new ArrayList<DISCOVERED_CAMERA_INFO>();
	private ArrayAdapter<String> m_adapter;
	private Handler m_handler = new Handler();
	private boolean m_chosen = false;

	// Polls the discovered cameras each second; a single camera is taken at once.
	private Runnable m_scan = new Runnable() {
		public void run() {
			m_list.clear();
			m_adapter.clear();
			for (DISCOVERED_CAMERA_INFO info : IPCamMgr.get_discovered_cameras_list().values()) {
				m_list.add(info);
				m_adapter.add(info.alias + " (" + info.camera_id + ")");
			}
			if (m_list.size() == 1)
				choose(0);
			else
				m_handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getSerializableExtra("CameraType") == CameraTypeMenu.CameraType.model_0) {
			startActivity(new Intent(this, ScanCameraAPActivity.class).putExtra("IPCamID", ""));
			finish();
			return;
		}
		setContentView(R.layout.activity_wifi_link_prompt);
		((TextView) findViewById(R.id.ivTitleName)).setText(R.string.add_camera_title);
		ListView list = (ListView) findViewById(R.id.listView1);
		m_adapter = new ArrayAdapter<String>(this, R.layout.camera_ap_list_item, R.id.id);
		list.setAdapter(m_adapter);
		list.setEmptyView(findViewById(R.id.textview_searching));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (IPCamMgr.need_restart()) {
			finish();
		} else if (!m_chosen && !isFinishing()) {
			m_handler.post(m_scan);
		}
	}

	@Override
	protected void onPause() {
		m_handler.removeCallbacks(m_scan);
		super.onPause();
	}

	// The dialog finishes this activity when it closes.
	private void choose(int position) {
		m_chosen = true;
		m_handler.removeCallbacks(m_scan);
		DISCOVERED_CAMERA_INFO info = m_list.get(position);
		camUsed = info.used;
		new AddCamerabyReerApDialog(this, info).show();
	}
}
