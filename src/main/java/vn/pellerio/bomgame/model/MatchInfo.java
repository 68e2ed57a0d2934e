/*
 * Holds the client-side state of one game table: betting limits, room-owner details, turn markers,
 * the seated players and card data. The setMatchInfoFull, setMatchInfo and setPlayer methods fill
 * this state from server JSON objects whose keys are sometimes numeric strings, and they sync the
 * session user's cash whenever a money value belongs to that user. The players sit in listPlayer,
 * and pos tracks the current user's index in it: every method that rebuilds or shrinks the list
 * recomputes pos, and getMyInfo depends on it. The object can also be passed between Android
 * components through Parcel, with writeToParcel and the Parcel constructor sharing one fixed field
 * order.
 */
package vn.pellerio.bomgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.pellerio.bomgame.response.xocdia.XDJoinedResponse;
import vn.pellerio.bomgame.session.GameSession;

public class MatchInfo implements Parcelable {
    /**
     * Android uses this to rebuild instances from a Parcel. It delegates to the Parcel
     * constructor, which must read fields in the same order writeToParcel writes them.
     */
    public static final Parcelable.Creator<MatchInfo> CREATOR
            = new Parcelable.Creator<MatchInfo>() {
        public MatchInfo createFromParcel(Parcel in) {
            return new MatchInfo(in);
        }

        public MatchInfo[] newArray(int size) {
            return new MatchInfo[size];
        }
    };

    /**
     * Package-private, unlike the other fields. setMatchInfoFull sets it to -1 when the server
     * omits samCallId.
     */
    long samCallId;
    private long minTo;
    private long minBet;
    private long maxBet;
    private long potMoney;
    private long minToSave;
    private long matchId;
    private int capacity;
    private int available;
    private long totalTime;
    private long ownerCash;
    private boolean isOwner;
    /**
     * Nothing in this class assigns it except setTurn. The server's "turn" key goes to beginUid
     * instead.
     */
    private long turn;
    private String roomOwnerAvatar;
    private int roomOwnerLevel;
    private long roomOwnerMoney;
    private boolean isInvite;
    private String lastCards;
    private int joinZone;
    private long roomOwnerId;
    private String roomName;
    private String roomOwnerName;
    /**
     * This field initializer is kept by the Parcel constructor, so readTypedList has a list to
     * fill. The default constructor replaces it with null.
     */
    private List<Player> listPlayer = new ArrayList<>();
    private long[] orderId;
    /**
     * Holds the server "turn" value when one is sent. The default constructor sets it to -1.
     */
    private long beginUid;
    private boolean isNewMatch;
    private int myNumCard;
    /**
     * Cards parsed from key "11" with zero entries dropped. getMyCard hands out a de-duplicated
     * copy, not this vector.
     */
    private Vector<Integer> myCard = new Vector<>();
    private int matchNum;
    /**
     * Taken from "curTurnId". The default constructor sets it to -1.
     */
    private long nextId;
    private int[] cards;
    private boolean isNewRound;
    private boolean startedMatch = false;
    /**
     * Index of the current session user in listPlayer. It is recomputed after each rebuild, add or
     * delete, and it keeps its old value when that user is not found.
     */
    private int pos;
    private Vector<Long> orderHaBai = new Vector<>();
    /**
     * Every parseable token from key "11" in received order, zeros included, unlike myCard.
     */
    private Vector<Integer> poker = new Vector<>();
    private boolean isJoinAfterPlaying = false;
    private long dealerId;
    private JSONArray chessBoard;
    private int matchStatus;
    /**
     * setMatchInfoFull sets this and minOnBet to -1 when the key is missing, so -1 marks an absent
     * limit.
     */
    private long maxOnBet;
    private long minOnBet;
    private XDJoinedResponse xdJoinedResponse;

    /**
     * The default constructor leaves poker, myCard, orderHaBai, listPlayer, orderId and cards
     * null, overriding their field initializers. Callers must assign a player list (setMatchInfo,
     * setMatchInfoFull or setPlayer) before getNumPlayer, getMyInfo, deletePlayer or the lookup
     * methods, which dereference listPlayer without a null check. addPlayer alone tolerates a null
     * list and then does nothing.
     */
    public MatchInfo() {
        poker = null;
        minTo = minToSave = 0;
        startedMatch = false;
        maxBet = 0;
        potMoney = 0;
        minTo = 0;
        minBet = 0;
        matchId = 0;
        capacity = 0;
        available = 0;
        totalTime = 0;
        ownerCash = 0;
        pos = 0;
        isOwner = false;
        turn = 0;
        roomOwnerAvatar = "";
        roomOwnerLevel = 1;
        roomOwnerMoney = 0;
        isInvite = false;
        matchId = 0;
        lastCards = "";
        joinZone = 0;
        roomOwnerId = 0;
        roomName = "";
        roomOwnerName = "";
        listPlayer = null;
        beginUid = -1;
        isNewMatch = false;
        myCard = null;
        matchNum = 1;
        nextId = -1;
        cards = null;
        orderId = null;
        orderHaBai = null;
        isJoinAfterPlaying = false;
        chessBoard = new JSONArray();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, which differs from the field
     * declaration order (minBet comes first). Adding or moving a field on one side without the
     * other shifts every later read. This constructor does not call the default one, so the vector
     * and list field initializers still run and the readList calls have containers to fill.
     */
    public MatchInfo(Parcel in) {
        minBet = in.readLong();
        minTo = in.readLong();
        minToSave = in.readLong();
        capacity = in.readInt();
        available = in.readInt();
        totalTime = in.readLong();
        ownerCash = in.readLong();
        isOwner = in.readInt() == 1;
        turn = in.readLong();
        roomOwnerAvatar = in.readString();
        roomOwnerLevel = in.readInt();
        roomOwnerMoney = in.readLong();
        isInvite = in.readInt() == 1;
        matchId = in.readLong();
        lastCards = in.readString();
        joinZone = in.readInt();
        roomOwnerId = in.readLong();
        roomName = in.readString();
        roomOwnerName = in.readString();
        beginUid = in.readLong();
        isNewMatch = in.readInt() == 1;
        myNumCard = in.readInt();
        matchNum = in.readInt();
        nextId = in.readLong();
        isNewRound = in.readInt() == 1;
        startedMatch = in.readInt() == 1;
        pos = in.readInt();
        maxBet = in.readLong();
        potMoney = in.readLong();
        in.readList(orderHaBai, Long.class.getClassLoader());
        in.readList(poker, Integer.class.getClassLoader());
        in.readList(myCard, Integer.class.getClassLoader());
        in.readTypedList(listPlayer, Player.CREATOR);
        // A length of -1 is the null sentinel, so orderId stays null. Otherwise the array is
        // allocated at the written length before readLongArray fills it.
        int orderIdLength = in.readInt();
        if (orderIdLength != -1) {
            orderId = new long[orderIdLength];
            in.readLongArray(orderId);
        }
        // The same -1 sentinel scheme, reused for the cards array.
        orderIdLength = in.readInt();
        if (orderIdLength != -1) {
            cards = new int[orderIdLength];
            in.readIntArray(cards);
        }
        matchStatus = in.readInt();
        maxOnBet = in.readLong();
        minOnBet = in.readLong();
        samCallId = in.readLong();
        dealerId = in.readLong();
        isJoinAfterPlaying = in.readInt() == 1;
        // chessBoard is written as its JSON text. If parsing fails, the exception is printed and
        // chessBoard keeps its field default of null.
        try {
            chessBoard = new JSONArray(in.readString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        xdJoinedResponse = in.readParcelable(XDJoinedResponse.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(minBet);
        dest.writeLong(minTo);
        dest.writeLong(minToSave);
        dest.writeInt(capacity);
        dest.writeInt(available);
        dest.writeLong(totalTime);
        dest.writeLong(ownerCash);
        dest.writeInt(isOwner ? 1 : 0);
        dest.writeLong(turn);
        dest.writeString(roomOwnerAvatar);
        dest.writeInt(roomOwnerLevel);
        dest.writeLong(roomOwnerMoney);
        dest.writeInt(isInvite ? 1 : 0);
        dest.writeLong(matchId);
        dest.writeString(lastCards);
        dest.writeInt(joinZone);
        dest.writeLong(roomOwnerId);
        dest.writeString(roomName);
        dest.writeString(roomOwnerName);
        dest.writeLong(beginUid);
        dest.writeInt(isNewMatch ? 1 : 0);
        dest.writeInt(myNumCard);
        dest.writeInt(matchNum);
        dest.writeLong(nextId);
        dest.writeInt(isNewRound ? 1 : 0);
        dest.writeInt(startedMatch ? 1 : 0);
        dest.writeInt(pos);
        dest.writeLong(maxBet);
        dest.writeLong(potMoney);
        dest.writeList(orderHaBai);
        dest.writeList(poker);
        dest.writeList(myCard);
        dest.writeTypedList(listPlayer);
        if (orderId == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(orderId == null ? -1 : orderId.length);
            dest.writeLongArray(orderId);
        }
        if (cards == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(cards == null ? -1 : cards.length);
            dest.writeIntArray(cards);
        }
        dest.writeInt(matchStatus);
        dest.writeLong(maxOnBet);
        dest.writeLong(minOnBet);
        dest.writeLong(samCallId);
        dest.writeLong(dealerId);
        dest.writeInt(isJoinAfterPlaying ? 1 : 0);
        // Calls toString on chessBoard, so chessBoard must be non-null here. The default
        // constructor and the parse paths keep it as a JSONArray.
        dest.writeString(chessBoard.toString());
        dest.writeParcelable(xdJoinedResponse, flags);
    }

    public void setMyMauBinhCard(int card1[], int card2[], int card3[]) {

    }

    /**
     * Fills most fields from a full table snapshot. A key that is absent leaves its field
     * unchanged, except maxOnBet, minOnBet and samCallId (reset to -1) and dealerId (reset to 0).
     * One try block wraps the whole body, so a JSON type error on any key stops the remaining
     * assignments, keeps the earlier ones, and still returns this. The type argument is passed
     * through only to setPlayer.
     */
    public MatchInfo setMatchInfoFull(JSONObject value, int type) {
        try {
            UserInfo userInfo = GameSession.getInstance().getCurrentUser();
            // Key "11" is parsed twice: here into myCard, skipping zeros and tokens that fail to
            // parse, and again further down into poker, keeping zeros. For example "3#0#12" gives
            // myCard [3, 12] and poker [3, 0, 12].
            if (value.has("11")) {
                String str = value.getString("11");
                // This local raw Vector shadows the field. setMyCard then assigns it to the field.
                Vector myCard = new Vector<>();
                if (!TextUtils.isEmpty(str)) {
                    String card[] = str.split("#");
                    for (int i = 0; i < card.length; i++) {
                        try {
                            if (Integer.valueOf(card[i]) != 0) {
                                myCard.add(Integer.valueOf(card[i]));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                setMyCard(myCard);
            }
            if (value.has("curTurnId")) {
                setNextId(value.getLong("curTurnId"));
            }
            if (value.has("lastCards")) {
                String str = value.getString("lastCards");
                if (!TextUtils.isEmpty(str)) {
                    // Tokens that fail to parse stay 0 in the int array, so "5#x#7" becomes [5, 0,
                    // 7] and the length matches the token count.
                    String card[] = str.split("#");
                    int card1[] = new int[card.length];
                    for (int i = 0; i < card.length; i++) {
                        try {
                            card1[i] = Integer.valueOf(card[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    setCards(card1);
                }
            }
            if (value.has("maxOnBet")) {
                setMaxOnBet(value.getLong("maxOnBet"));
            } else {
                setMaxOnBet(-1);
            }
            if (value.has("minOnBet")) {
                setMinOnBet(value.getLong("minOnBet"));
            } else {
                setMinOnBet(-1);
            }
            if (value.has("samCallId")) {
                setSamCallId(value.getLong("samCallId"));
            } else {
                setSamCallId(-1);
            }
            if (value.has("dealerId")) {
                setDealerId(value.getLong("dealerId"));
            } else {
                setDealerId(0);
            }
            if (value.has("turn")) {
                beginUid = value.getLong("turn");
            }
            if (value.has("roomOwner_avatar")) {
                roomOwnerAvatar = value.getString("roomOwner_avatar");
            }
            if (value.has("roomOwner_level")) {
                roomOwnerLevel = value.getInt("roomOwner_level");
            }
            // The session user's cash is overwritten with the owner's money only when roomOwner_id
            // is also present and equals that user's id.
            if (value.has("roomOwner_money")) {
                roomOwnerMoney = value.getLong("roomOwner_money");
                if (value.has("roomOwner_id")) {
                    if ((userInfo.getId() == value
                            .getLong("roomOwner_id"))) {
                        userInfo.setCash(roomOwnerMoney);
                    }
                }
            }
            if (value.has("isInvite")) {
                isInvite = value.getBoolean("isInvite");
            }
            if (value.has("available")) {
                available = value.getInt("available");
            }
            if (value.has("match_id")) {
                matchId = value.getLong("match_id");
            }
            if (value.has("28")) {
                minBet = value.getLong("28");
            }
            // The raw "lastCards" string is also kept, next to the parsed cards array built above.
            if (value.has("lastCards")) {
                lastCards = value.getString("lastCards");
            }
            if (value.has("joinZone")) {
                joinZone = value.getInt("joinZone");
            }
            // isOwner is derived here by comparing ids. setMatchInfo instead takes it from its
            // caller.
            if (value.has("roomOwner_id")) {
                roomOwnerId = value.getLong("roomOwner_id");
                setIsOwner(userInfo.getId() == roomOwnerId);
            }

            if (value.has("roomname")) {
                roomName = value.getString("roomname");
            }
            if (value.has("roomOwner_username")) {
                roomOwnerName = value.getString("roomOwner_username");
            }
            if (value.has("capacity")) {
                capacity = value.getInt("capacity");
            }
            if (value.has("totalTime")) {
                totalTime = value.getLong("totalTime");
            }
            if (value.has("isJoinAfterPlaying")) {
                isJoinAfterPlaying = value.getBoolean("isJoinAfterPlaying");
            }
            if (value.has("chessboard")) {
                chessBoard = value.getJSONArray("chessboard");
            }
            if (value.has("11")) {
                String pokerText = value.getString("11");
                if (pokerText.length() > 0) {
                    String pokerString[] = pokerText.split("#");
                    poker = new Vector<>();
                    for (int i = 0; i < pokerString.length; i++) {
                        try {
                            poker.add(Integer.valueOf(pokerString[i]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (value.has("22")) {
                potMoney = value.getLong("22");
            }
            if (value.has("isPlaying")) {
                startedMatch = value.getBoolean("isPlaying");
                Log.e("startedMatch", startedMatch + "");
            }
            if (value.has("matchStatus")) {
                matchStatus = value.getInt("matchStatus");
            }
            // Replaces the player list and recomputes pos. Without this key the old list and pos
            // stay as they were.
            if (value.has("table_values")) {
                setPlayer(value.getJSONArray("table_values"), type);
            }

            // When key "10" is present, the whole snapshot JSON, not just that key, is
            // deserialized with Gson into XDJoinedResponse. A Gson failure comes back as
            // IllegalArgumentException from getObject and lands in the outer catch.
            if (value.has("10")) {
                setXdJoinedResponse(getObject(value.toString(), XDJoinedResponse.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Sets up a table from a smaller JSON object plus caller-supplied ownership and room name.
     * roomOwnerId is always set to the session user's id, whatever isOwner is. matchStatus is
     * forced to 1, startedMatch to false, and the player list is reset to hold only the session
     * user. JSON failures are printed, and this is returned either way.
     */
    public MatchInfo setMatchInfo(JSONObject value, boolean isOwner, int type, String roomname) {
        try {
            UserInfo userInfo = GameSession.getInstance().getCurrentUser();
            if (value.has("28")) {
                minBet = value.getLong("28");
            }
            if (value.has("capacity")) {
                capacity = value.getInt("capacity");
            }
            if (value.has("available")) {
                available = value.getInt("available");
            }
            if (value.has("match_id")) {
                matchId = value.getLong("match_id");
            }
            if (value.has("totalTime")) {
                totalTime = value.getLong("totalTime");
            }
            // When uid matches the session user, that user's cash is set to ownerCash. The check
            // below repeats the same condition and the same assignment.
            if (value.has("ownerCash")) {
                ownerCash = value.getLong("ownerCash");
                if (value.has("uid")) {
                    if ((userInfo.getId() == value.getLong("uid"))) {
                        userInfo.setCash(ownerCash);
                    }
                }
            }
            if (value.has("uid") && value.has("ownerCash")) {
                if ((userInfo.getId() == value.getLong("uid"))) {
                    userInfo.setCash(ownerCash);
                }
            }
            this.isOwner = isOwner;
            roomOwnerId = userInfo.getId();
            roomName = roomname;
            matchStatus = 1;

            startedMatch = false;
            setPlayerForOwner(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Replaces listPlayer with one entry built from the session user's profile: not out, not
     * ready, not observing, no hand, and the user's current cash. pos is then 0 so getMyInfo
     * returns that entry.
     */
    public void setPlayerForOwner(int type) {
        UserInfo userInfo = GameSession.getInstance().getCurrentUser();
        listPlayer = new ArrayList<Player>();
        Player data = new Player();
        data.setIsOut(false);
        data.setId(userInfo.getId());
        data.setIsReady(false);
        data.setUserName(userInfo.getName());
        data.setLevel(userInfo.getLevel());
        data.setNumHand(0);
        data.setMoney(userInfo.getCash());
        data.setIsObserve(false);
        data.setAvatar(userInfo.getAvatar());
        listPlayer.add(0, data);
        pos = 0;
    }

    /**
     * Rebuilds listPlayer from a JSON array with one object per seat, in array order. The new list
     * is assigned before parsing, so an exception part-way leaves the players parsed so far and
     * skips the pos search.
     */
    public void setPlayer(JSONArray value, int type) {
        try {
            UserInfo userInfo = GameSession.getInstance().getCurrentUser();
            listPlayer = new ArrayList<Player>();
            for (int i = 0; i < value.length(); i++) {
                Player data = new Player();
                JSONObject _data = value.getJSONObject(i);
                if (_data.has("11")) {
                    String str = _data.getString("11");
                    if (!TextUtils.isEmpty(str)) {
                        // Empty or unparseable card tokens leave 0 at their index, so "2##9" gives
                        // [2, 0, 9].
                        String pokerString[] = str.split("#");
                        int pokerInt[] = new int[pokerString.length];
                        for (int i1 = 0; i1 < pokerString.length; i1++) {
                            try {
                                if (!TextUtils.isEmpty(pokerString[i1])) {
                                    pokerInt[i1] = Integer.valueOf(pokerString[i1]);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        data.setCards(pokerInt);
                    }
                }
                if (_data.has("isOutGame")) {
                    data.setIsOut(_data.getBoolean("isOutGame"));
                }
                if (_data.has("26")) {
                    data.setIsFold(_data.getBoolean("26"));
                }
                if (_data.has("id")) {
                    data.setId(_data.getLong("id"));
                }
                if (_data.has("22")) {
                    data.setPotMoney(_data.getLong("22"));
                }
                if (_data.has("isReady")) {
                    data.setIsReady(_data.getBoolean("isReady"));
                }
                if (_data.has("username")) {
                    data.setUserName(_data.getString("username"));
                }
                if (_data.has("level")) {
                    data.setLevel(_data.getInt("level"));
                }
                if (_data.has("numHand")) {
                    data.setNumHand(_data.getInt("numHand"));
                }
                // Money comes from key "8" in this format, while addPlayer reads key "30". A
                // matching id also updates the session user's cash.
                if (_data.has("8")) {
                    data.setMoney(_data.getLong("8"));
                    if (_data.has("id")) {
                        if ((userInfo.getId() == _data.getLong("id"))) {
                            userInfo.setCash(data.getMoney());
                        }
                    }
                }
                if (_data.has("isObserve")) {
                    data.setIsObserve(_data.getBoolean("isObserve"));
                }
                if (_data.has("avatar")) {
                    data.setAvatar(_data.getString("avatar"));
                }
                if (_data.has("playedCards")) {
                    String str = _data.getString("playedCards");
                    // cardRemoveds is replaced only when playedCards is non-empty. Unparseable
                    // tokens are skipped, so the vector can be shorter than the token count.
                    if (str.length() > 0) {
                        String playedCards[] = str.split("#");
                        data.setCardRemoveds(new Vector<Integer>());
                        for (int i1 = 0; i1 < playedCards.length; i1++) {
                            try {
                                data.getCardRemoveds().add(Integer.valueOf(playedCards[i1]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                listPlayer.add(data);
            }
            Log.v("addjoin player", "addjoin player");
            // The loop has no break, so if the same id appeared twice, pos would end at the last
            // match. If the user is absent, pos keeps its previous value.
            for (int j = 0; j < listPlayer.size(); j++) {
                if (listPlayer.get(j).getId() == userInfo.getId()) {
                    pos = j;
                }
            }
            Log.v("find me: ", pos + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes by index only when pos is within 0 to size-1, otherwise removes nothing. It then
     * rescans for the session user, because removing an earlier seat shifts that user's index down
     * by one.
     */
    public void deletePlayer(int pos) {
        if (listPlayer.size() > 0) {
            if (pos >= 0 && pos < listPlayer.size()) {
                listPlayer.remove(pos);
            }
        }
        for (int j = 0; j < listPlayer.size(); j++) {
            if ((listPlayer.get(j).getId() == GameSession.getInstance()
                    .getCurrentUser().getId()))
                this.pos = j;
        }
    }

    /**
     * Looks the player up by id and removes that entry, then recomputes pos as deletePlayer(int)
     * does. An unknown id removes nothing.
     */
    public void deletePlayer(long uid) {
        if (getPlayerFromID(uid) != null)
            listPlayer.remove(getPlayerFromID(uid));
        for (int j = 0; j < listPlayer.size(); j++) {
            if ((listPlayer.get(j).getId() == GameSession.getInstance()
                    .getCurrentUser().getId()))
                this.pos = j;
        }
    }

    /**
     * Adds a joining player from a join event. If a player with the same uid is already listed,
     * that entry is only marked as not out and nothing else changes. uid is read with getInt, so a
     * missing or non-integer uid throws, the exception is printed, and nothing is added.
     */
    public void addPlayer(JSONObject _data) {
        try {
            if (listPlayer != null) {
                int id = _data.getInt("uid");
                for (int i = 0; i < listPlayer.size(); i++) {
                    if (listPlayer.get(i).getId() == id) {
                        listPlayer.get(i).setIsOut(false);
                        return;
                    }
                }

                Player data = new Player();
                if (_data.has("isOutGame")) {
                    data.setIsOut(_data.getBoolean("isOutGame"));
                } else {
                    data.setIsOut(false);
                }

                if (_data.has("uid")) {
                    data.setId(_data.getInt("uid"));
                }
                if (_data.has("isReady")) {
                    data.setIsReady(_data.getBoolean("isReady"));
                } else {
                    data.setIsReady(false);
                }
                if (_data.has("username")) {
                    data.setUserName(_data.getString("username"));
                }
                if (_data.has("level")) {
                    data.setLevel(_data.getInt("level"));
                }
                if (_data.has("numHand")) {
                    data.setNumHand(_data.getInt("numHand"));
                } else {
                    data.setNumHand(0);
                }
                // Money for a joiner comes from key "30", not the "8" key used by setPlayer.
                if (_data.has("30")) {
                    data.setMoney(_data.getLong("30"));
                }
                // Once the match has started, a joiner is always an observer, whatever isObserve
                // says. Before the start, the flag is taken from the JSON or defaults to false.
                if (_data.has("isObserve")) {
                    data.setIsObserve(_data.getBoolean("isObserve"));
                    if (startedMatch) {
                        data.setIsObserve(true);
                    }
                } else {
                    data.setIsObserve(startedMatch);
                }
                if (_data.has("avatar")) {
                    data.setAvatar(_data.getString("avatar"));
                }
                listPlayer.add(data);
                // The new player is appended at the end, which cannot move earlier seats, but pos
                // is still rescanned in case the session user is the one joining.
                for (int i = 0; i < listPlayer.size(); i++) {
                    if (listPlayer.get(i).getId() == GameSession.getInstance().getCurrentUser().getId()) {
                        pos = i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getNumPlayer() {
        return listPlayer.size();
    }

    /**
     * Linear scan that returns the first player whose id matches, or null.
     */
    public Player getPlayerFromID(long id) {
        for (int i = 0; i < listPlayer.size(); i++) {
            if (listPlayer.get(i).getId() == id) {
                return listPlayer.get(i);
            }
        }
        return null;
    }

    /**
     * Case-sensitive exact match on the user name. It returns the first hit or null, and calls
     * equals on each stored name.
     */
    public Player getPlayerFromName(String userName) {
        for (int i = 0; i < listPlayer.size(); i++) {
            if (listPlayer.get(i).getUserName().equals(userName)) {
                return listPlayer.get(i);
            }
        }
        return null;
    }

    /**
     * Depends on pos having been set by one of the list-building methods. An empty list or a stale
     * pos makes get throw IndexOutOfBoundsException.
     */
    public Player getMyInfo() {
        return listPlayer.get(pos);
    }

    public Player getPlayerFromPos(int pos) {
        return listPlayer.get(pos);
    }

    /**
     * Returns the list index of the first player with this id, or -1 when absent.
     */
    public int getPlayerPosFromID(long id) {
        for (int i = 0; i < listPlayer.size(); i++) {
            if (listPlayer.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Returns null for null input. Any Gson failure is rethrown as IllegalArgumentException with a
     * fixed message, and the original cause is not attached.
     */
    public <T> T getObject(String json, Class<T> classOfT) {
        if (json == null)
            return null;
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "Object storaged with key  is instanceof other class");
        }
    }

    public long getMinBet() {
        return minBet;
    }

    public void setMinBet(long minBet) {
        this.minBet = minBet;
    }

    public long getMinTo() {
        return minTo;
    }

    public void setMinTo(long minTo) {
        this.minTo = minTo;
    }

    public long getMinToSave() {
        return minToSave;
    }

    public void setMinToSave(long minToSave) {
        this.minToSave = minToSave;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getOwnerCash() {
        return ownerCash;
    }

    public void setOwnerCash(long ownerCash) {
        this.ownerCash = ownerCash;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public long getTurn() {
        return turn;
    }

    public void setTurn(long turn) {
        this.turn = turn;
    }

    public String getRoomOwnerAvatar() {
        return roomOwnerAvatar;
    }

    public void setRoomOwnerAvatar(String roomOwnerAvatar) {
        this.roomOwnerAvatar = roomOwnerAvatar;
    }

    public int getRoomOwnerLevel() {
        return roomOwnerLevel;
    }

    public void setRoomOwnerLevel(int roomOwnerLevel) {
        this.roomOwnerLevel = roomOwnerLevel;
    }

    public long getRoomOwnerMoney() {
        return roomOwnerMoney;
    }

    public void setRoomOwnerMoney(long roomOwnerMoney) {
        this.roomOwnerMoney = roomOwnerMoney;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setIsInvite(boolean isInvite) {
        this.isInvite = isInvite;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public String getLastCards() {
        return lastCards;
    }

    public void setLastCards(String lastCards) {
        this.lastCards = lastCards;
    }

    public int getJoinZone() {
        return joinZone;
    }

    public void setJoinZone(int joinZone) {
        this.joinZone = joinZone;
    }

    public long getRoomOwnerId() {
        return roomOwnerId;
    }

    public void setRoomOwnerId(long roomOwnerId) {
        this.roomOwnerId = roomOwnerId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomOwnerName() {
        return roomOwnerName;
    }

    public void setRoomOwnerName(String roomOwnerName) {
        this.roomOwnerName = roomOwnerName;
    }

    /**
     * Returns a shallow copy. Reordering it does not affect listPlayer, but the Player objects are
     * shared.
     */
    public ArrayList<Player> getPlayer() {
        return new ArrayList<>(listPlayer);
    }

    /**
     * Returns the live list. Changes made through it bypass the pos recalculation done by the add
     * and delete methods.
     */
    public List<Player> getListPlayer() {
        return listPlayer;
    }

    /**
     * Swaps in the given list as-is without updating pos, so callers must set pos themselves if
     * the user's seat moved.
     */
    public void setPlayer(List<Player> data) {
        listPlayer = data;
    }

    public long[] getOrderId() {
        return orderId;
    }

    public void setOrderId(long[] orderId) {
        this.orderId = orderId;
    }

    public long getBeginUid() {
        return beginUid;
    }

    public void setBeginUid(long beginUid) {
        this.beginUid = beginUid;
    }

    public boolean isNewMatch() {
        return isNewMatch;
    }

    public void setIsNewMatch(boolean isNewMatch) {
        this.isNewMatch = isNewMatch;
    }

    public int getMyNumCard() {
        return myNumCard;
    }

    public void setMyNumCard(int myNumCard) {
        this.myNumCard = myNumCard;
    }

    /**
     * Returns null when myCard is null. Otherwise it returns a new vector with duplicates removed
     * and first-seen order kept, so [4, 9, 4] yields [4, 9].
     */
    public Vector<Integer> getMyCard() {
        if (myCard == null) {
            return myCard;
        }
        Vector<Integer> data = new Vector<>();
        for (Integer i : myCard) {
            if (!data.contains(i)) {
                data.add(i);
            }
        }
        return data;
    }

    /**
     * Stores the given vector itself, so later changes to it by the caller show up here.
     */
    public void setMyCard(Vector<Integer> data) {
        myCard = data;
    }

    public int getMatchNum() {
        return matchNum;
    }

    public void setMatchNum(int matchNum) {
        this.matchNum = matchNum;
    }

    public long getNextId() {
        return nextId;
    }

    public void setNextId(long nextId) {
        this.nextId = nextId;
    }

    public int[] getCards() {
        return cards;
    }

    public void setCards(int[] cards) {
        this.cards = cards;
    }

    public boolean isNewRound() {
        return isNewRound;
    }

    public void setIsNewRound(boolean isNewRound) {
        this.isNewRound = isNewRound;
    }

    public boolean isStartedMatch() {
        return startedMatch;
    }

    public void setStartedMatch(boolean startedMatch) {
        Log.e("setStartedMatch", startedMatch + "");
        this.startedMatch = startedMatch;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public Vector<Long> getOrderHaBai() {
        return orderHaBai;
    }

    public void setOrderHaBai(Vector<Long> orderHaBai) {
        this.orderHaBai = orderHaBai;
    }

    public long getMaxBet() {
        return maxBet;
    }

    public void setMaxBet(long maxBet) {
        this.maxBet = maxBet;
    }

    public long getPotMoney() {
        return potMoney;
    }

    public void setPotMoney(long potMoney) {
        this.potMoney = potMoney;
    }

    public Vector<Integer> getPoker() {
        return poker;
    }

    public void setPoker(Vector<Integer> poker) {
        this.poker = poker;
    }

    public boolean isJoinAfterPlaying() {
        return isJoinAfterPlaying;
    }

    public void setIsJoinAfterPlaying(boolean isJoinAfterPlaying) {
        this.isJoinAfterPlaying = isJoinAfterPlaying;
    }

    public JSONArray getChessBoard() {
        return chessBoard;
    }

    public void setChessBoard(JSONArray chessBoard) {
        this.chessBoard = chessBoard;
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    public long getMaxOnBet() {
        return maxOnBet;
    }

    public void setMaxOnBet(long maxOnBet) {
        this.maxOnBet = maxOnBet;
    }

    public long getMinOnBet() {
        return minOnBet;
    }

    public void setMinOnBet(long minOnBet) {
        this.minOnBet = minOnBet;
    }

    public long getSamCallId() {
        return samCallId;
    }

    public void setSamCallId(long samCallId) {
        this.samCallId = samCallId;
    }

    public long getDealerId() {
        return dealerId;
    }

    public void setDealerId(long dealerId) {
        this.dealerId = dealerId;
    }

    public XDJoinedResponse getXdJoinedResponse() {
        return xdJoinedResponse;
    }

    public void setXdJoinedResponse(XDJoinedResponse xdJoinedResponse) {
        this.xdJoinedResponse = xdJoinedResponse;
    }
}
