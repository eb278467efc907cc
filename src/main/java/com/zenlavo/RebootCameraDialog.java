/*
 * Two-step dialog that confirms and then reboots one camera chosen by id. onCreate finds the views
 * and opens in WAIT_REBOOT, showing the prompt and reboot button. A click looks the camera up in
 * IPCamMgr and sends "reboot=1" through set_params, with this dialog as listener. If the request
 * is refused at once, an error shows and the dialog closes 2 s later. If it is accepted, the
 * REBOOT state shows a spinner and blocks cancelling until on_result restores it, shows the
 * outcome and schedules the same delayed close.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavo.mainframe.CamListActivity;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;

public class RebootCameraDialog extends AlertDialog implements IPCam.set_params_listener
{
	/**
	 * Only the id is stored; the IPCam object is looked up at click time, so a camera no longer
	 * known to IPCamMgr yields null and takes the failure path.
	 */
	private String m_camera_id;
	private LinearLayout m_layout_reboot;
	private Button m_button_reboot;
	private TextView m_textview_prompt;
	private ImageView m_imageview_running;
	private AnimationDrawable m_animation_running;
	private enum STATE
	{
		WAIT_REBOOT,
		REBOOT,
	}
	private STATE m_state;
	
	/**
	 * Stops the animation and hides every widget, so show_view and show_error each start from a
	 * blank dialog.
	 */
	private void hide_all()
	{
		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_layout_reboot.setVisibility(View.GONE);
	}
	private void show_view()
	{
		hide_all();
		switch(m_state)
		{
		case WAIT_REBOOT:
			m_textview_prompt.setText(R.string.sure_reboot_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			m_layout_reboot.setVisibility(View.VISIBLE);
			break;
		case REBOOT:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.rebooting_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		}
	}
	private void delay_show_view()
	{
		Runnable thisRunable = new Runnable(){
			public void run() 
			{
				show_view();
			}
		};
		Handler handler = new Handler();
	     handler.postAtTime(thisRunable, SystemClock.uptimeMillis() + 2000);
	}
	private void show_error(int error_res_id)
	{
		hide_all();
		m_textview_prompt.setText(error_res_id);
		m_textview_prompt.setVisibility(View.VISIBLE);
	}
	private void delay_dismiss()
	{
	     Runnable thisRunable = new Runnable(){
	    	public void run() 
	     	{
	    		try
	    		{
	    			// Exceptions from dismiss() are swallowed, so a dismissal that fires after the
	    			// window is gone does not propagate.
	    			dismiss();
	    		}
	    		catch(Exception e)
	    		{
	    			
	    		}
	     	}
	     };
	     Handler handler = new Handler();
	     // Posting at uptime plus 2000 ms acts as a 2 s delay; new Handler() binds to the calling
	     // thread's Looper.
	     handler.postAtTime(thisRunable, SystemClock.uptimeMillis() + 2000);
	}
	public RebootCameraDialog(CamListActivity parent, String camera_id) 
	{
		super(parent);
		m_camera_id = camera_id;
		setTitle("");	
		LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view must be set before the dialog is created, because onCreate looks up its widgets
		// in this layout.
		setView(inflater.inflate(R.layout.dialog_reboot_camera, null, false));	
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		m_imageview_running = (ImageView)findViewById(R.id.imageview_running);
		m_imageview_running.setImageResource(R.drawable.animation_connect);
		// The cast requires animation_connect to be an animation-list; any other drawable type
		// throws ClassCastException here.
		m_animation_running = (AnimationDrawable) m_imageview_running.getDrawable();
		m_textview_prompt = (TextView)findViewById(R.id.textview_prompt);
		m_layout_reboot = (LinearLayout)findViewById(R.id.layout_reboot);
		m_button_reboot = (Button)findViewById(R.id.button_reboot);
		m_button_reboot.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				IPCam camera = IPCamMgr.get_camera(m_camera_id);
				// A null camera and a return other than NO_ERROR both take the failure path; the
				// || short-circuits, so set_params is never called on null.
				if((null==camera)||(IPCam.ERROR.NO_ERROR!=camera.set_params("reboot=1", RebootCameraDialog.this)))
				{
					show_error(R.string.failed_reboot_camera);
					delay_dismiss();
				}
				else
				{
					// Cancelling stays blocked while the request is pending and is re-enabled in
					// on_result.
					cancelable(false);
					m_state = STATE.REBOOT;
					show_view();
				}
			}
		});
		// The dialog always opens on the confirmation prompt.
		m_state = STATE.WAIT_REBOOT;
		show_view();
	}
	@Override
	public void on_result(IPCam camera, IPCam.ERROR error) 
	{
		// Both outcomes use show_error only to display a message, then close the dialog about 2 s
		// later.
		cancelable(true);
		if(IPCam.ERROR.NO_ERROR==error)
		{
			show_error(R.string.reboot_camera_ok);
			delay_dismiss();
		}
		else
		{
			show_error(R.string.failed_reboot_camera);
			delay_dismiss();
		}
	}	
	private void cancelable(boolean cancel)
	{
	     setCancelable(cancel);
	     setCanceledOnTouchOutside(cancel);
	}
}
