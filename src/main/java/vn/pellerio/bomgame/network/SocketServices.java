/*
 * Holds a queue of outgoing JSON messages and a connected flag for one host and port. The
 * GameClient is created with a reference to this object and runs on a new thread started by
 * connect. Additions to and clearing of the queue lock the vector itself, so calls from different
 * threads don't interleave.
 */
package vn.pellerio.bomgame.network;

import java.util.Vector;

import org.json.JSONObject;

public class SocketServices {
	public static final String JSON_FORMAT = "json";

	protected final Vector<JSONObject> mReqMsgs = new Vector<JSONObject>();

	protected boolean mConnected = true;

	protected boolean mustClose = false;
	protected String mSessionId = "";

	private GameClient client;

	public SocketServices(String aHost, int aPort) {

		client = new GameClient(aHost, aPort, this);
	}

	public synchronized void connect() {
		Thread t = new Thread(client);
		t.start();
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void removeAllMessage() {
		synchronized (mReqMsgs) {
			mReqMsgs.removeAllElements();
		}
	}

	public void addRequestMessage(JSONObject aMsg) {
		// A null message is dropped and nothing is queued.
		if (aMsg != null) {
			synchronized (mReqMsgs) {
				mReqMsgs.addElement(aMsg);
			}
		}
	}

	public void close() {
		mConnected = false;
	}
}
