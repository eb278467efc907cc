/*
 * Each draw rebuilds one reused Path as a circle centred in the view, with a radius of half the
 * shorter side. The canvas is clipped to it, ImageView draws, and save/restore keeps the clip from
 * outlasting this draw. Example: a 200×120 view gets a circle of radius 60 at (100, 60).
 */
package com.zenlavo.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn clipped to the largest circle that fits in it.
 */
public class RoundImageView extends ImageView {
	private final Path m_clip = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		m_clip.reset();
		m_clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(m_clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
