/*
 * Each test queues the server's replies by mid, logs in from the launcher to the lobby, opens one
 * list screen and waits until AppHost's text dump shows the expected rows, where each visible text
 * appears as "[text] " in screen order. Replies and pictures arrive off the main thread, so every
 * check polls through AppHost rather than asserting at once.
 */
package vn.pellerio.bomgame;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;

/** The lobby's list screens that show what the server sends: events, avatars and top players. */
@RunWith(RobolectricTestRunner.class)
public class ActionScreensTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A new host per test; it reuses the port the first one picked.
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        // Closing ends the session's socket job and frees the port for the next test's host.
        host.close();
    }

    /** The events list (1611), and a row's detail (1612). */
    @Test
    public void eventsListAndDetail() throws Exception {
        host.server.setReplies(1611, new JSONArray().put(new JSONObject().put("mid", 1611).put("code", 1)
                .put("list", new JSONArray()
                        .put(new JSONObject().put("id", 5).put("title", "Nạp thẻ x2"))
                        .put(new JSONObject().put("id", 6).put("title", "Giải đấu cuối tuần")))));
        host.server.setReplies(1612, new JSONArray().put(new JSONObject().put("mid", 1612).put("code", 1)
                .put("title", "Giải đấu cuối tuần").put("content", "Thứ bảy, 20 giờ.")));
        openFromLobby(R.id.btnHoneCalendar);
        host.waitForText("[Nạp thẻ x2] [Giải đấu cuối tuần]");
        ListView events = host.find(R.id.lvAction);
        // The second row is the event with id 6, which the detail request must carry.
        host.tap(events.getChildAt(1));
        JSONObject detail = host.waitForRequest(1612);
        assertEquals(6, detail.getInt("id"));
        host.waitForText("[Thứ bảy, 20 giờ.]");
    }

    /** The avatars on sale with their pictures, descriptions and prices. */
    @Test
    public void avatarsShowTheirPicturesAndPrices() throws Exception {
        host.server.setReplies(1616, new JSONArray().put(new JSONObject().put("mid", 1616).put("code", 1)
                .put("list", new JSONArray()
                        .put(new JSONObject().put("imagePath", "drawable://" + R.drawable.c1)
                                .put("description", "Át bích").put("cost", 15000)))));
        openFromLobby(R.id.ivHomeAvatar);
        // The price 15000 is expected with its thousands grouped by a dot.
        host.waitForText("[Át bích] [Giá: 15.000Xu]");
        host.waitFor("the avatar's picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView avatars = host.find(R.id.lvAction);
                ImageView picture = avatars.getChildAt(0).findViewById(R.id.avtlist);
                return picture.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null;
            }
        });
    }

    /** The top players with rank, name, level and cash. */
    @Test
    public void topPlayersShowTheServersList() throws Exception {
        host.server.setReplies(1615, new JSONArray().put(new JSONObject().put("mid", 1615).put("code", 1)
                .put("list", new JSONArray()
                        .put(new JSONObject().put("rank", 1).put("username", "vua").put("level", 30).put("point", 900000000).put("avatar", ""))
                        .put(new JSONObject().put("rank", 4).put("username", "binh").put("level", 12).put("point", 2500000).put("avatar", "")))));
        openFromLobby(R.id.btnHoneTop);
        // 900000000 is at least a million and below a billion: 90000 hundredths of a million give
        // "900" with no decimals, so "900M".
        host.waitForText("[vua] [30] [900M]");
        // 2500000 gives 250 hundredths of a million: "2" plus ".50" with its trailing zero
        // dropped, so "2.5M".
        host.waitForText("[4] [binh] [12] [2.5M]");
    }

    private void openFromLobby(int button) throws Exception {
        host.loginToLobby();
        host.click(button);
        // Every test repeats the full login, so one screen's state never carries into another.
        host.waitForScreen(BaseActionActivity.class);
    }
}
