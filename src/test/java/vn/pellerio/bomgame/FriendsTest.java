/*
 * Tests the friends screen through its three tabs. Scripted replies for the message history
 * (1504), the friends list (1203), the search (1205) and the profile (1210) are set before login.
 * The test then moves from the lobby badge through each tab, tapping list rows and checking both
 * the requests sent and the texts shown.
 */
package vn.pellerio.bomgame;

import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The friends list, the messages into a private chat, and a search into a profile. */
    @Test
    public void friendsMessagesAndFindAPlayer() throws Exception {
        // Two history entries are given, which the lobby shows as the count 2 on its Thư badge.
        host.server.setReplies(1504, new JSONArray().put(new JSONObject().put("mid", 1504).put("code", 1)
                .put("historyMsg", new JSONArray()
                        .put(new JSONObject().put("sender", "binh").put("msg", "chào an"))
                        .put(new JSONObject().put("sender", "chi").put("msg", "đánh không?")))));
        host.server.setReplies(1203, new JSONArray().put(new JSONObject().put("mid", 1203).put("code", 1)
                .put("list", new JSONArray()
                        .put(new JSONObject().put("id", 11).put("username", "binh"))
                        .put(new JSONObject().put("id", 12).put("username", "dung")))));
        host.server.setReplies(1205, new JSONArray().put(new JSONObject().put("mid", 1205).put("code", 1)
                .put("list", new JSONArray().put(new JSONObject().put("id", 42).put("username", "vua")))));
        // The level 30 and the value 900000000 come back on the profile as Cấp 30 and 900M.
        host.server.setReplies(1210, new JSONArray().put(new JSONObject().put("mid", 1210).put("code", 1)
                .put("uid", "${uid}").put("username", "vua").put("level", 30).put("8", 900000000).put("avatar", "")));
        host.loginToLobby();
        host.waitForText("[Thư] [2]");
        host.click(R.id.btnHoneFriend);
        host.waitForScreen(BaseActionActivity.class);
        host.waitForText("[BẠN BÈ] [TIN NHẮN] [TÌM BẠN] [binh] [dung]");

        host.click(R.id.btnTab2);
        host.waitForText("[binh] [chào an] [chi] [đánh không?]");
        ListView messages = host.find(R.id.lvMSG);
        // The second row belongs to chi, so the private chat opened from it must show only chi's
        // message.
        host.tap(messages.getChildAt(1));
        host.waitForText("[chi] [đánh không?] [Gửi]"); // the private chat shows the partner's messages only
        host.click(R.id.btnClose);

        host.click(R.id.btnTab3);
        host.click(R.id.btnSearch);
        // An empty name gives a field error, and the zero-wait check shows that no search request
        // went out.
        assertEquals("Bạn hãy nhập tên cần tìm.", ((EditText) host.find(R.id.edSearch)).getError().toString());
        assertNull(host.server.awaitRequest(1205, 0));
        host.type(R.id.edSearch, "vu");
        // The typed prefix vu is sent as it stands, and the reply's single match vua fills the
        // found list.
        host.click(R.id.btnSearch);
        assertEquals("vu", host.waitForRequest(1205).getString("username"));
        host.waitForText("[vua]");
        ListView found = host.find(R.id.lvFindFriend);
        // Tapping the match sends a profile request with its id 42 as the uid.
        host.tap(found.getChildAt(0));
        assertEquals(42, host.waitForRequest(1210).getLong("uid"));
        host.waitForText("[vua] [Cấp 30] [900M]");
    }
}
