/*
 * Prompts for a new camera password using the IPCam's retry counters. When times_of_retry_auth is
 * zero, it only shows a wait message built from delay_of_retry_auth. Otherwise it shows the
 * remaining attempts and a password field. Connecting writes the password to IPCamMgr and Storage,
 * saves the camera list and closes the dialog.
 */
package com.zenlavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.Storage;

public class InputPwdDialog extends AlertDialog
{
	public InputPwdDialog(Activity parent, IPCam ipcam) 
	{
		super(parent);
		
		m_parent = parent;
		m_ipcam = ipcam;
		setTitle("");
        
		LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View group = inflater.inflate(R.layout.dialog_input_pwd, null, false);
        
        setView(group);
	}
	
	@Override public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        m_textview_prompt = (TextView)findViewById(R.id.textview_prompt);
        m_edittext_pwd = (EditText)findViewById(R.id.edittext_pwd);
        m_layout_connect_camera = (LinearLayout)findViewById(R.id.layout_connect_camera);
        m_button_connect_camera = (Button) findViewById(R.id.button_connect_camera);
        m_button_connect_camera.setOnClickListener(new View.OnClickListener()
        {

			public void onClick(View view) 
			{
				// The manager is updated with the typed text first. Storage then takes
				// m_ipcam.pwd(), so the stored value is whatever the camera object holds after
				// that update. An empty field is passed on as an empty password.
				IPCamMgr.update_camera_pwd(m_ipcam.camera_id(), m_edittext_pwd.getText().toString());
				Storage.update_camera_pwd(m_ipcam.camera_id(), m_ipcam.pwd());
				Storage.save_cameras();

				try
				{
					dismiss();
				}
				catch (Exception e)
				{
					
				}
			}
        
        });
        
        // With zero retries left, badauth_detail2 is formatted with the retry delay, and the input
        // field and connect button are hidden. For any other count, badauth_detail1 is formatted
        // with that count, for example 2.
        if (m_ipcam.times_of_retry_auth() == 0)
        {
        	m_textview_prompt.setText(String.format(m_parent.getResources().getString(R.string.badauth_detail2), m_ipcam.delay_of_retry_auth()));
        	m_edittext_pwd.setVisibility(View.GONE);
        	m_layout_connect_camera.setVisibility(View.GONE);
        }
        else
        {
        	m_textview_prompt.setText(String.format(m_parent.getResources().getString(R.string.badauth_detail1), m_ipcam.times_of_retry_auth()));

        }
        
	}
	
	private Activity m_parent;
	private IPCam m_ipcam;
	private TextView m_textview_prompt;
	private EditText m_edittext_pwd;
	private LinearLayout m_layout_connect_camera;
	private Button m_button_connect_camera;
}
