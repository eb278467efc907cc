// Stand-in for the vendor SDK's local store (com.sosocam.storage.Storage): users, cameras and the
// push mode in files/storage.json, covers in files/covers/<id>.png, albums in <external files>/album/<id>.
package com.sosocam.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

public class Storage {
	public enum PUSH_MODE { ALWAYS, NEVER }

	private static Context m_context;
	private static ArrayList<USER_INFO> m_users = new ArrayList<USER_INFO>();
	private static String m_current_user = "";
	private static ArrayList<CAMERA_INFO> m_cameras = new ArrayList<CAMERA_INFO>();
	// Push starts with the app (MessagePush.init), so the default is on.
	private static PUSH_MODE m_push_mode = PUSH_MODE.ALWAYS;

	public static synchronized void init(Context context) {
		m_context = context;
		m_users = new ArrayList<USER_INFO>();
		m_cameras = new ArrayList<CAMERA_INFO>();
		m_current_user = "";
		m_push_mode = PUSH_MODE.ALWAYS;
		File f = store_file();
		if (!f.exists())
			return;
		try {
			JSONObject root = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			m_current_user = root.optString("current_user");
			m_push_mode = PUSH_MODE.valueOf(root.optString("push_mode", "ALWAYS"));
			JSONArray users = root.optJSONArray("users");
			for (int i = 0; users != null && i < users.length(); i++) {
				JSONObject o = users.getJSONObject(i);
				USER_INFO u = new USER_INFO();
				u.user = o.optString("user");
				u.pwd = o.optString("pwd");
				u.session = o.optString("session");
				u.flags = o.optInt("flags");
				u.obj_id = o.optString("obj_id");
				m_users.add(u);
			}
			JSONArray cams = root.optJSONArray("cameras");
			for (int i = 0; cams != null && i < cams.length(); i++) {
				JSONObject o = cams.getJSONObject(i);
				CAMERA_INFO c = new CAMERA_INFO();
				c.id = o.optString("id");
				c.obj_id = o.optString("obj_id");
				c.alias = o.optString("alias");
				c.user = o.optString("user");
				c.pwd = o.optString("pwd");
				c.https = o.optBoolean("https");
				c.model = o.optInt("model");
				File cover = cover_file(c.id);
				if (cover.exists())
					c.cover = BitmapFactory.decodeFile(cover.getAbsolutePath());
				m_cameras.add(c);
			}
		} catch (Exception e) {
			Log.e("sosocam", "storage read failed: " + e);
		}
	}

	private static File store_file() {
		return new File(m_context.getFilesDir(), "storage.json");
	}

	private static String safe_name(String id) {
		return id.replaceAll("[^A-Za-z0-9_.-]", "_");
	}

	private static File cover_file(String id) {
		return new File(new File(m_context.getFilesDir(), "covers"), safe_name(id) + ".png");
	}

	private static synchronized void save() {
		try {
			JSONObject root = new JSONObject();
			root.put("current_user", m_current_user);
			root.put("push_mode", m_push_mode.name());
			JSONArray users = new JSONArray();
			for (USER_INFO u : m_users)
				users.put(new JSONObject().put("user", u.user).put("pwd", u.pwd).put("session", u.session)
						.put("flags", u.flags).put("obj_id", u.obj_id));
			root.put("users", users);
			JSONArray cams = new JSONArray();
			for (CAMERA_INFO c : m_cameras)
				cams.put(new JSONObject().put("id", c.id).put("obj_id", c.obj_id).put("alias", c.alias)
						.put("user", c.user).put("pwd", c.pwd).put("https", c.https).put("model", c.model));
			root.put("cameras", cams);
			File tmp = new File(m_context.getFilesDir(), "storage.json.tmp");
			try (OutputStream out = new FileOutputStream(tmp)) {
				out.write(root.toString(1).getBytes(StandardCharsets.UTF_8));
			}
			if (!tmp.renameTo(store_file()))
				Log.e("sosocam", "storage rename failed");
		} catch (Exception e) {
			Log.e("sosocam", "storage write failed: " + e);
		}
	}

	public static synchronized void update_user(String user, String pwd, String session, int flags, String obj_id) {
		USER_INFO u = null;
		for (USER_INFO i : m_users)
			if (i.user.equals(user))
				u = i;
		if (u == null) {
			u = new USER_INFO();
			m_users.add(u);
		}
		u.user = user;
		u.pwd = pwd;
		u.session = session;
		u.flags = flags;
		u.obj_id = obj_id;
		save();
	}

	public static synchronized void set_current_user(String user) {
		m_current_user = user;
		save();
	}

	public static synchronized ArrayList<CAMERA_INFO> get_cameras() {
		return m_cameras;
	}

	private static CAMERA_INFO find(String id) {
		for (CAMERA_INFO c : m_cameras)
			if (c.id.equals(id))
				return c;
		return null;
	}

	/** A camera with the same id is replaced. */
	public static synchronized void add_camera(CAMERA_INFO info) {
		CAMERA_INFO old = find(info.id);
		if (old != null)
			m_cameras.set(m_cameras.indexOf(old), info);
		else
			m_cameras.add(info);
	}

	public static synchronized void remove_camera(String id) {
		CAMERA_INFO c = find(id);
		if (c != null) {
			m_cameras.remove(c);
			cover_file(id).delete();
		}
	}

	public static void save_cameras() {
		save();
	}

	public static synchronized void update_camera_pwd(String id, String pwd) {
		CAMERA_INFO c = find(id);
		if (c != null)
			c.pwd = pwd;
	}

	public static synchronized void update_camera_alias(String id, String alias) {
		CAMERA_INFO c = find(id);
		if (c != null)
			c.alias = alias;
	}

	public static synchronized void update_camera_https(String id, boolean https) {
		CAMERA_INFO c = find(id);
		if (c != null)
			c.https = https;
	}

	public static synchronized void update_camera_cover(String id, Bitmap cover) {
		CAMERA_INFO c = find(id);
		if (c == null)
			return;
		c.cover = cover;
		File f = cover_file(id);
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			cover.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Log.e("sosocam", "cover write failed: " + e);
		}
	}

	public static synchronized String get_camera_obj_id(String id) {
		CAMERA_INFO c = find(id);
		return c == null ? "" : c.obj_id;
	}

	public static synchronized PUSH_MODE push_mode() {
		return m_push_mode;
	}

	public static synchronized void set_push_mode(PUSH_MODE mode) {
		m_push_mode = mode;
		save();
	}

	private static File album_dir(String camera_id) {
		File base = m_context.getExternalFilesDir(null);
		if (base == null)
			base = m_context.getFilesDir();
		return new File(new File(base, "album"), safe_name(camera_id));
	}

	public static String get_album_folder2(String camera_id) {
		File dir = album_dir(camera_id);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String get_temp_folder() {
		File dir = new File(m_context.getCacheDir(), "temp");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	private static String ext(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	/** Images and clips in the camera's album folder, newest first. */
	public static ArrayList<ALBUM_ITEM> get_local_records_list2(String camera_id) {
		ArrayList<ALBUM_ITEM> list = new ArrayList<ALBUM_ITEM>();
		File[] files = album_dir(camera_id).listFiles();
		if (files == null)
			return list;
		ArrayList<File> sorted = new ArrayList<File>();
		Collections.addAll(sorted, files);
		Collections.sort(sorted, (a, b) -> a.lastModified() != b.lastModified()
				? Long.compare(b.lastModified(), a.lastModified()) : b.getName().compareTo(a.getName()));
		for (File f : sorted) {
			if (!f.isFile())
				continue;
			String e = ext(f.getName());
			if (e.matches("jpg|jpeg|png|bmp"))
				list.add(new ALBUM_ITEM(f, true));
			else if (e.matches("mp4|avi|3gp|mkv|mov|ts|h264|264"))
				list.add(new ALBUM_ITEM(f, false));
		}
		return list;
	}

	/** Moves a downloaded file into the album folder, keeping its name. */
	public static void save_media(String album_folder, String file_path) {
		File src = new File(file_path);
		File dst = new File(album_folder, src.getName());
		dst.getParentFile().mkdirs();
		if (src.renameTo(dst))
			return;
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} catch (Exception e) {
			Log.e("sosocam", "save_media failed: " + e);
			return;
		}
		src.delete();
	}

	public static void delete_media(Uri uri) {
		new File(uri.getPath()).delete();
	}

	public static void delete_local_records_list_file2(String path) {
		new File(path).delete();
	}
}
