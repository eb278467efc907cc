/*
 * On creation, the stored cameras are added through ChooseDeviceTypeActivity.add_stored_cameras,
 * once per instance of this screen. Each resume restarts IPCamMgr if it reports that a restart is
 * needed, then calls MessagePush.clear_notifications. Returning from any screen opened here
 * therefore refreshes the manager and clears the push notifications. The three home tiles share
 * one click handler, which starts the matching activity without finishing this one.
 */
package com.zenlavo.mainframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sosocam.ipcammgr.IPCamMgr;
import com.zenlavo.CameraLinkOptionsActivity;
import com.zenlavo.ChooseDeviceTypeActivity;
import com.zenlavo.R;
import com.zenlavo.jpush.MessagePush;

/**
 * Home frame: registers the stored cameras with IPCamMgr, then leads to the camera list, adding a
 * camera and the settings, each an activity of its own.
 */
public class MainFrame extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame);
		((TextView) findViewById(R.id.ivTitleName)).setText(R.string.app_name);
		ChooseDeviceTypeActivity.add_stored_cameras();
		findViewById(R.id.home_cameras).setOnClickListener(this);
		findViewById(R.id.home_add_camera).setOnClickListener(this);
		findViewById(R.id.home_settings).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Other screens finish when this flag is set, and this frame is where the manager is
		// restarted.
		if (IPCamMgr.need_restart())
			IPCamMgr.restart();
		MessagePush.clear_notifications(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_cameras:
				startActivity(new Intent(this, CamListActivity.class));
				break;
			case R.id.home_add_camera:
				startActivity(new Intent(this, CameraLinkOptionsActivity.class));
				break;
			case R.id.home_settings:
				startActivity(new Intent(this, SettingActivity.class));
				break;
		}
	}
}
