package com.zenlavo;

import android.app.Activity;

public class AddCameraByManualActivity extends Activity {
}
