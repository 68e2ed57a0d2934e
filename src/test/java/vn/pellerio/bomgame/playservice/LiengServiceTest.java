package vn.pellerio.bomgame.playservice;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.Vector;

import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.Player;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Liêng: deal, bets, stack refresh and match end on a table of three (me, B, C), seats as the screen maps them. */
@RunWith(RobolectricTestRunner.class)
public class LiengServiceTest {

    private static final long ME = 10, B = 20, C = 30;

    private MatchInfo match;
    private final ArrayList<PlayerView> views = new ArrayList<>();
    private final HashMap<Long, Integer> seats = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        UserInfo me = new UserInfo();
        me.setId(ME);
        GameSession.getInstance().handleUserInfo(me);
        match = UtilityService.parserMatchFullInfo(13, new JSONObject("{\"match_id\":77,\"table_values\":["
                + "{\"id\":10,\"8\":1000},{\"id\":20,\"8\":2000},{\"id\":30,\"8\":3000}]}"));
        long[] ids = {ME, B, C};
        for (int i = 0; i < ids.length; i++) {
            views.add(new PlayerView(RuntimeEnvironment.getApplication()));
            seats.put(ids[i], i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void turn(String json) throws Exception {
        LiengService.parserMatchTurn(match, new JSONObject(json), views, seats);
    }

    private String label(long uid) {
        return ((TextView) views.get(seats.get(uid)).findViewById(R.id.tvPlayerNextTurn)).getText().toString();
    }

    @Test
    public void dealAppliesOnlyToThisMatchAndOwnSeatButResetsEverySeat() throws Exception {
        Player b = match.getPlayerFromID(B);
        b.setIsObserve(true);
        b.setDownCard(new Vector<>(Arrays.asList(1, 2)));
        b.setCardType(3);
        match.setMyCard(new Vector<>(Arrays.asList(1, 2)));
        LiengService.parserPoker(match, new JSONObject("{\"matchId\":78,\"uid\":10,\"11\":\"1#2#3\",\"22\":50}"));
        assertEquals(Arrays.asList(1, 2), match.getMyCard());
        assertEquals(0, match.getPotMoney());
        assertFalse(b.isObserve());
        assertTrue(b.getDownCard().isEmpty());
        assertEquals(-1, b.getCardType());

        match.setPoker(new Vector<>(Arrays.asList(40, 41)));
        match.setMinTo(200);
        match.setNextId(30);
        LiengService.parserPoker(match, new JSONObject("{\"matchId\":77,\"uid\":10,\"order\":[{\"id\":20},{\"id\":10}],"
                + "\"begin_uid\":20,\"isNewMatch\":true,\"number_card\":3,\"11\":\"5#x#30\",\"matchNum\":2,"
                + "\"28\":100,\"29\":1000,\"22\":300}"));
        assertEquals(Arrays.asList(5, 0, 30), match.getMyCard());
        assertEquals(3, match.getMyNumCard());
        assertEquals(3, match.getMyInfor().getNumHand());
        assertArrayEquals(new long[]{20, 10}, match.getOrderId());
        assertEquals(20, match.getBeginUid());
        assertEquals(-1, match.getNextId());
        assertTrue(match.isNewMatch());
        assertEquals(2, match.getMatchNum());
        assertEquals(100, match.getMinBet());
        assertEquals(1000, match.getMaxBet());
        assertEquals(300, match.getPotMoney());
        assertTrue(match.getPoker().isEmpty());
        assertEquals(200, match.getMinToSave());

        LiengService.parserPoker(match, new JSONObject("{\"matchId\":77,\"uid\":10}"));
        assertEquals(-1, match.getBeginUid());
    }

    /** A bet leaves the bettor's stack; the label shows the call, plus the raise over the saved call level. */
    @Test
    public void betLeavesTheStackAndTheLabelShowsTheRaise() throws Exception {
        match.setMinTo(200);
        match.setMinToSave(200);
        match.setPoker(new Vector<>(Arrays.asList(40)));
        turn("{\"matchId\":77,\"3\":20,\"8\":300,\"24\":\"Thêm\",\"poker\":\"7#8\",\"28\":300,\"29\":900,\"22\":900,\"12\":30}");
        assertEquals(1700, match.getPlayerFromID(B).getMoney());
        assertEquals("Thêm 100", label(B));
        assertEquals(Arrays.asList(40, 7, 8), match.getPoker());
        assertEquals(300, match.getMinBet());
        assertEquals(900, match.getMaxBet());
        assertEquals(900, match.getPotMoney());
        assertEquals(30, match.getNextId());

        turn("{\"matchId\":77,\"3\":30,\"8\":200,\"24\":\"Theo\"}");
        assertEquals(2800, match.getPlayerFromID(C).getMoney());
        assertEquals("Theo", label(C));
        assertEquals(-1, match.getNextId());

        turn("{\"matchId\":77,\"3\":10,\"26\":true,\"24\":\"Úp bỏ\",\"12\":20}");
        assertTrue(match.getPlayerFromID(ME).isFold());
        ImageView icon = (ImageView) views.get(0).findViewById(R.id.ivPlayerWinRate);
        assertEquals(R.drawable.icon_cong, shadowOf(icon.getDrawable()).getCreatedFromResId());

        turn("{\"matchId\":78,\"3\":20,\"8\":500,\"12\":10}");
        assertEquals(1700, match.getPlayerFromID(B).getMoney());
        assertEquals(20, match.getNextId());
    }

    /** "14" asks for the stacks in "33": money for all, hand type for my seat only, face-down cards for each. */
    @Test
    public void stackRefreshSetsMoneyOwnHandTypeAndDownCards() throws Exception {
        String stacks = "\"33\":[{\"uid\":10,\"30\":5000,\"31\":2,\"32\":\"4#17\"},{\"uid\":20,\"30\":6000,\"31\":5,\"32\":\"x#9\"}]";
        turn("{\"matchId\":77," + stacks + "}");
        assertEquals(1000, match.getPlayerFromID(ME).getMoney());

        turn("{\"matchId\":77,\"14\":true," + stacks + "}");
        assertEquals(5000, match.getPlayerFromID(ME).getMoney());
        assertEquals(2, match.getPlayerFromID(ME).getCardType());
        assertEquals(Arrays.asList(4, 17), match.getPlayerFromID(ME).getDownCard());
        assertEquals(6000, match.getPlayerFromID(B).getMoney());
        assertEquals(-1, match.getPlayerFromID(B).getCardType());
        assertEquals(Arrays.asList(0, 9), match.getPlayerFromID(B).getDownCard());
    }

    @Test
    public void endShowsHandsAndSettlesStacks() throws Exception {
        match.setPotMoney(900);
        match.setPoker(new Vector<>(Arrays.asList(40)));
        LiengService.parserMatchEnd(match, new JSONObject("{\"poker\":\"41#42\",\"33\":["
                + "{\"uid\":10,\"30\":1500,\"11\":\"4#17#30\",\"8\":500,\"32\":\"4#17\",\"22\":0},"
                + "{\"uid\":20,\"30\":0,\"26\":true,\"notEnoughMoney\":true,\"11\":\"x#9\",\"8\":-500}]}"), views, seats);
        assertEquals(Arrays.asList(40, 41, 42), match.getPoker());
        Player me = match.getPlayerFromID(ME), b = match.getPlayerFromID(B);
        assertEquals(1500, me.getMoney());
        assertArrayEquals(new int[]{4, 17, 30}, me.getCards());
        assertEquals(3, me.getNumHand());
        assertEquals(Arrays.asList(4, 17), me.getDownCard());
        assertEquals(0, b.getMoney());
        assertTrue(b.isFold());
        assertTrue(b.isOut());
        assertArrayEquals(new int[]{0, 9}, b.getCards());
        assertFalse(match.getPlayerFromID(C).isOut());
        assertEquals(0, match.getPotMoney());
    }
}
