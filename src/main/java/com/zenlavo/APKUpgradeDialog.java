/*
 * The view is built in the constructor and filled in onCreate, so the version check runs when the
 * dialog is first shown. The current version from Tools.GetCurrentVersion is compared with the
 * given one by exact string equality, and an empty given version counts as none. With nothing
 * newer, the dialog hides the upgrade layout and schedules its own dismissal on a Handler.
 * Otherwise the upgrade button passes the url to whichever app handles ACTION_VIEW and then closes
 * the dialog.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sosocam.util.Tools;

/**
 * App update: with no newer version given it says the app is up to date and closes after 2 s;
 * otherwise it offers the new version, whose download opens from url.
 */
public class APKUpgradeDialog extends AlertDialog {
	private Context m_parent;
	private String m_version;
	private String m_url;
	private String m_notes;

	public APKUpgradeDialog(Context parent, String version, String url, String notes) {
		super(parent);
		m_parent = parent;
		m_version = version;
		m_url = url;
		m_notes = notes;
		setTitle("");
		LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent and attached through setView, so its views can
		// be looked up only from onCreate on.
		setView(inflater.inflate(R.layout.dialog_camera_upgrade, null, false));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ImageView) findViewById(R.id.imageview_running)).setVisibility(View.GONE);
		TextView prompt = (TextView) findViewById(R.id.textview_prompt);
		Button upgrade = (Button) findViewById(R.id.button_upgrade);
		String current = Tools.GetCurrentVersion(m_parent);
		// m_version must not be null, because equals is called on it. Example: with current "1.2",
		// a given "1.2" or "" shows the up-to-date text, and a given "1.3" offers the upgrade.
		if (m_version.equals("") || m_version.equals(current)) {
			prompt.setText(m_parent.getString(R.string.current_app_version) + current
					+ m_parent.getString(R.string.other_line) + m_parent.getString(R.string.app_no_upgrade));
			findViewById(R.id.layout_upgrade).setVisibility(View.GONE);
			// The Handler is created on the thread that runs onCreate, so dismiss runs on that
			// thread 2000 ms later.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dismiss();
				}
			}, 2000);
		} else {
			prompt.setText(m_parent.getString(R.string.app_can_upgrade) + m_version
					+ m_parent.getString(R.string.other_line) + m_notes);
			upgrade.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m_parent.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_url)));
					// The dialog is dismissed only after startActivity has been called, so it
					// closes once the viewer launch is requested.
					dismiss();
				}
			});
		}
	}
}
