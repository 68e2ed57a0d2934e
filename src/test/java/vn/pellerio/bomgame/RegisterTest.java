/*
 * Fills the registration form that setUp opens from the entry screen. Three bad fills, an empty
 * name, an empty password and a mismatched repeat, must each be refused on screen with no 1115
 * request sent. A good fill sends 1115 and then logs in with the same name and password, reaching
 * the lobby.
 */
package vn.pellerio.bomgame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.pellerio.bomgame.ui.activity.RegisterActivity;
import vn.pellerio.bomgame.ui.activity.StartActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.launch().waitForScreen(StartActivity.class);
        host.click(R.id.btnRegister);
        // Each test starts on the registration form.
        host.waitForScreen(RegisterActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void emptyNameEmptyPasswordAndMismatchAreRefused() throws Exception {
        // Each refusal leaves the form open, so the next call types over the same fields.
        refused("", "pw", "pw", "Tên tài khoản không được để trống");
        refused("an", "", "", "Mật khẩu không được để trống");
        refused("an", "pw", "px", "Mật khẩu bạn điền không khớp");
        // No refused fill sends a 1115 request.
        assertNull(host.server.awaitRequest(1115, 0));
    }

    @Test
    public void successLogsInToTheLobby() throws Exception {
        fill("an", "pw", "pw");
        // Here btnRegister is the form's own button, the same id that opened the form from the
        // entry screen.
        host.click(R.id.btnRegister);
        JSONObject register = host.waitForRequest(1115);
        assertEquals("an", register.getString("username"));
        assertEquals("pw", register.getString("password"));
        host.waitForScreen(GameHome.class);
        // The 1000 login after registering reuses the registered name and password.
        JSONObject login = host.server.awaitRequest(1000, 0);
        assertEquals("an", login.getString("username"));
        assertEquals("pw", login.getString("password"));
        assertTrue(host.texts().contains("[an]"));
    }

    private void refused(String name, String pass, String again, String message) {
        fill(name, pass, again);
        host.click(R.id.btnRegister);
        assertTrue(host.texts(), host.texts().contains(message));
        // Cancel closes the message, and the form must still be the current screen for the next
        // case.
        host.click(R.id.btnCancel);
        assertTrue(host.current() instanceof RegisterActivity);
    }

    /**
     * All three fields are typed every time, empty strings included.
     */
    private void fill(String name, String pass, String again) {
        host.type(R.id.edUserName, name);
        host.type(R.id.edPass, pass);
        host.type(R.id.edRePass, again);
    }
}
