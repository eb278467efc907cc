/*
 * Asks for confirmation before deleting one album entry. The title says image or clip according to
 * the item, and OK deletes the media, by content Uri on API 24 and later and by file path before.
 * It then tells the owning AlbumFileListActivity to drop the row at the stored position.
 */
package com.zenlavo.mainframe;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavo.R;
import com.sosocam.storage.ALBUM_ITEM;
import com.sosocam.storage.Storage;

public class DeleteAlbumFileDialog extends AlertDialog {
	private AlbumFileListActivity m_parent;
	private TextView delete_album_title;
	private Button ok;
	private int m_position;
	private ALBUM_ITEM m_item;
	
	public DeleteAlbumFileDialog(AlbumFileListActivity parent, ALBUM_ITEM item, int position) {
		super(parent);
		m_parent = parent;
		m_item = item;
		m_position = position;
		setTitle("");
		LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setView(inflater.inflate(R.layout.album_delete_dialog, null, false));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delete_album_title = (TextView)findViewById(R.id.delete_album_title);
		if (m_item.getImage())
			delete_album_title.setText(R.string.delete_image);
		else
			delete_album_title.setText(R.string.delete_clip);
		ok = (Button)findViewById(R.id.ok);
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= 24) {
					Storage.delete_media(m_item.uri);
				}else{
					Storage.delete_local_records_list_file2(m_item.getPath());
				}
				// The parent removes the row by index only, so m_position must still point at this
				// item in the parent's list when OK is pressed.
				m_parent.delete(m_position);
				try{
					DeleteAlbumFileDialog.this.dismiss();
				}catch(Exception e){}
			}
		});
	}
}
