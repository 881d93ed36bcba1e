/*
 * Checks the launcher against a media store holding two real clips. It expects two rows with a
 * name and mm:ss duration, and the output folder made on start. A tap on the second row must open
 * ConvertVideoActivity with that clip's name and a path to the file itself.
 */
package com.elvonix.editor.slowvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsTheVideosAndOpensTheSlowDownScreenForTheOneTapped() throws Exception {
		Host.addToMediaStore(Host.makeVideo(tmp.getRoot(), "beach.mp4", 3));
		Host.addToMediaStore(Host.makeVideo(tmp.getRoot(), "city.mp4", 65));

		VideoListActivity launcher = Host.startLauncher();

		ListView list = (ListView) launcher.findViewById(R.id.video_list);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		// 3 s reads 00:03 and 65 s reads 01:05, since both are under an hour.
		assertRow(adapter.getView(0, null, list), "beach.mp4", "00:03");
		assertRow(adapter.getView(1, null, list), "city.mp4", "01:05");
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SlowMotionEditor").isDirectory());

		Intent intent = Host.tap(launcher, 1);
		assertEquals(ConvertVideoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("city.mp4", intent.getStringExtra("VideoName"));
		assertTrue(intent.getStringExtra("VideoPath").endsWith(".mp4"));
		// ffprobe reads the passed path, so it must name the real 65-second file, not just its
		// content URI.
		assertEquals(65, Host.duration(intent.getStringExtra("VideoPath")), 0.5);
	}

	/**
	 * text1 holds the name and text2 the duration, as the launcher's adapter sets them.
	 */
	private static void assertRow(View row, String name, String duration) {
		assertEquals(name, ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(duration, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
	}
}
