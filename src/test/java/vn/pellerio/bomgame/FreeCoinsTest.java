/*
 * Tests the free-coins screen. A scripted 1811 reply sets the spin count, and each wheel turn is
 * then driven by its button and the looper clock. The test checks the spin label, the 1812 prize
 * request, the toast on an empty wheel and the two other tabs. The spin helper is the only way the
 * test turns the wheel, so every label check follows a full stop.
 */
package vn.pellerio.bomgame;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import antistatic.spinnerwheel.AbstractWheel;
import vn.pellerio.bomgame.config.PartnerConfig;
import vn.pellerio.bomgame.session.GameConfigSession;
import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreeCoinsTest {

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
     * Free coins (screen 10): each turn of the wheel uses a spin; a turn that stops on a prize
     * past the first three asks for that prize (1812); with no spins left the wheel says so.
     * The free card and Facebook-invite tabs open.
     */
    @Test
    public void wheelTurnsWhileSpinsAreLeftAndTheOtherTabsOpen() throws Exception {
        // The round value 10 in the 1811 reply becomes the session's spin count, which the wait
        // below confirms before the screen opens.
        host.server.setReplies(1811, new JSONArray("[{\"mid\":1811,\"code\":1,\"round\":10}]"));
        host.loginToLobby();
        host.waitFor("the spins", () -> GameConfigSession.getInstance().getCountSpin() == 10);
        host.click(R.id.btnFreeCoin);
        host.waitForScreen(BaseActionActivity.class);
        assertTrue(host.texts(), host.texts().contains("[X10\nLượt]"));

        AbstractWheel wheel = host.find(R.id.day);
        int left = 10;
        // The loop stops after the first turn that lands past index 2, or once the ten spins are
        // used, and after each turn the label drops by one, e.g. X10 then X9.
        do {
            spin();
            left--;
            assertTrue(host.texts(), host.texts().contains("[X" + left + "\nLượt]"));
        } while (left > 0 && wheel.getCurrentItem() <= 2);
        // If all ten turns landed on the first three items, there is no prize request to check, so
        // the test fails here instead of timing out below.
        assertTrue("no prize in ten turns", wheel.getCurrentItem() > 2);
        String[] prizes = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.free_coins);
        // The prize amount is the free_coins string at the index the wheel stopped on, parsed as a
        // long.
        final long prize = Long.parseLong(prizes[wheel.getCurrentItem()]);
        // The latest 1812 request is taken, so the check matches the turn just made with that
        // amount and type 2.
        host.waitFor("the prize request", () -> {
            JSONObject last = null;
            for (JSONObject request : host.server.getRequests()) {
                if (request.optInt("mid") == 1812) {
                    last = request;
                }
            }
            return last != null && last.getLong("money") == prize && last.getInt("type") == 2;
        });

        // The remaining spins are used up without checks, bringing the label to X0.
        while (left > 0) {
            spin();
            left--;
        }
        assertTrue(host.texts(), host.texts().contains("[X0\nLượt]"));
        // A turn with no spins left shows a toast and leaves the label at X0.
        spin();
        assertEquals("Bạn đã hết lượt quay.", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts(), host.texts().contains("[X0\nLượt]"));

        host.click(R.id.btnCard);
        assertTrue(host.texts(), host.texts().contains("Nhận thẻ cào miễn phí"));
        host.click(R.id.btnFBInvite);
        host.click(R.id.btnInviteFB);
        // host.outside collects the intents the app sent outside itself. The last one is the
        // chooser wrapping the ACTION_SEND share whose text holds the invite link.
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Mời bạn cùng chơi"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(PartnerConfig.LINK_INVITE_FB));
    }

    /** Presses the wheel's own spin button (the tab beside it has the same id) and lets it stop. */
    private void spin() {
        // Searching inside the wheel's container skips the tab's view that has the same btnSpin
        // id.
        View wheelScreen = host.find(R.id.containerFreeCoin);
        wheelScreen.findViewById(R.id.btnSpin).performClick();
        // Four seconds of looper time let the wheel stop before the label and the requests are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        host.pump();
    }

}
