package vn.pellerio.bomgame.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown ring: after start the ring empties clockwise from the top over the time given to
 * setTimer, green until its last quarter, then red; cancel stops it and clears the ring.
 */
public class CircleProgressBar extends View {

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF mBounds = new RectF();

	private long mDuration;

	private long mStartTime;

	private boolean mRunning;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This is 4 dp; on a density-2 screen the stroke is 8 px.
		float stroke = 4 * getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(stroke);
		mTrackPaint.setColor(0x55000000);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(stroke);
		mRingPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setTimer(long ms) {
		mDuration = ms;
	}

	public void start() {
		mStartTime = SystemClock.uptimeMillis();
		// A zero or negative duration never runs, which also keeps remaining() from dividing by
		// zero.
		mRunning = mDuration > 0;
		invalidate();
	}

	public void cancel() {
		mRunning = false;
		invalidate();
	}

	/**
	 * The share of the time still left, from 1 at start down to 0; 0 when not running.
	 */
	private float remaining() {
		if (!mRunning) {
			return 0;
		}
		// uptimeMillis stops during deep sleep, so time asleep does not count down.
		long elapsed = SystemClock.uptimeMillis() - mStartTime;
		// The float cast avoids integer division. With 10000 ms set and 7500 elapsed, 0.25 is
		// left.
		return elapsed >= mDuration ? 0 : 1f - (float) elapsed / mDuration;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float remaining = remaining();
		// With nothing left, nothing is drawn and no redraw is posted, which ends the animation.
		if (remaining <= 0) {
			mRunning = false;
			return;
		}
		// Insetting by half the stroke keeps the ring inside the padding instead of cut at the
		// edges.
		float inset = mRingPaint.getStrokeWidth() / 2;
		mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		canvas.drawOval(mBounds, mTrackPaint);
		mRingPaint.setColor(remaining > 0.25f ? Color.GREEN : Color.RED);
		// The arc starts where the spent part ends. With 0.25 left it starts at -90 + 270 = 180
		// (nine o'clock) and sweeps 90 degrees back to the top.
		canvas.drawArc(mBounds, -90 + 360 * (1 - remaining), 360 * remaining, false, mRingPaint);
		// This asks for the next frame while time remains.
		postInvalidateOnAnimation();
	}
}
