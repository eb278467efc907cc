// Stand-in for the vendor SDK's album entry (com.sosocam.storage.ALBUM_ITEM): one image or clip
// file in a camera's album folder, with a file Uri.
package com.sosocam.storage;

import android.net.Uri;

import java.io.File;
import java.util.Date;

public class ALBUM_ITEM {
	public Uri uri;
	public boolean selected;
	private final String m_path;
	private final boolean m_image;
	private final Date m_date;
	private final long m_size;

	ALBUM_ITEM(File file, boolean image) {
		m_path = file.getAbsolutePath();
		m_image = image;
		m_date = new Date(file.lastModified());
		m_size = file.length();
		uri = Uri.fromFile(file);
	}

	public boolean getImage() { return m_image; }
	public String getPath() { return m_path; }
	public Date getDate() { return m_date; }
	public long getSize() { return m_size; }
}
