/*
 * Shows a paged guide for connecting a camera by cable, with a row of dot images that tracks the
 * current page. ScrollLayout reports page changes through OnViewChange, and setcurrentPoint moves
 * the disabled dot to the new page. The start button opens camera scanning and closes this guide.
 * Resuming closes the screen whenever IPCamMgr reports that a restart is needed.
 */
package com.zenlavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sosocam.ipcammgr.IPCamMgr;

public class CableLinkPromptActivity extends Activity implements
		OnViewChangeListener {
	private ScrollLayout mScrollLayout;
	private ImageView[] imgs;
	private int count;
	private int currentItem;

	private Button startBtn;
	private RelativeLayout mainRLayout;
	// 包含点的布局
	private LinearLayout pointLLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cable_link_prompt);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Closes the guide each time it resumes while the manager still requires a restart.
		if(IPCamMgr.need_restart())
		{
			finish();
		}
	}
	private void initView() {
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		pointLLayout = (LinearLayout) findViewById(R.id.llayout);
		setMainRLayout((RelativeLayout) findViewById(R.id.mainRLayout));
		startBtn = (Button) findViewById(R.id.startBtn);
		startBtn.setOnClickListener(onClick);
		// One dot per page: the dot row must hold at least as many ImageView children as
		// ScrollLayout has pages, or the casts and indexing fail.
		count = mScrollLayout.getChildCount();
		imgs = new ImageView[count];
		for (int i = 0; i < count; i++) {
			imgs[i] = (ImageView) pointLLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}
		currentItem = 0;
		// The disabled dot marks the current page, starting at page 0.
		imgs[currentItem].setEnabled(false);
		mScrollLayout.SetOnViewChangeListener(this);
		((TextView)findViewById(R.id.ivTitleName)).setText(R.string.add_camera_title);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.startBtn) {
				Intent intent = new Intent(CableLinkPromptActivity.this, ScanCameraActivity.class);
				// Tells the scan screen it was not opened from the camera list.
				intent.putExtra("fromlist", false);
				startActivity(intent);
				finish();
			}
			
		}
	};

	@Override
	public void OnViewChange(int index) {
		setcurrentPoint(index);
	}

	/**
	 * Ignores out-of-range or unchanged positions. Example: moving from page 0 to 2 re-enables dot
	 * 0, disables dot 2 and sets currentItem to 2.
	 */
	private void setcurrentPoint(int position) {
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}

	public RelativeLayout getMainRLayout() {
		return mainRLayout;
	}

	public void setMainRLayout(RelativeLayout mainRLayout) {
		this.mainRLayout = mainRLayout;
	}
}
