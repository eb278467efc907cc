/*
 * Settings screen that shows the app version, opens the upgrade dialog or the agreement and
 * privacy screens, and toggles push notifications. The push setting lives in Storage. onCreate
 * reflects it in the toggle image, and onClick flips it, stopping or resuming push to match.
 */
package com.zenlavo.mainframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavo.APKUpgradeDialog;
import com.zenlavo.R;
import com.zenlavo.jpush.MessagePush;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;

import java.util.LinkedHashMap;

public class SettingActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.main_settings_fragment);
		TextView tvtitleName=(TextView)findViewById(R.id.ivTitleName);
		tvtitleName.setText(getString(R.string.setting));			
		
		String version=Tools.GetCurrentVersion(this);
		TextView tvVersion=(TextView)findViewById(R.id.current_version_number);
		tvVersion.setText(version);			
		
		// Only the on state is drawn here; in any other mode the image from the layout stays.
		if(Storage.push_mode()==Storage.PUSH_MODE.ALWAYS)
		{
			ImageView push_message_button=(ImageView)findViewById(R.id.push_message_button);
			push_message_button.setImageResource(R.drawable.select_on);
		}

	}
	@Override
	public void onClick(View v)
	{
		// Upgrade, agreement and privacy are each listed under two ids (the row and its text), so
		// tapping either view runs it.
		switch(v.getId())
		{
		case R.id.apk_verstion_update:
		case R.id.update_version_onclick:
			new APKUpgradeDialog(SettingActivity.this,"","","").show();
			break;
		case R.id.user_agree_onclick:
		case R.id.user_agreement_show:			
		{
			// These extras select the agreement text, the same pair the consent dialog's agreement
			// link sends.
			Intent i = new Intent(SettingActivity.this, UserPrivacyMsgShowActivity.class);	
			i.putExtra("UserShow", true);	
			i.putExtra("PrivacyShow", false);					
			startActivity(i);
		}
			break;
		case R.id.policy_onclick:
		case R.id.policy_show:			
		{
			Intent i = new Intent(SettingActivity.this, UserPrivacyMsgShowActivity.class);	
			i.putExtra("UserShow", false);	
			i.putExtra("PrivacyShow", true);			
			startActivity(i);
		}
			break;
		case R.id.push_message_button:
		{
			ImageView push_message_button=(ImageView)findViewById(R.id.push_message_button);
			// The camera list is fetched before the branch but used only when push is turned back
			// on, to set tags for those cameras.
			LinkedHashMap<String,IPCam> cameras = IPCamMgr.get_cameras_list();

			// The stored mode decides the direction. ALWAYS becomes NEVER and push stops. Any
			// other mode becomes ALWAYS, push resumes and the tags are set again.
			if(Storage.push_mode()==Storage.PUSH_MODE.ALWAYS)
			{		
				Log.e("sosocam","---------jpush---off-----");
				push_message_button.setImageResource(R.drawable.select_off);	
				Storage.set_push_mode(Storage.PUSH_MODE.NEVER);
				MessagePush.stopPush(getApplicationContext());	
			}
			else
			{
				push_message_button.setImageResource(R.drawable.select_on);
				Storage.set_push_mode(Storage.PUSH_MODE.ALWAYS);
				
				Log.e("sosocam","---------jpush---on----");
				MessagePush.resumePush(getApplicationContext());
				MessagePush.setTag(getApplicationContext(), cameras);
			}
		}	
			break;
		default:				
			break;				
		}
	}
}
