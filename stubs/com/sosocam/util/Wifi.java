// Stand-in for the SDK's phone Wi-Fi helper: scans and joins the simulated access points of the world
// (the networks of stubs/world.json and the access points of cameras not yet set up).
package com.sosocam.util;

import android.content.Context;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcam.World;

import java.util.ArrayList;

public class Wifi {
	public static class AP {
		public String ssid = "";
		public IPCam.WIFI_AUTH auth = IPCam.WIFI_AUTH.OPEN;
		public IPCam.WIFI_ENCRYPT encrypt = IPCam.WIFI_ENCRYPT.NONE;
		public String key = "";
		public int wep_key_index;
		public int quality;
	}

	public interface connect_listener {
		void on_wifi_connect_result(boolean ok);
	}

	public interface scan_listener {
		void on_wifi_scan_result(boolean has_camera);
	}

	private static ArrayList<AP> s_aps = new ArrayList<>(), s_cameras = new ArrayList<>();
	private static int s_scan, s_network_id;

	public static void init(Context context) {
		cancel();
		s_aps = new ArrayList<>();
		s_cameras = new ArrayList<>();
	}

	// include (when not empty) and exclude filter the camera access points by camera id.
	public static boolean scan(boolean first, ArrayList<String> include, ArrayList<String> exclude, scan_listener l) {
		int s = s_scan;
		World.post(() -> {
			if (s != s_scan)
				return;
			s_aps = World.aps(false);
			s_cameras = new ArrayList<>();
			for (AP ap : World.aps(true))
				if ((include == null || include.isEmpty() || include.contains(ap.ssid)) && (exclude == null || !exclude.contains(ap.ssid)))
					s_cameras.add(ap);
			l.on_wifi_scan_result(!s_cameras.isEmpty());
		}, 1000);
		return true;
	}

	public static ArrayList<AP> get_ap_list() {
		return s_aps;
	}

	public static ArrayList<AP> get_camera_list() {
		return s_cameras;
	}

	// Joins when the key matches the network (open networks and camera access points need none).
	public static int connect(AP ap, connect_listener l) {
		if (ap == null || !World.visible(ap.ssid))
			return -1;
		String ssid = ap.ssid, key = ap.key;
		World.post(() -> l.on_wifi_connect_result(World.join(ssid, key)), 1000);
		return s_network_id++;
	}

	// Drops pending scan results; a join already under way completes, as the phone's own would.
	public static void cancel() {
		s_scan++;
	}

	public static String get_9_ssid() {
		return World.phone();
	}
}
