package com.zenlavo;

import android.app.Dialog;
import android.content.Context;

public class CustomProgressDialog extends Dialog {
	public CustomProgressDialog(Context context) {
		super(context);
	}
}
