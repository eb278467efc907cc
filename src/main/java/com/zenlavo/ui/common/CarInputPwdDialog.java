package com.zenlavo.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavo.CarLiveActivity;
import com.zenlavo.R;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.Storage;

/**
 * The car view's InputPwdDialog: after a failed login it asks for the car camera's password and
 * stores it, or only reports the wait once no retries remain.
 */
public class CarInputPwdDialog extends AlertDialog {
	private CarLiveActivity m_parent;
	private IPCam m_ipcam;
	private TextView m_textview_prompt;
	private EditText m_edittext_pwd;
	private LinearLayout m_layout_connect_camera;
	private Button m_button_connect_camera;

	public CarInputPwdDialog(CarLiveActivity parent, IPCam ipcam) {
		super(parent);
		m_parent = parent;
		m_ipcam = ipcam;
		setTitle("");
		LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setView(inflater.inflate(R.layout.dialog_input_pwd, null, false));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_textview_prompt = (TextView) findViewById(R.id.textview_prompt);
		m_edittext_pwd = (EditText) findViewById(R.id.edittext_pwd);
		m_layout_connect_camera = (LinearLayout) findViewById(R.id.layout_connect_camera);
		m_button_connect_camera = (Button) findViewById(R.id.button_connect_camera);
		m_button_connect_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				IPCamMgr.update_camera_pwd(m_ipcam.camera_id(), m_edittext_pwd.getText().toString());
				Storage.update_camera_pwd(m_ipcam.camera_id(), m_ipcam.pwd());
				Storage.save_cameras();
				try {
					dismiss();
				} catch (Exception e) {
				}
			}
		});
		if (m_ipcam.times_of_retry_auth() == 0) {
			m_textview_prompt.setText(String.format(m_parent.getResources().getString(R.string.badauth_detail2), m_ipcam.delay_of_retry_auth()));
			m_edittext_pwd.setVisibility(View.GONE);
			m_layout_connect_camera.setVisibility(View.GONE);
		} else
			m_textview_prompt.setText(String.format(m_parent.getResources().getString(R.string.badauth_detail1), m_ipcam.times_of_retry_auth()));
	}
}
