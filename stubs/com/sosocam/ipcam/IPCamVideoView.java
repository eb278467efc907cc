// Stand-in for the SDK's video renderer view: shows the simulated picture of the attached camera
// (a solid colour per camera with its name and the picture's time) and reports taps.
package com.sosocam.ipcam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IPCamVideoView extends View {
	public interface IPCamVideoView_Listener {
		enum TOUCH_EVENT { CLICK }

		void on_touch_event(IPCamVideoView view, TOUCH_EVENT event);
	}

	private IPCamVideoView_Listener m_listener;
	private int m_color = Color.BLACK;
	private String m_title = "", m_time = "";

	public IPCamVideoView(Context context) {
		super(context);
	}

	public IPCamVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void set_listener(IPCamVideoView_Listener listener) {
		m_listener = listener;
	}

	public void clear() {
		show(Color.BLACK, "", "");
	}

	void show(int color, String title, String time) {
		m_color = color;
		m_title = title;
		m_time = time;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		draw_picture(canvas, getWidth(), getHeight(), m_color, m_title, m_time);
	}

	static void draw_picture(Canvas canvas, int w, int h, int color, String title, String time) {
		canvas.drawColor(color);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		p.setTextSize(Math.max(10, Math.min(h, w) / 14f));
		canvas.drawText(title, w / 20f, h / 2f, p);
		canvas.drawText(time, w / 20f, h / 2f + p.getTextSize() * 1.5f, p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP && m_listener != null)
			m_listener.on_touch_event(this, IPCamVideoView_Listener.TOUCH_EVENT.CLICK);
		return true;
	}
}
