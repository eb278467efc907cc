package com.zenlavo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenlavo.mainframe.PolicyMsgShowDialog;

/**
 * Launcher. It runs the app's one-time setup; on the first run it asks for consent over itself,
 * later runs go to LoginActivity.
 */
public class WelcomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.init_app(getApplicationContext());
		if (getSharedPreferences("share", MODE_PRIVATE).getBoolean("isFirstRun", true)) {
			PolicyMsgShowDialog dialog = new PolicyMsgShowDialog(this);
			// Back on the consent dialog leaves the app, as refusing does.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					finish();
				}
			});
			dialog.show();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
