// Stand-in for the vendor SDK's blocking HTTP helper (com.sosocam.util.HttpClient), over
// HttpURLConnection; over https it trusts only the simulated cameras' certificate (stubs/camera.p12).
package com.sosocam.util;

import android.util.Log;

import com.sosocam.ipcam.World;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {
	private static byte[] get(String url, int timeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (conn instanceof HttpsURLConnection) {
			// Cameras answer on loopback addresses.
			((HttpsURLConnection) conn).setSSLSocketFactory(World.tls().getSocketFactory());
			((HttpsURLConnection) conn).setHostnameVerifier((h, s) -> h.startsWith("127."));
		}
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** The body parsed as a JSON object, or null on any failure. */
	public static JSONObject get_json(String url, int timeout) {
		try {
			return new JSONObject(new String(get(url, timeout), StandardCharsets.UTF_8));
		} catch (Exception e) {
			Log.e("sosocam", "get_json failed: " + e);
			return null;
		}
	}

	/** The body, or an empty array on any failure. */
	public static byte[] get_binary(String url) {
		try {
			return get(url, 60000);
		} catch (Exception e) {
			Log.e("sosocam", "get_binary failed: " + e);
			return new byte[0];
		}
	}
}
