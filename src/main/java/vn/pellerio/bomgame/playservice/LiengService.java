/*
 * Applies server JSON messages for a card match to a shared MatchInfo and to the per-seat
 * PlayerView list, where playerPos maps a user id to its view index. A match-start message resets
 * the local seat's hand and limits and empties the community cards. Each turn message then appends
 * community cards, updates limits and the next player, and shows the acting player's bet. The end
 * message fills final hands, money and flags. Card lists arrive as '#'-separated integers, and a
 * piece that fails to parse is stored as 0. Other parse errors are caught and printed, which
 * leaves earlier updates in place and skips the later ones.
 */
package vn.pellerio.bomgame.playservice;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.pellerio.bomgame.model.ImageId;
import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.Player;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.bomgame.util.SoundMan;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public class LiengService {
    /**
     * Private-chat widgets and destination ids handed in by the owning activity; the static
     * parsers below never read these fields.
     */
    Vector<ViewGroup> chatPrivateGroups;
    Vector<LinearLayout> contentPrivateGroups;
    Vector<EditText> inputChatPrivates;
    Vector<Button> sendPrivates;
    Vector<ImageButton> closeChatPrivates;
    Vector<Long> destIds;
    Activity activity;

    public LiengService(Vector<ViewGroup> chatPrivateGroups, Vector<LinearLayout> contentPrivateGroups, Vector<EditText> inputChatPrivates,
                        Vector<Button> sendPrivates, Vector<ImageButton> closeChatPrivates,
                        Vector<Long> destIds, Activity mainActivity) {
        this.chatPrivateGroups = chatPrivateGroups;
        this.contentPrivateGroups = contentPrivateGroups;
        this.inputChatPrivates = inputChatPrivates;
        this.sendPrivates = sendPrivates;
        this.closeChatPrivates = closeChatPrivates;
        this.destIds = destIds;
        this.activity = mainActivity;
	}

    /**
     * Applies a match-start message only when its matchId equals the current match and its uid is
     * the player at the local seat; otherwise only the per-seat reset at the end runs. Returns the
     * same MatchInfo it was given.
     */
    public static MatchInfo parserPoker(MatchInfo matchInfo, JSONObject value) {
        try {
            final long matchId = value.getLong("matchId");
            final long uid = value.getLong("uid");
            // getPos must index an existing player, or the lookup throws and the catch skips the
            // whole block.
            if (matchId == matchInfo.getMatchId() && (matchInfo.getPlayer().get(matchInfo.getPos())).getId() == uid) {
                if (value.has("order")) {
                    JSONArray list = value.getJSONArray("order");
                    // The turn order is replaced by a new array sized to the list, so a list of
                    // three entries gives orderId of length 3 holding each entry's id in order.
                    matchInfo.setOrderId(new long[list.length()]);
                    for (int i = 0; i < list.length(); i++) {
                        matchInfo.getOrderId()[i] = list.getJSONObject(i).getLong("id");
                    }
                }
                // When begin_uid is present, nextId is also set to -1; when it is absent, beginUid
                // becomes -1.
                if (value.has("begin_uid")) {
                    matchInfo.setBeginUid(value.getLong("begin_uid"));
                    matchInfo.setNextId(-1);

                } else {
                    matchInfo.setBeginUid(-1);
                }
                if (value.has("isNewMatch")) {
                    matchInfo.setIsNewMatch(value.getBoolean("isNewMatch"));
                }

                if (value.has("number_card")) {
                    matchInfo.setMyNumCard(value.getInt("number_card"));
                    (matchInfo.getPlayer().get(matchInfo.getPos())).setNumHand(matchInfo.getMyNumCard());
                }


                if (value.has("11")) {
                    final String card = value.getString("11");
                    Log.e("cards", card);
                    // An empty string leaves the previous myCard vector untouched; otherwise a new
                    // vector replaces it. For "12#x#7" it becomes [12, 0, 7], because the log call
                    // on the bad piece throws, and the catch stores 0 and prints the trace.
                    if (card.length() > 0) {
                        final String[] cards = card.split("#");
                        matchInfo.setMyCard(new Vector<Integer>());
                        for (int i = 0; i < cards.length; i++) {
                            try {
                                Log.e("cards", card + "  " + Integer.valueOf(cards[i]));
                                matchInfo.getMyCard().add(Integer.valueOf(cards[i]));
                            } catch (Exception e) {
                                matchInfo.getMyCard().add(0);
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (value.has("matchNum")) {
                    matchInfo.setMatchNum(value.getInt("matchNum"));
                }
                if (value.has("28")) {
                    matchInfo.setMinBet(value.getLong("28"));
                }
                if (value.has("29")) {
                    matchInfo.setMaxBet(value.getLong("29"));
                }
                if (value.has("22")) {
                    matchInfo.setPotMoney(value.getLong("22"));
                }

                // The community cards are emptied here, so the turn and end parsers append onto an
                // empty list, and minToSave takes the current minTo for the first turn's bet text.
                if (matchInfo.getPoker() == null) {
                    matchInfo.setPoker(new Vector<Integer>());
                }
                matchInfo.getPoker().removeAllElements();
                matchInfo.setMinToSave(matchInfo.getMinTo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try, so it runs even for another match or after a parse error, and an
        // exception here reaches the caller. Each seat below getNumPlayer is marked not observing,
        // its down cards are cleared and its card type is set to -1.
        for (int i = 0; i < matchInfo.getNumPlayer(); i++) {
            (matchInfo.getPlayer().get(i)).setIsObserve(false);
            if (((matchInfo.getPlayer().get(i)).getDownCard() != null)) {
                (matchInfo.getPlayer().get(i)).getDownCard().removeAllElements();
            }

            (matchInfo.getPlayer().get(i)).setCardType(-1);
        }
        Utility.freeMem(LiengService.class.getSimpleName() + ": getPoker-> ");
        return matchInfo;
    }

	/**
	 * Handles one turn message. The player-list refresh and the give-up flag are read whatever the
	 * matchId. Cards, limits, the next player and the acting player's bet apply only to the
	 * current match. Afterwards the bet-type sound plays, and minToSave is set again from minTo
	 * for the next turn's bet text.
	 */
	public static MatchInfo parserMatchTurn(MatchInfo matchInfo, JSONObject value, ArrayList<PlayerView> playerViews, HashMap<Long, Integer> playerPos) {
        try {
            String betType = "";
            // Key 14 only triggers the refresh; updatePlayerList itself reads key 33.
            if (value.has("14")) {
                updatePlayerList(matchInfo, value, playerViews, playerPos);
            }
            long uid = 0;
            boolean isGiveUp = false;
            if (value.has("26")) {
                isGiveUp = value.getBoolean("26");
            }

            if (matchInfo.getMatchId() == value.getLong("matchId")) {
                // Community cards are appended, not replaced, so this depends on the match-start
                // parser having emptied the vector.
                if (value.has("poker")) {
                    final String card = value.getString("poker");
                    if (card.length() > 0) {
                        final String[] cards = card.split("#");
                        if (matchInfo.getPoker() == null) {
                            matchInfo.setPoker(new Vector<Integer>());
                        }
                        for (int i = 0; i < cards.length; i++) {
                            try {
                                matchInfo.getPoker().add(Integer.valueOf(cards[i]));
                            } catch (Exception e) {
                                matchInfo.getPoker().add(0);
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (value.has("28")) {
                    matchInfo.setMinBet(value.getLong("28"));
                }
                if (matchInfo.getMinTo() == 0) {
                }

                if (value.has("29")) {
                    matchInfo.setMaxBet(value.getLong("29"));
                }
                if (value.has("22")) {
                    matchInfo.setPotMoney(value.getLong("22"));
                }
                // With no next-player id in the message, nextId becomes -1.
                if (value.has("12")) {
                    matchInfo.setNextId(value.getLong("12"));
                } else {
                    matchInfo.setNextId(-1);
                }

                if (value.has("3")) {
                    uid = value.getLong("3");
                    final int length = matchInfo.getNumPlayer();
                    for (int i = 0; i < length; i++) {
                        if ((matchInfo.getPlayer().get(i)).getId() == uid) {
                            // playerPos must hold uid: a missing entry unboxes null and throws
                            // NullPointerException, and the catch then drops the rest of the turn,
                            // including the sound.
                            int pos = playerPos.get(uid);
                            // money stays -1 when key 8 is absent, which selects the plain bet
                            // text in the last branch below.
                            long money = -1;
                            String betDes = "+";
                            if (value.has("8")) {
                                money = value.getLong("8");
                            }

                            // Only a positive amount is taken from the player's money; zero or a
                            // missing amount leaves it unchanged.
                            if (money > 0) {
                                (matchInfo.getPlayer().get(i)).setMoney((matchInfo.getPlayer()
                                        .get(i)).getMoney() - money);

                            }
                            if (value.has("24")) {
                                betDes = value.getString("24");
                                betType = betDes;
                            }
                            // A give-up takes precedence over any amount: the player is marked
                            // folded and shows the icon instead of bet text.
                            if (isGiveUp) {
                                (matchInfo.getPlayer().get(i)).setIsFold(true);
                                playerViews.get(pos)
                                        .updateIcoWin(R.drawable.icon_cong, false);

                            } else if (money >= 0) {
                                // The text adds the amount above the previous minimum. Money 500
                                // with minToSave 200 shows betDes plus " 300"; money 150 with
                                // minToSave 200 gives -50, so only betDes is shown.
                                if ((money - matchInfo.getMinToSave()) <= 0) {
                                    playerViews.get(pos).updateLiengMoney(true, betDes);
                                } else
                                    playerViews.get(pos)
                                            .updateLiengMoney(true,
                                                    betDes + " " + String.valueOf(money - matchInfo.getMinToSave()));

                            } else playerViews.get(pos).updateLiengMoney(true, betDes);

                        }
                    }
                }
            }
            // Reached for any message that parsed this far, including one for another match, using
            // the bet text last read from key 24.
            SoundMan.getInstance().playSoundPoker(betType);
            // This must come after the bet display above, which subtracts the value saved on the
            // previous turn.
            matchInfo.setMinToSave(matchInfo.getMinTo());

            Utility.freeMem(LiengService.class.getSimpleName() + ": turn-> ");
            if (uid != 0) {
                final long currentUid = GameSession.getInstance().getCurrentUser().getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchInfo;
	}

    /**
     * For each entry under key 33 whose uid matches a seated player, sets money from key 30. It
     * sets the card type from key 31 only for the local seat, and it replaces the down cards from
     * key 32.
     */
    public static void updatePlayerList(MatchInfo matchInfo, JSONObject value, ArrayList<PlayerView> playerViews, HashMap<Long, Integer> playerPos) {
        try {
            if (value.has("33")) {
                final JSONArray list = value.getJSONArray("33");
                if (list != null && list.length() > 0) {
                    long uid;
                    JSONObject jUser;
                    for (int i = 0; i < list.length(); ++i) {
                        jUser = list.getJSONObject(i);
                        uid = jUser.getLong("uid");
                        for (int k = 0; k < matchInfo.getNumPlayer(); k++) {
                            if ((matchInfo.getPlayer().get(k)).getId() == uid) {
                                (matchInfo.getPlayer().get(k)).setMoney(jUser.getLong("30"));
                                if (k == matchInfo.getPos()) {
                                    if (jUser.has("31")) {

                                        (matchInfo.getPlayer().get(k)).setCardType(jUser.getInt("31"));

                                        for (int j = 0; j < ImageId.pokerId.length; j++) {
                                            if (ImageId.pokerId[j] == (matchInfo.getPlayer().get(k)).getCardType()) {
                                                break;
                                            }

                                        }
                                    }

                                }
                                if (jUser.has("32")) {
                                    final String card = jUser.getString("32");
                                    if (card.length() > 0) {
                                        final String[] cards = card.split("#");
                                        if (matchInfo.getPoker() == null) {
                                            matchInfo.setPoker(new Vector<Integer>());
                                        }
                                        // Down cards are replaced as a whole: the vector is
                                        // created if null, then emptied and refilled, so a shorter
                                        // list leaves no earlier cards behind.
                                        if ((matchInfo.getPlayer().get(k)).getDownCard() == null) {
                                            (matchInfo.getPlayer().get(k)).setDownCard(new Vector<Integer>());
                                        }
                                        (matchInfo.getPlayer().get(k)).getDownCard().removeAllElements();
                                        for (int j = 0; j < cards.length; j++) {
                                            try {
                                                (matchInfo.getPlayer().get(k)).getDownCard().add(Integer.valueOf(cards[j]));
                                            } catch (Exception e) {
                                                (matchInfo.getPlayer().get(k)).getDownCard().add(0);
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utility.freeMem(LiengService.class.getSimpleName() + ": updatePlaylist-> ");
    }


	/**
	 * Applies match-end results without comparing matchId. Final community cards are appended.
	 * Each listed player who matches a seat then gets money, fold and out flags, a card-type icon,
	 * down cards, a full hand and a coin change. The local player also hears a sound chosen by the
	 * sign of that change.
	 */
	public static MatchInfo parserMatchEnd(MatchInfo matchInfo, JSONObject value, ArrayList<PlayerView> playerViews, HashMap<Long, Integer> playerPos) {
        try {
            if (value.has("poker")) {
                final String card = value.getString("poker");
                if (card.compareTo("") != 0) {
                    final String[] cards = card.split("#");
                    if (matchInfo.getPoker() == null) {
                        matchInfo.setPoker(new Vector<Integer>());
                    }
                    for (int i = 0; i < cards.length; i++) {
                        try {
                            matchInfo.getPoker().add(Integer.valueOf(cards[i]));
                        } catch (Exception e) {
                            matchInfo.getPoker().add(0);
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (value.has("33")) {
                final JSONArray list = value.getJSONArray("33");
                if (list != null && list.length() > 0) {
                    long uid;
                    JSONObject jUser;
                    for (int i = 0; i < list.length(); ++i) {
                        jUser = list.getJSONObject(i);
                        uid = jUser.getLong("uid");
                        for (int k = 0; k < matchInfo.getNumPlayer(); k++) {
                            if ((matchInfo.getPlayer().get(k)).getId() == uid) {
                                // The position is looked up first, so a uid missing from playerPos
                                // throws before any of this player's fields change and skips all
                                // later entries.
                                int pos = playerPos.get(uid);
                                (matchInfo.getPlayer().get(k)).setMoney(jUser.getLong("30"));
                                if (jUser.has("26")) {
                                    (matchInfo.getPlayer().get(k)).setIsFold(jUser.getBoolean("26"));
                                }
                                // Only a true notEnoughMoney marks the player out; false or absent
                                // leaves the flag as it was.
                                if (jUser.has("notEnoughMoney") && jUser.getBoolean("notEnoughMoney")) {
                                    (matchInfo.getPlayer().get(k)).setIsOut(true);
                                }
                                if (jUser.has("31")) {
                                    try {
                                        (matchInfo.getPlayer().get(k)).setCardType(jUser.getInt("31"));
                                        // A negative card type shows no icon. An index past the
                                        // end of emoId throws into the inner catch, so only the
                                        // icon is lost and the rest of this entry still applies.
                                        if ((matchInfo.getPlayer().get(k)).getCardType() >= 0) {
                                            playerViews.get(pos).updateIcoWin(ImageId.emoId[matchInfo.getPlayer().get(k).getCardType()], true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (jUser.has("32")) {
                                    final String card = jUser.getString("32");
                                    if (card.length() > 0) {
                                        final String[] cards = card.split("#");
                                        if ((matchInfo.getPlayer().get(k)).getDownCard() == null) {
                                            (matchInfo.getPlayer().get(k)).setDownCard(new Vector<Integer>());
                                        }
                                        (matchInfo.getPlayer().get(k)).getDownCard().removeAllElements();
                                        for (int p = 0; p < cards.length; p++) {
                                            try {
                                                (matchInfo.getPlayer().get(k)).getDownCard().add(Integer.valueOf(cards[p]));
                                            } catch (Exception e) {
                                                (matchInfo.getPlayer().get(k)).getDownCard().add(0);
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                // The hand array is sized to the string, so "3#4#5" gives three
                                // cards and numHand 3. m advances even after a bad piece, which
                                // keeps each slot matched to its position in the string.
                                if (jUser.has("11")) {
                                    final String card = jUser.getString("11");
                                    if (card.length() > 0) {
                                        final String[] cards = card.split("#");
                                        (matchInfo.getPlayer().get(k)).setCards(new int[cards.length]);
                                        (matchInfo.getPlayer().get(k)).setNumHand(cards.length);
                                        int m = 0;
                                        for (int j = 0; j < cards.length; j++) {
                                            try {
                                                (matchInfo.getPlayer().get(k)).getCards()[m] = Integer.valueOf(cards[j]);
                                                Log.e("print", "card:" + cards[j]);
                                            } catch (Exception e) {
                                                (matchInfo.getPlayer().get(k)).getCards()[m] = 0;
                                                e.printStackTrace();
                                            }

                                            m++;
                                        }
                                    }
                                    // The coin change and the sound are handled only inside the
                                    // key 11 block, so a player with no hand string gets neither.
                                    // money defaults to 0 when key 8 is absent.
                                    long money = 0;
                                    if (jUser.has("8")) {
                                        money = jUser.getLong("8");
                                    }
                                    // sound
                                    if ((matchInfo.getPlayer().get(k)).getId() == GameSession.getInstance().getCurrentUser().getId()) {
                                        if (money == 0) {
                                            SoundMan.getInstance().playSound(SoundMan.SOUND_END_MATCH);
                                        } else if (money > 0) {
                                            SoundMan.getInstance().playSound(SoundMan.SOUND_WIN);
                                        } else {
                                            SoundMan.getInstance().playSound(SoundMan.SOUND_LOST);
                                        }
                                    }
                                    // endsound
                                    if (money >= 0) {
                                        playerViews.get(pos).updateCoins(true, "+" + String.valueOf(money));
                                    } else {
                                        playerViews.get(pos).updateCoins(false, "-" + String.valueOf(-money));
                                    }
                                }

                                // Pot money is read from each player entry in turn, so the last
                                // entry that carries key 22 sets the final value.
                                if (jUser.has("22")) {
                                    matchInfo.setPotMoney(jUser.getLong("22"));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utility.freeMem(LiengService.class.getSimpleName() + ": endMatch-> ");
        return matchInfo;
    }
}
