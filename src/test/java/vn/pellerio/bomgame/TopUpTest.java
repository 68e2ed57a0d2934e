/*
 * Drives the top-up screen end to end. It scripts the server's replies to requests 1001 and 1002,
 * logs in and opens top-up from the lobby. It then walks the card, SMS and pack tabs in turn and
 * goes back to the lobby. Each step is checked through visible texts, field errors, requests sent,
 * the last intent handed outside the app, or Billing log lines.
 */
package vn.pellerio.bomgame;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The top-up kinds, a card top-up, an SMS top-up and an in-app purchase that stays unpaid. */
    @Test
    public void topUpKindsCardSmsAndUnpaidPurchase() throws Exception {
        // The 1001 reply lists one rate per kind, each wrapped by kind(): type 1 holds the card
        // rate shown on the first tab, type 2 holds the SMS rate with its number and two syntaxes,
        // and type 3 holds the pack.
        host.server.setReplies(1001, new JSONArray().put(new JSONObject().put("mid", 1001).put("code", 1)
                .put("list", new JSONArray()
                        .put(kind(1, new JSONObject().put("id", 11).put("name", "Thẻ").put("money", 50000).put("virtualAmt", 55000)))
                        .put(kind(2, new JSONObject().put("id", 21).put("name", "SMS 15K").put("money", 15000).put("virtualAmt", 12000)
                                .put("sms", new JSONObject().put("number", "8777").put("syntax1", "NAP AN").put("syntax2", "IVIP NAP AN"))))
                        .put(kind(3, new JSONObject().put("id", 1).put("name", "Gói 1").put("money", 22000).put("virtualAmt", 20000))))));
        // The reply to the card request; its msg is the text the result dialog must show.
        host.server.setReplies(1002, new JSONArray().put(new JSONObject().put("mid", 1002).put("code", 1)
                .put("30", 3055000).put("msg", "Nạp thẻ thành công.")));
        host.loginToLobby();
        host.click(R.id.btnHoneMoney);
        host.waitForScreen(BaseActionActivity.class);

        // Texts are matched as bracketed runs in screen order: the three tabs, the three carriers,
        // then the card rate's 50000 and 55000.
        host.waitForText("[Thẻ cào] [SMS] [Google Play] [Viettel] [Mobifone] [Vinaphone] [50000] [55000]");
        host.click(R.id.btnMoneyViettel);
        host.type(R.id.edPin, "123456789");
        host.click(R.id.btnDialogNap);
        assertEquals("Bạn phải nhập số serial !", ((EditText) host.find(R.id.edSerial)).getError().toString());
        host.type(R.id.edSerial, "10001");
        // Clearing the pin after filling the serial tests the pin rule on its own.
        host.type(R.id.edPin, "");
        host.click(R.id.btnDialogNap);
        assertEquals("Bạn phải nhập số pin !", ((EditText) host.find(R.id.edPin)).getError().toString());
        // With either field empty nothing goes out, so no 1002 request may exist yet.
        assertNull(host.server.awaitRequest(1002, 0));
        host.type(R.id.edPin, "123456789");
        host.click(R.id.btnDialogNap);
        // Only now, with both fields filled, does the card request go out, carrying both values as
        // typed.
        JSONObject card = host.waitForRequest(1002);
        assertEquals("10001", card.getString("serial"));
        assertEquals("123456789", card.getString("pin"));
        assertEquals(1, card.getInt("type"));
        host.waitForText("[Nạp thẻ thành công.]");
        host.click(R.id.btnOk);

        host.click(R.id.btnTab2);
        host.waitForText("[SMS 15K] [12000 Chip]");
        host.click(R.id.btnNap);
        // The SMS tab sends no request: the test reads the latest outside intent, addressed to the
        // rate's number with its second syntax as the body.
        Intent sms = host.outside.get(host.outside.size() - 1);
        assertEquals("8777", sms.getStringExtra("address"));
        assertEquals("IVIP NAP AN", sms.getStringExtra("sms_body"));

        host.click(R.id.btnTab3);
        host.waitForText("[Gói 1] [20000 Chip] [Mua]");
        RecyclerView packs = host.find(R.id.rcGameType);
        // Tapping the first pack starts a purchase that is not paid; its only trace is an error
        // line under the Billing log tag.
        host.tap(packs.getChildAt(0));
        host.waitFor("the unpaid purchase", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Billing")) {
                    if (item.msg.startsWith("Error purchasing") && item.msg.contains("Purchase not paid")) {
                        return true;
                    }
                }
                return false;
            }
        });

        host.click(R.id.btnActionBack);
        host.waitForScreen(GameHome.class);
        // The lobby shows the card reply's '30' value, 3055000, shortened to 3.05M.
        host.waitForText("[an] [3.05M]");
    }

    /**
     * Wraps one rate as the single-entry list of a kind, in the shape the 1001 reply carries.
     */
    private static JSONObject kind(int type, JSONObject rate) throws Exception {
        return new JSONObject().put("type", type).put("list", new JSONArray().put(rate));
    }
}
