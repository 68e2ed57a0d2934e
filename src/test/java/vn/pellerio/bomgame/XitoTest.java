/*
 * Plays Xì Tố from the user's seat, and shares its table-joining, hand-reading and
 * request-matching helpers with other game tests as static methods. joinTable answers the room
 * list with a single table, taps it, checks the join request and then pushes the join reply the
 * caller gives. After that, the tests push server messages and wait on the hand, binh's seat view,
 * visible texts and requests sent. Turns arrive as 1104 messages built by turn(), always for match
 * 77.
 */
package vn.pellerio.bomgame;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.activity.game.XitoActivity;
import vn.pellerio.bomgame.ui.activity.home.Room;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Xì Tố (game 2) at a table with one other player, binh (1002), who owns it and sits in seat 5. */
@RunWith(RobolectricTestRunner.class)
public class XitoTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Logs in as "an" (1001), opens the game's tile (position in the lobby row) and joins the only table. */
    static void joinTable(AppHost host, int tile, Class<?> screen, String join) throws Exception {
        // The room list holds one waiting table, id 5, so the join request checked below must name
        // room 5.
        host.server.setReplies(1201, new JSONArray("[{mid:1201,code:1,waiting_rooms:[{id:5,capacity:6,"
                + "playing_size:1,isPlaying:false,'28':100,name:'Bàn 5'}]}]"));
        host.loginToLobby();
        RecyclerView games = host.find(R.id.rcGameType);
        // Scrolling and pumping first lets the recycler lay the tile out;
        // findViewHolderForAdapterPosition gives nothing for a position that is not laid out.
        games.scrollToPosition(tile);
        host.pump();
        host.tap(games.findViewHolderForAdapterPosition(tile).itemView);
        host.waitForScreen(Room.class);
        host.waitFor("the table list", () -> host.texts().contains("[Bàn 5]"));
        // The table row is child 1 of the refreshable list, not child 0.
        host.tap(((PullToRefreshListView) host.find(R.id.lvRooms)).getRefreshableView().getChildAt(1));
        assertEquals(5, host.waitForRequest(1105).getInt("room_id"));
        // The join reply is pushed only after the request is seen, so each caller picks the table
        // it lands on: players, owner, and whether a match is running.
        host.server.push(new JSONObject(join));
        // The wait ends once the current screen is an instance of the class the caller expects.
        host.waitFor("the table", () -> screen.isInstance(host.current()));
    }

    /** The cards of my hand as the frame draws them, left to right. */
    static List<String> myHand(AppHost host) {
        ViewGroup frame = host.find(R.id.mGroupFrameCardView);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            // Only children that carry a content description count as cards, in the frame's child
            // order.
            if (frame.getChildAt(i).getContentDescription() != null) { // not the face-up card's mark
                cards.add(frame.getChildAt(i).getContentDescription().toString());
            }
        }
        return cards;
    }

    private JSONObject turn(String json) throws Exception {
        // Wraps the given fields in a successful 1104 reply for match 77, the match id the joins
        // here use.
        return new JSONObject("{mid:1104,code:1,matchId:77," + json + "}");
    }

    /** Waits for a request with this mid that has these values. */
    static void sent(AppHost host, String what, int mid, String values) throws Exception {
        JSONObject wanted = new JSONObject(values);
        // Scans every request sent so far, not just the latest, so any earlier request with this
        // mid can satisfy the wait.
        host.waitFor(what, () -> {
            for (JSONObject request : host.server.getRequests()) {
                boolean all = request.optInt("mid") == mid;
                for (Iterator<String> keys = wanted.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Values are compared as text, so 5 and '5' match; a key the request lacks
                    // reads as null and fails the match. Keys the request has beyond the wanted
                    // ones are ignored.
                    all &= String.valueOf(wanted.get(key)).equals(String.valueOf(request.opt(key)));
                }
                if (all) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Back at a running match, with no deal since: my face-up card still goes last in my hand. */
    @Test
    public void myCardUpAfterJoiningARunningMatch() throws Exception {
        // Joining a running match with '11' set to 5#18 restores my two cards without any deal.
        joinTable(host, 5, XitoActivity.class, "{mid:1105,code:1,match_id:77,'28':100,roomOwner_id:1002,roomname:'Bàn 5',"
                + "capacity:6,isPlaying:true,'11':'5#18',table_values:[{id:1002,username:'binh','8':50000,isObserve:false},"
                + "{id:1001,username:'an','8':1000000,isObserve:false}]}");
        host.waitFor("my hand", () -> myHand(host).equals(Arrays.asList("5", "18")));
        // A turn naming me in '3' with '21' 5 moves card 5 to the end of my hand: 5,18 becomes
        // 18,5.
        host.server.push(turn("'3':1001,'21':5,'12':1002,'28':0,'29':50000,'22':200"));
        host.waitFor("my face-up card last", () -> myHand(host).equals(Arrays.asList("18", "5")));
    }

    @Test
    public void faceUpCardBetsStreetAndEnd() throws Exception {
        joinTable(host, 5, XitoActivity.class, "{mid:1105,code:1,match_id:77,'28':100,roomOwner_id:1002,roomname:'Bàn 5',"
                + "capacity:6,isPlaying:false,table_values:[{id:1002,username:'binh','8':50000,isObserve:false},"
                + "{id:1001,username:'an','8':1000000,isObserve:false}]}");
        PlayerView binh = host.find(R.id.mPlayer5);

        // the deal: two cards face down, and a face-up one to choose
        host.server.push(new JSONObject("{mid:1112,code:1,number_card:2,'11':'5#18',matchNum:1,'22':200}"));
        // The deal opens the dialog tagged xito_choose; clicking the first card sends card 5 as
        // '21'.
        host.waitFor("the choice of the face-up card", () -> host.dialog("xito_choose") != null);
        assertEquals(Arrays.asList("5", "18"), myHand(host));
        host.click(R.id.ivCard1);
        sent(host, "the chosen card", 1104, "{'21':5}");
        // The server's echo of my choice closes the dialog and moves 5 to the end of my hand.
        host.server.push(turn("'3':1001,'21':5,'12':1002,'28':0,'29':50000,'22':200"));
        host.waitFor("my face-up card last", () -> host.dialog("xito_choose") == null
                && myHand(host).equals(Arrays.asList("18", "5")));
        // The same turn shape with '3' 1002 shows binh's face-up card, 30, in his seat view.
        host.server.push(turn("'3':1002,'21':30,'12':1001,'28':0,'29':50000,'22':200"));
        host.waitFor("binh's face-up card", () -> binh.getMyCards().equals(Arrays.asList(30)));

        // a new street: a card each, my turn to call 2.000
        host.server.push(turn("'33':[{uid:1001,card:25},{uid:1002,card:40}],'22':400,'12':1001,'28':2000,'29':50000"));
        host.waitFor("the new street", () -> myHand(host).equals(Arrays.asList("18", "5", "25")));
        assertEquals(Arrays.asList(30, 40), binh.getMyCards());
        assertEquals("Theo 2.000", ((TextView) host.find(R.id.btnLiengWatch)).getText().toString());
        assertEquals("400", ((TextView) host.find(R.id.tvPotMoney)).getText().toString());

        // call; binh raises to 3.000
        host.click(R.id.btnLiengWatch);
        // A call sends the 2000 shown on the button as '8', with '26' false.
        sent(host, "the call", 1104, "{'8':2000,'26':false}");
        // Two turns in one push: my call is echoed, then binh's raise with '28' 3000 relabels my
        // call. His '8' 5000 shows as 5.000 and his '30' 45000 shows as 45K.
        host.server.push(turn("'3':1001,'12':1002,'28':2000,'29':50000,'22':4400,'8':2000,'30':998000,betType:1"),
                turn("'3':1002,'12':1001,'28':3000,'29':50000,'22':9400,'8':5000,'30':45000,betType:2"));
        host.waitFor("binh's raise", () -> host.texts().contains("[Theo 3.000]"));
        assertTrue(host.texts().contains("[5.000]"));
        assertTrue(host.texts().contains("[45K]"));

        // raise by 1.000 through the bet dialog
        host.click(R.id.btnLiengCall);
        // One plus step in the bet dialog shows 1000, and the raise sent is the 3000 to call plus
        // that step, '8' 4000.
        host.waitFor("the bet dialog", () -> host.dialog("call") != null);
        host.click(R.id.btnCallPlus);
        assertEquals("1000", ((TextView) host.find(R.id.tvLiengCallMoney)).getText().toString());
        host.click(R.id.btnDialogCall);
        sent(host, "the raise", 1104, "{'8':4000,'26':false}");

        // fold
        host.click(R.id.btnLiengLose);
        // A fold sends '8' 0 with '26' true.
        sent(host, "the fold", 1104, "{'8':0,'26':true}");

        // the end: binh's cards are shown, and the cash is paid
        host.server.push(new JSONObject("{mid:1114,code:1,'33':[{uid:1001,'8':-6000,'30':994000,'31':53,'11':'18#5#25','26':true},"
                + "{uid:1002,'8':6000,'30':56000,'31':54,'11':'30#40#12'}]}"));
        host.waitFor("binh's cards shown", () -> binh.findViewById(R.id.ivTypeXito).getVisibility() == View.VISIBLE);
        assertTrue(host.texts().contains("[binh] [56K]"));
        assertEquals(994000, GameSession.getInstance().getCurrentUser().getCash());
        host.waitFor("ready for the next match", () -> host.texts().contains("[Sẵn sàng]"));
        // No visible text may still begin with Theo once the ready text is up.
        assertFalse(host.texts().contains("[Theo"));
    }
}
