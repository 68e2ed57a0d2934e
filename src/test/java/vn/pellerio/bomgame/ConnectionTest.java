/*
 * Tests of how the running app reacts when its session breaks or the server pushes a state code,
 * each starting from the lobby. An AppHost drives the activities under Robolectric against a
 * scripted server that can close the connection or push messages, and the tests then wait for a
 * screen, a dialog or a text. One test follows the reconnect path through the alarm service and a
 * second server on the same port. Another checks that closing the host releases the session's wake
 * lock.
 */
package vn.pellerio.bomgame;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.Callable;

import vn.pellerio.bomgame.service.IVipService;
import vn.pellerio.bomgame.stub.server.StandInServer;
import vn.pellerio.bomgame.ui.activity.LoginActivity;
import vn.pellerio.bomgame.ui.activity.StartActivity;
import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.bomgame.util.WakeLockWrapper;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the lobby does when the connection drops or the server answers with a state code. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Each test starts in the lobby, reached from the entry screen's Play Now button rather
        // than a login, so the server has a live session to drop or push into.
        host.launch().waitForScreen(StartActivity.class);
        host.click(R.id.btnPlayNow);
        host.waitForScreen(GameHome.class);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void serverClosingTheConnectionOpensTheLoginScreen() throws Exception {
        // Closing the server side ends the socket, which the app must treat as a lost connection
        // rather than keep waiting for a reply.
        host.server.close();
        host.waitForScreen(LoginActivity.class);
        assertTrue(host.texts(), host.texts().contains("Kết nối đến máy chủ thất bại."));
    }

    @Test
    public void codeTwoOffersATopUp() throws Exception {
        // The state code 2 on a 1105 message selects the top-up prompt, and its msg becomes the
        // dialog text beside the Nạp Tiền button.
        host.server.push(new JSONObject("{\"mid\":1105,\"code\":2,\"msg\":\"Bạn không đủ tiền vào bàn\"}"));
        host.waitFor("the top-up prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.dialog("money_alert") != null;
            }
        });
        assertTrue(host.texts(), host.texts().contains("[Bạn không đủ tiền vào bàn] [Nạp Tiền]"));
        host.click(R.id.btnOk);
        BaseActionActivity topUp = host.waitForScreen(BaseActionActivity.class);
        // The prompt's OK opens the action screen with screen_type 3, while the default 0 would
        // mean the extra was never passed.
        assertEquals(3, topUp.getIntent().getIntExtra("screen_type", 0));
    }

    @Test
    public void message9999OpensTheEntryScreenWithItsMessage() throws Exception {
        // 9999 carries no code, and its error_msg is shown on the entry screen it opens.
        host.server.push(new JSONObject("{\"mid\":9999,\"error_msg\":\"Tài khoản đã đăng nhập nơi khác\"}"));
        host.waitForScreen(StartActivity.class);
        assertTrue(host.texts(), host.texts().contains("Tài khoản đã đăng nhập nơi khác"));
    }

    /**
     * A login made while the server is down waits for the reconnect timer, which connects again; the
     * next drop sets the timer again.
     */
    @Test
    public void theReconnectTimerSendsTheLoginMadeWhileTheServerWasDown() throws Exception {
        host.server.close();
        host.waitForScreen(LoginActivity.class);
        host.type(R.id.edUserName, "an");
        host.type(R.id.edPass, "pw");
        host.click(R.id.btnLogin);
        host.run(1000); // the connect is refused
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A fresh server is bound to the port of the closed one, so the retry reaches it, and
        // try-with-resources closes it even when an assertion fails.
        try (StandInServer server = new StandInServer().start(host.server.getPort())) {
            // getNextScheduledAlarm removes each alarm it returns, so this empties the queue and
            // the later peek can only see an alarm set after the second drop.
            while (alarms.getNextScheduledAlarm() != null) {
                // drops the scheduled reconnect: its intent is sent by hand below
            }
            // Reaching the lobby shows the reconnect worked, and the request read from the new
            // server must carry the name typed while the old one was down.
            app.startService(new Intent("vn.tdc.ivip.ACTION_CONNECT_SESSION").setClass(app, IVipService.class));
            host.waitForScreen(GameHome.class);
            assertEquals("an", server.awaitRequest(1000, 0).getString("username"));

            server.close();
            host.waitForScreen(LoginActivity.class);
            // peek leaves the alarm in place and only checks that losing the new server scheduled
            // another reconnect.
            host.waitFor("the reconnect timer", () -> alarms.peekNextScheduledAlarm() != null);
        }
    }

    /** Once the app is closed, the session's threads are over and hold no wake lock. */
    @Test
    public void closingTheAppLetsTheDeviceSleep() throws Exception {
        // The lock is looked up by the name the service uses, and it must be held while the
        // lobby's session runs.
        PowerManager.WakeLock lock = WakeLockWrapper.getWakeLockInstance(RuntimeEnvironment.getApplication(), "IVipService");
        assertTrue(lock.isHeld());
        host.close();
        // The threads stop asynchronously, so the lock is polled up to 50 times at 20 ms, about
        // one second, before the test fails.
        for (int i = 0; i < 50 && lock.isHeld(); i++) {
            Thread.sleep(20);
        }
        assertFalse(lock.isHeld());
    }
}
