/*
 * Lays the bar out 420 pixels wide over 0..4000 with a gap of 500. It then drags the thumbs by
 * touch and records each listener call together with the held thumb.
 */
package com.elvonix.editor.slowvideomaker;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoSliceSeekBarTest {
	private static final int MAX = 4000;

	private VideoSliceSeekBar bar;
	private final List<String> told = new ArrayList<String>();

	@Before
	public void layOut() {
		bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
		// A manual layout gives the bar the width its position math needs, without a window.
		bar.layout(0, 0, 420, 40);
		bar.setMaxValue(MAX);
		bar.setLeftProgress(0);
		bar.setRightProgress(MAX);
		bar.setProgressMinDiff(500);
		bar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
			@Override
			public void SeekBarValueChanged(int leftThumb, int rightThumb) {
				// getSelectedThumb is read inside the callback. A touch move therefore reports 1
				// or 2, and a setter call after release reports 0.
				told.add(leftThumb + ".." + rightThumb + " thumb " + bar.getSelectedThumb());
			}
		});
	}

	@Test
	public void draggingMovesTheThumbHeldAndTellsTheListener() {
		Host.drag(bar, 0, 1000, MAX);
		Host.drag(bar, MAX, 3000, MAX);
		bar.setLeftProgress(200);

		assertEquals(List.of("1000..4000 thumb 1", "1000..3000 thumb 2", "200..3000 thumb 0"), told);
		assertEquals(3000, bar.getRightProgress());
	}

	@Test
	public void thumbsStayInRangeAndApart() {
		Host.drag(bar, 0, 3800, MAX);
		assertEquals(3500, bar.getLeftProgress());
		Host.drag(bar, MAX, 1000, MAX);
		assertEquals(MAX, bar.getRightProgress());
		// After the clamp above, the left thumb sits at 3500. Dragging it below zero stops it at
		// 0.
		Host.drag(bar, 3500, -2000, MAX);
		assertEquals(0, bar.getLeftProgress());
		Host.drag(bar, MAX, 9000, MAX);
		assertEquals(MAX, bar.getRightProgress());
	}

	@Test
	public void aTouchAwayFromTheThumbsOrWhilePlayingMovesNothing() {
		// At 2000 the touch is far from both thumbs, so nothing is picked and the move is ignored.
		Host.drag(bar, 2000, 1000, MAX);
		Host.touch(bar, MotionEvent.ACTION_DOWN, 10);
		bar.videoPlayingProgress(1500);
		Host.touch(bar, MotionEvent.ACTION_MOVE, 200);
		assertEquals(0, bar.getLeftProgress());

		bar.setSliceBlocked(false);
		Host.drag(bar, 0, 1000, MAX);
		assertEquals(1000, bar.getLeftProgress());
	}
}
