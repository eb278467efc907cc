/*
 * When the add button is tapped, the two fields are read and checked. The camera is then written
 * into Storage and registered with IPCamMgr before the activity closes. The id is trimmed and must
 * be non-empty and not yet known to IPCamMgr. The password is kept exactly as typed, spaces
 * included, and may be empty.
 */
package com.zenlavo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.CAMERA_INFO;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;

/**
 * Adds a camera by its typed id and password, stored and managed as the other add paths do.
 */
public class AddCameraByManualActivity extends Activity {
	private EditText m_edittext_id;
	private EditText m_edittext_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_manual);
		((TextView) findViewById(R.id.ivTitleName)).setText(R.string.add_camera_title);
		m_edittext_id = (EditText) findViewById(R.id.edittext_id);
		m_edittext_pwd = (EditText) findViewById(R.id.edittext_pwd);
		findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add_camera();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (IPCamMgr.need_restart()) {
			finish();
		}
	}

	private void add_camera() {
		String id = m_edittext_id.getText().toString().trim();
		String pwd = m_edittext_pwd.getText().toString();
		if (id.length() == 0) {
			Tools.showShortToast(this, getString(R.string.ERROR_BAD_ID));
			return;
		}
		// Duplicates are checked against IPCamMgr, not Storage, so only a camera the manager
		// already holds is refused.
		if (IPCamMgr.get_camera(id) != null) {
			Tools.showShortToast(this, getString(R.string.camera_exists));
			return;
		}
		CAMERA_INFO mci = new CAMERA_INFO();
		mci.setObj_id("");
		mci.setAlias(id);
		mci.setId(id);
		mci.setUser("admin");
		mci.setPwd(pwd);
		mci.setHttps(false);
		mci.setModel(0);
		// Storage is added to and saved before IPCamMgr.add_camera, and both get the same id, user
		// "admin", password and https=false. The stored alias starts out equal to the id.
		Storage.add_camera(mci);
		Storage.save_cameras();
		IPCamMgr.add_camera(id, id, "admin", pwd, false);
		Tools.showShortToast(this, getString(R.string.add_camera_ok));
		finish();
	}
}
