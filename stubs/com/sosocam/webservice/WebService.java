// Stand-in for the vendor's account server client (com.sosocam.webservice.WebService): an
// in-memory server in this process that keeps what it is sent and answers once on the main thread.
package com.sosocam.webservice;

import android.os.Handler;
import android.os.Looper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class WebService {
	public enum ERROR { NO_ERROR, REGISTERED_BY_OTHERS, INVALID_PARAM }

	public interface add_camera_listener {
		void on_add_camera_result(ERROR error, String obj_id);
	}

	public interface update_camera_listener {
		void on_update_camera_result(ERROR error);
	}

	public interface delete_camera_listener {
		void on_delete_camera_result(ERROR error);
	}

	public interface update_devices_to_push_listener {
		void on_update_devices_to_push_result(Boolean result);
	}

	// obj_id -> the camera's fields ("id", "alias", "https", "model")
	private static final HashMap<String, HashMap<String, String>> m_cameras = new HashMap<String, HashMap<String, String>>();
	// registration id -> push tags
	private static final HashMap<String, Set<String>> m_push_tags = new HashMap<String, Set<String>>();
	private static int m_next_obj_id = 1;

	private static void answer(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** A camera id already kept gets its fields updated and keeps its object id. */
	public static synchronized ERROR add_camera(String alias, String camera_id, boolean https, int model,
			final add_camera_listener listener) {
		if (camera_id == null || camera_id.isEmpty())
			return ERROR.INVALID_PARAM;
		String obj_id = null;
		for (String k : m_cameras.keySet())
			if (m_cameras.get(k).get("id").equals(camera_id))
				obj_id = k;
		if (obj_id == null) {
			obj_id = "cam" + (m_next_obj_id++);
			m_cameras.put(obj_id, new HashMap<String, String>());
		}
		HashMap<String, String> cam = m_cameras.get(obj_id);
		cam.put("id", camera_id);
		cam.put("alias", URLDecoder.decode(alias == null ? "" : alias, StandardCharsets.UTF_8));
		cam.put("https", String.valueOf(https));
		cam.put("model", String.valueOf(model));
		final String id = obj_id;
		answer(new Runnable() {
			@Override
			public void run() {
				listener.on_add_camera_result(ERROR.NO_ERROR, id);
			}
		});
		return ERROR.NO_ERROR;
	}

	/** spec is "key=<urlencoded value>[&...]", e.g. "alias=Front+door". */
	public static synchronized ERROR update_camera(String obj_id, String spec, final update_camera_listener listener) {
		HashMap<String, String> cam = m_cameras.get(obj_id);
		if (cam == null || spec == null)
			return ERROR.INVALID_PARAM;
		for (String pair : spec.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				cam.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		answer(new Runnable() {
			@Override
			public void run() {
				listener.on_update_camera_result(ERROR.NO_ERROR);
			}
		});
		return ERROR.NO_ERROR;
	}

	/** Replaces the tags kept for the registration id; false (no answer) without an id. */
	public static synchronized boolean update_devices_to_push(String registration_id, Set<?> tags,
			final update_devices_to_push_listener listener) {
		if (registration_id == null || registration_id.isEmpty() || tags == null)
			return false;
		Set<String> kept = new LinkedHashSet<String>();
		for (Object t : tags)
			kept.add(String.valueOf(t));
		m_push_tags.put(registration_id, kept);
		answer(new Runnable() {
			@Override
			public void run() {
				listener.on_update_devices_to_push_result(Boolean.TRUE);
			}
		});
		return true;
	}

	/** The tags last sent for the registration id (empty when none). */
	public static synchronized Set<String> get_push_tags(String registration_id) {
		Set<String> tags = m_push_tags.get(registration_id);
		return tags == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(tags);
	}
}
