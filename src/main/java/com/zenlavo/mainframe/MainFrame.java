package com.zenlavo.mainframe;

import android.app.Activity;

public class MainFrame extends Activity {
}
