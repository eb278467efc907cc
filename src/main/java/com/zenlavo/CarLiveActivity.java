/*
 * Shows one camera's live video full screen and lets the user record it locally, take snapshots
 * and open its saved recordings. On each resume, the string from Wifi.get_9_ssid() must contain a
 * fixed alias. If it does, discovery is polled once a second until exactly one camera is visible.
 * That camera is then bound to the video view, using a stored entry when one matches or a newly
 * saved entry with default credentials. Timer threads never touch views: they post message codes
 * to UI_Handler, which updates the clock, plays the shutter sound or finishes the scan on the main
 * thread. onPause stops recording and playback and unbinds listeners so the next resume can bind
 * again.
 */
package com.zenlavo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavo.mainframe.AlbumFileListActivity;
import com.zenlavo.ui.common.CarInputPwdDialog;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcam.IPCamVideoView;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.storage.CAMERA_INFO;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;
import com.sosocam.util.Wifi;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CarLiveActivity extends Activity implements IPCamVideoView.IPCamVideoView_Listener, IPCam.IPCam_Listener {
    /**
     * Message codes for UI_Handler. The codes 0 and 1 also control the shutter sound, so these two
     * values must stay distinct from them.
     */
    private final int TIME_UPDATE = 100;
    private final int CAMERA_SCAN = 101;
    private IPCamVideoView CarVideoView;
    private LinearLayout BottomBar;
    private ImageView record_time_flick, btn_back, car_record_info;
    private TextView car_record_time;
    private IPCam m_ipcam;
    /**
     * Camera id stored under key "id" in the "IdFile" preferences by on_status_changed. It is read
     * again before opening the album so it reflects the latest connection.
     */
    private String IdFromFile;
    //录像
    private LinearLayout layout_record;
    private RelativeLayout TopBar;
    //快照
    private LinearLayout layout_snapshot;
    //回放
    private LinearLayout layout_album;
    private String I500_ID = "MEIXIN-H500-ID";
    /**
     * Matched against Wifi.get_9_ssid() to decide whether to scan. It is also the alias given to a
     * newly stored camera and passed to the album screen.
     */
    private String I500_Alias = "TIMEFLYS CAR";
    private String I500_Alias_test = "reer";
    /**
     * True between a record start and a record stop. The record button and onPause both read it to
     * decide whether stop_local_record and StopTimerTask are due.
     */
    private boolean isRecording = false;
    private boolean m_menu_hidden = false;
    /**
     * Set by StopCameraScanTask once scanning ends. The record and snapshot buttons do nothing
     * while it is false.
     */
    private boolean IsPlayVideo = false;
    private Timer timer;
    //定义计时的时间
    private String hourText = null;
    private String minuteText = null;
    private String secondText = null;
    /**
     * Elapsed recording time, advanced on the Timer thread and formatted into the three text
     * fields that the UI thread reads on TIME_UPDATE.
     */
    private int sec = 0;
    private int min = 0;
    private int hour = 0;
    private Handler UI_Handler;
    private SoundPool mSoundPool;
    private int soundId;
    private Handler SnapshotHandler;
    private Timer scanTimer;
    private LinkedHashMap<String, DISCOVERED_CAMERA_INFO> ipcam_list = null;
    /**
     * Discovered camera count from the latest poll, written on the scan Timer thread.
     */
    int scan_size = 0;
    private boolean m_exit = false;
    /**
     * The first BAD_AUTH resets the password without asking; every later one shows the password
     * dialog.
     */
    private boolean first_input_pwd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        this.setContentView(R.layout.layout_car_video_activity);
        init_widgets();

        // Created in onCreate without a Looper argument, so it binds to the main thread's looper
        // and runs messages posted from Timer threads on the UI thread.
        UI_Handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case TIME_UPDATE:
                        car_record_time.setText(hourText + ":" + minuteText + ":" + secondText);
                        break;
                    // Code 1 plays the loaded shutter sound with left volume 1, right volume 0.5,
                    // no loop and normal rate; code 0 pauses and stops it.
                    case 0:
                        mSoundPool.autoPause();
                        mSoundPool.stop(soundId);
                        break;
                    case 1:
                        mSoundPool.play(soundId, 1, 0.5f, 0, 0, 1f);
                        break;
                    // Sent by the scan timer once exactly one camera is visible. Binding runs here
                    // because it changes view visibility and attaches the video view.
                    case CAMERA_SCAN:
                        StopCameraScanTask();
                        break;
                }
            }
        };
    }

    private void init_widgets() {
        btn_back = (ImageView) this.findViewById(R.id.arrow_back_btn);
        record_time_flick = (ImageView) this.findViewById(R.id.car_record_image);
        car_record_info = (ImageView) this.findViewById(R.id.car_record_info);
        // The recording icon and clock start hidden and are shown only while recording.
        car_record_info.setVisibility(View.INVISIBLE);
        car_record_time = (TextView) this.findViewById(R.id.car_record_time);
        car_record_time.setVisibility(View.INVISIBLE);
        layout_record = (LinearLayout) this.findViewById(R.id.car_record);
        layout_snapshot = (LinearLayout) this.findViewById(R.id.car_snaoshot);
        layout_album = (LinearLayout) this.findViewById(R.id.car_album);
        CarVideoView = (IPCamVideoView) findViewById(R.id.car_surface_view);
        // The video view stays hidden until StopCameraScanTask binds a camera to it.
        CarVideoView.setVisibility(View.GONE);
        BottomBar = (LinearLayout) this.findViewById(R.id.landscape_toolbar);
        TopBar = (RelativeLayout) this.findViewById(R.id.arrow_back);

        // Defaults to an empty string until on_status_changed has stored a connected camera's id.
        SharedPreferences preferences = getSharedPreferences("IdFile", MODE_PRIVATE);
        IdFromFile = preferences.getString("id", "");
        Log.e("test500", "preferences-----ID is---->>" + IdFromFile);
    }

    /**
     * Runs on every resume. If the alias is missing, playback is marked off, the video view hidden
     * and a hint toast shown. Otherwise IPCamMgr.clear_cameras_list() runs before polling starts.
     */
    private void wifi_tips() {
        if (!Wifi.get_9_ssid().contains(I500_Alias)) {
            IsPlayVideo = false;
            CarVideoView.setVisibility(View.INVISIBLE);
            Tools.showLongToast(this, this.getResources().getString(R.string.wifi_tips));

        } else {
            IPCamMgr.clear_cameras_list();
            StartCameraScanTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scan that onResume started stops here; the next resume starts a new one.
        if (scanTimer != null)
            scanTimer.cancel();
        // Drops a CAMERA_SCAN already queued, which would otherwise bind the camera after the
        // activity paused.
        UI_Handler.removeMessages(CAMERA_SCAN);
        if (m_ipcam != null) {
            if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {

                // A running recording is stopped only while connected, and its icon, clock and
                // blink are reset to match.
                if (isRecording == true) {
                    m_ipcam.stop_local_record();
                    StopTimerTask();
                    isRecording = false;
                    car_record_info.setVisibility(View.GONE);
                    car_record_time.setVisibility(View.GONE);
                    setFlickerAnimationoff(car_record_info);
                }
                m_ipcam.stop_video();
                m_ipcam.stop_audio();

            }
            // Unbinding both directions stops the camera from calling into the paused activity;
            // StopCameraScanTask reattaches both on the next resume.
            CarVideoView.set_listener(null);
            m_ipcam.set_video_view(null);
            m_ipcam.remove_listener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is restarted, when it reports the need, before wifi_tips begins scanning.
        if (IPCamMgr.need_restart())
            IPCamMgr.restart();


        wifi_tips();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording whose camera was not connected at pause still has its timer running.
        if (timer != null)
            timer.cancel();
        // The sound pool exists only after the first snapshot; releasing it frees the loaded
        // sample.
        if (mSoundPool != null)
            mSoundPool.release();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Dispatches on the clicked view's id; any id not listed is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrow_back_btn:
                this.finish();
                break;
            case R.id.car_record:
                /*检测当前画面是否出来
                 *
                 */
                if (IsPlayVideo) {
                    // The clock is set to 00:00:00 and shown before the timer starts. The path
                    // from start_local_record is only logged.
                    if (isRecording == false) {
                        Tools.showShortToast(this, this.getResources().getString(R.string.record_started));
                        car_record_time.setText("00:00:00");
                        car_record_time.setVisibility(View.VISIBLE);
                        isRecording = true;
                        StartTimerTask();
                        car_record_info.setVisibility(View.VISIBLE);         //录制 提示icon
                        setFlickerAnimation(car_record_info);           //icon 闪烁

                        Log.e("log", "path: " + m_ipcam.start_local_record());
                    } else {
                        Tools.showShortToast(this, this.getResources().getString(R.string.record_stopped));
                        car_record_time.setVisibility(View.GONE);
                        StopTimerTask();
                        isRecording = false;
                        car_record_info.setVisibility(View.GONE);
                        setFlickerAnimationoff(car_record_info);
                        m_ipcam.stop_local_record();
                    }
                }

                break;
            case R.id.car_album:

                // Read again because on_status_changed may have stored a newer id since
                // init_widgets ran.
                SharedPreferences preferences = getSharedPreferences("IdFile", MODE_PRIVATE);
                IdFromFile = preferences.getString("id", "");
                Log.e("test500", "id-from-file---->>" + IdFromFile);
                // The album opens only when storage lists at least one local record for that id;
                // otherwise a toast reports there is nothing to show.
                if (Storage.get_local_records_list2(IdFromFile).size() != 0) {
                    Intent intent = new Intent(CarLiveActivity.this, AlbumFileListActivity.class);
                    intent.putExtra("IPCamID", IdFromFile);
                    intent.putExtra("IPCamAlias", I500_Alias);
                    startActivity(intent);
                } else {
                    Tools.showLongToast(this, this.getString(R.string.no_album_file));
                }


                break;
            case R.id.car_snaoshot:

                if (IsPlayVideo) {
                    // snapshot returns an error code at once, and anything but NO_ERROR shows the
                    // failure toast; success arrives later through the listener.
                    if (IPCam.ERROR.NO_ERROR != m_ipcam.snapshot(new IPCam.Snapshot_Listener() {
                        @Override
                        public void on_snapshot_result(String filename) {
                            // The sound pool is created on the first successful snapshot. The 500
                            // ms sleep gives SoundPool's asynchronous load time to finish before
                            // the play message is sent.
                            if (null == mSoundPool) {
                                // 初始化语音
                                initSoundPool();
                                SystemClock.sleep(500);
                                UI_Handler.sendEmptyMessage(1);
                            } else {
                                UI_Handler.sendEmptyMessage(1);
                            }
                            Tools.showShortToast(CarLiveActivity.this, CarLiveActivity.this.getResources().getString(R.string.snapshot_ok));
                            Tools.add_media(CarLiveActivity.this, filename);

                        }
                    }))
                        Tools.showShortToast(CarLiveActivity.this, CarLiveActivity.this.getResources().getString(R.string.failed_snapshot));

                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes the image blink: alpha runs from 1 to 0 over 500 ms and reverses forever, so one
     * on-off cycle takes one second.
     */
    private void setFlickerAnimation(ImageView img) {
        // 创建一个AlphaAnimation动画对象，透明度从1-0，参数为透明度
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        // 设置动画持续时长
        alphaAnimation.setDuration(500);

        // 设置动画的变化速度
        alphaAnimation.setInterpolator(new LinearInterpolator());

        // 设置重复次数
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        // 设置动画模式，在此为闪烁
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        // 设置ImageView的动画
        img.setAnimation(alphaAnimation);
    }

    /**
     * Replaces the blink with an animation held at alpha 0, so the icon stays invisible instead of
     * continuing to flash.
     */
    private void setFlickerAnimationoff(ImageView img) {
        // 创建一个AlphaAnimation动画对象，透明度保持为0，参数为透明度
        Animation alphaAnimation = new AlphaAnimation(0.0f, 0.0f);

        // 设置动画持续时长
        alphaAnimation.setDuration(1000);

        // 设置动画的变化速度
        alphaAnimation.setInterpolator(new LinearInterpolator());

        // 设置重复次数
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        // 设置动画模式
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        // 设置ImageView的动画
        img.setAnimation(alphaAnimation);
    }

    private void initSoundPool() {
        // Allows one stream at a time on the music stream. The sample loads asynchronously, and
        // soundId is the handle that play and stop use.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        soundId = mSoundPool.load(this, R.raw.capture, 1);
    }


    /**
     * Polls every second on a Timer thread, starting immediately. The string from
     * Wifi.get_9_ssid() is captured once when the task is created, so a later change is not seen
     * by this task.
     */
    private void StartCameraScanTask() {

        scanTimer = new Timer();
        scanTimer.schedule(new TimerTask() {
            String ssid = Wifi.get_9_ssid();

            @Override
            public void run() {
                scan_size = IPCamMgr.get_discovered_cameras_list().size();
                // Exactly one discovered camera is required; with zero or several, polling repeats
                // until onPause cancels it.
                if (scan_size == 1 && ssid.contains(I500_Alias)) {
                    Message msg = new Message();
                    msg.what = CAMERA_SCAN;
                    UI_Handler.sendMessage(msg);
                }

            }
        }, 0, 1000);
    }

    /**
     * Runs on the UI thread. For each discovered camera, a stored entry with the same id is
     * preferred and added to the manager with its alias, user, password and https flag. If no
     * camera has been obtained yet, a new entry is stored with the fixed alias, user admin and an
     * empty password, and that entry is added instead. The camera is then bound to the video view.
     */
    private void StopCameraScanTask() {
        // Stops polling first so no further CAMERA_SCAN messages are produced.
        scanTimer.cancel();
        ipcam_list = IPCamMgr.get_discovered_cameras_list();
        for (DISCOVERED_CAMERA_INFO info : ipcam_list.values()) {

            if (Storage.get_cameras().size() > 0) {

                for (CAMERA_INFO ipc : Storage.get_cameras()
                ) {
                    if (ipc.getId().equals(info.camera_id)) {
                        m_ipcam = IPCamMgr.add_camera(ipc.getAlias(), ipc.getId(), ipc.getUser(),
                                ipc.getPwd(), ipc.getHttps());
                    }
                }

            }


            // m_ipcam is never cleared, so once it is set, by this pass or an earlier resume, no
            // new stored entry is created.
            if ((m_ipcam == null) && ipcam_list.size() > 0) {
                CAMERA_INFO ci = new CAMERA_INFO();
                ci.setObj_id("");
                ci.setAlias(I500_Alias);
                ci.setId(info.camera_id);
                ci.setUser("admin");
                ci.setPwd("");
                ci.setHttps(false);
                ci.setModel(0);
                Storage.add_camera(ci);
                Storage.save_cameras();

                m_ipcam = IPCamMgr.add_camera(I500_Alias, info.camera_id, "admin", "",
                        false);

            }
        }
        IsPlayVideo = true;
        // No camera could be added, so the screen closes.
        if (m_ipcam == null) {

            this.finish();
            return;
        }

        CarVideoView.set_listener(this);
        m_ipcam.add_listener(this);
        CarVideoView.setVisibility(View.VISIBLE);
        m_ipcam.set_video_view(CarVideoView);
        Log.e("ipc300", "m_ipcam.status()------>>" + m_ipcam.status());
        // If the camera is already connected, playback starts here; otherwise on_status_changed
        // starts it when the status becomes CONNECTED.
        if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
            m_ipcam.play_video(1);
            m_ipcam.play_audio_without_player();

        }

    }

    /**
     * Resets the counters and texts, then starts a one-second Timer whose ticks advance the clock
     * and post TIME_UPDATE. Delay 0 runs the first tick at once, so the label reads 00:00:01 right
     * after start. Example: after 3725 ticks, sec=5, min=2 and hour=1, which shows 01:02:05.
     */
    private void StartTimerTask() {
        sec = 0;
        min = 0;
        hour = 0;
        secondText = null;
        minuteText = null;
        hourText = null;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {

                sec += 1;

                if (sec == 60) {
                    sec = 0;
                    min += 1;
                }

                // The minute carry is checked after the second carry in the same tick, so 00:59:59
                // plus one tick becomes 01:00:00.
                if (min == 60) {
                    min = 0;
                    hour += 1;
                }

                // Values below 10 get a leading zero; hours of 100 or more print all their digits.
                if (hour < 10)
                    hourText = "0" + hour;
                else
                    hourText = "" + hour;

                if (min < 10)
                    minuteText = "0" + min;
                else
                    minuteText = "" + min;

                if (sec < 10)
                    secondText = "0" + sec;
                else
                    secondText = "" + sec;

                Message msg = new Message();
                msg.what = TIME_UPDATE;
                UI_Handler.sendMessage(msg);
            }
        }, 0, 1000);

    }

    /**
     * Resets the counters and sets the label back to 00:00:00. StartTimerTask must have run first,
     * since timer is created only there.
     */
    private void StopTimerTask() {
        sec = 0;
        min = 0;
        hour = 0;
        timer.cancel();
        car_record_time.setText("00:00:00");
    }

    /**
     * On CONNECTED, video and audio start unless video is already playing, and the camera id is
     * saved under "id" in "IdFile" for the album button. On IDLE with BAD_AUTH, the first failure
     * sets the manager's password to empty and saves the camera's password to storage. Each later
     * failure opens CarInputPwdDialog.
     */
    @Override
    public void on_status_changed(IPCam ipcam) {
        Log.e("ipc300", "ipcam---status---->>" + ipcam.status());
        if (ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
            if (ipcam.video_status() != IPCam.PLAY_STATUS.PLAYING) {
                ipcam.play_video(1);
                ipcam.play_audio_without_player();
            }
            SharedPreferences.Editor editor = getSharedPreferences("IdFile", MODE_PRIVATE).edit();
            editor.putString("id", ipcam.camera_id());
            Log.e("test500", "id------>>" + ipcam.camera_id());
            editor.commit();
        } else if (ipcam.status() == IPCam.CONN_STATUS.IDLE) {
            if (ipcam.error() == IPCam.ERROR.BAD_AUTH) {
                if (first_input_pwd) {
                    //此处需要用户密码
                    first_input_pwd = false;

                    IPCamMgr.update_camera_pwd(ipcam.camera_id(), "");
                    Storage.update_camera_pwd(ipcam.camera_id(), ipcam.pwd());
                    Storage.save_cameras();
                } else {

                    first_input_pwd = false;
                    CarInputPwdDialog pd = new CarInputPwdDialog(this, ipcam);
                    pd.show();
                }
            }
        }
    }

    @Override
    public void on_alias_changed(IPCam ipcam) {


    }


    @Override
    public void on_touch_event(IPCamVideoView view, IPCamVideoView.IPCamVideoView_Listener.TOUCH_EVENT e) {

        switch (e) {
            case CLICK: {
                // A tap on the video hides or shows both bars together; m_menu_hidden tracks which
                // state they are in.
                if (m_menu_hidden) {

                    m_menu_hidden = false;
                    TopBar.setVisibility(View.VISIBLE);
                    BottomBar.setVisibility(View.VISIBLE);
                } else {

                    m_menu_hidden = true;
                    TopBar.setVisibility(View.GONE);
                    BottomBar.setVisibility(View.GONE);
                }
            }
            default:
                break;
        }


    }


    /**
     * These remaining IPCam listener callbacks are required by the interface and ignore their
     * events.
     */
    @Override
    public void on_comm_data(IPCam arg0, byte[] arg1) {

    }

    @Override
    public void on_register_comm_data_event_result(IPCam arg0, IPCam.ERROR arg1) {

    }

    @Override
    public void on_write_comm_result(IPCam arg0, IPCam.ERROR arg1, int arg2) {

    }

    @Override
    public void on_camera_video_data(IPCam arg0, VIDEO_FRAME arg1) {

    }

    @Override
    public void on_camera_video_bgra(IPCam arg0, int[] arg1, int arg2, int arg3) {

    }

    @Override
    public void on_camera_video_yuv420p(IPCam arg0, byte[] arg1, int arg2, int arg3) {

    }

    @Override
    public void on_statistic(IPCam arg0) {

    }

    @Override
    public void on_camera_motor_changed(IPCam arg0) {

    }

    @Override
    public void on_cover_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_alarm_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_bell_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_arm_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_sessions_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_wifi_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_ir_frame(IPCam arg0, IR_FRAME arg1) {

    }

    @Override
    public void on_camera_tf_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_tf_capacity(IPCam arg0) {

    }

    @Override
    public void on_camera_rf_changed_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_power_down_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_can_upgrade(IPCam arg0) {

    }

    @Override
    public void on_camera_temperature_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_dijia_status_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_dijia_mute_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_dijia_power_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_dijia_speed_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_swift_low_voltage_status_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_power_down_value_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_working_scenes_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_ewig_status_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_meijing_play_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_meijing_led_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_juyang_led_changed(IPCam arg0) {

    }

    @Override
    public void on_camera_recording_changed(IPCam arg0) {

    }

    @Override
    public void on_video_status_changed(IPCam arg0) {

    }

    @Override
    public void on_audio_status_changed(IPCam arg0) {

    }

    @Override
    public void on_speak_status_changed(IPCam arg0) {

    }

    @Override
    public void on_local_record_status_changed(IPCam arg0) {

    }

    @Override
    public void on_tf_record_status_changed(IPCam arg0) {

    }

    @Override
    public void on_tf_record2_progress(IPCam arg0, int arg1) {

    }

    @Override
    public void on_monitored_status_changed(IPCam arg0, String arg1, int arg2) {

    }

    @Override
    public void on_ir_video_status_changed(IPCam arg0) {

    }

    @Override
    public void on_tf_record_event(IPCam arg0, boolean arg1, int arg2, boolean arg3) {

    }

}
