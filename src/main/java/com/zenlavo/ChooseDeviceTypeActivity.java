/*
 * Screen where the user chooses a camera type before Wi-Fi linking; on creation it registers each
 * stored camera with IPCamMgr. Each type button opens its own link-prompt activity with model_1
 * and an empty IPCamID, then finishes this activity. On Android M and later, onStart reads the
 * connected Wi-Fi SSID into the public ssid field. It first asks for fine location permission and
 * retries from the permission callback once that is granted.
 */
package com.zenlavo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.CAMERA_INFO;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;

public class ChooseDeviceTypeActivity extends Activity {
    /**
     * Stays empty until a connection in the COMPLETED supplicant state is seen. It then holds the
     * value of WifiInfo.getSSID, which Android may wrap in double quotes.
     */
    public String ssid = "";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_devide_type_activity);
        add_stored_cameras();
        Log.e("ipc300", "onCreate ");
        ((TextView) findViewById(R.id.ivTitleName)).setText(R.string.choose_device_title);
    }

    /**
     * Registers the stored cameras with IPCamMgr; the home frame does the same when it opens.
     */
    public static void add_stored_cameras() {
        for (CAMERA_INFO info : Storage.get_cameras()) {
            // Cameras whose id equals this fixed string are not registered. When add_camera
            // returns null, model, sosocam_id and cover are not copied.
            if (!info.getId().equals("MEIXIN-H500-ID")) {
                IPCam ipCam = IPCamMgr.add_camera(info.getAlias(), info.getId(), info.getUser(), info.getPwd(), info.getHttps());
                if (ipCam != null) {
                    ipCam.model = info.getModel();
                    ipCam.sosocam_id = info.getObj_id();
                    ipCam.cover = info.getCover();
                }
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.old_device:
                startActivity(new Intent(ChooseDeviceTypeActivity.this, WifiLinkPromptActivityOld.class).putExtra("CameraType", CameraTypeMenu.CameraType.model_1).putExtra("IPCamID", ""));
                finish();
                break;
            case R.id.yellow_device:
                Log.e("ipc300", "ChooseDeviceTypeActivity----yellow_device ");
                startActivity(new Intent(ChooseDeviceTypeActivity.this, WifiLinkPromptActivity.class).putExtra("CameraType", CameraTypeMenu.CameraType.model_1).putExtra("IPCamID", ""));
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tryToReadSSID();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code, an empty result array or a denial shows the location-permission
        // toast instead of retrying.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == LOCATION) {
            tryToReadSSID();
        } else {
            Tools.showLongToast(this, getResources().getString(R.string.need_location_permission));
        }

    }

    private void tryToReadSSID() {
        // After a grant, this runs again and reaches the else branch. If the connection is not in
        // the COMPLETED state, ssid keeps its previous value.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION);
        } else {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info.getSupplicantState() == SupplicantState.COMPLETED) {
                ssid = info.getSSID();
                System.out.println(ssid);
            }
        }
    }
}
