// Stand-in for the vendor SDK's helpers (com.sosocam.util.Tools): toasts, password score,
// camera id parts, Wi-Fi QR string, media scan, app version and decoder query.
package com.sosocam.util;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Locale;

public class Tools {
	private static Toast m_toast;

	private static void show_toast(final Context context, final String text, final int duration) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				cancelToast();
				m_toast = Toast.makeText(context, text, duration);
				m_toast.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			new Handler(Looper.getMainLooper()).post(r);
	}

	public static void showShortToast(Context context, String text) {
		show_toast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String text) {
		show_toast(context, text, Toast.LENGTH_LONG);
	}

	public static void cancelToast() {
		if (m_toast != null)
			m_toast.cancel();
		m_toast = null;
	}

	/**
	 * 0 = shorter than 8 characters; otherwise higher is weaker: 5 = one character class (of lower,
	 * upper, digit, other), 4 = two, 3 = three, 2 = all four, 1 = all four and 12 or more characters.
	 */
	public static int passwordStrength(String pwd) {
		if (pwd == null || pwd.length() < 8)
			return 0;
		boolean lower = false, upper = false, digit = false, other = false;
		for (char c : pwd.toCharArray()) {
			if (Character.isLowerCase(c)) lower = true;
			else if (Character.isUpperCase(c)) upper = true;
			else if (Character.isDigit(c)) digit = true;
			else other = true;
		}
		int classes = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
		int score = 6 - classes;
		if (classes == 4 && pwd.length() >= 12)
			score = 1;
		return score;
	}

	/** "" for Chinese, else the default locale's language code. */
	public static String check_language() {
		String lng = Locale.getDefault().getLanguage();
		return "zh".equals(lng) ? "" : lng;
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("^", "\\^");
	}

	/** "<ssid>^<key>", each with '\' and '^' escaped by '\'. */
	public static String wifi_setting_2_qrcode_string(String ssid, String key) {
		return escape(ssid) + "^" + escape(key);
	}

	/** Keeps letters, digits and '_', replaces every other character with '_'. */
	public static String replaceExceptonChar(String s) {
		return s.replaceAll("[^A-Za-z0-9_]", "_");
	}

	/** Letters before the first digit of an id such as "ABCD-123456", as base 27 (A=1 .. Z=26). */
	public static int get_name_of_camera_id(String id) {
		int n = 0;
		for (char c : id.toUpperCase(Locale.ROOT).toCharArray()) {
			if (Character.isDigit(c))
				break;
			if (c >= 'A' && c <= 'Z')
				n = n * 27 + (c - 'A' + 1);
		}
		return n;
	}

	/** Digits after the name of an id such as "ABCD-123456"; 0 when there are none. */
	public static int get_serial_of_camera_id(String id) {
		String digits = id.replaceFirst("^[^0-9]*", "").replaceFirst("[^0-9].*$", "");
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void add_media(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	public static String GetCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** True when an H.264 decoder reports support for the size. */
	public static boolean is_support_hard_video_decode(int width, int height) {
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
			if (info.isEncoder())
				continue;
			for (String type : info.getSupportedTypes()) {
				if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
					MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
					if (caps != null && caps.isSizeSupported(width, height))
						return true;
				}
			}
		}
		return false;
	}
}
