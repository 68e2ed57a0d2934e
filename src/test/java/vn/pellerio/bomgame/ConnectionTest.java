package vn.pellerio.bomgame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import vn.pellerio.bomgame.ui.activity.LoginActivity;
import vn.pellerio.bomgame.ui.activity.StartActivity;
import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the lobby does when the connection drops or the server answers with a state code. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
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
        host.server.close();
        host.waitForScreen(LoginActivity.class);
        assertTrue(host.texts(), host.texts().contains("Kết nối đến máy chủ thất bại."));
    }

    @Test
    public void codeTwoOffersATopUp() throws Exception {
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
        assertEquals(3, topUp.getIntent().getIntExtra("screen_type", 0));
    }

    @Test
    public void message9999OpensTheEntryScreenWithItsMessage() throws Exception {
        host.server.push(new JSONObject("{\"mid\":9999,\"error_msg\":\"Tài khoản đã đăng nhập nơi khác\"}"));
        host.waitForScreen(StartActivity.class);
        assertTrue(host.texts(), host.texts().contains("Tài khoản đã đăng nhập nơi khác"));
    }
}
