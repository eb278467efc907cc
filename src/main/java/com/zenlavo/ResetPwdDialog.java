/*
 * Asks for a new camera password twice and applies it to one camera. onCreate binds the views,
 * attaches a watcher that grades each edit of the first field, and adds a button handler that
 * checks the two entries match and are at least 8 characters before calling IPCam.reset_pwd with
 * this dialog as listener. While the request runs the dialog cannot be cancelled and shows the
 * SET_CAMERA animation. on_result then stores the camera's password and saves the camera list on
 * success, or reports failure, and closes the dialog two seconds later.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.app.Service;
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

import com.zenlavo.mainframe.CamListActivity;
import com.sosocam.ipcam.IPCam;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;

public class ResetPwdDialog extends AlertDialog
        implements IPCam.reset_pwd_listener {
    /**
     * RESET_CAMERA_PWD shows the two password fields; SET_CAMERA shows the busy animation while
     * the reset is pending and is the only state in which on_result acts.
     */
    private enum STATE {
        RESET_CAMERA_PWD,
        SET_CAMERA,
    }

    private IPCam m_ipcam;
    private STATE m_state;

    private ImageView m_imageview_running;
    private AnimationDrawable m_animation_running;
    private TextView m_textview_prompt;

    private LinearLayout m_layout_reset_pwd;
    private EditText m_edittext_pwd1;
    private TextView m_textview_pwd_level;
    private EditText m_edittext_pwd2;
    private Button m_button_reset_pwd;

    /**
     * Stops the animation and hides all sections, so show_view and show_error only need to turn on
     * what they use.
     */
    private void hide_all() {
        m_animation_running.stop();
        m_imageview_running.setVisibility(View.GONE);
        m_textview_prompt.setVisibility(View.GONE);
        m_layout_reset_pwd.setVisibility(View.GONE);
    }

    private void show_view() {
        hide_all();

        switch (m_state) {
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
        }
    }

    /**
     * Posts show_view to run two seconds later on a Handler of the current thread, so a validation
     * message stays visible that long before the password fields return with their typed text
     * kept.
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
     * Closes the dialog two seconds after being called so the final message can be read;
     * exceptions from dismiss are caught and ignored in the posted task.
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
     * Keeps the given IPCam; the layout is attached here and its views are bound in onCreate.
     */
    public ResetPwdDialog(CamListActivity parent, IPCam ipcam) {
        super(parent);

        m_ipcam = ipcam;

        setTitle("");

        LayoutInflater factory = (LayoutInflater) parent.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        setView(factory.inflate(R.layout.dialog_reset_pwd, null, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_imageview_running = (ImageView) findViewById(R.id.imageview_running);
        m_imageview_running.setImageResource(R.drawable.animation_connect);
        m_animation_running = (AnimationDrawable) m_imageview_running.getDrawable();
        m_textview_prompt = (TextView) findViewById(R.id.textview_prompt);

        m_layout_reset_pwd = (LinearLayout) findViewById(R.id.layout_reset_pwd);
        m_edittext_pwd1 = (EditText) findViewById(R.id.edittext_pwd1);
        // Each change to the first field regrades it through passwordStrength; the confirmation
        // field is not graded.
        m_edittext_pwd1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordStrength("" + s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        m_textview_pwd_level = (TextView) findViewById(R.id.textview_pwd_level);
        // Starts the label in the same colour passwordStrength uses for a score of 0, before
        // anything has been typed.
        m_textview_pwd_level.setTextColor(0xFFFF9966);
        m_edittext_pwd2 = (EditText) findViewById(R.id.edittext_pwd2);
        m_button_reset_pwd = (Button) findViewById(R.id.button_reset_pwd);
        m_button_reset_pwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String pwd1 = m_edittext_pwd1.getText().toString();
                String pwd2 = m_edittext_pwd2.getText().toString();

                // Matching is checked before length, so "abcdefgh" against "abcdefg" gives
                // pwd_error1 and "abc" against "abc" gives pwd_error2; either way the fields come
                // back after two seconds.
                if (! pwd1.equals(pwd2)) {
                    show_error(R.string.pwd_error1);
                    delay_show_view();
                    return;
                }

                if (pwd1.length() < 8) {
                    show_error(R.string.pwd_error2);
                    delay_show_view();
                    return;
                }

                // A non-NO_ERROR return means the reset did not start, so no on_result follows and
                // the dialog closes after showing failed_set_camera.
                IPCam.ERROR ret = m_ipcam.reset_pwd(pwd1, ResetPwdDialog.this);
                if (IPCam.ERROR.NO_ERROR != ret) {
                    show_error(R.string.failed_set_camera);
                    delay_dismiss();
                    return;
                }

                // The back key and outside touches are blocked until on_result turns them back on.
                cancelable(false);
                m_state = STATE.SET_CAMERA;
                show_view();
            }
        });

        m_state = STATE.RESET_CAMERA_PWD;
        show_view();
    }

    /**
     * Maps the score from Tools.passwordStrength to a label text and colour. Scores 0, 3, 4 and 5
     * have their own branches; any other value, for example 1 or 2, falls to the last branch and
     * shows pwd_level_1.
     */
    private void passwordStrength(String value) {
        int s = Tools.passwordStrength(value);
        if (0 == s) {
            m_textview_pwd_level.setText(R.string.pwd_level_0);
            m_textview_pwd_level.setTextColor(0xFFFF9966);
        } else if (5 == s) {
            m_textview_pwd_level.setText(R.string.pwd_level_5);
            m_textview_pwd_level.setTextColor(0xFFFF0000);
        } else if (4 == s) {
            m_textview_pwd_level.setText(R.string.pwd_level_4);
            m_textview_pwd_level.setTextColor(0xFFFF3300);
        } else if (3 == s) {
            m_textview_pwd_level.setText(R.string.pwd_level_3);
            m_textview_pwd_level.setTextColor(0xFF33FF00);
        } else {
            m_textview_pwd_level.setText(R.string.pwd_level_1);
            m_textview_pwd_level.setTextColor(0xFF009966);
        }
    }

    @Override
    public void on_result(IPCam ipcam, IPCam.ERROR error) {
        // Cancelling is re-enabled before the state check, so it is restored even when a result
        // arrives outside SET_CAMERA.
        cancelable(true);

        if (STATE.SET_CAMERA == m_state) {
            if (IPCam.ERROR.NO_ERROR == error) {
                // The stored password is read back from m_ipcam.pwd(), not from the text fields,
                // and the camera list is saved right after.
                Storage.update_camera_pwd(m_ipcam.camera_id(), m_ipcam.pwd());
                Storage.save_cameras();
                show_error(R.string.set_camera_ok);
                delay_dismiss();
            } else {
                show_error(R.string.failed_set_camera);
                delay_dismiss();
            }
        }
    }

    /**
     * Sets back-key and touch-outside cancelling together to the same value.
     */
    private void cancelable(boolean is_cancel)
    {
        setCancelable(is_cancel);
        setCanceledOnTouchOutside(is_cancel);
    }
}
