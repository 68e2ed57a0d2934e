/*
 * Drives the settings screen from the lobby and checks two forms. The profile form and the
 * password form each refuse incomplete or mismatched input with an error on the offending field.
 * Once corrected, each sends its request. Replies for mids 1211 and 1213 are queued on host.server
 * before login, so each request gets a success answer, and the test then waits for that answer's
 * message on screen.
 */
package vn.pellerio.bomgame;

import android.widget.EditText;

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
public class SettingsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Change the profile info and the password from the settings screen. */
    @Test
    public void changeInfoAndPasswordRefuseBadInputAndSendTheirRequests() throws Exception {
        // Replies must be registered before the forms are submitted; each msg text is what
        // waitForText later looks for, wrapped in brackets.
        host.server.setReplies(1211, new JSONArray().put(new JSONObject().put("mid", 1211).put("code", 1)
                .put("msg", "Đã lưu thông tin.")));
        host.server.setReplies(1213, new JSONArray().put(new JSONObject().put("mid", 1213).put("code", 1)
                .put("msg", "Đã đổi mật khẩu.")));
        host.loginToLobby();
        host.click(R.id.btnHoneSetting);
        host.waitForScreen(BaseActionActivity.class);

        host.click(R.id.btnChangeInfo);
        host.type(R.id.edFullName, "Nguyễn An");
        host.type(R.id.edPhone, "0900000000");
        host.type(R.id.edBirth, "1990");
        host.click(R.id.btnCreate);
        // Name, phone and birth year are filled but email is left empty, so the form is expected
        // to flag the email field instead of sending.
        assertEquals("Bạn hãy nhập đủ thông tin.", ((EditText) host.find(R.id.edEmail)).getError().toString());
        host.type(R.id.edEmail, "an@example.com");
        host.click(R.id.btnCreate);
        JSONObject info = host.waitForRequest(1211);
        assertEquals("Nguyễn An", info.getString("displayName"));
        assertEquals("an@example.com", info.getString("email"));
        assertEquals(1990, info.getInt("birthYear"));
        host.waitForText("[Đã lưu thông tin.]");
        host.click(R.id.btnOk);

        host.click(R.id.btnChangePass);
        host.type(R.id.edOldPass, "sai");
        host.type(R.id.edNewPass, "moi");
        host.type(R.id.edRePass, "moi");
        host.click(R.id.btnCreate);
        // The request at the end carries "pw" as the old password, so "sai" is expected to be
        // rejected on the device with an error on the old-password field.
        assertEquals("Mật khẩu cũ không đúng.", ((EditText) host.find(R.id.edOldPass)).getError().toString());
        host.type(R.id.edOldPass, "pw");
        host.type(R.id.edRePass, "khac");
        host.click(R.id.btnCreate);
        assertEquals("Nhập lại mật khẩu không đúng.", ((EditText) host.find(R.id.edRePass)).getError().toString());
        // With a zero wait, the assertion needs awaitRequest to return null, meaning neither
        // rejected attempt let a 1213 request out.
        assertNull(host.server.awaitRequest(1213, 0));
        host.type(R.id.edRePass, "moi");
        host.click(R.id.btnCreate);
        JSONObject pass = host.waitForRequest(1213);
        assertEquals("pw", pass.getString("password"));
        assertEquals("moi", pass.getString("newPassword"));
        host.waitForText("[Đã đổi mật khẩu.]");
    }
}
