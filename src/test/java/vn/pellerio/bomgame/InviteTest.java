/*
 * Tests an invite pushed to the lobby: the 1101 message is shown as a prompt, and accepting it
 * sends a 1105 join whose scripted reply opens the card table with its players.
 */
package vn.pellerio.bomgame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.pellerio.bomgame.ui.activity.game.TienLenMienNamActivity;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** An invite (1101) pushed to the lobby is shown; accepting it joins that table (1105) and opens it. */
    @Test
    public void anIncomingInviteIsShownAndAcceptingItOpensTheTable() throws Exception {
        // The join reply lists binh, id 7, as owner and as one of two seated players, which is why
        // the opened table shows binh.
        host.server.setReplies(1105, new JSONArray("[{\"mid\":1105,\"code\":1,\"match_id\":12,\"roomname\":\"Bàn 12\","
                + "\"28\":500,\"capacity\":4,\"roomOwner_id\":7,\"roomOwner_username\":\"binh\",\"table_values\":["
                + "{\"id\":7,\"username\":\"binh\",\"8\":50000},{\"id\":1001,\"username\":\"an\",\"8\":1000000}]}]"));
        host.loginToLobby();
        host.server.push(new JSONObject("{\"mid\":1101,\"code\":1,\"id\":12,\"name\":\"Bàn 12\",\"28\":500,\"zone\":8,"
                + "\"source_uid\":7,\"source_username\":\"binh\"}"));
        // The prompt is built from source_username, the room name and the 500 value, e.g. "binh
        // mời bạn vào bàn Bàn 12\nMức cược: 500".
        host.waitFor("the invite", () -> host.texts().contains("[binh mời bạn vào bàn Bàn 12\nMức cược: 500]"));

        host.click(R.id.btnInviteAgree);
        JSONObject join = host.waitForRequest(1105);
        // The join reuses the invite's id 12 as room_id, along with its zone 8.
        assertEquals(12, join.getLong("room_id"));
        assertEquals(8, join.getInt("zone"));
        host.waitForScreen(TienLenMienNamActivity.class);
        assertTrue(host.texts(), host.texts().contains("[binh]"));
    }

}
