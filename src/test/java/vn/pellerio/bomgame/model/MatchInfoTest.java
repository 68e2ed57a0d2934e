/*
 * Checks how MatchInfo is built from the server's room messages through
 * UtilityService.parserMatchFullInfo, setMatchInfo, addPlayer and deletePlayer, and that a
 * parcelled copy reads back the same. Before each test, user 10 is registered in the GameSession
 * singleton, because ownership, my seat and my cash are all worked out against that current user.
 * Cash assertions read the session user, so they show which messages write my money back into the
 * session and which leave it alone. JSON keys are the server's numeric codes, and each assertion
 * pins which getter a code feeds.
 */
package vn.pellerio.bomgame.model;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import vn.pellerio.bomgame.playservice.UtilityService;
import vn.pellerio.bomgame.session.GameSession;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The room state read from the server's join, table and leave messages; I am user 10. */
@RunWith(RobolectricTestRunner.class)
public class MatchInfoTest {

    /**
     * Id of the local user; every "me" entry in the JSON below uses 10.
     */
    private static final long ME = 10;

    /**
     * Runs before every test, putting a fresh user 10 in the session so the parsers' owner and
     * seat lookups match against it.
     */
    @Before
    public void setUp() {
        UserInfo me = new UserInfo();
        me.setId(ME);
        GameSession.getInstance().handleUserInfo(me);
    }

    /**
     * Parses a full room message with game id 8 as the first argument.
     */
    private static MatchInfo room(String json) throws Exception {
        return UtilityService.parserMatchFullInfo(8, new JSONObject(json));
    }

    /**
     * Cash of the session's current user, which the parsers update when my own balance is in the
     * message.
     */
    private static long cash() {
        return GameSession.getInstance().getCurrentUser().getCash();
    }

    /** Own hand drops zeros, bad and repeated codes; the table's cards keep the slots; unsent bet bounds are -1. */
    @Test
    public void fullInfoReadsTheRoomTheHandAndTheOwner() throws Exception {
        // "12#0#x#7#12" gives the hand 12,7 (the zero, the non-number and the second 12 dropped),
        // while getPoker keeps every numeric slot, 12,0,7,12. "3#x#9" becomes cards 3,0,9 with x
        // as a 0 slot, but getLastCards keeps the raw string. curTurnId feeds nextId, turn feeds
        // beginUid, "28" the min bet and "22" the pot.
        MatchInfo m = room("{\"11\":\"12#0#x#7#12\",\"lastCards\":\"3#x#9\",\"curTurnId\":20,\"turn\":30,\"match_id\":77,"
                + "\"28\":100,\"22\":400,\"capacity\":4,\"roomname\":\"r1\",\"isPlaying\":true,\"matchStatus\":2,"
                + "\"maxOnBet\":900,\"samCallId\":20,\"dealerId\":30,\"roomOwner_id\":10,\"roomOwner_money\":5000}");
        assertEquals(Arrays.asList(12, 7), m.getMyCard());
        assertEquals(Arrays.asList(12, 0, 7, 12), m.getPoker());
        assertArrayEquals(new int[]{3, 0, 9}, m.getCards());
        assertEquals("3#x#9", m.getLastCards());
        assertEquals(20, m.getNextId());
        assertEquals(30, m.getBeginUid());
        assertEquals(77, m.getMatchId());
        assertEquals(100, m.getMinBet());
        assertEquals(400, m.getPotMoney());
        assertEquals(4, m.getCapacity());
        assertEquals("r1", m.getRoomName());
        assertTrue(m.isStartedMatch());
        assertEquals(2, m.getMatchStatus());
        assertEquals(900, m.getMaxOnBet());
        // minOnBet was not sent, so it stays -1, the same default that maxOnBet and samCallId show
        // in the second room.
        assertEquals(-1, m.getMinOnBet());
        assertEquals(20, m.getSamCallId());
        assertEquals(30, m.getDealerId());
        assertTrue(m.isOwner());
        assertEquals(5000, cash());
        // Re-reading a message with only a new owner id (20) clears my ownership on the same
        // object.
        m.setMatchInfoFull(new JSONObject("{\"roomOwner_id\":20}"), 4);
        assertFalse(m.isOwner());

        // Second room: an empty hand string gives an empty hand; owner 20 is not me, so its 7000
        // is not copied and cash stays 5000 from the first room.
        m = room("{\"11\":\"\",\"roomOwner_id\":20,\"roomOwner_money\":7000}");
        assertTrue(m.getMyCard().isEmpty());
        assertFalse(m.isOwner());
        assertEquals(5000, cash());
        assertEquals(-1, m.getMaxOnBet());
        assertEquals(-1, m.getSamCallId());
        // dealerId defaults to 0, unlike the -1 defaults of the bet bound and samCallId.
        assertEquals(0, m.getDealerId());
    }

    /** "table_values" seats the players in the server's order and finds my seat; my money becomes my cash. */
    @Test
    public void tableValuesSeatThePlayersAndFindMine() throws Exception {
        // Players are seated in array order; "8" is each player's money, "11" their cards with an
        // empty slot read as 0 ("1##3" gives 1,0,3), "26" fold, "22" their pot money, and
        // playedCards gives the removed cards with the x dropped.
        MatchInfo m = room("{\"table_values\":[{\"id\":20,\"username\":\"b\",\"level\":3,\"8\":2000,\"isReady\":true,"
                + "\"isObserve\":true,\"avatar\":\"7\",\"11\":\"1##3\",\"numHand\":5,\"26\":true,\"22\":50,\"playedCards\":\"4#x#6\"},"
                + "{\"id\":10,\"username\":\"me\",\"8\":1200,\"isOutGame\":true}]}");
        assertEquals(2, m.getNumPlayer());
        assertEquals(1, m.getPos());
        assertEquals(ME, m.getMyInfo().getId());
        assertTrue(m.getMyInfo().isOut());
        // My own "8" of 1200 replaces the session cash.
        assertEquals(1200, cash());
        Player b = m.getPlayerFromPos(0);
        assertEquals(20, b.getId());
        assertEquals("b", b.getUserName());
        assertEquals(3, b.getLevel());
        assertEquals(2000, b.getMoney());
        assertTrue(b.isReady());
        assertTrue(b.isObserve());
        assertEquals("7", b.getAvatar());
        assertArrayEquals(new int[]{1, 0, 3}, b.getCards());
        assertEquals(5, b.getNumHand());
        assertTrue(b.isFold());
        assertEquals(50, b.getPotMoney());
        assertEquals(Arrays.asList(4, 6), b.getCardRemoveds());
    }

    /** A room I create seats me alone, as owner, with the owner's cash from the reply. */
    @Test
    public void createdRoomSeatsTheOwnerAlone() throws Exception {
        // setMatchInfo with true and my uid: ownerCash 3000 becomes both my seat's money and the
        // session cash, and the room name comes from the argument, not the JSON.
        MatchInfo m = new MatchInfo().setMatchInfo(new JSONObject("{\"28\":100,\"capacity\":4,\"match_id\":77,"
                + "\"ownerCash\":3000,\"uid\":10}"), true, 4, "m_me");
        assertEquals(1, m.getNumPlayer());
        assertEquals(0, m.getPos());
        assertEquals(ME, m.getMyInfo().getId());
        assertEquals(3000, m.getMyInfo().getMoney());
        assertEquals(3000, cash());
        assertTrue(m.isOwner());
        assertEquals(ME, m.getRoomOwnerId());
        assertEquals("m_me", m.getRoomName());
        // A freshly created room has status 1 and is not started.
        assertEquals(1, m.getMatchStatus());
        assertFalse(m.isStartedMatch());
        assertEquals(77, m.getMatchId());
        assertEquals(100, m.getMinBet());

        // Without ownerCash, my seat money equals the 3000 the session already holds, and the
        // session cash is unchanged.
        m = new MatchInfo().setMatchInfo(new JSONObject("{\"match_id\":78,\"uid\":10}"), true, 4, "m_me");
        assertEquals(3000, cash());
        assertEquals(3000, m.getMyInfo().getMoney());
    }

    /** A join adds a player once (a returning one is only marked back); during a match a joiner only watches. */
    @Test
    public void joinAddsEachPlayerOnceAndLateJoinersWatch() throws Exception {
        // Join messages use "uid" for the id and "30" for money, unlike the "id" and "8" of
        // table_values.
        MatchInfo m = room("{\"table_values\":[{\"id\":20},{\"id\":10}]}");
        // The new player is appended after the existing two, so my seat index stays 1 and C starts
        // with no cards in hand.
        m.addPlayer(new JSONObject("{\"uid\":30,\"username\":\"c\",\"30\":4000,\"isReady\":true,\"avatar\":\"3\"}"));
        assertEquals(3, m.getNumPlayer());
        Player c = m.getPlayerFromID(30);
        assertEquals("c", c.getUserName());
        assertEquals(4000, c.getMoney());
        assertTrue(c.isReady());
        assertFalse(c.isObserve());
        assertEquals(0, c.getNumHand());
        assertEquals(1, m.getPos());

        // C is marked out, then a second join for 30 arrives with money 1: the count stays 3, C is
        // marked back in and keeps 4000.
        c.setIsOut(true);
        m.addPlayer(new JSONObject("{\"uid\":30,\"30\":1}"));
        assertEquals(3, m.getNumPlayer());
        assertFalse(c.isOut());
        assertEquals(4000, c.getMoney());

        // While isPlaying is true, both joiners are set to observe, including the one whose
        // message says isObserve false.
        m = room("{\"isPlaying\":true,\"table_values\":[{\"id\":10}]}");
        m.addPlayer(new JSONObject("{\"uid\":40,\"isObserve\":false}"));
        m.addPlayer(new JSONObject("{\"uid\":50}"));
        assertTrue(m.getPlayerFromID(40).isObserve());
        assertTrue(m.getPlayerFromID(50).isObserve());
    }

    @Test
    public void leavingRemovesThePlayerAndMySeatFollows() throws Exception {
        MatchInfo m = room("{\"table_values\":[{\"id\":20},{\"id\":10},{\"id\":30}]}");
        // Deleting B from seat 0 shifts the others down: my seat index falls from 1 to 0 and
        // getMyInfo still finds me.
        m.deletePlayer(20L);
        assertEquals(2, m.getNumPlayer());
        assertEquals(-1, m.getPlayerPosFromID(20));
        assertEquals(0, m.getPos());
        assertEquals(ME, m.getMyInfo().getId());
        // An id that is not seated changes nothing.
        m.deletePlayer(99L);
        assertEquals(2, m.getNumPlayer());
    }

    /** The table screen gets the room through its start intent: everything read survives the parcel. */
    @Test
    public void roomSurvivesTheHandOverToTheTableScreen() throws Exception {
        // Combines the first test's room fields with isJoinAfterPlaying, chessboard and two seated
        // players, so the round trip covers room, hand and per-player data.
        MatchInfo m = room("{\"11\":\"12#7\",\"lastCards\":\"3#9\",\"curTurnId\":20,\"turn\":30,\"match_id\":77,\"28\":100,"
                + "\"22\":400,\"capacity\":4,\"roomname\":\"r1\",\"isPlaying\":true,\"matchStatus\":2,\"maxOnBet\":900,"
                + "\"dealerId\":30,\"roomOwner_id\":10,\"isJoinAfterPlaying\":true,\"chessboard\":[1,2],"
                + "\"table_values\":[{\"id\":20,\"8\":2000,\"11\":\"1#2\"},{\"id\":10,\"8\":1200}]}");
        // Writes a bet slot directly on B's array so the round trip also covers per-player bet
        // arrays.
        m.getPlayerFromID(20).getBetArr()[1] = 300;
        Parcel parcel = Parcel.obtain();
        m.writeToParcel(parcel, 0);
        // Rewinds before reading; CREATOR reads from the parcel's current position, which after
        // writing is at the end.
        parcel.setDataPosition(0);
        MatchInfo back = MatchInfo.CREATOR.createFromParcel(parcel);
        // Recycled only after createFromParcel has read everything.
        parcel.recycle();
        assertEquals(Arrays.asList(12, 7), back.getMyCard());
        assertEquals(Arrays.asList(12, 7), back.getPoker());
        assertArrayEquals(new int[]{3, 9}, back.getCards());
        assertEquals(77, back.getMatchId());
        assertEquals(100, back.getMinBet());
        assertEquals(400, back.getPotMoney());
        assertEquals(30, back.getBeginUid());
        assertEquals(20, back.getNextId());
        assertEquals("r1", back.getRoomName());
        assertTrue(back.isStartedMatch());
        assertTrue(back.isOwner());
        assertEquals(2, back.getMatchStatus());
        assertEquals(900, back.getMaxOnBet());
        assertEquals(30, back.getDealerId());
        assertEquals(1, back.getPos());
        assertEquals(2, back.getNumPlayer());
        assertEquals(2000, back.getPlayerFromID(20).getMoney());
        assertArrayEquals(new int[]{1, 2}, back.getPlayerFromID(20).getCards());
        assertEquals(1200, back.getMyInfo().getMoney());
        assertEquals(300, back.getPlayerFromID(20).getBetArr()[1]);
        assertTrue(back.isJoinAfterPlaying());
        // The chess board comes back as the same JSON array text.
        assertEquals("[1,2]", back.getChessBoard().toString());
    }
}
