/*
 * Runs the slow-down and cut jobs from end to end. The before step makes a six-second clip, puts
 * it in the media store and taps it in the launcher, keeping the intent for ConvertVideoActivity.
 * Each test opens that screen, prepares its player, drags the thumbs, picks options and taps Next.
 * It then waits for the task to end and checks the written file with ffprobe. Outputs land in the
 * SlowMotionEditor folder on external storage.
 */
package com.elvonix.editor.slowvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's jobs as a user runs them, from the launcher's tap, through the native ffmpeg call. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * The clip's length in milliseconds, which is also the max the thumbs are dragged against.
	 */
	private static final int CLIP = 6000;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Intent convertIntent;
	private String folder;

	@Before
	public void tapTheVideo() throws Exception {
		Host.addToMediaStore(Host.makeVideo(tmp.getRoot(), "clip.mp4", CLIP / 1000));
		convertIntent = Host.tap(Host.startLauncher(), 0);
		folder = new File(Environment.getExternalStorageDirectory(), "SlowMotionEditor").getPath();
	}

	/** Chooses the part by dragging the thumbs, the speed and the audio box, then taps Next. */
	private Intent slowDown(int left, int right, int speed, boolean audio) throws Exception {
		ConvertVideoActivity screen = Host.open(ConvertVideoActivity.class, convertIntent);
		Host.prepare(screen, convertIntent.getStringExtra("VideoPath"));
		VideoSliceSeekBar bar = (VideoSliceSeekBar) screen.findViewById(R.id.seek_bar);
		// The drags start where the thumbs are expected to sit after prepare: the left one at 0
		// and the right one at the clip's end.
		Host.drag(bar, 0, left, CLIP);
		Host.drag(bar, CLIP, right, CLIP);
		((Spinner) screen.findViewById(R.id.spinner)).setSelection(speed - 1);
		((CheckBox) screen.findViewById(R.id.cb_audio)).setChecked(audio);
		screen.findViewById(R.id.ivBtnNext).performClick();
		// Next starts the job, and finishTask returns the intent of the screen the job opens when
		// it is done.
		return Host.finishTask();
	}

	@Test
	public void slowsDownThePartChosen() throws Exception {
		Intent preview = slowDown(2500, 4500, 3, false);

		// The expected name carries number 000, so this run must write the first file of that name
		// in the folder.
		String output = folder + "/fast-000-" + new File(convertIntent.getStringExtra("VideoPath")).getName();
		assertEquals(MyCreationPreview.class.getName(), preview.getComponent().getClassName());
		assertEquals(output, preview.getStringExtra("VideoPath"));
		assertEquals("clip.mp4", preview.getStringExtra("VideoName"));
		// The expected length agrees with 2.5 s before the part, plus the 2 s part made three
		// times longer, plus 1.5 s after it: 2.5 + 6 + 1.5 = 10 s.
		assertEquals(10, Host.duration(output), 0.5);
		assertFalse(Host.hasAudio(output));
		// The job also sends a scan request for the new file to the media scanner.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(new File(output)), scan.getData());
	}

	@Test
	public void eachFilterGraphWithAndWithoutAudio() throws Exception {
		// {left, right, expected seconds at 2X}: whole clip, from the start, to the end, a middle part.
		int[][] parts = { { 0, CLIP, 12 }, { 500, 3500, 9 }, { 2500, CLIP, 10 }, { 1500, 4500, 9 } };
		for (boolean audio : new boolean[] { true, false }) {
			for (int[] part : parts) {
				// The path is taken from the result, because each run in this loop gets the next
				// free number.
				String output = slowDown(part[0], part[1], 2, audio).getStringExtra("VideoPath");
				// The expected lengths fit the untouched time plus the part at double length,
				// within 0.5 s. For 500..3500 that is 0.5 + 6 + 2.5 = 9.
				assertEquals(output, part[2], Host.duration(output), 0.5);
				assertEquals(output, audio, Host.hasAudio(output));
			}
		}
	}

	@Test
	public void oneXKeepsTheNormalSpeed() throws Exception {
		String output = slowDown(1500, 4500, 1, true).getStringExtra("VideoPath");

		// At 1X the output keeps the clip's six seconds.
		assertEquals(CLIP / 1000, Host.duration(output), 0.5);
		assertTrue(Host.hasAudio(output));
	}

	@Test
	public void soundIsSlowedAsMuchAsThePicture() throws Exception {
		for (int speed : new int[] { 3, 5, 6 }) {
			String output = slowDown(0, CLIP, speed, true).getStringExtra("VideoPath");
			// Both stream lengths must reach 6 × speed seconds, so the sound cannot end before the
			// picture.
			assertEquals(output, CLIP / 1000 * speed, Host.duration(output, "v"), 0.5);
			assertEquals(output, CLIP / 1000 * speed, Host.duration(output, "a"), 0.5);
		}
	}

	private CutVideoActivity openCut() throws Exception {
		ConvertVideoActivity screen = Host.open(ConvertVideoActivity.class, convertIntent);
		// The cut button opens CutVideoActivity on the same file, which is checked before that
		// screen is built.
		screen.findViewById(R.id.cut_video).performClick();
		Intent cut = Host.nextStartedActivity();
		assertEquals(convertIntent.getStringExtra("VideoPath"), cut.getStringExtra("VideoPath"));
		return Host.open(CutVideoActivity.class, cut);
	}

	@Test
	public void cutsThePartChosenAndSlowsItDown() throws Exception {
		CutVideoActivity screen = openCut();
		Host.prepare(screen, convertIntent.getStringExtra("VideoPath"));
		VideoSliceSeekBar bar = (VideoSliceSeekBar) screen.findViewById(R.id.seek_bar);
		Host.drag(bar, 0, 2200, CLIP);
		// The chosen part is 2200..5400, which is 3.2 s, and the output is expected to last 3 s
		// within 0.5.
		Host.drag(bar, CLIP, 5400, CLIP);
		screen.findViewById(R.id.ivBtnNext).performClick();
		Intent convert = Host.finishTask();

		// The cut file goes to the Temp sub-folder with a temp_ prefix, and is handed back to
		// ConvertVideoActivity for slowing.
		String output = folder + "/Temp/temp_" + new File(convertIntent.getStringExtra("VideoPath")).getName();
		assertEquals(ConvertVideoActivity.class.getName(), convert.getComponent().getClassName());
		assertEquals(output, convert.getStringExtra("VideoPath"));
		assertEquals("clip.mp4", convert.getStringExtra("VideoName"));
		assertEquals(3, Host.duration(output), 0.5);
	}

	@Test
	public void backClosesTheCutScreen() throws Exception {
		CutVideoActivity screen = openCut();
		screen.findViewById(R.id.ivBtnBack).performClick();

		assertTrue(screen.isFinishing());
	}

	@Test
	public void previewPlaysTheNewVideo() throws Exception {
		Intent intent = slowDown(2500, 4500, 2, true);
		MyCreationPreview screen = Host.open(MyCreationPreview.class, intent);

		assertEquals("clip.mp4", ((TextView) screen.findViewById(R.id.video_name)).getText().toString());
		VideoView video = (VideoView) screen.findViewById(R.id.videoView);
		assertEquals(intent.getStringExtra("VideoPath"), shadowOf(video).getVideoPath());
		ImageButton play = (ImageButton) screen.findViewById(R.id.btnplay);
		// Play starts the VideoView and shows the pause icon, and a second tap reverses both.
		play.performClick();
		assertTrue(video.isPlaying());
		assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
	}
}
