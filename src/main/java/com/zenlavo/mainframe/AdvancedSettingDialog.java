/*
 * Shows a dialog of advanced settings for one camera and routes each row's click to the matching
 * action. The constructor inflates the layout and hands it to the AlertDialog before it is shown.
 * onCreate then finds each row, which only works after super.onCreate has installed that view, and
 * attaches one shared EventListener. Renaming and security settings open whatever the connection
 * status. The other actions act only when the camera reports CONNECTED; otherwise the click has no
 * effect and the dialog stays open.
 */
package com.zenlavo.mainframe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlavo.CameraUpgradeDialog;
import com.zenlavo.R;
import com.zenlavo.RebootCameraDialog;
import com.zenlavo.RenameCameraDialog;
import com.zenlavo.ResetPwdDialog;
import com.zenlavo.RestoreCameraDialog;
import com.zenlavo.SecuritySettingDialog;
import com.sosocam.ipcam.IPCam;

public class AdvancedSettingDialog extends AlertDialog {
	/**
	 * Hosts the child dialogs and starts CustomWebView for the web-based settings.
	 */
	private CamListActivity m_Activity;
	private IPCam m_ipcam;
	private ImageView advanced_setting_close;
	private LinearLayout alias_setting, user_setting, internet_setting,
			safe_setting, ptz_setting, upgrade_setting, reboot_device,
			push_language_set, restore_factory_setting;

	/**
	 * setTitle and setView must be called before show, because AlertDialog builds its content from
	 * them when it is created.
	 */
	public AdvancedSettingDialog(CamListActivity activity, IPCam ipcam) {
		super(activity);
		m_Activity = activity;
		this.m_ipcam = ipcam;
		setTitle("");
		Context mContext = activity;
		LayoutInflater ll = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = ll.inflate(R.layout.camera_advanced_setting_dialog, null,
				false);
		this.setView(layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One listener instance serves all rows and dispatches on the clicked view's ID.
		EventListener l = new EventListener();
		advanced_setting_close = (ImageView) findViewById(R.id.advanced_setting_close);
		advanced_setting_close.setOnClickListener(l);
		alias_setting = (LinearLayout) findViewById(R.id.camera_name_set);
		alias_setting.setOnClickListener(l);
		user_setting = (LinearLayout) this.findViewById(R.id.user_set);
		user_setting.setOnClickListener(l);
		internet_setting = (LinearLayout) this.findViewById(R.id.internet_set);
		internet_setting.setOnClickListener(l);
		safe_setting = (LinearLayout) this.findViewById(R.id.safe_set);
		safe_setting.setOnClickListener(l);
		ptz_setting = (LinearLayout) this.findViewById(R.id.ptz_set);
		ptz_setting.setOnClickListener(l);
		upgrade_setting = (LinearLayout) this.findViewById(R.id.upgrade_set);
		upgrade_setting.setOnClickListener(l);
		push_language_set = (LinearLayout) this
				.findViewById(R.id.push_language_set);
		push_language_set.setOnClickListener(l);
		reboot_device = (LinearLayout) this.findViewById(R.id.reboot_set);
		reboot_device.setOnClickListener(l);
		restore_factory_setting = (LinearLayout) this
				.findViewById(R.id.factory_set);
		restore_factory_setting.setOnClickListener(l);
	}

	/**
	 * Each case opens the next dialog or page before dismissing this one. Exceptions from dismiss
	 * are swallowed, so the newly opened screen stays up even if dismissing fails.
	 */
	private class EventListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.advanced_setting_close:
				try {
					AdvancedSettingDialog.this.dismiss();
				} catch (Exception e) {
				}
				break;
			// Renaming needs only the camera ID, so it opens regardless of the connection status.
			case R.id.camera_name_set: {
				RenameCameraDialog edit_ipcam_dialog = new RenameCameraDialog(
						m_Activity, m_ipcam.camera_id());
				edit_ipcam_dialog.show();
				try {
					AdvancedSettingDialog.this.dismiss();
				} catch (Exception e) {
				}
			}
				break;
			case R.id.safe_set:
				new SecuritySettingDialog(m_Activity, m_ipcam.camera_id()).show();
				try {
					AdvancedSettingDialog.this.dismiss();
				} catch (Exception e) {
				}
				break;
			// Unlike the other actions, the upgrade dialog opens on top of this one, which stays
			// shown.
			case R.id.upgrade_set:
				if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
					CameraUpgradeDialog upgrade_camera_dialog = new CameraUpgradeDialog(
							m_Activity, m_ipcam);
					upgrade_camera_dialog.show();
				}
				break;
			case R.id.user_set:
				// The password, network, PTZ, push-language, reboot and factory-reset actions are
				// ignored while the camera is not CONNECTED.
				if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
					ResetPwdDialog resetPwdDialog = new ResetPwdDialog(
							m_Activity, m_ipcam);
					resetPwdDialog.show();
					try {
						AdvancedSettingDialog.this.dismiss();
					} catch (Exception e) {
					}
				}
				break;
			case R.id.internet_set:// 联网设置
				if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
					// Only the type extra ("ip" here, "ptz" and "push" below) and the camera ID
					// are passed to CustomWebView, so those two values are all that distinguish
					// the three pages.
					Intent intent = new Intent(m_Activity,
							CustomWebView.class);
					intent.putExtra("type", "ip");
					intent.putExtra("ipcam_id", m_ipcam.camera_id());
					m_Activity.startActivity(intent);
					try {
						AdvancedSettingDialog.this.dismiss();
					} catch (Exception e) {
					}
				}
				break;
			case R.id.ptz_set: {
				if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
					Intent intent = new Intent(m_Activity, CustomWebView.class);
					intent.putExtra("type", "ptz");
					intent.putExtra("ipcam_id", m_ipcam.camera_id());
					m_Activity.startActivity(intent);
					try {
						AdvancedSettingDialog.this.dismiss();
					} catch (Exception e) {
					}
				}
			}
				break;
			case R.id.push_language_set: {
				if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
					Intent intent = new Intent(m_Activity, CustomWebView.class);
					intent.putExtra("type", "push");
					intent.putExtra("ipcam_id", m_ipcam.camera_id());
					m_Activity.startActivity(intent);
					try {
						AdvancedSettingDialog.this.dismiss();
					} catch (Exception e) {
					}
				}
			}
				break;
			case R.id.reboot_set:
				if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
					RebootCameraDialog reboot_camera_dialog = new RebootCameraDialog(
							m_Activity, m_ipcam.camera_id());
					reboot_camera_dialog.show();
					try {
						AdvancedSettingDialog.this.dismiss();
					} catch (Exception e) {
					}
				}
				break;
			case R.id.factory_set:
				if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
					RestoreCameraDialog restore_camera_dialog = new RestoreCameraDialog(
							m_Activity, m_ipcam.camera_id());
					restore_camera_dialog.show();
					try {
						AdvancedSettingDialog.this.dismiss();
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}

		}
	}
}
