/*
 * Lets the user pick how to add a camera: Wi-Fi opens the Wi-Fi prompt with camera type model_0
 * and an empty camera id, and Ethernet opens the cable prompt. Each choice finishes this screen,
 * so Back does not return to it. Resuming closes the screen when IPCamMgr reports that a restart
 * is needed.
 */
package com.zenlavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sosocam.ipcammgr.IPCamMgr;

public class CameraLinkOptionsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_link_options);
		((TextView)findViewById(R.id.ivTitleName)).setText(R.string.add_camera_title);
		((LinearLayout) findViewById(R.id.image_wifi)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CameraLinkOptionsActivity.this, WifiLinkPromptActivity.class);
				intent.putExtra("CameraType", CameraTypeMenu.CameraType.model_0);
				intent.putExtra("IPCamID", "");
				CameraLinkOptionsActivity.this.startActivity(intent);
				finish();
			}
		});
		
		((LinearLayout) findViewById(R.id.image_ether)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CameraLinkOptionsActivity.this, CableLinkPromptActivity.class);
				CameraLinkOptionsActivity.this.startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked on every resume, including a return from another app, not only on first display.
		if(IPCamMgr.need_restart())
		{
			finish();
		}
	}
}
