/*
 * Keeps one shared match state (match info, user info, started and paused flags) in static fields
 * and updates it from intents whose ARG_GAME_STATUS picks the action. Start loads the match and
 * user from parcelable extras, pause and resume toggle a flag, stop clears the started flag, and a
 * response hands the server's JSON string to a Handler. The Handler parses the "res" array and
 * routes each entry to a handler method by its "mid", and each of these changes mMatchInfo. A
 * start must come first: responses are dropped while not started, and the handler methods read
 * mMatchInfo and mUserInfo. Both the intent worker and the Handler lock on the class object.
 */
package vn.pellerio.bomgame.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.Player;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.playservice.TienLenService;
import vn.pellerio.bomgame.playservice.UtilityService;
import vn.pellerio.bomgame.util.SoundMan;

public class GameManagerService extends IntentService {

	public static final String ARG_ACTION_START = "action_start";
	
	public static final String ARG_ACTION_RESUME = "action_resume";
	
	public static final String ARG_ACTION_PAUSE = "action_pause";
	
	public static final String ARG_ACTION_STOP = "action_stop";
	
	/**
	 * Also the broadcast action used when a resume re-sends the current match info.
	 */
	public static final String ARG_ACTION_RESPONSE = "action_response";
	
	/**
	 * Only the presence of this extra is checked; its value is never read.
	 */
	public static final String ARG_GAME_ACTION = "arg_action_game";
	
	public static final String ARG_GAME_INFO = "arg_game_info";
	
	public static final String ARG_USER_INFO = "arg_user_info";
	
	public static final String ARG_GAME_RESPONSE = "arg_game_response";
	
	public static final String ARG_GAME_STATUS = "arg_game_status";
	
	public static final String ARG_GAME_ID = "arg_game_id";
	
	private static final String TAG = "GameManagerService";
	
	/**
	 * Status codes read from ARG_GAME_STATUS; IVipService sends ACTION_RESPONSE with every decoded
	 * server response.
	 */
	public final static int ACTION_START = 101;

	public final static int ACTION_RESUME = 102;

	public final static int ACTION_PAUSE = 103;

	public final static int ACTION_STOP = 104;

	public final static int ACTION_RESPONSE = 105;

    /**
     * Overwritten by every handled intent, -1 when the extra is absent; later passed to
     * parserMatchEnd.
     */
    private int mGameId;
    
    // Static, so the game state outlives an instance: the service stops itself after each intent.
    private static boolean isStart;
    
    private static boolean isPause;
    
    /**
     * The last status read; -1 when the extra is absent, which falls through to the default
     * branch.
     */
    private int statusGame;
    
    /**
     * Set when the local user is reported as leaving, cancelled or kicked; only written in this
     * class.
     */
    private boolean isOut;
    
    /**
     * Replaced on start and by the parser methods, which return the updated match.
     */
    private static MatchInfo mMatchInfo;
    
    private static UserInfo mUserInfo;
	    
    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public GameManagerService(String name) {
        super(name);
    }
    
    public GameManagerService() {
	    super("GameManagerService");
	}

	@Override
    protected void onHandleIntent(Intent intent) {

		Log.v(TAG, "clicked a thing! intent=" + intent.toString());
		
		if(intent.hasExtra(ARG_GAME_ACTION)) {
			// Locks the class, not the instance, because the fields changed here are static and
			// are shared with the Handler.
			synchronized (GameManagerService.class) {
				statusGame = intent.getIntExtra(ARG_GAME_STATUS, -1);
				mGameId = intent.getIntExtra(ARG_GAME_ID, -1);
				switch (statusGame) {
				case ACTION_START:
					isStart = true;
					isPause = false;
					// A new start replaces the whole match and user and clears any pause.
					mMatchInfo = intent.getParcelableExtra(ARG_GAME_INFO);
					mUserInfo = intent.getParcelableExtra(ARG_USER_INFO);
					break;
				case ACTION_PAUSE:
					isPause = true;
					break;
				case ACTION_RESUME:
					// Only a paused game is resumed; a resume without a prior pause sends nothing.
					// Responses are still applied while paused, since only isStart gates them, so
					// the broadcast carries the state built up during the pause.
					if(isPause) {
						isPause = false;
						Bundle bundleData = new Bundle();
						bundleData.putParcelable(ARG_GAME_INFO, mMatchInfo);
						Intent broadcastIntent = new Intent(ARG_ACTION_RESPONSE);
						broadcastIntent.putExtras(bundleData);
						LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
					}
					break;
				case ACTION_STOP: 
					isStart = false;
					break;
				case ACTION_RESPONSE:
					if(isStart) {
						// Hands the raw string to mHandler and returns at once; responses that
						// arrive before a start or after a stop are dropped here.
						Message.obtain(mHandler, ACTION_RESPONSE, intent.getStringExtra(ARG_GAME_RESPONSE)).sendToTarget();
					}
					break;
				default:
					break;
				}
			}
		}
    }

    /**
     * Created with the looper of the thread that builds the service, so progressData runs on that
     * thread rather than on the intent worker.
     */
    private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_RESPONSE:
				String data = (String)msg.obj;
				synchronized (GameManagerService.class) {
					progressData(data);
				}
				break;
			default:
				break;
			}
		}
    	
    };
	
	/**
	 * Example: {"res":[{"code":1,"mid":1106},{"code":2}]} sends the first entry to
	 * processMatchJoined and skips the second. Entries with no "code" or a code other than 1 are
	 * skipped. The catch sits outside the loop, so one failing entry ends processing of the rest
	 * of the array.
	 */
	private void progressData(String response) {
		
		try {
			JSONArray message = new JSONObject(response)
					.getJSONArray("res");
			for (int i = 0; i < message.length(); i++) {
				JSONObject jsonObject = message.getJSONObject(i);
				if (!jsonObject.has("code"))
					continue;
				if (jsonObject.getInt("code") == 2)
					continue;
				if (jsonObject.getInt("code") == 1) {
					switch (jsonObject.getInt("mid")) {
					case 1103:
						processMatchCancel(jsonObject);
						break;
					case 1106:
						processMatchJoined(jsonObject);
						break;
					case 1110:
						processMatchReady(jsonObject);
						break;
					case 1116:
						processMatchOut(jsonObject);
						break;
					case 1104:
						processMatchTurn(jsonObject);
						break;
					case 1114:
						processMatchEnd(jsonObject);
						break;
					case 1117:
						processMatchKickOut(jsonObject);
						break;
					case 1112:
						processMatchGetPoker(jsonObject);
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void processMatchJoined(JSONObject object) {
		mMatchInfo.addPlayer(object);
	}

	private void processMatchReady(JSONObject object) {
		mMatchInfo = UtilityService.setUserReady(object, mMatchInfo);
	}
	
	/**
	 * Sets the room name when "matchId" is present, gives every player the same "number_card" hand
	 * size, parses the cards, then clears the ready flags, marks the match started and resets the
	 * next and begin ids to -1.
	 */
	private void processMatchGetPoker(JSONObject object) {

		if (object.has("matchId"))
			try {
				mMatchInfo.setRoomName(object.getString("matchId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		// A missing "number_card" is printed once for each player, and each of those players keeps
		// their old count.
		for (int j = 0; j < mMatchInfo.getNumPlayer(); j++)
			try {
				mMatchInfo.getPlayer().get(j)
						.setNumHand(object.getInt("number_card"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		mMatchInfo = TienLenService.parserPoker(mMatchInfo, object);

		mMatchInfo.setNextId(-1);
		for (int t = 0; t < mMatchInfo.getNumPlayer(); t++) {
			mMatchInfo.getPlayer().get(t).setIsReady(false);
		}
		
		mMatchInfo.setStartedMatch(true);
		

		mMatchInfo.setBeginUid(-1);
	}

	private void processMatchTurn(JSONObject object) {
		
		Log.e("processMatchTurn", object.toString());
		
		// Only reports a missing turn id; the value itself is not used here
		try {
			object.getLong("3");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		mMatchInfo = TienLenService.parserMatchTurn(mMatchInfo, object);
	}
	
	/**
	 * Acts only when "newOwner" is present. Example: uid 7, newOwner 9, local player 9: player 9's
	 * ready flag is cleared, the owner becomes 9 and isOwner is set true. A newOwner of zero or
	 * less means uid left: if that is the local user isOut is set, otherwise the player is
	 * deleted.
	 */
	private void processMatchKickOut(JSONObject object) {

		try {
			
			if (object.has("newOwner")) {
				long oldOwner = 0;
				oldOwner = object.getLong("uid");
				long newOwner = object.getLong("newOwner");

				if (newOwner > 0) {

					mMatchInfo.getPlayerFromID(newOwner).setIsReady(false);
					mMatchInfo
							.setRoomOwnerId(newOwner);

					if (newOwner == mMatchInfo.getPlayer()
							.get(mMatchInfo.getPos()).getId()) {
						mMatchInfo.setIsOwner(true);
					} else if (oldOwner == mMatchInfo.getPlayer()
							.get(mMatchInfo.getPos()).getId()) {
						mMatchInfo.setIsOwner(false);
					}

				} else {
					if (oldOwner == mUserInfo.getId()) {
						isOut = true;
					} else {
						mMatchInfo.deletePlayer(oldOwner);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * matchId stays 0 when absent, so the entry is then applied only if the current match id is
	 * also 0. A leaving local player sets isOut; any other player is removed only while more than
	 * one player remains.
	 */
	private void processMatchOut(JSONObject value) {

		try {
			long matchId = 0;
			if (value.has("matchId"))
				matchId = value.getLong("matchId");
			if (value.has("uid") && mMatchInfo.getMatchId() == matchId) {
				long uid = value.getLong("uid");
				if (uid == mMatchInfo.getPlayer()
						.get(mMatchInfo.getPos()).getId()) {
					isOut = true;
				} else if (mMatchInfo.getNumPlayer() > 1) {
					for (int i = 0; i < mMatchInfo.getNumPlayer(); i++) {
						if (uid == mMatchInfo.getPlayer()
								.get(i).getId()) {
							mMatchInfo.deletePlayer(uid);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the end sound, lets the parser apply the results, then resets the match and every
	 * player's hand, observe, fold and resource fields, and empties the local cards.
	 */
	private void processMatchEnd(JSONObject object) {
		
		Log.e("JSON", object.toString());
		SoundMan.getInstance().playSound(
				SoundMan.SOUND_END_MATCH);
		 mMatchInfo = TienLenService.parserMatchEnd(mMatchInfo,
		 mGameId, object);
		 mMatchInfo.setStartedMatch(false);
		 mMatchInfo.setBeginUid(-1);
		 mMatchInfo.setNextId(-1);
		
		for (int i = 0; i < mMatchInfo.getNumPlayer(); i++) {
			mMatchInfo.getPlayer().get(i).setNumHand(0);
			mMatchInfo.getPlayer().get(i).setIsObserve(false);
			mMatchInfo.getPlayer().get(i).setIsFold(false);
			mMatchInfo.getPlayer().get(i).setResourceId(0);
		}
		mMatchInfo.setMyCard(new Vector<>());
		mMatchInfo.setMyNumCard(0);
		
		// Drop the other players who left during the match
		for (Player player : mMatchInfo.getPlayer()) {
			if (player.isOut() && player.getId() != mUserInfo.getId()) {
				mMatchInfo.deletePlayer(player.getId());
			}
		}

	}
	
	/**
	 * The parser updates the match first; isOut is set only when the cancel names the local user.
	 */
	private void processMatchCancel(JSONObject object) {
		
		Log.e("processMatchCancel", object.toString());
		
		mMatchInfo = UtilityService.parserMatchCancel(object, mMatchInfo);

		if (object.has("uid")) {
			long uid;
			try {
				uid = object.getLong("uid");
				if (uid == mUserInfo.getId()) {
					isOut = true;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
	
}
