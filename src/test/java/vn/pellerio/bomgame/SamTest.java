/*
 * Tests the báo sâm window of Sâm, reached by dealtAtASamTable. That helper launches with a saved
 * account, taps the third game tile and a row of the table list, then pushes a ten-card deal. The
 * tests then decline, let the window time out by advancing the main looper 21 seconds, or make a
 * call and follow it to the results. The app's answers are read as 1104 requests, and the server's
 * side is pushed.
 */
package vn.pellerio.bomgame;

import android.os.Looper;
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

import java.time.Duration;

import vn.pellerio.bomgame.ui.activity.game.SamActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.bomgame.ui.activity.home.Room;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sâm (game 12): the báo sâm window after the deal, joined from the lobby as "an" (uid 1001). */
@RunWith(RobolectricTestRunner.class)
public class SamTest {

    /**
     * Join reply with binh (2002) as owner and me (1001) seated.
     */
    private static final String JOIN = "{mid:1105,code:1,match_id:77,'28':100,roomOwner_id:2002,isPlaying:false,"
            + "table_values:[{id:2002,username:binh,'8':50000},{id:1001,username:an,'8':1000000}]}";

    /**
     * Ten cards joined by '#', matching the ten card views the helper expects.
     */
    private static final String DEAL = "{mid:1112,code:1,matchId:77,uid:1001,'11':'1#5#14#20#27#30#40#41#45#50'}";

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Joins a Sâm table from the lobby, gets the deal and waits for the báo sâm window. */
    private void dealtAtASamTable() throws Exception {
        SettingsManager.setAppsetting(RuntimeEnvironment.getApplication(), "user_name", "an");
        SettingsManager.setAppsetting(RuntimeEnvironment.getApplication(), "pass_word", "pw");
        // Set before the row tap so the 1105 join gets this reply.
        host.server.setReplies(1105, new JSONArray("[" + JOIN + "]"));
        host.launch().waitForScreen(GameHome.class);
        final RecyclerView games = host.find(R.id.rcGameType);
        // findViewByPosition returns null for a tile not laid out; if the tile is missing or cut
        // off on the right, the list is swiped left by half its width.
        View sam = games.getLayoutManager().findViewByPosition(2);
        if (sam == null || sam.getRight() > games.getWidth()) {
            host.swipe(games, -games.getWidth() / 2f, 0);
        }
        // The tap waits until the scroll has stopped and the tile's right edge is inside the list.
        host.waitFor("the Sâm tile", () -> games.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && games.getLayoutManager().findViewByPosition(2).getRight() <= games.getWidth());
        host.tap(games.getLayoutManager().findViewByPosition(2));
        host.waitForScreen(Room.class);
        host.waitFor("the tables", () -> host.texts().contains("Bàn 1"));
        ListView rows = ((PullToRefreshListView) host.find(R.id.lvRooms)).getRefreshableView();
        // Child 0 is the pull header, so child 2 is the second table row.
        host.tap(rows.getChildAt(2));
        host.waitForScreen(SamActivity.class);
        host.waitFor("the seats", () -> host.texts().contains("[binh]"));
        host.server.push(new JSONObject(DEAL));
        // The window's progress view appears once the deal is handled.
        host.waitFor("the báo sâm window", () -> host.find(R.id.progress_1) != null);
        assertEquals(10, ((ViewGroup) host.find(R.id.mGroupFrameCardView)).getChildCount());
        assertTrue(host.texts().contains("[Hủy Sâm] [Báo Sâm]"));
    }

    @Test
    public void decliningSendsItAndClosesTheButtons() throws Exception {
        dealtAtASamTable();
        host.click(R.id.btnNextTurn);
        // "Hủy Sâm" sends 1104 with '35' false and hides both buttons.
        assertFalse(host.waitForRequest(1104).getBoolean("35"));
        assertEquals(View.GONE, host.find(R.id.btnAttackCard).getVisibility());
        assertEquals(View.GONE, host.find(R.id.btnNextTurn).getVisibility());
    }

    /** Nobody answers in the twenty seconds: the buttons go, and the server's start message starts the match. */
    @Test
    public void theWindowEndsUnansweredAndTheStartComesLate() throws Exception {
        dealtAtASamTable();
        // Runs the main looper's tasks due within 21 seconds, one past the window's twenty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        host.pump();
        assertNull(host.find(R.id.progress_1));
        assertEquals(View.GONE, host.find(R.id.btnAttackCard).getVisibility());

        // A 1104 push with '35' false, arriving after the window closed, still starts the match
        // and brings my turn.
        host.server.push(new JSONObject("{mid:1104,code:1,matchId:77,'35':false,'3':2002,'12':1001}"));
        host.waitFor("my turn", () -> host.find(R.id.btnAttackCard).getVisibility() == View.VISIBLE);
        assertEquals("Đánh", ((TextView) host.find(R.id.btnAttackCard)).getText().toString());
    }

    @Test
    public void aCallIsShownUntilTheResults() throws Exception {
        dealtAtASamTable();
        host.click(R.id.btnAttackCard);
        // "Báo Sâm" sends 1104 with '35' true.
        assertTrue(host.waitForRequest(1104).getBoolean("35"));

        // The server's 1104 with '35' true and '3' 1001 names me as the caller, and the window
        // closes.
        host.server.push(new JSONObject("{mid:1104,code:1,matchId:77,'35':true,'3':1001,'12':1001}"));
        host.waitFor("the caller", () -> host.texts().contains("[an đã báo sâm.]"));
        assertNull(host.find(R.id.progress_1));
        assertEquals("Đánh", ((TextView) host.find(R.id.btnAttackCard)).getText().toString());
        assertEquals(View.VISIBLE, host.find(R.id.btnAttackCard).getVisibility());

        // Results: the winner's note and the cash list, where binh's 48000 shows as 48K.
        host.server.push(new JSONObject("{mid:1114,code:1,idWin:1001,"
                + "result:[{uid:1001,money:2000,note:'Sâm thắng',cards:''},{uid:2002,money:-2000,note:'Thua sâm',cards:'3#4'}],"
                + "cashList:[{uid:1001,cash:1002000},{uid:2002,cash:48000}]}"));
        host.waitFor("the results", () -> host.texts().contains("[Sâm thắng]") && host.texts().contains("[48K]"));
        // The caller line is removed once the results are shown.
        assertFalse(host.texts().contains("đã báo sâm"));
    }
}
