/*
 * Applies server messages for a card game to a shared MatchInfo, and in the overloads that take
 * player views, also to those views, sounds and a listener. Messages are handled for dealing
 * (parserPoker), a losing player's hand (parserPokerLose), each turn (parserMatchTurn) and the end
 * of a match (parserMatchEnd). Each parser changes the given MatchInfo in place and returns the
 * same instance. Card lists arrive as '#'-separated integer strings. Any change to the current
 * user's money is copied into GameSession's current user and passed to handleUserInfo. Every
 * parser catches all exceptions and only logs them, so bad input leaves MatchInfo partly updated
 * instead of failing the caller.
 */
package vn.pellerio.bomgame.playservice;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.pellerio.bomgame.listener.TienLenMienNamListener;
import vn.pellerio.bomgame.model.GameId;
import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.Player;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.response.tienlen.CashList;
import vn.pellerio.bomgame.response.tienlen.HetTienList;
import vn.pellerio.bomgame.response.tienlen.PlayerList;
import vn.pellerio.bomgame.response.tienlen.Result;
import vn.pellerio.bomgame.response.tienlen.TienLenEndResponse;
import vn.pellerio.bomgame.response.tienlen.ToiList;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.bomgame.util.SoundMan;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public class TienLenService {
	/**
	 * The constructor stores the caller's vectors and activity by reference, so later changes the
	 * caller makes to them are visible here.
	 */
	Vector<ViewGroup> chatPrivateGroups;
	Vector<LinearLayout> contentPrivateGroups;
	Vector<EditText> inputChatPrivates;
	Vector<Button> sendPrivates;
	Vector<ImageButton> closeChatPrivates;
	Vector<Long> destIds;
	Activity activity;

	public static String[] listNote = null;
	/**
	 * Used as the label prefix in the Utility.freeMem calls below.
	 */
	static String className = TienLenService.class.getSimpleName();

	public TienLenService(Vector<ViewGroup> chatPrivateGroups,
			Vector<LinearLayout> contentPrivateGroups,
			Vector<EditText> inputChatPrivates, Vector<Button> sendPrivates,
			Vector<ImageButton> closeChatPrivates, Vector<Long> destIds,
			Activity activity) {
		this.chatPrivateGroups = chatPrivateGroups;
		this.contentPrivateGroups = contentPrivateGroups;
		this.inputChatPrivates = inputChatPrivates;
		this.sendPrivates = sendPrivates;
		this.closeChatPrivates = closeChatPrivates;
		this.destIds = destIds;
		this.activity = activity;
	}

	private TienLenMienNamListener tienLenMienNamListener;

	/**
	 * Deal handler. It applies a message only when its matchId equals the current match and its
	 * uid is the id of the player at the local seat (getPos). It then fills the turn order, the
	 * starting player, the new-match flag, the match number and the local hand.
	 */
	public static MatchInfo parserPoker(MatchInfo matchInfo, JSONObject value) {

		// Set before any check, so a message for another match or another uid still marks a new
		// round.
		matchInfo.setIsNewRound(true);

		try {
			long matchId = value.getLong("matchId");
			long uid = value.getLong("uid");
			if (matchId == matchInfo.getMatchId()
					&& matchInfo.getPlayer().get(matchInfo.getPos()).getId() == uid) {

				if (value.has("order")) {
					JSONArray list = value.getJSONArray("order");
					// The turn-order array is replaced, not merged, and keeps the server's order.
					// It only changes when key "order" is present.
					matchInfo.setOrderId(new long[list.length()]);

					for (int i = 0; i < list.length(); i++) {
						matchInfo.getOrderId()[i] = list.getJSONObject(i).getLong("id");
					}
				}

				if (value.has("begin_uid")) {

					matchInfo.setBeginUid(value.getLong("begin_uid"));
				} else {
					// -1 stands for "no begin_uid in the message", so a stale value from an
					// earlier deal is not kept.
					matchInfo.setBeginUid(-1);
				}

				if (value.has("isNewMatch")) {
					matchInfo.setIsNewMatch(value.getBoolean("isNewMatch"));
				}

				// The hand count is fixed at 13 and does not depend on how many entries key "11"
				// holds.
				matchInfo.setMyNumCard(13);
				matchInfo.getPlayer().get(matchInfo.getPos()).setNumHand(matchInfo.getMyNumCard());

				if (value.has("11")) {
					String card = value.getString("11");

					Log.e("dadasdasd", "" + card);
					// Example: "3#17#41" gives [3, 17, 41]. A non-numeric token is stored as 0, so
					// the vector always has one entry per token.
					String []cards = card.split("#");

					Vector<Integer> vector = new Vector<Integer>();
					for (String s : cards) {
						try {
							vector.add(Integer.valueOf(s));
						} catch (Exception e) {
							vector.add(0);
							e.printStackTrace();
						}
					}
					matchInfo.setMyCard(vector);
				}
				if (value.has("matchNum")) {
					matchInfo.setMatchNum(value.getInt("matchNum"));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when the message was ignored or parsing failed. Every seat up to getNumPlayer
		// is marked as a player rather than an observer.
		for (int i = 0; i < matchInfo.getNumPlayer(); i++) {
			matchInfo.getPlayer().get(i).setIsObserve(false);
		}

		Utility.freeMem(className + ": getPoker-> ");

		return matchInfo;
	}

	/**
	 * Replaces the local hand with the cards in key "11" and resets the current user's hand count
	 * to match. The message is used only if its matchId is the current match.
	 */
	public static MatchInfo parserPokerLose(MatchInfo matchInfo, JSONObject value) {

		try {
			long matchId = value.getLong("matchId");
			if (matchId == matchInfo.getMatchId()) {
				if (value.has("11")) {
					String []cards = value.getString("11").split("#");


					Vector<Integer> myCard = new Vector<Integer>();
					matchInfo.setMyCard(myCard);
					for (int i = 0; i < cards.length; i++) {
						try {
							myCard.add(Integer.valueOf(cards[i]));
						} catch (Exception e) {
							myCard.add(0);
							e.printStackTrace();
						}
					}
				}

				// The player is found by the GameSession user's id, not by the local seat. If key
				// "11" is absent, the size of the existing hand is used.
				matchInfo.getPlayerFromID(GameSession.getInstance()
						.getCurrentUser().getId()).setNumHand(matchInfo.getMyCard().size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return matchInfo;
	}

	/**
	 * Model-only turn handler. Key 15 is the pass flag and key 12 is the next player id (-1 if
	 * absent). Key 11 holds the cards played, key 14 the new-round flag, key 19 the ranking list,
	 * key 3 the acting uid and key 36 its badge flag. When key 16 is true, the amount in key 8
	 * moves from the id in key 17 to the id in key 27.
	 */
	public static MatchInfo parserMatchTurn(MatchInfo matchInfo, JSONObject val) {
		try {
			// Starting empty matters because "".split("#") returns [""], which the loop below
			// would turn into a single card 0. Skipping split on an empty string gives a
			// zero-length array.
			String []cardTurn = {};

			boolean pass = false;
			matchInfo.isNewRound();
			if (val.has("15")) {
				pass = val.getBoolean("15");
			}

			if (matchInfo.getMatchId() == val.getLong("matchId")) {
				Log.v("", "turn tien len");

				if (val.has("12")) {
					matchInfo.setNextId(val.getLong("12"));
				} else
					matchInfo.setNextId(-1);

				if (val.has("11")) {
					String card = val.getString("11");
					if (card.compareTo("") != 0) {
						cardTurn = card.split("#");
					}

					if (cardTurn != null) {

						// Replaced only when key "11" is present. Without that key, the previous
						// turn's cards stay in MatchInfo.
						matchInfo.setCards(new int[cardTurn.length]);
						int size = cardTurn.length;
						for (int i = 0; i < size; i++) {

							try {
								matchInfo.getCards()[i] = Integer.valueOf(cardTurn[i]);
							} catch (Exception e) {
								matchInfo.getCards()[i] = 0;
								e.printStackTrace();
							}
						}
					}
				}

				// A pass clears the played cards, so the hand-count step below subtracts 0.
				if (pass == true) {
					matchInfo.setCards(null);
				}

				boolean thoihong = false;
				if (val.has("16")) {
					thoihong = val.getBoolean("16");

				}
				if (thoihong) {

					long be_fight_id = val.getLong("17");
					long fighter_id = val.getLong("27");
					long money = val.getLong("8");
					// Example: amount 500, where the key-17 player holds 1000 and the key-27
					// player holds 200. Afterwards they hold 500 and 700.
					matchInfo.getPlayerFromID(be_fight_id).setMoney(matchInfo.getPlayerFromID(be_fight_id).getMoney() - money);
					matchInfo.getPlayerFromID(fighter_id).setMoney(matchInfo.getPlayerFromID(fighter_id).getMoney() + money);

					// Only the side that is the current user is mirrored into the session, because
					// only one of the two branches can match.
					if (be_fight_id == GameSession.getInstance().getCurrentUser().getId()) {

						GameSession.getInstance().getCurrentUser().setCash(matchInfo.getPlayerFromID(be_fight_id).getMoney());
						GameSession.getInstance().handleUserInfo(GameSession.getInstance().getCurrentUser());
					} else if (fighter_id == GameSession.getInstance().getCurrentUser().getId()) {
						GameSession.getInstance().getCurrentUser().setCash(matchInfo.getPlayerFromID(fighter_id).getMoney());
						GameSession.getInstance().handleUserInfo(GameSession.getInstance().getCurrentUser());
					}

				}
				if (val.has("14")) {
					matchInfo.setIsNewRound(val.getBoolean("14"));

				}

				if (val.has("19")) {
					ArrayList<ToiList> data = new ArrayList<ToiList>();
					JSONArray jArr = val.getJSONArray("19");
					for (int i = 0; i < jArr.length(); i++) {
						data.add(getObject(jArr.getJSONObject(i).toString(), ToiList.class));
					}
					for (int i = 0; i < data.size(); i++) {
						ToiList info = data.get(i);

						int resourceId = 0;
						// Maps the ranking value to an icon. 0 and 1 share one icon, and any value
						// outside 0–5 falls back to the same icon as 4.
						switch ((int) info.getSttToi()) {
						case 0:
							resourceId = R.drawable.icon_nhat;
							break;
						case 1:
							resourceId = R.drawable.icon_nhat;
							break;
						case 2:
							resourceId = R.drawable.img_nhi;
							break;
						case 3:
							resourceId = R.drawable.img_ba;
							break;
						case 4:
							resourceId = R.drawable.img_bet;
							break;
						case 5:
							resourceId = R.drawable.icon_cong;
							break;
						default:
							resourceId = R.drawable.img_bet;
							break;
						}

						matchInfo.getPlayerFromID(info.getUid()).setResourceId(resourceId);
					}
				}
				if (val.has("3")) {
					long uid = val.getLong("3");
					// Key 36 is only read when key 3 names the acting player.
					if (val.has("36")) {
						if (val.getBoolean("36")) {
							matchInfo.getPlayerFromID(uid).setResourceId(R.drawable.icon_bao);
						}
					}

					// Finds the acting player's seat and lowers its hand count by the number of
					// cards played. Example: 13 cards, 3 played, leaves 10. For the local seat,
					// each played value is also removed from myCard.
					int size = matchInfo.getNumPlayer();
					for (int i = 0; i < size; i++) {
						if (matchInfo.getPlayer().get(i).getId() == uid) {

							if (i == matchInfo.getPos()) {
								matchInfo.getPlayer().get(i).setNumHand(matchInfo.getPlayer().get(i).getNumHand() - (matchInfo.getCards() == null ? 0 : matchInfo.getCards().length));
								matchInfo.setMyNumCard(matchInfo.getPlayer().get(matchInfo.getPos()).getNumHand());
								Vector<Integer> cards = matchInfo.getMyCard();
								if (matchInfo.getCards() != null) {
									for (int j = 0; j < matchInfo.getCards().length; j++) {
										Log.e("cards", "" + matchInfo.getCards()[j]);
										// The cast to Object selects Vector.remove(Object), which
										// removes the first element equal to the card. Without it,
										// remove(int) would treat the card value as an index.
										// Example: card 41 would remove position 41 instead.
										cards.remove((Object)matchInfo.getCards()[j]);
									}
									matchInfo.setMyCard(cards);
								}

							} else {
								matchInfo.getPlayer().get(i).setNumHand(matchInfo.getPlayer().get(i).getNumHand() - (matchInfo.getCards() == null ? 0 : matchInfo.getCards().length));

							}

						}

					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return matchInfo;
	}

	/**
	 * Same model updates as the model-only overload, plus display work. mLinkIdWithPosition maps a
	 * player id to an index in allPlayerView, and every id used from the message must be in that
	 * map. If an id is missing, unboxing the null result throws and the rest of the message is
	 * skipped. isNewRoundTurn is read before key 14 can change it, so the sound choice reflects
	 * the state before this message.
	 */
	public static MatchInfo parserMatchTurn(MatchInfo matchInfo, JSONObject val, ArrayList<PlayerView> allPlayerView, HashMap<Long, Integer> mLinkIdWithPosition, TienLenMienNamListener mTienLenUpdateListener) {
		try {
			String []cardTurn = {};

			boolean pass = false;
			boolean isNewRoundTurn = matchInfo.isNewRound();
			if (val.has("15")) {
				pass = val.getBoolean("15");
			}

			if (matchInfo.getMatchId() == val.getLong("matchId")) {
				Log.v("", "turn tien len");

				if (val.has("12")) {
					matchInfo.setNextId(val.getLong("12"));
				} else
					matchInfo.setNextId(-1);

				if (val.has("11")) {
					String card = val.getString("11");
					if (card.compareTo("") != 0) {
						cardTurn = card.split("#");
					}

					if (cardTurn != null) {

						matchInfo.setCards(new int[cardTurn.length]);
						int size = cardTurn.length;
						for (int i = 0; i < size; i++) {

							try {
								matchInfo.getCards()[i] = Integer.valueOf(cardTurn[i]);
							} catch (Exception e) {
								matchInfo.getCards()[i] = 0;
								e.printStackTrace();
							}
						}
					}
				}

				if (pass == true) {
					matchInfo.setCards(null);
				}

				boolean thoihong = false;
				if (val.has("16")) {
					thoihong = val.getBoolean("16");

				}
				if (thoihong) {

					long be_fight_id = val.getLong("17");
					long fighter_id = val.getLong("27");
					long money = val.getLong("8");
					matchInfo.getPlayerFromID(be_fight_id).setMoney(matchInfo.getPlayerFromID(be_fight_id).getMoney() - money);
					matchInfo.getPlayerFromID(fighter_id).setMoney(matchInfo.getPlayerFromID(fighter_id).getMoney() + money);


					// Shows the signed change on both players' views before refreshing their money
					// labels from the updated model.
					allPlayerView.get(mLinkIdWithPosition.get(be_fight_id)).updateCoins(false, "-"+money);
					allPlayerView.get(mLinkIdWithPosition.get(fighter_id)).updateCoins(true, "+"+money);
					allPlayerView.get(mLinkIdWithPosition.get(be_fight_id)).updateMoney(matchInfo.getPlayerFromID(be_fight_id));
					allPlayerView.get(mLinkIdWithPosition.get(fighter_id)).updateMoney(matchInfo.getPlayerFromID(fighter_id));
					if (be_fight_id == GameSession.getInstance().getCurrentUser().getId()) {

						GameSession.getInstance().getCurrentUser().setCash(matchInfo.getPlayerFromID(be_fight_id).getMoney());
						GameSession.getInstance().handleUserInfo(GameSession.getInstance().getCurrentUser());
					} else if (fighter_id == GameSession.getInstance().getCurrentUser().getId()) {
						GameSession.getInstance().getCurrentUser().setCash(matchInfo.getPlayerFromID(fighter_id).getMoney());
						GameSession.getInstance().handleUserInfo(GameSession.getInstance().getCurrentUser());
					}


					// The fight sound depends on how many cards were played: 4 cards play one
					// sound, and 6 or 8 cards play another. The listener receives 4 in both cases.
					// Other counts make no sound.
					switch (cardTurn.length) {
					case 4:
						SoundMan.getInstance().playSound(SoundMan.SOUND_TIENLEN_CHAT_TUQUY);
						mTienLenUpdateListener.onActionFight(4);
						break;
					case 6:
					case 8:
						SoundMan.getInstance().playSound(SoundMan.SOUND_TIENLEN_CHAT_3DOITHONG);
						mTienLenUpdateListener.onActionFight(4);
						break;

					default:
						break;
					}


				} else {

					// When there is no fight, the sound comes from the move type. A pass plays the
					// skip sound. The first play of a round plays the turn sound and calls
					// updateNextTurn(false) on every view. Any other single card picks its sound
					// by its value.
					if (pass == true) {
						SoundMan.getInstance().playSound(SoundMan.SOUND_TIENLEN_BOQUA);
					} else {
						if (isNewRoundTurn) {
							SoundMan.getInstance().playSound(SoundMan.SOUND_TURN_CARD);
							for (int i = 0; i < allPlayerView.size(); i++) {
								allPlayerView.get(i).updateNextTurn(pass);
							}
						
						} else {

							// cardTurn[0] is parsed again here without a fallback, so a
							// non-numeric single card throws to the outer catch. In that case keys
							// 14, 19 and 3 are not applied.
							if (cardTurn.length == 1)
								switch (Integer.valueOf(cardTurn[0])) {
								case 41:
									SoundMan.getInstance().playSound(SoundMan.SOUND_TIENLEN_CHAT_2DO);
									break;
								// 2
								case 2:
									// 2
								case 15:
									// 2
								case 28:
									// 2
									SoundMan.getInstance().playSound(SoundMan.SOUND_TIENLEN_CHAT_2);
									break;
								default:
									SoundMan.getInstance().playSound(SoundMan.SOUND_TIENLEN_CHAT);
									break;
								}
							else {
								SoundMan.getInstance().playSound(SoundMan.SOUND_TIENLEN_CHAT);
							}

						}
					}
				}
				if (val.has("14")) {
					matchInfo.setIsNewRound(val.getBoolean("14"));
					// The listener is told the new-round value after MatchInfo already holds it.
					mTienLenUpdateListener.onNewTurn(val.getBoolean("14"));
				}

				if (val.has("19")) {
					ArrayList<ToiList> data = new ArrayList<ToiList>();
					JSONArray jArr = val.getJSONArray("19");
					for (int i = 0; i < jArr.length(); i++) {
						data.add(getObject(jArr.getJSONObject(i).toString(), ToiList.class));
					}
					for (int i = 0; i < data.size(); i++) {
						ToiList info = data.get(i);

						int resourceId = 0;
						switch ((int) info.getSttToi()) {
						case 0:
							resourceId = R.drawable.icon_nhat;
							break;
						case 1:
							resourceId = R.drawable.icon_nhat;
							break;
						case 2:
							resourceId = R.drawable.img_nhi;
							break;
						case 3:
							resourceId = R.drawable.img_ba;
							break;
						case 4:
							resourceId = R.drawable.img_bet;
							break;
						case 5:
							resourceId = R.drawable.icon_cong;
							break;
						default:
							resourceId = R.drawable.img_bet;
							break;
						}

						// Unlike the model-only overload, the ranking icon goes to the player's
						// view and is not stored on MatchInfo. The second argument is false here,
						// while the end-of-match handler passes true.
						allPlayerView.get(mLinkIdWithPosition.get(info.getUid())).updateIcoWin(resourceId, false);
					}
				}
				if (val.has("3")) {
					long uid = val.getLong("3");
					if (val.has("36")) {
						if (val.getBoolean("36")) {
							allPlayerView.get(mLinkIdWithPosition.get(uid)).updateIcoWin(R.drawable.icon_bao, false);
						}
					}

					int size = matchInfo.getNumPlayer();
					for (int i = 0; i < size; i++) {
						if (matchInfo.getPlayer().get(i).getId() == uid) {
							
							// On a pass, the listener receives the model seat index i, and the
							// view found through the id map receives the pass flag.
							if(pass){
								mTienLenUpdateListener.onRejectTurn(i);
								allPlayerView.get(mLinkIdWithPosition.get(uid)).updateNextTurn(pass);
							}

							if (i == matchInfo.getPos()) {
								matchInfo.getPlayer().get(i).setNumHand(matchInfo.getPlayer().get(i).getNumHand() - (matchInfo.getCards() == null ? 0 : matchInfo.getCards().length));
								matchInfo.setMyNumCard(matchInfo.getPlayer().get(matchInfo.getPos()).getNumHand());
								Vector<Integer> cards = matchInfo.getMyCard();
								if (matchInfo.getCards() != null) {
									for (int j = 0; j < matchInfo.getCards().length; j++) {
										Log.e("cards", "" + matchInfo.getCards()[j]);
										cards.remove((Object)matchInfo.getCards()[j]);
									}
									matchInfo.setMyCard(cards);
								}

							} else {
								matchInfo.getPlayer().get(i).setNumHand(matchInfo.getPlayer().get(i).getNumHand() - (matchInfo.getCards() == null ? 0 : matchInfo.getCards().length));

							}

						}

					}

				}

			}
			// Reached only when nothing above threw.
			Utility.freeMem(className + ": Turn-> ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return matchInfo;
	}

	/**
	 * Model-only end handler. Unlike the turn handlers, it does not compare matchId. The whole
	 * message is parsed with Gson into TienLenEndResponse. From it, the method applies final cash,
	 * players who ran out of money, a new room owner, a leaving uid and the winner's last cards.
	 */
	public static MatchInfo parserMatchEnd(MatchInfo matchInfo, int gameId, JSONObject value) {
		try {
			// Captured first and handed to handleUserInfo again at the end, after any cash updates
			// to the same session user.
			UserInfo current = GameSession.getInstance().getCurrentUser();

			TienLenEndResponse data = getObject(
					value.toString(), TienLenEndResponse.class);

			ArrayList<CashList> cashList = new ArrayList<CashList>(
					data.getCashList());

			for (int i = 0; i < cashList.size(); i++) {
				CashList info = cashList.get(i);
				matchInfo.getPlayerFromID(info.getUid()).setMoney(info.getCash());
				if (info.getUid() == GameSession.getInstance()
						.getCurrentUser().getId()) {
					GameSession.getInstance().getCurrentUser()
							.setCash(info.getCash());
					GameSession
							.getInstance()
							.handleUserInfo(
									GameSession.getInstance()
											.getCurrentUser());
				}
			}

			ArrayList<HetTienList> hetTienList = new ArrayList<HetTienList>(
					data.getHetTienList());
			for (int i = 0; i < hetTienList.size(); i++) {
				HetTienList info = hetTienList.get(i);
				matchInfo.getPlayerFromID(info.getUid()).setIsOut(true);

			}
			if (value.has("newOwner")) {
				matchInfo.setRoomOwnerId(value.getLong("newOwner"));
				// The ownership flag is recomputed by comparing the new owner with the local
				// seat's player id.
				matchInfo.setIsOwner(matchInfo.getRoomOwnerId() == matchInfo.getPlayer().get(
						matchInfo.getPos()).getId());
			}

			if (value.has("uid")) {
				long uid = value.getLong("uid");
				// A uid of 0 means no player is marked as out.
				if (uid != 0) {

					int size = matchInfo.getNumPlayer();
					for (int i = 0; i < size; i++) {
						if (matchInfo.getPlayer().get(i).getId() == uid) {
							matchInfo.getPlayer().get(i).setIsOut(true);
						}
					}

				}
			}
			// lastCard
			String []cards = null;
			
			if (value.has("lastCards")) {
				cards = value.getString("lastCards").split("#");
				// Unparsable entries stay 0, the int array's default value, because the catch only
				// logs.
				int[] lastCard = new int[cards.length];

				for (int i = 0; i < cards.length; i++) {

					try {
						lastCard[i] = Integer
								.valueOf(cards[i]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				int size = matchInfo.getNumPlayer();
				for (int i = 0; i < size; i++) {
					// Only the winner (getIdWin) is adjusted. Example: a remote winner holding 3
					// cards with lastCards "5#6#7" drops to 0. A local winner gets an empty hand
					// instead.
					if (matchInfo.getPlayer().get(i).getId() == data
							.getIdWin()) {
						if (i != matchInfo.getPos()) {
							matchInfo
									.getPlayer()
									.get(i)
									.setNumHand(
											matchInfo.getPlayer()
													.get(i)
													.getNumHand()
													- lastCard.length);
						} else {
							matchInfo.setMyCard(new Vector<Integer>());
						}

					}
				}
				if (lastCard != null) {
					matchInfo.setCards(lastCard);
				}

			} else {
				// Without lastCards, the played-cards array is cleared.
				matchInfo.setCards(null);
			}

			GameSession.getInstance().handleUserInfo(current);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return matchInfo;
	}

	/**
	 * End handler with views. If perfectType is greater than 0, the per-player results and the
	 * playerList step are skipped. Ranking icons, cash, out-of-money players, owner, leaving uid
	 * and last cards are still applied.
	 */
	public static MatchInfo parserMatchEnd(MatchInfo matchInfo, int gameId, JSONObject value, ArrayList<PlayerView> allPlayerView, HashMap<Long, Integer> mLinkIdWithPosition, Activity mActivity) {
		try {
			UserInfo current = GameSession.getInstance().getCurrentUser();
			TienLenEndResponse data = getObject(value.toString(), TienLenEndResponse.class);

			ArrayList<ToiList> toiList = null;
			ArrayList<Result> resultList = null;
			ArrayList<PlayerList> playerList = null;
			
			
			if (data.getPerfectType() > 0) {
			} else {
				resultList = new ArrayList<Result>(data.getResult());

				for (int i = 0; i < resultList.size(); i++) {
					Result info = resultList.get(i);
					

					boolean isAdd = true;
					
					// Only a positive amount counts as a gain, so 0 is shown as a loss. Example:
					// 300 shows "+300", -200 shows "-200" from its own sign, and 0 shows "0".
					if(info.getMoney() > 0 ){
						isAdd = true;
					}else{
						isAdd = false;
					}
					
					allPlayerView.get(mLinkIdWithPosition.get(info.getUid())).updateCoins(isAdd, (isAdd?"+":"") + info.getMoney() + "");
					allPlayerView.get( mLinkIdWithPosition.get(info.getUid())).updateChat(info.getNote(), false);
					
					
					// Remaining cards are shown on other players' views. The local user's cards
					// are loaded into myCard below instead.
					if ( info.getUid() != current.getId() &&
							!TextUtils.isEmpty(info.getCards())){
						allPlayerView.get(mLinkIdWithPosition.get(info.getUid())).updateLastCard(info.getCards());
					}
					allPlayerView.get(mLinkIdWithPosition.get(info.getUid())).endMatch();

					if (info.getUid() == current.getId()) {

						// The local user's sound follows the sign of the result: 0 plays the end
						// sound, a positive amount plays win, and a negative amount plays lose.
						if (info.getMoney() == 0) {
							SoundMan.getInstance().playSound(
									SoundMan.SOUND_END_MATCH);
						} else if (info.getMoney() > 0) {
							SoundMan.getInstance().playSound(
									SoundMan.SOUND_WIN);
						} else {
							SoundMan.getInstance().playSound(
									SoundMan.SOUND_LOST);
						}
						
						if(!TextUtils.isEmpty(info.getCards())){
							String[] cardTurn = info.getCards().split("#");
							if(cardTurn != null){
								Vector<Integer> card = new Vector<Integer>();
								for (String s : cardTurn) {
									// parseInt has no fallback here, so a non-numeric card throws
									// to the outer catch and the rest of the match-end handling is
									// skipped.
									card.add(Integer.parseInt(s));
								}
								matchInfo.setMyCard(card);
							}
						}
						
						
					}

					// Win/lose icons are shown only for these three game ids. Other games get no
					// icon from this step.
					switch (gameId) {
					case GameId.ID_ZONE_TIENLEN_DEM_LA:
					case GameId.ID_ZONE_TIENLEN_MIENNAM:
					case GameId.ID_ZONE_BAISAM:
					{
						if (isAdd == true) {
							allPlayerView.get(mLinkIdWithPosition.get(info.getUid()))
									.updateIcoWin(R.drawable.icon_win, isAdd);
						} else {
							allPlayerView.get(mLinkIdWithPosition.get(info.getUid()))
									.updateIcoWin(
											R.drawable.icon_lose, isAdd);
						}
					}
						break;

					default:
						break;
					}

					
				}

				
				// Sets each listed player's out flag and cash from the server, and mirrors the
				// current user's cash into the session.
				playerList = new ArrayList<PlayerList>(data.getPlayerList());
				for (int i = 0; i < playerList.size(); i++) {
					PlayerList info = playerList.get(i);
					matchInfo.getPlayerFromID(info.getUid()).setIsOut(info.isOutGame());
					matchInfo.getPlayerFromID(info.getUid()).setMoney(info.getCash());
					if (info.getUid() == GameSession.getInstance()
							.getCurrentUser().getId()) {
						UserInfo user = GameSession.getInstance()
								.getCurrentUser();
						user.setCash(info.getCash());
						GameSession.getInstance().handleUserInfo(user);
					}
				}

			}

			toiList = new ArrayList<ToiList>(data.getToiList());
			for (int i = 0; i < toiList.size(); i++) {

				ToiList info = toiList.get(i);

				int resourceId = 0;

				// For DEM_LA, rank 0 shows win only for getIdWin and lose otherwise. Rank 1 shows
				// win, rank 5 has its own icon, and every other rank shows lose. For MIENNAM, rank
				// 0 gives no icon and other ranks map as in the turn handler. Any other game gets
				// 0, so no icon is shown.
				switch (gameId) {
				case GameId.ID_ZONE_TIENLEN_DEM_LA:
				{
					switch ((int) info.getSttToi()) {
					case 0:
						if (info.getUid() == data.getIdWin()) {
							resourceId = R.drawable.icon_win;
						} else {
							resourceId = R.drawable.icon_lose;
						}
						break;
					case 1:
						resourceId = R.drawable.icon_win;
						break;
					case 5:
						resourceId = R.drawable.icon_cong;
						break;

					default:
						resourceId = R.drawable.icon_lose;
						break;
					}
				}
					break;
				case GameId.ID_ZONE_TIENLEN_MIENNAM:
				{
					switch ((int) info.getSttToi()) {
					case 0:
						resourceId = 0;
						break;
					case 1:
						resourceId = R.drawable.icon_nhat;
						break;
					case 2:
						resourceId = R.drawable.img_nhi;
						break;
					case 3:
						resourceId = R.drawable.img_ba;
						break;
					case 4:
						resourceId = R.drawable.img_bet;
						break;
					case 5:
						resourceId = R.drawable.icon_cong;
						break;
					default:
						resourceId = R.drawable.img_bet;
						break;
					}
				}
					break;
				default:
					break;
				}

				// A resource id of 0 means no icon, so those players' views are left unchanged.
				if (resourceId != 0) {
					allPlayerView.get(mLinkIdWithPosition.get(info.getUid())).updateIcoWin(resourceId, true);
				}

			}

			// Final cash is applied to the model, the view and, for the current user, the session.
			// This runs after playerList, so a uid present in both lists ends with this value.
			ArrayList<CashList> cashList = new ArrayList<CashList>(data.getCashList());

			for (int i = 0; i < cashList.size(); i++) {
				CashList info = cashList.get(i);
				matchInfo.getPlayerFromID(info.getUid()).setMoney(info.getCash());
				allPlayerView.get(mLinkIdWithPosition.get(info.getUid())).updateMoney(matchInfo.getPlayerFromID(info.getUid()));
				if (info.getUid() == GameSession.getInstance()
						.getCurrentUser().getId()) {
					GameSession.getInstance().getCurrentUser()
							.setCash(info.getCash());
					GameSession
							.getInstance()
							.handleUserInfo(
									GameSession.getInstance()
											.getCurrentUser());
				}
			}

			ArrayList<HetTienList> hetTienList = new ArrayList<HetTienList>(
					data.getHetTienList());
			for (int i = 0; i < hetTienList.size(); i++) {
				HetTienList info = hetTienList.get(i);
				matchInfo.getPlayerFromID(info.getUid()).setIsOut(true);
			}
			if (value.has("newOwner")) {
				matchInfo.setRoomOwnerId(value.getLong("newOwner"));
				matchInfo.setIsOwner(matchInfo.getRoomOwnerId() == matchInfo.getPlayer().get(
						matchInfo.getPos()).getId());
			}

			if (value.has("uid")) {
				long uid = value.getLong("uid");
				if (uid != 0) {

					int size = matchInfo.getNumPlayer();
					for (int i = 0; i < size; i++) {
						if (matchInfo.getPlayer().get(i).getId() == uid) {
							matchInfo.getPlayer().get(i).setIsOut(true);
						}
					}

				}
			}
			// lastCard
			String []cards = null;
			
			
			// Same last-card handling as the model-only overload. The remaining hand count is
			// reduced only for a remote winner.
			if (value.has("lastCards")) {
				cards = value.getString("lastCards").split("#");
				int[] lastCard = new int[cards.length];

				for (int i = 0; i < cards.length; i++) {

					try {
						lastCard[i] = Integer
								.valueOf(cards[i]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				int size = matchInfo.getNumPlayer();
				for (int i = 0; i < size; i++) {
					if (matchInfo.getPlayer().get(i).getId() == data
							.getIdWin()) {
						if (i != matchInfo.getPos()) {
							matchInfo
									.getPlayer()
									.get(i)
									.setNumHand(
											matchInfo.getPlayer()
													.get(i)
													.getNumHand()
													- lastCard.length);
						} else {
							matchInfo.setMyCard(new Vector<Integer>());
						}

					}
				}

				if (lastCard != null) {
					matchInfo.setCards(lastCard);
				}

			} else {
				matchInfo.setCards(null);
			}

			// Reached only when nothing above threw.
			Utility.freeMem(className + ": matchEnd-> ");
			GameSession.getInstance().handleUserInfo(current);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return matchInfo;
	}

	/**
	 * Builds a new Gson for each call and maps json onto classOfT. A null string returns null
	 * without parsing. Any parse failure is rethrown as IllegalArgumentException without the
	 * original cause, and the callers' generic catch then ends their handling of that message.
	 */
	public static <T> T getObject(String json, Class<T> classOfT) {
		Gson gson = new Gson();
		T object = null;
		try {
			object = (json == null ? null : gson.fromJson(json, classOfT));
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Object storaged with key  is instanceof other class");
		}
		return object;
	}

}
