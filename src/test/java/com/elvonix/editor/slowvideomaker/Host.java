/*
 * Drives the app under Robolectric the way the device and the user would. It makes real videos
 * with ffmpeg, registers them in the media store, starts screens, taps, drags and waits for
 * background work. Duration and stream checks read the produced files with ffprobe through run, so
 * both tools must be on the test machine's PATH. The screen helpers idle the main looper, so
 * posted work finishes before a test looks at the result.
 */
package com.elvonix.editor.slowvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part under Robolectric: what the device, its media store and its player do. */
final class Host {

	/** A video made with ffmpeg: a test picture with a tone, a key frame each second. */
	static File makeVideo(File dir, String name, int seconds) throws Exception {
		File file = new File(dir, name);
		// A key frame every 15 frames at 15 fps puts one key frame in each second. The -shortest
		// option ends the file with the shorter of the picture and the tone.
		run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=15",
				"-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-g", "15", "-pix_fmt", "yuv420p",
				"-c:a", "aac", "-shortest", file.getPath());
		return file;
	}

	/** Puts a video file into the device's media store, as a camera would. */
	static void addToMediaStore(File video) throws Exception {
		ContentValues values = new ContentValues();
		values.put("_display_name", video.getName());
		values.put("mime_type", "video/mp4");
		values.put("relative_path", "Movies/");
		// The duration is stored in milliseconds, converted from ffprobe's seconds, so 65.0 s
		// gives 65000.
		values.put("duration", Math.round(duration(video.getPath()) * 1000));
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		// The store chooses the _data path itself. The video is copied there so that this path
		// names a real, playable file.
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(uri, new String[] { "_data" }, null, null, null)) {
			cursor.moveToFirst();
			File data = new File(cursor.getString(0));
			data.getParentFile().mkdirs();
			Files.copy(video.toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Starts the activity that the manifest's launcher intent names. */
	static VideoListActivity startLauncher() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The cast fails if the manifest's launcher is not VideoListActivity.
		return (VideoListActivity) open(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent);
	}

	/** Taps a row of the launcher's list and returns the intent of the screen that opens. */
	static Intent tap(VideoListActivity launcher, int position) {
		ListView list = (ListView) launcher.findViewById(R.id.video_list);
		// A fresh row view is built for the click, and the started intent is read back from the
		// application shadow.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return nextStartedActivity();
	}

	static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through its start-up lifecycle, and idling then runs anything
		// those steps posted.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The player has read the video: its prepared listener gets a MediaPlayer of the real duration. */
	static void prepare(Activity screen, String path) throws Exception {
		int ms = (int) Math.round(duration(path) * 1000);
		// Registering the media info lets player.prepare() succeed for this path, with the file's
		// real length in milliseconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(path);
		player.prepare();
		VideoView videoView = (VideoView) screen.findViewById(R.id.videoView);
		shadowOf(videoView).setDuration(ms);
		// This calls the listener the screen set on its VideoView, so the screen must have set one
		// before prepare is called.
		shadowOf(videoView).getOnPreparedListener().onPrepared(player);
	}

	/** Drags a thumb of the bar by touch from one progress to another. */
	static void drag(VideoSliceSeekBar bar, int from, int to, int max) {
		// These lines mirror the bar's own thumbRadius and toX, so the touches land exactly on the
		// given progress values.
		float radius = 10 * bar.getResources().getDisplayMetrics().density;
		float span = bar.getWidth() - 2 * radius;
		// A single move event makes the thumb jump straight to the target.
		touch(bar, MotionEvent.ACTION_DOWN, radius + span * from / max);
		touch(bar, MotionEvent.ACTION_MOVE, radius + span * to / max);
		touch(bar, MotionEvent.ACTION_UP, radius + span * to / max);
	}

	static void touch(VideoSliceSeekBar bar, int action, float x) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0);
		bar.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Lets a task that was started finish: its background work runs, then its result on the main
	 * looper. The System.exit(0) that ends its last screen is kept from ending the test JVM; the
	 * intent of the screen that it opened is returned.
	 */
	static Intent finishTask() throws Exception {
		// Every permission is allowed except exit, which throws instead of stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The loop runs at most 1200 rounds of 50 ms, about a minute, before the test fails.
			for (int i = 0; i < 1200; i++) {
				try {
					shadowOf(Looper.getMainLooper()).idle();
				} catch (SecurityException exited) {
					// The exception comes out of idle when the looper runs the System.exit call.
					return nextStartedActivity();
				}
				Thread.sleep(50);
			}
			throw new AssertionError("the task did not end");
		} finally {
			// The security manager is removed in every case, so later tests run without it.
			System.setSecurityManager(null);
		}
	}

	/** Seconds, as ffprobe reads them. */
	static double duration(String path) throws Exception {
		return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
	}

	/** Seconds of the first stream of a kind ("a" or "v"), as ffprobe reads them. */
	static double duration(String path, String stream) throws Exception {
		return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", stream + ":0", "-show_entries",
				"stream=duration", "-of", "csv=p=0", path));
	}

	static boolean hasAudio(String path) throws Exception {
		// Empty output means ffprobe found no audio stream.
		return !run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=index", "-of", "csv=p=0",
				path).isEmpty();
	}

	private static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// The output is read in full before waitFor, and stderr is merged into it, so a failure
		// message carries the tool's error text.
		String out = new String(process.getInputStream().readAllBytes()).trim();
		if (process.waitFor() != 0) {
			throw new AssertionError(String.join(" ", command) + ": " + out);
		}
		return out;
	}
}
