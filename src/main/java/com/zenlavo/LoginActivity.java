/*
 * Entry screen offering two destinations: camera home (MainFrame) or car live view
 * (CarLiveActivity). onCreate runs the shared one-time setup in init_app and inflates the layout.
 * onResume restarts IPCamMgr when it reports a need, forwards to MainFrame if either add-camera
 * dialog's static flag is set, and only then wires the title and buttons through initWidgets. The
 * home paths finish this activity, while the car path leaves it on the back stack. Back is
 * intercepted so quitting asks first.
 */
package com.zenlavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavo.mainframe.MainFrame;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.Storage;
import com.sosocam.storage.USER_INFO;
import com.sosocam.util.Tools;
import com.sosocam.util.Wifi;

import java.util.ArrayList;

public class LoginActivity extends Activity 
{
	private EditText user_text;
	private EditText pwd_text;
	private TextView layout_textview_title;
	private Button layout_home,layout_car;
	private WebView verify_code;
	private EditText verify_code_text;
	private RelativeLayout verify_code_layout;	
	private boolean users_list_view_show = false;
	private ListView user_list_view;
	private ImageView gray_line;
	private ArrayList<USER_INFO> users_list = new ArrayList<USER_INFO>();
	private CustomProgressDialog progressDialog = null;
	private ImageView tipsPic = null;
	private RelativeLayout home,car;
	
	private int m_login_type = 1;
	private String m_login_id ="";
	private String m_login_token ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.e("sosocam", "login create !!!!!" +SoSoCamApplication.g_current_user_valid);
		// Runs before setContentView and gets the application context, so the static managers
		// receive a context that outlives this activity.
		init_app(getApplicationContext());
		setContentView(R.layout.layout_car_or_ipc_activity);
		Log.e("ipc300","onCreate ");
	}

	/**
	 * The app's one-time setup, also run by WelcomeActivity. The flag is set before the init
	 * calls, so later calls skip the block while the static flag stays true.
	 */
	public static void init_app(Context context)
	{
		if(!SoSoCamApplication.inited)
		{
			SoSoCamApplication.inited = true;	
			// Hardware decode is switched on only when the device reports support for 1280x720;
			// otherwise IPCam.hw_decode keeps the value it already had.
			if(Tools.is_support_hard_video_decode(1280, 720))
				IPCam.hw_decode = 2;
			Storage.init(context);
			Wifi.init(context);
			IPCamMgr.init(context);
			// Registers a local account with empty fields and makes it current; the two flags
			// below then mark that user valid and turn on offline mode.
			Storage.update_user("local@localhost", "", "", 0, "");
			Storage.set_current_user("local@localhost");
			SoSoCamApplication.g_current_user_valid = true;
			SoSoCamApplication.g_offline_mode = true;
		}	
	}
	
	/**
	 * Click dispatcher keyed by the clicked view's id; ids not listed fall through and do nothing.
	 * The home case finishes this activity like the home button does, while car and layout_first
	 * open another screen and keep this one underneath.
	 */
	public void onDelete(View v)
	{
		switch(v.getId())
		{
		
			case R.id.layout_home:
				Log.e("test","Relative home ");
				Intent intent1 = new Intent(LoginActivity.this, MainFrame.class);
				startActivity(intent1);
				LoginActivity.this.finish();
				break;
			case R.id.clear_user:
				user_text.setText("");
				pwd_text.setText("");
				break;
			case R.id.clear_pwd:
				pwd_text.setText("");
				break;
			case R.id.car:
				Intent intent2 = new Intent(LoginActivity.this, CarLiveActivity.class);
				startActivity(intent2);
				Log.e("test","Relative car ");
				break;
			case R.id.layout_first:
				Log.e("test","layout_first");
				Intent intent3 = new Intent(LoginActivity.this, ChooseDeviceTypeActivity.class);
				startActivity(intent3);
				break;
		}
	}
	/**
	 * Runs on every onResume, not once. setOnClickListener replaces any previous listener, so
	 * repeated calls do not stack handlers.
	 */
	private void initWidgets() 
	{
		layout_textview_title = (TextView) findViewById(R.id.ivTitleName);
		layout_textview_title.setText(R.string.layout_login_title_text);
		layout_car=(Button) findViewById(R.id.layout_car);
		layout_car.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.e("status", "--status-direct go---");
				Intent intent2 = new Intent(LoginActivity.this, CarLiveActivity.class);
				// No finish() here, so Back from the car screen returns to this one.
				startActivity(intent2);
			}
		});
		layout_home=(Button) findViewById(R.id.layout_home);
		layout_home.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				Log.e("test","button home ");
				Intent intent1 = new Intent(LoginActivity.this, MainFrame.class);
				startActivity(intent1);
				// Finishing removes this screen from the back stack, so Back in MainFrame does not
				// land here.
				LoginActivity.this.finish();
			}
		});
	}
	/**
	 * The superclass handles every key but Back. Only the first Back press (ACTION_DOWN with repeat
	 * count 0) opens the exit prompt; the other Back events are consumed. That dialog has no
	 * negative button, so dismissing it leaves this activity running.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		if(event.getKeyCode() != KeyEvent.KEYCODE_BACK)
			return super.dispatchKeyEvent(event);
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount()==0)
		{
			// Wrapping the activity in a ContextThemeWrapper applies the CustomDialog style to the
			// dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this, R.style.CustomDialog));
			builder.setTitle(getString(R.string.tip));
			builder.setMessage(getString(R.string.exit_tip));
			builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					Log.e("sosocam", "quit !!!");
					LoginActivity.this.finish();
				}			
			});
			builder.show();
			return true;
		}
		// Returning true instead of calling super keeps Activity's default Back handling, which
		// would finish without asking, from running.
		return true;
	}

	@Override  
    protected void onStop() 
	{  
		super.onStop();  
    }  
	@Override  
    protected void onResume() 
	{  
        super.onResume();  
        Log.e("main","main ----onResume");
        // Checked on each resume, before the flags and the widget wiring.
        if(IPCamMgr.need_restart())
        {
        	IPCamMgr.restart();
        }
        // If a flag is set the user is sent to MainFrame; finish() does not return from this
        // method, so initWidgets below still runs on the finishing activity.
        if(AddCamerabyReerApDialog.DismissNow)
        {
        	Intent intent1 = new Intent(LoginActivity.this, MainFrame.class);
			startActivity(intent1);
			LoginActivity.this.finish();
        }
        if(AddCamerabySoundDialog.SoundDismissNow)
        {
        	Intent intent1 = new Intent(LoginActivity.this, MainFrame.class);
			startActivity(intent1);
			LoginActivity.this.finish();
        }
        
        initWidgets();
	}
	@Override  
    protected void onPause() 
    { 
        super.onPause(); 
    }  	
	@Override  
    protected void onDestroy() 
	{
		super.onDestroy();  
	}
}
