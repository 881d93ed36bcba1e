/*
 * Loads every file in the folder named by the videos property into the media store. It then starts
 * the launcher and prints each list row's name and duration text, two spaces apart.
 */
package com.elvonix.editor.slowvideomaker;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: puts each video in the folder -Dvideos into the device's media store, starts
 * the launcher screen and prints the rows of its list.
 * mvn -B test -Dtest=StartApp -Dvideos=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The videos property must name an existing folder.
		for (File video : new File(System.getProperty("videos")).listFiles()) {
			Host.addToMediaStore(video);
		}
		ListView list = (ListView) Host.startLauncher().findViewById(R.id.video_list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are built straight from the adapter, so no layout pass is needed.
			View row = adapter.getView(i, null, list);
			System.out.println(((TextView) row.findViewById(android.R.id.text1)).getText() + "  "
					+ ((TextView) row.findViewById(android.R.id.text2)).getText());
		}
	}
}
