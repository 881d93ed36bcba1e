/*
 * Checks three helpers on their own: duration text read from a cursor column, the numbering of
 * output file names, and the track time text of the two editing screens.
 */
package com.elvonix.editor.slowvideomaker;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.os.Environment;

import com.elvonix.editor.slowvideomaker.utill.ContentUtill;
import com.elvonix.editor.slowvideomaker.utill.FileUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void durationTextFromACursor() {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "duration" });
		cursor.addRow(new Object[] { 7, 65000 });
		// 3723000 ms is 1 h 2 min 3 s, so this row takes the hour form.
		cursor.addRow(new Object[] { 8, 3723000 });
		cursor.moveToFirst();
		assertEquals("01:05", ContentUtill.getTime(cursor, "duration"));
		cursor.moveToNext();
		assertEquals("1:02:03", ContentUtill.getTime(cursor, "duration"));
	}

	@Test
	public void outputNamesTakeTheLowestFreeNumber() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "out");
		// While the folder does not exist yet, the first name is numbered 000.
		assertEquals(new File(folder, "fast-000-a.mp4").getPath(), FileUtils.getTargetFileName("/x/a.mp4", "out"));
		folder.mkdirs();
		new File(folder, "fast-000-a.mp4").createNewFile();
		new File(folder, "fast-001-a.mp4").createNewFile();
		new File(folder, "fast-000-b.mp4").createNewFile();
		// The number counts per base name and ignores the source folder. Name a takes 002 after
		// 000 and 001 exist, while b takes 001.
		assertEquals(new File(folder, "fast-002-a.mp4").getPath(), FileUtils.getTargetFileName("/y/a.mp4", "out"));
		assertEquals(new File(folder, "fast-001-b.mp4").getPath(), FileUtils.getTargetFileName("b.mp4", "out"));
	}

	@Test
	public void trackTimeFormat() {
		for (String time : new String[] { ConvertVideoActivity.getTimeForTrackFormat(3725000, true),
				CutVideoActivity.getTimeForTrackFormat(3725000, true) }) {
			assertEquals("01:02:05", time);
		}
		assertEquals("00:02:05", ConvertVideoActivity.getTimeForTrackFormat(125000, true));
		// With true, the hours and minutes are padded to two digits. CutVideoActivity with false
		// leaves them unpadded, as in 0:2:05.
		assertEquals("0:2:05", CutVideoActivity.getTimeForTrackFormat(125000, false));
	}
}
