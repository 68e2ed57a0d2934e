/*
 * Tests the gift exchange screen opened from the lobby. A scripted 1613 list sets the gifts, and a
 * 1614 reply confirms the exchange. The test taps rows by position, so the sorted order checked
 * first decides which gift each tap hits.
 */
package vn.pellerio.bomgame;

import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The gifts by price; one dearer than the cash is refused, another is exchanged after a confirmation. */
    @Test
    public void giftsSortedByPriceAndExchangedAfterAConfirmation() throws Exception {
        // The list is given out of price order, and the screen must order it 12000, 110000,
        // 20000000, shown as 12K, 110K and 20M Chip.
        host.server.setReplies(1613, new JSONArray().put(new JSONObject().put("mid", 1613).put("code", 1)
                .put("list", new JSONArray()
                        .put(new JSONObject().put("id", 3).put("name", "Điện thoại").put("price", 20000000))
                        .put(new JSONObject().put("id", 1).put("name", "Thẻ 10K").put("price", 12000))
                        .put(new JSONObject().put("id", 2).put("name", "Thẻ 100K").put("price", 110000)))));
        host.server.setReplies(1614, new JSONArray().put(new JSONObject().put("mid", 1614).put("code", 1)
                .put("msg", "Đổi quà thành công.")));
        host.loginToLobby();
        host.click(R.id.btnGetBonus);
        host.waitForScreen(BaseActionActivity.class);
        host.waitForText("[Thẻ 10K] [12K Chip] [Thẻ 100K] [110K Chip] [Điện thoại] [20M Chip]");

        RecyclerView gifts = host.find(R.id.rcGameType);
        // Row 2 is the 20M phone, which costs more than the account holds, so only a toast appears
        // and no confirmation.
        host.tap(gifts.getChildAt(2));
        host.waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Bạn không đủ Chip để đổi vật phẩm này.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(host.texts().contains("Bạn có muốn đổi"));

        // Row 1 is Thẻ 100K with id 2, and tapping it only asks; no 1614 is sent until OK is
        // pressed.
        host.tap(gifts.getChildAt(1));
        host.waitForText("[Bạn có muốn đổi Thẻ 100K không ?]");
        assertNull(host.server.awaitRequest(1614, 0));
        host.click(R.id.btnOk);
        assertEquals(2, host.waitForRequest(1614).getInt("id"));
        host.waitForText("[Đổi quà thành công.]");
    }
}
