package com.zenlavo;

import android.app.Dialog;
import android.content.Context;

/**
 * A progress dialog; LoginActivity keeps a field of this type.
 */
public class CustomProgressDialog extends Dialog {
	public CustomProgressDialog(Context context) {
		super(context);
	}
}
