// Stand-in for the outside voice level view (com.carlos.voiceline.mylibrary.VoiceLineView): a row
// of bars whose height follows the last volume (0..100).
package com.carlos.voiceline.mylibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VoiceLineView extends View {
	private static final int BARS = 16;
	private final Paint m_paint = new Paint();
	private int m_volume;

	public VoiceLineView(Context context) {
		this(context, null);
	}

	public VoiceLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
	}

	public void setVolume(int volume) {
		m_volume = volume;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		float level = Math.max(0, Math.min(100, m_volume)) / 100f;
		float bar = (float) w / BARS;
		for (int i = 0; i < BARS; i++) {
			// bars taper towards the edges so the row reads as a wave
			float shape = 1f - Math.abs(i - (BARS - 1) / 2f) / BARS;
			float bh = Math.max(2f, h * level * shape);
			canvas.drawRect(i * bar + bar / 4, (h - bh) / 2, (i + 1) * bar - bar / 4, (h + bh) / 2, m_paint);
		}
	}
}
