/*
 * Covers the controls every game table shares. Each test starts from joinTable, which logs in with
 * saved credentials, opens the second game tile, taps a table row and waits for the owner's seat
 * to fill. Two helpers expose the state the tests poll on: shown finds which tagged support
 * fragment is visible, and count tallies how many requests with a given mid host.server has
 * received. The tests drive chat, a seat's profile, the invite list of a free seat, the shop's
 * top-up panel, and the resume dialog after leaving and returning, checking both the requests sent
 * and what the screen shows.
 */
package vn.pellerio.bomgame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import vn.pellerio.bomgame.ui.activity.game.TienLenMienNamActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.bomgame.ui.activity.home.Room;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What every table offers, at a Tiến Lên Miền Nam table joined from the lobby as "an" (uid 1001). */
@RunWith(RobolectricTestRunner.class)
public class TableTest {

    /** Table 77: binh (owner) sits before "an"; two seats are free. */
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

    private TienLenMienNamActivity joinTable() throws Exception {
        // Saving a user name and password lets launch reach the lobby without the login form; the
        // name matches the uid 1001 entry in JOIN.
        SettingsManager.setAppsetting(RuntimeEnvironment.getApplication(), "user_name", "an");
        SettingsManager.setAppsetting(RuntimeEnvironment.getApplication(), "pass_word", "pw");
        host.server.setReplies(1105, new JSONArray("[" + JOIN + "]"));
        host.launch().waitForScreen(GameHome.class);
        // Child 1 of the game row is the tile whose tables open TienLenMienNamActivity, the screen
        // waited for below.
        host.tap(((ViewGroup) host.find(R.id.rcGameType)).getChildAt(1));
        host.waitForScreen(Room.class);
        host.waitFor("the tables", () -> host.texts().contains("Bàn 1"));
        ListView rows = ((PullToRefreshListView) host.find(R.id.lvRooms)).getRefreshableView();
        // Index 0 is the list's pull-to-refresh header, so index 2 is the second table row.
        host.tap(rows.getChildAt(2));
        TienLenMienNamActivity table = host.waitForScreen(TienLenMienNamActivity.class);
        host.waitFor("the seats", () -> host.texts().contains("[binh]"));
        return table;
    }

    /** The fragment with this tag, when it is on the screen and shown. */
    private Fragment shown(String tag) {
        Fragment fragment = ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is added but hidden counts as closed, so the close checks pass whether
        // the panel is hidden or removed.
        return fragment != null && fragment.isAdded() && !fragment.isHidden() ? fragment : null;
    }

    private int count(int mid) {
        int n = 0;
        for (JSONObject request : host.server.getRequests()) {
            // optInt gives 0 for a request without a mid, so such requests never match a real mid.
            n += request.optInt("mid") == mid ? 1 : 0;
        }
        return n;
    }

    @Test
    public void chatIsSentAndShownOnTheSendersSeat() throws Exception {
        joinTable();
        host.click(R.id.btnPlayChat);
        host.waitFor("the chat panel", () -> shown("Chatingame") != null);
        host.type(R.id.edChatContent, "chào cả bàn");
        host.click(R.id.btnChatSend);
        JSONObject chat = host.waitForRequest(1300);
        assertEquals("chào cả bàn", chat.getString("msg"));
        // The chat request carries the joined table's match id, 77 from JOIN.
        assertEquals(77, chat.getLong("matchId"));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the seats have settled on the screen by now
        // The server echoes the sender's own line as well; each line is expected on its sender's
        // seat, binh on mPlayer3 and an on mPlayerMe.
        host.server.push(new JSONObject("{mid:1300,code:1,sender:an,msg:'chào cả bàn'}"),
                new JSONObject("{mid:1300,code:1,sender:binh,msg:'chào an'}"));
        final PlayerView binh = host.find(R.id.mPlayer3);
        final PlayerView me = host.find(R.id.mPlayerMe);
        host.waitFor("the bubbles", () -> binh.getTvChat().getVisibility() == View.VISIBLE
                && me.getTvChat().getVisibility() == View.VISIBLE);
        assertEquals("chào an", binh.getTvChat().getText().toString());
        assertEquals("chào cả bàn", me.getTvChat().getText().toString());
        // The chat panel is expected to close by itself after sending, with no Back press.
        host.waitFor("the panel to close", () -> shown("Chatingame") == null);
    }

    @Test
    public void aSeatShowsThePlayersProfile() throws Exception {
        joinTable();
        host.server.setReplies(1210, new JSONArray("[{mid:1210,code:1,uid:2002,username:binh,level:3,'8':50000}]"));
        host.click(R.id.mPlayer3);
        // Clicking binh's seat must ask for the profile of uid 2002, the owner in JOIN.
        assertEquals(2002, host.waitForRequest(1210).getLong("uid"));
        host.waitFor("the profile", () -> shown("profile_dialog") != null);
        String profile = AppHost.texts(shown("profile_dialog").getView());
        // The queued reply has level 3 and 50000, shown as "[Cấp 3]" and "[50K]"; on failure the
        // dialog's texts are the assertion message.
        assertTrue(profile, profile.contains("[binh]") && profile.contains("[Cấp 3]") && profile.contains("[50K]"));
        shown("profile_dialog").getView().findViewById(R.id.btnClose).performClick();
        host.waitFor("the profile to close", () -> shown("profile_dialog") == null);
    }

    @Test
    public void aFreeSeatListsPlayersToInviteAgainAndAgain() throws Exception {
        joinTable();
        host.server.setReplies(1310, new JSONArray("[{mid:1310,code:1,list:[{id:5005,username:dung},{id:6006,username:em}]}]"));
        host.click(R.id.mPlayer2);
        assertEquals(1, host.waitForRequest(1310).getInt("type"));
        host.waitFor("the list", () -> shown("Invite_Play") != null && AppHost.texts(shown("Invite_Play").getView()).contains("[dung]"));
        ListView list = shown("Invite_Play").getView().findViewById(R.id.lvInvite);
        list.getChildAt(0).findViewById(R.id.btnInvite).performClick();
        JSONObject invite = host.waitForRequest(1101);
        assertEquals("dung", invite.getString("username"));
        assertEquals(77, invite.getInt("id"));
        assertEquals("Bạn đã mời dung tham gia iVIP.", ShadowToast.getTextOfLatestToast());

        host.waitFor("the list to close", () -> { // a list asked for twice shows twice: Back closes each
            host.back();
            return shown("Invite_Play") == null;
        });
        // The count is taken before the second click so the wait below needs a new list request,
        // not the first list still on screen.
        int asked = count(1310);
        host.click(R.id.mPlayer1);
        // em was also in the first reply; it is the rising count together with a visible list that
        // proves the list opened a second time.
        host.waitFor("the list again", () -> count(1310) > asked && shown("Invite_Play") != null
                && AppHost.texts(shown("Invite_Play").getView()).contains("[em]"));
    }

    @Test
    public void theShopOpensTheTopUpOverTheTable() throws Exception {
        joinTable();
        host.server.setReplies(1001, new JSONArray("[{mid:1001,code:1,list:[{type:1,list:[{id:1,name:'Thẻ 10K',money:10000,virtualAmt:10000}]}]}]"));
        host.click(R.id.btnPlayShop);
        // Only the request is awaited here; the reply's card list feeds the top-up panel whose
        // text is checked next.
        host.waitForRequest(1001);
        host.waitFor("the top-up", () -> shown("money_ingame") != null
                && AppHost.texts(shown("money_ingame").getView()).contains("[Thẻ cào]"));
        shown("money_ingame").getView().findViewById(R.id.btnClose).performClick();
        host.waitFor("the table again", () -> shown("money_ingame") == null);
    }

    @Test
    public void comingBackAsksToGoOnAndRejoinsTheTable() throws Exception {
        TienLenMienNamActivity table = joinTable();
        // On return, the table is expected to ask in the dialog tagged pause_succesDialog whether
        // to go on playing.
        host.leaveAndReturn();
        host.waitFor("the pause dialog", () -> host.dialog("pause_succesDialog") != null);
        assertTrue(host.texts().contains("[Tạm dừng] [Bạn có muốn chơi tiếp ở bàn này?]"));

        // A fresh login reply is queued because going on logs in again before rejoining.
        host.server.setReplies(1000, new JSONArray("[{mid:1000,code:1,uid:1001,username:an,level:1,'8':1000000,"
                + "avatar:'1',channel:8,room_id:1}]"));
        int logins = count(1000);
        host.click(R.id.btnOk);
        host.waitFor("the new login", () -> count(1000) > logins);
        // More than one 1105 request means a second join after the one joinTable made.
        host.waitFor("the rejoin", () -> count(1105) > 1);
        // The rejoined table must be a new activity instance, not the one that was paused.
        host.waitFor("the table again", () -> host.current() != table && host.current() instanceof TienLenMienNamActivity);
        host.waitFor("the seats", () -> host.texts().contains("[binh]"));
    }
}
