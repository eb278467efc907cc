/*
 * Asks the user to confirm deleting one clip from the TF-card file list. Pressing OK calls the
 * parent's delete with the row position given to the constructor, then closes the dialog, ignoring
 * any exception from dismiss.
 */
package com.zenlavo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavo.mainframe.CamTFCardFileListActivity;
import com.sosocam.ipcam.IPCam;

import java.util.ArrayList;

public class DeleteTfFileDialog extends AlertDialog implements IPCam.list_tf_record2_listener
{
	
	public DeleteTfFileDialog(CamTFCardFileListActivity parent, IPCam.list_tf_record2_listener.TF_RECORD2_INFO item, int position)
	{
		super(parent);
		m_parent = parent;
		m_item = item;
		m_position = position;
		setTitle("");
		LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is only inflated here. onCreate installs it with setContentView, which
		// replaces AlertDialog's own content, so the views can be found only after onCreate.
		group = inflater.inflate(R.layout.album_delete_dialog, null, false);
	}

	@Override public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(group);
		delete_album_title = (TextView)findViewById(R.id.delete_album_title);
		delete_album_title.setText(R.string.delete_clip);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// The parent performs the deletion, so the position must still match the row the
				// dialog was opened for.
				m_parent.delete(m_position);
				try
				{
					dismiss();
				}
				catch (Exception x)
				{

				}
			}
		});
	}

	@Override
	public void on_list_tf_record2_result(IPCam cam, IPCam.ERROR error, ArrayList<TF_RECORD2_INFO> tf_record2_info_list)
	{

	}

	private CamTFCardFileListActivity m_parent;
	private TF_RECORD2_INFO m_item;
	private int  m_position;

	private View group;
	private TextView delete_album_title;
	private Button ok;
}
