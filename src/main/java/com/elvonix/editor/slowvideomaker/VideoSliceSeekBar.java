/*
 * Maps progress values to x positions that start and end one thumb radius in from each edge, so
 * both thumbs are drawn fully inside the view. Touch handling picks a thumb on ACTION_DOWN, moves
 * it on ACTION_MOVE within 0..max while keeping the two thumbs at least progressMinDiff apart, and
 * releases it on ACTION_UP. Every change, by touch or by setter, goes through notifyChanged, which
 * redraws the bar and reports both values to the listener. onDraw paints the gray track, the cyan
 * selection between the thumbs, the thumbs (yellow while held) and the red playing marker.
 */
package com.elvonix.editor.slowvideomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with a left and a right thumb that select a part of the progress range 0..max
 * (milliseconds). While the video plays, a marker shows its position and the thumbs cannot be
 * dragged.
 */
public class VideoSliceSeekBar extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	public static final int SELECT_NONE = 0, SELECT_LEFT = 1, SELECT_RIGHT = 2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Ten density-independent pixels. The touch area for picking a thumb is twice this radius.
	 */
	private final float thumbRadius;
	private SeekBarChangeListener listener;
	private int maxValue = 100, leftProgress, rightProgress = 100, progressMinDiff;
	private int selectedThumb = SELECT_NONE, videoProgress;
	private boolean sliceBlocked, videoStatusShown;

	public VideoSliceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbRadius = 10 * getResources().getDisplayMetrics().density;
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	/**
	 * Neither this setter nor setRightProgress clamps the value or checks it against the other
	 * thumb. Only dragging enforces the range and the gap.
	 */
	public void setLeftProgress(int progress) {
		leftProgress = progress;
		notifyChanged();
	}

	public void setRightProgress(int progress) {
		rightProgress = progress;
		notifyChanged();
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public int getRightProgress() {
		return rightProgress;
	}

	public void setProgressMinDiff(int progressMinDiff) {
		this.progressMinDiff = progressMinDiff;
	}

	/** 1 while the left thumb is held, 2 for the right one, 0 when none is. */
	public int getSelectedThumb() {
		return selectedThumb;
	}

	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	/** Shows the playing position and blocks dragging until setSliceBlocked(false). */
	public void videoPlayingProgress(int progress) {
		videoProgress = progress;
		videoStatusShown = true;
		sliceBlocked = true;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		videoStatusShown = false;
		invalidate();
	}

	private void notifyChanged() {
		invalidate();
		if (listener != null) {
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
	}

	private float toX(int progress) {
		// Math.max guards against a max of zero. With a radius of 10, a width of 420 and a max of
		// 4000, progress 1000 gives 10 + 400 × 1000 / 4000 = 110.
		return thumbRadius + (getWidth() - 2 * thumbRadius) * progress / Math.max(maxValue, 1);
	}

	private int toProgress(float x) {
		// This is the inverse of toX, rounded. An x outside the track gives a value below 0 or
		// above max, which onTouchEvent then clamps.
		return Math.round((x - thumbRadius) * maxValue / Math.max(getWidth() - 2 * thumbRadius, 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float toLeft = Math.abs(x - toX(leftProgress)), toRight = Math.abs(x - toX(rightProgress));
			// A thumb is taken only when the touch lands within two radii of one. The nearer thumb
			// wins, and a tie goes to the left one. ACTION_DOWN returns true either way, so the
			// later events of the gesture still arrive.
			if (!sliceBlocked && Math.min(toLeft, toRight) <= 2 * thumbRadius) {
				selectedThumb = toLeft <= toRight ? SELECT_LEFT : SELECT_RIGHT;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (sliceBlocked || selectedThumb == SELECT_NONE) {
				return true;
			}
			int progress = toProgress(x);
			if (selectedThumb == SELECT_LEFT) {
				// The value is clamped to 0 and to rightProgress minus progressMinDiff. With the
				// right thumb at 4000 and a gap of 500, a drag to 3800 stops at 3500.
				leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
			} else {
				rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
			}
			notifyChanged();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectedThumb = SELECT_NONE;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setStrokeWidth(thumbRadius / 2);
		paint.setColor(Color.GRAY);
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(Color.CYAN);
		canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
		paint.setColor(selectedThumb == SELECT_LEFT ? Color.YELLOW : Color.WHITE);
		canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
		paint.setColor(selectedThumb == SELECT_RIGHT ? Color.YELLOW : Color.WHITE);
		canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
		if (videoStatusShown) {
			paint.setColor(Color.RED);
			// The marker is a red strip 4 pixels wide across the full height, at the playing
			// position.
			canvas.drawRect(toX(videoProgress) - 2, 0, toX(videoProgress) + 2, getHeight(), paint);
		}
	}
}
