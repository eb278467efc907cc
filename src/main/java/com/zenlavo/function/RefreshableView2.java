package com.zenlavo.function;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavo.R;

/**
 * Pull-to-refresh container: a header line above the list given in the layout. A pull down on the
 * list while it shows its top, or start_refreshing_task, shows "refreshing" and calls onRefresh
 * off the main thread; the listener brings its results back to the main thread itself.
 */
public class RefreshableView2 extends LinearLayout implements View.OnTouchListener {
	public boolean loadOnce = false;
	private TextView m_header;
	private PullToRefreshListener2 m_listener;
	private float m_down_y = -1;

	public interface PullToRefreshListener2 {
		void onRefresh();
	}

	public RefreshableView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		m_header = new TextView(context);
		m_header.setGravity(Gravity.CENTER);
		m_header.setPadding(0, 24, 0, 24);
		m_header.setVisibility(GONE);
		addView(m_header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!loadOnce && getChildCount() > 1) {
			getChildAt(1).setOnTouchListener(this);
			loadOnce = true;
		}
	}

	/** The id would key a per-list "last refreshed" record; one list needs none. */
	public void setOnRefreshListener(PullToRefreshListener2 listener, int id) {
		m_listener = listener;
	}

	public void start_refreshing_task() {
		m_header.setText(R.string.refreshing);
		m_header.setVisibility(VISIBLE);
		if (m_listener != null)
			new Thread(m_listener::onRefresh).start();
	}

	public void finishRefreshing() {
		m_header.setVisibility(GONE);
	}

	/** Shows a result in the header until UpdateStatusBack. */
	public void UpdateStatus(String status) {
		m_header.setText(status);
		m_header.setVisibility(VISIBLE);
	}

	public void UpdateStatusBack() {
		m_header.setVisibility(GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		AbsListView list = (AbsListView) v;
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			m_down_y = list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0 ? e.getRawY() : -1;
		else if (e.getAction() == MotionEvent.ACTION_UP && m_down_y >= 0
				&& e.getRawY() - m_down_y > 48 * getResources().getDisplayMetrics().density)
			start_refreshing_task();
		return false;
	}
}
