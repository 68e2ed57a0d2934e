/*
 * Logs in from the entry screen that setUp reaches, either through the login form or through quick
 * play. Each test checks the 1000 request that was sent and the screen its reply leads to. logIn
 * fills the form and returns the LoginActivity it typed into. The refusal test uses that activity
 * to tell a reopened login screen from the first one.
 */
package vn.pellerio.bomgame;

import com.core.androidlibraly.util.preferences.SettingsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import vn.pellerio.bomgame.ui.activity.LoginActivity;
import vn.pellerio.bomgame.ui.activity.StartActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Every test starts on the entry screen.
        host.launch().waitForScreen(StartActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void goodReplyOpensTheLobbyWithItsNameAndCash() throws Exception {
        // The reply names "Anh Ba", not the typed "an", so the lobby's name comes from the reply;
        // 2500000 shows as 2.5M.
        host.server.setReplies(1000, new JSONArray().put(new JSONObject(
                "{\"mid\":1000,\"code\":1,\"uid\":77,\"username\":\"Anh Ba\",\"level\":3,\"8\":2500000,\"avatar\":\"2\"}")));
        logIn("an", "pw");
        host.waitForScreen(GameHome.class);
        JSONObject login = host.server.awaitRequest(1000, 0);
        assertEquals("an", login.getString("username"));
        assertEquals("pw", login.getString("password"));
        // texts() is the failure message, so a failed check prints what was on screen.
        assertTrue(host.texts(), host.texts().contains("[Anh Ba] [2.5M]"));
    }

    @Test
    public void refusalShowsTheMessageAndClearsTheSavedPassword() throws Exception {
        host.server.setReplies(1000, new JSONArray().put(new JSONObject(
                "{\"mid\":1000,\"code\":0,\"msg\":\"Sai mật khẩu\"}")));
        final LoginActivity first = logIn("an", "pw");
        host.waitFor("the login screen again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A refusal reopens login as a new activity; comparing identity as well as type
                // keeps the wait from passing on the first screen.
                return host.current() instanceof LoginActivity && host.current() != first;
            }
        });
        assertTrue(host.texts(), host.texts().contains("Sai mật khẩu"));
        // The default "?" tells a missing setting apart from the empty value the refusal writes.
        assertEquals("", SettingsManager.getAppsettingString(RuntimeEnvironment.getApplication(), "pass_word", "?"));
        assertEquals("", host.<android.widget.TextView>find(R.id.edPass).getText().toString());
    }

    @Test
    public void quickPlayOpensTheLobby() throws Exception {
        host.click(R.id.btnPlayNow);
        host.waitForScreen(GameHome.class);
        assertEquals(1, host.server.awaitRequest(1000, 0).getInt("quickPlay"));
    }

    private LoginActivity logIn(String name, String pass) throws Exception {
        host.click(R.id.btnStartLogin);
        // waitForScreen returns the activity it waited for; that is the one the fields are typed
        // into.
        LoginActivity login = host.waitForScreen(LoginActivity.class);
        host.type(R.id.edUserName, name);
        host.type(R.id.edPass, pass);
        host.click(R.id.btnLogin);
        return login;
    }
}
