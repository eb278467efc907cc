package com.zenlavo.function;

import android.app.Activity;

public class LiveActivity extends Activity {
}
