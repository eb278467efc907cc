// Stand-in for the cameras and the Wi-Fi around the phone (no device can be had here): loads
// stubs/world.json (system property "zenlavo.world"), routes the phone to each camera, serves its HTTP CGI
// (over TLS too, with the self-signed certificate in stubs/camera.p12, while the camera's HTTPS is on),
// and saves its state in the same form for a later run.
package com.sosocam.ipcam;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.util.Wifi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class World {
	static final int RETRIES = 5;

	static final class Net {
		String ssid, key;
		IPCam.WIFI_AUTH auth;
		IPCam.WIFI_ENCRYPT encrypt;
		int quality;
		boolean internet;
	}

	static final class Rec {
		String name;
		int t, size, length, alarm;
	}

	static final class Cam {
		String id, alias, user, pwd, fw, latest, network, key, wired, alarm_name;
		int index, model, signal, capacity, free, light, music, retries = RETRIES;
		long locked_until;
		boolean https, matching, rebooting;
		IPCam.ALARM alarm;
		IPCam.TF_STATUS tf;
		LinkedHashMap<String, Object> params;
		final ArrayList<Rec> records = new ArrayList<>();
		final HashMap<String, ServerSocket> http = new HashMap<>();
	}

	public static final LinkedHashMap<String, IPCam> managed = new LinkedHashMap<>();
	// Changed on the main thread only, under its own lock; size() may be read from other threads.
	public static final LinkedHashMap<String, DISCOVERED_CAMERA_INFO> discovered = new LinkedHashMap<String, DISCOVERED_CAMERA_INFO>() {
		@Override
		public synchronized int size() {
			return super.size();
		}
	};
	static final ArrayList<IPCam> s_live = new ArrayList<>();
	private static LinkedHashMap<String, Net> s_nets;
	private static LinkedHashMap<String, Cam> s_cams;
	private static JSONObject s_defaults, s_source;
	private static String s_phone = "", s_home = "";
	private static SSLContext s_tls;

	// The world outlives the app: a restarted app finds the cameras as it left them.
	public static synchronized void load_once() {
		if (s_cams == null)
			load();
	}

	public static synchronized void load() {
		if (s_cams != null)
			for (Cam c : s_cams.values())
				for (ServerSocket s : c.http.values())
					try {
						s.close();
					} catch (IOException e) {
					}
		String path = System.getProperty("zenlavo.world", "stubs/world.json");
		JSONObject w;
		try {
			w = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the camera world " + path, e);
		}
		s_nets = new LinkedHashMap<>();
		JSONArray a = w.optJSONArray("networks");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			Net n = new Net();
			n.ssid = o.optString("ssid");
			n.key = o.optString("key");
			n.auth = IPCam.WIFI_AUTH.valueOf(o.optString("auth", "OPEN"));
			n.encrypt = IPCam.WIFI_ENCRYPT.valueOf(o.optString("encrypt", "NONE"));
			n.quality = o.optInt("quality");
			n.internet = o.optBoolean("internet");
			s_nets.put(n.ssid, n);
		}
		s_phone = w.optJSONObject("phone").optString("network");
		s_home = w.optJSONObject("phone").optString("home", s_phone);
		s_defaults = w.optJSONObject("defaults");
		s_source = w;
		long now = System.currentTimeMillis() / 1000;
		s_cams = new LinkedHashMap<>();
		a = w.optJSONArray("cameras");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			Cam c = new Cam();
			c.index = i;
			c.id = o.optString("id");
			c.alias = o.optString("alias", c.id);
			c.user = o.optString("user", "admin");
			c.pwd = o.optString("pwd");
			c.fw = o.optString("fw", "1.0.0.0");
			c.latest = o.optString("latest", c.fw);
			c.model = o.optInt("model");
			c.https = o.optBoolean("https");
			c.network = o.optString("network");
			c.wired = o.optString("wired");
			c.matching = o.optBoolean("matching");
			c.signal = o.optInt("signal", 70);
			c.alarm = IPCam.ALARM.valueOf(o.optString("alarm", "NONE"));
			c.alarm_name = o.optString("alarm_name");
			c.tf = IPCam.TF_STATUS.valueOf(o.optString("tf", "NONE"));
			c.capacity = o.optInt("capacity");
			c.free = o.optInt("free", 100);
			c.light = o.optInt("light");
			c.music = o.optInt("music");
			c.params = defaults();
			JSONObject p = o.optJSONObject("params");
			for (Iterator<String> k = p == null ? null : p.keys(); k != null && k.hasNext(); ) {
				String key = k.next();
				c.params.put(key, p.opt(key));
			}
			c.params.put("ip", lan_ip(c));
			Net n = s_nets.get(c.network);
			c.key = o.optString("key", n == null ? "" : n.key);
			if (n != null)
				wifi_params(c, n, c.key);
			JSONArray r = o.optJSONArray("records");
			for (int j = 0; r != null && j < r.length(); j++) {
				JSONObject ro = r.optJSONObject(j);
				Rec rec = new Rec();
				rec.t = ro.optInt("t");
				if (rec.t <= 0)
					rec.t += now;
				rec.length = ro.optInt("length", 60);
				rec.size = ro.optInt("size", rec.length * 4000);
				rec.alarm = ro.optInt("alarm");
				rec.name = ro.optString("name", String.format(Locale.US, "%1$tY%1$tm%1$td_%1$tH%1$tM%1$tS.mp4", rec.t * 1000L));
				c.records.add(rec);
			}
			c.records.sort((x, y) -> Integer.compare(x.t, y.t));
			s_cams.put(c.id, c);
		}
		synchronized (discovered) {
			discovered.clear();
		}
		s_live.clear();
		changed();
	}

	// The world as it is now, in world.json's form, so that a later run goes on from it.
	public static synchronized void save(String path) throws Exception {
		JSONArray cams = new JSONArray();
		for (Cam c : cams()) {
			JSONArray records = new JSONArray();
			for (Rec r : c.records)
				records.put(new JSONObject().put("t", r.t).put("length", r.length).put("size", r.size).put("alarm", r.alarm).put("name", r.name));
			cams.put(new JSONObject().put("id", c.id).put("alias", c.alias).put("user", c.user).put("pwd", c.pwd).put("fw", c.fw)
					.put("latest", c.latest).put("model", c.model).put("https", c.https).put("network", c.network).put("key", c.key)
					.put("wired", c.wired).put("matching", c.matching).put("signal", c.signal).put("alarm", c.alarm.name())
					.put("alarm_name", c.alarm_name).put("tf", c.tf.name()).put("capacity", c.capacity).put("free", c.free)
					.put("light", c.light).put("music", c.music).put("params", new JSONObject(c.params)).put("records", records));
		}
		JSONObject w = new JSONObject(s_source.toString()).put("phone", new JSONObject().put("network", s_phone).put("home", s_home));
		Files.write(Paths.get(path), w.put("cameras", cams).toString(1).getBytes(StandardCharsets.UTF_8));
	}

	private static LinkedHashMap<String, Object> defaults() {
		LinkedHashMap<String, Object> m = new LinkedHashMap<>();
		for (Iterator<String> k = s_defaults.keys(); k.hasNext(); ) {
			String key = k.next();
			m.put(key, s_defaults.opt(key));
		}
		return m;
	}

	static Collection<Cam> cams() {
		if (s_cams == null)
			load();
		return s_cams.values();
	}

	static Cam cam(String id) {
		cams();
		return id == null ? null : s_cams.get(id);
	}

	public static void post(Runnable r, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(r, delay);
	}

	// Reachability: the camera's own network (or its access point) directly, else P2P when both ends have internet.
	static String lan_ip(Cam c) {
		return "127.0.0." + (2 + c.index);
	}

	private static String lan(Cam c) {
		return c.wired.isEmpty() ? c.network : c.wired;
	}

	private static boolean key_ok(Net n, String key) {
		return n.auth == IPCam.WIFI_AUTH.OPEN || n.key.equals(key);
	}

	private static boolean on_wifi(Cam c) {
		Net n = s_nets.get(c.network);
		return n != null && key_ok(n, c.key);
	}

	private static boolean joined(Cam c) {
		return !c.wired.isEmpty() || on_wifi(c);
	}

	private static boolean internet(String ssid) {
		Net n = s_nets.get(ssid);
		return n != null && n.internet;
	}

	// A camera off Wi-Fi, wired or not, keeps its access point on.
	private static boolean ap_on(Cam c) {
		return !on_wifi(c) && !c.matching && !c.rebooting;
	}

	static String route(Cam c) {
		if (c == null || c.rebooting)
			return null;
		if (joined(c) && s_phone.equals(lan(c)) || s_phone.equals(c.id) && ap_on(c))
			return lan_ip(c);
		return joined(c) && internet(lan(c)) && internet(s_phone) ? "127.0.0.1" : null;
	}

	static IPCam.ERROR unreachable(Cam c) {
		if (!internet(s_phone))
			return IPCam.ERROR.DEVICE_NO_DISCOVERED;
		return c == null ? IPCam.ERROR.P2P_INVALID_ID : IPCam.ERROR.P2P_DEVICE_OFFLINE;
	}

	// Login: each wrong password costs one of RETRIES attempts; none left locks the camera for 60 s.
	public static IPCam.ERROR auth(String id, String user, String pwd) {
		Cam c = cam(id);
		if (c == null)
			return IPCam.ERROR.BAD_ID;
		if (retries(id) == 0)
			return IPCam.ERROR.BAD_AUTH;
		if (c.user.equals(user) && c.pwd.equals(pwd)) {
			c.retries = RETRIES;
			return IPCam.ERROR.NO_ERROR;
		}
		if (--c.retries == 0)
			c.locked_until = SystemClock.uptimeMillis() + 60000;
		return IPCam.ERROR.BAD_AUTH;
	}

	public static int retries(String id) {
		Cam c = cam(id);
		if (c == null)
			return RETRIES;
		if (c.retries == 0 && SystemClock.uptimeMillis() >= c.locked_until)
			c.retries = RETRIES;
		return c.retries;
	}

	public static int delay(String id) {
		Cam c = cam(id);
		return c == null || retries(id) > 0 ? 0 : (int) ((c.locked_until - SystemClock.uptimeMillis() + 999) / 1000);
	}

	// The phone's Wi-Fi.
	public static String phone() {
		cams();
		return s_phone;
	}

	public static ArrayList<Wifi.AP> aps(boolean cameras) {
		ArrayList<Wifi.AP> list = new ArrayList<>();
		for (Cam c : cams())
			if (cameras && ap_on(c))
				list.add(ap(c.id, IPCam.WIFI_AUTH.OPEN, IPCam.WIFI_ENCRYPT.NONE, c.signal));
		for (Net n : s_nets.values())
			if (!cameras && n.quality > 0)
				list.add(ap(n.ssid, n.auth, n.encrypt, n.quality));
		return list;
	}

	private static Wifi.AP ap(String ssid, IPCam.WIFI_AUTH auth, IPCam.WIFI_ENCRYPT encrypt, int quality) {
		Wifi.AP ap = new Wifi.AP();
		ap.ssid = ssid;
		ap.auth = auth;
		ap.encrypt = encrypt;
		ap.quality = quality;
		return ap;
	}

	public static ArrayList<IPCam.wifi_scan_listener.ap_info> ap_infos() {
		ArrayList<IPCam.wifi_scan_listener.ap_info> list = new ArrayList<>();
		for (Wifi.AP ap : aps(false)) {
			IPCam.wifi_scan_listener.ap_info i = new IPCam.wifi_scan_listener.ap_info();
			i.ssid = ap.ssid;
			i.auth = ap.auth;
			i.encrypt = ap.encrypt;
			i.rssi = ap.quality;
			list.add(i);
		}
		return list;
	}

	public static boolean visible(String ssid) {
		Net n = s_nets.get(ssid);
		Cam c = cam(ssid);
		return n != null && n.quality > 0 || c != null && ap_on(c);
	}

	public static boolean join(String ssid, String key) {
		Net n = s_nets.get(ssid);
		if (!visible(ssid) || n != null && !key_ok(n, key))
			return false;
		s_phone = ssid;
		if (n != null)
			s_home = ssid;
		changed();
		return true;
	}

	// A camera told a network and its key joins it shortly after (unless it is wired).
	public static boolean set_wifi(String id, String ssid, String key) {
		Cam c = cam(id);
		Net n = s_nets.get(ssid);
		if (c == null || n == null || !key_ok(n, key))
			return false;
		synchronized (World.class) {
			wifi_params(c, n, key);
		}
		move(c, ssid, key);
		return true;
	}

	// Cameras waiting for sound-wave setup, then wired ones off Wi-Fi, which listen too.
	public static ArrayList<String> matching() {
		ArrayList<String> list = new ArrayList<>();
		for (Cam c : cams())
			if (c.matching)
				list.add(c.id);
		for (Cam c : cams())
			if (!c.wired.isEmpty() && ap_on(c))
				list.add(c.id);
		return list;
	}

	private static void wifi_params(Cam c, Net n, String key) {
		c.params.put("wifi", 1);
		c.params.put("wifi_ssid", n.ssid);
		c.params.put("wifi_auth", IPCam.parse_wifi_auth(n.auth));
		c.params.put("wifi_encrypt", IPCam.parse_wifi_encrypt(n.encrypt));
		if (n.auth == IPCam.WIFI_AUTH.WEP) {
			c.params.put("wifi_defkey", 1);
			c.params.put("wifi_key1", key);
		} else if (n.auth != IPCam.WIFI_AUTH.OPEN)
			c.params.put("wifi_wpapsk", key);
	}

	private static void move(Cam c, String ssid, String key) {
		post(() -> {
			c.network = ssid;
			c.key = key;
			c.matching = false;
			changed();
		}, 1500);
	}

	private static void reboot(Cam c) {
		post(() -> {
			c.rebooting = true;
			changed();
			post(() -> {
				c.rebooting = false;
				changed();
			}, 3000);
		}, 0);
	}

	// Recomputes what the phone reaches: discovered cameras, dropped sessions, managed cameras to reconnect.
	public static void changed() {
		Cam ap = cam(s_phone);
		if (ap != null && !ap_on(ap))
			s_phone = s_home;
		HashSet<String> seen = new HashSet<>();
		synchronized (discovered) {
			for (Cam c : s_cams.values()) {
				String ip = route(c);
				if (ip == null || ip.equals("127.0.0.1"))
					continue;
				seen.add(c.id);
				DISCOVERED_CAMERA_INFO d = discovered.get(c.id);
				if (d == null)
					discovered.put(c.id, d = new DISCOVERED_CAMERA_INFO());
				d.camera_id = c.id;
				d.alias = c.alias;
				d.current_ip = ip;
				d.port = port(c, ip);
				d.model = c.model;
				d.https = c.https;
				d.fw_version = c.fw;
				d.used = managed.containsKey(c.id);
			}
			discovered.keySet().retainAll(seen);
		}
		for (IPCam s : new ArrayList<>(s_live))
			s.route_changed();
		for (IPCam s : new ArrayList<>(managed.values()))
			s.auto_connect();
	}

	static void sessions(Cam c, Consumer<IPCam> f) {
		for (IPCam s : new ArrayList<>(s_live))
			if (s.camera_id().equals(c.id) && s.status() == IPCam.CONN_STATUS.CONNECTED)
				f.accept(s);
	}

	static int color(Cam c) {
		return c == null ? Color.DKGRAY : Color.HSVToColor(new float[] {c.index * 47 % 360, 0.6f, 0.5f});
	}

	static boolean recording(Cam c) {
		String list = String.valueOf(c.params.get("record_schedule_list")).replace(" ", "");
		return c.tf == IPCam.TF_STATUS.READY && list.startsWith("[{");
	}

	// Params, records and the HTTP CGI; the lock guards what the HTTP threads share with the main thread.
	static LinkedHashMap<String, String> query(String s, boolean decode) {
		LinkedHashMap<String, String> m = new LinkedHashMap<>();
		for (String p : s.split("&")) {
			int eq = p.indexOf('=');
			String k = eq < 0 ? p : p.substring(0, eq), v = eq < 0 ? "" : p.substring(eq + 1);
			try {
				if (decode) {
					k = URLDecoder.decode(k, "UTF-8");
					v = URLDecoder.decode(v, "UTF-8");
				}
			} catch (Exception x) {
			}
			if (!k.isEmpty())
				m.put(k, v);
		}
		return m;
	}

	static synchronized LinkedHashMap<String, Object> get(Cam c, Collection<String> keys) {
		LinkedHashMap<String, Object> m = new LinkedHashMap<>();
		for (String k : keys)
			if (c.params.containsKey(k))
				m.put(k, c.params.get(k));
		return m;
	}

	static synchronized IPCam.ERROR set(Cam c, Map<String, String> kv) {
		boolean reboot = false, wifi = false, recording = recording(c);
		for (Map.Entry<String, String> e : kv.entrySet()) {
			String k = e.getKey(), v = e.getValue();
			Object old = c.params.get(k);
			if (k.equals("pwd1"))
				c.pwd = v;
			else if (k.equals("reboot"))
				reboot = v.equals("1");
			else if (old instanceof Integer)
				try {
					c.params.put(k, Integer.valueOf(v.trim()));
				} catch (NumberFormatException x) {
					return IPCam.ERROR.DEVICE_BAD_PARAM;
				}
			else if (old != null)
				c.params.put(k, v);
			wifi |= old != null && k.startsWith("wifi");
		}
		if (wifi && (reboot || "1".equals(kv.get("reinit_network")))) {
			Object auth = c.params.get("wifi_auth");
			String key = Integer.valueOf(0).equals(auth) ? "" : String.valueOf(c.params.get(Integer.valueOf(1).equals(auth)
					? "wifi_key" + c.params.get("wifi_defkey") : "wifi_wpapsk"));
			move(c, Integer.valueOf(1).equals(c.params.get("wifi")) ? String.valueOf(c.params.get("wifi_ssid")) : "", key);
		}
		if (recording != recording(c))
			post(() -> sessions(c, s -> s.fire(l -> l.on_camera_recording_changed(s))), 0);
		if (reboot)
			reboot(c);
		return IPCam.ERROR.NO_ERROR;
	}

	static synchronized void restore(Cam c) {
		LinkedHashMap<String, Object> old = c.params;
		c.params = defaults();
		for (Map.Entry<String, Object> e : old.entrySet())
			if (e.getKey().startsWith("wifi") || e.getKey().equals("ip"))
				c.params.put(e.getKey(), e.getValue());
		c.pwd = "";
	}

	static synchronized Rec rec(Cam c, String name) {
		if (c != null && (c.tf == IPCam.TF_STATUS.READY || c.tf == IPCam.TF_STATUS.FULL))
			for (Rec r : c.records)
				if (r.name.equals(name))
					return r;
		return null;
	}

	static synchronized boolean del(Cam c, String name) {
		return c.records.remove(rec(c, name));
	}

	static synchronized void format(Cam c) {
		c.records.clear();
		c.free = 100;
		c.tf = IPCam.TF_STATUS.READY;
	}

	static byte[] bytes(Rec r) {
		byte[] b = new byte[r.size];
		byte[] head = ("simulated record " + r.name + " length " + r.length + "\n").getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i < b.length; i++)
			b[i] = i < head.length ? head[i] : (byte) (i * 31 + r.t);
		return b;
	}

	static synchronized int port(Cam c, String ip) {
		ServerSocket s = c.http.get(ip);
		if (s == null) {
			try {
				s = new ServerSocket(0, 8, InetAddress.getByName(ip));
			} catch (IOException e) {
				return 0;
			}
			c.http.put(ip, s);
			ServerSocket server = s;
			Thread t = new Thread(() -> {
				while (!server.isClosed())
					try (Socket socket = server.accept()) {
						serve(c, socket);
					} catch (IOException e) {
					}
			}, "camera " + c.id + " " + ip);
			t.setDaemon(true);
			t.start();
		}
		return s.getLocalPort();
	}

	// The cameras' TLS: serves and trusts only the certificate in stubs/camera.p12.
	public static synchronized SSLContext tls() throws IOException {
		if (s_tls == null)
			try (InputStream f = Files.newInputStream(Paths.get("stubs/camera.p12"))) {
				char[] pass = "camerapass".toCharArray();
				KeyStore ks = KeyStore.getInstance("PKCS12");
				ks.load(f, pass);
				KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				km.init(ks, pass);
				TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tm.init(ks);
				s_tls = SSLContext.getInstance("TLS");
				s_tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		return s_tls;
	}

	private static void serve(Cam c, Socket socket) throws IOException {
		PushbackInputStream raw = new PushbackInputStream(socket.getInputStream());
		int b = raw.read();
		if (b >= 0)
			raw.unread(b);
		Socket io = socket;
		// A TLS handshake record starts with 0x16; plain HTTP is always answered. The TLS socket is
		// layered on one that reads through raw (Robolectric's Conscrypt cannot take consumed bytes).
		if (b == 0x16 && c.https) {
			SSLSocket s = (SSLSocket) tls().getSocketFactory().createSocket(new Socket() {
				@Override
				public InputStream getInputStream() {
					return raw;
				}

				@Override
				public OutputStream getOutputStream() throws IOException {
					return socket.getOutputStream();
				}

				@Override
				public boolean isConnected() {
					return true;
				}
			}, null, 0, true);
			s.setUseClientMode(false);
			io = s;
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(io == socket ? raw : io.getInputStream(), StandardCharsets.UTF_8));
		String line = in.readLine();
		for (String h = line; h != null && !h.isEmpty(); )
			h = in.readLine();
		String[] req = line == null ? new String[0] : line.split(" ");
		if (req.length < 2)
			return;
		int q = req[1].indexOf('?');
		String path = q < 0 ? req[1] : req[1].substring(0, q);
		LinkedHashMap<String, String> kv = query(q < 0 ? "" : req[1].substring(q + 1), true);
		String user = kv.remove("user"), pwd = kv.remove("pwd");
		boolean ok = c.user.equals(user) && c.pwd.equals(pwd);
		int code = 200;
		String type = "application/json";
		byte[] body = new byte[0];
		if (path.equals("/get_record.cgi")) {
			Rec r = rec(c, kv.get("path"));
			code = !ok ? 401 : r == null ? 404 : 200;
			if (code == 200) {
				body = bytes(r);
				type = "video/mp4";
			}
		} else if (path.equals("/get_params.cgi") || path.equals("/set_params.cgi")) {
			LinkedHashMap<String, Object> m = new LinkedHashMap<>();
			m.put("error", !ok ? IPCam.ERROR.BAD_AUTH.value : path.startsWith("/get") ? IPCam.ERROR.NO_ERROR.value : set(c, kv).value);
			if (ok && path.startsWith("/get"))
				m.putAll(get(c, kv.keySet()));
			body = new JSONObject(m).toString().getBytes(StandardCharsets.UTF_8);
		} else
			code = 404;
		OutputStream out = io.getOutputStream();
		out.write(("HTTP/1.0 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		// Records trickle out (about 130 KB/s) as over Wi-Fi, so a download can be followed and cancelled.
		for (int i = 0; i < body.length; i += 8192) {
			out.write(body, i, Math.min(8192, body.length - i));
			try {
				Thread.sleep(type.startsWith("video") ? 60 : 0);
			} catch (InterruptedException e) {
			}
		}
		out.flush();
	}
}
