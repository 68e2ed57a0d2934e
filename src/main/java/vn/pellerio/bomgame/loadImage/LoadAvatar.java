/*
 * Fills in missing bitmaps for a shared list of thumbnail objects on a background thread. start()
 * spawns a thread whose run() walks the list and loads each image synchronously through the
 * universal image loader, with memory and disk caching, then asks the adapter to redraw on the UI
 * thread. setStop() from another thread ends the walk early, and the static end flag is false
 * while an instance is walking.
 */
package vn.pellerio.bomgame.loadImage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Vector;

import vn.pellerio.bomgame.object.ThumbObject;
import vn.pellerio.bomgame.util.Save;

public class LoadAvatar implements Runnable {

	public static final String loadingAvatarTag = "LOAD_AVATAR_TAG";
	/**
	 * Shared by every instance: loadThumb clears it at the start and sets it again when it
	 * returns.
	 */
	public static boolean end = true;
	Activity mContext = null;
	volatile boolean stop = false;
	Vector<ThumbObject> list;
	DisplayImageOptions options;
	private BaseAdapter mAdapter;

	public LoadAvatar(Activity context, Vector<ThumbObject> _list, BaseAdapter adapter) {
		this.mContext = context;
		this.list = _list;
		this.mAdapter = adapter;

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

	/**
	 * Load avatar cho người chơi trong game
	 */
	public void loadThumb() {
		end = false;
		Log.i(loadingAvatarTag, "starting download thumb image");
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i ++) {
				// The flag is cleared before leaving so the same instance can be run again.
				if (stop) {
					stop = false;
					break;
				}
				if(list.elementAt(i).getImagePath().compareTo("") != 0){
					if(list.elementAt(i).getBitmap() == null){
						try {
							String url = list.elementAt(i).getImagePath();
							ImageLoader imageLoader = ImageLoader.getInstance();
							Bitmap tempImage = imageLoader.loadImageSync(url, options); //Get ảnh từ cache hoặc tải về
							if(tempImage != null){
								list.elementAt(i).setBitmap(tempImage);
							}
							// A redraw is requested after every load attempt, even when the loader
							// returned null.
							if (mAdapter != null) {
								mContext.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mAdapter.notifyDataSetChanged();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							list.elementAt(i).setBitmap(null);
						}
					}
				}
				if (!stop) {
					Save.onEvent = true;
					Save.onEventLoadThumb = true;
				}
			}
		}
		end = true;
	}

	public void setStop() {
		this.stop = true;
	}
}
