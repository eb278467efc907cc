/*
 * Dialog that shows a spinner while a Wi-Fi scan runs, then lists the access points found. Each
 * row shows the point's name, a security label and a signal icon. The list lives on the parent
 * WifiLinkPromptActivity as m_ap_list. on_wifi_scan_result fills it from Wifi.get_ap_list() and
 * attaches the adapter, whose getCount and getView read that same field.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.util.Wifi;

public class ChooseAP4SoundDialog extends AlertDialog implements
        Wifi.scan_listener {
    private LinearLayout layout_wifi_scanning;
    private ImageView image_wifi_scanning;
    private AnimationDrawable animation_wifi_scanning;
    private Button button_wifi_rescan;
    private WifiListAdapter wifiListAdapter = new WifiListAdapter();
    private WifiLinkPromptActivity m_parent;
    private ListView listview_wifi;

    /**
     * onCreate looks up views in this inflated layout, so the view is set here, before the dialog
     * is created.
     */
    public ChooseAP4SoundDialog(WifiLinkPromptActivity parent) {
        super(parent);
        m_parent =  parent;
        this.setTitle("");

        LayoutInflater inflater = (LayoutInflater) m_parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setView(inflater.inflate(R.layout.dialog_choose_ap, null, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);

        layout_wifi_scanning = (LinearLayout) findViewById(R.id.layout_wifi_scanning);
        image_wifi_scanning = (ImageView) findViewById(R.id.image_wifi_scanning);
        // The drawable is set from code and then cast, so the animation_connect resource must be
        // an animation-list for the cast to succeed.
        image_wifi_scanning.setImageResource(R.drawable.animation_connect);
        animation_wifi_scanning = (AnimationDrawable) image_wifi_scanning.getDrawable();
        listview_wifi = (ListView) findViewById(R.id.listview_wifi);
    }

    /**
     * When wifi scan completed, the function will be called.
     */
    @Override
    public void on_wifi_scan_result(boolean has_camera) {
        // The list is stored on the parent before the adapter is attached, so the list view's
        // first getCount and getView calls see this scan's results.
        m_parent.m_ap_list = Wifi.get_ap_list();
        listview_wifi.setAdapter(wifiListAdapter);
        listview_wifi.setVisibility(View.VISIBLE);
        layout_wifi_scanning.setVisibility(View.GONE);
        animation_wifi_scanning.stop();
    }

    /**
     * Reads m_parent.m_ap_list on every call, so a change to that list is not shown until the list
     * view redraws.
     */
    private class WifiListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_parent.m_ap_list.size();
        }

        /**
         * Only WEP, WPAPSK and WPA2PSK get a label; OPEN, UNKNOWN and any other value give an
         * empty string.
         */
        private String _proc_wifi_status(IPCam.WIFI_AUTH status) {
            if (status == IPCam.WIFI_AUTH.OPEN)
                return "";
            else if (status == IPCam.WIFI_AUTH.WEP)
                return "WEP";
            else if (status == IPCam.WIFI_AUTH.WPAPSK)
                return "WPAPSK";
            else if (status == IPCam.WIFI_AUTH.WPA2PSK)
                return "WPA2PSK";
            else if(status == IPCam.WIFI_AUTH.UNKNOWN)
                return "";
            else
                return "";
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stored on each row with setTag, so findViewById runs only when a row is first inflated
         * and recycled rows reuse the lookups.
         */
        public final class ViewHolder {
            public ImageView wifi_signal_power;
            public TextView wifi_alias;
            public TextView wifi_status;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final Wifi.AP ap = m_parent.m_ap_list.get(position);

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) m_parent.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.search_wifi_item, null);
                holder = new ViewHolder();
                holder.wifi_signal_power = (ImageView)convertView.findViewById(
                        R.id.wifi_signal_power);
                holder.wifi_alias = (TextView) convertView.findViewById(
                        R.id.wifi_alias);
                holder.wifi_status = (TextView)convertView.findViewById(
                        R.id.wifi_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                holder.wifi_alias.setText(ap.ssid);
                holder.wifi_status.setText(_proc_wifi_status(ap.auth));

                int quality = ap.quality;
                // Any auth other than OPEN, including UNKNOWN, counts as locked.
                boolean encrypt =  (ap.auth != IPCam.WIFI_AUTH.OPEN) ? true : false;
                // Quality selects one of four icon levels: below 30, 30 to 49, 50 to 79, and 80 or
                // more. For example, quality 65 with WPA2PSK gives wifi_70_locked.
                if(quality < 30){
                    if(encrypt)
                        holder.wifi_signal_power.setImageResource(R.drawable.wifi_10_locked);
                    else
                        holder.wifi_signal_power.setImageResource(R.drawable.wifi_10);
                }else if(quality < 50 && quality >= 30){
                    if(encrypt)
                        holder.wifi_signal_power.setImageResource(R.drawable.wifi_40_locked);
                    else
                        holder.wifi_signal_power.setImageResource(R.drawable.wifi_40);
                }else if(quality < 80 && quality >= 50){
                    if(encrypt)
                        holder.wifi_signal_power.setImageResource(R.drawable.wifi_70_locked);
                    else
                        holder.wifi_signal_power.setImageResource(R.drawable.wifi_70);
                }else{
                    if(encrypt)
                        holder.wifi_signal_power.setImageResource(R.drawable.wifi_full_locked);
                    else
                        holder.wifi_signal_power.setImageResource(R.drawable.wifi_full);
                }
            }

            return convertView;
        }

    }
}
