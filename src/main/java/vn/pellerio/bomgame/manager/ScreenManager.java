/*
 * Reads the app context's display metrics on every call instead of caching them, so the values
 * follow configuration changes such as rotation. The lazily created singleton holds no state.
 */
package vn.pellerio.bomgame.manager;

import android.util.DisplayMetrics;

import vn.pellerio.bomgame.app.GameApplication;

/**
 * The screen's size in pixels and its density.
 */
public class ScreenManager {

	private static ScreenManager instance;

	public static synchronized ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	private DisplayMetrics metrics() {
		return GameApplication.getAppContext().getResources().getDisplayMetrics();
	}

	public int widthPx() {
		return metrics().widthPixels;
	}

	public int heightPx() {
		return metrics().heightPixels;
	}

	public float density() {
		return metrics().density;
	}
}
