/*
 * Feeds Gson-read response objects to XitoService's deal, Liêng deal and new-card parsers, and
 * checks the MatchInfo fields each one sets. Each test starts from a two-seat room with hand 1,2
 * and both beginUid and nextId at 20, so resets and changes show.
 */
package vn.pellerio.bomgame.playservice;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Vector;

import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.response.lieng.LiengPokerResponse;
import vn.pellerio.bomgame.response.xito.XitoNewCardResponse;
import vn.pellerio.bomgame.response.xito.XitoPokerResponse;

import static org.junit.Assert.assertEquals;

/** Xì tố and Liêng deals and the new-card round, from the server's messages as the table screen reads them. */
@RunWith(RobolectricTestRunner.class)
public class XitoServiceTest {

    private MatchInfo match;

    @Before
    public void setUp() throws Exception {
        // Game id 2, with seats for 10 and 20.
        match = UtilityService.parserMatchFullInfo(2, new JSONObject("{\"match_id\":77,\"table_values\":[{\"id\":10},{\"id\":20}]}"));
        match.setMyCard(new Vector<>(Arrays.asList(1, 2)));
        match.setBeginUid(20);
        match.setNextId(20);
    }

    /**
     * Builds the typed response object from JSON with Gson, since these parsers take response
     * classes rather than a JSONObject.
     */
    private static <T> T read(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void dealReplacesOwnCardsAndLeavesNobodyOnTurn() {
        // "12#x#40" gives the hand 12,40, with the x dropped rather than kept as 0; number_card
        // becomes the card count and "22" the pot. The deal resets beginUid and nextId to -1.
        XitoService.parserPoker(read("{\"number_card\":2,\"11\":\"12#x#40\",\"matchNum\":4,\"22\":500}", XitoPokerResponse.class), match);
        assertEquals(Arrays.asList(12, 40), match.getMyCard());
        assertEquals(2, match.getMyNumCard());
        assertEquals(4, match.getMatchNum());
        assertEquals(500, match.getPotMoney());
        assertEquals(-1, match.getBeginUid());
        assertEquals(-1, match.getNextId());

        // An empty card string keeps the previous hand while count and pot still update.
        XitoService.parserPoker(read("{\"number_card\":3,\"11\":\"\",\"22\":600}", XitoPokerResponse.class), match);
        assertEquals(Arrays.asList(12, 40), match.getMyCard());
        assertEquals(3, match.getMyNumCard());
        assertEquals(600, match.getPotMoney());
    }

    @Test
    public void liengDealNamesTheStarterAndTheBetLimits() {
        // Liêng deal: begin_uid names 10 as starter, and "28" and "29" give the min and max bet.
        XitoService.parserLiengPoker(read("{\"number_card\":3,\"11\":\"1#x#14#27\",\"matchNum\":1,\"22\":300,"
                + "\"begin_uid\":10,\"28\":100,\"29\":1000}", LiengPokerResponse.class), match);
        assertEquals(Arrays.asList(1, 14, 27), match.getMyCard());
        assertEquals(3, match.getMyNumCard());
        assertEquals(300, match.getPotMoney());
        assertEquals(10, match.getBeginUid());
        assertEquals(100, match.getMinBet());
        assertEquals(1000, match.getMaxBet());
        // nextId becomes 20, the other seat, rather than the starter 10.
        assertEquals(20, match.getNextId());
    }

    /** Each new card opens a betting round at the message's minimum bet. */
    @Test
    public void newCardRoundSetsTheBetsPotAndNextPlayer() {
        // matchId 78 replaces the stored id instead of being rejected; "28" sets minTo, minBet and
        // minToSave alike, "29" the max bet, "22" the pot and "12" the next player.
        XitoService.parserMatchTurn(match, read("{\"matchId\":78,\"28\":200,\"29\":2000,\"22\":900,\"12\":10}", XitoNewCardResponse.class));
        assertEquals(78, match.getMatchId());
        assertEquals(200, match.getMinTo());
        assertEquals(200, match.getMinBet());
        assertEquals(200, match.getMinToSave());
        assertEquals(2000, match.getMaxBet());
        assertEquals(900, match.getPotMoney());
        assertEquals(10, match.getNextId());
    }
}
