/*
 * Stands in for the game's server, which cannot be had here; it knows no game rules.
 *
 * It listens on a loopback port (start(0) takes any free one) for the app's connection
 * (IVipService, or GameClient) and speaks the app's framing:
 *   request frame: 2-byte big-endian length, then {"req":[message, ...]} in modified UTF-8
 *                  (java.io.DataOutput.writeUTF, as the app's DataOutput writes it);
 *   reply package: 2-byte big-endian length, then that many bytes: the gzip of {"res":[message, ...]}
 *                  in UTF-8 (the app reads the length as a signed short, so a package must stay
 *                  under 32768 bytes).
 * Every request message is recorded. For each one, the messages that the reply table lists under
 * its "mid" are sent back together as one package; a mid that is not listed gets no answer. In a
 * listed message, a string that is exactly "${key}" becomes the request's value for key (the key is
 * left out when the request has none), so a login answers with the name that was sent.
 * The table is replies.json beside this file (read from the classpath, or else from the project's
 * stubs/ folder); a test can replace the replies of a mid with setReplies, and push a package to
 * the connected app at any time with push.
 */
package vn.pellerio.bomgame.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class StandInServer implements Closeable {

	private static final String TABLE = "replies.json";

	private static final String TABLE_FILE = "stubs/vn/pellerio/bomgame/stub/server/" + TABLE;

	private final JSONObject mReplies;

	private final List<JSONObject> mRequests = new ArrayList<JSONObject>();

	private final List<Socket> mClients = new ArrayList<Socket>();

	private ServerSocket mServerSocket;

	public StandInServer() throws IOException, JSONException {
		mReplies = new JSONObject(readTable());
		mReplies.remove("_comment");
	}

	private static String readTable() throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream(TABLE);
		if (in == null) {
			in = new FileInputStream(new File(TABLE_FILE));
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Listens on the loopback address; port 0 takes any free port (see getPort).
	 */
	public StandInServer start(int port) throws IOException {
		mServerSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "StandInServer");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public int getPort() {
		return mServerSocket.getLocalPort();
	}

	/**
	 * From now on a request with this mid is answered with these messages (filled in as the table's
	 * are); an empty array makes it go unanswered.
	 */
	public synchronized void setReplies(int mid, JSONArray replies) throws JSONException {
		mReplies.put(String.valueOf(mid), replies);
	}

	/**
	 * A copy of every request message received so far, oldest first.
	 */
	public List<JSONObject> getRequests() {
		synchronized (mRequests) {
			return new ArrayList<JSONObject>(mRequests);
		}
	}

	/**
	 * The first request message with this mid, waiting up to timeoutMs for it; null if none came.
	 */
	public JSONObject awaitRequest(int mid, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (mRequests) {
			while (true) {
				for (JSONObject request : mRequests) {
					if (request.optInt("mid") == mid) {
						return request;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				mRequests.wait(left);
			}
		}
	}

	/**
	 * Sends one package {"res":[messages]} to the app's latest open connection; false when no app
	 * is connected.
	 */
	public boolean push(JSONObject... messages) throws IOException {
		Socket client = null;
		synchronized (mClients) {
			for (Socket socket : mClients) {
				if (!socket.isClosed()) {
					client = socket;
				}
			}
		}
		if (client == null) {
			return false;
		}
		JSONArray res = new JSONArray();
		for (JSONObject message : messages) {
			res.put(message);
		}
		send(client, res);
		return true;
	}

	@Override
	public void close() throws IOException {
		mServerSocket.close();
		synchronized (mClients) {
			for (Socket socket : mClients) {
				socket.close();
			}
			mClients.clear();
		}
	}

	private void acceptLoop() {
		try {
			while (true) {
				final Socket socket = mServerSocket.accept();
				synchronized (mClients) {
					mClients.add(socket);
				}
				Thread reader = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "StandInServer-client");
				reader.setDaemon(true);
				reader.start();
			}
		} catch (IOException e) {
			// the server socket was closed
		}
	}

	/**
	 * Reads the connection's request frames until it closes, answering each message in turn.
	 */
	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				JSONArray req = new JSONObject(in.readUTF()).getJSONArray("req");
				for (int i = 0; i < req.length(); i++) {
					JSONObject request = req.getJSONObject(i);
					synchronized (mRequests) {
						mRequests.add(request);
						mRequests.notifyAll();
					}
					JSONArray replies = repliesFor(request);
					if (replies.length() > 0) {
						send(socket, replies);
					}
				}
			}
		} catch (IOException e) {
			// the app closed the connection
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			synchronized (mClients) {
				mClients.remove(socket);
			}
		}
	}

	private synchronized JSONArray repliesFor(JSONObject request) throws JSONException {
		JSONArray table = mReplies.optJSONArray(String.valueOf(request.optInt("mid")));
		JSONArray replies = new JSONArray();
		for (int i = 0; table != null && i < table.length(); i++) {
			replies.put(fill(table.get(i), request));
		}
		return replies;
	}

	/**
	 * A copy of the table value with each "${key}" string replaced by the request's value.
	 */
	private static Object fill(Object value, JSONObject request) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject source = (JSONObject) value;
			JSONObject copy = new JSONObject();
			for (Iterator<String> keys = source.keys(); keys.hasNext();) {
				String key = keys.next();
				copy.putOpt(key, fill(source.get(key), request));
			}
			return copy;
		}
		if (value instanceof JSONArray) {
			JSONArray source = (JSONArray) value;
			JSONArray copy = new JSONArray();
			for (int i = 0; i < source.length(); i++) {
				copy.put(fill(source.get(i), request));
			}
			return copy;
		}
		if (value instanceof String && ((String) value).matches("\\$\\{[^}]+\\}")) {
			String key = ((String) value).substring(2, ((String) value).length() - 1);
			return request.opt(key);
		}
		return value;
	}

	private static void send(Socket socket, JSONArray res) throws IOException {
		JSONObject pkg = new JSONObject();
		try {
			pkg.put("res", res);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(zipped);
		gzip.write(pkg.toString().getBytes("UTF-8"));
		gzip.close();
		synchronized (socket) {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeShort(zipped.size());
			zipped.writeTo(out);
			out.flush();
		}
	}
}
