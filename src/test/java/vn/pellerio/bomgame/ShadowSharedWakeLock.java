package vn.pellerio.bomgame;

import android.os.PowerManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The host's wake lock, with acquire() under the lock's own monitor as on a device: the session's
 * socket and response threads take the one shared lock at the same moment, and the host's
 * unguarded acquire() can then lose one of the two, so that a later release reads as under-locked.
 */
@Implements(PowerManager.WakeLock.class)
public class ShadowSharedWakeLock extends ShadowPowerManager.ShadowWakeLock {

    /**
     * Synchronized on the lock itself, so that two threads acquiring at once both count and a
     * later release still finds the lock held.
     */
    @Implementation
    @Override
    protected synchronized void acquire() {
        super.acquire();
    }
}
