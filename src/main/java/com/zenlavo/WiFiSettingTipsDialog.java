package com.zenlavo;

import android.app.AlertDialog;

import com.zenlavo.mainframe.CamListActivity;

public class WiFiSettingTipsDialog extends AlertDialog {
	public WiFiSettingTipsDialog(CamListActivity parent, String camera_id) {
		super(parent);
	}
}
