/*
 * Lets the user pick a range of a video on a two-thumb slice bar, preview that range, and choose a
 * slow-down factor and whether to keep audio. It then builds an ffmpeg argument array that slows
 * only that range and hands it to FFmpegcmd from a background task. The slice bar listener is
 * installed once the VideoView is prepared, and it keeps videoPlayerState's start and stop in
 * milliseconds. CompressTask later reads those values together with the spinner and the audio
 * checkbox. Preview playback is driven by StateObserver, which polls the position every 50 ms and
 * stops at the right thumb. When the task returns, the output is sent to the media scanner, the
 * preview screen is opened and the process exits.
 */
package com.elvonix.editor.slowvideomaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elvonix.editor.slowvideomaker.model.VideoPlayerState;
import com.elvonix.editor.slowvideomaker.utill.ContentUtill;
import com.elvonix.editor.slowvideomaker.utill.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ConvertVideoActivity extends ActionBarActivity implements
		OnClickListener {
	/**
	 * Created and shown in the CompressTask constructor on the UI thread, and dismissed in
	 * onPostExecute.
	 */
	ProgressDialog pd;
	Toolbar toolbar;
	ImageView cut_video;
	Bundle b;
	TextView video_name;
	VideoView vvScreen;
	ImageButton btnplay;
	VideoSliceSeekBar videoSliceSeekBar;
	Spinner spinner;
	CheckBox cb_audio;
	private ArrayList<String> format_items_list;
	ArrayAdapter<String> listAdapter;
	Boolean isPlay = false;

	private TextView textViewLeft, textViewRight;
	PopupWindow pwindo;
	/**
	 * Both are assigned in doInBackground, and outputFile is read again in onPostExecute for the
	 * media scan and the preview intent.
	 */
	String inputFile;
	String outputFile;
	ImageButton ivBtnBack, ivBtnNext;
	TextView toolbar_title;

	/**
	 * Screen-dim wake lock that is acquired in onResume and released in onPause, so each release
	 * follows a matching acquire.
	 */
	private PowerManager pm;
	private PowerManager.WakeLock wl;

	private StateObserver videoStateObserver = new StateObserver();
	/**
	 * Only the slice bar listener writes this, in milliseconds. CompressTask turns the values into
	 * the whole seconds used by the ffmpeg filters.
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	String endTime, videoPath, videoName, startTime = "00", VideoDuration,
			Videoduration;
	int VideoDurInt;
	/**
	 * Set when playback is started from the play button. The touch, completion, next, cut and
	 * observer paths clear it when they pause.
	 */
	Boolean playPushed = false;
	Handler handler = new Handler();

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removes the keep-screen-on flag that onCreate added.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_convertvideo);
		// Reset here and in onResume. Only the cut button sets it to true, just before leaving for
		// CutVideoActivity.
		ContentUtill.is_triming = false;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_title.setText("Slow Portion of Video");

		cut_video = (ImageView) findViewById(R.id.cut_video);
		cut_video.setOnClickListener(this);

		FindViewById();

		// The caller must supply the VideoName and VideoPath extras. getExtras returns null when
		// the intent has none, and b.getString would then throw.
		b = getIntent().getExtras();
		videoName = b.getString("VideoName");
		video_name.setText(videoName);
		videoPath = b.getString("VideoPath");

		// Needs videoPath from the extras above and the views found by FindViewById.
		initVideoView();

		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);

		ivBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ivBtnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("", "Full Video Converted");
				// Pauses the preview before converting. The task's constructor shows the
				// non-cancelable progress dialog on this thread.
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
					playPushed = false;
				}
				new CompressTask().execute();
			}
		});

	}

	private void FindViewById() {
		video_name = (TextView) findViewById(R.id.video_name);
		vvScreen = (VideoView) findViewById(R.id.videoView);
		btnplay = (ImageButton) findViewById(R.id.btnplay);
		cb_audio = (CheckBox) findViewById(R.id.cb_audio);
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
		spinner = (Spinner) findViewById(R.id.spinner);

		// doInBackground matches these labels by text, so renaming one changes which slowFactor
		// and atempo chain it gets.
		format_items_list = new ArrayList<String>();
		format_items_list.add("1X");
		format_items_list.add("2X");
		format_items_list.add("3X");
		format_items_list.add("4X");
		format_items_list.add("5X");
		format_items_list.add("6X");

		// Shows the closed spinner as white 14sp text and centres the entries in the drop-down.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinneritem, format_items_list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextSize(14);
				((TextView) v).setTextColor(Color.WHITE);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setGravity(Gravity.CENTER);
				return v;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinneritem);
		spinner.setAdapter(adapter);
		// Index 2 selects "3X" as the default speed.
		spinner.setSelection(2);
	}

	private void initVideoView() {
		vvScreen.setVideoPath(videoPath);
		vvScreen.seekTo(100);
		vvScreen.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				Toast.makeText(getApplicationContext(),
						"Video Player Not Supproting", Toast.LENGTH_SHORT)
						.show();
				return true;
			}
		});
		vvScreen.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Resets the icon and the flag when playback reaches the end of the file.
				vvScreen.pause();
				playPushed = false;
				btnplay.setImageResource(R.drawable.play);

			}
		});

		vvScreen.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Any touch pauses playback started with the play button. Returning true consumes
				// the event, so the VideoView's own touch handling never runs.
				if (playPushed) {
					vvScreen.pause();
					playPushed = false;
					btnplay.setImageResource(R.drawable.play);
				}
				return true;
			}
		});
		vvScreen.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				// The listener and the play button are wired only after preparation, because the
				// bar's range needs mp.getDuration(). Taps on play before then do nothing.
				videoSliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
							@Override
							public void SeekBarValueChanged(int leftThumb,
									int rightThumb) {
								int selectedThumb = videoSliceSeekBar
										.getSelectedThumb();

								// Only while the left thumb is held does dragging seek the
								// video, to the left thumb's position.
								if (selectedThumb == VideoSliceSeekBar.SELECT_LEFT) {
									vvScreen.seekTo(videoSliceSeekBar
											.getLeftProgress());
								}

								textViewLeft
										.setText(getTimeForTrackFormat(
												leftThumb, true));
								textViewRight.setText(getTimeForTrackFormat(
										rightThumb, true));
								// startTime and endTime are kept only as text. The ffmpeg command
								// uses the millisecond values stored in videoPlayerState.
								startTime = getTimeForTrackFormat(leftThumb,
										true);
								videoPlayerState.setStart(leftThumb);
								endTime = getTimeForTrackFormat(rightThumb,
										true);
								videoPlayerState.setStop(rightThumb);
							}
						});
				endTime = getTimeForTrackFormat(mp.getDuration(), true);
				// The bar spans 0 to the duration in milliseconds with both thumbs at the ends, so
				// an untouched bar selects the whole video. A minimum gap of 0 lets both thumbs
				// rest on the same spot.
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar.setProgressMinDiff(0);
				btnplay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						performVideoViewClick();
					}
				});
			}
		});
		// Runs before preparation has finished, and onPrepared overwrites endTime with the
		// prepared duration.
		endTime = getTimeForTrackFormat(vvScreen.getDuration(), true);
	}

	private void performVideoViewClick() {
		// Pausing frees the slice bar and removes the playback marker. Playing always restarts
		// from the left thumb, not from the point where playback paused.
		if (vvScreen.isPlaying()) {
			vvScreen.pause();
			btnplay.setImageResource(R.drawable.play);
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {

			btnplay.setImageResource(R.drawable.pause);
			vvScreen.seekTo(videoSliceSeekBar.getLeftProgress());
			vvScreen.start();
			playPushed = true;
			// Puts the playback marker at the left thumb and starts polling, which ends playback
			// at the right thumb.
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	/**
	 * Formats milliseconds as H:MM:SS. Minutes are first taken as a total and reduced with % 60
	 * when padded and printed, while the seconds use the remainder after whole minutes. Example: 125000
	 * ms gives hours 0, minutes 2, remainder 5000, seconds 5, so "00:02:05". Seconds are always
	 * padded to two digits, whatever the flag says.
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		int hours, minutes, seconds;
		hours = timeInMills / (1000 * 60 * 60);
		minutes = timeInMills / (1000 * 60);
		timeInMills -= minutes * (60 * 1000);
		seconds = timeInMills / 1000;
		String timeStr = "";
		// Hours are zero-padded below 10 only when the flag is set, so 3600000 ms prints
		// "01:00:00" with the flag and "1:0:00" without it.
		if (display2DigitsInMinsSection && hours < 10) {
			timeStr += '0';
		}
		timeStr += hours;
		timeStr += ":";

		// Without the % 60, 3725000 ms would print 62 minutes. With it: hours 1, minutes 62 % 60 =
		// 2, remainder 5000, seconds 5, giving "01:02:05".
		if (display2DigitsInMinsSection && minutes % 60 < 10) {
			timeStr += '0';
		}
		timeStr += minutes % 60;
		timeStr += ":";

		if (seconds < 10) {
			timeStr += '0';
		}
		timeStr += seconds;
		return timeStr;
	}

	@Override
	protected void onResume() {
		wl.acquire();
		// Clears the flag whenever this screen comes back, including on return from
		// CutVideoActivity.
		ContentUtill.is_triming = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		wl.release();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Bundle B;
		switch (v.getId()) {
		case R.id.cut_video:
			// Pauses the preview and opens CutVideoActivity with the same path and name extras
			// this screen received. is_triming stays true until onResume runs here again.
			if (vvScreen.isPlaying()) {
				vvScreen.pause();
				playPushed = false;
			}
			Intent edit_video = new Intent(ConvertVideoActivity.this,
					CutVideoActivity.class);
			B = new Bundle();
			B.putString("VideoPath", videoPath);
			B.putString("VideoName", videoName);
			edit_video.putExtras(B);
			startActivity(edit_video);
			ContentUtill.is_triming = true;
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private class CompressTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Runs on the thread that creates the task, which is the UI thread in the next-button
		 * handler, so the dialog can be shown here.
		 */
		public CompressTask() {
			pd = new ProgressDialog(ConvertVideoActivity.this);
			pd.setMessage("Please Wait Processing Video...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... urls) {

			inputFile = videoPath;
			// The Folder_Name string resource is passed to FileUtils.getTargetFileName together
			// with the input path to get the output path.
			String FolderName = getResources().getString(R.string.Folder_Name);

			outputFile = FileUtils.getTargetFileName(inputFile, FolderName);
			// The PTS multiplier for the video: 3.0 makes each selected frame last three times as
			// long. Each speed on the spinner sets its own below; 1X keeps the normal speed.
			float slowFactor = 2.0f;

			String audio_filter = "";
			// A null selection skips conversion and only shows a toast. A label not matched below
			// keeps slowFactor at 2.0 and leaves audio_filter empty.
			String speed = (String) spinner.getSelectedItem();
			if (speed != null) {

				if (speed.equalsIgnoreCase("1X")) {
					slowFactor = 1.0f;

				} else if (speed.equalsIgnoreCase("2X")) {
					slowFactor = 2.0f;

				} else if (speed.equalsIgnoreCase("3X")) {
					slowFactor = 3.0f;

				} else if (speed.equalsIgnoreCase("4X")) {
					slowFactor = 4.0f;

				} else if (speed.equalsIgnoreCase("5X")) {
					slowFactor = 5.0f;

				} else if (speed.equalsIgnoreCase("6X")) {
					slowFactor = 6.0f;

				} else if (speed.equalsIgnoreCase("7X")) {
					slowFactor = 7.0f;

				} else if (speed.equalsIgnoreCase("8X")) {
					slowFactor = 8.0f;

				} else if (speed.equalsIgnoreCase("9X")) {
					slowFactor = 9.0f;

				} else if (speed.equalsIgnoreCase("10X")) {
					slowFactor = 10.0f;

				}

				// Integer division turns milliseconds into whole seconds. For example, start 2300
				// ms gives "2", and stop 9800 ms in a 10500 ms video gives "9" against a duration
				// of "10". The branches below compare these strings, so a change of less than a
				// second can switch the branch.
				String start = videoPlayerState.getStart() / 1000 + "";
				String end = videoPlayerState.getStop() / 1000 + "";
				String duration = vvScreen.getDuration() / 1000 + "";

				// Each atempo=0.5 stage halves the audio speed, and chained stages multiply. Two
				// stages give 0.25, which is the 4X slow-down; a last stage between 0.5 and 1 makes
				// up the rest, so 0.5 x 0.5 x 0.8 = 0.2 for 5X.
				if (cb_audio.isChecked()) {
					if (speed.equalsIgnoreCase("1X")) {
						audio_filter = "atempo=1.0";

					} else if (speed.equalsIgnoreCase("2X")) {
						audio_filter = "atempo=0.5";

					} else if (speed.equalsIgnoreCase("3X")) {
						audio_filter = "atempo=0.5,atempo=0.666667";

					} else if (speed.equalsIgnoreCase("4X")) {
						audio_filter = "atempo=0.5,atempo=0.5";
					} else if (speed.equalsIgnoreCase("5X")) {
						audio_filter = "atempo=0.5,atempo=0.5,atempo=0.8";
					} else if (speed.equalsIgnoreCase("6X")) {
						audio_filter = "atempo=0.5,atempo=0.5,atempo=0.666667";
					} else if (speed.equalsIgnoreCase("7X")) {
						audio_filter = "atempo=0.5,atempo=0.5,atempo=0.5";
					} else if (speed.equalsIgnoreCase("8X")) {
						audio_filter = "atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.5";
					} else if (speed.equalsIgnoreCase("9X")) {
						audio_filter = "atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.5";
					} else if (speed.equalsIgnoreCase("10X")) {
						audio_filter = "atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.5";
					}
				}
				String[] args;
				if (cb_audio.isChecked()) {
					// The whole video is selected here. A single setpts stretches every frame and
					// -filter:a applies the atempo chain, with -ss 0 -t duration covering the full
					// length. -y overwrites an existing output file.
					if (start.equals("0") && end.equals(duration)) {
						args = new String[] { "ffmpeg", "-y", "-ss", start,
								"-t", duration, "-i", inputFile, "-filter:v",
								"setpts=" + slowFactor + "*PTS", "-filter:a",
								audio_filter, "-r", "15", "-b:v", "2500k",
								"-strict", "experimental", outputFile };
					} else {
						// The range starts at 0. Frames before end become v1 and are slowed, and
						// the rest become v2 at normal speed. setpts=PTS-STARTPTS restarts each
						// piece at zero so concat can join them. Audio is split at the same point,
						// and only a1 gets the atempo chain. With end "4" and 3X, the first 4 s
						// last 12 s.
						if (start.equals("0")) {
							args = new String[] {
									"ffmpeg",
									"-y",
									"-i",
									inputFile,
									"-filter_complex",
									"[0:v]trim=0:" + end
											+ ",setpts=PTS-STARTPTS[v1]; "
											+ "[0:v]trim=start=" + end
											+ ",setpts=PTS-STARTPTS[v2];"
											+ "[v1]setpts=PTS*" + slowFactor
											+ "[slowv];[slowv][v2]concat=n=2:v=1[out1];"
											+ "[0:a]atrim=0:" + end
											+ ",asetpts=PTS-STARTPTS[a1];"
											+ "[0:a]atrim=start=" + end
											+ ",asetpts=PTS-STARTPTS[a2];"
											+ "[a1]" + audio_filter
											+ "[slowa];[slowa][a2]concat=v=0:a=1[out2]",
									"-map", "[out1]", "-map", "[out2]", "-r",
									"15", "-b:v", "2500k", "-strict",
									"experimental", outputFile };
						} else {
							// The range runs to the end. The piece before start keeps normal speed
							// and the piece after it is slowed, so concat puts the normal part
							// first.
							if (end.equals(duration)) {
								args = new String[] {
										"ffmpeg",
										"-y",
										"-i",
										inputFile,
										"-filter_complex",
										"[0:v]trim=0:" + start
												+ ",setpts=PTS-STARTPTS[v1]; "
												+ "[0:v]trim=start=" + start
												+ ",setpts=PTS-STARTPTS[v2];"
												+ "[v2]setpts=PTS*" + slowFactor
												+ "[slowv];[v1][slowv]concat=n=2:v=1[out1];"
												+ "[0:a]atrim=0:" + start
												+ ",asetpts=PTS-STARTPTS[a1];"
												+ "[0:a]atrim=start=" + start
												+ ",asetpts=PTS-STARTPTS[a2];"
												+ "[a2]" + audio_filter
												+ "[slowa];[a1][slowa]concat=v=0:a=1[out2]",
										"-map", "[out1]", "-map", "[out2]",
										"-r", "15", "-b:v", "2500k", "-strict",
										"experimental", outputFile };
							} else {

								// The range lies inside the video. It is cut into three pieces at
								// start and end, and only the middle one is slowed. Audio is
								// joined in two concat steps: a1 with the slowed a2 into a4, then
								// a4 with a3.
								args = new String[] {
										"ffmpeg",
										"-y",
										"-i",
										inputFile,
										"-filter_complex",
										"[0:v]trim=0:"
												+ start
												+ ",setpts=PTS-STARTPTS[v1]; "
												+ "[0:v]trim="
												+ start
												+ ":"
												+ end
												+ ",setpts=PTS-STARTPTS[v2];"
												+ "[0:v]trim=start="
												+ end
												+ ",setpts=PTS-STARTPTS[v3];"
												+ "[v2]setpts=PTS*" + slowFactor
												+ "[slowv];[v1][slowv][v3]concat=n=3:v=1[out1];"
												+ "[0:a]atrim=0:"
												+ start
												+ ",asetpts=PTS-STARTPTS[a1];"
												+ "[0:a]atrim="
												+ start
												+ ":"
												+ end
												+ ",asetpts=PTS-STARTPTS[a2];"
												+ "[0:a]atrim=start="
												+ end
												+ ",asetpts=PTS-STARTPTS[a3];"
												+ "[a2]"
												+ audio_filter
												+ "[slowa];[a1][slowa]concat=v=0:a=1[a4];"
												+ "[a4][a3]concat=v=0:a=1[out2]",
										"-map", "[out1]", "-map", "[out2]",
										"-r", "15", "-b:v", "2500k", "-strict",
										"experimental", outputFile };
							}
						}
					}
				} else {

					// The same four cases without audio. -an drops the audio stream, the video is
					// encoded with mpeg4, and each graph builds only the video chain labelled
					// [out].
					if (start.equals("0") && end.equals(duration)) {
						args = new String[] { "ffmpeg", "-y", "-ss", start,
								"-t", duration, "-i", inputFile, "-filter:v",
								"setpts=" + slowFactor + "*PTS", "-an", "-r",
								"15", "-ab", "128k", "-vcodec", "mpeg4", "-b:v",
								"2500k", "-sample_fmt", "s16", "-strict",
								"experimental", outputFile };
					} else {
						if (start.equals("0")) {
							args = new String[] {
									"ffmpeg",
									"-y",
									"-i",
									inputFile,
									"-filter_complex",
									"[0:v]trim=0:" + end
											+ ",setpts=PTS-STARTPTS[v1]; "
											+ "[0:v]trim=start=" + end
											+ ",setpts=PTS-STARTPTS[v2];"
											+ "[v1]setpts=PTS*" + slowFactor
											+ "[slowv];[slowv][v2]concat=n=2:v=1[out]",
									"-map", "[out]", "-an", "-r", "15", "-ab",
									"128k", "-vcodec", "mpeg4", "-b:v",
									"2500k", "-sample_fmt", "s16", "-strict",
									"experimental", outputFile };
						} else {
							if (end.equals(duration)) {
								args = new String[] {
										"ffmpeg",
										"-y",
										"-i",
										inputFile,
										"-filter_complex",
										"[0:v]trim=0:" + start
												+ ",setpts=PTS-STARTPTS[v1]; "
												+ "[0:v]trim=start=" + start
												+ ",setpts=PTS-STARTPTS[v2];"
												+ "[v2]setpts=PTS*" + slowFactor
												+ "[slowv];[v1][slowv]concat=n=2:v=1[out]",
										"-map", "[out]", "-an", "-r", "15",
										"-ab", "128k", "-vcodec", "mpeg4",
										"-b:v", "2500k", "-sample_fmt", "s16",
										"-strict", "experimental", outputFile };
							} else {

								args = new String[] {
										"ffmpeg",
										"-y",
										"-i",
										inputFile,
										"-filter_complex",
										"[0:v]trim=0:"
												+ start
												+ ",setpts=PTS-STARTPTS[v1]; "
												+ "[0:v]trim="
												+ start
												+ ":"
												+ end
												+ ",setpts=PTS-STARTPTS[v2];"
												+ "[0:v]trim=start="
												+ end
												+ ",setpts=PTS-STARTPTS[v3];"
												+ "[v2]setpts=PTS*" + slowFactor
												+ "[slowv];[v1][slowv][v3]concat=n=3:v=1[out]",
										"-map", "[out]", "-an", "-r", "15",
										"-ab", "128k", "-vcodec", "mpeg4",
										"-b:v", "2500k", "-sample_fmt", "s16",
										"-strict", "experimental", outputFile };
							}
						}
					}
				}

				// Hands the finished argument array to FFmpegcmd. onPostExecute runs on the UI
				// thread once this method returns.
				FFmpegcmd.KGPinkSlow(args);
			} else {
				Toast.makeText(getApplicationContext(),
						"please select Quality", Toast.LENGTH_LONG).show();
			}
			return null;
		}

		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(Void result) {
			// Asks the media scanner to index the new file so it shows up in media apps.
			Intent scanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File(outputFile);
			Uri uri = Uri.fromFile(file);
			scanIntent.setData(uri);
			sendBroadcast(scanIntent);

			pd.dismiss();
			finish();
			// Opens the preview with the output path and ismain set to true, in a new task that
			// clears any activities above it. System.exit then ends this process.
			Intent intent = new Intent(getApplicationContext(),
					MyCreationPreview.class);
			Bundle b = new Bundle();
			b.putString("VideoPath", outputFile);
			b.putString("VideoName", videoName);
			b.putBoolean("ismain", true);
			intent.putExtras(b);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			System.exit(0);
		}
	}

	/**
	 * Created with the activity on the main thread, so its messages and the delayed runnable run
	 * on the same thread as the views they update.
	 */
	private class StateObserver extends Handler {
		/**
		 * Stays true while a message is queued, so repeated startVideoProgressObserving calls do
		 * not start a second polling chain.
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
			// Cleared first so that the runnable posted below can queue the next message.
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(vvScreen
					.getCurrentPosition());
			// Keeps polling every 50 ms while the video plays and is before the right thumb. With
			// the right thumb at 8000 ms, the first poll at or past 8000 stops playback.
			if (vvScreen.isPlaying()
					&& vvScreen.getCurrentPosition() < videoSliceSeekBar
							.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				// Playback that reached the right thumb is paused here. If playback had already
				// stopped through completion or a touch, only the slice bar is reset.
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

}
