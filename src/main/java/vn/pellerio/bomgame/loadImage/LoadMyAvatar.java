/*
 * Runs a load for a single avatar path on its own thread: the constructor keeps the path and
 * builds caching display options with the shared image loader, and start() spawns a thread that
 * calls loadThumb.
 */
package vn.pellerio.bomgame.loadImage;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LoadMyAvatar implements Runnable {

	public static final String loadMyAvatarTag = "LOAD_MY_AVATAR_TAG";
	public static boolean end = true;
	Context mContext = null;
	boolean stop = false;
	String path;
	DisplayImageOptions options;
	ImageLoader imageLoader;

	public LoadMyAvatar(Context context, String _path) {
		this.mContext = context;
		this.path = _path;
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}

	public void run() {
		loadThumb();
	}

	public void start() {
		Thread t = new Thread(this);
		t.start();
	}

	public void loadThumb() {
		// Clears the static end flag shared by all instances, then logs the path it was given.
		end = false;
		Log.i(loadMyAvatarTag, "thumb addr:" + path);
	}

	public void setStop() {
		this.stop = true;
	}


}
