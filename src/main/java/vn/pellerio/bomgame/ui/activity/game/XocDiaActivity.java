/*
 * Runs the betting-table screen: the user picks a chip value, touches one of six betting frames,
 * and the bet goes to the server. Nothing is drawn at touch time. Server turn messages then
 * animate chips between seats, frames and the dealer area, and update pot totals and balances.
 * Shared state includes mMatchInfo's status and dealer id, the per-user chip map, the frame list,
 * and flags such as isAllowCall and isSendActionNhacai that gate input and dealer requests within
 * a match. A match runs from processMatchGetPoker (shake, betting opens) through processMatchTurn
 * statuses to processMatchEnd, which reveals the result, settles chips and resets the table.
 */
package vn.pellerio.bomgame.ui.activity.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.Player;
import vn.pellerio.bomgame.playservice.UtilityService;
import vn.pellerio.bomgame.response.xocdia.ChanLeThuaResponse;
import vn.pellerio.bomgame.response.xocdia.ChipInfo;
import vn.pellerio.bomgame.response.xocdia.HuyChanLeResponse;
import vn.pellerio.bomgame.response.xocdia.PotMoneyPlayer;
import vn.pellerio.bomgame.response.xocdia.TableValue;
import vn.pellerio.bomgame.response.xocdia.XDCallResponse;
import vn.pellerio.bomgame.response.xocdia.XDJoinedResponse;
import vn.pellerio.bomgame.response.xocdia.XocDiaCallResponse;
import vn.pellerio.bomgame.response.xocdia.XocDiaEndMatchResponse;
import vn.pellerio.bomgame.response.xocdia.XocDiaEndPlayerList;
import vn.pellerio.bomgame.response.xocdia.XocDiaTurnResponse;
import vn.pellerio.bomgame.response.xocdia._10;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.activity.LiengCallListener;
import vn.pellerio.bomgame.ui.activity.home.Room;
import vn.pellerio.bomgame.ui.adapter.XocDiaHistoryAdapter;
import vn.pellerio.bomgame.ui.dialog.BanCuaDialog;
import vn.pellerio.bomgame.ui.dialog.ChanleThuaDialog;
import vn.pellerio.bomgame.ui.dialog.ConfigAlertDialog;
import vn.pellerio.bomgame.ui.dialog.LiengCallDialogFragment;
import vn.pellerio.bomgame.ui.dialog.NhaCaiCancuaDialog;
import vn.pellerio.bomgame.ui.fragment.xocdia.XocDiaActionFragment;
import vn.pellerio.bomgame.ui.fragment.xocdia.XocDiaActionFragment.XocdiaListener;
import vn.pellerio.bomgame.ui.fragment.xocdia.XocDiaCallListener;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.bomgame.ui.view.PotView;
import vn.pellerio.bomgame.ui.view.StringView;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.bomgame.util.SoundMan;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.bomgame.util.XDUitil;
import vn.pellerio.ivip.R;

public class XocDiaActivity extends AbsGameActivity implements OnClickListener, OnTouchListener, LiengCallListener,XocdiaListener {

    /**
     * intValue equals the matching FRAME_* constant (Chan 1 through Le13 6), so it can be sent and
     * compared as a frame number. Default is 0, and onTouch only sends a bet when intValue is
     * non-zero.
     */
    public enum FrameCall {Default("Default",0), Chan("Chan",1), Le("Le",2), Chan110("Chan110",3),Le110("Le110",4),Chan13("Chan13",5),Le13("Le13",6);
        private String stringValue;
        private int intValue;

        FrameCall(String toString,int value) {
            stringValue = toString;
            intValue = value;
        }
        @Override
        public String toString() {
            return stringValue;
        }
    }

    /**
     * The last value is the multiplier applied to the minimum bet (1, 3, 10, 30). The first int
     * is the chip code sent to XDUitil; the middle one is the chip drawable.
     */
    public enum ChipCall {Defaul("Defaul",0,0,0), Chip1("Chip1",1, R.drawable.icon_socdia_chip_1,1), Chip2("Chip2",2,R.drawable.icon_socdia_chip_2,3),Chip3("Chip3",3,R.drawable.icon_socdia_chip_3,10),Chip4("Chip4",4,R.drawable.icon_socdia_chip_4,30);
        private String stringValue;
        private int intValue,resourceId,money;
        ChipCall(String toString, int value, int resourceId,int money) {
            stringValue = toString;
            intValue = value;
            this.resourceId = resourceId;
            this.money = money;
        }
        @Override
        public String toString() {
            return stringValue;
        }
    }

    /**
     * Compared against the match status that progressTurnXD reads from the "1" key. ACTION_X2 is
     * also the status value that doubles a player's chips there.
     */
    private static final int ACTION_DEFAULT 	 = 0;
    private static final int ACTION_X2 			 = 2;
    private static final int ACTION_CANCEL 		 = 3;
    private static final int ACTION_CAN_CUA 	 = 4;
    private static final int ACTION_CHAN_LE_THUA = 5;
    private static final int ACTION_CANCEL_ALL   = 6;
    /**
     * Action codes sent as "matchId#code" by callMoneyX2 and unCallMoney, and recognised in the
     * "uid#code" payload parsed by progressCallXD.
     */
    private static final int CALL_X2           = 60;
    private static final int CALL_UNCALL         = 50;

    private int mGameId;
    private TextView btnCallX2;
    private TextView btnUnCall;

    /**
     * These frames are also added to frameCallViews in the order chan, le, chan110, le110, chan13,
     * le13. That order gives each frame its FRAME_* number through setTypeFrame(i + 1).
     */
    private PotView   frameChan,frameLe,frameChan110,frameLe110,frameLe13,frameChan13;

    private TextView btnCall1;
    private TextView btnCall2;
    private TextView btnCall3;
    private TextView btnCall4;


    private ImageView ivBat;

    private FrameLayout fmNhaCai;
    private StringView  tvNhacaiMoney,tvNhacaiMoney1;
    private FrameLayout fmMainAction,fmMainNhaCai;
    private ImageView chat;
    private GridView gvHistory,gvHistoryTemp;

    /**
     * The frame last touched and the chip currently selected. With chipCall at Defaul, onTouch
     * ignores touches entirely.
     */
    private FrameCall frameCall = FrameCall.Default;
    private ChipCall  chipCall  = ChipCall.Defaul;
    /**
     * Chips this client has animated onto frames in the current match, keyed by user id. moveChip
     * appends to the list for uid, so an entry must already exist. initMapChip, processMatchJoined
     * and the dealer handling in processMessage create entries. moveChipUnCall reads the list to
     * send chips back and then empties it.
     */
    private HashMap<Long, ArrayList<ChipInfo>> mapChip = new HashMap<Long, ArrayList<ChipInfo>>();
    private TextView tvMyMoney;
    /**
     * Countdown lengths in milliseconds: 5 s, 20 s and 10 s for the timer label, and 6 s before
     * the delayed reMatchEnd request.
     */
    private static final long TIME_OPEN = 5000;
    private static final long TIME_CALL = 20000;
    private static final long TIME_ACTION_NHACAI = 10000;
    private static final long TIME_RE_ENDMATCH   = 6000;
    /**
     * Reused by startTimer until cancelTimer drops it; see startTimer for how the duration is
     * chosen.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created lazily by handleReEndMatch(true) and cancelled and cleared by
     * handleReEndMatch(false), because a cancelled Timer cannot schedule again.
     */
    private Timer endMatchTimer;
    private TextView tvTimeCountDown;
    private TextView tvHintDatCua;
    private ArrayList<PotView>  frameCallViews = new ArrayList<PotView>();

    private XocDiaHistoryAdapter xocDiaHistoryAdapter,xocDiaHistoryAdapterTemp;

    private ImageView ivDia;

    /**
     * Real result history: openBat appends 0 or 1 per match.
     */
    private ArrayList<Integer> xocList = new ArrayList<Integer>();
    /**
     * Filled with 36 entries of -1 in onCreate for the second grid, separate from the real
     * history.
     */
    private ArrayList<Integer> xocListTemp = new ArrayList<Integer>();

    /**
     * Gates frame touches in onTouch and the X2/un-call buttons in setupButtonStage. It is true
     * only while the status allows betting.
     */
    private boolean isAllowCall = false;
    /**
     * Side codes stored in chanOrLeThua by sendActionNhacai and sent by onLiengCallListener.
     * chanOrLeThua stays -1 until one of the two buttons is used.
     */
    private static final int CHAN_INDEX = 2;
    private static final int LE_INDEX = 1;
    private int chanOrLeThua = -1;
    /**
     * View id of the dealer action chosen in the action fragment; 0 means none pending.
     * sendActionNhacai turns it into a request.
     */
    private int pendingActionId = 0;
    /**
     * Makes sendActionNhacai act at most once per match; resetNewMatch clears it.
     */
    private boolean isSendActionNhacai = false;
    /**
     * Set only when this user becomes dealer; it receives each frame's total in updatePotMoney.
     */
    private XocDiaCallListener xocDiaCallListener;

    /**
     * Frame numbers used in ChipInfo pieces, server payloads and the switches that map a number to
     * its PotView.
     */
    public static final int FRAME_CHAN   = 1;
    public static final int FRAME_LE     = 2;
    public static final int FRAME_CHAN_110   = 3;
    public static final int FRAME_LE_110   = 4;
    public static final int FRAME_CHAN_13   = 5;
    public static final int FRAME_LE_13   = 6;

    /**
     * Chip codes; each picks a chip button, a drawable and a ChipCall multiplier.
     */
    public static final int CHIP_1   = 1;
    public static final int CHIP_2   = 2;
    public static final int CHIP_3   = 3;
    public static final int CHIP_4   = 4;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        // Order matters below: views and playerViews are bound before setupListener, and
        // mMatchInfo must come from the match_info extra because almost every later step reads it.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_xocdia);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null)
        {
            mMatchInfo		= bundle.getParcelable("match_info");
            defaultMinBet = mMatchInfo.getMinBet();
            mGameId = bundle.getInt("game_id", -1);
        }
        mUserInfo = GameSession.getInstance().getCurrentUser();
        gvHistory = (GridView) findViewById(R.id.gvXocdiaHistory);
        gvHistoryTemp = (GridView) findViewById(R.id.gvXocdiaTem);
        // 36 placeholder entries of -1 give the second grid a full set of cells independent of
        // real results.
        for (int i = 0; i < 36; i++) {
            xocListTemp.add(-1);
        }
        xocDiaHistoryAdapterTemp = new XocDiaHistoryAdapter(this, R.layout.item_xocdia_history, xocListTemp);
        gvHistoryTemp.setAdapter(xocDiaHistoryAdapterTemp);
        xocDiaHistoryAdapter = new XocDiaHistoryAdapter(this, R.layout.item_xocdia_history, xocList);
        gvHistory.setAdapter(xocDiaHistoryAdapter);
        findViewById(R.id.btnPlayShop).setOnClickListener(this);
        tvMyMoney = (TextView) findViewById(R.id.tvMyMoney);
        fmMainAction = (FrameLayout) findViewById(R.id.rlMainAction);
        tvTimeCountDown = (TextView) findViewById(R.id.tvTimeXD);
        fmMainNhaCai = (FrameLayout) findViewById(R.id.fmMainNhaCai);
        fmNhaCai = (FrameLayout)findViewById(R.id.fmNhaCai);
        tvHintDatCua = (TextView) findViewById(R.id.tvHintDatCua);
        tvNhacaiMoney = (StringView) findViewById(R.id.tvNhacaiMoney);
        tvNhacaiMoney1 = (StringView) findViewById(R.id.tvNhacaiMoney2);
        pvNhacai = (PlayerView)findViewById(R.id.pvNhacai);
        fmNhaCai.setOnClickListener(this);
        titleText			= (TextView) findViewById(R.id.tvPlayRoom);
        exit				= (ImageView) findViewById(R.id.btnPlayExit);

        btnCallX2   = (TextView) findViewById(R.id.btnSDCallX2);
        btnUnCall   = (TextView) findViewById(R.id.btnSDLose);
        btnCall1    = (TextView) findViewById(R.id.btnCall1);
        btnCall2    = (TextView) findViewById(R.id.btnCall2);
        btnCall3    = (TextView) findViewById(R.id.btnCall3);
        btnCall4    = (TextView) findViewById(R.id.btnCall4);

        frameChan   = (PotView) findViewById(R.id.frameChan);
        frameLe     = (PotView) findViewById(R.id.frameLe);

        frameLe110   = (PotView) findViewById(R.id.framele110);
        frameLe13   = (PotView) findViewById(R.id.frameLe13);

        frameChan110   = (PotView) findViewById(R.id.frameChan110);
        frameChan13   = (PotView) findViewById(R.id.frameChan13);

        // Insertion order fixes each frame's FRAME_* number in the loop below.
        frameCallViews.add(frameChan);
        frameCallViews.add(frameLe);
        frameCallViews.add(frameChan110);
        frameCallViews.add(frameLe110);
        frameCallViews.add(frameChan13);
        frameCallViews.add(frameLe13);

        // Example: index 4 is frameChan13, so it gets type 5, equal to FRAME_CHAN_13.
        for (int i = 0; i < frameCallViews.size(); i++) {
            frameCallViews.get(i).setMinBet(mMatchInfo.getMinBet());
            frameCallViews.get(i).setTypeFrame(i + 1);
        }

        ivBat = (ImageView)findViewById(R.id.ivBat);
        ivDia = (ImageView)findViewById(R.id.ivDia);
        chat = (ImageView) findViewById(R.id.btnPlayChat);
        PlayerView mPlayer1 = (PlayerView) findViewById(R.id.mPlayer1);
        PlayerView mPlayer2 = (PlayerView) findViewById(R.id.mPlayer2);
        PlayerView mPlayer3 = (PlayerView) findViewById(R.id.mPlayer3);
        PlayerView mPlayer4 = (PlayerView) findViewById(R.id.mPlayer4);
        PlayerView mPlayer5 = (PlayerView) findViewById(R.id.mPlayer5);
        PlayerView mPlayer6 = (PlayerView) findViewById(R.id.mPlayer6);
        PlayerView mPlayer7 = (PlayerView) findViewById(R.id.mPlayer7);
        PlayerView mPlayer8 = (PlayerView) findViewById(R.id.mPlayer8);

        playerViews = new ArrayList<>();
        playerViews.add(mPlayer1);
        playerViews.add(mPlayer2);
        playerViews.add(mPlayer3);
        playerViews.add(mPlayer4);
        playerViews.add(mPlayer5);
        playerViews.add(mPlayer6);
        playerViews.add(mPlayer7);
        playerViews.add(mPlayer8);

        exit.setOnClickListener(this);


        btnCallX2.setOnClickListener(this);
        btnUnCall.setOnClickListener(this);
        btnCall1.setOnClickListener(this);
        btnCall2.setOnClickListener(this);
        btnCall3.setOnClickListener(this);
        btnCall4.setOnClickListener(this);


        frameChan.setOnTouchListener(this);
        frameChan110.setOnTouchListener(this);
        frameChan13.setOnTouchListener(this);

        frameLe.setOnTouchListener(this);
        frameLe110.setOnTouchListener(this);
        frameLe13.setOnTouchListener(this);

        // Chip1 starts selected, so a touch on a frame can bet right away once isAllowCall is
        // true.
        btnCall1.setSelected(true);chipCall = ChipCall.Chip1;
        // The screen always opens as not started with no room owner, whatever the extra carried.
        mMatchInfo.setStartedMatch(false);
        mMatchInfo.setRoomOwnerId(0);

        // initMapChip must run before any chip animation, because moveChip appends to the lists it
        // creates.
        setupListener();
        setupIndexPlayer();
        setupContent();
        initMapChip();
        // A positive dealer id on entry installs the dealer UI; for this user that means the
        // action fragment and hidden chip buttons.
        if (mMatchInfo.getDealerId()>0) {
            setupUiForNhacai(true,mMatchInfo.getDealerId());
        }
        // Restores pot totals from the join data so a late joiner sees the current stakes.
        progressPlayerJoined();
    }

    /**
     * Each chip button goes through updateChipCall. Un-call and X2 send only requests; their chip
     * effects are applied when the server echoes them in progressCallXD.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPlayExit:
                exitConfirm();
                break;

            case R.id.btnPlayShop:
                AddMoneyIngame();
                break;
            // Sends xinCaiXD with false; the action fragment's Bocai button sends the same request
            // with true in onXocDiaListener.
            case R.id.fmNhaCai:
                showWaitProgress();
                sendRequest(BusinessMessage.xinCaiXD(mUserInfo.getId(), mMatchInfo.getMatchId(), false).toString());
                break;
            case R.id.btnCall1:
            	updateChipCall(view);
            	break;
            case R.id.btnCall2:
            	updateChipCall(view);
            	break;
            case R.id.btnCall3:
            	updateChipCall(view);
            	break;
            case R.id.btnCall4:
            	updateChipCall(view);
            	break;
            case R.id.btnSDLose:
                unCallMoney();
                break;
            case R.id.btnSDCallX2:
                callMoneyX2();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the dealer-related replies that arrive as a JSON array. Only entries with code 1 are
     * dispatched by their mid. Any exception aborts the remaining entries, and hideWaitProgress
     * runs first so the spinner closes for every reply.
     */
    @Override
    public void processMessage(JSONArray message) {
        super.processMessage(message);
        try {
            hideWaitProgress();
            for (int i = 0; i < message.length(); i++) {
                JSONObject jsonObject = message.getJSONObject(i);
                if (jsonObject.has("code"))
                {
                    if (jsonObject.getInt("code") == 1) {
                        int mMid = jsonObject.getInt("mid");
                        switch (mMid) {
                            // Action 2 shows the message and schedules the delayed reMatchEnd.
                            // Action 1 opens BanCuaDialog for every user except the sender, under
                            // the shared tag that openBat and later statuses use to dismiss it.
                            case 1141:
                                ChanLeThuaResponse bancuaResponse = getObject(jsonObject.toString(),ChanLeThuaResponse.class);
                                if (bancuaResponse.getAction() == 2) {
                                    showToast(bancuaResponse.getMsg()!=null?bancuaResponse.getMsg():"",Gravity.BOTTOM);
                                    handleReEndMatch(true);
                                } else if (bancuaResponse.getAction() == 1) {
                                    showToast(bancuaResponse.getMsg()!=null?bancuaResponse.getMsg():"",Gravity.BOTTOM);
                                    if (bancuaResponse.getUid() != mUserInfo.getId()) {
                                        DialogFragment newFragment = BanCuaDialog.newInstance(jsonObject.toString(), mUserInfo.getId(),mMatchInfo.getMatchId());
                                        newFragment.show(getSupportFragmentManager(), "nhacai_action_2");
                                    }
                                }
                                break;
                            // The action arrives under key "1" here, not in a response class.
                            case 1143:
                                int action = jsonObject.getInt("1");
                                if (action == 1) {
                                    showToast(jsonObject.getString("msg"));
                                    Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("nhacai_action_2");
                                    if (dialogFragment != null) {
                                        DialogFragment df = (DialogFragment) dialogFragment;
                                        df.dismiss();
                                    }
                                    handleReEndMatch(true);
                                } else if (action == 2) {//hủy chẵn lẻ
                                    HuyChanLeResponse huyChanLeResponse = getObject(jsonObject.toString(), HuyChanLeResponse.class);
                                    List<TableValue> tableValues = huyChanLeResponse.getTableValues();
                                    for (TableValue tableValue: tableValues) {
                                        if (mMatchInfo.getPlayerFromID(tableValue.getUid())!=null) {
                                            mMatchInfo.getPlayerFromID(tableValue.getUid()).setMoney(tableValue.getCash());
                                            playerViews.get(mapPlayer.get(tableValue.getUid())).updateMoney(tableValue.getCash());
                                        }
                                    }
                                    // moveChipNhacaiHuy sends frameChan's chips back when the type
                                    // is 2 and frameLe's for any other value.
                                    moveChipNhacaiHuy((int) huyChanLeResponse.getType());
                                }
                                break;
                            // In action 2, one large CHIP_4 chip (type 1) moves from the player to
                            // FRAME_LE for type 2 and to FRAME_CHAN otherwise. moveChip charges
                            // that chip the player's current stake in the frame. The server amount
                            // is then added to the frame totals, and the server's cash is written
                            // to the model and the seat afterwards, so the balance ends on the
                            // server figure.
                            case 1142:
                                Log.e("CHAN_LE_THUA"," "+jsonObject.toString());
                                ChanLeThuaResponse chanLeThuaResponse = getObject(jsonObject.toString(),ChanLeThuaResponse.class);
                                if (chanLeThuaResponse.getAction() == 2) {
                                    playerViews.get(mapPlayer.get(chanLeThuaResponse.getUid())).updateMoney(chanLeThuaResponse.getCash());
                                    moveChipOther(chanLeThuaResponse.getUid(),CHIP_4,chanLeThuaResponse.getType()==2?FRAME_LE:FRAME_CHAN,1);
                                    if (chanLeThuaResponse.getType() == 2) {
                                        if (chanLeThuaResponse.getUid() == mUserInfo.getId()) {
                                            frameLe.addPotMoney(chanLeThuaResponse.getMoney());
                                            mUserInfo.setCash(chanLeThuaResponse.getCash());
                                        }
                                        frameLe.addPotAllMoney(chanLeThuaResponse.getMoney());
                                        PotMoneyPlayer potMoneyPlayer = new PotMoneyPlayer(FRAME_LE, frameLe.getPotMoney(), frameLe.getPotAllMoney());
                                        updatePotMoney(potMoneyPlayer,false);
                                    } else if (chanLeThuaResponse.getType() == 1) {
                                        if (chanLeThuaResponse.getUid() == mUserInfo.getId()) {
                                            frameChan.addPotMoney(chanLeThuaResponse.getMoney());
                                            mUserInfo.setCash(chanLeThuaResponse.getCash());
                                        }
                                        frameChan.addPotAllMoney(chanLeThuaResponse.getMoney());
                                        PotMoneyPlayer potMoneyPlayer = new PotMoneyPlayer(FRAME_CHAN,frameChan.getPotMoney(),frameChan.getPotAllMoney());
                                        updatePotMoney(potMoneyPlayer,false);
                                    }
                                    playerViews.get(mapPlayer.get(chanLeThuaResponse.getUid())).updateChat(chanLeThuaResponse.getMsg(),true);
                                    playerViews.get(mapPlayer.get(chanLeThuaResponse.getUid())).updateMoney(chanLeThuaResponse.getCash());
                                    mMatchInfo.getPlayerFromID(chanLeThuaResponse.getUid()).setMoney(chanLeThuaResponse.getCash());
                                    tvMyMoney.setText(Utility.convertMoney(mUserInfo.getCash()));
                                } else if (chanLeThuaResponse.getAction() == 1) {
                                    showToast(chanLeThuaResponse.getMsg()!=null?chanLeThuaResponse.getMsg():"",Gravity.BOTTOM);
                                    if (chanLeThuaResponse.getUid() != mUserInfo.getId()) {
                                        DialogFragment newFragment = ChanleThuaDialog.newInstance(jsonObject.toString(), mUserInfo.getId(), mMatchInfo.getMatchId());
                                        newFragment.show(getSupportFragmentManager(), "nhacai_action_2");
                                    }
                                }
                                break;
                            // When key "15" is absent or false and dealerId is positive, a new
                            // dealer is installed with an empty chip list and seats are
                            // recomputed. When "15" is true, the current dealer leaves: either the
                            // table returns to dealer-less mode, or, with isOutGame, this client
                            // goes back to Room.
                            case 1140:
                                long dealerId = jsonObject.getLong("dealerId");
                                boolean isGiveUp = jsonObject.has("15")?jsonObject.getBoolean("15"):false;
                                if (!isGiveUp) {
                                    if (dealerId > 0) {
                                        String msg = jsonObject.getString("msg");
                                        mMatchInfo.setDealerId(dealerId);
                                        mapChip.put(dealerId, new ArrayList<ChipInfo>());
                                        showToast(msg);
                                        setupUiForNhacai(true,dealerId);
                                        setupIndexPlayer();
                                    }
                                } else {
                                    boolean isOutGame = jsonObject.has("isOutGame")?jsonObject.getBoolean("isOutGame"):false;
                                    if (!isOutGame) {
                                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerXocdia);
                                        if (fragment != null) {
                                            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                                        }
                                        // Drops the fragment reference so updatePotMoney stops
                                        // forwarding totals.
                                        xocDiaCallListener = null;

                                        mMatchInfo.setDealerId(0);
                                        // The departing dealer goes back into the player list with
                                        // a fresh chip list before seats are recomputed, and
                                        // playerNhaCai is cleared only after setupIndexPlayer.
                                        mMatchInfo.getListPlayer().add(playerNhaCai);
                                        mapChip.put(playerNhaCai.getId(), new ArrayList<ChipInfo>());
                                        pendingActionId = 0;

                                        fmNhaCai.setVisibility(View.VISIBLE);
                                        pvNhacai.setVisibility(View.GONE);

                                        // Deselecting first makes updateChipCall take its select
                                        // branch. Chip1 becomes selected, and the cash check may
                                        // show the top-up alert.
                                        btnCall1.setSelected(false);
                                        updateChipCall(btnCall1);
                                        btnCall1.setVisibility(View.VISIBLE);
                                        btnCall2.setVisibility(View.VISIBLE);
                                        btnCall3.setVisibility(View.VISIBLE);
                                        btnCall4.setVisibility(View.VISIBLE);
                                        pvNhacai.resetView();

                                        setupIndexPlayer();
                                        playerNhaCai = null;
                                    } else {
                                        Intent roomIntent = new Intent(this,Room.class);
                                        roomIntent.putExtra("game_id", mGameId);
                                        startActivity(roomIntent);
                                        finish();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed runs first. The exit confirmation only appears when isBack is set and
     * the match has not started; otherwise a toast explains that leaving is blocked.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isBack)
        {
            if (mMatchInfo.isStartedMatch()) {
                Toast.makeText(this, "Nhà cái đang mở bát.\n Bạn không thể thoát trận.", Toast.LENGTH_LONG).show();
            } else {
                exitConfirm();
            }
        }
    }

    /**
     * Consumes the touch only when a chip is selected and betting is allowed. Each ACTION_DOWN on
     * a frame sends one bet. Example: Chip2 selected and a press on frameLe13 gives callMoney(6,
     * 2).
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean returnValue = false;
        if (chipCall != ChipCall.Defaul && isAllowCall) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switch (view.getId()) {
                        case R.id.frameChan:frameCall = FrameCall.Chan;break;
                        case R.id.frameLe:frameCall = FrameCall.Le;break;

                        case R.id.frameChan110:frameCall = FrameCall.Chan110;break;
                        case R.id.framele110:frameCall = FrameCall.Le110;break;

                        case R.id.frameChan13:frameCall = FrameCall.Chan13;break;
                        case R.id.frameLe13:frameCall = FrameCall.Le13;break;
                        default:
                            frameCall = FrameCall.Default;
                            break;
                    }
                    if (frameCall.intValue!= 0) {
                        callMoney(frameCall.intValue, chipCall.intValue);
                    }
                    break;
            }
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Toggles the dealer slot between the join button and the dealer's PlayerView. When uid is
     * this user, the chip and bet buttons follow the flag, chipCall resets to Defaul so frame
     * touches do nothing, and XocDiaActionFragment is installed as the pot-total listener.
     */
    private void setupUiForNhacai(boolean isNhacai, long uid) {
        fmNhaCai.setVisibility(isNhacai?View.GONE:View.VISIBLE);
        pvNhacai.setVisibility(isNhacai?View.VISIBLE:View.GONE);
        if (uid == mUserInfo.getId()) {
            chipCall = ChipCall.Defaul;
            btnCallX2.setVisibility(isNhacai?View.GONE:View.VISIBLE);
            btnUnCall.setVisibility(isNhacai?View.GONE:View.VISIBLE);
            btnCall1.setVisibility(isNhacai?View.GONE:View.VISIBLE);
            btnCall2.setVisibility(isNhacai?View.GONE:View.VISIBLE);
            btnCall3.setVisibility(isNhacai?View.GONE:View.VISIBLE);
            btnCall4.setVisibility(isNhacai?View.GONE:View.VISIBLE);
            Fragment fragment = XocDiaActionFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.containerXocdia,fragment,"xocdia_action").commit();
            if (fragment != null) {
                xocDiaCallListener = (XocDiaCallListener) fragment;
            }
        }
    }


    private void setupListener() {
        chat.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                chatInGame();
            }
        });
        // An invite slot starts invitePlay(1). A seated player instead triggers a profile request,
        // and an empty seat with no player does nothing.
        for (final PlayerView playerView : playerViews) {
            playerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playerView.isInvite()) {
                        invitePlay(1);
                    } else {
                        if (playerView.getmPlayer() != null)
                            sendRequest(User.getProfile(playerView.getmPlayer().getId()).toString());
                    }
                }
            });
        }
        pvNhacai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRequest(User.getProfile(pvNhacai.getmPlayer().getId()).toString());
            }
        });
    }

    /**
     * Clears the chips drawn in all six frames; vibrateBat calls it at the start of each match.
     */
    private void resetFrameCallView() {
        for (int i = 0; i < frameCallViews.size(); i++) {
            frameCallViews.get(i).resetChip();
        }
    }

    /**
     * Chips are gathered in frame-list order; both end-of-match settlement steps work from this
     * list.
     */
    private ArrayList<ChipInfo> getAllChipFromFrame() {
        ArrayList<ChipInfo> allChip = new ArrayList<ChipInfo>();
        for (int i = 0; i < frameCallViews.size(); i++) {
            allChip.addAll(frameCallViews.get(i).getChipInfos());
        }
        return allChip;
    }

    /**
     * The piece must be 1 to 6, since the matched frame is used right after the switch. Removal
     * refreshes that frame's totals and, through updatePotMoney, the dealer fragment.
     */
    private void frameCallRemoveChip(ChipInfo chipInfo) {
        PotView endView = null;
        switch (chipInfo.getPiece()) {
            case FRAME_CHAN:frameChan.removeChip(chipInfo);endView = frameChan; break;
            case FRAME_LE:frameLe.removeChip(chipInfo); endView = frameLe;break;
            case FRAME_CHAN_110:frameChan110.removeChip(chipInfo); endView = frameChan110;break;
            case FRAME_LE_110:frameLe110.removeChip(chipInfo); endView = frameLe110;break;
            case FRAME_CHAN_13:frameChan13.removeChip(chipInfo); endView = frameChan13;break;
            case FRAME_LE_13:frameLe13.removeChip(chipInfo); endView = frameLe13;break;
        }

        PotMoneyPlayer potMoneyPlayer = new PotMoneyPlayer(chipInfo.getPiece(),endView.getPotMoney(),endView.getPotAllMoney());
        updatePotMoney(potMoneyPlayer,false);
    }

    /**
     * Replaces the map with fresh empty lists for every player currently in mMatchInfo.
     * resetNewMatch calls it, so chip history never outlives a match.
     */
    private void initMapChip() {
        mapChip = new HashMap<>();
        for (int i = 0; i < mMatchInfo.getPlayer().size(); i++) {
            mapChip.put(mMatchInfo.getPlayer().get(i).getId(), new ArrayList<ChipInfo>());
        }
    }

    public void setupContent() {
        setupDeskInfo();
        setupButtonStage();
    }

    /**
     * Chip labels are the minimum bet times each ChipCall multiplier; a minimum bet of 1000 gives
     * 1000, 3000, 10000 and 30000. Status 2 is the only one that allows bets. An unknown status
     * clears the hint and leaves isAllowCall as it was.
     */
    @Override
    public void setupDeskInfo() {
        titleText.setText("Xóc Đĩa-\n"
                + Utility.convertMoney(mMatchInfo.getMinBet()) + "-"
                + mMatchInfo.getMatchId() + "-" + mMatchInfo.getMatchNum());
        titleText.setGravity(Gravity.CENTER);
        tvMyMoney.setText(Utility.convertMoney(mUserInfo.getCash()));

        btnCall1.setText(Utility.convertMoney(mMatchInfo.getMinBet()*ChipCall.Chip1.money));
        btnCall2.setText(Utility.convertMoney(mMatchInfo.getMinBet()*ChipCall.Chip2.money));
        btnCall3.setText(Utility.convertMoney(mMatchInfo.getMinBet()*ChipCall.Chip3.money));
        btnCall4.setText(Utility.convertMoney(mMatchInfo.getMinBet()*ChipCall.Chip4.money));

        switch (mMatchInfo.getMatchStatus()) {
            case 1:
                tvHintDatCua.setText((getString(R.string.xd_waitting)));
                isAllowCall = false;
                break;
            case 2:
                tvHintDatCua.setText((getString(R.string.hint_call)));
                isAllowCall = true;
                break;
            case 3:
                tvHintDatCua.setText((getString(R.string.xd_open)));
                isAllowCall = false;
                break;
            default:
                tvHintDatCua.setText((""));
                break;
        }
    }

    @Override
    public String getTitleGame() {
        return "Xóc Đĩa";
    }
    

    /**
     * Each button's visibility is set twice, so the second assignment decides. The buttons show
     * only while betting is allowed and this user is not the dealer.
     */
    private void setupButtonStage() {
        //CallX2
        btnCallX2.setVisibility(mMatchInfo.isStartedMatch()&&mMatchInfo.getDealerId() ==mUserInfo.getId()?View.GONE:View.VISIBLE);
        btnCallX2.setVisibility(isAllowCall&&mMatchInfo.getDealerId() !=mUserInfo.getId()?View.VISIBLE:View.GONE);

        //UnCall
        btnUnCall.setVisibility(mMatchInfo.isStartedMatch()&&mMatchInfo.getDealerId() ==mUserInfo.getId()?View.GONE:View.VISIBLE);
        btnUnCall.setVisibility(isAllowCall&&mMatchInfo.getDealerId() !=mUserInfo.getId()?View.VISIBLE:View.GONE);

    }

    /**
     * Clears per-match state at the end of a match: the send flag, betting, leftover chip views in
     * the overlay, the countdown, the chip map and the dealer fragment's view. The status becomes
     * 0.
     */
    private void resetNewMatch() {
        isSendActionNhacai = false;
        isAllowCall     = false;
        fmMainAction.removeAllViews();
        tvHintDatCua.setText((getString(R.string.xd_waitting)));
        mMatchInfo.setStartedMatch(false);
        mMatchInfo.setMatchStatus(0);
        cancelTimer();
        initMapChip();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerXocdia);
        if (fragment != null) {
            XocDiaActionFragment xocDiaActionFragment = (XocDiaActionFragment)fragment;
            xocDiaActionFragment.resetView();
        }
    }

    /**
     * With isReset true nothing happens. Otherwise the piece selects the frame whose own and
     * overall totals are shown, and the overall total is forwarded to the dealer fragment when one
     * is attached.
     */
    private void updatePotMoney(PotMoneyPlayer potMoneyPlayer,boolean isReset) {
        if (!isReset) {
            long pot = potMoneyPlayer.getPot();
            long potAll = potMoneyPlayer.getPotall();
            PotView endView = null;
            switch ((int) potMoneyPlayer.getPiece()) {
                case FRAME_CHAN: endView = frameChan; break;
                case FRAME_LE: endView = frameLe; break;
                case FRAME_CHAN_110: endView = frameChan110; break;
                case FRAME_LE_110: endView = frameLe110; break;
                case FRAME_CHAN_13: endView = frameChan13; break;
                case FRAME_LE_13: endView = frameLe13; break;
            }
            endView.updatePot(pot);
            endView.updatePotAll(potAll);
            if (xocDiaCallListener!=null) {
                xocDiaCallListener.onXocDiaCallListener((int)potMoneyPlayer.getPiece(),potMoneyPlayer.getPotall());
            }
        }
    }

    /**
     * Hides the label and discards the timer, so the next startTimer creates a new one with the
     * requested length.
     */
    private void cancelTimer() {
        tvTimeCountDown.setVisibility(View.GONE);
        if (countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    /**
     * The duration applies only when a timer is created. An existing timer restarts with its first
     * length, which is why progressTurnXD cancels before starting a 5 s or 10 s countdown after
     * the 20 s betting one.
     */
    private void startTimer(long timer) {
        tvTimeCountDown.setVisibility(View.VISIBLE);

        if (countDownTimer!=null) {
            countDownTimer.start();
        } else {
            countDownTimer = new CountDownTimer(timer,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds left; for example, 19500 ms shows 19.
                    int time = (int) millisUntilFinished/1000;
                    tvTimeCountDown.setText(String.valueOf(time));
                }

                @Override
                public void onFinish() {
                    tvTimeCountDown.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Called at match start. It clears frame chips, plays the shake sound twice 1 s apart,
     * vibrates for 1 s and resets the dish image. With isVibrate, the 2 s shake is followed by the
     * 20 s betting countdown; without it, any running animation is stopped.
     */
    private void vibrateBat(boolean isVibrate) {
        resetFrameCallView();
        SoundMan.getInstance().playSound(SoundMan.SOUND_XOC_DIA);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundMan.getInstance().playSound(SoundMan.SOUND_XOC_DIA);
            }
        },1000);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(1000);// 1s
        ivDia.setImageResource(R.drawable.icon_socdia_dia);
        if (isVibrate)
        {
            Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            mAnimation.setDuration(2000);
            ivBat.startAnimation(mAnimation);
            ivDia.startAnimation(mAnimation);
            mAnimation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startTimer(TIME_CALL);
                }
            });
            tvHintDatCua.setText((getString(R.string.hint_call)));
        }
        else
        {
            ivBat.clearAnimation();
            ivDia.clearAnimation();
        }
    }

    /**
     * Closes any dialog under the shared tag, stops the countdown and shows the dish image for
     * value 0 to 4. Even values add 0 and odd values add 1 to the history. Example: value 3 shows
     * image 4_3 and adds 1. The bowl then slides left by half its width and stays there because of
     * fillAfter.
     */
    private void openBat(int value) {
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("nhacai_action_2");
        if (dialogFragment != null) {
            DialogFragment df = (DialogFragment) dialogFragment;
            df.dismiss();
        }
        cancelTimer();
        tvHintDatCua.setText((""));
        switch (value) {
            case 0:
                ivDia.setImageResource(R.drawable.icon_xoc_dia_dia_4_0);
                xocDiaHistoryAdapter.add(0);
                break;
            case 1:
                ivDia.setImageResource(R.drawable.icon_xoc_dia_dia_4_1);
                xocDiaHistoryAdapter.add(1);
                break;
            case 2:
                ivDia.setImageResource(R.drawable.icon_xoc_dia_dia_4_2);
                xocDiaHistoryAdapter.add(0);
                break;
            case 3:
                ivDia.setImageResource(R.drawable.icon_xoc_dia_dia_4_3);
                xocDiaHistoryAdapter.add(1);
                break;
            case 4:
                ivDia.setImageResource(R.drawable.icon_xoc_dia_dia_4_4);
                xocDiaHistoryAdapter.add(0);
                break;
        }
        gvHistory.smoothScrollToPosition(xocDiaHistoryAdapter.getCount());
        ivBat.clearAnimation();
        Animation animation = new TranslateAnimation(
                0, -ivBat.getMeasuredWidth()/2, 0, 0);
        ivBat.startAnimation(animation);
        animation.setDuration(200);
        animation.setFillAfter(true);
    }

    /**
     * Marks the winning frames for a count of 0 to 4: 0 gives chan and chan110, 1 gives le and
     * chan13, 2 gives chan only, 3 gives le and le13, and 4 gives chan and le110.
     * updateNhacaiWinner keeps the same pairs.
     */
    private void openWinner(int value) {
        switch (value) {
            case 0:
                frameChan.setIsWinner(true);
                frameChan110.setIsWinner(true);
                break;
            case 1:
                frameLe.setIsWinner(true);
                frameChan13.setIsWinner(true);
                break;
            case 2:
                frameChan.setIsWinner(true);
                break;
            case 3:
                frameLe.setIsWinner(true);
                frameLe13.setIsWinner(true);
                break;
            case 4:
                frameChan.setIsWinner(true);
                frameLe110.setIsWinner(true);
                break;
        }
    }

    /**
     * Selected chip user click
     * @param v
     */
    private void updateChipCall(View v) {
        // Tapping the selected chip deselects it and sets Defaul, which disables frame touches.
        if (v.isSelected())
        {
            v.setSelected(false);
            chipCall = ChipCall.Defaul;
        }
        else {
            btnCall1.setSelected(false);
            btnCall2.setSelected(false);
            btnCall3.setSelected(false);
            btnCall4.setSelected(false);
            switch (v.getId()) {
                case R.id.btnCall1:btnCall1.setSelected(true);chipCall = ChipCall.Chip1;break;
                case R.id.btnCall2:btnCall2.setSelected(true);chipCall = ChipCall.Chip2;break;
                case R.id.btnCall3:btnCall3.setSelected(true);chipCall = ChipCall.Chip3;break;
                case R.id.btnCall4:btnCall4.setSelected(true);chipCall = ChipCall.Chip4;break;
            }
            //check enough money
            if (mUserInfo.getCash()<mMatchInfo.getMinBet()*chipCall.money) {
                String msg = "Bạn không đủ tiền để chọn mức cược này.";
                DialogFragment dialogFragment = ConfigAlertDialog.newInstance("", msg, "Nạp Tiền", "Đóng", 101);
                dialogFragment.show(getSupportFragmentManager(),"money_alert");
            }
    	}
    }

    /**
     * Move chip user click to Text Pot
     */
	private void moveChip(long uid,int chip, int piece,int moveX,int moveY,int type){
	    // The if governs only the sound, which plays when the status is not 2. Every chip then
	    // starts from the user's chip button, or from the player's seat for anyone else. It lands
	    // 25 px inside the frame's corner. Money is charged at once, before the 400 ms animation
	    // ends.
	    if (mMatchInfo.getMatchStatus()!=2)
        SoundMan.getInstance().playSound(SoundMan.SOUND_CALL);
        // get 2 toa do
        long money = 0;
        View startView = null;
        switch (chip) {
            case CHIP_1: startView = btnCall1; money = mMatchInfo.getMinBet() *ChipCall.Chip1.money;  break;
            case CHIP_2: startView = btnCall2; money = mMatchInfo.getMinBet() *ChipCall.Chip2.money;  break;
            case CHIP_3: startView = btnCall3; money = mMatchInfo.getMinBet() *ChipCall.Chip3.money;  break;
            case CHIP_4: startView = btnCall4; money = mMatchInfo.getMinBet() *ChipCall.Chip4.money;  break;
        }
        if (uid!=mUserInfo.getId()) {
            startView = playerViews.get(mapPlayer.get(uid));
        }

        PotView endView = null;
        switch (piece) {
            case FRAME_CHAN:endView = frameChan;break;
            case FRAME_LE:endView = frameLe;break;
            case FRAME_CHAN_110:endView =frameChan110;break;
            case FRAME_CHAN_13:endView =frameChan13;break;
            case FRAME_LE_110:endView =frameLe110;break;
            case FRAME_LE_13:endView =frameLe13;break;
        }
        // A large chip (type 1) is charged the player's whole current stake in that frame instead
        // of the chip's face value.
        if (type==1) {
            money= endView.getMoneyWithId(uid);
        }
        int[]    startLocation = new int[2];
        int[] endLocation = new int[2];
        // create imageview chip move
        final ImageView chipView = createImageView(chip,type);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        startView.getLocationOnScreen(startLocation);
        endView.getLocationOnScreen(endLocation);
        endLocation[0] = endLocation[0] + 25;
        endLocation[1] = endLocation[1] + 25;
        params.topMargin = startLocation[1] + startView.getMeasuredHeight()/2;
        params.leftMargin = startLocation[0] + startView.getMeasuredWidth()/2;
        chipView.setLayoutParams(params);
        // save chip
        final ChipInfo chipInfo = new ChipInfo(uid, chip, piece, endLocation, moveX, moveY, type);

        // Only this user's own-pot figure and cash move here. The frame's overall total grows for
        // every player.
        if (uid==mUserInfo.getId()) {
            endView.addPotMoney(money);
            mUserInfo.setCash(mUserInfo.getCash() - money);
        }
        endView.addPotAllMoney(money);
        chipInfo.setMoney(money);
        // For this user, updateMoneyPlayer then overwrites cash with the player record's balance,
        // so the label follows the record.
        updateMoneyPlayer(uid,money);

        PotMoneyPlayer potMoneyPlayer = new PotMoneyPlayer(piece,endView.getPotMoney(),endView.getPotAllMoney());
        updatePotMoney(potMoneyPlayer,false);
        chipView.setTag(chipInfo);
        final PotView finalEndView = endView;
        // The overlay insert is posted through runOnUiThread; the animation below is already
        // attached to the view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fmMainAction.addView(chipView);
            }
        });
        int deltaX = -startLocation[0] + endLocation[0];
        int deltaY = -startLocation[1] + endLocation[1];
        TranslateAnimation animation = new TranslateAnimation(0, deltaX, 0, deltaY);
        animation.setDuration(400);
        animation.setFillAfter(true);
        chipView.startAnimation(animation);

        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // On arrival the flying view leaves the overlay and the frame keeps the ChipInfo,
            // whose stored location later lets other methods animate the chip away again.
            @Override
            public void onAnimationEnd(Animation animation) {
                chipView.clearAnimation();
                XDUitil.removeView(fmMainAction,chipView);
                finalEndView.addChip(chipInfo);
            }
        });
        // Records the chip under its owner so moveChipUnCall can return exactly these chips.
        ArrayList<ChipInfo> chipInfos = mapChip.get(uid);
        chipInfos.add(chipInfo);
        mapChip.put(uid, chipInfos);
	}

    /**
     * Picks a random landing offset inside the frame. moveX is drawn from 0 to width minus 21 and
     * raised to at least 10; moveY likewise from the height, raised to at least 15. The frame's
     * outer rectangle must be wider and taller than 20 px, because Random.nextInt needs a positive
     * bound.
     */
    private void moveChipOther(long uid,int chip, int piece,int type) {
        Random random = new Random();
        PotView endView = null;
        switch (piece) {
            case FRAME_CHAN:endView = frameChan;break;
            case FRAME_LE:endView = frameLe;break;
            case FRAME_CHAN_110:endView =frameChan110;break;
            case FRAME_CHAN_13:endView =frameChan13;break;
            case FRAME_LE_110:endView =frameLe110;break;
            case FRAME_LE_13:endView =frameLe13;break;
        }
        int moveX = random.nextInt(endView.getOutRect().width()-20);
        int moveY = random.nextInt(endView.getOutRect().height()-20);
        if (moveX<10) {
            moveX=10;
        }
        if (moveY<15) {
            moveY=15;
        }
        moveChip(uid,chip,piece,moveX,moveY,type);
    }

    /**
     * Repeats the player's existing bets in every frame; the call sound is played five times up
     * front.
     */
    private void moveChipX2(long uid) {
        for (int u = 0;u<5;u++)
        SoundMan.getInstance().playSound(SoundMan.SOUND_CALL);
        for (int i = 0; i < frameCallViews.size(); i++) {
            ArrayList<ChipInfo> chipInfos = frameCallViews.get(i).getAllWithId(uid);
            // With fewer than 20 chips from this uid in a frame, each chip is replayed one for one
            // at normal size (type 0). From 20 chips on, one large chip (type 1), of the first
            // denomination found, is moved instead. moveChip then charges that chip the
            // player's whole stake in the frame, not the chip's face value.
            if (chipInfos.size()<20) {
                for (int j = 0; j < chipInfos.size(); j++) {
                    ChipInfo chipInfo = chipInfos.get(j);
                    moveChipOther(uid,chipInfo.getChip(), chipInfo.getPiece(), 0);
                }
            } else {
                boolean chip1 = false;
                boolean chip2 = false;
                boolean chip3 = false;
                boolean chip4 = false;
                for (int j = 0; j < chipInfos.size(); j++) {
                    ChipInfo chipInfo = chipInfos.get(j);
                    // Stops scanning once a denomination has produced the large chip.
                    if (chip1||chip2||chip3||chip4) break;
                    switch (chipInfo.getChip()) {
                        case CHIP_1:if (!chip1){
                            chip1 = true;
                            moveChipOther(uid,chipInfo.getChip(), chipInfo.getPiece(), 1);
                        }
                            break;
                        case CHIP_2:if (!chip2){
                            chip2 = true;
                            moveChipOther(uid,chipInfo.getChip(), chipInfo.getPiece(), 1);
                        }
                            break;
                        case CHIP_3:if (!chip3){
                            chip3 = true;
                            moveChipOther(uid,chipInfo.getChip(), chipInfo.getPiece(), 1);
                        }
                            break;
                        case CHIP_4:if (!chip4){
                            chip4 = true;
                            moveChipOther(uid,chipInfo.getChip(), chipInfo.getPiece(), 1);
                        }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns every chip recorded for uid in mapChip and refunds each chip's money through a
     * negative updateMoneyPlayer. Other players' chips fly to their seat; this user's chips fly
     * back to the matching chip button. Each chip leaves its frame, with totals refreshed, when
     * its animation starts, and the uid's list is emptied afterwards.
     */
    private void moveChipUnCall(long uid) {
        if (uid!=mUserInfo.getId()) {
            final int[] endLocation = new int[2];
            View endView = playerViews.get(mapPlayer.get(uid));
            ArrayList<ChipInfo> chipInfos = mapChip.get(uid);
            for (int i = 0; i < chipInfos.size(); i++) {
                final ChipInfo chipInfo = chipInfos.get(i);
                updateMoneyPlayer(uid,-chipInfo.getMoney());
                final ImageView imageView = createImageView(chipInfo);
                imageView.setVisibility(View.VISIBLE);
                fmMainAction.addView(imageView);
                // Start points are the landing positions saved at placement, so the reverse path
                // begins where the chip was drawn.
                int[] startLocation = chipInfo.getLocation();
                endView.getLocationOnScreen(endLocation);
                int deltaX = -startLocation[0] + endLocation[0];
                int deltaY = -startLocation[1] + endLocation[1];
                TranslateAnimation animation = new TranslateAnimation(0, deltaX, 0, deltaY);
                animation.setDuration(400);
                animation.setFillAfter(true);
                imageView.startAnimation(animation);
                animation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        frameCallRemoveChip(chipInfo);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        XDUitil.removeView(fmMainAction,imageView);
                    }
                });
            }
        } else {
            View endView = null;
            final int[] endLocation = new int[2];
            ArrayList<ChipInfo> chipInfos = mapChip.get(uid);
            for (int i = 0; i < chipInfos.size(); i++) {
                final ChipInfo chipInfo = chipInfos.get(i);
                updateMoneyPlayer(uid,-chipInfo.getMoney());
                final ImageView imageView = createImageView(chipInfo);
                imageView.setVisibility(View.VISIBLE);
                fmMainAction.addView(imageView);
                switch (chipInfo.getChip()) {
                    case CHIP_1:endView = btnCall1;break;
                    case CHIP_2:endView = btnCall2;break;
                    case CHIP_3:endView = btnCall3;break;
                    case CHIP_4:endView = btnCall4;break;
                }
                int[] startLocation = chipInfo.getLocation();
                endView.getLocationOnScreen(endLocation);
                int deltaX = -startLocation[0] + endLocation[0];
                int deltaY = -startLocation[1] + endLocation[1];
                TranslateAnimation animation = new TranslateAnimation(0, deltaX, 0, deltaY);
                animation.setDuration(400);
                animation.setFillAfter(true);
                imageView.startAnimation(animation);
                animation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        frameCallRemoveChip(chipInfo);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        XDUitil.removeView(fmMainAction,imageView);
                    }
                });
            }
        }
        mapChip.put(uid,new ArrayList<ChipInfo>());
    }

    /**
     * Type 2 returns the chips in frameChan and any other type those in frameLe. Each flies to its
     * owner's seat and leaves the frame when its animation starts.
     */
    private void moveChipNhacaiHuy(int type) {
        final int[] endLocation = new int[2];
        ArrayList<ChipInfo> chipInfos = null;
        if (type == 2) {
            chipInfos = frameChan.getChipInfos();
        } else {
            chipInfos = frameLe.getChipInfos();
        }
        for (int i = 0; i < chipInfos.size(); i++) {
            final ChipInfo chipInfo = chipInfos.get(i);
            final ImageView imageView = createImageView(chipInfo);
            imageView.setVisibility(View.VISIBLE);
            fmMainAction.addView(imageView);
            View endView = playerViews.get(mapPlayer.get(chipInfo.getUid()));
            int[] startLocation = chipInfo.getLocation();
            endView.getLocationOnScreen(endLocation);
            int deltaX = -startLocation[0] + endLocation[0];
            int deltaY = -startLocation[1] + endLocation[1];
            TranslateAnimation animation = new TranslateAnimation(0, deltaX, 0, deltaY);
            animation.setDuration(400);
            animation.setFillAfter(true);
            imageView.startAnimation(animation);
            animation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    frameCallRemoveChip(chipInfo);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    XDUitil.removeView(fmMainAction,imageView);
                }
            });
        }
    }

    /**
     * Flies one chip from its stored location to the dealer area. The chip is removed from its
     * frame, and the totals are refreshed, as the animation starts.
     */
    private void moveChipToNhaCai(ChipInfo chipInfo) {
        final int[] endLocation = new int[2];
        View endView = fmMainNhaCai;
        final ImageView imageView = createImageView(chipInfo);
        imageView.setVisibility(View.VISIBLE);
        fmMainAction.addView(imageView);
        endView.getLocationOnScreen(endLocation);
        int[] startLocation = chipInfo.getLocation();
        int deltaX = -startLocation[0] + endLocation[0];
        int deltaY = -startLocation[1] + endLocation[1];
        TranslateAnimation animation = new TranslateAnimation(0, deltaX, 0, deltaY);
        animation.setDuration(400);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                frameCallRemoveChip(chipInfo);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                XDUitil.removeView(fmMainAction,imageView);
            }
        });
    }

    /**
     * UPdate winner if dealer is player
     * @param response
     * @param chanle
     */
    public void updateNhacaiWinner(XocDiaEndMatchResponse response,int chanle) {
        // Runs at every match end, with or without a dealer. After 500 ms it shows "+winMoney"
        // growing for 2 s. Frames outside the winning pair are zeroed on screen, and their chips
        // fly to the dealer area. Example: chanle 3 keeps the le and le13 chips and sends all
        // others to the dealer.
        SoundMan.getInstance().playSound(SoundMan.SOUND_ALLIN);
        int piece1 = -1;
        int piece2 = -1;
        String data = "+"+String.valueOf(response.getWinMoney());
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_money);
        animation.setDuration(2000);
        tvNhacaiMoney.setMyString(true,data);
        tvNhacaiMoney.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvNhacaiMoney.setVisibility(View.VISIBLE);
                tvNhacaiMoney.startAnimation(animation);
            }
        },500);
        ArrayList<ChipInfo> allChips = getAllChipFromFrame();
        switch (chanle) {
            case 0: piece1 = FRAME_CHAN;piece2=FRAME_CHAN_110;
                frameChan13.updatePot(0);frameChan13.updatePotAll(0);
                frameLe.updatePot(0);frameLe.updatePotAll(0);
                frameLe13.updatePot(0);frameLe13.updatePotAll(0);
                frameLe110.updatePot(0);frameLe110.updatePotAll(0);
                break;
            case 1:piece1 = FRAME_LE;piece2=FRAME_CHAN_13;
                frameChan.updatePot(0);frameChan.updatePotAll(0);
                frameChan110.updatePot(0);frameChan110.updatePotAll(0);
                frameLe13.updatePot(0);frameLe13.updatePotAll(0);
                frameLe110.updatePot(0);frameLe110.updatePotAll(0);
                break;
            // A count of 2 has a single winning frame, so both pieces are FRAME_CHAN.
            case 2:piece1 = FRAME_CHAN;piece2=FRAME_CHAN;
                frameChan110.updatePot(0);frameChan110.updatePotAll(0);
                frameChan13.updatePot(0);frameChan13.updatePotAll(0);
                frameLe.updatePot(0);frameLe.updatePotAll(0);
                frameLe13.updatePot(0);frameLe13.updatePotAll(0);
                frameLe110.updatePot(0);frameLe110.updatePotAll(0);
                break;
            case 3:piece1 = FRAME_LE;piece2=FRAME_LE_13;
                frameChan.updatePot(0);frameChan.updatePotAll(0);
                frameChan110.updatePot(0);frameChan110.updatePotAll(0);
                frameChan13.updatePot(0);frameChan13.updatePotAll(0);
                frameLe110.updatePot(0);frameLe110.updatePotAll(0);
                break;
            case 4:piece1 = FRAME_CHAN;piece2=FRAME_LE_110;
                frameChan110.updatePot(0);frameChan110.updatePotAll(0);
                frameChan13.updatePot(0);frameChan13.updatePotAll(0);
                frameLe.updatePot(0);frameLe.updatePotAll(0);
                frameLe13.updatePot(0);frameLe13.updatePotAll(0);
                break;
        }
        for (int i = 0; i < allChips.size(); i++) {
            ChipInfo chipInfo = allChips.get(i);
            if (chipInfo.getPiece() == piece1 || chipInfo.getPiece() == piece2) {

            } else {
                moveChipToNhaCai(chipInfo);
            }
        }
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvNhacaiMoney.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * UPdate winner if dealer is other
     * @param response
     */
    private void updatePlayerWinner(XocDiaEndMatchResponse response) {
        // Scheduled 2.5 s after updateNhacaiWinner. By then the losing chips have left their
        // frames, so the remaining chips fly back to their owners over 700 ms. The label shows
        // "-lostMoney" after 500 ms.
        SoundMan.getInstance().playSound(SoundMan.SOUND_ALLIN);
        String data = "-"+String.valueOf(response.getLostMoney());
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_money);
        animation.setDuration(2000);
        tvNhacaiMoney1.setMyString(false,data);
        tvNhacaiMoney1.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvNhacaiMoney1.setVisibility(View.VISIBLE);
                tvNhacaiMoney1.startAnimation(animation);
            }
        },500);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvNhacaiMoney1.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ArrayList<ChipInfo> allChip = getAllChipFromFrame();
        for (int i = 0; i < allChip.size(); i++) {
            int[] endLocation = new int[2];
            final ChipInfo chipInfo = allChip.get(i);
            // A chip whose owner has no seat index is only removed from its frame, with no
            // animation.
            if (mapPlayer.get(chipInfo.getUid())==null) {
                frameCallRemoveChip(chipInfo);
            } else {
                View endView = playerViews.get(mapPlayer.get(chipInfo.getUid()));
                final ImageView imageView = createImageView(chipInfo);
                imageView.setVisibility(View.VISIBLE);
                fmMainAction.addView(imageView);
                endView.getLocationOnScreen(endLocation);
                final int[] startLocation = chipInfo.getLocation();
                int deltaX = -startLocation[0] + endLocation[0];
                int deltaY = -startLocation[1] + endLocation[1];
                TranslateAnimation animation1 = new TranslateAnimation(0, deltaX, 0, deltaY);
                animation1.setDuration(700);
                animation1.setFillAfter(true);
                imageView.startAnimation(animation1);
                animation1.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        frameCallRemoveChip(chipInfo);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    // Each finished chip zeroes every frame's totals; the repeats are harmless
                    // because the values are all zero.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        XDUitil.removeView(fmMainAction, imageView);
                        for (PotView potView: frameCallViews) {
                            potView.setPotMoney(0);
                            potView.setPotAllMoney(0);
                            potView.updatePotAll(0);
                            potView.updatePot(0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Normal chips use the plain drawable at 0.8 scale. Large chips (type 1) use the _select
     * drawable at full scale.
     */
    private ImageView createImageView(int chip,int type) {
        int resourceId = 0;
        float scale = 0.8f;
        switch (chip) {
            case CHIP_1: resourceId =R.drawable.icon_socdia_chip_1;break;
            case CHIP_2: resourceId =R.drawable.icon_socdia_chip_2;break;
            case CHIP_3: resourceId =R.drawable.icon_socdia_chip_3;break;
            case CHIP_4: resourceId =R.drawable.icon_socdia_chip_4;break;
        }
        if (type==1) {
            scale = 1.0f;
            switch (chip) {
                case CHIP_1: resourceId =R.drawable.icon_socdia_chip_1_select;break;
                case CHIP_2: resourceId =R.drawable.icon_socdia_chip_2_select;break;
                case CHIP_3: resourceId =R.drawable.icon_socdia_chip_3_select;break;
                case CHIP_4: resourceId =R.drawable.icon_socdia_chip_4_select;break;
            }
        }
        Drawable drawable = GameApplication.getAppContext().getResources().getDrawable(resourceId);
        Bitmap bitmap = Utility.drawableToBitmap(drawable, scale);
        final ImageView chipView = new ImageView(this);
        chipView.setImageBitmap(bitmap);
        return chipView;
    }

    /**
     * Places a chip view at its stored screen location through top and left margins in the
     * overlay.
     */
    private ImageView createImageView(ChipInfo chipInfo) {
        ImageView chipView = createImageView(chipInfo.getChip(),chipInfo.getTypeLarge());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.topMargin = chipInfo.getLocation()[1];
        params.leftMargin = chipInfo.getLocation()[0];
        chipView.setLayoutParams(params);
        return chipView;
    }

    /**
     * Checks the selected chip's value against cash and sends a request carrying user, match,
     * action, chip, amount and frame fields.
     */
    private void callMoney(int action) {
        long money =  chipCall.money*mMatchInfo.getMinBet();
        if (money>mUserInfo.getCash()) {
            Toast.makeText(this, "Bạn không đủ tiền ", Toast.LENGTH_LONG).show();
        }  else {
            sendRequest(BusinessMessage.xocdiaCall(mUserInfo.getId(), mMatchInfo.getMatchId(), action, chipCall.intValue,money,frameCall.intValue).toString());
        }
    }

    /**
     * The cash check uses the selected ChipCall, not the chip argument. Example: minimum bet 1000
     * with Chip3 needs 10000. The request text is the match id, "#", then XDUitil.getAction's code
     * for the frame and chip.
     */
    private void callMoney(int piece,int chip) {
        long money =  chipCall.money*mMatchInfo.getMinBet();
        if (money>mUserInfo.getCash()) {
            Toast.makeText(this, "Bạn không đủ tiền ", Toast.LENGTH_LONG).show();
        }  else {
            int action = XDUitil.getAction(piece,chip);
            int matchId = (int) mMatchInfo.getMatchId();
            String data = String.format("%d#%d",matchId,action);
            sendRequest(BusinessMessage.xocdiaCall(data).toString());
        }
    }

    /**
     * No local cash check; the server reply drives the chip moves through progressCallXD.
     */
    private void callMoneyX2() {
        int matchId = (int) mMatchInfo.getMatchId();
        String data = String.format("%d#%d",matchId,CALL_X2);
        sendRequest(BusinessMessage.xocdiaCall(data).toString());
    }

    private void unCallMoney() {
        int matchId = (int) mMatchInfo.getMatchId();
        String data = String.format("%d#%d",matchId,CALL_UNCALL);
        sendRequest(BusinessMessage.xocdiaCall(data).toString());
    }

    /**
     * Sends the dealer's pending choice once per match. A pending id of 0 or any unlisted id sends
     * nothing and leaves the flag clear, so a later call can still act. The two thua buttons open
     * an amount dialog and store the side for onLiengCallListener instead of sending directly.
     */
    private void sendActionNhacai() {

        if (!isSendActionNhacai) {
            switch (pendingActionId) {
                case R.id.btnCanhet:
                    showWaitProgress();
                    sendRequest(BusinessMessage.xdCanHet(mMatchInfo.getDealerId(),mMatchInfo.getMatchId(),1,1).toString());
                    isSendActionNhacai = true;
                    break;
                case R.id.btnBanchan:
                    showWaitProgress();
                    sendRequest(BusinessMessage.xdBanOrMuaCua(mMatchInfo.getDealerId(),mMatchInfo.getMatchId(),1,2).toString());
                    isSendActionNhacai = true;
                    break;
                case R.id.btnBanle:
                    showWaitProgress();
                    sendRequest(BusinessMessage.xdBanOrMuaCua(mMatchInfo.getDealerId(),mMatchInfo.getMatchId(),1,1).toString());
                    isSendActionNhacai = true;
                    break;
                case R.id.btnHuychan:
                    showWaitProgress();
                    sendRequest(BusinessMessage.xdCanHet(mMatchInfo.getDealerId(),mMatchInfo.getMatchId(),2,2).toString());
                    isSendActionNhacai = true;
                    break;
                case R.id.btnHuyle:
                    showWaitProgress();
                    sendRequest(BusinessMessage.xdCanHet(mMatchInfo.getDealerId(),mMatchInfo.getMatchId(),2,1).toString());
                    isSendActionNhacai = true;
                    break;
                    case R.id.btnChanthua:
                        DialogFragment newFragment = LiengCallDialogFragment.newInstance(mGameId,mMatchInfo.getMinBet(),mUserInfo.getCash());
                        newFragment.show(getSupportFragmentManager(), "nhacai_action_2");
                        chanOrLeThua = CHAN_INDEX;
                        isSendActionNhacai = true;
                        break;
                    case R.id.btnLethua:
                        DialogFragment newFragments = LiengCallDialogFragment.newInstance(mGameId,mMatchInfo.getMinBet(),mUserInfo.getCash());
                        newFragments.show(getSupportFragmentManager(), "nhacai_action_2");
                        chanOrLeThua = LE_INDEX;
                        isSendActionNhacai = true;
                        break;
                default:
                    break;
            }
        }
    }

    /**
     * Bocai requests the dealer seat only before the match starts. Other ids with isCall store the
     * choice, and it is sent at once only if the status is already 3. Otherwise progressTurnXD
     * sends it when status 3 arrives. isCall false clears the choice.
     */
    @Override
    public void onXocDiaListener(int id, boolean isCall) {
        if (id == R.id.btnBocai) {
            if (!mMatchInfo.isStartedMatch()) {
                sendRequest(BusinessMessage.xinCaiXD(mUserInfo.getId(), mMatchInfo.getMatchId(), true).toString());
            }
        } else if (isCall) {
            pendingActionId = id;
            if (mMatchInfo.getMatchStatus()==ACTION_CANCEL) {
                sendActionNhacai();
            }
        } else {
            pendingActionId = 0;
        }
        Log.e("indexActionSend","indexActionSend :"+pendingActionId+" : "+isCall);
    }

    /**
     * Completes a thua request chosen in sendActionNhacai: btnDialogCall sends the amount from the
     * dialog and btnDialogCallAll sends all of the user's cash, both with the side stored in
     * chanOrLeThua.
     */
    @Override
    public void onLiengCallListener(int id, long money) {
        switch (id) {
            case R.id.btnDialogCall:
                showWaitProgress();
                sendRequest(BusinessMessage.xdChanleThua(mMatchInfo.getDealerId(), mMatchInfo.getMatchId(), 1, chanOrLeThua, money).toString());
                break;
            case R.id.btnDialogCallAll:
                showWaitProgress();
                sendRequest(BusinessMessage.xdChanleThua(mMatchInfo.getDealerId(), mMatchInfo.getMatchId(), 1, chanOrLeThua, mUserInfo.getCash()).toString());
                break;
        }
    }


    /**
     * A positive dealer id in the response leaves the dealer unchanged. Otherwise the listed
     * player matching the current dealer is returned to the seats, the dealer UI is torn down and
     * the dealer id becomes the response value. Players flagged out are then removed, and this
     * user returns to Room if flagged out.
     */
    private void xocdiaEndMatch(XocDiaEndMatchResponse response) {
        if (response.getDealerId()>0) {

        } else {
            Log.e("xocdiaEndMatch ", "xocdiaEndMatch ");
            List<XocDiaEndPlayerList> playerLists = response.getPlayerList();
            for (int i = 0; i < playerLists.size(); i++) {
                XocDiaEndPlayerList playerList = playerLists.get(i);
                if (playerList.getUid() == mMatchInfo.getDealerId()) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerXocdia);
                    if (fragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    }

                    // show button bo cai
                    // reset view Nhacai

                    playerNhaCai.setIsOut(playerList.isOutGame());

                    mMatchInfo.getListPlayer().add(playerNhaCai);

                    fmNhaCai.setVisibility(View.VISIBLE);
                    pvNhacai.setVisibility(View.GONE);

                    btnCall1.setSelected(false);
                    updateChipCall(btnCall1);
                    btnCall1.setVisibility(View.VISIBLE);
                    btnCall2.setVisibility(View.VISIBLE);
                    btnCall3.setVisibility(View.VISIBLE);
                    btnCall4.setVisibility(View.VISIBLE);
                    pvNhacai.resetView();
                }
            }
            mMatchInfo.setDealerId(response.getDealerId());
        }


        for (Player player:mMatchInfo.getPlayer()) {
            if (player.isOut()) {
                if (player.getId() ==mUserInfo.getId()) {
                    Toast.makeText(GameApplication.getAppContext(), "Bạn đã thoát ra khỏi ván chơi.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(GameApplication.getAppContext(), Room.class);
                    intent.putExtra("game_id", mGameId);
                    startActivity(intent);
                    finish();
                } else {
                    mMatchInfo.deletePlayer(player.getId());
                    setupIndexPlayer();
                }
            }
        }
        if (response.getDealerId()<=0) {
            setupIndexPlayer();
        }
    }

    /**
     * Adds the player, recomputes seats and gives the new uid an empty chip list, so moveChip can
     * record their bets.
     */
    @Override
    public void processMatchJoined(JSONObject jsonObject) {
        SoundMan.getInstance().playSound(SoundMan.SOUND_JOIN);
        mMatchInfo.addPlayer(jsonObject);
        setupIndexPlayer();
        try {
            mapChip.put(jsonObject.getLong("uid"),new ArrayList<ChipInfo>());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processMatchReady(JSONObject jsonObject) {

    }

    /**
     * A new match: the id and number refresh the title, the Bocai option is hidden, the bowl
     * shakes and betting opens with the X2 and un-call buttons shown.
     */
    @Override
    public void processMatchGetPoker(JSONObject jsonObject) {
        try {
            mMatchInfo.setMatchId(jsonObject.getLong("matchId"));
            if (jsonObject.has("matchNum"))
                mMatchInfo.setMatchNum(jsonObject.getInt("matchNum"));
            setupDeskInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerXocdia);
        if (fragment != null) {
            XocDiaActionFragment xocDiaActionFragment = (XocDiaActionFragment)fragment;
            xocDiaActionFragment.showOrHideBocai(false);
        }
        mMatchInfo.setStartedMatch(true);
        vibrateBat(true);
        mMatchInfo.setStartedMatch(true);
        isAllowCall = true;
        setupButtonStage();
    }

    /**
     * Payloads with an "xd" key are compact "uid#action" bets; all others are status updates.
     */
    @Override
    public void processMatchTurn(JSONObject jsonObject) {
        try {
            if (jsonObject.has("xd")) {
                progressCallXD(jsonObject);
            } else {
                progressTurnXD(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the match. The pending reMatchEnd is cancelled and per-match state reset first;
     * settlement works from frame chip lists because mapChip is already empty. The result is the
     * number of "1" characters in cards once "#" is removed. Example: "1#0#1#1" gives "1011", 4
     * minus 1, so 3.
     */
    @Override
    public void processMatchEnd(JSONObject jsonObject) {
        handleReEndMatch(false);
        resetNewMatch();
        try {
            XocDiaEndMatchResponse response = getObject(jsonObject.toString(), XocDiaEndMatchResponse.class);
            String chanleString = response.getCards().replace("#", "");
            int chanle = chanleString.length() - chanleString.replace("1", "").length();
            for (int i = 0; i < response.getPlayerList().size(); i++) {
                // update money for dealer
                XocDiaEndPlayerList player = response.getPlayerList().get(i);
                // The dealer's seat view shows the new cash from playerNhaCai.
                if (player.getUid() == mMatchInfo.getDealerId()) {
                    playerNhaCai.setMoney(player.getCash());
                    pvNhacai.updateMoney(playerNhaCai);
                }
                // update money for myprofile
                if (player.getUid() == mUserInfo.getId()) {
                    mUserInfo.setCash(player.getCash());
                    GameSession.getInstance().handleUserInfo(mUserInfo);
                    tvMyMoney.setText(Utility.convertMoney(mUserInfo.getCash()));
                }
                if (mMatchInfo.getPlayerFromID(player.getUid())!=null) {
                    // update money for player else
                    mMatchInfo.getPlayerFromID(player.getUid()).setIsOut(player.isOutGame());

                    mMatchInfo.getPlayerFromID(player.getUid()).setMoney(player.getCash());
                    playerViews.get(mapPlayer.get(player.getUid())).updateMoney(mMatchInfo.getPlayerFromID(player.getUid()));

                    // One "+amount" coin popup per pot entry of the player.
                    for (int j = 0; j < player.getPotMoney().size(); j++) {
                        playerViews.get(mapPlayer.get(player.getUid())).updateCoins(true, "+" + player.getPotMoney().get(j).getWinMoney());
                    }
                }

            }
            // Order: mark winners, reveal and record the result, update dealer and leaving
            // players, then move the losing chips; the return of winning chips follows 2.5 s
            // later.
            openWinner(chanle);
            openBat(chanle);
            xocdiaEndMatch(response);
            updateNhacaiWinner(response, chanle);

            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePlayerWinner(response);
                }
            }, 2500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only payloads with "newOwner": the owner flag moves and one of three toasts shows,
     * depending on whether this client gained, lost or only watched the change.
     */
    @Override
    public void processMatchKickOut(JSONObject jsonObject) {
        try {
            if (jsonObject.has("newOwner")) {
                long oldOwner = jsonObject.getLong("uid");
                long newOwner = jsonObject.getLong("newOwner");
                mMatchInfo.getPlayerFromID(newOwner).setIsReady(false);
                mMatchInfo.setRoomOwnerId(newOwner);

                if (newOwner == mMatchInfo.getPlayer().get(mMatchInfo.getPos()).getId()) {
                    mMatchInfo.setIsOwner(true);
                    Toast.makeText(this, "Bạn đã trở thành chủ bàn mới!", Toast.LENGTH_LONG).show();
                } else if (oldOwner == mMatchInfo.getPlayer().get(mMatchInfo.getPos()).getId()) {
                    Toast.makeText(this, "Bạn đã mất quyền chủ bàn vì không bắt đầu ván!", Toast.LENGTH_LONG).show();
                    mMatchInfo.setIsOwner(false);
                } else {
                    Toast.makeText(this, "Chủ bàn mới là: " + mMatchInfo.getPlayerFromID(newOwner).getUserName(), Toast.LENGTH_LONG).show();
                }
                setupHome();
                setupButtonReady();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processMatchOut(JSONObject jsonObject) {
        // Parsing and removal are delegated to UtilityService, and its returned match replaces
        // mMatchInfo before seats are recomputed.
        mMatchInfo =  UtilityService.ParserKickOut(mMatchInfo,jsonObject,this);
        setupIndexPlayer();
    }

    /**
     * If the leaver is the dealer, the dealer slot resets; the toast reads the dealer's name
     * before resetView. If the leaver is this user, the screen returns to Room. Otherwise the seat
     * is cleared and the player deleted before seats are recomputed.
     */
    @Override
    public void processMatchCancel(JSONObject jsonObject) {
        Log.e("processMatchCancel",jsonObject.toString());
        if (jsonObject.has("uid")) {
            try {
                long uid = jsonObject.getLong("uid");
                if (uid == mMatchInfo.getDealerId()) {
                    showToast(String.format("Nhà cái %s đẵ thoát trận !", pvNhacai.getmPlayer().getUserName()));
                    mMatchInfo.setDealerId(0);
                    fmNhaCai.setVisibility(View.VISIBLE);
                    pvNhacai.setVisibility(View.GONE);
                    pvNhacai.resetView();
                }
                if (uid == mUserInfo.getId()) {
                    Intent intent = new Intent(this, Room.class);
                    intent.putExtra("game_id", mGameId);
                    startActivity(intent);
                    finish();
                } else {
                    Player player = mMatchInfo.getPlayerFromID(uid);
                    if (player != null) {
                        playerViews.get(mapPlayer.get(player.getId())).resetView();
                        mMatchInfo.deletePlayer(player.getId());
                        Log.e("mMatchInfo","mMatchInfo 1");
                    }
                    setupIndexPlayer();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void processMatchChat(JSONObject jsonObject) {
        
    }

    @Override
    public void processMatchStart(JSONObject jsonObject) {
        
    }

    @Override
    public void processMatchGetFriend(JSONObject jsonObject) {
        
    }

    @Override
    public void processMatchGetFreeFriend(JSONObject jsonObject) {
        
    }

    @Override
    public void processMatchChatPrivate(JSONObject jsonObject) {
        
    }

    @Override
    public void processGetWaitingList(JSONObject jsonObject) {
        
    }

    @Override
    public void processMatchNew(JSONObject jsonObject) {
        
    }

    @Override
    public void processMatchJoin(JSONObject jsonObject) {
        super.processMatchJoin(jsonObject);
    }

    /**
     * Id 101 is the not-enough-money alert from updateChipCall.
     */
    @Override
    public void onPositiveButtonClick(DialogFragment dialog, int which, int id) {
        super.onPositiveButtonClick(dialog, which, id);
        switch (id) {
            case 101:
                AddMoneyIngame();
                break;
        }
    }

    /**
     * true schedules one reMatchEnd request 6 s later on the Timer's own thread; repeated calls
     * queue more on the same Timer. false cancels all pending requests and drops the Timer,
     * because a cancelled Timer cannot schedule again.
     */
    private void handleReEndMatch(boolean run) {
        if (run) {
            if (endMatchTimer == null) {
                endMatchTimer = new Timer();
            }
            //Schedule a task for single execution
            endMatchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendRequest(BusinessMessage.reMatchEnd(mMatchInfo.getMatchId(), mUserInfo.getId()).toString());
                }
            }, TIME_RE_ENDMATCH);
        } else {
            if (endMatchTimer!=null) {
                endMatchTimer.cancel();
                endMatchTimer=null;
            }
        }
    }

    /**
     * Cancels any pending reMatchEnd so no request is sent after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handleReEndMatch(false);
    }

    /**
     * The "xd" text is "uid#action". For example, "77#60" doubles user 77's bets and "77#50"
     * returns their chips. Any other code is split by XDUitil into chip and frame and placed as a
     * normal chip.
     */
    private void progressCallXD(JSONObject jsonObject) {
        XocDiaTurnResponse xdt = getObject(jsonObject.toString(),XocDiaTurnResponse.class);
        String xd = xdt.getXd();
        String [] datas = xd.split("#");
        Log.e("datas",datas.toString());
        long uid = Long.parseLong(datas[0]);
        int action = Integer.parseInt(datas[1]);
        if (action==CALL_X2) {
            moveChipX2(uid);
        } else if (action==CALL_UNCALL) {
            moveChipUnCall(uid);
        } else {
            moveChipOther(uid,XDUitil.getChip(action),XDUitil.getPiece(action),0);
        }
    }

    /**
     * Key "1" is stored as the match status before anything else. Values below 3 also carry one
     * player's move: the code uses get3() as the player id, get4() as chip, get7() as frame and
     * get2() as the new balance. Status 0 places a chip, 1 returns that player's chips and 2
     * doubles them.
     */
    private void progressTurnXD(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("1")) {
            mMatchInfo.setMatchStatus(jsonObject.getInt("1"));
            int action = jsonObject.getInt("1");
            if (action<3) {
                XDCallResponse xdCall = getObject(jsonObject.toString(), XDCallResponse.class);
                switch (action) {
                    case 0: moveChipOther(xdCall.get3(),(int)xdCall.get4(),(int)xdCall.get7(),0);break;
                    case 1: moveChipUnCall(xdCall.get3());break;
                    case ACTION_X2: moveChipX2(xdCall.get3());break;
                }
                playerViews.get(mapPlayer.get(xdCall.get3())).updateMoney(xdCall.get2());
                if (xdCall.get3() ==mUserInfo.getId()) {
                    mUserInfo.setCash(xdCall.get2());
                    GameSession.getInstance().handleUserInfo(mUserInfo);
                    tvMyMoney.setText(Utility.convertMoney(mUserInfo.getCash()));
                }
            }

            // Status 3 closes betting. For the dealer, the pending action is sent and the menu
            // shown, or the fragment is installed if missing. Then a 10 s countdown starts with a
            // dealer, or a 5 s one plus the delayed reMatchEnd without one.
            if (mMatchInfo.getMatchStatus() == ACTION_CANCEL) {
                isAllowCall = false;
                cancelTimer();

                setupButtonStage();

                if (mMatchInfo.getDealerId() == mUserInfo.getId()) {
                    Log.e("getDealerId", mMatchInfo.getDealerId() + " " + isSendActionNhacai);
                    sendActionNhacai();
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerXocdia);
                    if (fragment != null) {
                        XocDiaActionFragment xocDiaActionFragment = (XocDiaActionFragment) fragment;
                        xocDiaActionFragment.showMenu();
                        xocDiaActionFragment.showBangCuoc(jsonObject.toString());
                    } else {
                        Fragment fragment1 = XocDiaActionFragment.newInstance();
                        getSupportFragmentManager().beginTransaction().replace(R.id.containerXocdia, fragment1, "xocdia_action").commit();
                    }
                }
                if (mMatchInfo.getDealerId() >0) {
                    tvHintDatCua.setText((getString(R.string.xd_nhacai_hint)));
                    startTimer(TIME_ACTION_NHACAI);
                } else {
                    tvHintDatCua.setText((getString(R.string.xd_open)));
                    startTimer(TIME_OPEN);
                    handleReEndMatch(true);
                }
            } else if (mMatchInfo.getMatchStatus() == ACTION_CHAN_LE_THUA) {
                // Status 4 offers the dealer a dialog only when the pending action is btnBanchan
                // (type 2, frameChan's overall total) or btnBanle (type 1, frameLe's overall
                // total). Statuses 4, 5 and 6 all schedule the delayed reMatchEnd.
                handleReEndMatch(true);
            } else if (mMatchInfo.getMatchStatus() == ACTION_CAN_CUA) {
                int type = 0;
                String money ="";
                if (pendingActionId == R.id.btnBanchan) {
                    type = 2;
                    money = String.valueOf(frameChan.getPotAllMoney());
                } else if (pendingActionId==R.id.btnBanle){
                    type = 1;
                    money = String.valueOf(frameLe.getPotAllMoney());
                }
                if (type!=0) {
                    DialogFragment newFragment = NhaCaiCancuaDialog.newInstance(money, mUserInfo.getId(), mMatchInfo.getMatchId(),type);
                    newFragment.show(getSupportFragmentManager(), "nhacai_action_2");
                }
                handleReEndMatch(true);
            } else if (mMatchInfo.getMatchStatus() == ACTION_CANCEL_ALL) {
                // Status 6 also closes whichever dialog holds the shared tag.
                Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("nhacai_action_2");
                if (dialogFragment != null) {
                    DialogFragment df = (DialogFragment) dialogFragment;
                    df.dismiss();
                }
                handleReEndMatch(true);
            }
        }
        // Key "10" carries per-frame totals that overwrite the displayed pots.
        if (jsonObject.has("10")) {
            XocDiaCallResponse xocDiaCallResponse = getObject(jsonObject.toString(), XocDiaCallResponse.class);
            xocDiaCallResponse.getCurrID();
            for (int i = 0; i < xocDiaCallResponse.getPotMoneyPlayer().size(); i++) {
                updatePotMoney(xocDiaCallResponse.getPotMoneyPlayer().get(i),false);
            }
        }

    }

    /**
     * Progress nguoi choi vao
     */
    private void progressPlayerJoined(){
        // The code uses get7() as the frame number, get5() as this user's stake and get6() as the
        // overall total. Entries whose frame number is not 1 to 6 are skipped.
        XDJoinedResponse xdJoinedResponse = mMatchInfo.getXdJoinedResponse();
        if (xdJoinedResponse!=null) {
            for (_10 framePot: xdJoinedResponse.get10()) {
                Log.e("ssss",framePot.get7()+"  ");
                PotView endView = null;
                switch ((int) framePot.get7()) {
                    case FRAME_CHAN:endView = frameChan;break;
                    case FRAME_LE  :endView = frameLe; break;
                    case FRAME_CHAN_110:endView = frameChan110; break;
                    case FRAME_LE_110:endView = frameLe110; break;
                    case FRAME_CHAN_13:endView = frameChan13; break;
                    case FRAME_LE_13:endView = frameLe13; break;
                }
                if (endView!=null) {
                    endView.setPotAllMoney(framePot.get6());
                    endView.setPotMoney(framePot.get5());
                    endView.updatePotAll(framePot.get6());
                    endView.updatePot(framePot.get5());
                }
            }
        }
    }

    /**
     * Subtracts money from the player's balance, and a negative money refunds it. Example: 50000
     * with money 3000 gives 47000, and with -3000 gives 53000. The player must exist in mMatchInfo
     * and have a seat index. For this user the cash and the label follow the same figure.
     */
    private void updateMoneyPlayer(long uid,long money) {
        long allMoney = mMatchInfo.getPlayerFromID(uid).getMoney();
        mMatchInfo.getPlayerFromID(uid).setMoney(allMoney-=money);
        playerViews.get(mapPlayer.get(uid)).updateMoney(allMoney);
        if (uid == mUserInfo.getId()) {
            mUserInfo.setCash(allMoney);
            tvMyMoney.setText(Utility.convertMoney(mUserInfo.getCash()));
        }
    }


}
