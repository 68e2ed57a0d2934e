package vn.pellerio.bomgame.util;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;

/**
 * One partial wake lock per tag, shared by everyone who asks with that tag. The lock counts its
 * acquires, so each acquire needs its own release.
 */
public class WakeLockWrapper {

	private static final HashMap<String, PowerManager.WakeLock> sWakeLocks = new HashMap<String, PowerManager.WakeLock>();

	public static synchronized PowerManager.WakeLock getWakeLockInstance(Context context, String tag) {
		// Locks are keyed by tag only, so a later call with the same tag gets the first lock,
		// whatever context it passes.
		PowerManager.WakeLock wakeLock = sWakeLocks.get(tag);
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			// A partial lock keeps the CPU running while the screen may turn off.
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
			sWakeLocks.put(tag, wakeLock);
		}
		return wakeLock;
	}
}
