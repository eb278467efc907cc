/*
 * Every child is measured to the container's full size, and visible children are laid side by
 * side, so page i starts at x = i × width. The current page is shown by scrolling to that offset.
 * A drag moves the content with the finger. On release, a page is picked from the fling velocity
 * or the nearest position and reached with a Scroller animation, which computeScroll applies frame
 * by frame. m_cur_screen is the single page index shared by measuring, touch handling and
 * snapping.
 */
package com.zenlavo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child is one full-width page; a swipe or fling snaps to a page and tells
 * the listener its index.
 */
public class ScrollLayout extends ViewGroup {
	private Scroller m_scroller;
	private VelocityTracker m_velocity;
	private OnViewChangeListener m_listener;
	private int m_cur_screen = 0;
	private float m_last_x, m_down_x;
	private boolean m_dragging = false;
	private int m_touch_slop;
	/**
	 * Fling threshold in pixels per second, matching the velocity computed with a 1000 ms unit.
	 */
	private static final int SNAP_VELOCITY = 600;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_scroller = new Scroller(context);
		m_touch_slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(w, h);
		// Re-applying the offset after every measure keeps the current page in view when the width
		// changes.
		scrollTo(m_cur_screen * getMeasuredWidth(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// GONE children are skipped and take no width.
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
		}
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		m_listener = listener;
	}

	private void snap_to_screen(int whichScreen) {
		// Clamped to 0..childCount−1. With no children, min gives −1 and max gives 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in ms is twice the distance: a snap across 360 px takes 720 ms.
		m_scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		m_cur_screen = whichScreen;
		invalidate();
		// The listener is told the target page as soon as the animation starts, even when the page
		// has not changed.
		if (m_listener != null)
			m_listener.OnViewChange(m_cur_screen);
	}

	@Override
	public void computeScroll() {
		if (m_scroller.computeScrollOffset()) {
			scrollTo(m_scroller.getCurrX(), m_scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			m_down_x = m_last_x = ev.getX();
			// A DOWN while a snap is still animating is intercepted at once, so the user can catch
			// the moving page.
			m_dragging = !m_scroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - m_down_x) > m_touch_slop) {
			// Only horizontal movement beyond the touch slop takes the gesture from a child.
			// Vertical movement never does.
			m_dragging = true;
		}
		return m_dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_velocity == null)
			m_velocity = VelocityTracker.obtain();
		m_velocity.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!m_scroller.isFinished())
				m_scroller.abortAnimation();
			m_last_x = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: a finger moving 10 px left scrolls 10 px right.
			scrollBy((int) (m_last_x - x), 0);
			m_last_x = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_velocity.computeCurrentVelocity(1000);
			float v = m_velocity.getXVelocity();
			// A positive velocity (a fling to the right) goes back one page, and a fling to the
			// left goes forward. Otherwise, or at the first or last page, the nearest page wins.
			// Example: width 400 and scrollX 650 give (650+200)/400 = 2.
			if (v > SNAP_VELOCITY && m_cur_screen > 0)
				snap_to_screen(m_cur_screen - 1);
			else if (v < -SNAP_VELOCITY && m_cur_screen < getChildCount() - 1)
				snap_to_screen(m_cur_screen + 1);
			else
				snap_to_screen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			// The tracker is recycled and cleared, so the next gesture obtains a new one.
			m_velocity.recycle();
			m_velocity = null;
			m_dragging = false;
			break;
		}
		// The event is always consumed, so this view keeps receiving the rest of the gesture.
		return true;
	}
}
