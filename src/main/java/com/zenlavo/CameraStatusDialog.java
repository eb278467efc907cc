/*
 * Shows one camera's connection state in a dialog and keeps it current while the dialog is open.
 * The constructor registers the dialog as a listener on the IPCam and inflates the layout.
 * onCreate binds the views, wires the reconnect button and a dismiss hook that unregisters the
 * listener, then renders the current status. show_camera_status maps the camera's CONN_STATUS to a
 * local STATE, and show_view redraws for that state, calling show_error in the waiting state. Of
 * the many listener callbacks only on_status_changed does work, and it re-runs the same render
 * path; a CONNECTED status arms a two-second auto-dismiss that a later non-connected status
 * cancels.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavo.mainframe.CamListActivity;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;

/**
 * Implements IPCam_Listener so the camera can push events to it; every callback except
 * on_status_changed has an empty body, because only the connection status is displayed.
 */
public class CameraStatusDialog extends AlertDialog implements IPCam.IPCam_Listener {

    /**
     * Display states, one for each CONN_STATUS value handled in show_camera_status; each decides
     * which views show_view makes visible.
     */
    private enum STATE {
        P2P_CONNECT, CONNECT, AUTH, CONNECTED, IDLE, WAIT_CONNECT
    }


    /**
     * Gate read by the delayed dismiss runnable. show_camera_status clears it on CONNECTED and
     * on_status_changed sets it before re-rendering, so it is false exactly when the last status
     * handled was CONNECTED. Starting at true means nothing is dismissed before the first
     * CONNECTED.
     */
    private boolean m_cancel_delay_dismiss = true;
    private CamListActivity m_parent;
    private IPCam m_ipcam;
    private STATE m_state;
    private AnimationDrawable m_animation_running;
    private ImageView m_imageview_running;
    private TextView m_textview_prompt;
    private LinearLayout m_layout_connect_camera;
    private Button m_button_connect_camera;
    private TextView m_textview_error;

    public CameraStatusDialog(CamListActivity parent, IPCam ipcam) {
        super(parent);
        m_parent = parent;
        m_ipcam = ipcam;
        // The listener is removed again only in the OnDismissListener installed by onCreate, so
        // the camera keeps calling this dialog until it is dismissed.
        m_ipcam.add_listener(this);

        setTitle("");
        LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and handed to setView; the child views are looked up by id in
        // onCreate, once the dialog has built its content.
        View layout = inflater.inflate(R.layout.dialog_camera_status, null, false);
        setView(layout);
    }

    /**
     * Stops the spinner and sets every status view to GONE, so show_view can turn on just what the
     * new state needs; views left from the previous state would otherwise stay on screen.
     */
    private void hide_all() {
        m_animation_running.stop();
        m_imageview_running.setVisibility(View.GONE);
        m_textview_prompt.setVisibility(View.GONE);
        m_textview_error.setVisibility(View.GONE);
        m_layout_connect_camera.setVisibility(View.GONE);
    }

    /**
     * Needs m_state set and the views bound by onCreate. The three in-progress states show the
     * running animation, a prompt and the reconnect row. CONNECTED shows only the prompt. IDLE and
     * WAIT_CONNECT add the reconnect row, and WAIT_CONNECT also shows the camera's error.
     */
    private void show_view() {
        hide_all();
        switch (m_state) {
            case P2P_CONNECT:
                m_animation_running.start();
                m_imageview_running.setVisibility(View.VISIBLE);
                m_textview_prompt.setText(R.string.p2p_connecting);
                m_textview_prompt.setVisibility(View.VISIBLE);
                m_layout_connect_camera.setVisibility(View.VISIBLE);
                break;
            case CONNECT:
                m_animation_running.start();
                m_imageview_running.setVisibility(View.VISIBLE);
                m_textview_prompt.setText(R.string.connecting);
                m_textview_prompt.setVisibility(View.VISIBLE);
                m_layout_connect_camera.setVisibility(View.VISIBLE);
                break;
            case AUTH:
                m_animation_running.start();
                m_imageview_running.setVisibility(View.VISIBLE);
                m_textview_prompt.setText(R.string.authing);
                m_textview_prompt.setVisibility(View.VISIBLE);
                m_layout_connect_camera.setVisibility(View.VISIBLE);
                break;
            // There is no reconnect row here; show_camera_status pairs this state with the
            // two-second auto-dismiss.
            case CONNECTED:
                m_textview_prompt.setText(R.string.connected);
                m_textview_prompt.setVisibility(View.VISIBLE);
                break;

            case IDLE:
                m_textview_prompt.setText(R.string.stop_connect);
                m_textview_prompt.setVisibility(View.VISIBLE);
                m_layout_connect_camera.setVisibility(View.VISIBLE);
                break;

            case WAIT_CONNECT:
                m_textview_prompt.setText(R.string.waiting_connect);
                m_textview_prompt.setVisibility(View.VISIBLE);
                // hide_all has just hidden the error line, so the error is visible only while in
                // this state.
                show_error();
                m_layout_connect_camera.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reads the camera's last error, writes a message for it into m_textview_error and makes the
     * line visible. The codes fall into three kinds: fixed string resources, a resource id
     * computed from error.value plus one of several bases, and strings formatted with the camera's
     * retry counters.
     */
    private void show_error() {

        IPCam.ERROR error = m_ipcam.error();

        // Most messages are resource ids offset by the error code
        switch (error) {
            case INTERNAL_ERROR:
                // TextView.setText(int) treats the sum as a string resource id, so the result must
                // match an entry in the generated R class; an id that matches none throws
                // Resources.NotFoundException at lookup.
                m_textview_error.setText(error.value
                        + 2131623953);
                break;
            case BAD_PARAM:
                m_textview_error.setText(error.value
                        + 2131623953);
                break;
            case BAD_STATUS:
                m_textview_error.setText(error.value
                        + 2131623953);
                break;
            case BAD_ID:
                m_textview_error.setText(R.string.ERROR_BAD_ID);
                break;
            case DEVICE_BROKEN:
                m_textview_error.setText(error.value
                        + 2131623951);
                break;
            case CLOSED_BY_DEVICE:
                m_textview_error.setText(error.value
                        + 2131623951);
                break;
            case BAD_AUTH:
                // The remaining retry count picks the text. At zero, badauth_detail2 is filled
                // with delay_of_retry_auth(); otherwise badauth_detail1 is filled with
                // times_of_retry_auth(). In each branch the formatted string is the last setText,
                // so it is what the user sees.
                if (m_ipcam.times_of_retry_auth() == 0) {

                    m_textview_error.setText(error.value
                            + 2131623950);
                    m_textview_error.setText(String.format(m_parent.getResources().getString(R.string.badauth_detail2), m_ipcam.delay_of_retry_auth()));
                } else {
                    m_textview_error.setText(error.value
                            + 2131623950);
                    m_textview_error.setText(String.format(m_parent.getResources().getString(R.string.badauth_detail1), m_ipcam.times_of_retry_auth()));
                }
                break;
            case DEVICE_TOO_MANY_SESSIONS:
                m_textview_error.setText(error.value
                        + 2131623950);
                break;

						/* Failed with connect to device */
            case DEVICE_INTERNAL_ERROR:
                m_textview_error.setText(error.value
                        + 2131623953);
                break;
            case DEVICE_BAD_PARAM:
                m_textview_error
                        .setText(error.value + 2131623953);
                break;
            case DEVICE_FORBIDDEN:
                m_textview_error.setText(error.value
                        + 2131623953);
                break;
            case DEVICE_OPERATION_FAIL:
                m_textview_error.setText(error.value
                        + 2131623953);
                break;
            case DEVICE_BAD_STATUS:
                m_textview_error.setText(error.value
                        + 2131623953);
                break;

            case RUDP_CLOSED:
                m_textview_error.setText(error.value
                        + 2131623951);
                break;
            case P2P_INVALID_ID:
                m_textview_error.setText(R.string.P2P_ERROR_INVALID_DEVICE_ID);

                break;
            case P2P_DEVICE_OFFLINE:

                m_textview_error.setText(R.string.P2P_ERROR_DEVICE_NOT_ONLINE);
                break;
            case P2P_TIMEOUT:
                Log.e("ipc300test", "P2P_TIMEOUT---->>" + m_parent.getResources().getString(R.string.P2P_ERROR_TIME_OUT));
                Log.e("ipc300test", "P2P_TIMEOUT---->>" + error.value);


                // Unlike the computed cases, the code number is appended to the resolved timeout
                // text instead of choosing a resource.
                m_textview_error.setText(m_parent.getResources().getString(R.string.P2P_ERROR_TIME_OUT) + error.value);
                break;
            case P2P_TOO_MANY_SESSIONS:
                m_textview_error.setText(error.value
                        + 2131623950);
                break;
            case P2P_SERVER_ERROR:
                // Resolves the computed id through getResources() first and sets the resulting
                // string, which has the same effect as setText(int) for a valid id.
                m_textview_error.setText(m_parent.getResources().getString(error.value + 2131623953));
                break;
            case CANCELED:
                m_textview_error.setText(R.string.CANCELEDD);
                break;
            case RESTART_CONN:
                m_textview_error.setText(R.string.RESTART_CONN);
                break;
            case DEVICE_BAD_PACKET:

                m_textview_error.setText(error.value
                        + 2131623953);
                break;
            case DEVICE_NO_DISCOVERED:
                m_textview_error.setText(R.string.DEVICENO_DISCOVERED);
                break;

            case DEVICE_DONE:
                m_textview_error.setText(R.string.DEVICE_DONEE);
                break;

            case RELAY_TIMEOUT:
                m_textview_error.setText(error.value
                        + 2131623961);
                break;
            case RELAY_PEER_TIMEOUT:
                m_textview_error.setText(error.value + 2131623961);
                break;
            case RELAY_CLOSED:
                m_textview_error.setText(error.value
                        + 2131623951);
                break;
            case RELAY_TOO_MANY_SESSIONS:
                m_textview_error.setText(error.value
                        + 2131623950);
                break;
            case P2P_UNKNOWN:
                m_textview_error.setText(error.value
                        + 2131623953);
                break;
            case RUDP_TIMEOUT:
                m_textview_error.setText(error.value
                        + 2131623961);
                break;

                /* Error from recorder  */
            case RECORD_UNSUPPORT_CODEC:
                m_textview_error.setText(error.value
                        + 2131623953);
                break;
            case RECORD_DISK:
                m_textview_error.setText(R.string.ERROR_RECORD_DISK);
                break;

            case RECORD_PARAM_CHANGED:
                m_textview_error.setText(error.value
                        + 2131623953);
                break;
            // Any error not listed here, including NO_ERROR if the camera reports it, falls back
            // to ERROR_OTHER.
            default:
                m_textview_error.setText(R.string.ERROR_OTHER);
                break;
        }

        // Every branch sets some text, so the line is always revealed.
        m_textview_error.setVisibility(View.VISIBLE);
    }

    /**
     * Posts a one-shot runnable on a Handler bound to the calling thread's looper, due 2000 ms
     * later on the uptime clock (time in deep sleep does not count). When it runs, it dismisses
     * only if m_cancel_delay_dismiss is still false, and it swallows any exception from dismiss().
     */
    private void delay_dismiss() {
        Runnable runnable = new Runnable() {
            public void run() {
                if (!m_cancel_delay_dismiss) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        };

        Handler handler = new Handler();
        handler.postAtTime(runnable, SystemClock.uptimeMillis() + 2000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views exist only after super.onCreate has installed the layout, so every field that
        // hide_all and show_view use is bound here, before show_camera_status first runs.
        m_imageview_running = (ImageView) findViewById(R.id.imageview_running);
        m_imageview_running.setImageResource(R.drawable.animation_connect);
        // The cast requires animation_connect to be an animation-list drawable; show_view starts
        // it and hide_all stops it.
        m_animation_running = (AnimationDrawable) m_imageview_running.getDrawable();
        m_textview_prompt = (TextView) findViewById(R.id.textview_prompt);
        m_textview_error = (TextView) findViewById(R.id.dialog_textview_error);
        m_layout_connect_camera = (LinearLayout) findViewById(R.id.layout_connect_camera);
        m_button_connect_camera = (Button) findViewById(R.id.button_connect_camera);
        m_button_connect_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Asks the camera manager to reset this camera by its id. The dialog does not
                // change state here; it redraws only when on_status_changed is called.
                IPCamMgr.reset_camera(m_ipcam.camera_id());
            }
        });

        setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Undoes the add_listener call from the constructor.
                m_ipcam.remove_listener(CameraStatusDialog.this);
            }
        });
        // First render, taken from the camera's current status; every later render comes from
        // on_status_changed.
        show_camera_status();
    }

    /**
     * Maps CONN_STATUS to STATE one to one and redraws. Only CONNECTED arms the auto-dismiss, and
     * it clears the gate before posting so that the runnable will act. A status not listed here
     * leaves m_state and the view unchanged.
     */
    private void show_camera_status() {
        IPCam.CONN_STATUS status = m_ipcam.status();
        switch (status) {
            case CONNECTED:
                m_cancel_delay_dismiss = false;
                m_state = STATE.CONNECTED;
                show_view();
                delay_dismiss();
                break;
            case IDLE:
                m_state = STATE.IDLE;
                show_view();
                break;
            case P2P_CONNECTING:
                m_state = STATE.P2P_CONNECT;
                show_view();
                break;
            case CONNECTING:
                m_state = STATE.CONNECT;
                show_view();
                break;
            case AUTHING:
                m_state = STATE.AUTH;
                show_view();
                break;
            case WAIT_CONNECTING:
                m_state = STATE.WAIT_CONNECT;
                show_view();
                break;
        }
    }

    /**
     * This body and every empty callback below ignore their event; the dialog only displays the
     * connection status.
     */
    @Override
    public void on_comm_data(IPCam ipcam, byte[] data) {

    }

    @Override
    public void on_write_comm_result(IPCam ipcam, IPCam.ERROR error, int length) {

    }

    @Override
    public void on_register_comm_data_event_result(IPCam ipcam, IPCam.ERROR error) {

    }

    @Override
    public void on_status_changed(IPCam ipcam) {
        // Setting the gate first cancels any dismiss armed by an earlier CONNECTED, and
        // show_camera_status clears it again if the status is still CONNECTED. Example: CONNECTED
        // at t=0 arms a dismiss for t=2s. A CONNECTING update at t=1s sets the gate, so the
        // runnable does nothing at t=2s and the dialog stays open.
        m_cancel_delay_dismiss = true;
        show_camera_status();
    }

    @Override
    public void on_alias_changed(IPCam ipcam) {

    }

    @Override
    public void on_statistic(IPCam ipcam) {

    }

    @Override
    public void on_audio_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_speak_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_video_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_ir_video_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_local_record_status_changed(IPCam ipcam) {

    }


    @Override
    public void on_cover_changed(IPCam ipcam) {
    }


    public void on_local_record_result(IPCam ipcam, IPCam.ERROR error) {

    }


    @Override
    public void on_camera_sessions_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_video_data(IPCam ipcam, VIDEO_FRAME frame) {

    }


    @Override
    public void on_camera_video_bgra(IPCam ipcam, int[] data, int w, int h) {

    }


    @Override
    public void on_camera_video_yuv420p(IPCam ipcam, byte[] data, int w, int h) {

    }


    @Override
    public void on_camera_wifi_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_tf_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_recording_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_motor_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_bell_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_alarm_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_arm_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_power_down_value_changed(IPCam ipcam) {

    }

    public void on_can_set_video_performance(IPCam ipcam) {

    }


    @Override
    public void on_camera_tf_capacity(IPCam ipcam) {

    }


    @Override
    public void on_camera_working_scenes_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_meijing_play_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_meijing_led_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_juyang_led_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_ewig_status_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_dijia_status_changed(IPCam ipcam) {

    }


    @Override
    public void on_camera_dijia_power_changed(IPCam ipcam) {

    }




    @Override
    public void on_camera_dijia_mute_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_dijia_speed_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_rf_changed_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_power_down_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_temperature_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_ir_frame(IPCam ipcam, IR_FRAME frame) {
    }

    @Override
    public void on_camera_can_upgrade(IPCam ipcam) {
    }
    @Override
    public void on_tf_record_event(IPCam ipcam, boolean ready, int total, boolean support_seek) {

    }



    @Override
    public void on_tf_record2_progress(IPCam ipcam, int progress) {

    }

    @Override
    public void on_tf_record_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_monitored_status_changed(IPCam ipcam, String cam_id, int status) {

    }

    @Override
    public void on_camera_swift_low_voltage_status_changed(IPCam ipcam) {

    }


}
