package com.zenlavo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ScrollLayout extends ViewGroup {
	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
	}
}
