/*
 * Draws the image through a circular clip rebuilt from the current size at every draw, so the
 * circle stays centred and fits the shorter side after any resize. Both loadImage overloads hand
 * the view to the shared ImageLoader singleton, which fills it asynchronously; their context
 * arguments are not used.
 */
package vn.pellerio.bomgame.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * An image view that shows its picture cut to a circle and loads it from an address with the
 * app's image loader.
 */
public class CircleImageNetworkView extends ImageView {

	/**
	 * Reused on every draw instead of allocating a new Path in onDraw.
	 */
	private final Path mCircle = new Path();

	public CircleImageNetworkView(Context context) {
		super(context);
	}

	public CircleImageNetworkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageNetworkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadImage(Context context, String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}

	public void loadImage(Context context, String url, ImageLoadingListener listener, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, this, options, listener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mCircle.reset();
		// For a 100×60 view the circle is centred at (50, 30) with radius min(100, 60) / 2 = 30.
		mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Saving before clipping and restoring afterwards keeps the circular clip from applying to
		// anything drawn later on the same canvas.
		canvas.save();
		canvas.clipPath(mCircle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
