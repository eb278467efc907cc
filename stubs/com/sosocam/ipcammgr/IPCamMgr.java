// Stand-in for the camera SDK's manager: the managed cameras (connected by the manager itself), the
// cameras discovered on the phone's network and Wi-Fi setup of discovered cameras, over the simulated World.
package com.sosocam.ipcammgr;

import android.content.Context;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcam.World;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class IPCamMgr {
	public enum NETWORK_TYPE { NONE, WIFI }

	public interface IPCamMgr_Listener {
		void on_camera_added(String camera_id);

		void on_camera_removed(String camera_id);

		void on_cameras_cleared();

		void on_discover_restore_factory_done(String camera_id);

		void on_discover_scan_wifi_result(String camera_id, IPCam.ERROR error, int times_of_retry_auth,
				int delay_of_retry_auth, ArrayList<IPCam.wifi_scan_listener.ap_info> ap_list);

		void on_discover_set_wifi_result(String camera_id, IPCam.ERROR error, int times_of_retry_auth,
				int delay_of_retry_auth);
	}

	private static final CopyOnWriteArrayList<IPCamMgr_Listener> s_listeners = new CopyOnWriteArrayList<>();

	private static void each(Consumer<IPCamMgr_Listener> f) {
		World.post(() -> {
			for (IPCamMgr_Listener l : s_listeners)
				f.accept(l);
		}, 0);
	}

	public static void init(Context context) {
		for (IPCam c : World.managed.values())
			c.stop_connect();
		World.managed.clear();
		s_listeners.clear();
		World.load_once();
		World.changed();
	}

	public static boolean need_restart() {
		return false;
	}

	public static void restart() {
		for (IPCam c : World.managed.values())
			c.start_connect(false, 0);
	}

	public static void add_listener(IPCamMgr_Listener l) {
		s_listeners.addIfAbsent(l);
	}

	public static void remove_listener(IPCamMgr_Listener l) {
		s_listeners.remove(l);
	}

	public static IPCam get_camera(String camera_id) {
		return World.managed.get(camera_id);
	}

	public static LinkedHashMap<String, IPCam> get_cameras_list() {
		return World.managed;
	}

	public static IPCam add_camera(String alias, String camera_id, String user, String pwd, boolean https) {
		if (camera_id == null || World.managed.containsKey(camera_id))
			return null;
		IPCam c = new IPCam();
		c.set_camera_id(camera_id);
		c.set_alias(alias);
		c.set_user(user);
		c.set_pwd(pwd);
		c.set_https(https);
		World.managed.put(camera_id, c);
		each(l -> l.on_camera_added(camera_id));
		c.start_connect(false, 0);
		World.changed();
		return c;
	}

	public static void remove_camera(String camera_id) {
		IPCam c = World.managed.remove(camera_id);
		if (c == null)
			return;
		c.stop_connect();
		World.changed();
		each(l -> l.on_camera_removed(camera_id));
	}

	public static void clear_cameras_list() {
		for (IPCam c : World.managed.values())
			c.stop_connect();
		World.managed.clear();
		World.changed();
		each(IPCamMgr_Listener::on_cameras_cleared);
	}

	public static void update_camera_pwd(String camera_id, String pwd) {
		IPCam c = World.managed.get(camera_id);
		if (c != null) {
			c.set_pwd(pwd);
			c.start_connect(false, 0);
		}
	}

	public static void reset_camera(String camera_id) {
		IPCam c = World.managed.get(camera_id);
		if (c != null)
			c.start_connect(false, 0);
	}

	public static LinkedHashMap<String, DISCOVERED_CAMERA_INFO> get_discovered_cameras_list() {
		return World.discovered;
	}

	public static NETWORK_TYPE get_network_type() {
		return World.phone().isEmpty() ? NETWORK_TYPE.NONE : NETWORK_TYPE.WIFI;
	}

	public static IPCam.ERROR discover_scan_wifi(String camera_id, String user, String pwd) {
		if (!World.discovered.containsKey(camera_id))
			return IPCam.ERROR.DEVICE_NO_DISCOVERED;
		World.post(() -> {
			IPCam.ERROR e = World.auth(camera_id, user, pwd);
			ArrayList<IPCam.wifi_scan_listener.ap_info> list = e == IPCam.ERROR.NO_ERROR ? World.ap_infos() : new ArrayList<>();
			int retries = World.retries(camera_id), delay = World.delay(camera_id);
			each(l -> l.on_discover_scan_wifi_result(camera_id, e, retries, delay, list));
		}, 500);
		return IPCam.ERROR.NO_ERROR;
	}

	public static IPCam.ERROR set_wifi(String camera_id, String user, String pwd, String ssid, String key) {
		if (!World.discovered.containsKey(camera_id))
			return IPCam.ERROR.DEVICE_NO_DISCOVERED;
		World.post(() -> {
			IPCam.ERROR e = World.auth(camera_id, user, pwd);
			if (e == IPCam.ERROR.NO_ERROR && !World.set_wifi(camera_id, ssid, key))
				e = IPCam.ERROR.DEVICE_OPERATION_FAIL;
			IPCam.ERROR error = e;
			int retries = World.retries(camera_id), delay = World.delay(camera_id);
			each(l -> l.on_discover_set_wifi_result(camera_id, error, retries, delay));
		}, 1000);
		return IPCam.ERROR.NO_ERROR;
	}
}
