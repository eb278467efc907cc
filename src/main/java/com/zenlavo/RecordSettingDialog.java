/*
 * Dialog menu of TF-card and recording actions for one camera. It opens in WAIT_CHOICE with six
 * option rows. Playback and advanced settings launch an activity from the parent and close the
 * dialog. Start and stop recording go through set_params, and eject and format go through
 * unplug_tf and format_tf. When the camera refuses a request at once, an error shows and the
 * dialog closes after 2 s. When it accepts, the state switches to SET, EJECT or FORMAT, a spinner
 * runs and cancelling is blocked. The matching callback (on_result, on_unplug_result or
 * on_format_result) restores cancelling, shows the outcome and schedules the close.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import com.zenlavo.mainframe.CamTFCardFileListActivity;
import com.zenlavo.mainframe.CustomWebView;
import com.sosocam.ipcam.IPCam;

public class RecordSettingDialog extends AlertDialog implements IPCam.set_params_listener, IPCam.unplug_tf_listener, IPCam.format_tf_listener
{
	/**
	 * Held directly rather than looked up by id, so it must be non-null: every button handler
	 * calls it without a check.
	 */
	private IPCam m_ipcam;
	private LinearLayout m_layout_playback;
	private Button m_button_playback;
	private LinearLayout m_layout_start;
	private Button m_button_start;
	private LinearLayout m_layout_stop;
	private Button m_button_stop;
	private LinearLayout m_layout_advance;
	private Button m_button_advance;
	private LinearLayout m_layout_eject;
	private Button m_button_eject;
	private LinearLayout m_layout_format;
	private Button m_button_format;
	private TextView m_textview_prompt;
	private ImageView m_imageview_running;
	private AnimationDrawable m_animation_running;
	/**
	 * Context used to start the activities launched by the playback and advanced buttons.
	 */
	private CamListActivity m_parent;
	/**
	 * WAIT_CHOICE shows all six option rows; SET, EJECT and FORMAT each show the spinner with
	 * their own progress text until the matching callback arrives.
	 */
	private enum STATE
	{
		WAIT_CHOICE,
		SET,
		EJECT,
		FORMAT,
	}
	private STATE m_state;
	
	/**
	 * Resets to a blank dialog before any state or message is shown, so widgets from the previous
	 * state never stay visible.
	 */
	private void hide_all()
	{
		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_layout_playback.setVisibility(View.GONE);
		m_layout_start.setVisibility(View.GONE);
		m_layout_stop.setVisibility(View.GONE);
		m_layout_advance.setVisibility(View.GONE);
		m_layout_eject.setVisibility(View.GONE);
		m_layout_format.setVisibility(View.GONE);
	}
	private void show_view()
	{
		hide_all();
		switch(m_state)
		{
		case WAIT_CHOICE:
			m_layout_playback.setVisibility(View.VISIBLE);
			m_layout_start.setVisibility(View.VISIBLE);
			m_layout_stop.setVisibility(View.VISIBLE);
			m_layout_advance.setVisibility(View.VISIBLE);
			m_layout_eject.setVisibility(View.VISIBLE);
			m_layout_format.setVisibility(View.VISIBLE);
			break;
		case SET:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.setting_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		case EJECT:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.ejecting_tf);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		case FORMAT:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.formating_tf);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		}
	}
	private void show_error(int error_res_id)
	{
		hide_all();
		m_textview_prompt.setText(error_res_id);
		m_textview_prompt.setVisibility(View.VISIBLE);
	}
	/**
	 * Closes the dialog about 2 s after a result or error message is shown; a failure from
	 * dismiss() is caught and ignored.
	 */
	private void delay_dismiss()
	{
	     Runnable thisRunable = new Runnable(){
	    	 public void run() 
	     	{
	    		 try
	    		 {
	    			 dismiss();
	    		 }
	    		 catch(Exception e)
	    		 {
	    			 
	    		 }
	     	}
	     };
	     Handler handler = new Handler();
	     handler.postAtTime(thisRunable, SystemClock.uptimeMillis() + 2000);
	}
	public RecordSettingDialog(CamListActivity parent, IPCam ipcam) 
	{
		super(parent);
		m_parent = parent;
		m_ipcam = ipcam;
		setTitle("");	
		LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setView(inflater.inflate(R.layout.dialog_record_setting, null, false));	
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		m_imageview_running = (ImageView)findViewById(R.id.imageview_running);
		m_imageview_running.setImageResource(R.drawable.animation_connect);
		m_animation_running = (AnimationDrawable) m_imageview_running.getDrawable();
		m_textview_prompt = (TextView)findViewById(R.id.textview_prompt);
		m_layout_playback = (LinearLayout)findViewById(R.id.layout_playback);
		m_button_playback = (Button)findViewById(R.id.button_playback);
		m_button_playback.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Playback needs a connected camera and a TF status other than ERROR or NONE. For
				// example, a connected camera with no card (NONE) gets the cant_access_tf message
				// instead.
				if(m_ipcam.status()==IPCam.CONN_STATUS.CONNECTED &&
					(m_ipcam.tf_status()!=IPCam.TF_STATUS.ERROR && m_ipcam.tf_status()!=IPCam.TF_STATUS.NONE))
				{
					// The file list is started from the parent activity with the camera id as the
					// "id" extra, then the dialog closes.
					Intent intent = new Intent(m_parent, CamTFCardFileListActivity.class);
					intent.putExtra("id", m_ipcam.camera_id());
					m_parent.startActivity(intent);	
			        try
			        {
			        	dismiss();
			        }
			        catch(Exception e)
			        {
			        }
				}
				else
				{
					show_error(R.string.cant_access_tf);
					// m_state is still WAIT_CHOICE here, so after 2 s show_view restores the menu
					// instead of closing the dialog.
					delay_show_view();
				}
			}
		});
		m_layout_start = (LinearLayout)findViewById(R.id.layout_start);
		m_button_start = (Button)findViewById(R.id.button_start);
		m_button_start.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Start sends a schedule list with one entry and stop sends an empty list. Both
				// include save=1 and reinit_record=1, and both complete in on_result.
				String params = "save=1&reinit_record=1&record_schedule_list=[{\"start\":0,\"end\":96,\"day\":127}]";
				// A return other than NO_ERROR means the request was not accepted, so no callback
				// is awaited and the dialog closes after the error.
				if(IPCam.ERROR.NO_ERROR!=m_ipcam.set_params(params, RecordSettingDialog.this))
				{
					show_error(R.string.failed_set_camera);
					delay_dismiss();
				}
				else
				{
					// Cancelling stays off until on_result re-enables it.
					cancelable(false);
					m_state = STATE.SET;
					show_view();
				}
			}
		});
		m_layout_stop = (LinearLayout)findViewById(R.id.layout_stop);
		m_button_stop = (Button)findViewById(R.id.button_stop);
		m_button_stop.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				String params = "save=1&reinit_record=1&record_schedule_list=[]";
				if(IPCam.ERROR.NO_ERROR!=m_ipcam.set_params(params, RecordSettingDialog.this))
				{
					show_error(R.string.failed_set_camera);
					delay_dismiss();
				}
				else
				{
					cancelable(false);
					m_state = STATE.SET;
					show_view();
				}
			}
		});
		m_layout_advance = (LinearLayout)findViewById(R.id.layout_advance);
		m_button_advance = (Button)findViewById(R.id.button_advance);
		m_button_advance.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// The advanced settings page receives type "record" and the camera id as extras,
				// and the dialog closes right after launching it.
				Intent intent = new Intent(m_parent, CustomWebView.class);
				intent.putExtra("type", "record");
				intent.putExtra("ipcam_id", m_ipcam.camera_id());
	            m_parent.startActivity(intent);	
	            try
				{
					dismiss();
				}
				catch(Exception e)
				{
				}
			}
		});
		m_layout_eject = (LinearLayout)findViewById(R.id.layout_eject);
		m_button_eject = (Button)findViewById(R.id.button_eject);
		m_button_eject.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Eject completes through on_unplug_result, not on_result.
				if(IPCam.ERROR.NO_ERROR!=m_ipcam.unplug_tf(RecordSettingDialog.this))
				{
					show_error(R.string.ejecting_tf_failed);
					delay_dismiss();
				}
				else
				{
					cancelable(false);
					m_state = STATE.EJECT;
					show_view();
				}
			}
		});
		m_layout_format = (LinearLayout)findViewById(R.id.layout_format);
		m_button_format = (Button)findViewById(R.id.button_format);
		m_button_format.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Format completes through on_format_result.
				if(IPCam.ERROR.NO_ERROR!=m_ipcam.format_tf(RecordSettingDialog.this))
				{
					show_error(R.string.formating_tf_failed);
					delay_dismiss();
				}
				else
				{
					cancelable(false);
					m_state = STATE.FORMAT;
					show_view();
				}
			}
		});
		// The dialog always opens on the option menu.
		m_state = STATE.WAIT_CHOICE;
		show_view();
	}
	/**
	 * Handles completion of both start and stop requests, which share the SET state and the same
	 * result messages.
	 */
	@Override
	public void on_result(IPCam ipcam, IPCam.ERROR error) 
	{
		cancelable(true);
		if(error==IPCam.ERROR.NO_ERROR)
		{
			show_error(R.string.set_camera_ok);
		}
		else
		{
			show_error(R.string.failed_set_camera);
		}
		delay_dismiss();
	}
	private void cancelable(boolean cancel)
	{
	     setCancelable(cancel);
	     setCanceledOnTouchOutside(cancel);
	}	
	/**
	 * Ends the FORMAT state: it restores cancelling, shows the outcome and closes after 2 s.
	 */
	@Override
	public void on_format_result(IPCam.ERROR error) 
	{
		cancelable(true);
		if(IPCam.ERROR.NO_ERROR==error)
		{
			show_error(R.string.formating_tf_ok);
		}
		else
		{
			show_error(R.string.formating_tf_failed);
		}
		delay_dismiss();
	}
	@Override
	public void on_unplug_result(IPCam.ERROR error) 
	{
		// Ends the EJECT state the same way, with eject-specific messages.
		cancelable(true);
		if(IPCam.ERROR.NO_ERROR==error)
		{
			show_error(R.string.ejecting_tf_ok);
		}
		else
		{
			show_error(R.string.ejecting_tf_failed);
		}
		delay_dismiss();
	}
    /**
     * Unlike delay_dismiss, this redraws the current state after 2 s; only the playback refusal
     * path calls it.
     */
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
}
