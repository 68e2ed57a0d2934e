/*
 * Binds to the media playback service for background music and tells the calling Activity when the
 * track is loaded. initSession casts the Activity to MusicInitListener, drops any earlier binding
 * and binds again through MusicUtils. When the connection arrives, onServiceConnected stores the
 * service, opens the bundled background track and then calls the listener. disconnect clears the
 * service and the listener and unbinds, so initSession must run again before music is available.
 */
package vn.pellerio.bomgame.session;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import vn.pellerio.bomgame.audio.MusicUtils;
import vn.pellerio.ivip.IMediaPlaybackService;
import vn.pellerio.ivip.R;

public class MusicSession {
    private static final String TAG = MusicSession.class.getSimpleName();
    private static MusicSession instance;
    private MusicInitListener listener;

    protected IMediaPlaybackService mService = null;
    protected ServiceConnection mConnection = new MusicServiceConnection();
    protected MusicUtils.ServiceToken mToken;

    private MusicSession() {
    }

    /**
     * The Activity argument is not used here. Binding waits for initSession, so callers need both
     * calls.
     */
    public synchronized static MusicSession getInstance(Activity context) {
        if (instance == null) {
            instance = new MusicSession();
        }
        return instance;
    }

    public void initSession(Activity context) {
        try {
            listener = (MusicInitListener) context;
            // Unbinding the earlier token first leaves a single active binding when initSession is
            // called again from another Activity.
            if (mToken != null) {
                MusicUtils.unbindFromService(mToken);
                mToken = null;
            }
            mToken = MusicUtils.bindToService(context, mConnection);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Error retrieving data. Start with invalid session.", e);
        }
    }

    public void disconnect() {
        mService = null;
        listener = null;
        MusicUtils.unbindFromService(mToken);
    }


    private class MusicServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName classname, IBinder obj) {
            // asInterface turns the binder into the service proxy. openFile and the listener
            // callback run only when this gives a non-null service.
            mService = IMediaPlaybackService.Stub.asInterface(obj);
            if (mService != null) {
                try {
                    mService.openFile(R.raw.bg);
                    listener.onMusicInitListener();
                    Log.e("MusicServiceConnection", "MusicServiceConnection :" + mService.isPlaying());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            // Only the service reference is cleared, while the token and listener stay set.
            // getmService returns null until the next onServiceConnected.
            mService = null;
        }
    }

    public IMediaPlaybackService getmService() {
        return mService;
    }

    public void setmService(IMediaPlaybackService mService) {
        this.mService = mService;
    }

    public interface MusicInitListener {
        void onMusicInitListener();
    }
}
