/*
 * Checks the Facebook and Google sign-in buttons on the entry screen. When the sign-in library
 * reports no account, the app must stay on StartActivity and send no login request. When an
 * account is set through the test hooks, the mid 1000 login request must carry its id, name and a
 * per-provider channel, and the lobby must then show the name. setUp queues the login reply and
 * opens the entry screen. tearDown signs the Facebook account out again so it cannot carry into
 * the next test.
 */
package vn.pellerio.bomgame;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.pellerio.bomgame.ui.activity.StartActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Facebook and Google+ logins from the entry screen, through the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // the server names the account as the sign-in did
        host.server.setReplies(1000, new JSONArray().put(new JSONObject(
                "{\"mid\":1000,\"code\":1,\"uid\":5,\"username\":\"${displayName}\",\"level\":1,\"8\":1000,\"avatar\":\"1\"}")));
        host.launch().waitForScreen(StartActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        LoginManager.signOutForTest();
        host.close();
    }

    @Test
    public void facebookSignedOutStaysOnTheEntryScreen() throws Exception {
        signedOutStays(R.id.btnLoginFB);
    }

    @Test
    public void facebookAccountLogsInToTheLobby() throws Exception {
        LoginManager.signInForTest("100200300", "Lan Facebook");
        host.click(R.id.btnLoginFB);
        loggedIn("100200300", "Lan Facebook", 1);
    }

    @Test
    public void googleSignedOutStaysOnTheEntryScreen() throws Exception {
        signedOutStays(R.id.btnLoginPlus);
    }

    @Test
    public void googleAccountLogsInToTheLobby() throws Exception {
        GoogleSignIn.signInForTest("g-4711", "Minh Google");
        host.click(R.id.btnLoginPlus);
        loggedIn("g-4711", "Minh Google", 2);
    }

    private void signedOutStays(int button) throws Exception {
        host.click(button);
        // Gives the app 500 ms to act, so a late login request or screen change would have time to
        // appear before the checks below.
        host.run(500);
        assertTrue(host.current() instanceof StartActivity);
        assertNull(host.server.awaitRequest(1000, 0));
    }

    private void loggedIn(String id, String name, int channel) throws Exception {
        JSONObject login = host.waitForRequest(1000);
        assertEquals(id, login.getString("openid"));
        assertEquals(name, login.getString("displayName"));
        // The callers expect Facebook as channel 1 and Google as channel 2.
        assertEquals(channel, login.getInt("channel"));
        host.waitForScreen(GameHome.class);
        assertTrue(host.texts().contains("[" + name + "]"));
    }
}
