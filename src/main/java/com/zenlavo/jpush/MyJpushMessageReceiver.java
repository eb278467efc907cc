package com.zenlavo.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class MyJpushMessageReceiver extends BroadcastReceiver {
	public static List<Integer> m_notification_id_list = new ArrayList<Integer>();

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
