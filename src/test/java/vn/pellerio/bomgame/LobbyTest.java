/*
 * Walks the lobby reached by loginToLobby: its account line, message count and news, the free-coin
 * screen, each game tile's room list and the exit. The 1000, 1504 and 1811 replies are set before
 * login because the lobby asks for them as soon as it opens. Later steps push unasked messages and
 * scan host.server.getRequests() for what the app sent. The second test pushes a join straight
 * into the lobby and checks that it opens the table's game screen.
 */
package vn.pellerio.bomgame;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import vn.pellerio.bomgame.ui.activity.StartActivity;
import vn.pellerio.bomgame.ui.activity.game.TienLenMienNamActivity;
import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.bomgame.ui.activity.home.Room;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LobbyTest {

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

    /** The lobby after a login, its server news, its game tiles and its exit. */
    @Test
    public void lobbyShowsTheAccountAndTheNewsOpensEachGameAndLogsOut() throws Exception {
        final String avatar = "drawable://" + R.drawable.c1;
        host.server.setReplies(1000, new JSONArray().put(new JSONObject().put("mid", 1000).put("code", 1)
                .put("uid", 7).put("username", "${username}").put("level", 1).put("8", 2500000).put("avatar", avatar)));
        host.server.setReplies(1504, new JSONArray().put(new JSONObject().put("mid", 1504).put("code", 1)
                .put("historyMsg", new JSONArray()
                        .put(new JSONObject().put("sender", "binh").put("msg", "chào"))
                        .put(new JSONObject().put("sender", "chi").put("msg", "đánh không?")))));
        // round 3 appears on the free-coin screen as "X3" over "Lượt".
        host.server.setReplies(1811, new JSONArray().put(new JSONObject().put("mid", 1811).put("code", 1).put("round", 3)));
        host.loginToLobby();
        host.waitFor("the avatar of the login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty();
            }
        });
        host.waitForText("[an] [2.5M]");
        host.waitForText("[Thư] [2]");
        // Pushed without any request; its msg shows as the lobby's news.
        host.server.push(new JSONObject().put("mid", 1120).put("code", 1).put("msg", "Giải đấu tối nay"));
        host.waitForText("[Giải đấu tối nay]");

        host.click(R.id.btnFreeCoin);
        host.waitForScreen(BaseActionActivity.class);
        host.waitForText("[X3\nLượt]");
        host.click(R.id.btnActionBack);
        host.waitForScreen(GameHome.class);

        // The zone each tile, in order from position 0, is expected to send in its 1201 request.
        int[] games = {17, 8, 12, 7, 13, 2};
        for (int i = 0; i < games.length; i++) {
            RecyclerView tiles = host.find(R.id.rcGameType);
            // A tile off screen has no view holder, so it is scrolled in and the layout is pumped
            // before findViewHolderForAdapterPosition is read.
            tiles.scrollToPosition(i);
            host.pump();
            host.tap(tiles.findViewHolderForAdapterPosition(i).itemView);
            host.waitForScreen(Room.class);
            final int game = games[i];
            // Passes once any 1201 request carries this tile's zone; earlier requests are scanned
            // too.
            host.waitFor("the rooms of game " + game, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (JSONObject request : host.server.getRequests()) {
                        if (request.optInt("mid") == 1201 && request.optInt("zone") == game) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            host.click(R.id.btnRoomExit);
            host.waitForScreen(GameHome.class);
        }

        host.click(R.id.btnHoneExit);
        host.waitForText("[Bạn có thực sự muốn thoát khỏi game không?]");
        // The exit dialog alone sends no 1505; only OK does.
        assertNull(host.server.awaitRequest(1505, 0));
        host.click(R.id.btnOk);
        host.waitForRequest(1505);
        host.waitForScreen(StartActivity.class);
    }

    /** A join that the server answers with the table's game (joinZone 5) opens that table with its players. */
    @Test
    public void aJoinIntoGameFiveOpensItsTable() throws Exception {
        host.loginToLobby();
        // Unasked 1105 with joinZone 5 opens the Tiến Lên Miền Nam table screen with its two
        // players.
        host.server.push(new JSONObject("{mid:1105,code:1,joinZone:5,match_id:12,'28':500,roomOwner_id:7,"
                + "table_values:[{id:7,username:binh,'8':50000},{id:1001,username:an,'8':1000000}]}"));
        host.waitForScreen(TienLenMienNamActivity.class);
        host.waitForText("[binh]");
    }
}
