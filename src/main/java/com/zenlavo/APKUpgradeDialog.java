package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;

public class APKUpgradeDialog extends AlertDialog {
	public APKUpgradeDialog(Context context, String version, String url, String notes) {
		super(context);
	}
}
