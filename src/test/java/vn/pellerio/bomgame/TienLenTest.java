/*
 * Plays Tiến Lên Miền Nam tables end to end against host.server. openRoom logs in with a saved
 * account and taps a game tile, scrolling the lobby row first when the tile is cut off; joinTable
 * queues the JOIN reply and enters the table. Tests then push server messages (the DEAL, turns,
 * results, kicks and owner changes) and check seats, the hand and the buttons, or click controls
 * and check the requests sent. hand reads the card views' content descriptions in layout order and
 * returns an empty string until every card view is visible, so waits can tell a finished deal from
 * one still being shown.
 */
package vn.pellerio.bomgame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.core.androidlibraly.util.preferences.SettingsManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import vn.pellerio.bomgame.ui.activity.game.TienLenMienNamActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.bomgame.ui.activity.home.Room;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Tiến Lên Miền Nam (games 8 and 7), joined from the lobby as "an" (uid 1001). */
@RunWith(RobolectricTestRunner.class)
public class TienLenTest {

    /** Table 77: binh (owner) sits before "an", chi after; one seat stays free. */
    private static final String JOIN = "{mid:1105,code:1,match_id:77,'28':100,roomOwner_id:2002,roomname:'Bàn 1',"
            + "isPlaying:false,table_values:[{id:2002,username:binh,'8':50000},{id:1001,username:an,'8':1000000},"
            + "{id:3003,username:chi,'8':20000,isReady:true}]}";

    /** The deal: 13 cards for "an", who begins. */
    private static final String DEAL = "{mid:1112,code:1,matchId:77,uid:1001,begin_uid:1001,"
            + "'11':'1#5#14#20#27#30#40#41#45#50#2#15#28'}";

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Logs in with a saved account and opens the game's tile (its position in the lobby's row). */
    private void openRoom(final int tile) throws Exception {
        SettingsManager.setAppsetting(RuntimeEnvironment.getApplication(), "user_name", "an");
        SettingsManager.setAppsetting(RuntimeEnvironment.getApplication(), "pass_word", "pw");
        host.launch().waitForScreen(GameHome.class);
        final RecyclerView games = host.find(R.id.rcGameType);
        // A tile that is cut off or not laid out triggers one swipe of half the row's width; the
        // wait below then needs the scroll to settle with the tile whole.
        if (!whole(games, tile)) {
            host.swipe(games, -games.getWidth() / 2f, 0);
        }
        // Tapping during a fling could land on a moving tile, so the row must also be idle.
        host.waitFor("the tile", () -> games.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && whole(games, tile));
        host.tap(games.getLayoutManager().findViewByPosition(tile));
        host.waitForScreen(Room.class);
    }

    /** Whether the game row shows this tile whole. */
    private static boolean whole(RecyclerView games, int tile) {
        View item = games.getLayoutManager().findViewByPosition(tile);
        // Whole means both edges lie inside the row: in a 1080-wide row a tile spanning 900 to
        // 1200 fails and one spanning 700 to 1000 passes; a tile not laid out gives null and
        // fails.
        return item != null && item.getLeft() >= 0 && item.getRight() <= games.getWidth();
    }

    /** Joins the first waiting table of the game's list (the stand-in's default list). */
    private void joinTable(int tile) throws Exception {
        host.server.setReplies(1105, new JSONArray("[" + JOIN + "]"));
        openRoom(tile);
        host.waitFor("the tables", () -> host.texts().contains("Bàn 1"));
        ListView rows = ((PullToRefreshListView) host.find(R.id.lvRooms)).getRefreshableView();
        host.tap(rows.getChildAt(2)); // after the pull header: "Bàn 2" (playing) then "Bàn 1"
        host.waitForScreen(TienLenMienNamActivity.class);
        // Waiting for binh on mPlayer3 makes sure the seats have been filled from JOIN before a
        // test checks them.
        host.waitFor("the seats", () -> seat(R.id.mPlayer3).contains("binh"));
    }

    private void push(String message) throws Exception {
        host.server.push(new JSONObject(message));
    }

    /** The texts a seat shows. */
    private String seat(int id) {
        return AppHost.texts(host.find(id));
    }

    private boolean shows(int seat, int part) {
        return host.find(seat).findViewById(part).getVisibility() == View.VISIBLE;
    }

    /** The cards of the hand, in the order they lie, when all are face up. */
    private String hand() {
        ViewGroup frame = host.find(R.id.mGroupFrameCardView);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View card = frame.getChildAt(i);
            // A card still hidden means the hand is not fully shown, so no partial hand is
            // returned.
            if (card.getVisibility() != View.VISIBLE) {
                return "";
            }
            // Cards are joined with "#", the same form the DEAL message uses, so a hand compares
            // directly with the dealt string.
            out.append(out.length() > 0 ? "#" : "").append(card.getContentDescription());
        }
        return out.toString();
    }

    @Test
    public void joiningSeatsThePlayersAroundMeAndReadyIsSent() throws Exception {
        joinTable(1);
        assertTrue(seat(R.id.mPlayerMe).contains("[an]"));
        assertTrue(seat(R.id.mPlayer1).contains("[chi]"));
        // binh's 50000 is shown as "50K" on his seat.
        assertTrue(seat(R.id.mPlayer3).contains("[binh] [50K]"));
        assertTrue(shows(R.id.mPlayer2, R.id.btnInvite));
        assertTrue(shows(R.id.mPlayer1, R.id.ivReady));
        assertTrue(shows(R.id.mPlayer3, R.id.ivHome));
        // The table title includes the 100 and the match id 77 from JOIN.
        assertTrue(host.texts().contains("[TLMN-100-77-1]"));

        // The ready reply for uid 1001 is what turns on an's own ready mark.
        host.server.setReplies(1110, new JSONArray("[{mid:1110,code:1,uid:1001}]"));
        assertEquals("Sẵn sàng", ((TextView) host.find(R.id.btnPlayReady)).getText().toString());
        host.click(R.id.btnPlayReady);
        assertEquals(77, host.waitForRequest(1110).getLong("matchId"));
        host.waitFor("my ready mark", () -> shows(R.id.mPlayerMe, R.id.ivReady));
        // Once an is ready, the button is gone, not merely disabled.
        assertEquals(View.GONE, host.find(R.id.btnPlayReady).getVisibility());
    }

    @Test
    public void theOwnerStartsOnlyWhenAnotherPlayerIsReady() throws Exception {
        // Creating a table gets match 88 with an as owner, so the ready button acts as start.
        host.server.setReplies(1100, new JSONArray("[{mid:1100,code:1,match_id:88,'28':100,uid:1001,ownerCash:1000000}]"));
        openRoom(1);
        host.click(R.id.btnCreateTable);
        host.waitFor("the create dialog", () -> host.find(R.id.edDeskName) != null);
        host.type(R.id.edDeskName, "Bàn của an");
        host.click(R.id.btnCreate);
        host.waitForScreen(TienLenMienNamActivity.class);
        host.waitFor("my seat", () -> seat(R.id.mPlayerMe).contains("[an]"));

        host.click(R.id.btnPlayReady);
        // Alone at the table, the owner's start is refused with a toast.
        assertEquals("Bạn không thể bắt đầu ván khi chưa có người cùng tham gia", ShadowToast.getTextOfLatestToast());
        push("{mid:1106,code:1,uid:2002,username:binh,'30':50000}");
        host.waitFor("binh's seat", () -> seat(R.id.mPlayer1).contains("[binh]"));
        host.click(R.id.btnPlayReady);
        // binh has joined but is not ready, so start is still refused.
        assertEquals("Còn người chơi chưa sẵn sằng", ShadowToast.getTextOfLatestToast());
        push("{mid:1110,code:1,uid:2002}");
        host.waitFor("binh ready", () -> shows(R.id.mPlayer1, R.id.ivReady));
        host.click(R.id.btnPlayReady);
        host.waitFor("the confirmation", () -> host.find(R.id.btnOk) != null);
        // Even with a ready player, start waits for the confirmation; no 1108 request may leave
        // before OK.
        assertNull(host.server.awaitRequest(1108, 0));
        host.click(R.id.btnOk);
        assertEquals(88, host.waitForRequest(1108).getLong("matchId"));
    }

    @Test
    public void theDealShowsTheHandAndSortGroupsIt() throws Exception {
        joinTable(1);
        push(DEAL);
        host.waitFor("the hand", () -> hand().equals("1#5#14#20#27#30#40#41#45#50#2#15#28"));
        assertEquals(View.VISIBLE, host.find(R.id.btnAttackCard).getVisibility());
        host.click(R.id.btnSortCard);
        // Sorting keeps all 13 cards and only changes their order; the test pins the exact order.
        host.waitFor("the sorted hand", () -> hand().equals("14#15#20#1#2#5#27#28#30#40#41#45#50"));
    }

    @Test
    public void selectedCardsArePlayedAndPassIsSent() throws Exception {
        joinTable(1);
        push(DEAL);
        host.waitFor("the hand", () -> hand().length() > 0);
        host.click(R.id.btnAttackCard); // nothing selected: nothing is sent

        ViewGroup frame = host.find(R.id.mGroupFrameCardView);
        // Children 2 and 11 are cards 14 and 15 in dealt order, which the play request must carry
        // as "14#15".
        frame.getChildAt(2).performClick();
        frame.getChildAt(11).performClick();
        host.click(R.id.btnAttackCard);
        JSONObject turn = host.waitForRequest(1104);
        assertEquals("14#15", turn.getString("11"));
        // A play with cards sends false in "15"; the pass later sends true there.
        assertFalse(turn.getBoolean("15"));

        // The server's echo of the play is what takes the two cards out of the hand.
        push("{mid:1104,code:1,matchId:77,'3':1001,'11':'14#15','12':3003,'14':false}");
        host.waitFor("the hand without them", () -> hand().equals("1#5#20#27#30#40#41#45#50#2#28"));
        push("{mid:1104,code:1,matchId:77,'3':3003,'11':'16#17','12':1001,'14':false}");
        // After chi's play names 1001, the pass button is expected to show for an.
        host.waitFor("my turn again", () -> host.find(R.id.btnNextTurn).getVisibility() == View.VISIBLE);
        host.click(R.id.btnNextTurn);
        // The pass is found by searching every recorded request for "15":true.
        host.waitFor("the pass", () -> host.server.getRequests().toString().contains("\"15\":true"));
    }

    @Test
    public void otherPlayersTurnsShowOnTheirSeats() throws Exception {
        joinTable(1);
        push(DEAL);
        host.waitFor("the hand", () -> hand().length() > 0);
        ViewGroup played = host.find(R.id.rlMainAttackCard);
        push("{mid:1104,code:1,matchId:77,'3':3003,'11':'33#34','12':2002,'14':false}");
        // chi's two cards are expected as one view in the played area.
        host.waitFor("chi's cards on the table", () -> played.getChildCount() == 1);
        host.waitFor("binh's clock", () -> shows(R.id.mPlayer3, R.id.ivTimeProcess));
        assertFalse(shows(R.id.mPlayer1, R.id.ivTimeProcess));
        // While another seat holds the turn, an's play button must not be visible.
        assertFalse(host.find(R.id.btnAttackCard).getVisibility() == View.VISIBLE);

        push("{mid:1104,code:1,matchId:77,'3':2002,'15':true,'12':1001,'14':false}");
        // binh's pass shows on his seat, and then the turn comes to an.
        host.waitFor("binh's pass", () -> seat(R.id.mPlayer3).contains("[Bỏ lượt]"));
        host.waitFor("my turn", () -> host.find(R.id.btnAttackCard).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theEndShowsResultsAndCashThenReadyAgain() throws Exception {
        // Tile 3 opens the other game, whose table title differs from tile 1's.
        joinTable(3);
        assertTrue(host.texts().contains("[TLMN-DL-100-77-1]"));
        push(DEAL);
        host.waitFor("the hand", () -> hand().length() > 0);
        // cashList sets the new totals directly: binh's 50900 shows as 50.9K and an's 999400 as
        // 999.4K.
        push("{mid:1114,code:1,idWin:2002,"
                + "result:[{uid:2002,money:900,note:'Nhất',cards:''},{uid:1001,money:-600,note:'Bét',cards:'1#5'},"
                + "{uid:3003,money:-300,note:'Ba',cards:'6'}],"
                + "cashList:[{uid:2002,cash:50900},{uid:1001,cash:999400},{uid:3003,cash:19700}],"
                + "'19':[{uid:2002,sttToi:1},{uid:3003,sttToi:3},{uid:1001,sttToi:4}]}");
        host.waitFor("the notes", () -> host.texts().contains("[Nhất]") && host.texts().contains("[Bét]"));
        View chisCards = host.find(R.id.mPlayer1).findViewById(R.id.ivCardGroup);
        // drawn runs twice on the same view; equal lists mean the card group draws each bitmap at
        // the same left edge each time.
        assertEquals(drawn(chisCards), drawn(chisCards)); // a redraw puts chi's card where it was
        host.waitFor("the new cash", () -> seat(R.id.mPlayer3).contains("[50.9K]"));
        assertTrue(seat(R.id.mPlayerMe).contains("[999.4K]"));
        host.waitFor("ready again", () -> host.find(R.id.btnPlayReady).getVisibility() == View.VISIBLE);
    }

    /** Where a view draws its bitmaps: the left edge of each, as the view's matrix places it. */
    private static List<Float> drawn(View view) {
        List<Float> lefts = new ArrayList<>();
        // Only drawBitmap(Bitmap, Matrix, Paint) is captured; bitmaps drawn through other
        // overloads are not recorded.
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                // Mapping the origin through the matrix gives the bitmap's left edge; a translate
                // by 30 gives 30.
                float[] corner = {0, 0};
                matrix.mapPoints(corner);
                lefts.add(corner[0]);
            }
        });
        return lefts;
    }

    @Test
    public void myPlayInTheSamePackageAsANewRoundGoesOnTheTable() throws Exception {
        joinTable(1);
        push(DEAL);
        host.waitFor("the hand", () -> hand().length() > 0);
        ((ViewGroup) host.find(R.id.mGroupFrameCardView)).getChildAt(2).performClick();
        // Both messages arrive in one push; the first carries true in "14", and an's play of card
        // 14 in the second must still leave the hand and show on the table.
        host.server.push(new JSONObject("{mid:1104,code:1,matchId:77,'3':2002,'15':true,'12':1001,'14':true}"),
                new JSONObject("{mid:1104,code:1,matchId:77,'3':1001,'11':'14','12':3003,'14':false}"));
        host.waitFor("the hand without it", () -> hand().equals("1#5#20#27#30#40#41#45#50#2#15#28"));
        ViewGroup played = host.find(R.id.rlMainAttackCard);
        host.waitFor("my card on the table", () -> played.getChildCount() > 0 && played.getChildAt(0).getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingReturnsToTheRooms() throws Exception {
        joinTable(1);
        host.server.setReplies(1103, new JSONArray("[{mid:1103,code:1,uid:1001}]"));
        host.click(R.id.btnPlayExit);
        host.waitFor("the confirmation", () -> host.find(R.id.btnOk) != null);
        host.click(R.id.btnOk);
        assertEquals(77, host.waitForRequest(1103).getLong("matchId"));
        host.waitForScreen(Room.class);
        // The room screen's title shows the game name on two lines.
        assertTrue(host.texts().contains("Tiến Lên\nMiền Nam"));
    }

    @Test
    public void aPlayerPutOutThenAnOwnerChangeThenMyKick() throws Exception {
        joinTable(1);
        push("{mid:1116,code:1,matchId:77,uid:3003}");
        // Message 1116 for uid 3003 frees chi's seat, which then offers an invite.
        host.waitFor("chi's seat freed", () -> shows(R.id.mPlayer1, R.id.btnInvite) && !seat(R.id.mPlayer1).contains("chi"));
        push("{mid:1117,code:1,uid:2002,newOwner:1001}");
        // As the new owner, an's ready button reads "Bắt đầu" instead of "Sẵn sàng".
        host.waitFor("the owner's button", () -> "Bắt đầu".equals(((TextView) host.find(R.id.btnPlayReady)).getText().toString()));
        assertEquals("Bạn đã trở thành chủ bàn mới!", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(R.id.mPlayerMe, R.id.ivHome));

        // A 1117 message naming an's own uid with newOwner 0 sends an back to the room list, with
        // its msg shown as a toast.
        push("{mid:1117,code:1,uid:1001,newOwner:0,msg:'Bạn bị đuổi khỏi bàn'}");
        host.waitForScreen(Room.class);
        assertEquals("Bạn bị đuổi khỏi bàn", ShadowToast.getTextOfLatestToast());
    }
}
