// Stand-in for the SDK's record of a camera discovered on the phone's network (filled by the
// simulated world, com.sosocam.ipcam.World).
package com.sosocam.rcipcam;

public class DISCOVERED_CAMERA_INFO {
	public String camera_id, alias, current_ip, fw_version;
	public int model, port;
	public boolean used, https;
}
