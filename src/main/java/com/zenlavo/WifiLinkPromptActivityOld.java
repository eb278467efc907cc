package com.zenlavo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.util.Wifi;

/**
 * Sound wave and QR setup: an empty IPCamID adds a new camera, a camera id sends that camera the
 * phone's Wi-Fi. The dialog finishes this activity when it closes.
 */
public class WifiLinkPromptActivityOld extends Activity {
	public String ssid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part_title);
		ssid = Wifi.get_9_ssid();
		String id = getIntent().getStringExtra("IPCamID");
		if (id == null || id.equals("")) {
			((TextView) findViewById(R.id.ivTitleName)).setText(R.string.add_camera_title);
			new AddCamerabySoundDialog(this).show();
		} else {
			((TextView) findViewById(R.id.ivTitleName)).setText(R.string.wifi_setting_title);
			new WifiSettingbySoundDialog(this).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (IPCamMgr.need_restart()) {
			finish();
		}
	}
}
