/*
 * Plays Liêng at a table joined through XitoTest.joinTable, pushing server messages and checking
 * what the table screen and the session show. dealAndEnd follows one match from the deal to the
 * results. betDialog joins with a chosen minimum bet, opponent cash and own cash, gets the deal
 * and opens the bet dialog; the two bet tests then drive that dialog. The last test calls
 * LiengService directly, with seat views made by hand and a map from player id to view index.
 */
package vn.pellerio.bomgame;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.playservice.LiengService;
import vn.pellerio.bomgame.playservice.UtilityService;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.activity.game.LiengActivity;
import vn.pellerio.bomgame.ui.view.GroupCardView;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Liêng (game 13) at a table with binh (1002), the owner, in seat 5. */
@RunWith(RobolectricTestRunner.class)
public class LiengTest {

    /**
     * Rebuilt before each test and closed after it.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void dealAndEnd() throws Exception {
        XitoTest.joinTable(host, 4, LiengActivity.class, "{mid:1105,code:1,match_id:77,'28':100,roomOwner_id:1002,"
                + "roomname:'Bàn 5',capacity:6,isPlaying:false,table_values:[{id:1002,username:'binh','8':50000,"
                + "isObserve:false},{id:1001,username:'an','8':1000000,isObserve:false}]}");
        // Looked up before the end message, because the later checks read binh's card group and
        // mark from this view.
        PlayerView binh = host.find(R.id.mPlayer5);

        // the deal: three cards, no face-up choice, and I open the betting
        host.server.push(new JSONObject("{mid:1112,code:1,number_card:3,'11':'1#14#27',matchNum:1,'22':200,"
                + "begin_uid:1001,'28':100,'29':50000}"));
        // The '11' value lists the cards joined by '#', so '1#14#27' must come back as the hand 1,
        // 14, 27 in that order.
        host.waitFor("my three cards", () -> XitoTest.myHand(host).equals(Arrays.asList("1", "14", "27")));
        assertNull(host.dialog("xito_choose"));
        // begin_uid 1001 is my own id, so the call button is visible as soon as the deal is
        // handled.
        assertEquals(View.VISIBLE, host.find(R.id.btnLiengCall).getVisibility());

        // the end: binh folded; his cards are shown with the fold mark, and the cash is paid
        host.server.push(new JSONObject("{mid:1114,code:1,'33':[{uid:1001,'8':200,'30':1000200,'11':'1#14#27','26':false},"
                + "{uid:1002,'8':-200,'30':49800,'11':'2#3#4','26':true}]}"));
        // binh's entry has '26' true, and his card group becomes visible with the three cards of
        // '2#3#4', carrying the icon_upbo mark.
        host.waitFor("binh's cards shown", () -> binh.findViewById(R.id.ivCardGroup).getVisibility() == View.VISIBLE);
        assertEquals(3, ((GroupCardView) binh.findViewById(R.id.ivCardGroup)).getBitmaps().size());
        assertEquals(R.drawable.icon_upbo, shadowOf(((ImageView) binh.findViewById(R.id.ivPlayerWinRate))
                .getDrawable()).getCreatedFromResId());
        // binh's '30' value of 49800 is shown as 49.8K, and my '30' value of 1000200 becomes the
        // session user's cash.
        assertTrue(host.texts().contains("[binh] [49.8K]"));
        assertEquals(1000200, GameSession.getInstance().getCurrentUser().getCash());
        // After the results the table waits for the next match and shows the ready label.
        host.waitFor("ready for the next match", () -> host.texts().contains("[Sẵn sàng]"));
    }

    /** Joins binh's table at this minimum bet, gets the deal, and opens the bet dialog on my turn. */
    private void betDialog(long minBet, long maxBet, long myCash) throws Exception {
        // minBet goes into the join's '28' and the deal's '28'; maxBet becomes binh's '8' and the
        // deal's '29'; myCash becomes my '8'.
        XitoTest.joinTable(host, 4, LiengActivity.class, "{mid:1105,code:1,match_id:77,'28':" + minBet + ",roomOwner_id:1002,"
                + "roomname:'Bàn 5',capacity:6,isPlaying:false,table_values:[{id:1002,username:'binh','8':" + maxBet + ","
                + "isObserve:false},{id:1001,username:'an','8':" + myCash + ",isObserve:false}]}");
        host.server.push(new JSONObject("{mid:1112,code:1,number_card:3,'11':'1#14#27',matchNum:1,'22':200,"
                + "begin_uid:1001,'28':" + minBet + ",'29':" + maxBet + "}"));
        // The deal is handled asynchronously, so the click waits until the call button shows.
        host.waitFor("my turn", () -> host.find(R.id.btnLiengCall).getVisibility() == View.VISIBLE);
        host.click(R.id.btnLiengCall);
    }

    /**
     * The amount the bet dialog shows, read as plain text.
     */
    private String betShown() {
        return ((TextView) host.find(R.id.tvLiengCallMoney)).getText().toString();
    }

    /** The bet dialog's plus stops at the slider's end (500 minimum bets), and the call sends what it shows. */
    @Test
    public void betDialogPlusStopsAtTheSliderEnd() throws Exception {
        betDialog(100, 50000, 1000000);
        // More presses than the slider needs, so the last ones hit its end and the amount stays at
        // 500 × 100 = 50000.
        for (int i = 0; i < 51; i++) {
            host.click(R.id.btnCallPlus);
        }
        assertEquals("50000", betShown());
        host.click(R.id.btnDialogCall);
        // The 1104 request carries '8' 50100, which equals the shown 50000 plus the 100 minimum
        // bet, and '26' false.
        XitoTest.sent(host, "the raise", 1104, "{'8':50100,'26':false}");
    }

    /** At a table whose minimum bet times 500 passes the int range, the bet dialog's slider still moves. */
    @Test
    public void betDialogWorksAtAHighTable() throws Exception {
        // 5000000 × 500 = 2,500,000,000, beyond int's 2,147,483,647; the cash of 3000000000 also
        // needs a long literal for the same reason.
        betDialog(5000000, 50000000, 3000000000L);
        host.click(R.id.btnCallPlus);
        // A single press moves the shown amount to 1000.
        assertEquals("1000", betShown());
    }

    /** LiengService finds each player's seat view by the player's id (1002 sits at view 2). */
    @Test
    public void serviceFindsTheSeatOfThePlayerById() throws Exception {
        // Builds the match for game 13 from two players, 1001 first and 1002 second.
        MatchInfo match = UtilityService.parserMatchFullInfo(13, new JSONObject("{match_id:77,table_values:["
                + "{id:1001,'8':1000},{id:1002,'8':2000}]}"));
        // Three bare views with 1002 mapped to index 2, not its list position 1, so a lookup by
        // order in table_values would mark the wrong view.
        ArrayList<PlayerView> views = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            views.add(new PlayerView(RuntimeEnvironment.getApplication()));
        }
        HashMap<Long, Integer> seats = new HashMap<>();
        seats.put(1001L, 0);
        seats.put(1002L, 2);
        // A turn with '3' 1002 and '26' true puts icon_cong on view 2.
        LiengService.parserMatchTurn(match, new JSONObject("{matchId:77,'3':1002,'26':true}"), views, seats);
        assertEquals(R.drawable.icon_cong, shadowOf(((ImageView) views.get(2).findViewById(R.id.ivPlayerWinRate))
                .getDrawable()).getCreatedFromResId());
        // The end entry's '30' value of 1800 becomes player 1002's money in the match.
        LiengService.parserMatchEnd(match, new JSONObject("{'33':[{uid:1002,'30':1800,'11':'2#3#4','8':-200}]}"), views, seats);
        assertEquals(1800, match.getPlayerFromID(1002).getMoney());
    }
}
