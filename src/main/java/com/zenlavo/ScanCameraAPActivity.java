/*
 * Scans Wi-Fi for camera access points and lists them so one can be picked for AP setup. onCreate
 * reads the IPCamID extra to choose between adding a new camera and configuring one known camera,
 * fills the include or exclude id list passed to Wifi.scan, and starts the first scan shortly
 * after. on_wifi_scan_result copies the camera and AP lists from Wifi and reattaches the adapter,
 * which reads m_camera_list directly. Picking a row records its index and opens ChooseAPDialog
 * with this activity.
 */
package com.zenlavo;

import android.app.Activity;
import android.app.Service;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.util.Wifi;

import java.util.ArrayList;

public class ScanCameraAPActivity extends Activity
        implements Wifi.scan_listener {
    /**
     * The adapter over m_camera_list is detached during a scan and attached again when the scan
     * ends.
     */
    private CamListAdapter camListAdapter = new CamListAdapter();
    /**
     * These public fields hold the last scan result and the chosen camera row; both lists are
     * replaced, not filled, on each scan result.
     */
    public ArrayList<Wifi.AP> m_camera_list = new ArrayList<Wifi.AP>();
    public int m_camera_index = 0;
    public ArrayList<Wifi.AP> m_ap_list = new ArrayList<Wifi.AP>();
    public int m_ap_index = 0;

    /**
     * These camera ids limit a scan: the include list holds the one camera being configured, and
     * the exclude list holds the cameras already known when adding. Only one of them is filled per
     * opening.
     */
    public ArrayList<String> m_include_list = new ArrayList<String>();
    public ArrayList<String> m_exclude_list = new ArrayList<String>();

    private LinearLayout search_camera_hidden;
    private ImageView image;
    private AnimationDrawable anim;
    private Button search_again;
    private ListView camListView;

    /**
     * True in add mode, where a scan result does not open ChooseAPDialog by itself.
     */
    public boolean m_add_camera = false;

    /**
     * Shows the searching animation and detaches the adapter so the old rows disappear, then
     * starts Wifi.scan with both id lists and this activity as listener.
     */
    private void scan_camera_ap() {
        search_camera_hidden.setVisibility(View.VISIBLE);
        anim.start();
        camListView.setAdapter(null);
        Wifi.scan(true, m_include_list, m_exclude_list, this);
    }

    @Override
    public void on_wifi_scan_result(boolean has_camera) {
        anim.stop();
        search_camera_hidden.setVisibility(View.GONE);
        // The lists are taken from Wifi after the scan and the adapter is set again, which makes
        // the ListView read the new m_camera_list.
        m_camera_list = Wifi.get_camera_list();
        m_ap_list = Wifi.get_ap_list();
        camListView.setAdapter(camListAdapter);

        // When configuring one camera and the scan reports a camera, the AP dialog opens without a
        // tap, using m_camera_index as it stands.
        if (has_camera && (! m_add_camera)) {
            new ChooseAPDialog(this).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity's window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan_camera_ap);

        image = (ImageView) findViewById(R.id.search_fram_image);
        image.setBackgroundResource(R.drawable.animation_search_camera);
        // The drawable is set as the background, so getBackground returns the AnimationDrawable
        // that scan_camera_ap starts and on_wifi_scan_result stops.
        anim = (AnimationDrawable) image.getBackground();

        search_camera_hidden = (LinearLayout) findViewById(R.id.animLayout);

        search_again = (Button) findViewById(R.id.search_button);
        search_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                scan_camera_ap();
            }
        });

        camListView = (ListView) findViewById(R.id.listView1);
        // Choose an AP for the selected camera
        camListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                m_camera_index = position;
                new ChooseAPDialog(ScanCameraAPActivity.this).show();
            }
        });

        TextView title_view = (TextView) findViewById(R.id.ivTitleName);
        // Requires the launching intent to carry an IPCamID string extra.
        String ipcam_id = getIntent().getExtras().getString("IPCamID");

        // An empty id means adding a new camera: skip the known ones
        if (ipcam_id.equals("")) {
            m_add_camera = true;
            title_view.setText(R.string.add_camera_title);
            // Every camera already in IPCamMgr is passed to the scan as excluded.
            for (IPCam ipcam : IPCamMgr.get_cameras_list().values()) {
                m_exclude_list.add(ipcam.camera_id());
            }
        } else {
            m_add_camera = false;
            title_view.setText(R.string.wifi_setting_title);
            m_include_list.add(ipcam_id);
        }

        // The first scan is posted 100 ms later, so it starts after onCreate has returned, unless
        // the activity is finishing by then.
        Runnable r = new Runnable() {
            public void run() {
                if (!isFinishing())
                    scan_camera_ap();
            }
        };

        Handler h = new Handler();
        h.postAtTime(r, SystemClock.uptimeMillis() + 100);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Finishes when IPCamMgr reports that a restart is needed, checked each time the activity
        // comes back to the foreground.
        if (IPCamMgr.need_restart()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any Wifi scan before the activity is torn down.
        Wifi.cancel();

        super.onDestroy();
    }

    private class CamListAdapter extends BaseAdapter {
        public int getCount() {

            return m_camera_list.size();
        }

        /**
         * No item object is provided; the click handler uses the position instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row view when one is given and inflates camera_ap_list_item otherwise;
         * each row shows the ssid of its camera access point.
         */
        public View getView(int position, View view, ViewGroup parent) {
            if (null == view) {
                LayoutInflater factory = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                view = factory.inflate(R.layout.camera_ap_list_item, null);
            }
            TextView textView = (TextView)view.findViewById(R.id.id);
            textView.setText(m_camera_list.get(position).ssid);
            return view;
        }
    }
}
