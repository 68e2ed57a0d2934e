package vn.pellerio.bomgame.object;

import android.graphics.Bitmap;

/**
 * An image address and the bitmap loaded from it (null until loaded).
 */
public class ThumbObject {

	/**
	 * Starts non-null, and has no setter; only a subclass can change it.
	 */
	protected String imagePath = "";

	protected Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
