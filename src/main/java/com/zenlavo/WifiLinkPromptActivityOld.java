package com.zenlavo;

import android.app.Activity;

public class WifiLinkPromptActivityOld extends Activity {
	public String ssid = "";
}
