/*
 * One click listener serves all three buttons: it dismisses this dialog first, then branches on
 * the clicked button's id. The scan button opens WifiSettingbyCableDialog over the camera list,
 * for the camera IPCamMgr returns for the stored id. The other two start an activity with the id
 * in the IPCamID extra. WifiLinkPromptActivityOld uses a non-empty id to choose re-configuring
 * over adding.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zenlavo.mainframe.CamListActivity;
import com.sosocam.ipcammgr.IPCamMgr;

/**
 * Offers the ways to change a camera's Wi-Fi: the camera's own scan, its access point, or sound
 * wave and QR code.
 */
public class WiFiSettingTipsDialog extends AlertDialog {
	private CamListActivity m_parent;
	private String m_camera_id;

	public WiFiSettingTipsDialog(CamListActivity parent, String camera_id) {
		super(parent);
		m_parent = parent;
		m_camera_id = camera_id;
		setTitle("");
		LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setView(inflater.inflate(R.layout.dialog_wifi_setting_tips, null, false));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (v.getId() == R.id.button_wifi_scan) {
					new WifiSettingbyCableDialog(m_parent, IPCamMgr.get_camera(m_camera_id)).show();
				} else {
					// Any button other than the access point one, here only the sound button,
					// leads to WifiLinkPromptActivityOld.
					Intent intent = new Intent(m_parent, v.getId() == R.id.button_wifi_ap ? ScanCameraAPActivity.class : WifiLinkPromptActivityOld.class);
					m_parent.startActivity(intent.putExtra("IPCamID", m_camera_id));
				}
			}
		};
		findViewById(R.id.button_wifi_scan).setOnClickListener(listener);
		findViewById(R.id.button_wifi_ap).setOnClickListener(listener);
		findViewById(R.id.button_wifi_sound).setOnClickListener(listener);
	}
}
