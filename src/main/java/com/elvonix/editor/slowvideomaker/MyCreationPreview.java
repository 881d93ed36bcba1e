/*
 * Plays one finished video on a VideoView with a single button that toggles between start and
 * pause and swaps its icon to match. Nothing plays until the button is tapped. When playback ends,
 * the completion listener puts the play icon back, so the next tap starts the video again.
 */
package com.elvonix.editor.slowvideomaker;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays the video that ConvertVideoActivity has written (extras VideoPath and VideoName).
 */
public class MyCreationPreview extends ActionBarActivity {
	VideoView vvScreen;
	ImageButton btnplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_creation_preview);

		Bundle b = getIntent().getExtras();
		((TextView) findViewById(R.id.video_name)).setText(b.getString("VideoName"));
		vvScreen = (VideoView) findViewById(R.id.videoView);
		btnplay = (ImageButton) findViewById(R.id.btnplay);
		vvScreen.setVideoPath(b.getString("VideoPath"));

		vvScreen.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				btnplay.setImageResource(R.drawable.play);
			}
		});
		btnplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isPlaying picks the branch, so the icon always shows the action the next tap
				// will take.
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
					btnplay.setImageResource(R.drawable.play);
				} else {
					vvScreen.start();
					btnplay.setImageResource(R.drawable.pause);
				}
			}
		});
	}
}
