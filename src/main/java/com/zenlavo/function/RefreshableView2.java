package com.zenlavo.function;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RefreshableView2 extends LinearLayout {
	public boolean loadOnce = false;

	public interface PullToRefreshListener2 {
		void onRefresh();
	}

	public RefreshableView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(PullToRefreshListener2 listener, int id) {
	}

	public void start_refreshing_task() {
	}

	public void finishRefreshing() {
	}

	public void UpdateStatus(String status) {
	}

	public void UpdateStatusBack() {
	}
}
