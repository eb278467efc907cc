/*
 * Confirmation dialog for removing a camera from the camera list screen. Confirming removes the
 * camera id from Storage, saves the list, drops the camera from IPCamMgr, shows a success message
 * and closes the dialog two seconds later. on_delete_camera_result applies the same removal when a
 * web-service delete reports NO_ERROR; otherwise it shows a failure message. Either way it closes
 * the dialog after the same delay. show_view draws the screen for m_state after hiding every view.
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
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.Storage;
import com.sosocam.webservice.WebService;

public class DeleteCameraDialog extends AlertDialog implements WebService.delete_camera_listener
{
	public DeleteCameraDialog(CamListActivity cla, String camera_id) 
	{
		super(cla);
		
		m_camera_id = camera_id;
		
		setTitle("");
        
		LayoutInflater inflater = (LayoutInflater)cla.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View group = inflater.inflate(R.layout.dialog_delete_camera, null, false);
        
        setView(group);
	}
	
	@Override public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        m_imageview_running = (ImageView)findViewById(R.id.imageview_running);
        m_imageview_running.setImageResource(R.drawable.animation_connect);
        m_animation_running = (AnimationDrawable)m_imageview_running.getDrawable();
        m_textview_prompt = (TextView)findViewById(R.id.textview_prompt);
        m_layout_delete = (LinearLayout)findViewById(R.id.layout_delete);
        m_button_delete = (Button) findViewById(R.id.button_delete);
        m_button_delete.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View view) 
			{
				// Removal runs in this order: the storage entry, then persisting the list, then
				// the live manager entry. All three use the camera id given to the constructor.
				Storage.remove_camera(m_camera_id);
				Storage.save_cameras();
				IPCamMgr.remove_camera(m_camera_id);

				show_error(R.string.delete_camera_ok);
				delay_dismiss();
			}
        
        });
        m_state = STATE.WAIT_DELETE;
        show_view();
	}
	
	@Override public void on_delete_camera_result(WebService.ERROR error) 
	{
		// Back-key and outside-touch cancellation are turned on before the result is shown.
		cancelable(true);
		if (WebService.ERROR.NO_ERROR == error)
		{
			Storage.remove_camera(m_camera_id);
			Storage.save_cameras();
			IPCamMgr.remove_camera(m_camera_id);

			show_error(R.string.delete_camera_ok);
			delay_dismiss();
		}
		else
		{
			show_error(R.string.failed_delete_camera);
			delay_dismiss();
		}
	}
	
	/**
	 * Selects what show_view displays: WAIT_DELETE shows the question and the delete button;
	 * DELETE shows the running animation with a deleting message.
	 */
	private enum STATE
	{
		WAIT_DELETE,
		DELETE
	};
	private STATE m_state;
	private String m_camera_id;
	private ImageView m_imageview_running;
	private AnimationDrawable m_animation_running;
	private TextView m_textview_prompt;
	private LinearLayout m_layout_delete;
	private Button m_button_delete;
	
	private void cancelable(boolean cancelable)
	{
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}
	
	/**
	 * Stops the animation as well as hiding it. That way show_view and show_error start from a
	 * blank screen and only make their own views visible.
	 */
	private void hide_all()
	{
		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_layout_delete.setVisibility(View.GONE);
	}
	
	private void show_view()
	{
		hide_all();
		switch (m_state)
		{
		case WAIT_DELETE:
			m_textview_prompt.setText(R.string.sure_delete_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			m_layout_delete.setVisibility(View.VISIBLE);
			break;
		case DELETE:
			m_animation_running.start();
			m_imageview_running.setVisibility(View.VISIBLE);
			m_textview_prompt.setText(R.string.deleting_camera);
			m_textview_prompt.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void delay_show_view()
	{
		Runnable r = new Runnable()
		{

			@Override
			public void run() 
			{
				show_view();
			}
			
		};
        Handler h = new Handler(); 
        h.postAtTime(r, SystemClock.uptimeMillis() + 2000);
	}
	
	/**
	 * Uses the prompt text for both success and failure messages, with the animation and buttons
	 * hidden.
	 */
	private void show_error(int messageid)
	{
		hide_all();
		m_textview_prompt.setText(messageid);
		m_textview_prompt.setVisibility(View.VISIBLE);
	}
	
	private void delay_dismiss()
	{
		Runnable r = new Runnable()
		{

			@Override
			public void run() 
			{
				try
				{
					dismiss();
				}
				catch (Exception e)
				{
					
				}
			}
			
		};
        Handler h = new Handler(); 
        // new Handler() binds to the calling thread's Looper, so the dismissal runs on that thread
        // 2000 ms after the current uptime. Any exception from dismiss is ignored.
        h.postAtTime(r, SystemClock.uptimeMillis() + 2000);
	}
}
