/*
 * Starts push messaging when the app process is created and holds static fields that many screens
 * read and write, such as saved Wi-Fi entries and the ID of the camera currently being worked on.
 */
package com.zenlavo;

import android.app.Application;
import android.util.Log;

import com.zenlavo.jpush.MessagePush;

import java.util.LinkedList;
import java.util.List;

public class SoSoCamApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("sosocam", "application create");
		//init JiGuang
		MessagePush.init(this);
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	public static class WIFI_AP {
		public String ssid = "";
		public String key = "";
	}
	public static List<WIFI_AP> wifi_list_store = new LinkedList<WIFI_AP>();
	public static boolean MusicStatusOn = false;
	public static boolean g_current_user_valid = false;
	public static boolean g_offline_mode = false;
	/**
	 * Set by ScanCameraActivity when a row is tapped outside list mode. Otherwise it keeps
	 * whatever value it last had.
	 */
	public static String operation_ID; 
	public static boolean inited = false;
	public static boolean isCamAddOk = false;
	public static boolean isAgreed = false;
	public static int REQUEST_CODE_SCAN_GALLERY = 100;
	public static String INTENT_EXTRA_KEY_QR_SCAN = "";
}
