/*
 * Drives the app's start from launch through the splash screen and checks which screen each 1506
 * reply leads to. A fresh AppHost is built before each test and closed after it. Settings and
 * replies are set before launch() is called. The version helpers swap the 1506 reply for one
 * naming 9.9.9 with chosen forceUpdate and hasUpdate values. The update cases then wait on the
 * splash screen for the dialog and press one of its buttons.
 */
package vn.pellerio.bomgame;

import android.content.Intent;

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

import vn.pellerio.bomgame.ui.activity.SplashActivity;
import vn.pellerio.bomgame.ui.activity.StartActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Rebuilt for every test, so server replies, saved settings and open screens never carry over
     * from another test.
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

    /** The README's start: the default replies, then the launcher, up to the entry screen. */
    @Test
    public void sameVersionAndNoSavedAccountOpensTheEntryScreen() throws Exception {
        host.launch().waitForScreen(StartActivity.class);
        // The launch's 1506 request carries the version 1.1.8.
        assertEquals("1.1.8", host.server.awaitRequest(1506, 0).getString("version"));
    }

    /** A previous run left its account saved: the app logs in with it by itself. */
    @Test
    public void savedAccountLogsInToTheLobby() throws Exception {
        // Written before launch() so the start finds a saved name and password; the 1000 request
        // must then carry exactly these two values.
        SettingsManager.setAppsetting(RuntimeEnvironment.getApplication(), "user_name", "an");
        SettingsManager.setAppsetting(RuntimeEnvironment.getApplication(), "pass_word", "pw");
        host.launch().waitForScreen(GameHome.class);
        JSONObject login = host.server.awaitRequest(1000, 0);
        assertEquals("an", login.getString("username"));
        assertEquals("pw", login.getString("password"));
        assertTrue(host.texts().contains("[an]"));
    }

    @Test
    public void forcedUpdateYesClosesTheApp() throws Exception {
        // forceUpdate 1 with hasUpdate 1: OK closes the app, and the last intent sent outside it
        // is a view intent, checked by its action only.
        newerVersion(1);
        host.click(R.id.btnOk);
        assertTrue(host.isClosed());
        assertEquals(Intent.ACTION_VIEW, host.outside.get(host.outside.size() - 1).getAction());
    }

    @Test
    public void optionalUpdateNoGoesOnToTheEntryScreen() throws Exception {
        // forceUpdate 0 with hasUpdate 1: Cancel drops the update and the start carries on to the
        // entry screen.
        newerVersion(0);
        host.click(R.id.btnCancel);
        host.waitForScreen(StartActivity.class);
    }

    @Test
    public void anotherVersionWithNoUpdateGoesOnToTheEntryScreen() throws Exception {
        // hasUpdate 0 gives no dialog to wait for, so the test waits straight for the entry screen
        // even though the version differs.
        version(0, 0);
        host.launch().waitForScreen(StartActivity.class);
    }

    /** The config names version 9.9.9. */
    private void version(int forced, int has) throws Exception {
        // A one-element array of replies for 1506; forced and has are joined into the JSON as bare
        // numbers, for example forceUpdate 1 and hasUpdate 0.
        host.server.setReplies(1506, new JSONArray().put(new JSONObject("{\"mid\":1506,\"code\":1,\"update\":"
                + "{\"version\":\"9.9.9\",\"forceUpdate\":" + forced + ",\"hasUpdate\":" + has + ","
                + "\"downUrl\":\"https://example.org/ivip.apk\",\"hotLine\":\"1900 0000\"}}")));
    }

    /** The config names version 9.9.9: the splash screen shows the update dialog. */
    private void newerVersion(int forced) throws Exception {
        version(forced, 1);
        // launch() returns the host, so the wait chains on it; the condition polls for a dialog
        // tagged update_succesDialog.
        host.launch().waitFor("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.dialog("update_succesDialog") != null;
            }
        });
        // The dialog is shown over the splash screen, which has not moved on while the dialog
        // waits for an answer.
        assertTrue(host.current() instanceof SplashActivity);
        assertTrue(host.texts().contains("9.9.9"));
    }
}
