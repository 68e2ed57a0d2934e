/*
 * Builds a room-list request as a JSON object holding a message id, zone, page and level, and logs
 * any error under the class tag. The two-argument overload delegates with level 0.
 */
package vn.pellerio.bomgame.network;

import android.util.Log;

import org.json.JSONObject;

public class ServerProxy {
	private static final String TAG = "ServerProxy";

	public static void sendGetRoomListRequest(int gameID, int pageNo, int levelGame ) {

		// the request is only built here, it is not queued for sending
		JSONObject jo = new JSONObject();
		try {
			Log.v(TAG, "requestRoomList for game:" + gameID + ", page:"
					+ pageNo);
			jo.put("mid", 1201);
			jo.put("zone", gameID);
			jo.put("page", pageNo);
			jo.put("level", levelGame);
		} catch (Exception ex) {
			Log.v(TAG, "requestRoomList error" + ex.getMessage());
		}

	}

	public static void sendGetRoomListRequest(int gameID, int pageNo) {

		// With no level given, 0 is used, so the built object still carries a level key.
		sendGetRoomListRequest(gameID, pageNo, 0);

	}
	public static void sendJoinRoomRequest(long userId, long roomId,
			String pass, int gameId) {
	}
	
	public static void sendCreateRoomRequest(long userId, String betAmount,
			String size, String pass, int gameId) {
	}


}
