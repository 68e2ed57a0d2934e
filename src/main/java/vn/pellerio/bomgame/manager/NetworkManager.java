/*
 * A single process-wide instance registers itself with connectionclass between onResume and
 * onPause, and each class change is reposted through a main-looper Handler. The listener field is
 * read when the posted task runs, not when the change arrives. So a listener that is set, replaced
 * or cleared in between decides who hears it. Only one listener is kept, and null silences
 * updates.
 */
package vn.pellerio.bomgame.manager;

import android.os.Handler;
import android.os.Looper;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

/**
 * Watches the download speed with connectionclass and tells the listener, on the main thread,
 * each time its quality class changes.
 */
public class NetworkManager implements ConnectionClassManager.ConnectionClassStateChangeListener {

	private static NetworkManager instance;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private NetworkSpeedListener mListener;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	public void setNetworkSpeedListener(NetworkSpeedListener listener) {
		mListener = listener;
	}

	/**
	 * Stops sampling and listening.
	 */
	public void onPause() {
		// Reverses onResume's order: sampling stops first, then the instance stops listening.
		DeviceBandwidthSampler.getInstance().stopSampling();
		ConnectionClassManager.getInstance().remove(this);
	}

	/**
	 * Starts listening and sampling.
	 */
	public void onResume() {
		ConnectionClassManager.getInstance().register(this);
		DeviceBandwidthSampler.getInstance().startSampling();
	}

	@Override
	public void onBandwidthStateChange(final ConnectionQuality bandwidthState) {
		// bandwidthState is final so the posted Runnable can capture it for delivery later.
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener != null) {
					mListener.onNetworkSpeed(bandwidthState);
				}
			}
		});
	}

	public interface NetworkSpeedListener {
		void onNetworkSpeed(ConnectionQuality bandwidthState);
	}
}
