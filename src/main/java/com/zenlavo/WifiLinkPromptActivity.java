package com.zenlavo;

import android.app.Activity;

import com.sosocam.util.Wifi;

import java.util.ArrayList;

public class WifiLinkPromptActivity extends Activity {
	public boolean camUsed = false;
	public ArrayList<Wifi.AP> m_ap_list = new ArrayList<Wifi.AP>();
}
