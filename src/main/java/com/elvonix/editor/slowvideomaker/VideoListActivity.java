/*
 * Builds the launcher's list from the media store's external videos, one VideoData per cursor row,
 * and shows each video as a two-line row of name and duration text. The same videos list backs
 * both the adapter and the click listener, so a row's position indexes straight into it. A tap
 * hands that row's path and name to ConvertVideoActivity as extras.
 */
package com.elvonix.editor.slowvideomaker;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonix.editor.slowvideomaker.model.VideoData;
import com.elvonix.editor.slowvideomaker.utill.ContentUtill;

import java.io.File;
import java.util.ArrayList;

/**
 * The launcher: lists the device's videos and opens the slow-down screen for the one tapped.
 */
public class VideoListActivity extends ActionBarActivity {
	ArrayList<VideoData> videos = new ArrayList<VideoData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_video_list);

		// The slowed videos are written to this folder, and the cut ones to a sub-folder of it.
		new File(Environment.getExternalStorageDirectory(),
				getResources().getString(R.string.Folder_Name)).mkdirs();

		// The projection reads the id, name, file path, folder name and duration columns. The list
		// keeps the cursor's sort order.
		Cursor cursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id", "_display_name", "_data",
						"bucket_display_name", "duration" }, null, null,
				MediaStore.Video.Media.DEFAULT_SORT_ORDER);
		while (cursor.moveToNext()) {
			// The result of ContentUtill.getLong is appended as a path segment to the video
			// content URI to form the row's uri.
			String uri = Uri.withAppendedPath(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					ContentUtill.getLong(cursor)).toString();
			// ContentUtill.getTime turns the duration column into display text, so 65000 ms
			// becomes 01:05.
			videos.add(new VideoData(cursor.getString(cursor
					.getColumnIndexOrThrow("bucket_display_name")),
					cursor.getString(cursor.getColumnIndexOrThrow("_display_name")),
					uri, cursor.getString(cursor.getColumnIndexOrThrow("_data")),
					ContentUtill.getTime(cursor, "duration")));
		}
		// Every row is copied into videos before the cursor is closed, so nothing later reads from
		// the cursor.
		cursor.close();

		ListView list = (ListView) findViewById(R.id.video_list);
		list.setAdapter(new ArrayAdapter<VideoData>(this,
				android.R.layout.simple_list_item_2, android.R.id.text1, videos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The super call fills text1 from the item's toString. Both texts are then set
				// here, because ArrayAdapter on its own fills only one view.
				View v = super.getView(position, convertView, parent);
				VideoData video = getItem(position);
				((TextView) v.findViewById(android.R.id.text1)).setText(video.getVideoName());
				((TextView) v.findViewById(android.R.id.text2)).setText(video.getVideoDuration());
				return v;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(VideoListActivity.this, ConvertVideoActivity.class);
				Bundle b = new Bundle();
				b.putString("VideoPath", videos.get(position).getvideoPath());
				b.putString("VideoName", videos.get(position).getVideoName());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}
}
