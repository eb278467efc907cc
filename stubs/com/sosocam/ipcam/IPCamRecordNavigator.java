// Stand-in for the SDK's TF-record day navigator view: lists the days of the camera's TF records,
// one row each, and reports the tapped day.
package com.sosocam.ipcam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

/**
 * refresh groups the camera's TF records into days with IPCam's day-list helper and draws one
 * equal-height row per day. A tap maps its y to a row and reports that day, with Calendar's
 * 0-based month.
 */
public class IPCamRecordNavigator extends View {
	public interface IPCamRecordNavigator_Listener {
		void on_record_selected(int year, int month, int day);

		boolean on_record_loaded();
	}

	private IPCam m_cam;
	private IPCamRecordNavigator_Listener m_listener;
	private ArrayList<IPCam.TF_RECORD2_DAY> m_days = new ArrayList<>();
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IPCamRecordNavigator(Context context) {
		super(context);
	}

	public IPCamRecordNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(IPCam cam, IPCamRecordNavigator_Listener listener) {
		m_cam = cam;
		m_listener = listener;
		refresh();
	}

	public void deinit() {
		m_cam = null;
		m_listener = null;
	}

	public void refresh() {
		if (m_cam == null)
			return;
		m_days = IPCam.tf_record2_list_2_tf_record2_days_list(m_cam.tf_infos());
		invalidate();
		World.post(() -> {
			if (m_listener != null)
				m_listener.on_record_loaded();
		}, 0);
	}

	// The days share the view's height, so a tap anywhere picks one.
	private float row() {
		return m_days.isEmpty() ? getHeight() : (float) getHeight() / m_days.size();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(32, 32, 32));
		m_paint.setColor(Color.WHITE);
		m_paint.setTextSize(Math.min(row(), 48 * getResources().getDisplayMetrics().density) / 3);
		for (int i = 0; i < m_days.size(); i++) {
			IPCam.TF_RECORD2_DAY d = m_days.get(i);
			canvas.drawText(String.format(Locale.US, "%d-%02d-%02d   %d", d.year, d.month + 1, d.day, d.records_list.size()),
					row() / 3, row() * i + row() * 0.6f, m_paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int i = (int) (e.getY() / row());
		if (e.getAction() == MotionEvent.ACTION_UP && m_listener != null && i < m_days.size()) {
			IPCam.TF_RECORD2_DAY d = m_days.get(i);
			m_listener.on_record_selected(d.year, d.month, d.day);
		}
		return true;
	}
}
