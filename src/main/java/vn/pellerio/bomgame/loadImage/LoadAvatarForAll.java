/*
 * Prepares a background avatar loader that needs no list: the constructor builds display options
 * with memory and disk caching and takes the shared image loader instance, and each start() call
 * spawns a new thread that runs loadThumb once.
 */
package vn.pellerio.bomgame.loadImage;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LoadAvatarForAll implements Runnable {

	public static final String loadAvatarForAll = "LOAD_AVATAR_FOR_ALL";

	public static boolean end = true;

	Context mContext = null;
	boolean stop = false;
	DisplayImageOptions options;
	ImageLoader imageLoader;

	public LoadAvatarForAll(Context context) {
		this.mContext = context;
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		imageLoader = ImageLoader.getInstance();
	}

	public void run() {
		loadThumb();
	}

	public void start() {
		Thread t = new Thread(this);
		t.start();
	}

	public void loadThumb() {
	}

	public void setStop() {
		this.stop = true;
	}

}
