// Stand-in for the SDK's TF-record clip slider view: a back box, then the clips of the chosen day
// side by side; a tap on a clip selects it.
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

public class IPCamRecordSlider extends View {
	public interface IPCamRecordSlider_Listener {
		void on_clip_selected(int year, int month, int day, int index);

		void on_go_back();
	}

	private IPCam m_cam;
	private IPCamRecordSlider_Listener m_listener;
	private int m_year, m_month, m_day, m_speed;
	private ArrayList<IPCam.TF_RECORD2_ITEM> m_clips = new ArrayList<>();
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IPCamRecordSlider(Context context) {
		super(context);
	}

	public IPCamRecordSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(IPCam cam, IPCamRecordSlider_Listener listener) {
		m_cam = cam;
		m_listener = listener;
	}

	public void deinit() {
		m_cam = null;
		m_listener = null;
	}

	public void stop_local_record(boolean switching_clip) {
		if (m_cam != null)
			m_cam.stop_local_record();
	}

	public void clear_async_tasks() {
		// the clips are read synchronously in set_record: nothing is pending
	}

	public void set_record(int year, int month, int day) {
		m_year = year;
		m_month = month;
		m_day = day;
		m_clips = new ArrayList<>();
		if (m_cam != null)
			for (IPCam.TF_RECORD2_DAY d : IPCam.tf_record2_list_2_tf_record2_days_list(m_cam.tf_infos()))
				if (d.year == year && d.month == month && d.day == day)
					m_clips = d.records_list;
		invalidate();
	}

	public void set_speed(int speed) {
		m_speed = speed;
		if (m_cam != null)
			m_cam.set_record_performance_speed(speed);
		invalidate();
	}

	private float clip_width() {
		return (getWidth() - getHeight()) / (float) Math.max(1, m_clips.size());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();
		canvas.drawColor(Color.rgb(32, 32, 32));
		m_paint.setTextSize(h / 4f);
		m_paint.setColor(Color.GRAY);
		canvas.drawRect(0, 0, h, h, m_paint);
		m_paint.setColor(Color.WHITE);
		canvas.drawText("<  " + (1 << m_speed) + "X", h / 8f, h * 0.6f, m_paint);
		for (int i = 0; i < m_clips.size(); i++) {
			IPCam.TF_RECORD2_ITEM c = m_clips.get(i);
			float x = h + i * clip_width();
			m_paint.setColor(c.alarm == 0 ? Color.rgb(40, 90, 160) : Color.rgb(170, 60, 40));
			canvas.drawRect(x + 2, 2, x + clip_width() - 2, h - 2, m_paint);
			m_paint.setColor(Color.WHITE);
			canvas.drawText(String.format(Locale.US, "%02d:%02d:%02d", c.hour, c.min, c.second), x + 6, h * 0.6f, m_paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() != MotionEvent.ACTION_UP || m_listener == null)
			return true;
		int i = (int) ((e.getX() - getHeight()) / clip_width());
		if (e.getX() < getHeight())
			m_listener.on_go_back();
		else if (i < m_clips.size())
			m_listener.on_clip_selected(m_year, m_month, m_day, i);
		return true;
	}
}
