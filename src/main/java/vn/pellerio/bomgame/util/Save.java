/*
 * Holds static state shared across screens: the single socket connection, the current activity,
 * the logged-in user, the friend, message and invite lists, and match and room data. Its helpers
 * check the network, close the connection, send requests only while connected, and send the user
 * back to the login screen when the app is marked not alive.
 */
package vn.pellerio.bomgame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.pellerio.bomgame.model.InviteInfo;
import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.MessageInfo;
import vn.pellerio.bomgame.model.RoomMoney;
import vn.pellerio.bomgame.model.SMSInfo;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.network.SocketServices;
import vn.pellerio.bomgame.object.ActivityInterface;
import vn.pellerio.bomgame.ui.activity.LoginActivity;

public class Save {
	
    public static SMSInfo smsInfo = null;
    public static Vector<UserInfo> listFriend;
    public static Vector<MessageInfo> listMessage;
    
	public static ActivityInterface currentActivity = null;
	public static JSONArray messageArray = null;
	public static boolean onEvent = false;
	public static boolean onEventLoadThumb = false;
	/**
	 * Private, so other code reaches it through getConnection, setConnection and closeConnection.
	 */
	private static SocketServices connect = null;
	public static String titleError = "";
	public static String msgError = "";
	public static  UserInfo userInfo = null;
	public static boolean isAlive;
	/**
	 * A fixed array of 100 activity slots, paired with posActivity as an index.
	 */
	public static ActivityInterface[] list = new ActivityInterface[100];
	public static int posActivity = 0;
	public static int gameId = 0;
	public static RoomMoney roomMoney;
	public static Vector<InviteInfo> listInvite;
	public static MatchInfo matchInfo;
	public static boolean inGame = false;
    public static String helpContent = null, notify = null;
    public static String user = "", passWord = "";
	public static SocketServices getConnection() {
		return connect;
	}
	
	/**
	 * Counts as disconnected when there is no active network or the active one is not connected.
	 */
	public static boolean isNetworkDisconnected(Context context) {
	    ConnectivityManager conMgr = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	    return activeNetwork == null || !activeNetwork.isConnected();
	}

	public static void setConnection(SocketServices conn) {
		connect = conn;
	}
	
	public static void closeConnection(){
		Log.v("", "close socket!");
		if (connect != null) {
			connect.close();
		}
		// The field is cleared even when it was already null, so sendRequest drops messages until
		// setConnection installs a new connection.
		connect = null;
	}
	
	public static boolean checkAppAlive(Activity activity) {
		if (!Save.isAlive) {
			notifyDisconnect(activity);
		}
		return Save.isAlive;
	}
	
	/**
	 * A null activity does nothing. CLEAR_TOP finishes any activities above an existing login
	 * screen in the task and brings that screen to the front.
	 */
	public static void notifyDisconnect(final Activity activity) {
		if (activity != null) {
			Log.v("", "App killed!!!");
			Toast.makeText(activity, "Bạn đã bị mất kết nối với máy chủ", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Messages are dropped without notice when there is no connection or it is not connected.
	 */
	public static void sendRequest(JSONObject aMsg) {
		if (connect != null && connect.isConnected()) {
			connect.addRequestMessage(aMsg);
		}
	}
}
