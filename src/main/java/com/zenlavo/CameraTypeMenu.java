/*
 * Menu activity for choosing how to add a camera: by LAN scan, through the Wi-Fi link prompt, or
 * by manual entry. onClick starts the matching activity with its extras and finishes this one. The
 * close button, and any touch that no view consumes, also finish it.
 */
package com.zenlavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class CameraTypeMenu extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_type_menu);
		LinearLayout layout = (LinearLayout) findViewById(R.id.menu_layout);
		// Consumes every touch on the menu panel, so those touches never reach onTouchEvent, which
		// would finish the activity.
		layout.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
	}

	public enum CameraType {
        model_0,model_1
    }

	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.add_camera_from_lan: {
                Intent intent = new Intent(this, ScanCameraActivity.class);
                intent.putExtra("fromlist", true);
                startActivity(intent);
                finish();
                break;
            }
            // Both camera branches pass CameraType and an empty IPCamID; the enum travels as a
            // Serializable extra.
            case R.id.model0_camera: {
                // 黄色设备
                Log.e("ipc300", "ChooseDeviceTypeActivity----yellow_device ");
                Intent intent = new Intent(this, WifiLinkPromptActivity.class);
                intent.putExtra("CameraType", CameraType.model_1);
                intent.putExtra("IPCamID", "");
                startActivity(intent);
                finish();
                break;
            }
            case R.id.model1_camera: {
                Intent intent = new Intent(this, AddCameraByManualActivity.class);

                intent.putExtra("CameraType", CameraType.model_1);
                intent.putExtra("IPCamID", "");

                startActivity(intent);
                finish();
                break;
            }
            case R.id.close:
                finish();
                break;
        }
	}

	/**
	 * Receives touches that no view consumed, meaning those outside menu_layout, and finishes on
	 * the first such event, ACTION_DOWN included.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// 点击Activity以外的区域时销毁Actvitiy
		finish();
		return super.onTouchEvent(event);
	}
}
