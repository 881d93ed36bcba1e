/*
 * Lets the user pick a start and end point on a video and saves that clip to a temp file, then
 * opens ConvertVideoActivity with it. Once the VideoView is prepared, the slice seek bar sets the
 * trim bounds in videoPlayerState and the start/end time labels. Playback runs from the left
 * thumb, and StateObserver stops it at the right thumb. CompressTrimTask runs the native ffmpeg
 * command, then either shows an interstitial ad or moves on directly.
 */
package com.elvonix.editor.slowvideomaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elvonix.editor.slowvideomaker.model.VideoPlayerState;
import com.elvonix.editor.slowvideomaker.utill.ContentUtill;

import java.io.File;

@SuppressLint("NewApi")
public class CutVideoActivity extends ActionBarActivity {
	Bundle bundle;
	VideoView vvScreen;
	TextView video_name;
	ImageButton ivBtnBack, ivBtnNext, btnplay;
	ArrayAdapter<String> listAdapter;
	ProgressDialog pd;
	Toolbar toolbar;
	Boolean isPlay = false, playPushed = false;
	TextView toolbar_title;
	/**
	 * startTime and endTime hold the bounds as formatted text; startTime stays "00" until the seek
	 * bar first reports a change.
	 */
	String videoName, videoPath, outputFile, inputFile, VideoDuration,
			Videoduration, startTime = "00", endTime;
	int VideoDurInt;
	PopupWindow pop, pwindo;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	private InterstitialAd iad;
	CheckBox cb_audio;

	Spinner spinner;
	VideoSliceSeekBar videoSliceSeekBar;
	private StateObserver videoStateObserver = new StateObserver();
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	private TextView textViewLeft, textViewRight;

	Handler handler = new Handler();

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {

		// The activity is finished before the interstitial is shown, so closing the ad never
		// returns here.
		if (vvScreen.isPlaying()) {
			vvScreen.pause();
		}
		CutVideoActivity.this.finish();
		if (iad.isLoaded()) {
			iad.show();
		}

	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cut_video);


		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.interestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);

		ContentUtill.is_triming = true;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		this.wl = this.pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"My Tag");

		// The launching intent must carry extras with "VideoName" and "VideoPath".
		bundle = getIntent().getExtras();
		videoName = bundle.getString("VideoName");
		videoPath = bundle.getString("VideoPath");

		// Must run before initVideoView, which uses vvScreen, btnplay and the seek bar found here.
		FindViewById();
		video_name.setText(videoName);

		initVideoView();

		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
		toolbar_title = (TextView) findViewById(R.id.toolbar_title);

		ivBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

		ivBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("", "Trim Video Converted");
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
					playPushed = false;
				}
				// The task's constructor shows the progress dialog at once, on this thread.
				new CompressTrimTask().execute();
			}
		});

	}





	private void FindViewById() {
		vvScreen = (VideoView) findViewById(R.id.videoView);
		video_name = (TextView) findViewById(R.id.video_name);
		btnplay = (ImageButton) findViewById(R.id.btnplay);
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);

	}

	private void initVideoView() {
		vvScreen.setVideoPath(videoPath);
		// Seeking a little way in makes the view show a frame instead of staying blank.
		vvScreen.seekTo(100);
		vvScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getApplicationContext(),
						"Video Player Not Supproting", Toast.LENGTH_SHORT)
						.show();

				return true;
			}
		});

		vvScreen.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				vvScreen.pause();
				playPushed = false;
				btnplay.setImageResource(R.drawable.play);
			}
		});

		vvScreen.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// The touch is always consumed; it only pauses when playback was started by the
				// play button.
				if (playPushed) {
					vvScreen.pause();
					playPushed = false;
					btnplay.setImageResource(R.drawable.play);
				}
				return true;
			}
		});


		vvScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				videoSliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
							@Override
							public void SeekBarValueChanged(int leftProgress,
															int rightProgress) {
								// The preview follows the left progress only when the left thumb
								// is selected.
								if (videoSliceSeekBar.getSelectedThumb() == VideoSliceSeekBar.SELECT_LEFT) {
									vvScreen.seekTo(videoSliceSeekBar
											.getLeftProgress());
								}
								textViewLeft.setText(getTimeForTrackFormat(
										leftProgress, true));
								textViewRight.setText(getTimeForTrackFormat(
										rightProgress, true));

								startTime = getTimeForTrackFormat(leftProgress,
										true);
								videoPlayerState.setStart(leftProgress);

								endTime = getTimeForTrackFormat(rightProgress,
										true);
								videoPlayerState.setStop(rightProgress);
							}
						});

				// Duration, seek bar range and the play button are set only here, so play cannot
				// be pressed before the length is known.
				endTime = getTimeForTrackFormat(mp.getDuration(), true);

				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				// With a minimum gap of 0 the two thumbs may meet.
				videoSliceSeekBar.setProgressMinDiff(0);


				btnplay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						performVideoViewClick();
					}
				});
			}
		});
		// Set before preparation; onPrepared overwrites it with the real duration.
		endTime = getTimeForTrackFormat(vvScreen.getDuration(), true);
	}


	private void performVideoViewClick() {
		if (vvScreen.isPlaying()) {
			vvScreen.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
			btnplay.setImageResource(R.drawable.play);
		} else {

			// Playback always restarts at the left thumb, not where it was paused.
			vvScreen.seekTo(videoSliceSeekBar.getLeftProgress());
			vvScreen.start();
			playPushed = true;
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			// StateObserver then moves the seek bar's playing marker and stops playback at the
			// right thumb.
			videoStateObserver.startVideoProgressObserving();
			btnplay.setImageResource(R.drawable.pause);
		}
	}


	/**
	 * Runs on the main thread, polling the VideoView every 50 ms while playback is inside the
	 * selected slice.
	 */
	private class StateObserver extends Handler {

		/**
		 * Stops a second call from queueing another message while one is already pending.
		 */
		private boolean alreadyStarted = false;

		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared first, so the delayed runnable can queue the next poll.
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(vvScreen
					.getCurrentPosition());
			if (vvScreen.isPlaying()
					&& vvScreen.getCurrentPosition() < videoSliceSeekBar
							.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				// Reached once the position passes the right thumb or playback stopped elsewhere;
				// in both cases the status marker is removed.
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
					playPushed = false;
					btnplay.setImageResource(R.drawable.play);
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}

	/**
	 * Turns milliseconds into h:mm:ss, padding hours and minutes when asked. Example: 3725000
	 * gives hours 1, minutes 62, seconds (3725000 - 3720000) / 1000 = 5, so "01:02:05".
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {

		int hours = timeInMills / (1000 * 60 * 60);
		// Total minutes, not minutes within the hour; the seconds step needs the total, and the
		// output uses minutes % 60.
		int minutes = timeInMills / (1000 * 60);
		int seconds = (timeInMills - (minutes * 60 * 1000)) / 1000;

		String text = "";
		text += display2DigitsInMinsSection && (hours < 10) ? "0" : "";
		text += hours + ":";
		text += display2DigitsInMinsSection && (minutes % 60 < 10) ? "0" : "";
		text += (minutes % 60) + ":";
		text = seconds < 10 ? text + "0" + seconds : text + seconds;
		return text;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_convert, menu);
		return true;
	}

	@Override
	protected void onResume() {
		ContentUtill.is_triming = true;
		// Acquired here and released in onPause, so the two calls stay paired across each
		// resume/pause cycle.
		wl.acquire();

		super.onResume();
	}

	@Override
	protected void onPause() {
		wl.release();

		super.onPause();
	}

	@SuppressLint("NewApi")
	private class CompressTrimTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Runs on the thread that creates the task, the UI thread from the Next click, so the
		 * dialog is up before the background work starts.
		 */
		public CompressTrimTask() {
			pd = new ProgressDialog(CutVideoActivity.this);
			pd.setMessage("Please Wait Trim Video...");
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... urls) {
			inputFile = videoPath;
			// Both fields are kept on the activity because onPostExecute and the ad listener pass
			// outputFile on.
			outputFile = getTempFileName(inputFile);

			// Math.ceil returns a double, so the string looks like "2.0"; ffmpeg takes it as
			// seconds.
			String start = ""
					+ Math.ceil(videoPlayerState.getStart() / 1000);
			String duration = ""
					+ Math.ceil(videoPlayerState.getDuration() / 1000);

			// "-y" overwrites an existing temp file; "-ss" before "-i" seeks the input, and
			// copying both codecs avoids re-encoding, so the cut lands on what the stream allows.
			String[] args = { "ffmpeg", "-y", "-ss", start, "-i", inputFile,
					"-vcodec", "copy", "-acodec", "copy", "-t", duration,
					outputFile };

			// Runs synchronously on the background thread; its return code is not checked, so
			// onPostExecute continues in any case.
			FFmpegcmd.KGPinkSlow(args);
			return null;
		}

		@Override
		@SuppressLint("ShowToast")
		protected void onPostExecute(Void result) {
			pd.dismiss();

			// When the ad is loaded, moving on is left to onAdClosed below; otherwise the next
			// screen opens right away.
			if (iad.isLoaded()) {
				iad.show();
			} else {

				CutVideoActivity.this.finish();
				Intent intent = new Intent(CutVideoActivity.this,
						ConvertVideoActivity.class);
				intent.putExtra("VideoPath", outputFile);
				intent.putExtra("VideoName", videoName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Ends the whole process straight after asking for the new activity.
				System.exit(0);
			}
			iad.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					CutVideoActivity.this.finish();
					Intent intent = new Intent(CutVideoActivity.this,
							ConvertVideoActivity.class);
					intent.putExtra("VideoPath", outputFile);
					intent.putExtra("VideoName", videoName);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					System.exit(0);
				}
			});
		}
	}

	// Builds the temp output path for the trimmed video
	String getTempFileName(String orgvideopath) {

		// Example: "/x/clip.mp4" becomes "<external
		// storage>/<Folder_Name>/<Temp_Name>/temp_clip.mp4", so trimming the same name again
		// reuses one file.
		String tempFolderPath = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.Folder_Name) + "/"
				+ getResources().getString(R.string.Temp_Name);
		File tempFolder = new File(tempFolderPath);
		if (!tempFolder.exists()) {
			// mkdir creates only the last folder, so the Folder_Name directory must already exist.
			tempFolder.mkdir();
		}

		File f = new File(orgvideopath);
		String outputpath = tempFolderPath + "/temp_" + f.getName();

		return outputpath;
	}


}
