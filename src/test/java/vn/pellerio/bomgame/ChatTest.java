package vn.pellerio.bomgame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * A private message (1300) pushed to the lobby shows in the incoming-chat header; its reply
     * opens the private chat with it, which sends (1300 to the partner) and shows what the
     * server passes back from both sides.
     */
    @Test
    public void incomingChatHeaderRepliesIntoAPrivateChatThatShowsBothSides() throws Exception {
        // the server passes each private message to both ends, the sender's copy included
        host.server.setReplies(1300, new JSONArray("[{\"mid\":1300,\"code\":1,\"sender\":\"an\",\"msg\":\"${msg}\"}]"));
        host.loginToLobby();
        host.server.push(chat("binh", "Chào bạn!"));
        host.waitFor("the chat header", () -> host.find(R.id.llHeaderChat).getVisibility() == View.VISIBLE);
        assertTrue(host.texts(), host.texts().contains("[binh] [Chào bạn!]"));

        host.click(R.id.btnChatReply);
        assertNotNull(host.dialog("friend_chat_private"));
        host.type(R.id.edChatContent, "Chào binh");
        host.click(R.id.btnChatSend);
        JSONObject sent = host.waitForRequest(1300);
        assertEquals("binh", sent.getString("username"));
        assertEquals("Chào binh", sent.getString("msg"));
        host.waitFor("my message", () -> history().startsWith("binh: Chào bạn!\nan: Chào binh\n"));

        host.server.push(chat("binh", "Chơi một ván không?"));
        host.waitFor("the answer", () -> history().endsWith("an: Chào binh\nbinh: Chơi một ván không?\n"));
    }

    /** The rows the private chat's history shows, one "sender: message" a line. */
    private String history() {
        ListView rows = host.find(R.id.lvChatHistory);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            out.append(((TextView) row.findViewById(R.id.tvUserName)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.tvChatContent)).getText()).append('\n');
        }
        return out.toString();
    }

    private static JSONObject chat(String sender, String msg) throws Exception {
        return new JSONObject().put("mid", 1300).put("code", 1).put("sender", sender).put("msg", msg);
    }

}
