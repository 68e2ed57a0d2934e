package vn.pellerio.bomgame.network;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.pellerio.bomgame.service.CompressionUtil;
import vn.pellerio.bomgame.util.Save;

/**
 * The socket loop of a SocketServices connection, framed as IVipService frames it: the queued
 * messages go out together as one {"req":[...]} package written with DataOutput, and each reply
 * package (2-byte length, then gzip of {"res":[...]}) is left in Save.messageArray with
 * Save.onEvent set. The loop runs until the owner's mustClose is set.
 */
public class GameClient implements Runnable {

	/**
	 * Milliseconds slept when no reply is waiting. This also bounds how long a queued request
	 * waits before it is sent.
	 */
	private static final long POLL_INTERVAL = 50;

	private final String mHost;

	private final int mPort;

	private final SocketServices mOwner;

	public GameClient(String host, int port, SocketServices owner) {
		mHost = host;
		mPort = port;
		mOwner = owner;
	}

	@Override
	public void run() {
		Socket socket = null;
		try {
			socket = new Socket(mHost, mPort);
			OutputStream out = socket.getOutputStream();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (!mOwner.mustClose) {
				JSONArray pkgMsgs = new JSONArray();
				// mReqMsgs is a Vector, whose own methods lock this same monitor. A message queued
				// by another thread therefore goes into this package or the next, and is neither
				// lost nor sent twice.
				synchronized (mOwner.mReqMsgs) {
					for (JSONObject msg : mOwner.mReqMsgs) {
						pkgMsgs.put(msg);
					}
					mOwner.mReqMsgs.removeAllElements();
				}
				if (pkgMsgs.length() > 0) {
					JSONObject pkg = new JSONObject();
					pkg.put("req", pkgMsgs);
					DataOutput request = new DataOutput();
					request.writeUTF(pkg.toString());
					out.write(request.getBytes());
					out.flush();
				}
				// Reading only once 2 bytes are available keeps the loop from blocking, so queued
				// requests still go out. readFully then blocks until the whole reply has arrived.
				if (in.available() >= 2) {
					byte[] data = new byte[in.readUnsignedShort()];
					in.readFully(data);
					JSONObject resPkg = new JSONObject(new String(CompressionUtil.gzipDecompress(data)));
					if (resPkg.has("sessionid")) {
						mOwner.mSessionId = resPkg.getString("sessionid");
					}
					// Each reply overwrites the previous one in Save.messageArray.
					Save.messageArray = resPkg.getJSONArray("res");
					Save.onEvent = true;
				} else {
					Thread.sleep(POLL_INTERVAL);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a closed socket or bad JSON, ends the loop and marks the owner
			// disconnected. Nothing here reconnects.
			e.printStackTrace();
			mOwner.mConnected = false;
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
