/*
 * Runs a step-by-step dialog that connects to a camera found by a scan, has the user set a
 * password if it still has an empty one, asks for a name, and then records the camera in local
 * storage and the camera manager. One STATE field holds the current step. Each action sets it and
 * calls show_view, which hides every section through hide_all and then reveals the one for that
 * step. The IPCam and WebService callbacks check m_state to decide what follows, and they ignore
 * events that don't match the current step. Errors go through show_error followed by
 * delay_show_view, which returns to the current step after two seconds, or by delay_dismiss, which
 * closes the dialog. Closing the dialog detaches from the camera and, once a camera has been
 * added, finishes the parent activity.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.storage.CAMERA_INFO;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;
import com.sosocam.webservice.WebService;

import java.net.URLEncoder;

/**
 * Of all the callbacks implemented here, only on_status_changed, on_result and
 * on_add_camera_result do any work; every other listener method has an empty body.
 */
public class AddCamerabyCableDialog extends AlertDialog implements IPCam.IPCam_Listener, IPCam.reset_pwd_listener,
        IPCam.unregister_from_sosocam_listener, WebService.add_camera_listener, IPCam.relogin_to_sosocam_listener {

    /**
     * show_view has no branch for IS_UNREGISTER_CAMERA or UNREGISTER_CAMERA, so in those steps its
     * default case leaves every section hidden.
     */
    private enum STATE {ENTER_CAMERA_PWD, CONNECT_CAMERA, RESET_CAMERA_PWD, SET_CAMERA, ENTER_CAMERA_NAME, ADD_CAMERA_TO_SERVER, IS_UNREGISTER_CAMERA, UNREGISTER_CAMERA}

    /**
     * This stays null until connect_camera starts a connection, so on_status_changed ignores any
     * callback that arrives before then.
     */
    private STATE m_state;

    private LinearLayout m_layout_connect_camera;
    private Button m_button_connect_camera;
    private EditText m_edittext_pwd;

    private ImageView m_imageview_running;
    private AnimationDrawable m_animation_running;

    private TextView m_textview_prompt;
    private TextView m_textview_error_detail;
    /**
     * One IPCam is used per dialog. The constructor registers this dialog as its listener, and the
     * dismiss listener removes it and stops the connection.
     */
    private IPCam m_ipcam = new IPCam();

    private LinearLayout m_layout_reset_pwd;
    private EditText m_edittext_pwd1;
    private Button m_button_reset_pwd;
    private EditText m_edittext_pwd2;
    private TextView m_textview_pwd_level;

    private LinearLayout m_layout_set_name;
    private EditText m_edittext_name;
    private Button m_button_set_name;

    /**
     * Seeded from the discovered alias and prefilled into the name field in ENTER_CAMERA_NAME. It
     * is overwritten with whatever the user confirms.
     */
    private String m_camera_name = "";

    /**
     * The dialog reads isUsed from the parent and its resources, and finishes it on dismiss after
     * a successful add.
     */
    private ScanCameraActivity m_parent;

    // tips
    private LinearLayout m_layout_scan_tip;
    private Button button_add_tip;
    private ImageView m_img_scan_tip;

    /**
     * The camera_id and model of this scan result are what connect_camera hands to m_ipcam.
     */
    DISCOVERED_CAMERA_INFO m_cam;

    public AddCamerabyCableDialog(ScanCameraActivity parent,
                                  DISCOVERED_CAMERA_INFO cam) {
        super(parent);

        m_parent = parent;
        m_cam = cam;

        // The listener is attached before onCreate starts the connection, so no status change is
        // missed.
        m_ipcam.add_listener(this);

        m_camera_name = cam.alias;

        setTitle("");
        LayoutInflater factory = (LayoutInflater) parent
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the layout is attached here; the views are looked up in onCreate, because
        // findViewById on a dialog works only once its content exists.
        View content = factory.inflate(R.layout.dialog_add_camera_bycable_from_scan, null, false);
        setView(content);
    }

    /**
     * The running animation is stopped as well as hidden so it doesn't keep cycling out of sight.
     * This must not run before onCreate, because every field touched here is null until then.
     */
    private void hide_all() {
        m_animation_running.stop();
        m_imageview_running.setVisibility(View.GONE);

        m_textview_prompt.setVisibility(View.GONE);

        m_edittext_pwd.setVisibility(View.GONE);
        m_layout_connect_camera.setVisibility(View.GONE);

        m_textview_error_detail.setVisibility(View.GONE);

        m_layout_reset_pwd.setVisibility(View.GONE);

        m_layout_set_name.setVisibility(View.GONE);
    }

    /**
     * show_view and show_error both call hide_all first, so at most one step's controls are
     * visible at a time.
     */
    private void show_view() {
        hide_all();

        switch (m_state) {
            case CONNECT_CAMERA:
                m_animation_running.start();
                m_imageview_running.setVisibility(View.VISIBLE);

                m_textview_prompt.setText(R.string.connecting_camera);
                m_textview_prompt.setVisibility(View.VISIBLE);
                break;

            case ENTER_CAMERA_PWD:
                m_textview_prompt.setText(R.string.input_camera_pwd_prompt);
                m_textview_prompt.setVisibility(View.VISIBLE);

                m_edittext_pwd.setVisibility(View.VISIBLE);
                m_layout_connect_camera.setVisibility(View.VISIBLE);
                // The focus flags are set again each time the password prompt appears, so the
                // field can take input when it is shown again after a failed attempt.
                m_edittext_pwd.setFocusable(true);
                m_edittext_pwd.setFocusableInTouchMode(true);
                break;

            case RESET_CAMERA_PWD:
                m_textview_prompt.setText(R.string.reset_camera_pwd_prompt);
                m_textview_prompt.setVisibility(View.VISIBLE);

                m_layout_reset_pwd.setVisibility(View.VISIBLE);
                break;

            case SET_CAMERA:
                m_animation_running.start();
                m_imageview_running.setVisibility(View.VISIBLE);

                m_textview_prompt.setText(R.string.setting_camera);
                m_textview_prompt.setVisibility(View.VISIBLE);
                break;

            case ENTER_CAMERA_NAME:
                m_textview_prompt.setText(R.string.input_camera_name_prompt);
                m_textview_prompt.setVisibility(View.VISIBLE);

                m_edittext_name.setText(m_camera_name);
                m_layout_set_name.setVisibility(View.VISIBLE);

                break;
            case ADD_CAMERA_TO_SERVER:
                m_animation_running.start();
                m_imageview_running.setVisibility(View.VISIBLE);

                m_textview_prompt.setText(R.string.adding_camera);
                m_textview_prompt.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * show_view reads m_state only when the task runs. For example, after mismatched passwords the
     * error shows for 2000 ms, and then the reset form returns because m_state is still
     * RESET_CAMERA_PWD.
     */
    private void delay_show_view() {
        final Runnable r = new Runnable() {
            public void run() {
                show_view();
            }
        };
        // new Handler() binds to the calling thread's Looper, so show_view runs on the same thread
        // that posted it, here the UI thread.
        new Handler().postAtTime(r, SystemClock.uptimeMillis() + 2000);
    }

    private void show_error(int error_id) {
        hide_all();

        m_textview_prompt.setText(error_id);
        m_textview_prompt.setVisibility(View.VISIBLE);
    }

    private void show_error(int error_id, String error_detail) {
        hide_all();

        m_textview_prompt.setText(error_id);
        m_textview_prompt.setVisibility(View.VISIBLE);

        m_textview_error_detail.setText(error_detail);
        m_textview_error_detail.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog closes 2000 ms after the message is shown. Any exception from dismiss is
     * swallowed so the posted task cannot throw on the UI thread.
     */
    private void delay_dismiss() {
        final Runnable r = new Runnable() {
            public void run() {
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        };
        new Handler().postAtTime(r, SystemClock.uptimeMillis() + 2000);
    }

    /**
     * Finds the views and wires the three buttons and the dismiss listener, then makes the first
     * connection attempt with an empty password.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_imageview_running = (ImageView) findViewById(R.id.imageview_running);
        m_imageview_running
                .setImageResource(R.drawable.animation_connect);
        // This cast holds only if animation_connect inflates to an AnimationDrawable; any other
        // drawable would make it throw.
        m_animation_running = (AnimationDrawable) m_imageview_running
                .getDrawable();

        m_textview_prompt = (TextView) findViewById(R.id.textview_prompt);

        m_textview_error_detail = (TextView) findViewById(R.id.textview_error_detail);

        m_edittext_pwd = (EditText) findViewById(R.id.edittext_pwd);

        m_layout_connect_camera = (LinearLayout) findViewById(R.id.layout_connect_camera);

        m_button_connect_camera = (Button) findViewById(R.id.button_connect_camera);
        m_button_connect_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect_camera();
            }
        });

        m_layout_reset_pwd = (LinearLayout) findViewById(R.id.layout_reset_pwd);
        m_edittext_pwd1 = (EditText) findViewById(R.id.edittext_pwd1);
        m_edittext_pwd1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Appending "" turns the CharSequence into a String, so the strength label is
                // re-rated on every keystroke.
                passwordStrength(s + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        m_textview_pwd_level = (TextView) findViewById(R.id.textview_pwd_level);
        // The starting colour is the same as the one passwordStrength uses for a score of 0.
        m_textview_pwd_level.setTextColor(0xFFFF9966);

        m_edittext_pwd2 = (EditText) findViewById(R.id.edittext_pwd2);
        m_button_reset_pwd = (Button) findViewById(R.id.button_reset_pwd);
        m_button_reset_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd1 = m_edittext_pwd1.getText().toString();
                String pwd2 = m_edittext_pwd2.getText().toString();
                // The match check comes before the length check. "abc12345" typed twice passes
                // both, while "abc1234" typed twice fails with pwd_error2. Neither branch changes
                // m_state, so the form comes back with the typed text still in place, since
                // hide_all only changes visibility.
                if (!pwd1.equals(pwd2)) {
                    show_error(R.string.pwd_error1);
                    delay_show_view();

                    return;
                }

                if (pwd1.length() < 8) {
                    show_error(R.string.pwd_error2);
                    delay_show_view();

                    return;
                }

                // Keeps the new password so set_camera can send it through reset_pwd.
                m_pwd = pwd1;

                set_camera();
            }
        });

        m_layout_set_name = (LinearLayout) findViewById(R.id.layout_set_name);
        m_edittext_name = (EditText) findViewById(R.id.edittext_name);
        m_button_set_name = (Button) findViewById(R.id.button_set_name);
        m_button_set_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_camera_name = m_edittext_name.getText().toString();
                // Only an empty name is rejected; a name made only of spaces has a non-zero length
                // and passes.
                if (m_camera_name.length() == 0) {
                    show_error(R.string.camera_name_error);
                    delay_show_view();

                    return;
                }

                // add_camera saves the camera locally with an empty id; it does not go through
                // add_camera_to_server.
                add_camera();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Detaches and stops first, so a callback from the connection cannot reach a
                // dialog that is already closed.
                m_ipcam.remove_listener(AddCamerabyCableDialog.this);
                m_ipcam.stop_connect();

                // m_finish_parent is set only by add_camera_local. It is cleared before finish so
                // the parent is finished at most once.
                if (m_finish_parent) {
                    m_finish_parent = false;

                    m_parent.finish();
                }
            }
        });

        // The first attempt uses an empty password. If the camera still has no password,
        // on_status_changed then leads to the reset form.
        m_first_retry_default_pwd = true;
        connect_camera();
    }

    private String m_pwd;

    /**
     * The step moves to SET_CAMERA only once reset_pwd has accepted the request; on_result then
     * moves it on to ENTER_CAMERA_NAME or shows an error. If reset_pwd refuses the request, the
     * dialog shows an error and closes.
     */
    private void set_camera() {
        if (IPCam.ERROR.NO_ERROR == m_ipcam.reset_pwd(m_pwd, this)) {
            m_state = STATE.SET_CAMERA;
            show_view();
        } else {
            show_error(R.string.failed_set_camera);
            delay_dismiss();
        }
    }

    /**
     * Maps the Tools score to a label and colour. A score of 0, 3, 4 or 5 has its own label, and
     * every other value, such as 1 or 2, falls to pwd_level_1.
     */
    private void passwordStrength(String pwd) {

        int score = Tools.passwordStrength(pwd);
        if (score == 0) {
            m_textview_pwd_level.setText(R.string.pwd_level_0);
            m_textview_pwd_level.setTextColor(0xFFFF9966);
        } else if (score == 5) {
            m_textview_pwd_level.setText(R.string.pwd_level_5);
            m_textview_pwd_level.setTextColor(0xFFFF0000);
        } else if (score == 4) {
            m_textview_pwd_level.setText(R.string.pwd_level_4);
            m_textview_pwd_level.setTextColor(0xFFFF3300);
        } else if (score == 3) {
            m_textview_pwd_level.setText(R.string.pwd_level_3);
            m_textview_pwd_level.setTextColor(0xFF33FF00);
        } else {
            m_textview_pwd_level.setText(R.string.pwd_level_1);
            m_textview_pwd_level.setTextColor(0xFF009966);
        }
    }

    /**
     * This flag is true only for the automatic first attempt. The first BAD_AUTH clears it, so
     * every later attempt reads the password field.
     */
    private boolean m_first_retry_default_pwd = true;

    /**
     * Settings are applied to m_ipcam before start_connect. If start_connect fails at once, the
     * dialog shows an error and closes; otherwise the outcome arrives in on_status_changed.
     */
    private void connect_camera() {
        if (m_first_retry_default_pwd) {
            m_pwd = "";
        } else {
            m_pwd = m_edittext_pwd.getText().toString();
        }

        m_ipcam.set_https(false);
        m_ipcam.set_camera_id(m_cam.camera_id);
        m_ipcam.model = m_cam.model;
        m_ipcam.set_pwd(m_pwd);
        // The user name is always "admin"; only the password comes from the user.
        m_ipcam.set_user("admin");
        if (IPCam.ERROR.NO_ERROR == m_ipcam.start_connect(false, 0)) {
            m_state = STATE.CONNECT_CAMERA;
            show_view();
        } else {
            show_error(R.string.failed_connect_camera);
            delay_dismiss();
        }
    }

    /**
     * Acts only while in CONNECT_CAMERA, and only on CONNECTED or IDLE; other statuses are left
     * alone until the connection settles.
     */
    @Override
    public void on_status_changed(IPCam ipcam) {
        if (m_state != STATE.CONNECT_CAMERA)
            return;

        IPCam.CONN_STATUS status = ipcam.status();
        if (status == IPCam.CONN_STATUS.CONNECTED) {
            // m_pwd is also empty when the user retries with a blank password field, and that case
            // leads to the reset form too.
            if (m_pwd.equals("")) {
                m_state = STATE.RESET_CAMERA_PWD;
                show_view();
            } else {
                m_state = STATE.ENTER_CAMERA_NAME;
                show_view();
            }
        } else if (status == IPCam.CONN_STATUS.IDLE) {
            if (ipcam.error() == IPCam.ERROR.BAD_AUTH) {
                // A retry count of 0 ends the flow: the delay of retry auth fills the placeholder
                // in badauth_detail2, and then the dialog closes.
                if (ipcam.times_of_retry_auth() == 0) {
                    show_error(
                            R.string.failed_connect_camera,
                            String.format(
                                    m_parent.getResources().getString(
                                            R.string.badauth_detail2),
                                    ipcam.delay_of_retry_auth()));
                    delay_dismiss();
                } else {
                    // The first auth failure comes from the automatic empty-password attempt, so
                    // the password prompt appears without an error message.
                    if (m_first_retry_default_pwd) {
                        m_first_retry_default_pwd = false;

                        m_state = STATE.ENTER_CAMERA_PWD;
                        show_view();
                    } else {
                        show_error(
                                R.string.failed_connect_camera,
                                String.format(
                                        m_parent.getResources().getString(
                                                R.string.badauth_detail1),
                                        ipcam.times_of_retry_auth()));

                        // The step is set before the delayed redraw, so the password form
                        // reappears 2000 ms after the remaining-retries message.
                        m_state = STATE.ENTER_CAMERA_PWD;
                        delay_show_view();
                    }
                }
            } else {
                show_error(R.string.failed_connect_camera);
                delay_dismiss();
            }
        }
    }

    /**
     * Every callback from here to the end of the class, apart from on_result and
     * on_add_camera_result, has an empty body; the dialog reacts only to connection status and
     * command results.
     */
    @Override
    public void on_cover_changed(IPCam ipcam) {

    }

    @Override
    public void on_ir_video_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_write_comm_result(IPCam ipcam, IPCam.ERROR error, int len) {

    }

    @Override
    public void on_comm_data(IPCam ipcam, byte[] data) {

    }

    @Override
    public void on_register_comm_data_event_result(IPCam ipcam,
                                                   IPCam.ERROR error) {

    }

    /**
     * The same callback serves more than one camera command, so m_state tells which one finished.
     * Results that arrive in any other state are ignored.
     */
    @Override
    public void on_result(IPCam ipcam, IPCam.ERROR error) {
        if (m_state == STATE.SET_CAMERA) {
            if (error == IPCam.ERROR.NO_ERROR) {
                m_state = STATE.ENTER_CAMERA_NAME;
                show_view();
            } else {
                show_error(R.string.failed_set_camera);
                delay_dismiss();
            }
        } else if (m_state == STATE.UNREGISTER_CAMERA) {
            if (error == IPCam.ERROR.NO_ERROR) {
                // Resets the failure count so the server add after the unregister gets its full
                // MAX_ERROR_TIMES attempts.
                m_error_times = 0;
                add_camera_to_server();
            } else {
                show_error(R.string.failed_unregister_camera);
                delay_dismiss();
            }
        }
    }

    /**
     * Passing null makes add_camera_local store an empty sosocam_id.
     */
    private void add_camera() {
        add_camera_local(null);
    }

    /**
     * Compared with m_error_times after each failed server add. The first failure makes the count
     * 1 and retries; the second makes it 2, which reaches the limit, so the dialog gives up.
     */
    private static int MAX_ERROR_TIMES = 2;

    private boolean m_finish_parent = false;
    private int m_error_times = 0;

    /**
     * Sends the URL-encoded name with the camera's id, https flag and model. If encoding throws,
     * an error shows briefly and the request still goes out with an empty name.
     */
    private void add_camera_to_server() {
        String name = "";
        try {
            name = URLEncoder.encode(m_camera_name, "utf-8");
        } catch (Exception e) {
            show_error(R.string.camera_name_error2);
            delay_show_view();

            name = "";
        }

        if (WebService.ERROR.NO_ERROR != WebService.add_camera(name,
                m_ipcam.camera_id(), m_ipcam.https(), m_ipcam.model, this)) {
            show_error(R.string.failed_add_camera);
            delay_dismiss();
        } else {
            // Cancelling is blocked while the request is pending; on_add_camera_result turns it
            // back on before handling the answer.
            cancelable(false);

            m_state = STATE.ADD_CAMERA_TO_SERVER;
            show_view();
        }
    }

    /**
     * When the parent reports isUsed, this updates the alias and password of the camera whose id
     * is SoSoCamApplication.operation_ID in both the manager and storage. Otherwise it builds a
     * new CAMERA_INFO from m_ipcam. In both cases it ends by showing success and dismissing after
     * 2000 ms.
     */
    private void add_camera_local(String sosocam_id) {
        if (m_parent.isUsed) {
            String camera_id = SoSoCamApplication.operation_ID;

            // 更新NodeView
            String strAlias = m_camera_name;
            IPCamMgr.get_camera(camera_id).set_alias(strAlias);

            // 更新storage
            Storage.update_camera_alias(camera_id, strAlias);

            // 更新IPCam的pwd
            IPCamMgr.update_camera_pwd(camera_id, m_ipcam.pwd());
            // 更新CAMERA_INFO的pwd
            Storage.update_camera_pwd(camera_id, m_ipcam.pwd());
            Storage.save_cameras();
        } else {
            CAMERA_INFO camera_info = new CAMERA_INFO();
            // Turns null into an empty string so the stored object id and the IPCam's sosocam_id
            // are never null.
            if (sosocam_id == null)
                sosocam_id = "";
            camera_info.setObj_id(sosocam_id);
            camera_info.setAlias(m_camera_name);
            camera_info.setId(m_ipcam.camera_id());
            camera_info.setUser(m_ipcam.user());
            camera_info.setPwd(m_ipcam.pwd());
            camera_info.setHttps(m_ipcam.https());
            camera_info.setModel(m_ipcam.model);

            // The camera is saved to storage before it is registered with IPCamMgr.
            Storage.add_camera(camera_info);
            Storage.save_cameras();

            IPCam ipc = IPCamMgr.add_camera(m_camera_name, m_ipcam.camera_id(),
                    m_ipcam.user(), m_ipcam.pwd(), m_ipcam.https());
            // If IPCamMgr.add_camera returns null, the sosocam_id and model are simply not copied
            // onto it.
            if (ipc != null) {
                ipc.sosocam_id = sosocam_id;
                ipc.model = m_ipcam.model;
            }
        }

        // The dismiss listener reads this to finish the scan activity after the success message.
        m_finish_parent = true;

        show_error(R.string.add_camera_ok);

        // A global flag that other screens can read to learn that a camera was added.
        SoSoCamApplication.isCamAddOk = true;

        delay_dismiss();
    }

    /**
     * On success the server's id is stored with the camera, and then relogin_to_sosocam is asked
     * of the camera. REGISTERED_BY_OTHERS moves to IS_UNREGISTER_CAMERA. Any other error counts
     * toward MAX_ERROR_TIMES.
     */
    @Override
    public void on_add_camera_result(final WebService.ERROR error, final String sosocam_id) {
        cancelable(true);

        if (WebService.ERROR.NO_ERROR == error) {
            add_camera_local(sosocam_id);

            m_ipcam.relogin_to_sosocam(this);
        } else if (WebService.ERROR.REGISTERED_BY_OTHERS == error) {
            m_state = STATE.IS_UNREGISTER_CAMERA;
            show_view();
        } else {
            m_error_times++;
            if (m_error_times >= MAX_ERROR_TIMES) {
                show_error(R.string.failed_add_camera);
                delay_dismiss();
            } else {
                add_camera_to_server();
            }
        }
    }

    /**
     * Both the back key and a touch outside are switched together, so the dialog can't be closed
     * by either one while a request is in flight.
     */
    private void cancelable(boolean flag) {
        setCancelable(flag);
        setCanceledOnTouchOutside(flag);

    }

    @Override
    public void on_alias_changed(IPCam ipcam) {

    }

    @Override
    public void on_statistic(IPCam ipcam) {

    }

    @Override
    public void on_speak_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_audio_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_video_data(IPCam ipcam, VIDEO_FRAME videoframe) {

    }

    @Override
    public void on_camera_recording_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_wifi_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_motor_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_alarm_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_bell_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_dijia_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_dijia_power_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_dijia_speed_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_dijia_mute_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_video_bgra(IPCam ipcam, int[] buffer, int width,
                                     int height) {

    }

    public void on_local_record_result(IPCam ipcam, IPCam.ERROR error) {

    }

    @Override
    public void on_local_record_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_tf_record_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_tf_record2_progress(IPCam ipcam, int progress) {

    }

    @Override
    public void on_monitored_status_changed(IPCam ipcam, String name, int status) {

    }

    @Override
    public void on_camera_power_down_value_changed(IPCam ipcam) {

    }

    @Override
    public void on_video_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_tf_record_event(IPCam ipcam, boolean ready, int total, boolean support_seek) {

    }

    @Override
    public void on_camera_ir_frame(IPCam ipcam, IR_FRAME ir) {

    }

    @Override
    public void on_camera_sessions_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_tf_capacity(IPCam ipcam) {

    }

    @Override
    public void on_camera_tf_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_can_upgrade(IPCam ipcam) {

    }

    @Override
    public void on_camera_meijing_led_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_meijing_play_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_power_down_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_juyang_led_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_arm_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_working_scenes_changed(IPCam ipcam) {

    }

    public void on_can_set_video_performance(IPCam ipcam) {

    }

    @Override
    public void on_camera_rf_changed_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_video_yuv420p(IPCam ipcam, byte[] buffer, int width,
                                        int height) {

    }

    @Override
    public void on_camera_temperature_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_ewig_status_changed(IPCam ipcam) {

    }

    /**
     * This is the last empty callback; the interface needs it, but it affects nothing in the
     * dialog's steps.
     */
    @Override
    public void on_camera_swift_low_voltage_status_changed(IPCam ipcam) {

    }
}
