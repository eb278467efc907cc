/*
 * Drives an audio-only camera screen. It looks up an IPCam by the intent's id and plays its audio
 * while connected. It offers push-to-talk, a local audio recording with an on-screen clock, and
 * toggles for a light and for music play/pause, both sent as ptz_control commands. A loop started
 * in onCreate posts to a main-thread Handler every 40 ms so the VoiceLineView follows the player
 * volume. Press and hold on one view to talk: touch down schedules start_speak on speakTimer,
 * touch up stops it, and on_speak_status_changed restarts listening afterwards. onResume registers
 * this activity as camera listener; onPause undoes that, stops recording, talk, audio and video,
 * and cancels speakTimer, which onResume then rebuilds.
 */
package com.zenlavo.function;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.carlos.voiceline.mylibrary.VoiceLineView;
import com.zenlavo.CameraDisconnectedDialog;
import com.zenlavo.R;
import com.zenlavo.SoSoCamApplication;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.util.Tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IPCam_Listener to receive camera callbacks and Runnable as the body of the
 * volume-polling thread; most callbacks are left empty.
 */
public class AudioActivity extends Activity implements IPCam.IPCam_Listener, Runnable {
    private TextView audio_record_time;
    private LinearLayout audio_music;
    private ImageView img_audio_music;
    private LinearLayout audio_speak;
    private LinearLayout audio_light;
    private ImageView img_audio_light;
    private ImageView audio_record_info;
    private LinearLayout audio_record;

    /**
     * Cleared in onDestroy to end the loop in run(); until then the polling thread keeps posting
     * messages.
     */
    private boolean isAlive = true;

    /**
     * Built once by init_speakWindow and reused; a null view means the popup has not been created
     * yet.
     */
    private View play_speakView;
    private PopupWindow play_speakWindow;

    private ImageView m_imageview_speak_running;
    private AnimationDrawable m_animation_speak_running;

    private VoiceLineView voiceLineView;



    /**
     * Message code that UI_Handler treats as a clock refresh; other codes are ignored.
     */
    private final int TIME_UPDATE = 100;

    /*****************开始记录音视频***********************/
    private boolean IsRecording = false; // 判断是否在记录音频
    /**
     * Zero-padded clock parts written on the recording Timer thread and read by UI_Handler on the
     * main thread; null until the first tick.
     */
    private String minuteText, hourText, secondText;
    /**
     * Elapsed recording time, advanced once per second by StartTimerTask's task and zeroed by both
     * start and stop.
     */
    private int hour = 0;
    private int min = 0;
    private int sec = 0;
    /**
     * Recording clock timer; a new one is made for each recording because a cancelled Timer cannot
     * schedule again.
     */
    private Timer timer;
    /**
     * Bound to the main thread's looper, where the activity is built, so setVolume runs there;
     * each empty message from run() refreshes the wave view with the current player volume.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            voiceLineView.setVolume(IPCam.get_audio_player_volume());
        }
    };
    /**
     * Non-null once the disconnect dialog has been shown, so it is shown at most once per
     * activity.
     */
    private CameraDisconnectedDialog m_dlg = null;
    private Handler UI_Handler;
    /**
     * Runs the delayed talk start; cancelled and dropped in onPause and recreated in onResume.
     */
    private Timer speakTimer;
    /**
     * Last scheduled talk start, kept so touch up can cancel it if it has not run yet.
     */
    private TimerTask speakTask;
    private boolean musicOnBeforeSpeak;// 对讲前音乐是否打开
    private boolean LightStatus; // 台灯状态，是否开关

    private IPCam m_ipcam;
    /**
     * Talk length for on_speak_status_changed, in milliseconds: stop time minus the start time
     * stamped by the delayed task.
     */
    private long speak_time;
    private long start_speak_time;
    private long stop_speak_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_audio_activity);

        Intent intent = getIntent();
        // The id extra selects the camera from IPCamMgr; without a match the screen closes at
        // once, before any view or listener is set up.
        m_ipcam = IPCamMgr.get_camera(intent.getStringExtra("id"));
        if (m_ipcam == null) {
            finish();
            return;
        }

        // Starts the volume-polling loop in run(); it lasts until onDestroy clears isAlive.
        new Thread(this).start();


        // Created here for the first resume; onResume only makes a new one after onPause has
        // dropped it.
        speakTimer = new Timer();

        // Applies clock text computed on the Timer thread, since views may only be changed from
        // the main thread.
        UI_Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == TIME_UPDATE) {
                    audio_record_time.setText(hourText + ":" + minuteText + ":" + secondText);
                }
            }
        };
        audio_record_time = (TextView) findViewById(R.id.audio_record_time);
        // Clock and blinking indicator stay hidden until a recording starts.
        audio_record_time.setVisibility(View.INVISIBLE);
        audio_music = (LinearLayout) findViewById(R.id.linear_audio_music);
        img_audio_music = (ImageView) findViewById(R.id.audio_music);

        audio_record = (LinearLayout) findViewById(R.id.linear_audio_record);
        audio_light = (LinearLayout) findViewById(R.id.linear_audio_light);
        img_audio_light = (ImageView) findViewById(R.id.audio_light);

        audio_record_info = (ImageView) findViewById(R.id.audio_record_info1);
        audio_record_info.setVisibility(View.INVISIBLE);

        // 语音对讲
        audio_speak = (LinearLayout) findViewById(R.id.linear_audio_speak);
        audio_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("log", "event: " + event.getAction());
                // While not connected the touch is consumed and nothing else happens, so no talk
                // can start.
                if (m_ipcam == null || m_ipcam.status() != IPCam.CONN_STATUS.CONNECTED)
                    return true;
                // Only DOWN and UP are handled. DOWN shows the popup, pauses music and schedules
                // talking. UP records the stop time used by on_speak_status_changed, stops
                // talking and plays again the music that DOWN paused.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        // Shows the talk popup first; it anchors on voiceLineView, which onResume
                        // has set before touches arrive.
                        play_SpeakAction();

                        //判断是否有音乐播放
                        if (SoSoCamApplication.MusicStatusOn){
                            m_ipcam.ptz_control(IPCam.PTZ_CMD.MEIJING_PLAY_PAUSE, 0);
                            img_audio_music.setBackgroundResource(R.drawable.play_music);
                            SoSoCamApplication.MusicStatusOn = false;
                            musicOnBeforeSpeak = true;
                        }
                        // Talking starts 1000 ms after touch down, on the Timer thread.
                        // start_speak_time is stamped when this task runs, not at touch down.
                        // start_speak is issued before stop_audio. A release before then cancels it.
                        speakTimer.schedule(speakTask = new TimerTask() {
                            @Override
                            public void run() {
                                start_speak_time = System.currentTimeMillis();
                                m_ipcam.start_speak();
                                m_ipcam.stop_audio();
                            }
                        }, 1000);

                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // Stamped before stopping so on_speak_status_changed can compare it with
                        // start_speak_time.
                        stop_speak_time = System.currentTimeMillis();
                        // Cancelling drops a start that has not yet run; if it already ran,
                        // stop_speak ends the talk.
                        if (speakTask != null) speakTask.cancel();
                        m_ipcam.stop_speak();
                        play_speakWindow.dismiss();
                        if (musicOnBeforeSpeak) {
                            m_ipcam.ptz_control(IPCam.PTZ_CMD.MEIJING_PLAY_PAUSE, 1);
                            img_audio_music.setBackgroundResource(R.drawable.music_pause);
                            SoSoCamApplication.MusicStatusOn = true;
                            musicOnBeforeSpeak = false;
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    /***
     * 界面中的点击事件.
     */
    public void onClick(View view) {
        // Dispatches by the id of the tapped view; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.audio_back:// 上方返回事件
                finish();
                break;

            case R.id.linear_audio_record:// 音频录制
                // Starting shows a 00:00:00 clock and a blinking dot, starts the one-second clock,
                // then asks the camera for an audio-only local recording whose returned path is
                // only logged.
                if (!IsRecording) {// 没有录制的时候
                    Tools.showShortToast(AudioActivity.this, getResources().getString(R.string.record_audio_started));
                    audio_record_time.setText("00:00:00");
                    audio_record_time.setVisibility(View.VISIBLE);
                    audio_record_info.setVisibility(View.VISIBLE);
                    IsRecording = true;
                    StartTimerTask();
                    setFlickerAnimation(audio_record_info);

                    String path = m_ipcam.start_local_record_only_audio();
                    Log.e("log", "path: " + path);
                } else {// 录制的时候
                    // Stopping hides the clock and dot, resets and cancels the clock, and ends the
                    // local recording.
                    Tools.showShortToast(AudioActivity.this, getResources().getString(R.string.record_audio_stopped));
                    audio_record_time.setVisibility(View.GONE);
                    audio_record_info.setVisibility(View.GONE);
                    StopTimerTask();
                    IsRecording = false;
                    setFlickerAnimationoff(audio_record_info);

                    m_ipcam.stop_local_record();

                }
                break;
            case R.id.linear_audio_light:
                // LightStatus starts false in every new activity, so the first tap sends 1 (on).
                if (!LightStatus) {
                    m_ipcam.ptz_control(IPCam.PTZ_CMD.MEIXIN_LIGHT, 1);
                    img_audio_light.setBackgroundResource(R.drawable.light_on);
                    LightStatus = true;
                    Tools.showShortToast(AudioActivity.this, getResources().getString(R.string.light_opened));
                } else {
                    m_ipcam.ptz_control(IPCam.PTZ_CMD.MEIXIN_LIGHT, 0);
                    img_audio_light.setBackgroundResource(R.drawable.light_off);
                    Tools.showShortToast(AudioActivity.this, getResources().getString(R.string.light_closed));
                    LightStatus = false;
                }
                break;
            case R.id.linear_audio_music:// 音乐
                // Music state lives in the shared SoSoCamApplication.MusicStatusOn flag, so it
                // carries across screens; 1 plays and 0 pauses.
                if (SoSoCamApplication.MusicStatusOn == false) {
                    m_ipcam.ptz_control(IPCam.PTZ_CMD.MEIJING_PLAY_PAUSE, 1);
                    img_audio_music.setBackgroundResource(R.drawable.music_pause);
                    SoSoCamApplication.MusicStatusOn = true;
                } else {
                    m_ipcam.ptz_control(IPCam.PTZ_CMD.MEIJING_PLAY_PAUSE, 0);
                    img_audio_music.setBackgroundResource(R.drawable.play_music);
                    SoSoCamApplication.MusicStatusOn = false;
                    // Pausing by hand clears musicOnBeforeSpeak so releasing the talk button does
                    // not restart music the user stopped.
                    musicOnBeforeSpeak = false;
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 暂停时计时器已取消，恢复时重新创建
        if (speakTimer == null) {
            speakTimer = new Timer();
        }
        // When the camera manager asks for a restart, the screen closes before registering as a
        // listener.
        if (IPCamMgr.need_restart()) {
            finish();
            return;
        }
        // Registered here and removed in onPause, so callbacks reach this activity only while it
        // is in the foreground.
        m_ipcam.add_listener(this);

        // Only the playing icon is set here; otherwise the icon is left as it is.
        if (SoSoCamApplication.MusicStatusOn){
            img_audio_music.setBackgroundResource(R.drawable.music_pause);
        }

        if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
            // Listening starts only when already connected; on_status_changed does not start it on
            // a later connection.
            m_ipcam.play_audio();
        }

        // Looked up here so play_SpeakAction and the volume handler have it; the lookup repeats on
        // every resume.
        voiceLineView = (VoiceLineView) findViewById(R.id.visualizerView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording, talk, audio and video are stopped only if the camera is still connected;
        // otherwise the recording state is left as it is.
        if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
            m_ipcam.stop_local_record();
            if (IsRecording) {
                audio_record_time.setVisibility(View.GONE);
                audio_record_info.setVisibility(View.GONE);
                StopTimerTask();
                IsRecording = false;
                setFlickerAnimationoff(audio_record_info);
            }
            m_ipcam.stop_speak();
            m_ipcam.stop_audio();
            m_ipcam.stop_video();
        }

        // The view and listener are detached in every case, so no callbacks land while paused.
        m_ipcam.set_video_view(null);
        m_ipcam.remove_listener(this);



        // A cancelled Timer cannot schedule again, so it is dropped for onResume to replace; any
        // pending talk start is discarded with it.
        speakTimer.cancel();
        speakTimer = null;
    }


    @Override
    protected void onDestroy() {

        // Ends the polling loop in run() after its current 40 ms sleep.
        isAlive = false;
        // A recording whose camera was not connected at pause still has its timer running.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void run() {
        // Posts about 25 volume updates per second, one every 40 ms, until isAlive is false.
        while (isAlive) {
            handler.sendEmptyMessage(0);
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void StartTimerTask() {
        // Counters and text are reset so each recording starts from zero.
        sec = 0;
        min = 0;
        hour = 0;
        secondText = null;
        minuteText = null;
        hourText = null;
        // Delay 0 with a 1000 ms period: the first tick runs at once and already shows 00:00:01,
        // so the shown time leads the real elapsed time by up to one second.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sec++;
                // Carries seconds into minutes and minutes into hours; after 3600 ticks sec and
                // min are 0 and hour is 1, shown as 01:00:00.
                if (sec == 60) {
                    sec = 0;
                    min++;
                }
                if (min == 60) {
                    min = 0;
                    hour++;
                }

                // Values below 10 get a leading zero; hours of 100 or more print three digits.
                if (hour < 10) {
                    hourText = "0" + hour;
                } else {
                    hourText = "" + hour;
                }
                if (min < 10) {
                    minuteText = "0" + min;
                } else {
                    minuteText = "" + min;
                }
                if (sec < 10) {
                    secondText = "0" + sec;
                } else {
                    secondText = "" + sec;
                }
                // Sent to UI_Handler so the text view is updated on the main thread.
                Message msg = new Message();
                msg.what = TIME_UPDATE;
                UI_Handler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    private void StopTimerTask() {
        // Needs a prior StartTimerTask, since timer is only created there; callers check
        // IsRecording before calling.
        sec = 0;
        min = 0;
        hour = 0;
        timer.cancel();
        audio_record_time.setText("00:00:00");
    }

    private void setFlickerAnimation(ImageView view) {
        // Fades from opaque to invisible in 500 ms and back, without end, giving a one-second
        // blink.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(animation);
    }

    private void setFlickerAnimationoff(ImageView view) {
        // Alpha 0 to 0 replaces the blink with a fully transparent hold, so the dot stays
        // invisible.
        AlphaAnimation animation = new AlphaAnimation(0, 0);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(animation);
    }

    private void play_SpeakAction() {
        // The popup is built on first use and reused for later presses.
        if (play_speakView == null)
            init_speakWindow();

        // Centered in the window of voiceLineView; touch up dismisses it.
        play_speakWindow.showAtLocation(voiceLineView, Gravity.CENTER, 0, 0);
    }

    private void init_speakWindow() {
        play_speakView = LayoutInflater.from(this).inflate(R.layout.dialog_camera_speak, null);
        m_imageview_speak_running = (ImageView) play_speakView.findViewById(R.id.speak_running);
        m_imageview_speak_running.setImageResource(R.drawable.speak_animation);
        m_animation_speak_running = (AnimationDrawable) m_imageview_speak_running.getDrawable();
        play_speakWindow = new PopupWindow(play_speakView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        play_speakWindow.setFocusable(true);
        play_speakWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The frame animation is started once, when the popup is built, and keeps running across
        // later shows.
        m_animation_speak_running.start();
    }

    @Override
    public void on_status_changed(IPCam ipcam) {
        Log.e("test", "ipcam--status" + ipcam.status());
        // Any status other than CONNECTED shows the dialog, but only the first time, since m_dlg
        // is never reset.
        if (m_dlg == null && ipcam.status() != IPCam.CONN_STATUS.CONNECTED) {
            m_dlg = new CameraDisconnectedDialog(this);
            m_dlg.show();
        }
    }

    /**
     * Callbacks from here on are left empty except for connection and talk status; this screen
     * reacts to nothing else.
     */
    @Override
    public void on_camera_video_yuv420p(IPCam ipcam, byte[] data, int width, int height) {

    }

    @Override
    public void on_camera_video_bgra(IPCam ipcam, int[] data, int width, int height) {

    }

    @Override
    public void on_audio_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_speak_status_changed(IPCam ipcam) {
        // When talk stops, listening (stopped by the talk task) resumes after a pause whose length
        // depends on how long the talk lasted.
        if (ipcam.speak_status() == IPCam.PLAY_STATUS.STOPPED) {
            Log.e("test", "on_speak_status_changed-------musicOnBeforeSpeak---1111->" + musicOnBeforeSpeak);
            // If touch up came before the delayed task ran, start_speak_time still holds the
            // previous talk's stamp, or 0 before the first one; with 0 the difference is the
            // current epoch time and takes the long-talk branch.
            speak_time = stop_speak_time - start_speak_time;
            // Short talk: start at 10000 and stop at 10600 gives 600, so the thread sleeps 50 then
            // 1000 ms before play_audio.
            if (speak_time < 1000) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_ipcam.play_audio();
            }
            // Long talk, for example 2500 ms, waits 1200 ms instead. Exactly 1000 ms matches
            // neither branch, so audio is not restarted here. The sleeps block whichever thread
            // delivers this callback.
            if (ipcam.speak_status() == IPCam.PLAY_STATUS.STOPPED & speak_time > 1000) {
                try {
                    Thread.sleep(1200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_ipcam.play_audio();
            }

        }
    }

    @Override
    public void on_alias_changed(IPCam ipcam) {

    }

    @Override
    public void on_video_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_local_record_status_changed(IPCam ipcam) {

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
    public void on_camera_recording_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_tf_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_wifi_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_working_scenes_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_rf_changed_changed(IPCam ipcam) {

    }

    @Override
    public void on_monitored_status_changed(IPCam ipcam, String id, int timeout) {

    }

    @Override
    public void on_statistic(IPCam ipcam) {

    }

    @Override
    public void on_ir_video_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_motor_changed(IPCam ipcam) {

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
    public void on_camera_bell_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_alarm_changed(IPCam ipcam) {

    }

    @Override
    public void on_cover_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_arm_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_ewig_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_sessions_changed(IPCam ipcam) {

    }

    /**
     * Callbacks about comm data registration, incoming data and write results are ignored as well.
     */
    @Override
    public void on_register_comm_data_event_result(IPCam ipcam, IPCam.ERROR error) {

    }

    @Override
    public void on_comm_data(IPCam ipcam, byte[] data) {

    }

    @Override
    public void on_write_comm_result(IPCam ipcam, IPCam.ERROR error, int state) {

    }

    @Override
    public void on_camera_ir_frame(IPCam ipcam, IR_FRAME frame) {

    }

    @Override
    public void on_camera_video_data(IPCam ipcam, VIDEO_FRAME frame) {

    }

    @Override
    public void on_camera_can_upgrade(IPCam ipcam) {

    }

    @Override
    public void on_camera_temperature_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_power_down_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_power_down_value_changed(IPCam ipcam) {

    }

    @Override
    public void on_camera_tf_capacity(IPCam ipcam) {

    }

    /**
     * TF recording status, progress and events are not shown on this screen.
     */
    @Override
    public void on_tf_record_status_changed(IPCam ipcam) {

    }

    @Override
    public void on_tf_record2_progress(IPCam ipcam, int progress) {

    }

    @Override
    public void on_tf_record_event(IPCam ipcam, boolean result, int status, boolean finished) {

    }

    @Override
    public void on_camera_swift_low_voltage_status_changed(IPCam ipcam) {

    }
}
