package com.zenlavo.ui.common;

import com.zenlavo.CarLiveActivity;
import com.zenlavo.InputPwdDialog;
import com.sosocam.ipcam.IPCam;

/**
 * The car view's password prompt after a failed login: InputPwdDialog over CarLiveActivity.
 */
public class CarInputPwdDialog extends InputPwdDialog {
	public CarInputPwdDialog(CarLiveActivity parent, IPCam ipcam) {
		super(parent, ipcam);
	}
}
