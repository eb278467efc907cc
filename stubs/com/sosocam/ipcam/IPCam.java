// Stand-in for the camera SDK's camera object (no device or renderer here): connects to a simulated camera
// of World and answers requests, live media and TF playback with listener calls on the main thread.
package com.sosocam.ipcam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;

import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.storage.Storage;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class IPCam {
	public enum ERROR {
		NO_ERROR(0), DEVICE_DONE(1), BAD_ID(2), P2P_INVALID_ID(3), P2P_DEVICE_OFFLINE(4), P2P_TIMEOUT(5), CANCELED(6),
		RESTART_CONN(7), DEVICE_NO_DISCOVERED(8), RECORD_DISK(9), BAD_AUTH(32), DEVICE_OPERATION_FAIL(33),
		INTERNAL_ERROR(34), BAD_PARAM(35), BAD_STATUS(36), DEVICE_BROKEN(39), CLOSED_BY_DEVICE(40),
		DEVICE_TOO_MANY_SESSIONS(42), DEVICE_INTERNAL_ERROR(43), DEVICE_BAD_PARAM(44), DEVICE_FORBIDDEN(45),
		DEVICE_BAD_STATUS(46), RUDP_CLOSED(49), P2P_TOO_MANY_SESSIONS(51), P2P_SERVER_ERROR(52), DEVICE_BAD_PACKET(53),
		RELAY_TIMEOUT(54), RELAY_PEER_TIMEOUT(55), RELAY_CLOSED(56), RELAY_TOO_MANY_SESSIONS(58), P2P_UNKNOWN(59),
		RUDP_TIMEOUT(60), RECORD_UNSUPPORT_CODEC(61), RECORD_PARAM_CHANGED(64);

		public final int value;

		ERROR(int value) {
			this.value = value;
		}
	}

	public enum CONN_STATUS { IDLE, CONNECTING, P2P_CONNECTING, AUTHING, CONNECTED, WAIT_CONNECTING }

	public enum CONN_TYPE { CONN_LAN, CONN_P2P, CONN_RELAY }

	public enum TF_STATUS { NONE, CHECK, READY, ERROR, FULL }

	public enum ALARM {
		NONE, MOTION_DETECT, SOUND_DETECT, CRY_DETECT, TRIGGER_DETECT, RF_EMERGENCY, RF_MAGNETIC, RF_PIR, RF_SMOKE, RF_GAS,
		RF_LOW_VOLTAGE, RF_SHAKE, RF_GLASS_BROKEN, UNKNOWN
	}

	public enum WIFI_AUTH { OPEN, WEP, WPAPSK, WPA2PSK, UNKNOWN }

	public enum WIFI_ENCRYPT { NONE, WEP, TKIP, AES }

	public enum WIFI_WEP_KEY_TYPE { HEX, ASCII }

	public enum PTZ_CMD { MEIJING_PLAY_PAUSE, MEIXIN_LIGHT }

	public enum PLAY_STATUS { STOPPED, PLAYING }

	public enum TF_RECORD_STATUS { STOPPED, REQUESTING, PLAYING, PAUSING }

	public interface IPCam_Listener {
		void on_status_changed(IPCam cam);
		void on_alias_changed(IPCam cam);
		void on_cover_changed(IPCam cam);
		void on_camera_tf_changed(IPCam cam);
		void on_camera_wifi_changed(IPCam cam);
		void on_camera_recording_changed(IPCam cam);
		void on_camera_can_upgrade(IPCam cam);
		void on_speak_status_changed(IPCam cam);
		void on_tf_record_status_changed(IPCam cam);
		void on_tf_record_event(IPCam cam, boolean ready, int total, boolean support_seek);
		void on_tf_record2_progress(IPCam cam, int time);
		void on_audio_status_changed(IPCam cam);
		void on_video_status_changed(IPCam cam);
		void on_ir_video_status_changed(IPCam cam);
		void on_local_record_status_changed(IPCam cam);
		void on_statistic(IPCam cam);
		void on_camera_arm_changed(IPCam cam);
		void on_camera_bell_changed(IPCam cam);
		void on_camera_motor_changed(IPCam cam);
		void on_camera_sessions_changed(IPCam cam);
		void on_camera_temperature_changed(IPCam cam);
		void on_camera_tf_capacity(IPCam cam);
		void on_camera_working_scenes_changed(IPCam cam);
		void on_camera_power_down_changed(IPCam cam);
		void on_camera_power_down_value_changed(IPCam cam);
		void on_camera_rf_changed_changed(IPCam cam);
		void on_camera_swift_low_voltage_status_changed(IPCam cam);
		void on_camera_ewig_status_changed(IPCam cam);
		void on_camera_juyang_led_changed(IPCam cam);
		void on_camera_meijing_led_changed(IPCam cam);
		void on_camera_meijing_play_changed(IPCam cam);
		void on_camera_dijia_mute_changed(IPCam cam);
		void on_camera_dijia_power_changed(IPCam cam);
		void on_camera_dijia_speed_changed(IPCam cam);
		void on_camera_dijia_status_changed(IPCam cam);
		void on_camera_ir_frame(IPCam cam, IR_FRAME frame);
		void on_camera_video_data(IPCam cam, VIDEO_FRAME frame);
		void on_camera_video_bgra(IPCam cam, int[] bgra, int width, int height);
		void on_camera_video_yuv420p(IPCam cam, byte[] yuv, int width, int height);
		void on_comm_data(IPCam cam, byte[] data);
		void on_write_comm_result(IPCam cam, ERROR error, int length);
		void on_register_comm_data_event_result(IPCam cam, ERROR error);
		void on_monitored_status_changed(IPCam cam, String name, int status);

		void on_camera_alarm_changed(IPCam cam);

		default void on_local_record_result(IPCam cam, ERROR error) {
		}

		default void on_can_set_video_performance(IPCam cam) {
		}
	}

	public interface set_params_listener {
		void on_result(IPCam cam, ERROR error);
	}

	public interface get_params_listener {
		void on_result(IPCam cam, ERROR error, JSONObject params);
	}

	public interface get_alarm_name_listener {
		void on_get_alarm_name_result(IPCam cam, ERROR error, String alarm_name);
	}

	public interface reset_pwd_listener {
		void on_result(IPCam cam, ERROR error);
	}

	public interface reset_https_listener {
		void on_reset_https_result(IPCam cam, ERROR error);
	}

	public interface unregister_from_sosocam_listener {
		void on_result(IPCam cam, ERROR error);
	}

	public interface relogin_to_sosocam_listener {
		void on_result(IPCam cam, ERROR error);
	}

	public interface restore_factory_listener {
		void on_restore_factory_result(IPCam cam, ERROR error);
	}

	public interface upgrade_fw_listener {
		void on_result(IPCam cam, ERROR error);
	}

	public interface unplug_tf_listener {
		void on_unplug_result(ERROR error);
	}

	public interface format_tf_listener {
		void on_format_result(ERROR error);
	}

	public interface wifi_scan_listener {
		class ap_info {
			public String ssid;
			public WIFI_AUTH auth;
			public WIFI_ENCRYPT encrypt;
			public int rssi;
		}

		void on_result(IPCam cam, ERROR error, ArrayList<ap_info> ap_list);
	}

	public interface set_wifi_listener {
		void on_result(IPCam cam, ERROR error);
	}

	public interface list_tf_record2_listener {
		class TF_RECORD2_INFO {
			public String name;
			public int t;
			public boolean isSelected;
			int size, length, alarm;
		}

		void on_list_tf_record2_result(IPCam cam, ERROR error, ArrayList<TF_RECORD2_INFO> list);
	}

	public interface del_tf_record2_listener {
		void on_del_tf_record2_result(IPCam cam, ERROR error);
	}

	public interface Snapshot_Listener {
		void on_snapshot_result(String filename);
	}

	public static class TF_RECORD2_ITEM {
		public int index, alarm, type, hour, min, second, period, size;
	}

	public static class TF_RECORD2_DAY {
		public ArrayList<TF_RECORD2_ITEM> records_list = new ArrayList<>();
		public boolean today, yesterday, dby, recentweek, thisyear;
		public int weekday, year, month, day;
	}

	private static final int STEP = 300;
	public static int hw_decode;
	private static int s_audio_players;

	public Bitmap cover;
	public int model;
	public String sosocam_id = "";

	private final CopyOnWriteArrayList<IPCam_Listener> m_listeners = new CopyOnWriteArrayList<>();
	private String m_id = "", m_alias = "", m_user = "admin", m_pwd = "", m_ip = "0.0.0.0", m_alarm_name = "";
	private boolean m_https, m_audio_rec, m_ticking, m_download;
	private CONN_STATUS m_status = CONN_STATUS.IDLE;
	private ERROR m_error = ERROR.NO_ERROR;
	private int m_session, m_tf_session, m_tf_pos, m_speed;
	private PLAY_STATUS m_video = PLAY_STATUS.STOPPED, m_audio = PLAY_STATUS.STOPPED, m_speak = PLAY_STATUS.STOPPED;
	private TF_RECORD_STATUS m_tf_record_status = TF_RECORD_STATUS.STOPPED;
	private World.Rec m_tf_rec;
	private IPCamVideoView m_view;
	private FileOutputStream m_record;

	private World.Cam cam() {
		return World.cam(m_id);
	}

	void fire(Consumer<IPCam_Listener> f) {
		World.post(() -> {
			for (IPCam_Listener l : m_listeners)
				f.accept(l);
		}, 0);
	}

	public void add_listener(IPCam_Listener l) {
		m_listeners.addIfAbsent(l);
	}

	public void remove_listener(IPCam_Listener l) {
		m_listeners.remove(l);
	}

	// Identity and state.
	public String camera_id() {
		return m_id;
	}

	public void set_camera_id(String id) {
		m_id = id == null ? "" : id;
	}

	public String alias() {
		return m_alias;
	}

	public void set_alias(String alias) {
		m_alias = alias;
		if (m_status == CONN_STATUS.CONNECTED)
			cam().alias = alias;
		fire(l -> l.on_alias_changed(this));
	}

	public String user() {
		return m_user;
	}

	public void set_user(String user) {
		m_user = user;
	}

	public String pwd() {
		return m_pwd;
	}

	public void set_pwd(String pwd) {
		m_pwd = pwd;
	}

	public boolean https() {
		return m_https;
	}

	public void set_https(boolean https) {
		m_https = https;
	}

	public String ip() {
		return m_ip;
	}

	public int port() {
		return m_status == CONN_STATUS.CONNECTED ? World.port(cam(), m_ip) : 0;
	}

	public CONN_STATUS status() {
		return m_status;
	}

	public ERROR error() {
		return m_error;
	}

	public int times_of_retry_auth() {
		return World.retries(m_id);
	}

	public int delay_of_retry_auth() {
		return World.delay(m_id);
	}

	public CONN_TYPE conn_type() {
		return m_ip.equals("127.0.0.1") ? CONN_TYPE.CONN_P2P : CONN_TYPE.CONN_LAN;
	}

	public ALARM alarm() {
		World.Cam c = cam();
		return c == null ? ALARM.NONE : c.alarm;
	}

	public String alarm_name() {
		return m_alarm_name;
	}

	public TF_STATUS tf_status() {
		World.Cam c = cam();
		return c == null ? TF_STATUS.NONE : c.tf;
	}

	public int tf_capacity() {
		World.Cam c = cam();
		return c == null || c.tf == TF_STATUS.NONE ? 0 : c.capacity;
	}

	public int tf_free() {
		World.Cam c = cam();
		return c == null ? 0 : c.free;
	}

	public int camera_recording() {
		World.Cam c = cam();
		return c != null && World.recording(c) ? 1 : 0;
	}

	public int wifi_power() {
		World.Cam c = cam();
		return c == null || !c.wired.isEmpty() ? 0 : c.signal;
	}

	public boolean need_upgrade() {
		World.Cam c = cam();
		return c != null && !c.fw.equals(c.latest);
	}

	public String current_fw_version() {
		World.Cam c = cam();
		return c == null ? "" : c.fw;
	}

	public String latest_fw_version() {
		World.Cam c = cam();
		return c == null ? "" : c.latest;
	}

	public PLAY_STATUS video_status() {
		return m_video;
	}

	public PLAY_STATUS speak_status() {
		return m_speak;
	}

	public TF_RECORD_STATUS tf_record_status() {
		return m_tf_record_status;
	}

	// Connection: CONNECTING, (P2P_CONNECTING,) AUTHING, then CONNECTED, or IDLE with error() set; a managed
	// camera that cannot be reached waits to reconnect (WAIT_CONNECTING) instead.
	public ERROR start_connect(boolean flag, int option) {
		if (m_id.isEmpty())
			return ERROR.BAD_ID;
		halt();
		int s = ++m_session;
		m_error = ERROR.NO_ERROR;
		if (!World.s_live.contains(this))
			World.s_live.add(this);
		set_status(CONN_STATUS.CONNECTING);
		World.post(() -> connect_step(s, 1), STEP);
		return ERROR.NO_ERROR;
	}

	private void connect_step(int s, int step) {
		if (s != m_session)
			return;
		World.Cam c = cam();
		String ip = World.route(c);
		if (ip == null) {
			drop(World.unreachable(c));
		} else if (step == 1 && ip.equals("127.0.0.1")) {
			set_status(CONN_STATUS.P2P_CONNECTING);
			World.post(() -> connect_step(s, 2), STEP);
		} else if (step < 3) {
			set_status(CONN_STATUS.AUTHING);
			World.post(() -> connect_step(s, 3), STEP);
		} else {
			ERROR e = World.auth(m_id, m_user, m_pwd);
			if (e != ERROR.NO_ERROR) {
				drop(e);
				return;
			}
			m_ip = ip;
			m_https = c.https;
			m_alarm_name = "";
			set_status(CONN_STATUS.CONNECTED);
			if (cover == null && World.managed.get(m_id) == this) {
				cover = picture(160, 90);
				fire(l -> l.on_cover_changed(this));
			}
			fire(l -> l.on_camera_tf_changed(this));
			if (c.alarm != ALARM.NONE)
				fire(l -> l.on_camera_alarm_changed(this));
		}
	}

	private void set_status(CONN_STATUS s) {
		if (m_status != s) {
			m_status = s;
			fire(l -> l.on_status_changed(this));
		}
	}

	private void drop(ERROR e) {
		m_session++;
		halt();
		m_error = e;
		m_ip = "0.0.0.0";
		World.s_live.remove(this);
		boolean retry = World.managed.get(m_id) == this && e != ERROR.BAD_AUTH && e != ERROR.CANCELED;
		set_status(retry ? CONN_STATUS.WAIT_CONNECTING : CONN_STATUS.IDLE);
	}

	private void halt() {
		m_video = PLAY_STATUS.STOPPED;
		audio(false);
		m_audio_rec = false;
		m_speak = PLAY_STATUS.STOPPED;
		m_tf_session++;
		m_tf_record_status = TF_RECORD_STATUS.STOPPED;
		m_tf_rec = null;
		stop_local_record();
	}

	public void stop_connect() {
		if (m_status != CONN_STATUS.IDLE)
			drop(ERROR.CANCELED);
	}

	void route_changed() {
		if (m_status == CONN_STATUS.CONNECTED && !m_ip.equals(World.route(cam())))
			drop(ERROR.CLOSED_BY_DEVICE);
	}

	void auto_connect() {
		if ((m_status == CONN_STATUS.IDLE || m_status == CONN_STATUS.WAIT_CONNECTING) && m_error != ERROR.BAD_AUTH
				&& World.route(cam()) != null)
			start_connect(false, 0);
	}

	// Requests: NO_ERROR means exactly one result follows on the main thread; a camera not connected gives BAD_STATUS.
	private ERROR request(long delay, Runnable r) {
		if (m_status != CONN_STATUS.CONNECTED)
			return ERROR.BAD_STATUS;
		World.post(r, delay);
		return ERROR.NO_ERROR;
	}

	// The camera decodes the query, as its set_params.cgi does.
	public ERROR set_params(String query, set_params_listener l) {
		return request(STEP, () -> l.on_result(this, World.set(cam(), World.query(query, true))));
	}

	public ERROR get_params(String query, get_params_listener l) {
		return request(STEP, () -> l.on_result(this, ERROR.NO_ERROR,
				new JSONObject(World.get(cam(), World.query(query, false).keySet()))));
	}

	public ERROR reset_pwd(String pwd, reset_pwd_listener l) {
		return request(STEP, () -> {
			cam().pwd = pwd;
			m_pwd = pwd;
			l.on_result(this, ERROR.NO_ERROR);
		});
	}

	public ERROR reset_https(boolean https, reset_https_listener l) {
		return request(STEP, () -> {
			cam().https = https;
			m_https = https;
			l.on_reset_https_result(this, ERROR.NO_ERROR);
		});
	}

	public ERROR unregister_from_sosocam(unregister_from_sosocam_listener l) {
		return request(STEP, () -> l.on_result(this, ERROR.NO_ERROR));
	}

	public ERROR relogin_to_sosocam(relogin_to_sosocam_listener l) {
		return request(STEP, () -> l.on_result(this, ERROR.NO_ERROR));
	}

	public ERROR restore_factory(restore_factory_listener l) {
		return request(1000, () -> {
			World.restore(cam());
			l.on_restore_factory_result(this, ERROR.NO_ERROR);
		});
	}

	public ERROR upgrade_fw(upgrade_fw_listener l) {
		return request(3000, () -> {
			World.Cam c = cam();
			c.fw = c.latest;
			l.on_result(this, ERROR.NO_ERROR);
			World.sessions(c, s -> s.fire(x -> x.on_camera_can_upgrade(s)));
		});
	}

	public ERROR unplug_tf(unplug_tf_listener l) {
		return request(1000, () -> {
			World.Cam c = cam();
			ERROR e = c.tf == TF_STATUS.NONE ? ERROR.DEVICE_BAD_STATUS : ERROR.NO_ERROR;
			c.tf = TF_STATUS.NONE;
			l.on_unplug_result(e);
			World.sessions(c, s -> s.fire(x -> x.on_camera_tf_changed(s)));
		});
	}

	public ERROR format_tf(format_tf_listener l) {
		return request(2000, () -> {
			World.Cam c = cam();
			ERROR e = c.tf == TF_STATUS.NONE ? ERROR.DEVICE_BAD_STATUS : ERROR.NO_ERROR;
			if (e == ERROR.NO_ERROR)
				World.format(c);
			l.on_format_result(e);
			World.sessions(c, s -> s.fire(x -> x.on_camera_tf_changed(s)));
		});
	}

	public ERROR wifi_scan(wifi_scan_listener l) {
		return request(1000, () -> l.on_result(this, ERROR.NO_ERROR, World.ap_infos()));
	}

	public ERROR set_wifi_without_testing(String ssid, WIFI_AUTH auth, WIFI_ENCRYPT encrypt, int wep_key_index,
			WIFI_WEP_KEY_TYPE key_type, String key, set_wifi_listener l) {
		return request(1000, () -> l.on_result(this,
				World.set_wifi(m_id, ssid, key) ? ERROR.NO_ERROR : ERROR.DEVICE_OPERATION_FAIL));
	}

	public ERROR get_alarm_name(get_alarm_name_listener l) {
		return request(STEP, () -> {
			m_alarm_name = cam().alarm_name;
			l.on_get_alarm_name_result(this, ERROR.NO_ERROR, m_alarm_name);
		});
	}

	public ERROR ptz_control(PTZ_CMD cmd, int value) {
		if (m_status != CONN_STATUS.CONNECTED)
			return ERROR.BAD_STATUS;
		if (cmd == PTZ_CMD.MEIXIN_LIGHT)
			cam().light = value;
		else
			cam().music = value;
		return ERROR.NO_ERROR;
	}

	public static int parse_wifi_auth(WIFI_AUTH auth) {
		return auth.ordinal();
	}

	public static int parse_wifi_encrypt(WIFI_ENCRYPT encrypt) {
		return encrypt.ordinal();
	}

	public static int parse_wifi_wepkeytype(WIFI_WEP_KEY_TYPE type) {
		return type.ordinal();
	}

	// TF records, sorted by time, and the day grouping (newest day first, clips of a day in time order).
	public ERROR list_tf_record2(list_tf_record2_listener l) {
		return request(STEP, () -> l.on_list_tf_record2_result(this, tf_status() == TF_STATUS.READY
				|| tf_status() == TF_STATUS.FULL ? ERROR.NO_ERROR : ERROR.DEVICE_BAD_STATUS, tf_infos()));
	}

	public ERROR del_tf_record2(String name, del_tf_record2_listener l) {
		return request(STEP, () -> l.on_del_tf_record2_result(this,
				World.del(cam(), name) ? ERROR.NO_ERROR : ERROR.DEVICE_OPERATION_FAIL));
	}

	ArrayList<list_tf_record2_listener.TF_RECORD2_INFO> tf_infos() {
		ArrayList<list_tf_record2_listener.TF_RECORD2_INFO> list = new ArrayList<>();
		World.Cam c = cam();
		if (c != null && (c.tf == TF_STATUS.READY || c.tf == TF_STATUS.FULL))
			for (World.Rec r : c.records) {
				list_tf_record2_listener.TF_RECORD2_INFO i = new list_tf_record2_listener.TF_RECORD2_INFO();
				i.name = r.name;
				i.t = r.t;
				i.size = r.size;
				i.length = r.length;
				i.alarm = r.alarm;
				list.add(i);
			}
		return list;
	}

	public static ArrayList<TF_RECORD2_DAY> tf_record2_list_2_tf_record2_days_list(
			ArrayList<list_tf_record2_listener.TF_RECORD2_INFO> list) {
		Integer[] order = new Integer[list.size()];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		Arrays.sort(order, (a, b) -> Integer.compare(list.get(b).t, list.get(a).t));
		ArrayList<TF_RECORD2_DAY> days = new ArrayList<>();
		Calendar c = Calendar.getInstance();
		int this_year = c.get(Calendar.YEAR);
		long today = local_day(System.currentTimeMillis());
		TF_RECORD2_DAY day = null;
		for (int i : order) {
			list_tf_record2_listener.TF_RECORD2_INFO info = list.get(i);
			c.setTimeInMillis(info.t * 1000L);
			if (day == null || day.year != c.get(Calendar.YEAR) || day.month != c.get(Calendar.MONTH)
					|| day.day != c.get(Calendar.DAY_OF_MONTH)) {
				day = new TF_RECORD2_DAY();
				long ago = today - local_day(info.t * 1000L);
				day.today = ago == 0;
				day.yesterday = ago == 1;
				day.dby = ago == 2;
				day.recentweek = ago >= 0 && ago < 7;
				day.year = c.get(Calendar.YEAR);
				day.thisyear = day.year == this_year;
				day.month = c.get(Calendar.MONTH);
				day.day = c.get(Calendar.DAY_OF_MONTH);
				day.weekday = c.get(Calendar.DAY_OF_WEEK);
				days.add(day);
			}
			TF_RECORD2_ITEM item = new TF_RECORD2_ITEM();
			item.index = i;
			item.alarm = info.alarm;
			item.hour = c.get(Calendar.HOUR_OF_DAY);
			item.min = c.get(Calendar.MINUTE);
			item.second = c.get(Calendar.SECOND);
			item.period = info.length;
			item.size = info.size;
			day.records_list.add(0, item);
		}
		return days;
	}

	private static long local_day(long ms) {
		return Math.floorDiv(ms + TimeZone.getDefault().getOffset(ms), 86400000L);
	}

	// TF playback: ready after STEP, one progress event per simulated second (2^speed faster), DEVICE_DONE at the end.
	public void play_tf_record_withname_time(String name, int start) {
		if (m_status != CONN_STATUS.CONNECTED)
			return;
		int s = ++m_tf_session;
		m_tf_rec = null;
		m_error = ERROR.NO_ERROR;
		tf(TF_RECORD_STATUS.REQUESTING);
		World.post(() -> {
			if (s != m_tf_session)
				return;
			World.Rec r = World.rec(cam(), name);
			if (r == null) {
				m_error = ERROR.DEVICE_OPERATION_FAIL;
				tf(TF_RECORD_STATUS.STOPPED);
				return;
			}
			m_tf_rec = r;
			m_tf_pos = Math.max(0, Math.min(start, r.length));
			fire(l -> l.on_tf_record_event(this, true, r.length, true));
			frame();
			if (m_tf_record_status == TF_RECORD_STATUS.REQUESTING) {
				tf(TF_RECORD_STATUS.PLAYING);
				tf_tick(s);
			}
		}, STEP);
	}

	private void tf_tick(int s) {
		World.post(() -> {
			if (s != m_tf_session || m_tf_record_status != TF_RECORD_STATUS.PLAYING)
				return;
			World.Rec r = m_tf_rec;
			if (m_download)
				write(Arrays.copyOfRange(World.bytes(r), (int) ((long) m_tf_pos * r.size / r.length),
						(int) ((m_tf_pos + 1L) * r.size / r.length)));
			int pos = ++m_tf_pos;
			fire(l -> l.on_tf_record2_progress(this, pos));
			frame();
			if (pos < r.length) {
				tf_tick(s);
			} else {
				m_tf_session++;
				m_error = ERROR.DEVICE_DONE;
				tf(TF_RECORD_STATUS.STOPPED);
			}
		}, 1000 >> m_speed);
	}

	private void tf(TF_RECORD_STATUS st) {
		if (m_tf_record_status != st) {
			m_tf_record_status = st;
			fire(l -> l.on_tf_record_status_changed(this));
		}
	}

	public void pause_tf_record() {
		if (m_tf_record_status == TF_RECORD_STATUS.PLAYING)
			m_tf_session++;
		if (m_tf_record_status == TF_RECORD_STATUS.PLAYING || m_tf_record_status == TF_RECORD_STATUS.REQUESTING)
			tf(TF_RECORD_STATUS.PAUSING);
	}

	public void continue_tf_record() {
		if (m_tf_record_status != TF_RECORD_STATUS.PAUSING)
			return;
		if (m_tf_rec == null) {
			tf(TF_RECORD_STATUS.REQUESTING);
			return;
		}
		tf(TF_RECORD_STATUS.PLAYING);
		tf_tick(++m_tf_session);
	}

	public void stop_tf_record() {
		m_tf_session++;
		m_tf_rec = null;
		tf(TF_RECORD_STATUS.STOPPED);
	}

	public void set_record_performance_speed(int speed) {
		m_speed = Math.max(0, Math.min(5, speed));
	}

	public int record_performance_speed() {
		return m_speed;
	}

	public void enable_tf_record_download_mode(boolean on) {
		m_download = on;
	}

	// Ids for RecordActivity: 1 + the record's index in time order; 0 = none.
	public int get_tf_record_play_id(int year, int month, int day) {
		return get_tf_record_play_id(year, month, day, 0);
	}

	public int get_tf_record_play_id(int year, int month, int day, int index) {
		for (TF_RECORD2_DAY d : tf_record2_list_2_tf_record2_days_list(tf_infos()))
			if (d.year == year && d.month == month && d.day == day && index < d.records_list.size())
				return d.records_list.get(index).index + 1;
		return 0;
	}

	public void play_tf_record(int id) {
		ArrayList<list_tf_record2_listener.TF_RECORD2_INFO> list = tf_infos();
		if (id > 0 && id <= list.size())
			play_tf_record_withname_time(list.get(id - 1).name, 0);
	}

	// Live media through the attached view; audio and speak may be driven from other threads.
	public void set_video_view(IPCamVideoView view) {
		m_view = view;
		frame();
	}

	public void play_video(int stream) {
		if (m_status != CONN_STATUS.CONNECTED || m_video == PLAY_STATUS.PLAYING)
			return;
		m_video = PLAY_STATUS.PLAYING;
		fire(l -> l.on_video_status_changed(this));
		tick();
	}

	public void stop_video() {
		if (m_video == PLAY_STATUS.STOPPED)
			return;
		m_video = PLAY_STATUS.STOPPED;
		fire(l -> l.on_video_status_changed(this));
	}

	public void play_audio() {
		on_main(() -> {
			if (m_status == CONN_STATUS.CONNECTED && audio(true))
				tick();
		});
	}

	public void play_audio_without_player() {
		m_audio_rec = m_status == CONN_STATUS.CONNECTED;
	}

	public void stop_audio() {
		on_main(() -> {
			audio(false);
			m_audio_rec = false;
		});
	}

	private boolean audio(boolean on) {
		PLAY_STATUS s = on ? PLAY_STATUS.PLAYING : PLAY_STATUS.STOPPED;
		if (m_audio == s)
			return false;
		m_audio = s;
		s_audio_players += on ? 1 : -1;
		fire(l -> l.on_audio_status_changed(this));
		return true;
	}

	public static int get_audio_player_volume() {
		return s_audio_players == 0 ? 0 : (int) (50 + 40 * Math.sin(SystemClock.uptimeMillis() / 160.0));
	}

	public void start_speak() {
		on_main(() -> {
			if (m_status == CONN_STATUS.CONNECTED && m_speak != PLAY_STATUS.PLAYING) {
				m_speak = PLAY_STATUS.PLAYING;
				fire(l -> l.on_speak_status_changed(this));
			}
		});
	}

	public void stop_speak() {
		on_main(() -> {
			if (m_speak == PLAY_STATUS.PLAYING) {
				m_speak = PLAY_STATUS.STOPPED;
				fire(l -> l.on_speak_status_changed(this));
			}
		});
	}

	private static void on_main(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			World.post(r, 0);
	}

	// Once a second while live media or a local record runs: redraw and append to the record.
	private void tick() {
		frame();
		if (m_ticking)
			return;
		m_ticking = true;
		World.post(() -> {
			m_ticking = false;
			if (m_status != CONN_STATUS.CONNECTED
					|| m_video != PLAY_STATUS.PLAYING && m_audio != PLAY_STATUS.PLAYING && m_record == null)
				return;
			if (!m_download)
				write((time(System.currentTimeMillis()) + (m_video == PLAY_STATUS.PLAYING ? " video" : "")
						+ (m_audio == PLAY_STATUS.PLAYING || m_audio_rec ? " audio" : "") + "\n").getBytes(StandardCharsets.US_ASCII));
			tick();
		}, 1000);
	}

	private void frame() {
		if (m_view == null)
			return;
		if (m_tf_record_status != TF_RECORD_STATUS.STOPPED && m_tf_rec != null)
			m_view.show(World.color(cam()), title() + "  TF", time((m_tf_rec.t + m_tf_pos) * 1000L));
		else if (m_video == PLAY_STATUS.PLAYING)
			m_view.show(World.color(cam()), title(), time(System.currentTimeMillis()));
	}

	private Bitmap picture(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		IPCamVideoView.draw_picture(new Canvas(b), w, h, World.color(cam()), title(), time(System.currentTimeMillis()));
		return b;
	}

	private String title() {
		return m_alias.isEmpty() ? m_id : m_alias + "  " + m_id;
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
	}

	private static String stamp() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	// Snapshot and local records go to the camera's album folder.
	public ERROR snapshot(Snapshot_Listener l) {
		if (m_status != CONN_STATUS.CONNECTED)
			return ERROR.BAD_STATUS;
		File f = new File(Storage.get_album_folder2(m_id), stamp() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			picture(640, 360).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return ERROR.INTERNAL_ERROR;
		}
		World.post(() -> l.on_snapshot_result(f.getPath()), 0);
		return ERROR.NO_ERROR;
	}

	public String start_local_record() {
		return m_status == CONN_STATUS.CONNECTED ? record(Storage.get_album_folder2(m_id), stamp() + ".mp4") : null;
	}

	public String start_local_record(String dir, String name) {
		return record(dir, name.contains(".") ? name : name + ".mp4");
	}

	public String start_local_record_only_audio() {
		return m_status == CONN_STATUS.CONNECTED ? record(Storage.get_album_folder2(m_id), stamp() + ".m4a") : null;
	}

	private String record(String dir, String name) {
		if (m_status != CONN_STATUS.CONNECTED)
			return null;
		stop_local_record();
		File f = new File(dir, name);
		try {
			m_record = new FileOutputStream(f);
		} catch (IOException e) {
			return null;
		}
		write(("simulated clip of " + m_id + "\n").getBytes(StandardCharsets.US_ASCII));
		tick();
		return f.getPath();
	}

	private void write(byte[] b) {
		try {
			if (m_record != null)
				m_record.write(b);
		} catch (IOException e) {
			stop_local_record();
		}
	}

	public void stop_local_record() {
		try {
			if (m_record != null)
				m_record.close();
		} catch (IOException e) {
		}
		m_record = null;
	}
}
