/*
 * Offers and runs a firmware upgrade for one camera. If the camera needs no upgrade, onCreate
 * shows the current version and closes the dialog after two seconds. Otherwise it shows the latest
 * version with an upgrade button. The button calls upgrade_fw with this dialog as listener and
 * locks the dialog against cancel while the upgrade runs; on_result then unlocks it, shows success
 * or failure and schedules the same two-second dismiss. show_view draws the two STATE values, and
 * show_error shows a single text line for every other outcome.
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

public class CameraUpgradeDialog extends AlertDialog implements IPCam.upgrade_fw_listener {

    private enum STATE {
        WAIT_UPGRADE,
        UPGRADE
    }

    private CamListActivity m_parent;
    private IPCam m_ipcam;
    private AnimationDrawable m_animation_running;
    private STATE m_state;
    private ImageView m_imageview_running;
    private TextView m_textview_prompt;
    private LinearLayout m_layout_upgrade;
    private Button m_button_upgrade;

    public CameraUpgradeDialog(CamListActivity parent, IPCam ipcam) {
        super(parent);

        m_parent = parent;
        m_ipcam = ipcam;

        setTitle("");
        LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_camera_upgrade, null, false);
        setView(layout);
    }

    /**
     * Clears the spinner, prompt and upgrade row so that each render starts from an empty view.
     */
    private void hide_all() {
        m_animation_running.stop();
        m_imageview_running.setVisibility(View.GONE);
        m_textview_prompt.setVisibility(View.GONE);
        m_layout_upgrade.setVisibility(View.GONE);
    }

    private void show_view() {
        hide_all();
        switch (m_state) {
            case WAIT_UPGRADE:
                m_textview_prompt.setText(m_parent.getResources().getString(R.string.can_upgrade) + m_ipcam.latest_fw_version());
                m_textview_prompt.setVisibility(View.VISIBLE);
                m_layout_upgrade.setVisibility(View.VISIBLE);
                break;
            case UPGRADE:
                m_animation_running.start();
                m_imageview_running.setVisibility(View.VISIBLE);
                m_textview_prompt.setText(R.string.upgrading);
                m_textview_prompt.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Used for every final message, success included: it removes the spinner and upgrade row and
     * shows only the prompt text.
     */
    private void show_error(String prompt) {
        hide_all();
        m_textview_prompt.setText(prompt);
        m_textview_prompt.setVisibility(View.VISIBLE);
    }

    /**
     * No gate here: once posted, the dismiss runs after 2000 ms of uptime whatever happens in
     * between, and any exception from dismiss() is swallowed.
     */
    private void delay_dismiss() {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        };

        Handler handler = new Handler();
        handler.postAtTime(runnable, SystemClock.uptimeMillis() + 2000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_imageview_running = (ImageView) findViewById(R.id.imageview_running);
        m_imageview_running.setImageResource(R.drawable.animation_connect);
        m_animation_running = (AnimationDrawable) m_imageview_running.getDrawable();
        m_textview_prompt = (TextView) findViewById(R.id.textview_prompt);
        m_layout_upgrade = (LinearLayout) findViewById(R.id.layout_upgrade);
        m_button_upgrade = (Button) findViewById(R.id.button_upgrade);
        m_button_upgrade.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // upgrade_fw returns an immediate result; only NO_ERROR means the upgrade started,
                // and its final outcome then arrives through on_result.
                if (IPCam.ERROR.NO_ERROR != m_ipcam.upgrade_fw(CameraUpgradeDialog.this)) {
                    show_error(m_parent.getResources().getString(R.string.upgrading_failed));
                    delay_dismiss();
                } else {
                    // Blocks the back key and outside taps so the running-upgrade view cannot be
                    // closed; on_result enables both again.
                    cancelable(false);
                    m_state = STATE.UPGRADE;
                    show_view();
                }
            }
        });

        if (!m_ipcam.need_upgrade()) {
            // other_line is placed between the version text and the no-upgrade text inside the
            // single prompt string.
            show_error(m_parent.getResources().getString(R.string.current_version) + m_ipcam.current_fw_version()
                    + m_parent.getResources().getString(R.string.other_line) + m_parent.getResources().getString(R.string.no_upgrade));
            delay_dismiss();
        } else {
            m_state = STATE.WAIT_UPGRADE;
            show_view();
        }
    }

    @Override
    public void on_result(IPCam ipcam, IPCam.ERROR error) {
        // Cancel is enabled again first, so the user can close the dialog during the two-second
        // wait before the auto-dismiss.
        cancelable(true);
        if (error == IPCam.ERROR.NO_ERROR) {
            show_error(m_parent.getResources().getString(R.string.upgrading_ok));
        } else {
            show_error(m_parent.getResources().getString(R.string.upgrading_failed));
        }

        delay_dismiss();
    }

    /**
     * Sets both flags together so that back-key cancel and outside-touch cancel always agree.
     */
    private void cancelable(boolean value) {
        setCancelable(value);
        setCanceledOnTouchOutside(value);
    }
}
