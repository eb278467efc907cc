/*
 * Lets the user type a new name for one camera and stores it. The constructor looks the camera up
 * by id and keeps its current alias, which onCreate puts into the name field along with the button
 * handler that rejects an empty name or applies it. show_view draws the screen for m_state, while
 * show_error reuses the prompt for both failure and success messages; a posted task then either
 * redraws the current state or closes the dialog two seconds later. A server path sends the alias
 * through WebService and finishes in on_update_camera_result, which applies the same local update
 * on success.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavo.mainframe.CamListActivity;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.Storage;
import com.sosocam.webservice.WebService;

import java.net.URLEncoder;

public class RenameCameraDialog extends AlertDialog implements WebService.update_camera_listener {
    /**
     * WAIT_NAME shows the prompt, the name field and its button; RENAME shows the busy animation
     * while a server request is pending.
     */
    private enum STATE {
        WAIT_NAME,
        RENAME,
    }

    private CamListActivity m_parent;
    private String m_camera_id = "";
    private String m_camera_name = "";
    private STATE m_state;
    private IPCam m_ipcam;

    private ImageView m_imageview_running;
    private AnimationDrawable m_animation_running;
    private TextView m_textview_prompt;

    private LinearLayout m_layout_set_name;
    private EditText m_edittext_name;
    private Button m_button_set_name;

    /**
     * Stops the animation and hides every section; show_view and show_error start here so only the
     * views they turn back on stay visible.
     */
    private void hide_all() {
        m_animation_running.stop();
        m_imageview_running.setVisibility(View.GONE);
        m_textview_prompt.setVisibility(View.GONE);
        m_layout_set_name.setVisibility(View.GONE);
    }

    private void show_view() {
        hide_all();

        switch (m_state) {
            case WAIT_NAME:
                m_textview_prompt.setText(R.string.input_camera_name_prompt);
                m_textview_prompt.setVisibility(View.VISIBLE);
                m_edittext_name.setText(m_camera_name);
                m_layout_set_name.setVisibility(View.VISIBLE);
                break;
            case RENAME:
                m_animation_running.start();
                m_imageview_running.setVisibility(View.VISIBLE);
                m_textview_prompt.setText(R.string.updating_camera_name);
                m_textview_prompt.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Posts show_view to run 2000 ms from now on a Handler of the calling thread, so a message set
     * by show_error stays up for two seconds. Example: an empty name shows camera_name_error, then
     * WAIT_NAME is redrawn with the field.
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
     * Closes the dialog two seconds after the call, leaving the last message readable; any
     * exception from dismiss is caught and dropped inside the posted task.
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
     * The camera is looked up at once, so camera_id must name a camera known to IPCamMgr here:
     * alias() is called on the result with no null check. The layout is only attached here; its
     * views are bound in onCreate.
     */
    public RenameCameraDialog(CamListActivity parent, String camera_id) {
        super(parent);
        m_parent = parent;
        m_camera_id = camera_id;

        m_ipcam = IPCamMgr.get_camera(m_camera_id);
        m_camera_name = m_ipcam.alias();

        setTitle("");

        LayoutInflater factory = (LayoutInflater) parent.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        setView(factory.inflate(R.layout.dialog_rename_camera, null, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The drawable is set before the cast, so getDrawable returns the animation that hide_all
        // and show_view stop and start.
        m_imageview_running = (ImageView) findViewById(R.id.imageview_running);
        m_imageview_running.setImageResource(R.drawable.animation_connect);
        m_animation_running = (AnimationDrawable) m_imageview_running.getDrawable();
        m_textview_prompt = (TextView) findViewById(R.id.textview_prompt);

        m_layout_set_name = (LinearLayout) findViewById(R.id.layout_set_name);
        m_edittext_name = (EditText) findViewById(R.id.edittext_name);
        m_button_set_name = (Button) findViewById(R.id.button_set_name);
        m_button_set_name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The typed text replaces m_camera_name, which is the value update_camera_local
                // writes; an empty string shows an error and the field comes back after two
                // seconds.
                m_camera_name = m_edittext_name.getText().toString();
                if (m_camera_name.length() == 0) {
                    show_error(R.string.camera_name_error);
                    delay_show_view();
                } else {
                    update_camera();
                }
            }
        });

        // Every opening starts at WAIT_NAME, with the field holding the alias read in the
        // constructor.
        m_state = STATE.WAIT_NAME;
        show_view();
    }

    /**
     * Applies the name on this device through update_camera_local; the server round trip is in
     * update_camera_to_server.
     */
    private void update_camera() {
        update_camera_local();
    }

    /**
     * Sends the URL-encoded name as an alias=value spec for this camera's stored object id, with
     * this dialog as listener. Example: a name "a b" is sent as alias=a+b. A non-NO_ERROR return
     * means the request did not start, so failure is shown and the dialog closes; otherwise it
     * stays uncancellable until on_update_camera_result arrives.
     */
    private void update_camera_to_server() {
        String camera_name = "";
        try {
            camera_name = URLEncoder.encode(m_camera_name, "utf-8");
        } catch (Exception e) {
            show_error(R.string.camera_name_error2);
            delay_show_view();
        }

        String update_camera_spec = "alias=" + camera_name;
        WebService.ERROR ret = WebService.update_camera(Storage.get_camera_obj_id(m_camera_id), update_camera_spec, this);
        if (WebService.ERROR.NO_ERROR != ret) {
            show_error(R.string.failed_update_camera_name);
            delay_dismiss();
            return;
        }

        cancelable(false);
        m_state = STATE.RENAME;
        show_view();
    }

    /**
     * Sets the alias on the in-memory IPCam, updates the stored entry and saves the camera list,
     * then shows update_camera_name_ok through show_error and closes after two seconds.
     */
    private void update_camera_local() {
        m_ipcam.set_alias(m_camera_name);
        Storage.update_camera_alias(m_camera_id, m_camera_name);
        Storage.save_cameras();
        show_error(R.string.update_camera_name_ok);
        delay_dismiss();
    }

    @Override
    public void on_update_camera_result(WebService.ERROR ret) {
        // Cancelling is allowed again before either branch, since both end by closing the dialog.
        cancelable(true);
        if (WebService.ERROR.NO_ERROR == ret) {
            update_camera_local();
        } else {
            show_error(R.string.failed_update_camera_name);
            delay_dismiss();
        }
    }

    /**
     * Turns back-key cancelling and touch-outside cancelling on or off together.
     */
    private void cancelable(boolean is_cancel)
    {
        setCancelable(is_cancel);
        setCanceledOnTouchOutside(is_cancel);
    }
}
