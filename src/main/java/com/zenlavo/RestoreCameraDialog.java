/*
 * Resets one camera to factory settings after the user confirms, then reboots it. The button looks
 * the camera up by id, starts restore_factory and moves to RESTORE. On success,
 * on_restore_factory_result sends the reboot=1 parameter and moves to REBOOT, and on_result
 * reports the reboot outcome. Each failing step shows a message and closes the dialog two seconds
 * later, and the dialog cannot be cancelled while a request is pending.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.app.Service;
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

public class RestoreCameraDialog extends AlertDialog
        implements IPCam.restore_factory_listener, IPCam.set_params_listener {
    /**
     * WAIT_RESTORE asks for confirmation; RESTORE and REBOOT both show the busy animation, each
     * with its own prompt, while their request is pending.
     */
    private enum STATE {
        WAIT_RESTORE,
        RESTORE,
        REBOOT,
    }

    private String m_camera_id;
    private STATE m_state;

    private ImageView m_imageview_running;
    private AnimationDrawable m_animation_running;
    private TextView m_textview_prompt;

    private LinearLayout m_layout_restore;
    private Button m_button_restore;

    /**
     * Stops the animation and hides all sections; show_view and show_error start here so only the
     * views they enable stay visible.
     */
    private void hide_all() {
        m_animation_running.stop();
        m_imageview_running.setVisibility(View.GONE);
        m_textview_prompt.setVisibility(View.GONE);
        m_layout_restore.setVisibility(View.GONE);
    }

    private void show_view() {
        hide_all();

        switch (m_state) {
            case WAIT_RESTORE:
                m_textview_prompt.setText(R.string.sure_restore_camera);
                m_textview_prompt.setVisibility(View.VISIBLE);
                m_layout_restore.setVisibility(View.VISIBLE);
                break;
            case RESTORE:
                m_animation_running.start();
                m_imageview_running.setVisibility(View.VISIBLE);
                m_textview_prompt.setText(R.string.restoring_camera);
                m_textview_prompt.setVisibility(View.VISIBLE);
                break;
            case REBOOT:
                m_animation_running.start();
                m_imageview_running.setVisibility(View.VISIBLE);
                m_textview_prompt.setText(R.string.rebooting_camera);
                m_textview_prompt.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Posts show_view for two seconds later on a Handler of the current thread, redrawing the
     * screen for m_state after a message.
     */
    private void delay_show_view() {
        Runnable r = new Runnable() {
            public void run() {
                show_view();
            }
        };

        Handler h = new Handler();
        h.postAtTime(r, SystemClock.uptimeMillis() + 2000);
    }

    private void show_error(int id_text) {
        hide_all();

        m_textview_prompt.setText(id_text);
        m_textview_prompt.setVisibility(View.VISIBLE);
    }

    /**
     * Schedules dismiss two seconds ahead so the final message stays readable; an exception from
     * dismiss is caught inside the posted task.
     */
    private void delay_dismiss() {
        Runnable r = new Runnable() {
            public void run() {
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        };

        Handler h = new Handler();
        h.postAtTime(r, SystemClock.uptimeMillis() + 2000);
    }

    /**
     * Stores only the id; the camera is looked up when the restore button is pressed.
     */
    public RestoreCameraDialog(CamListActivity parent, String camera_id) {
        super(parent);

        m_camera_id = camera_id;

        setTitle("");

        LayoutInflater factory = (LayoutInflater) parent.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        setView(factory.inflate(R.layout.dialog_restore_camera, null, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_imageview_running = (ImageView) findViewById(R.id.imageview_running);
        m_imageview_running.setImageResource(R.drawable.animation_connect);
        m_animation_running = (AnimationDrawable) m_imageview_running.getDrawable();
        m_textview_prompt = (TextView) findViewById(R.id.textview_prompt);

        m_layout_restore = (LinearLayout) findViewById(R.id.layout_restore);
        m_button_restore = (Button) findViewById(R.id.button_restore);
        m_button_restore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A missing camera is handled like a refused request: a failure message, then the
                // dialog closes.
                IPCam ipcam = IPCamMgr.get_camera(m_camera_id);
                if (null == ipcam) {
                    show_error(R.string.failed_restore_camera);
                    delay_dismiss();
                    return;
                }
                IPCam.ERROR ret = ipcam.restore_factory(RestoreCameraDialog.this);
                if (IPCam.ERROR.NO_ERROR != ret) {
                    show_error(R.string.failed_restore_camera);
                    delay_dismiss();
                    return;
                }

                // From here the dialog stays open until on_restore_factory_result, which either
                // starts the reboot or schedules the close.
                cancelable(false);
                m_state = STATE.RESTORE;
                show_view();
            }
        });

        m_state = STATE.WAIT_RESTORE;
        show_view();
    }

    @Override
    public void on_restore_factory_result(IPCam ipcam, IPCam.ERROR error) {
        // Cancelling is re-enabled first so every failure branch ends cancellable; it is switched
        // off again only once the reboot request has started.
        cancelable(true);

        if (IPCam.ERROR.NO_ERROR == error) {
            // Uses the IPCam passed to the callback and asks it, with this dialog as
            // set_params_listener, to reboot; the answer comes to on_result.
            IPCam.ERROR ret = ipcam.set_params("reboot=1", this);
            if (IPCam.ERROR.NO_ERROR != ret) {
                show_error(R.string.failed_reboot_camera);
                delay_dismiss();
                return;
            }
            cancelable(false);
            m_state = STATE.REBOOT;
            show_view();
        } else {
            show_error(R.string.failed_restore_camera);
            delay_dismiss();
        }
    }

    @Override
    public void on_result(IPCam ipcam, IPCam.ERROR error) {
        // Handles the reboot answer: success shows restore_camera_ok and failure shows
        // failed_reboot_camera, and both close after two seconds.
        cancelable(true);

        if (IPCam.ERROR.NO_ERROR == error) {
            show_error(R.string.restore_camera_ok);
            delay_dismiss();
        } else {
            show_error(R.string.failed_reboot_camera);
            delay_dismiss();
        }
    }

    /**
     * Applies one flag to both back-key and touch-outside cancelling.
     */
    private void cancelable(boolean is_cancel)
    {
        setCancelable(is_cancel);
        setCanceledOnTouchOutside(is_cancel);
    }
}
