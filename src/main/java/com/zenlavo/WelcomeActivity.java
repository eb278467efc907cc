package com.zenlavo;

import android.app.Activity;

public class WelcomeActivity extends Activity {
}
