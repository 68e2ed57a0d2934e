/*
 * Drives TienLenService's deal, lost-card, turn and end parsers against a three-player table and
 * checks both the MatchInfo they update and what they show. Turn and end parsers have two
 * overloads: the table-screen one also takes the PlayerViews, a uid-to-seat map and a listener,
 * while the background one takes only the match and message, and most tests run both and expect
 * the same model state. The listener records its callbacks as text, so tests can check which
 * screen events a message raised, and icon() reads the drawable a message put on a player's view.
 * Deal, lost-card and turn messages carrying a matchId other than 77 leave the hand and turn
 * unchanged.
 */
package vn.pellerio.bomgame.playservice;

import android.os.Looper;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import vn.pellerio.bomgame.listener.TienLenMienNamListener;
import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tiến lên: deal, turns and match end as the table screen (and the background service) feed them. */
@RunWith(RobolectricTestRunner.class)
public class TienLenServiceTest {

    /**
     * User ids of me and the other two seats, and the match id a message must carry to be applied.
     */
    private static final long ME = 10, B = 20, C = 30, MATCH = 77;

    private MatchInfo match;
    /**
     * One PlayerView per seat, indexed by the values in seats.
     */
    private final ArrayList<PlayerView> views = new ArrayList<>();
    /**
     * Seat index of each user id, filled in setUp as me 0, B 1, C 2; the screen overloads use it
     * to find a player's view, and reject events report this index.
     */
    private final HashMap<Long, Integer> seats = new HashMap<>();
    private final List<String> told = new ArrayList<>();
    private final TienLenMienNamListener screen = new TienLenMienNamListener() {
        public void onNewTurn(boolean newRound) { told.add("newTurn " + newRound); }
        public void onRejectTurn(int playerIndex) { told.add("reject " + playerIndex); }
        public void onActionFight(int level) { told.add("fight " + level); }
        public void onPerfectType(String type) { told.add("perfect " + type); }
    };

    @Before
    public void setUp() throws Exception {
        UserInfo me = new UserInfo();
        me.setId(ME);
        GameSession.getInstance().handleUserInfo(me);
        match = table();
        long[] ids = {ME, B, C};
        for (int i = 0; i < ids.length; i++) {
            views.add(new PlayerView(RuntimeEnvironment.getApplication()));
            seats.put(ids[i], i);
        }
        // Advances the main looper two seconds after the views are built, so anything they post
        // runs before a test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A table of three as the join reply gives it: me (10), B (20), C (30) with 1000, 2000 and 3000 cash, all holding 13 cards. */
    private static MatchInfo table() throws Exception {
        MatchInfo m = UtilityService.parserMatchFullInfo(8, new JSONObject("{\"match_id\":77,\"table_values\":["
                + "{\"id\":10,\"username\":\"me\",\"8\":1000,\"numHand\":13},"
                + "{\"id\":20,\"username\":\"b\",\"8\":2000,\"numHand\":13},"
                + "{\"id\":30,\"username\":\"c\",\"8\":3000,\"numHand\":13}]}"));
        // My hand is set directly, and the turn traces start from these five codes: playing 5 and
        // 18 leaves 3,20,33.
        m.setMyCard(new java.util.Vector<>(Arrays.asList(3, 5, 18, 20, 33)));
        return m;
    }

    /**
     * onScreen selects the table-screen overload, which also updates views and calls the listener;
     * false selects the background one.
     */
    private MatchInfo turn(MatchInfo m, String json, boolean onScreen) throws Exception {
        return onScreen ? TienLenService.parserMatchTurn(m, new JSONObject(json), views, seats, screen)
                : TienLenService.parserMatchTurn(m, new JSONObject(json));
    }

    /**
     * Same switch for the end message; the screen overload gets null as its last argument.
     */
    private MatchInfo end(MatchInfo m, int gameId, String json, boolean onScreen) throws Exception {
        return onScreen ? TienLenService.parserMatchEnd(m, gameId, new JSONObject(json), views, seats, null)
                : TienLenService.parserMatchEnd(m, gameId, new JSONObject(json));
    }

    /**
     * Resource id of the win-rate icon on the seat's view, or 0 when the view shows no drawable.
     */
    private int icon(long uid) {
        ImageView icon = (ImageView) views.get(seats.get(uid)).findViewById(R.id.ivPlayerWinRate);
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dealFillsOwnHandOnlyForThisMatchAndOwnSeat() throws Exception {
        // B watches, and the deal below is for match 78.
        match.getPlayerFromID(B).setIsObserve(true);
        TienLenService.parserPoker(match, new JSONObject("{\"matchId\":78,\"uid\":10,\"11\":\"1#2\"}"));
        assertEquals(Arrays.asList(3, 5, 18, 20, 33), match.getMyCard());
        // The wrong-match deal leaves my hand alone but still clears B's observe flag.
        assertFalse(match.getPlayerFromID(B).isObserve());

        // Right match but uid 20: the cards are not mine, so my hand is kept.
        TienLenService.parserPoker(match, new JSONObject("{\"matchId\":77,\"uid\":20,\"11\":\"1#2\"}"));
        assertEquals(Arrays.asList(3, 5, 18, 20, 33), match.getMyCard());

        // A different count is seeded to show the deal resets it: after three codes ("7#x#9" read
        // as 7,0,9) both my count and my seat's numHand become 13.
        match.setMyNumCard(4);
        TienLenService.parserPoker(match, new JSONObject("{\"matchId\":77,\"uid\":10,\"11\":\"7#x#9\",\"begin_uid\":20,"
                + "\"isNewMatch\":true,\"matchNum\":3,\"order\":[{\"id\":20},{\"id\":10},{\"id\":30}]}"));
        assertEquals(Arrays.asList(7, 0, 9), match.getMyCard());
        assertEquals(13, match.getMyNumCard());
        assertEquals(13, match.getMyInfo().getNumHand());
        assertEquals(20, match.getBeginUid());
        assertTrue(match.isNewMatch());
        assertTrue(match.isNewRound());
        assertEquals(3, match.getMatchNum());
        // order gives the seats' ids in the message's order.
        assertArrayEquals(new long[]{20, 10, 30}, match.getOrderId());

        // A deal without begin_uid sets beginUid to -1 rather than keeping 20.
        TienLenService.parserPoker(match, new JSONObject("{\"matchId\":77,\"uid\":10}"));
        assertEquals(-1, match.getBeginUid());
    }

    @Test
    public void lostCardsReplaceOwnHandAndItsCount() throws Exception {
        // "4#x#30" replaces the hand with 4,0,30, and numHand is the number of slots, 3; the later
        // matchId 78 message is ignored.
        TienLenService.parserPokerLose(match, new JSONObject("{\"matchId\":77,\"11\":\"4#x#30\"}"));
        assertEquals(Arrays.asList(4, 0, 30), match.getMyCard());
        assertEquals(3, match.getMyInfo().getNumHand());
        TienLenService.parserPokerLose(match, new JSONObject("{\"matchId\":78,\"11\":\"1\"}"));
        assertEquals(Arrays.asList(4, 0, 30), match.getMyCard());
    }

    @Test
    public void ownPlayLeavesTheHandAndTheNextPlayerIsCalled() throws Exception {
        // The same steps run through both overloads, on a fresh table each time.
        for (boolean onScreen : new boolean[]{true, false}) {
            MatchInfo m = turn(table(), "{\"matchId\":77,\"3\":10,\"11\":\"5#18\",\"12\":20}", onScreen);
            assertArrayEquals(new int[]{5, 18}, m.getCards());
            assertEquals(Arrays.asList(3, 20, 33), m.getMyCard());
            assertEquals(11, m.getMyNumCard());
            assertEquals(11, m.getMyInfo().getNumHand());
            assertEquals(20, m.getNextId());

            // B's play replaces the table cards but not my hand; with no "12", nextId becomes -1.
            turn(m, "{\"matchId\":77,\"3\":20,\"11\":\"6#19\"}", onScreen);
            assertArrayEquals(new int[]{6, 19}, m.getCards());
            assertEquals(Arrays.asList(3, 20, 33), m.getMyCard());
            assertEquals(-1, m.getNextId());

            // A play for match 78 is ignored: the 3 stays in my hand and nextId stays -1.
            turn(m, "{\"matchId\":78,\"3\":10,\"11\":\"3\",\"12\":30}", onScreen);
            assertEquals(Arrays.asList(3, 20, 33), m.getMyCard());
            assertEquals(-1, m.getNextId());
        }
    }

    @Test
    public void passPlaysNothingAndANewRoundIsAnnounced() throws Exception {
        for (boolean onScreen : new boolean[]{true, false}) {
            told.clear();
            // "15" marks a pass: no cards reach the table even though "11" lists 5 and 18, and my
            // hand and count stay whole; "14" starts a new round.
            MatchInfo m = turn(table(), "{\"matchId\":77,\"3\":10,\"15\":true,\"11\":\"5#18\",\"12\":20,\"14\":true}", onScreen);
            assertNull(m.getCards());
            assertEquals(Arrays.asList(3, 5, 18, 20, 33), m.getMyCard());
            assertEquals(13, m.getMyInfo().getNumHand());
            assertTrue(m.isNewRound());
            // Only the screen overload tells the listener: first the new round, then the rejected
            // turn at my seat index 0.
            assertEquals(onScreen ? Arrays.asList("newTurn true", "reject 0") : Arrays.<String>asList(), told);
        }
    }

    /** Chặt: the stake moves from the one chopped ("17") to the chopper ("27"); four of a kind or pairs in a row fight. */
    @Test
    public void chopMovesTheStakeFromTheChoppedToTheChopper() throws Exception {
        for (boolean onScreen : new boolean[]{true, false}) {
            told.clear();
            MatchInfo m = turn(table(), "{\"matchId\":77,\"3\":10,\"11\":\"3#16#29#42\",\"16\":true,\"17\":20,\"27\":10,\"8\":500}", onScreen);
            assertEquals(1500, m.getPlayerFromID(ME).getMoney());
            assertEquals(1500, m.getPlayerFromID(B).getMoney());
            assertEquals(1500, GameSession.getInstance().getCurrentUser().getCash());
            turn(m, "{\"matchId\":77,\"3\":30,\"11\":\"4#17#5#18#6#19\",\"16\":true,\"17\":10,\"27\":30,\"8\":700}", onScreen);
            assertEquals(800, m.getPlayerFromID(ME).getMoney());
            assertEquals(3700, m.getPlayerFromID(C).getMoney());
            assertEquals(800, GameSession.getInstance().getCurrentUser().getCash());
            // B chops C for 100: C goes to 3600 and B to 1600.
            turn(m, "{\"matchId\":77,\"3\":20,\"11\":\"2#15\",\"16\":true,\"17\":30,\"27\":20,\"8\":100}", onScreen);
            assertEquals(3600, m.getPlayerFromID(C).getMoney());
            assertEquals(1600, m.getPlayerFromID(B).getMoney());
            // The first two chops each raise fight 4 on screen; the third, with two cards, raises
            // none.
            assertEquals(onScreen ? Arrays.asList("fight 4", "fight 4") : Arrays.<String>asList(), told);
        }
    }

    /** "19" ranks the players who are out of cards (1 first ... 5 cóng); "36" marks a player who calls the last card. */
    @Test
    public void ranksAndLastCardCallShowAsIcons() throws Exception {
        // Player 30 moved with "36" set, so 30 gets the last-card icon while 10 and 20 get places
        // 1 and 2.
        String ranks = "{\"matchId\":77,\"3\":30,\"36\":true,\"19\":[{\"uid\":10,\"sttToi\":1},{\"uid\":20,\"sttToi\":2}]}";
        // The background overload stores each player's resource id; the screen overload puts the
        // same drawables on the views.
        MatchInfo m = turn(table(), ranks, false);
        assertEquals(R.drawable.icon_nhat, m.getPlayerFromID(ME).getResourceId());
        assertEquals(R.drawable.img_nhi, m.getPlayerFromID(B).getResourceId());
        assertEquals(R.drawable.icon_bao, m.getPlayerFromID(C).getResourceId());
        turn(table(), ranks, true);
        assertEquals(R.drawable.icon_nhat, icon(ME));
        assertEquals(R.drawable.img_nhi, icon(B));
        assertEquals(R.drawable.icon_bao, icon(C));
        // Places 3, 4 and 5 map to img_ba, img_bet and icon_cong.
        m = turn(table(), "{\"matchId\":77,\"19\":[{\"uid\":10,\"sttToi\":3},{\"uid\":20,\"sttToi\":4},{\"uid\":30,\"sttToi\":5}]}", false);
        assertEquals(R.drawable.img_ba, m.getPlayerFromID(ME).getResourceId());
        assertEquals(R.drawable.img_bet, m.getPlayerFromID(B).getResourceId());
        assertEquals(R.drawable.icon_cong, m.getPlayerFromID(C).getResourceId());
    }

    @Test
    public void endSettlesCashOutsAndOwner() throws Exception {
        for (boolean onScreen : new boolean[]{true, false}) {
            // cashList sets balances and, for me, the session cash; hetTienList marks players out;
            // newOwner passes the room to me.
            MatchInfo m = end(table(), 8, "{\"idWin\":20,\"cashList\":[{\"uid\":10,\"cash\":400},{\"uid\":20,\"cash\":2600}],"
                    + "\"hetTienList\":[{\"uid\":30}],\"newOwner\":10}", onScreen);
            assertEquals(400, m.getPlayerFromID(ME).getMoney());
            assertEquals(2600, m.getPlayerFromID(B).getMoney());
            assertEquals(400, GameSession.getInstance().getCurrentUser().getCash());
            assertTrue(m.getPlayerFromID(C).isOut());
            assertFalse(m.getPlayerFromID(B).isOut());
            assertEquals(ME, m.getRoomOwnerId());
            assertTrue(m.isOwner());
            // A top-level "uid" marks that player (B) out, and newOwner moves the room to C.
            end(m, 8, "{\"idWin\":20,\"uid\":20,\"newOwner\":30}", onScreen);
            assertTrue(m.getPlayerFromID(B).isOut());
            assertEquals(C, m.getRoomOwnerId());
        }
    }

    @Test
    public void winnersLastCardsLeaveTheirHand() throws Exception {
        for (boolean onScreen : new boolean[]{true, false}) {
            // idWin 20 with lastCards 7 and 20: those two leave B's count (13 to 11) and become
            // the table cards, but my hand is untouched although it holds 20.
            MatchInfo m = end(table(), 8, "{\"idWin\":20,\"lastCards\":\"7#20\"}", onScreen);
            assertEquals(11, m.getPlayerFromID(B).getNumHand());
            assertArrayEquals(new int[]{7, 20}, m.getCards());
            assertEquals(Arrays.asList(3, 5, 18, 20, 33), m.getMyCard());
            end(m, 8, "{\"idWin\":10,\"lastCards\":\"33\"}", onScreen);
            assertTrue(m.getMyCard().isEmpty());
            assertArrayEquals(new int[]{33}, m.getCards());
            // A win without lastCards leaves no table cards.
            end(m, 8, "{\"idWin\":10}", onScreen);
            assertNull(m.getCards());
        }
    }

    /** On the table screen the results set the balances (cashList last), and own leftover cards become the hand. */
    @Test
    public void resultsSetBalancesUnlessThePerfectHandWins() throws Exception {
        // In result, "cards" gives my leftover hand (3 and 33). playerList sets balances and out
        // flags, then cashList overrides B's 2300 with 2250.
        end(match, 8, "{\"idWin\":20,\"result\":[{\"uid\":10,\"money\":-300,\"cards\":\"3#33\"},{\"uid\":20,\"money\":300}],"
                + "\"playerList\":[{\"uid\":10,\"cash\":700,\"isOutGame\":false},{\"uid\":20,\"cash\":2300,\"isOutGame\":false},"
                + "{\"uid\":30,\"cash\":3000,\"isOutGame\":true}],\"cashList\":[{\"uid\":20,\"cash\":2250}]}", true);
        assertEquals(Arrays.asList(3, 33), match.getMyCard());
        assertEquals(700, match.getPlayerFromID(ME).getMoney());
        assertEquals(700, GameSession.getInstance().getCurrentUser().getCash());
        assertEquals(2250, match.getPlayerFromID(B).getMoney());
        assertTrue(match.getPlayerFromID(C).isOut());

        // With perfectType set, result and playerList are not applied: my hand and money stay as
        // the previous end left them.
        end(match, 8, "{\"idWin\":30,\"perfectType\":2,\"result\":[{\"uid\":10,\"money\":-900,\"cards\":\"5\"}],"
                + "\"playerList\":[{\"uid\":10,\"cash\":1}]}", true);
        assertEquals(Arrays.asList(3, 33), match.getMyCard());
        assertEquals(700, match.getPlayerFromID(ME).getMoney());
    }

    /** Game 8 shows places from "19" (rank 0 none); game 7 shows win or lose; results show win/lose for games 7, 8, 12. */
    @Test
    public void endIconsFollowTheGame() throws Exception {
        // Game 8 takes places from "19": 1, 2 and 5 give first, second and icon_cong.
        end(match, 8, "{\"idWin\":20,\"19\":[{\"uid\":20,\"sttToi\":1},{\"uid\":10,\"sttToi\":2},{\"uid\":30,\"sttToi\":5}]}", true);
        assertEquals(R.drawable.icon_nhat, icon(B));
        assertEquals(R.drawable.img_nhi, icon(ME));
        assertEquals(R.drawable.icon_cong, icon(C));

        // Game 7 shows win for idWin and lose for the others at rank 0, while rank 5 still shows
        // icon_cong.
        end(match, 7, "{\"idWin\":20,\"19\":[{\"uid\":20,\"sttToi\":0},{\"uid\":10,\"sttToi\":0},{\"uid\":30,\"sttToi\":5}]}", true);
        assertEquals(R.drawable.icon_win, icon(B));
        assertEquals(R.drawable.icon_lose, icon(ME));
        assertEquals(R.drawable.icon_cong, icon(C));

        // Game 12 with no "19": result gives win to idWin 20 and lose to me.
        end(match, 12, "{\"idWin\":20,\"result\":[{\"uid\":20,\"money\":300},{\"uid\":10,\"money\":0}]}", true);
        assertEquals(R.drawable.icon_win, icon(B));
        assertEquals(R.drawable.icon_lose, icon(ME));
    }
}
