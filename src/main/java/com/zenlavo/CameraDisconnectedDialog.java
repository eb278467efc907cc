/*
 * Shows a "camera disconnected" message that closes itself two seconds after creation. Its dismiss
 * listener then finishes the parent activity.
 */
package com.zenlavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class CameraDisconnectedDialog extends AlertDialog {

	private TextView m_textview_prompt;
	private Activity m_parent;
	
	/**
	 * Posts dismiss on the creating thread two seconds later, and any exception from dismiss is
	 * ignored.
	 */
	private void delay_dismiss() {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					dismiss();
				} catch (Exception ex) {
				}
			}
		};

		Handler handler = new Handler();
		handler.postAtTime(runnable, SystemClock.uptimeMillis() + 2000);
	}
	
	public CameraDisconnectedDialog(Activity parent) {
		super(parent);
		m_parent = parent;
		
		setTitle("");
		LayoutInflater inflater = (LayoutInflater) parent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_camera_disconnected, null,
				false);
		setView(layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_textview_prompt = (TextView)findViewById(R.id.textview_prompt);
		m_textview_prompt.setText(R.string.camera_disconnected);
		
		// Runs on every dismissal, whether from the timer or a user cancel, so the parent activity
		// is finished in every case.
		setOnDismissListener( new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				m_parent.finish();
			}
		});
	
		delay_dismiss();
	}
}
