package com.zenlavo.ui.common;

import android.app.AlertDialog;

import com.sosocam.ipcam.IPCam;
import com.zenlavo.CarLiveActivity;

public class CarInputPwdDialog extends AlertDialog {
	public CarInputPwdDialog(CarLiveActivity parent, IPCam ipcam) {
		super(parent);
	}
}
