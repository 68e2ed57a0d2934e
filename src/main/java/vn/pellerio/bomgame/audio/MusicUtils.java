package vn.pellerio.bomgame.audio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.HashMap;

/**
 * Binds screens to MediaPlaybackService. Each binding is kept under its token, so unbinding a
 * token twice, or a null token, does nothing.
 */
public class MusicUtils {

	private static final HashMap<Context, ServiceConnection> sConnectionMap = new HashMap<Context, ServiceConnection>();

	public static class ServiceToken {
		ContextWrapper mWrappedContext;

		ServiceToken(ContextWrapper context) {
			mWrappedContext = context;
		}
	}

	/**
	 * Starts the service (it then outlives the screens until stopService) and binds to it; the
	 * callback gets the service's binder. Returns null when the binding fails.
	 */
	public static ServiceToken bindToService(Activity context, ServiceConnection callback) {
		// A screen hosted inside another activity binds through its parent activity.
		Activity realActivity = context.getParent();
		if (realActivity == null) {
			realActivity = context;
		}
		// Each call gets its own wrapper as the map key. ContextWrapper compares by identity, so
		// two bindings from one activity stay apart.
		ContextWrapper cw = new ContextWrapper(realActivity);
		cw.startService(new Intent(cw, MediaPlaybackService.class));
		// Flags 0 do not create the service; the startService just above does.
		if (cw.bindService(new Intent(cw, MediaPlaybackService.class), callback, 0)) {
			synchronized (sConnectionMap) {
				sConnectionMap.put(cw, callback);
			}
			return new ServiceToken(cw);
		}
		return null;
	}

	public static void unbindFromService(ServiceToken token) {
		if (token == null) {
			return;
		}
		ServiceConnection sb;
		synchronized (sConnectionMap) {
			// Removing before unbinding means a second unbind with the same token finds nothing
			// and does nothing.
			sb = sConnectionMap.remove(token.mWrappedContext);
		}
		if (sb != null) {
			token.mWrappedContext.unbindService(sb);
		}
	}
}
