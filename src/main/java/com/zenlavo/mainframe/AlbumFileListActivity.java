/*
 * Shows one camera's locally stored photos and videos in a list, loaded from Storage by the camera
 * id passed in the launching intent. A tap opens the entry in an external viewer, a long press
 * offers it to share targets, and checkboxes mark entries for a batch delete that a dialog
 * confirms. The activity's list field is the single data source: the inner adapter reads it on
 * every call, so each change reaches the screen by replacing or editing that field and then
 * calling notifyDataSetChanged. After a delete the activity sets result code 1 for whoever started
 * it.
 */
package com.zenlavo.mainframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavo.R;
import com.sosocam.storage.ALBUM_ITEM;
import com.sosocam.storage.Storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AlbumFileListActivity extends Activity implements View.OnClickListener{
	private ListView albumListView;
	private AlbumListAdapter albumListAdapter;
	private String IPCamID;
	/**
	 * Replaced by the Storage list in initWidget. It starts empty so the adapter, which is created
	 * before that load, reports zero rows instead of reading null.
	 */
	private ArrayList<ALBUM_ITEM> list = new ArrayList<ALBUM_ITEM>();
	private String IPCamAlias;
	private Button menu_back;
	private ArrayList<ArrayList<ALBUM_ITEM>> file_list;
	private Button menu_selected;
	private Button menu_delete;
	/**
	 * Formats each entry's date for the row's time label as year-month-day followed by 24-hour
	 * time.
	 */
	SimpleDateFormat y_sformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Decides what the next press of the select button does. It flips on each press and is reset
	 * after a batch delete, but it does not track checkboxes ticked by hand.
	 */
	boolean selectAll = false;
	
	
	/**
	 * Caches a row's child views in the row's tag, so a recycled row is rebound without looking
	 * its views up again.
	 */
	private final class ViewHolder {
		public ImageView album_item_img;
		public ImageView album_item_img_play;
		public TextView album_item_time;
		public TextView album_item_size;
		public CheckBox album_selected;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_file_list);
		// The intent must carry extras. IPCamID keys the Storage lookup and IPCamAlias fills the
		// title.
		IPCamID = getIntent().getExtras().getString("IPCamID");
		IPCamAlias = getIntent().getExtras().getString("IPCamAlias");
		initWidget();	
		TextView contentTV = (TextView) findViewById(R.id.ivTitleName);
		contentTV.setText(String.format(getString(R.string.album_of_camera),IPCamAlias));
	}
	
	private void initWidget(){
		albumListView = (ListView) findViewById(R.id.albumlist);
		albumListAdapter = new AlbumListAdapter(this);
		albumListView.setAdapter(albumListAdapter);
		// The list is loaded after setAdapter. The first layout pass runs after onCreate returns
		// and the adapter reads this field at that moment, so the rows appear without a notify.
		list = Storage.get_local_records_list2(IPCamID);
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openAction(position);
			}
			
		});
		albumListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("ipc300","onItemLongClick");
				// position indexes list directly, because the list view has no header rows.
				ALBUM_ITEM item = list.get(position);
				String content_type;
				if(item.getImage()){
					content_type = "image/*";
				}else{
					content_type = "video/*";
				}
				Uri uri;
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// On API 24 and later the share intent also carries the read-grant flag, so the
				// receiving app may open the content Uri.
				if (Build.VERSION.SDK_INT >= 24) {
					uri = item.uri;
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}else{
		        	uri = item.uri;
		        }
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				shareIntent.setType(content_type);
			    Intent chooser = Intent.createChooser(shareIntent, "share");
			    
			    // The plain send intent is checked rather than the chooser. The chooser therefore
			    // opens only when at least one app accepts this content type; otherwise the long
			    // press does nothing visible.
			    if(shareIntent.resolveActivity(getPackageManager()) != null) {
			        startActivity(chooser);
			    }
				// Returning true consumes the long press, so the item click listener does not also
				// open the entry.
				return true;
			}
		});
		menu_selected = (Button) findViewById(R.id.menu_select);
		menu_back = (Button) findViewById(R.id.menu_back);
		menu_delete = (Button) findViewById(R.id.menu_delete);
		menu_delete.setOnClickListener(this);
		menu_back.setOnClickListener(this);
		menu_selected.setOnClickListener(this);
	}
	
	private void openAction(int position) {
		ALBUM_ITEM item = list.get(position);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String content_type;
		if(item.getImage()){
			content_type = "image/*";
		}else{
			content_type = "video/*";
		}
		//Android N及以上版本通过content Uri打开，并授予读写权限
		if (Build.VERSION.SDK_INT >= 24) {  
			intent.setDataAndType(item.uri, content_type);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, item.uri);
			grantUriPermission(this, item.uri, intent);
		}else{
			intent.setDataAndType(Uri.fromFile(new File(item.getPath())), content_type);
		}
		startActivity(intent);
	}
	
	/**
	 * 处理intent的uri权限
	 */
    private static void grantUriPermission(Context context, Uri uri,
			Intent intent) {
		// Grants read and write access on the Uri to each package that has an activity able to
		// handle this exact intent with the default category. Whichever viewer the user picks can
		// then open it.
		List<ResolveInfo> resInfoList = context.getPackageManager()
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			context.grantUriPermission(packageName, uri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
	}
    
    /**
     * Flips selectAll and writes that value into every entry, so one press checks all rows and the
     * next press clears them, whatever was ticked by hand in between. The checkboxes change when
     * notifyDataSetChanged rebinds each row.
     */
    private void selectAction(){
    	selectAll = !selectAll;
    	for(int i= 0;i < list.size();i++){
    		ALBUM_ITEM item = list.get(i);
    		if(selectAll){
    			item.selected = true;
    		}else{
    			item.selected = false;
    		}
    	}
    	Log.e("gsmipc","-----selectAll---->>>>"+selectAll);
    	albumListAdapter.notifyDataSetChanged();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.menu_select:
				selectAction();
				break;
			case R.id.menu_back:
				// The slide animation is set after finish so that it applies to this activity's
				// exit.
				finish();
				overridePendingTransition(
		                android.R.anim.slide_in_left,
		                android.R.anim.slide_out_right);
				break;
			case R.id.menu_delete:
				deleteAction();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Called by DeleteAlbumFileDialog after the dialog has already removed the media itself. This
	 * method only drops the row at that index from the in-memory list and sets result 1, so
	 * position must still match the row the dialog was opened for.
	 */
	public void delete(int position){
		list.remove(position);
		albumListAdapter.notifyDataSetChanged();
		setResult(1, null);
	}
	
	
	private void deleteAction() {
		// j counts the checked entries. With none checked, no dialog appears and nothing is
		// deleted.
		int j=0;
		for(int i = 0; i < list.size(); i++){
			ALBUM_ITEM item = list.get(i);
			if(item.selected){
				j++;
			}
		}
		if(j>0){
			ContextThemeWrapper cw = new ContextThemeWrapper( this, R.style.HoloAlertDialog );
			AlertDialog.Builder builder = new AlertDialog.Builder(cw);
			// The dialog is not cancelable, so it closes only through its two buttons.
			builder.setCancelable(false);
			builder.setMessage(getString(R.string.delete_album));
			builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// Deletes by content Uri on API 24 and later and by file path before, matching
					// how openAction addresses the same entries.
					for(int i = 0; i < list.size(); i++){
						ALBUM_ITEM item = list.get(i);
						System.out.println(item);
						if(item.selected){
							if (Build.VERSION.SDK_INT >= 24) {
								Storage.delete_media(item.uri);
							}else{
								Storage.delete_local_records_list_file2(item.getPath());
							}
						}
					}
					selectAll = false;
					// The list is reloaded from Storage rather than having entries removed one by
					// one, so the rows shown are whatever Storage still lists after the deletions.
					list = Storage.get_local_records_list2(IPCamID);
					Log.e("ipc300test","list after delete size is---->>"+list.size());
					albumListAdapter.notifyDataSetChanged();
					// Result code 1 is set here and in delete, the two paths that remove entries.
					setResult(1, null);
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.show();
		}
	}

	/**
	 * Binds each entry of the activity's list to a row showing a cover, a date, a size text and a
	 * selection checkbox. The row count and contents come straight from the outer list field.
	 */
	private class AlbumListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		public AlbumListAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	/**
	 * 
	 * @Description: 配置封面
	 */
	private void procCover(ViewHolder holder, final ALBUM_ITEM item ){
		// From API 29 the thumbnail comes from the content resolver by Uri. The requested size is
		// the ImageView's own, or 80 by 50 when the view has not been laid out yet and reports
		// zero.
		if (Build.VERSION.SDK_INT >= 29) {
			Bitmap bmp = null;
			int width = 80;
			int height = 50;
			if(holder.album_item_img.getWidth() > 0)
				width = holder.album_item_img.getWidth();
			if(holder.album_item_img.getHeight() > 0)
				height = holder.album_item_img.getHeight();
			try {
				bmp = getApplicationContext().getContentResolver().loadThumbnail(item.uri, new Size(width,height), null);
			}catch (Exception e) {
					e.printStackTrace();
			}
			// A failed or null thumbnail falls back to the bundled default camera drawable. The
			// play overlay is shown only for videos.
			if(bmp == null) {
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.camera_defaut);
			}
			holder.album_item_img.setImageBitmap(bmp);
			if(item.getImage()){
				holder.album_item_img_play.setVisibility(View.GONE);
			}else{
				holder.album_item_img_play.setVisibility(View.VISIBLE);
			}
		}else{
			// Below API 29 the stored file path is read directly. Videos get a system video
			// thumbnail, with the same default drawable as fallback.
			if(!item.getImage()){
				Bitmap bmp = ThumbnailUtils.createVideoThumbnail(item.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
				if (bmp == null) {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.camera_defaut);
				}
				holder.album_item_img.setImageBitmap(bmp);
				holder.album_item_img_play.setVisibility(View.VISIBLE);
			}else{
				holder.album_item_img_play.setVisibility(View.GONE);
				int width,height;
				final Bitmap bmpscaled;
				if(holder.album_item_img.getWidth() > 0)
					width = holder.album_item_img.getWidth();
				else
					width = 80;
				if(holder.album_item_img.getHeight() > 0)
					height = holder.album_item_img.getHeight();
				else
					height = 50;
				Bitmap bmp = null;
				// Images are decoded at full size from the file and then scaled to exactly the
				// view's size, or to 80 by 50 before layout. A failed decode leaves bmp null,
				// which selects the default drawable.
				try (FileInputStream in = new FileInputStream(item.getPath())) {
					bmp = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if(bmp != null) {
						bmpscaled = Bitmap.createScaledBitmap(bmp, width, height, true);
					} else {
						bmpscaled = BitmapFactory.decodeResource(getResources(), R.drawable.camera_defaut);
					}
					holder.album_item_img.setImageBitmap(bmpscaled);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// getCount and this lookup must both read the same list field, because position
			// indexes it directly.
			final ALBUM_ITEM item = list.get(position);
			// A null convertView means a new row is inflated; otherwise the holder stored in its
			// tag is reused, with its views already found.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.album_file_list_item, null);
				holder = new ViewHolder();
				holder.album_item_img = (ImageView) convertView.findViewById(R.id.album_item_img);
	
				holder.album_item_time = (TextView) convertView.findViewById(R.id.album_item_time);
	
				holder.album_item_size = (TextView) convertView.findViewById(R.id.album_item_size);
	
				holder.album_selected = (CheckBox) convertView.findViewById(R.id.album_selected);
	
				holder.album_item_img_play = (ImageView)convertView.findViewById(R.id.album_item_img_play);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(holder != null) {
				procCover(holder, item);
				Log.e("ipc300--","item.getDate()--->>"+item.getDate());
				holder.album_item_time.setText(y_sformat.format(item.getDate()));
				String size_str="";
				// The text starts in bytes, and the checks below replace it with the largest unit
				// whose truncated value is at least 1.
				size_str=item.getSize()+"B";
				// Integer division truncates. For example, 5000000 bytes gives 4882 KB, which is at
				// least 1, then 4 MB, so "4MB". 3000 bytes gives "2KB".
				if((int)item.getSize()/1024>=1){
					size_str=(item.getSize()/1024)+"KB";
					if((int)item.getSize()/1024/1024>=1){
						size_str=(item.getSize()/1024)/1024+"MB";
						if((int)item.getSize()/1024/1024/1024>=1){
							size_str=((item.getSize()/1024)/1024)/1024+"GB";
						}
					}
				}
				holder.album_item_size.setText(size_str);
				holder.album_selected.setVisibility(View.VISIBLE);
				holder.album_selected.setTag(Integer.valueOf(position));
				// The listener is replaced before setChecked is called. On a recycled row the old
				// listener still points at the previous row's item, so calling setChecked first
				// would write this item's state into that other item. With the new listener in
				// place, setChecked only writes the item's own value back.
				holder.album_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
						item.selected = isChecked;
					}
				});
				// Restores the checkbox from the item, since a recycled row still shows its
				// previous item's state.
				if(item.selected){
					holder.album_selected.setChecked(true);
				}else{
					holder.album_selected.setChecked(false);
				}
			}

			return convertView;
		}
	}
}
