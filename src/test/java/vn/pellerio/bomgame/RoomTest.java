/*
 * Tests the table list of game 8, opened by openRoom from a launch with a saved account.
 * listRequests counts 1201 requests by zone 8 and level, so a test can compare counts before and
 * after an action. rows() returns the inner ListView of the pull-to-refresh list, whose first
 * child is the pull header. JOIN is the reply for both a row tap (1105) and quick play (1102).
 */
package vn.pellerio.bomgame;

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

import vn.pellerio.bomgame.ui.activity.game.TienLenMienNamActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.bomgame.ui.activity.home.Room;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tables of a game (Room), reached from the lobby's Tiến Lên Miền Nam tile as "an" (uid 1001). */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    /**
     * Join reply with binh (2002) as owner and me (1001) seated, not yet playing.
     */
    private static final String JOIN = "{mid:1105,code:1,match_id:77,'28':100,roomOwner_id:2002,isPlaying:false,"
            + "table_values:[{id:2002,username:binh,'8':50000},{id:1001,username:an,'8':1000000}]}";

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void openRoom() throws Exception {
        // A saved name and password make the launch log in by itself and land in the lobby.
        SettingsManager.setAppsetting(RuntimeEnvironment.getApplication(), "user_name", "an");
        SettingsManager.setAppsetting(RuntimeEnvironment.getApplication(), "pass_word", "pw");
        host.launch().waitForScreen(GameHome.class);
        // Child 1 of the tile list is the tile whose rooms are asked for with zone 8.
        host.tap(((ViewGroup) host.find(R.id.rcGameType)).getChildAt(1));
        host.waitForScreen(Room.class);
        // Waits for the table list shown when the room opens.
        host.waitFor("the tables", () -> host.texts().contains("Bàn 1"));
    }

    private int listRequests(int level) {
        // Counts only zone 8 requests at the given level; other zones and levels are ignored.
        int n = 0;
        for (JSONObject request : host.server.getRequests()) {
            if (request.optInt("mid") == 1201 && request.optInt("zone") == 8 && request.optInt("level") == level) {
                n++;
            }
        }
        return n;
    }

    private ListView rows() {
        return ((PullToRefreshListView) host.find(R.id.lvRooms)).getRefreshableView();
    }

    @Test
    public void eachLevelListsItsTablesPlayingFirstThenFullest() throws Exception {
        openRoom();
        // Bàn 2 is listed before Bàn 1 in the list shown at first.
        assertTrue(host.texts().indexOf("[Bàn 2]") < host.texts().indexOf("[Bàn 1]"));
        host.server.setReplies(1201, new JSONArray("[{mid:1201,code:1,waiting_rooms:["
                + "{id:11,capacity:4,playing_size:1,isPlaying:false,'28':1000,name:V1},"
                + "{id:12,capacity:4,playing_size:2,isPlaying:true,'28':1000,name:V2},"
                + "{id:13,capacity:4,playing_size:3,isPlaying:false,'28':1000,name:V3},"
                + "{id:14,capacity:4,playing_size:4,isPlaying:true,'28':1000,name:V4}]}]"));
        // The VIP button asks for level 3, which listRequests(3) then finds.
        host.click(R.id.btnRoomVip);
        host.waitFor("the VIP tables", () -> host.texts().contains("[V1]"));
        assertTrue(listRequests(3) > 0);
        String shown = host.texts();
        // Expected order V4, V2, V3, V1: playing tables (4/4, then 2/4) come first, then waiting
        // ones (3/4, then 1/4), each group fullest first.
        assertTrue(shown, shown.matches("(?s).*\\[V4\\].*\\[V2\\].*\\[V3\\].*\\[V1\\].*"));
        assertTrue(shown.contains("[4/4] [Đang chơi]") && shown.contains("[1/4] [Đang chờ]"));
        assertEquals("VIP", ((TextView) host.find(R.id.tvNameLevel)).getText().toString());
    }

    @Test
    public void refreshAndPullAskForTheListAgain() throws Exception {
        openRoom();
        int before = listRequests(1);
        host.server.setReplies(1201, new JSONArray("[{mid:1201,code:1,waiting_rooms:[{id:5,capacity:4,name:'Bàn 5'}]}]"));
        host.click(R.id.btnRoomRefresh);
        // The new reply replaces the old rows entirely, so Bàn 1 is gone.
        host.waitFor("the new list", () -> host.texts().contains("[Bàn 5]") && !host.texts().contains("[Bàn 1]"));
        assertTrue(listRequests(1) > before);

        int refreshed = listRequests(1);
        host.server.setReplies(1201, new JSONArray("[{mid:1201,code:1,waiting_rooms:[{id:6,capacity:4,name:'Bàn 6'}]}]"));
        // A downward drag of 500 pixels on the rows starts the pull-to-refresh.
        host.swipe(rows(), 0, 500);
        host.waitFor("the pulled list", () -> host.texts().contains("[Bàn 6]"));
        assertTrue(listRequests(1) > refreshed);
    }

    @Test
    public void aRowJoinsItsTable() throws Exception {
        openRoom();
        host.server.setReplies(1105, new JSONArray("[" + JOIN + "]"));
        host.tap(rows().getChildAt(2)); // after the pull header: "Bàn 2" (playing), then "Bàn 1"
        JSONObject join = host.waitForRequest(1105);
        // The tapped row sends room_id 1 with zone 8.
        assertEquals(1, join.getLong("room_id"));
        assertEquals(8, join.getInt("zone"));
        host.waitForScreen(TienLenMienNamActivity.class);
        host.waitFor("the players", () -> host.texts().contains("[binh]"));
    }

    @Test
    public void quickPlayJoinsATable() throws Exception {
        openRoom();
        host.server.setReplies(1102, new JSONArray("[" + JOIN + "]"));
        host.click(R.id.btnQuickPlay);
        assertEquals(8, host.waitForRequest(1102).getInt("zone"));
        host.waitForScreen(TienLenMienNamActivity.class);
        host.waitFor("the players", () -> host.texts().contains("[binh]"));
    }

    @Test
    public void aNewTableNeedsANameAndOpensWithMeAsOwner() throws Exception {
        openRoom();
        // The create reply seats me (1001) as the table's owner.
        host.server.setReplies(1100, new JSONArray("[{mid:1100,code:1,match_id:88,'28':10,uid:1001,ownerCash:1000000}]"));
        host.click(R.id.btnCreateTable);
        host.waitFor("the create dialog", () -> host.find(R.id.edDeskName) != null);
        // With the name left empty, the create button sets this error on the name field.
        host.click(R.id.btnCreate);
        assertEquals("Bạn chưa nhập tên bàn chơi.", ((TextView) host.find(R.id.edDeskName)).getError().toString());
        host.type(R.id.edDeskName, "Bàn của an");
        host.click(R.id.btnPotNext);
        // After one press of btnPotNext, the request carries '28' 10 and level 1.
        host.click(R.id.btnCreate);
        JSONObject create = host.waitForRequest(1100);
        assertEquals("Bàn của an", create.getString("name"));
        assertEquals(1, create.getInt("level"));
        assertEquals(10, create.getLong("28"));

        host.waitForScreen(TienLenMienNamActivity.class);
        host.waitFor("my seat", () -> host.texts().contains("[an]"));
        // As owner, the ready button reads "Bắt đầu" and my seat shows the home mark.
        assertEquals("Bắt đầu", ((TextView) host.find(R.id.btnPlayReady)).getText().toString());
        assertEquals(View.VISIBLE, host.find(R.id.mPlayerMe).findViewById(R.id.ivHome).getVisibility());
    }

    @Test
    public void backReturnsToTheLobby() throws Exception {
        openRoom();
        host.back();
        host.waitForScreen(GameHome.class);
    }
}
