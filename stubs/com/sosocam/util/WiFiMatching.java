// Stand-in for the SDK's sound-wave / smart-link Wi-Fi provisioning: cameras of the simulated world
// that wait for setup hear the network's name and key, and join it when the key is right.
package com.sosocam.util;

import com.sosocam.ipcam.World;

public class WiFiMatching {
	public interface wifi_matching_listener {
		void on_wifi_matching_succeed(String camera_id);
	}

	private static int s_session;

	public static void start(String ssid, String key, wifi_matching_listener l) {
		int s = ++s_session;
		for (String id : World.matching())
			World.post(() -> {
				if (s == s_session && World.set_wifi(id, ssid, key))
					World.post(() -> {
						if (s == s_session)
							l.on_wifi_matching_succeed(id);
					}, 2000);
			}, 2000);
	}

	public static void stop() {
		s_session++;
	}
}
