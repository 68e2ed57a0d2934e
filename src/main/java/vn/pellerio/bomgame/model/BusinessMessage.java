package vn.pellerio.bomgame.model;

import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.config.PartnerConfig;

/**
 * Builds the JSON request messages sent to the game server, as User does; "mid" selects the message
 * type and is the mid its reply is handled under. None returns null: a failing put is only logged.
 */
public class BusinessMessage {

	/**
	 * This message carries only the mid.
	 */
	public static JSONObject pingServer() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1500);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The reply is 1506 (LoadConfigResponse); the server picks the update info for this partner and
	 * version.
	 */
	public static JSONObject loadConfig() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1506);
			// org.json's put removes the key on a null value, so a null partner leaves "partner"
			// out.
			msg.put("partner", PartnerConfig.partner);
			// getAppVer gives "" when the package cannot be read, and the version sent is then
			// empty.
			msg.put("version", Constant.getAppVer(GameApplication.getAppContext()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The reply is 1504 (HistoryMsgResponse).
	 */
	public static JSONObject getMail() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1504);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The reply is 1811 with the spin count in "round".
	 */
	public static JSONObject getSpin(long uid) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1811);
			msg.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Claims free coins: type 2 is the lucky-wheel prize of the given amount; data is sent as given.
	 */
	public static JSONObject getFreeMoney(long money, String data, int type) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1812);
			msg.put("money", money);
			// data goes out as given; a null data leaves the key out.
			msg.put("data", data);
			msg.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Joins any room of the game; the reply is a 1105 join or a 1100 new match.
	 */
	public static JSONObject quickPlay(long uid, int gameId) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1102);
			msg.put("uid", uid);
			// The game id goes under "zone", as in joinRoom.
			msg.put("zone", gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The reply is 1105. "room_id" is the key the login reply names the room to rejoin with.
	 */
	public static JSONObject joinRoom(long uid, long roomId, String pass, int gameId) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1105);
			msg.put("uid", uid);
			msg.put("room_id", roomId);
			// A null pass leaves "password" out instead of sending an empty one.
			msg.put("password", pass);
			msg.put("zone", gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The reply is 1100 (new match). level is the desk level chosen in CreateDeskDialog, capacity the number
	 * of seats; "28" is the bet and "capacity" the seats, as the 1100 reply reads them.
	 */
	public static JSONObject createRoom(long uid, int level, String name, String pass, int capacity, long money) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1100);
			msg.put("uid", uid);
			msg.put("level", level);
			msg.put("name", name);
			msg.put("password", pass);
			msg.put("capacity", capacity);
			msg.put("28", money);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The reply is 1110 (match ready).
	 */
	public static JSONObject ready(long uid, long matchId) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1110);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The reply is 1108 (match start).
	 */
	public static JSONObject start(long uid, long matchId) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1108);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Leaves the table; the reply is 1103 (match cancel).
	 */
	public static JSONObject CancelMatch(long uid, long matchId) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1103);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The reply is 1117 (match kick out).
	 */
	public static JSONObject KickOutUser(long uid, long matchId) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1117);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Same request as KickOutUser, with the arguments the other way round.
	 */
	public static JSONObject kickPlayer(int matchId, long uid) {
		return KickOutUser(uid, matchId);
	}

	/**
	 * The reply is 1204 with the server's "msg".
	 */
	public static JSONObject addFriend(long uid) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1204);
			msg.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The reply is 1310 (InvitePlayResponse).
	 */
	public static JSONObject listInvites(int type) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1310);
			msg.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Invites a user to the room; the invitee gets 1101, whose room id is "id".
	 */
	public static JSONObject sendInvite(int roomId, String username) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1101);
			// The room id goes under "id" here, not under "room_id" as in joinRoom.
			msg.put("id", roomId);
			msg.put("username", username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Chat to the table; it comes back to everyone as 1300 {sender, msg}.
	 */
	public static JSONObject chatOnRoom(int chatType, long matchId, String text) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1300);
			msg.put("type", chatType);
			msg.put("matchId", matchId);
			msg.put("msg", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The in-game chat box; roomId is the match id.
	 */
	public static JSONObject chatInGame(String text, int roomId) {
		// The int room id widens to the long matchId that chatOnRoom takes.
		return chatOnRoom(GameId.CHAT_TYPE_ROOM, roomId, text);
	}

	/**
	 * Private chat; the receiver gets it as 1300 {sender, msg}.
	 */
	public static JSONObject chatPrivate(String text, String destUser) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1300);
			// Private chat names the receiver under "username" and carries no matchId.
			msg.put("type", GameId.CHAT_TYPE_PRIVATE);
			msg.put("username", destUser);
			msg.put("msg", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * All five profile fields are sent every time, and fullName goes under "displayName".
	 */
	public static JSONObject changeInfo(String fullName, String email, String phone, int birthYear, int gender) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1211);
			msg.put("displayName", fullName);
			msg.put("email", email);
			msg.put("phone", phone);
			msg.put("birthYear", birthYear);
			msg.put("gender", gender);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	public static JSONObject changePass(String oldPass, String newPass) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1213);
			// "password" holds the current password and "newPassword" its replacement.
			msg.put("password", oldPass);
			msg.put("newPassword", newPass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The reply is an InvitePlayResponse.
	 */
	public static JSONObject findFriend(String userName) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1205);
			msg.put("username", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The reply is a GiftResponse.
	 */
	public static JSONObject getGift(int type) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1613);
			msg.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * A turn comes back as 1104 with the cards in "11" and the pass flag in "15"; the keys mirror it.
	 * cards is null on a pass, which leaves "11" out.
	 */
	public static JSONObject TienlenTurn(long uid, long matchId, String cards, long reqTime, boolean pass) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1104);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
			msg.put("11", cards);
			msg.put("reqTime", reqTime);
			msg.put("15", pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Sent when the server counts fewer cards ("13") than this hand holds; the reply is a 1104 whose "1" = 10
	 * re-deals the hand. "lose" tells it from a plain turn.
	 */
	public static JSONObject TienlenTurnLose(long uid, long matchId, String cards, long reqTime, boolean pass) {
		JSONObject msg = TienlenTurn(uid, matchId, cards, reqTime, pass);
		try {
			// This is added to the plain turn that TienlenTurn built, so the two messages differ
			// only by "lose".
			msg.put("lose", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Calls (true) or declines Sâm; the result comes back in 1104 turns as "35" (called) or "37"/"38"
	 * (cancelled).
	 */
	public static JSONObject baoSam(long uid, long matchId, boolean call, long reqTime) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1104);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
			// Declining sends "35" as false; the key is always present.
			msg.put("35", call);
			msg.put("reqTime", reqTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * A bet ("8", the money) or a fold ("26"), the keys the 1104 poker turns carry.
	 */
	public static JSONObject PokerTurn(long uid, long matchId, long money, boolean fold) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1104);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
			// Both keys always go out: a bet carries "26" false, and a fold still carries money.
			msg.put("8", money);
			msg.put("26", fold);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The face-up card; it comes back as a 1104 with the card in "21".
	 */
	public static JSONObject chooseCard(long uid, long matchId, int card) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1104);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
			msg.put("21", card);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * data is "matchId#action"; it comes back as a 1104 with "xd" = "uid#action".
	 */
	public static JSONObject xocdiaCall(String data) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1104);
			// There are no uid or matchId keys here; the match id travels inside data. For match
			// 123 and action 2, data is "123#2".
			msg.put("xd", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * A bet with its parts in the keys of the 1104 bet reply: "1" action, "4" chip, "7" frame, "8" money.
	 */
	public static JSONObject xocdiaCall(long uid, long matchId, int action, int chip, long money, int frame) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1104);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
			// The keys are numbers written as strings, to match the reply. "1" here is the action,
			// not the mid.
			msg.put("1", action);
			msg.put("4", chip);
			msg.put("8", money);
			msg.put("7", frame);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Asks to be the dealer (false) or gives it up (true); the reply is 1140 with the give-up flag in "15".
	 */
	public static JSONObject xinCaiXD(long uid, long matchId, boolean giveUp) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1140);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
			// false asks for the dealer seat; true gives it up.
			msg.put("15", giveUp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * action 1 = the dealer sells a side, 2 = a player buys it; type 1 = Lẻ, 2 = Chẵn. The reply is 1141.
	 */
	public static JSONObject xdBanOrMuaCua(long uid, long matchId, int action, int type) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1141);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
			msg.put("action", action);
			msg.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * action 1 = offer, 2 = take it, with the money staked on side type. The reply is 1142.
	 */
	public static JSONObject xdChanleThua(long uid, long matchId, int action, int type, long money) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1142);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
			msg.put("action", action);
			msg.put("type", type);
			msg.put("money", money);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * action 1 = the dealer covers the whole side, 2 = cancels; the 1143 reply reads it from "1".
	 */
	public static JSONObject xdCanHet(long uid, long matchId, int action, int type) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1143);
			msg.put("uid", uid);
			msg.put("matchId", matchId);
			// Here the action goes under "1", unlike the "action" key that 1141 and 1142 use.
			msg.put("1", action);
			msg.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Asks again for the match end (1114) when it has not come after betting closed.
	 */
	public static JSONObject reMatchEnd(long matchId, long uid) {
		JSONObject msg = new JSONObject();
		try {
			// The keys are the same as in other match messages, though the arguments come in the
			// other order.
			msg.put("mid", 1114);
			msg.put("matchId", matchId);
			msg.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The friends list; the reply (1203, routed to processMatchGetFriend) is an InvitePlayResponse.
	 */
	public static JSONObject getFriends() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1203);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Exchanges a gift. The reply's "msg" is shown.
	 */
	public static JSONObject exchangeGift(int giftId) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1614);
			// The gift id goes under "id".
			msg.put("id", giftId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The top players. The reply's "list" holds UserTop entries.
	 */
	public static JSONObject getTop() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1615);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The avatars on sale. The reply's "list" holds {"imagePath", "description", "cost"} entries.
	 */
	public static JSONObject getAvatars() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("mid", 1616);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
