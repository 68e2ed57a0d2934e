/*
 * Plays Xóc Đĩa on a landscape phone, reusing XitoTest's table join and request matcher at a table
 * of binh, an and chi. The tests push server messages, often in batches, and check pots, the money
 * label, the history, tagged dialogs and requests by mid. In these tests, 1104 carries bets and
 * betting phases, 1112 opens a match, 1114 ends it, and 1140 to 1143 carry the dealer's ask, sale,
 * lose offer and balance or cancel. Dealer tests loop through dealerRound and endRound, which must
 * alternate.
 */
package vn.pellerio.bomgame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import vn.pellerio.bomgame.ui.activity.game.XocDiaActivity;
import vn.pellerio.bomgame.ui.view.PotView;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Xóc Đĩa (game 17), minimum bet 1.000, with binh (1002) at the table; on a landscape phone, as the
 * game is played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class XocDiaTest {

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
     * The dealer text is spliced in before isPlaying, so it must be empty or end with a comma, as
     * in dealerId:1002,.
     */
    private void join(String dealer) throws Exception {
        // Tile 0 opens this game; '28' is 1000 here, and the chips below are priced from it.
        XitoTest.joinTable(host, 0, XocDiaActivity.class, "{mid:1105,code:1,match_id:77,'28':1000,capacity:8," + dealer
                + "isPlaying:false,table_values:[{id:1002,username:'binh','8':50000,isObserve:false},"
                + "{id:1001,username:'an','8':20000,isObserve:false},{id:1003,username:'chi','8':9000,isObserve:false}]}");
        host.draw();
    }

    /** My stake and the table's total on a pot, as it shows them. */
    private String pot(int id) {
        // A pot view holds two texts, my stake and the table's total, joined as stake/total, such
        // as 3.000/6.000.
        ViewGroup pot = host.find(id);
        return ((TextView) pot.findViewById(R.id.pot)).getText() + "/" + ((TextView) pot.findViewById(R.id.potAll)).getText();
    }

    private void push(String... messages) throws Exception {
        // All messages are built before a single push, so a batch, such as the six echoes of my
        // bets, arrives together.
        JSONObject[] package_ = new JSONObject[messages.length];
        for (int i = 0; i < messages.length; i++) {
            package_[i] = new JSONObject(messages[i]);
        }
        host.server.push(package_);
    }

    private void sent(String what, int mid, String values) throws Exception {
        XitoTest.sent(host, what, mid, values);
    }

    private void landed() throws Exception {
        // Flying chips sit in rlMainAction until they land; an empty group means none is in
        // flight, which the double and take-back wait for.
        host.waitFor("the chips landed", () -> ((ViewGroup) host.find(R.id.rlMainAction)).getChildCount() == 0);
    }

    @Test
    public void chipsBetsDoubleTakeBackAndResult() throws Exception {
        join("");
        // chips are priced from the minimum bet, and one dearer than my cash is refused
        assertTrue(host.texts().contains("[20K] [1.000] [3.000] [10K] [30K]"));
        host.click(R.id.btnCall4);
        assertNotNull(host.dialog("money_alert"));
        host.click(R.id.btnCancel);
        host.click(R.id.btnCall1);

        // This opens betting for match 78, so every bet below is sent as 78#action.
        push("{mid:1112,code:1,matchId:78,matchNum:2}");
        host.waitFor("the betting", () -> host.texts().contains("[Mời đặt cửa]"));

        // a bet on each of the six pots; the Lẻ one with the 3.000 chip
        int[] pots = {R.id.frameChan, R.id.frameLe, R.id.frameChan110, R.id.framele110, R.id.frameChan13, R.id.frameLe13};
        // The action code sent for each pot, in the order of pots; the Lẻ pot uses 7.
        String[] actions = {"0", "7", "2", "3", "4", "5"};
        for (int i = 0; i < pots.length; i++) {
            // Chip 2 (3.000) is taken for the second pot and chip 1 again for the third, so the
            // pots after it also get 1.000.
            if (i == 1 || i == 2) {
                host.click(i == 1 ? R.id.btnCall2 : R.id.btnCall1);
            }
            host.tap(host.find(pots[i]));
            sent("the bet on pot " + (i + 1), 1104, "{xd:'78#" + actions[i] + "'}");
        }
        // Only the server's echo, 1001#action per bet, moves the stakes: 3.000 on Lẻ and 1.000 on
        // each of five pots leave 20000 - 8000 = 12K.
        push("{mid:1104,code:1,xd:'1001#0'}", "{mid:1104,code:1,xd:'1001#7'}", "{mid:1104,code:1,xd:'1001#2'}",
                "{mid:1104,code:1,xd:'1001#3'}", "{mid:1104,code:1,xd:'1001#4'}", "{mid:1104,code:1,xd:'1001#5'}");
        host.waitFor("my bets", () -> pot(R.id.frameLe13).equals("1.000/1.000"));
        assertEquals("3.000/3.000", pot(R.id.frameLe));
        assertEquals("12K", ((TextView) host.find(R.id.tvMyMoney)).getText().toString());
        // binh bets 3.000 on Lẻ, with the table's totals
        push("{mid:1104,code:1,'1':0,'2':47000,'3':1002,'4':2,'7':2,'10':[{'7':2,'5':3000,'6':6000}]}");
        host.waitFor("binh's bet", () -> pot(R.id.frameLe).equals("3.000/6.000"));
        assertTrue(host.texts().contains("[binh] [47K]"));

        // double
        landed();
        // The double sends action 60. Its echo doubles each stake and takes 8000 more: Lẻ becomes
        // 6.000 over a total of 9.000, and 12000 - 8000 leaves 4.000.
        host.click(R.id.btnSDCallX2);
        sent("the double", 1104, "{xd:'78#60'}");
        push("{mid:1104,code:1,xd:'1001#60'}");
        host.waitFor("my bets doubled", () -> pot(R.id.frameLe).equals("6.000/9.000"));
        assertEquals("2.000/2.000", pot(R.id.frameChan));
        assertEquals("2.000/2.000", pot(R.id.frameLe13));
        assertEquals("4.000", ((TextView) host.find(R.id.tvMyMoney)).getText().toString());

        // take back
        landed();
        // Take-back sends 50. Its echo clears my 16000 from every pot and from the totals, which
        // leaves Lẻ at binh's 3.000 and my cash at 20K.
        host.click(R.id.btnSDLose);
        sent("the take-back", 1104, "{xd:'78#50'}");
        push("{mid:1104,code:1,xd:'1001#50'}");
        host.waitFor("my bets back", () -> pot(R.id.frameLe).equals("0/3.000"));
        assertEquals("0/0", pot(R.id.frameChan));
        assertEquals("0/0", pot(R.id.frameLe13));
        assertEquals("20K", ((TextView) host.find(R.id.tvMyMoney)).getText().toString());

        // betting closes, the bowl opens on three white: Lẻ
        push("{mid:1104,code:1,'1':3}");
        host.waitFor("the bowl to open", () -> host.texts().contains("[Mở bát]"));
        // The result '11' 1#0#1#1 becomes history entry 1 and the bowl picture
        // icon_xoc_dia_dia_4_3, and both Lẻ pots win; binh's '30' 50000 shows as 50K.
        push("{mid:1114,code:1,'11':'1#0#1#1',dealerId:0,'33':[{uid:1001,'30':20000},"
                + "{uid:1002,'30':50000,potMoney:[{'7':2,winMoney:6000}]}]}");
        GridView history = host.find(R.id.gvXocdiaHistory);
        host.waitFor("the result in the history", () -> history.getAdapter().getCount() == 1);
        assertEquals(1, history.getAdapter().getItem(0));
        assertEquals(R.drawable.icon_xoc_dia_dia_4_3,
                shadowOf(((ImageView) host.find(R.id.ivDia)).getDrawable()).getCreatedFromResId());
        assertTrue(((PotView) host.find(R.id.frameLe)).isWinner() && ((PotView) host.find(R.id.frameLe13)).isWinner());
        assertTrue(host.texts().contains("[binh] [50K]"));

        // chi is put out of the table; the others keep their seats
        push("{mid:1116,code:1,uid:1003,matchId:78}");
        host.waitFor("chi gone", () -> !host.texts().contains("[chi]"));
        host.waitFor("binh and me in our seats", () -> seat(R.id.mPlayer1).equals("binh") && seat(R.id.mPlayer2).equals("an"));
    }

    /** Twenty chips on Chẵn, of two kinds: the double adds one big chip worth the whole stake. */
    @Test
    public void aDoubleOfManyChipsDoublesTheStake() throws Exception {
        join("");
        push("{mid:1112,code:1,matchId:78,matchNum:2}");
        host.waitFor("the betting", () -> host.texts().contains("[Mời đặt cửa]"));
        String[] bets = new String[20];
        for (int i = 0; i < bets.length; i++) {
            // The first echo carries 6 after the pot code and the other nineteen carry 0; together
            // they stake 22K on Chẵn.
            bets[i] = "{mid:1104,code:1,xd:'1001#" + (i == 0 ? 6 : 0) + "'}";
        }
        push(bets);
        host.waitFor("my bets", () -> pot(R.id.frameChan).equals("22K/22K"));
        landed();
        // The double must add exactly the stake again, 22K to 44K, however many chips make it up.
        push("{mid:1104,code:1,xd:'1001#60'}");
        host.waitFor("my stake doubled", () -> pot(R.id.frameChan).equals("44K/44K"));
    }

    /** The dealer cancels Chẵn for both players on it: each chip goes back once. */
    @Test
    public void theDealersCancelReturnsTheChipsOnce() throws Exception {
        // With binh as dealer, chi (1003) bets beside me on Chẵn, for a 2.000 total.
        join("dealerId:1002,");
        push("{mid:1112,code:1,matchId:78,matchNum:2}");
        host.waitFor("the betting", () -> host.texts().contains("[Mời đặt cửa]"));
        push("{mid:1104,code:1,xd:'1001#0'}", "{mid:1104,code:1,xd:'1003#0'}");
        host.waitFor("the bets", () -> pot(R.id.frameChan).equals("1.000/2.000"));
        landed();
        // Counts views added to the flight group after the bets have landed; a one-element array
        // lets the listener change it.
        final int[] flown = {0};
        ((ViewGroup) host.find(R.id.rlMainAction)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // A 1143 with type 2 empties Chẵn; with two chips on it, exactly two flights must start.
        push("{mid:1143,code:1,'1':2,type:2,table_values:[{id:1001,'8':20000},{id:1003,'8':9000}]}");
        host.waitFor("the chips back", () -> ((PotView) host.find(R.id.frameChan)).getChipInfos().isEmpty());
        landed();
        assertEquals(2, flown[0]);
    }

    private String seat(int id) {
        // Reads the name label of a seat view.
        return ((TextView) host.find(id).findViewById(R.id.tvUserName)).getText().toString();
    }

    /** One match as the dealer: the betting, binh's bet on Chẵn, the betting closed, then the action chosen. */
    private void dealerRound(int action) throws Exception {
        push("{mid:1112,code:1,matchId:78,matchNum:2}");
        // btnBocai is hidden while a match runs, which marks the betting as open for the dealer.
        host.waitFor("the betting", () -> host.find(R.id.btnBocai).getVisibility() == View.GONE);
        // binh's bet under '7' 1 with a total of 3000 appears in the bet table as Chẵn: 3.000.
        push("{mid:1104,code:1,'1':0,'2':47000,'3':1002,'4':2,'7':1,'10':[{'7':1,'5':0,'6':3000}]}");
        host.waitFor("binh's bet on the bet table", () -> host.texts().contains("Chẵn: 3.000 "));
        // Closing the betting brings up my dealer menu, llMenu, before the action is clicked.
        push("{mid:1104,code:1,'1':3,'10':[{'7':1,'5':0,'6':3000}]}");
        host.waitFor("my actions", () -> host.find(R.id.llMenu).getVisibility() == View.VISIBLE);
        host.click(action);
    }

    private void endRound() throws Exception {
        // Ends the match with me as dealer; btnBocai shows again, so the next dealerRound can
        // begin.
        push("{mid:1114,code:1,'11':'0#0#1#1',dealerId:1001,'33':[{uid:1001,'30':20000},{uid:1002,'30':47000}]}");
        host.waitFor("the next match", () -> host.find(R.id.btnBocai).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dealerAskPanelAndGiveUp() throws Exception {
        join("");
        host.click(R.id.fmNhaCai);
        // Asking sends 1140 with '15' false; the reply naming me dealer adds btnBocai, hides the
        // chips and shows pvNhacai.
        sent("the ask to be dealer", 1140, "{uid:1001,'15':false}");
        push("{mid:1140,code:1,dealerId:1001,msg:'an làm cái'}");
        host.waitFor("my dealer's panel", () -> host.find(R.id.btnBocai) != null);
        assertEquals(View.GONE, host.find(R.id.btnCall1).getVisibility());
        assertEquals(View.VISIBLE, host.find(R.id.pvNhacai).getVisibility());

        // sell Chẵn, then balance it when the players have bought
        dealerRound(R.id.btnBanchan);
        sent("the sale of Chẵn", 1141, "{uid:1001,matchId:78,action:1,type:2}");
        // '1' 4 opens the balance dialog with the 3000 binh staked on Chẵn.
        push("{mid:1104,code:1,'1':4}");
        host.waitFor("the balance dialog", () -> host.dialog("nhacai_action_2") != null);
        assertTrue(host.texts().contains("[Cửa Chẵn:] [3000]"));
        host.click(R.id.btnOk);
        // Confirming sends 1143 with '1' 1 and type 2, and the reply closes the dialog.
        sent("the balance of Chẵn", 1143, "{'1':1,type:2}");
        push("{mid:1143,code:1,'1':1,msg:'Nhà cái đã cân cửa Chẵn'}");
        host.waitFor("the balance done", () -> host.dialog("nhacai_action_2") == null);
        endRound();

        // balance all
        dealerRound(R.id.btnCanhet);
        // Balance-all also sends 1143, but with type 1.
        sent("the balance", 1143, "{uid:1001,matchId:78,'1':1,type:1}");
        endRound();

        // Chẵn thua, for 1.000
        dealerRound(R.id.btnChanthua);
        host.waitFor("the amount dialog", () -> host.dialog("nhacai_action_2") != null);
        assertTrue(host.texts().contains("[Bán]"));
        // One plus step in the amount dialog gives the money 1000 sent in 1142.
        host.click(R.id.btnCallPlus);
        host.click(R.id.btnDialogCall);
        sent("Chẵn thua", 1142, "{uid:1001,matchId:78,action:1,type:2,money:1000}");
        endRound();

        // give it up
        host.click(R.id.btnBocai);
        // Giving up sends 1140 with '15' true; the reply removes btnBocai and brings back the
        // chips and the ask button.
        sent("the give-up", 1140, "{uid:1001,'15':true}");
        push("{mid:1140,code:1,dealerId:1001,'15':true,isOutGame:false}");
        host.waitFor("the panel gone", () -> host.find(R.id.btnBocai) == null);
        assertEquals(View.VISIBLE, host.find(R.id.btnCall1).getVisibility());
        assertEquals(View.VISIBLE, host.find(R.id.fmNhaCai).getVisibility());
        host.waitFor("me back at the table", () -> host.texts().contains("[an] [20K]"));
    }

    @Test
    public void playersAnswerTheDealer() throws Exception {
        join("dealerId:1002,");
        // With binh as dealer, my ask button is hidden.
        assertEquals(View.GONE, host.find(R.id.fmNhaCai).getVisibility());
        push("{mid:1112,code:1,matchId:78,matchNum:2}");
        host.waitFor("the betting", () -> host.texts().contains("[Mời đặt cửa]"));
        push("{mid:1104,code:1,'1':3}");
        host.waitFor("the dealer's turn", () -> host.texts().contains("[Nhà cái đang cân cửa]"));

        // the dealer sells Chẵn: I buy it
        push("{mid:1141,code:1,action:1,uid:1002,type:2,money:5000,msg:'Nhà cái bán cửa Chẵn'}");
        host.waitFor("the sale", () -> host.dialog("nhacai_action_2") != null);
        assertTrue(host.texts().contains("[Bán Chẵn:] [5.000]"));
        host.click(R.id.btnOk);
        sent("the purchase", 1141, "{uid:1001,matchId:78,action:2,type:2}");
        push("{mid:1141,code:1,action:2,uid:1001,type:2,msg:'an mua cửa Chẵn'}");
        host.waitFor("the purchase done", () -> "an mua cửa Chẵn".equals(ShadowToast.getTextOfLatestToast()));
        push("{mid:1143,code:1,'1':1,msg:'Nhà cái đã cân cửa'}");
        host.waitFor("the balance", () -> "Nhà cái đã cân cửa".equals(ShadowToast.getTextOfLatestToast()));
        // My '30' 15000 in the end message shows as 15K.
        push("{mid:1114,code:1,'11':'1#1#0#0',dealerId:1002,'33':[{uid:1001,'30':15000},{uid:1002,'30':55000}]}");
        host.waitFor("the result", () -> "15K".equals(((TextView) host.find(R.id.tvMyMoney)).getText().toString()));

        // next match: the dealer says Lẻ thua, up to 8.000; I take 1.000 of it
        push("{mid:1112,code:1,matchId:79,matchNum:3}");
        host.waitFor("the betting", () -> host.texts().contains("[Mời đặt cửa]"));
        // Betting close and the dealer's 1142 with dealerMoney 8000 come in one push; together
        // they open the amount dialog.
        push("{mid:1104,code:1,'1':3}", "{mid:1142,code:1,action:1,uid:1002,type:1,dealerMoney:8000,msg:'Nhà cái: Lẻ thua'}");
        host.waitFor("Lẻ thua", () -> host.dialog("nhacai_action_2") != null);
        host.click(R.id.btnCallPlus);
        assertEquals("1000", ((TextView) host.find(R.id.tvLiengCallMoney)).getText().toString());
        host.click(R.id.btnDialogCall);
        sent("my part of Lẻ thua", 1142, "{uid:1001,matchId:79,action:2,type:1,money:1000}");
        // The reply's cash, 14000, becomes my shown money, 14K.
        push("{mid:1142,code:1,action:2,uid:1001,type:1,money:1000,cash:14000,msg:'an theo Lẻ thua'}");
        host.waitFor("my part taken", () -> "14K".equals(((TextView) host.find(R.id.tvMyMoney)).getText().toString()));
    }
}
