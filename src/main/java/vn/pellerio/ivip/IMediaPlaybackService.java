package vn.pellerio.ivip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The background music player's interface, bound by MusicUtils. The service runs in the app's own
 * process, so the binder itself is the interface and no proxy is needed.
 */
public interface IMediaPlaybackService extends IInterface {

	void openFile(int rawResId) throws RemoteException;

	boolean isPlaying() throws RemoteException;

	void play() throws RemoteException;

	void pause() throws RemoteException;

	abstract class Stub extends Binder implements IMediaPlaybackService {

		private static final String DESCRIPTOR = "vn.pellerio.ivip.IMediaPlaybackService";

		public Stub() {
			// This registers the object as the local interface under DESCRIPTOR, which asInterface
			// looks up.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service behind a binder from this process, or null.
		 */
		public static IMediaPlaybackService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// queryLocalInterface finds only an interface attached in this process. A binder from
			// another process gives null here, not a proxy.
			return (IMediaPlaybackService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
