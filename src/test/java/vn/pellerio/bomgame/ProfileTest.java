/*
 * Opens a friend's profile from the lobby's friend list. The 1203 reply fills the list and the
 * 1210 reply fills the profile. Both replies are set before login so they are ready when the
 * requests come later.
 */
package vn.pellerio.bomgame;

import android.widget.ListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** A friend's row asks for that player's profile (1210), which shows their name, level and cash. */
    @Test
    public void aFriendsRowOpensTheirProfile() throws Exception {
        host.server.setReplies(1203, new JSONArray("[{\"mid\":1203,\"code\":1,\"list\":["
                + "{\"id\":7,\"username\":\"binh\"},{\"id\":8,\"username\":\"cuong\"}]}]"));
        host.server.setReplies(1210, new JSONArray("[{\"mid\":1210,\"code\":1,\"uid\":8,\"username\":\"cuong\","
                + "\"level\":5,\"8\":250000,\"avatar\":\"\"}]"));
        host.loginToLobby();
        host.click(R.id.btnHoneFriend);
        host.waitForScreen(BaseActionActivity.class);
        host.waitFor("the friends", () -> host.texts().contains("[binh] [cuong]"));

        ListView friends = host.find(R.id.lvFriend);
        // Clicks position 1 with its row view and item id, as a touch would; that row is cuong, so
        // the 1210 request must carry uid 8.
        friends.performItemClick(friends.getChildAt(1), 1, friends.getItemIdAtPosition(1));
        host.pump();
        assertEquals(8, host.waitForRequest(1210).getLong("uid"));
        // cuong's level 5 shows as "Cấp 5" and 250000 as 250K.
        host.waitFor("the profile", () -> host.texts().contains("[cuong] [Cấp 5] [250K]"));
    }

}
