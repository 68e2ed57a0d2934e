/*
 * Runs one four-seat card table screen: it reads the match snapshot and game id from the launching
 * intent, binds the table views and sends ready, play, pass, chat and exit actions as server
 * requests. Server events come back through the process* callbacks, which rebuild the inherited
 * mMatchInfo with TienLenService or UtilityService parsers before refreshing player views, the
 * hand frame and the button state. onResume sets the seat limit and calls joinMatch, so the join
 * runs each time the screen returns to the foreground. Hand sizes start at the count set in
 * onCreate and are reset on every deal.
 */
package vn.pellerio.bomgame.ui.activity.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.config.Config;
import vn.pellerio.bomgame.listener.TienLenMienNamListener;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.CardSelect;
import vn.pellerio.bomgame.model.GameId;
import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.Player;
import vn.pellerio.bomgame.playservice.TienLenService;
import vn.pellerio.bomgame.playservice.UtilityService;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.activity.home.Room;
import vn.pellerio.bomgame.ui.view.GroupAttackCardView;
import vn.pellerio.bomgame.ui.view.GroupFrameCardView;
import vn.pellerio.bomgame.ui.view.PerfectCardView;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.bomgame.util.SoundMan;
import vn.pellerio.ivip.R;

/**
 * Activity main game Tien Len mien nam
 */

public class TienLenMienNamActivity extends AbsGameActivity implements TienLenMienNamListener, View.OnClickListener {
    /**
     * Seat count handed to setMaxPlayer and setupIndexPlayer; it equals the number of PlayerViews
     * added to playerViews in onCreate.
     */
    public static final int MAX_PLAYER = 4;
    /**
     * Holds this same instance, used as the Context for Toasts and for
     * UtilityService.ParserKickOut.
     */
    Activity activity;
    private PlayerView playerViewMe;
    private PlayerView playerView1;
    private PlayerView playerView2;
    private PlayerView playerView3;

    private ImageView ivAction;
    private PerfectCardView ivPerfectCardView;
    public static final String tienlenTag = "TIENLEN_TAG";

    protected TextView danh;
    protected TextView boLuot;
    protected ImageView chat;

    protected TextView btnSortCard;

    InputMethodManager imm;

    int width;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested after the content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tienlen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With no extras, mMatchInfo, defaultMinBet and mGameId keep their inherited values; when
        // extras exist but lack "game_id", the id becomes -1.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mMatchInfo = (MatchInfo) extras.getParcelable("match_info");
            defaultMinBet = mMatchInfo.getMinBet();
            mGameId = extras.getInt("game_id", -1);
        }

        mUserInfo = GameSession.getInstance().getCurrentUser();
        // Stores the root layout in a static field of UtilityService, so whichever activity sets
        // it last owns it.
        UtilityService.parent = (ViewGroup) findViewById(R.id.tienlenparent);
        flMain = (FrameLayout) findViewById(R.id.rlMainAction);
        flMainAttack = (GroupAttackCardView) findViewById(R.id.rlMainAttackCard);
        frameCardView = (GroupFrameCardView) findViewById(R.id.mGroupFrameCardView);
        ivPerfectCardView = (PerfectCardView) findViewById(R.id.ivPerfectVIew);
        // =========== top bar ============================
        findViewById(R.id.btnPlayShop).setOnClickListener(this);
        exit = (ImageView) findViewById(R.id.btnPlayExit);
        ready = (TextView) findViewById(R.id.btnPlayReady);
        danh = (TextView) findViewById(R.id.btnAttackCard);
        boLuot = (TextView) findViewById(R.id.btnNextTurn);
        chat = (ImageView) findViewById(R.id.btnPlayChat);
        btnSortCard = (TextView) findViewById(R.id.btnSortCard);

        titleText = (TextView) findViewById(R.id.tvPlayRoom);
        minBetText = (TextView) findViewById(R.id.tvPlayCoins);

        ivAction = (ImageView)findViewById(R.id.ivAction);

        playerViewMe = (PlayerView) findViewById(R.id.mPlayerMe);
        playerView1 = (PlayerView) findViewById(R.id.mPlayer1);
        playerView2 = (PlayerView) findViewById(R.id.mPlayer2);
        playerView3 = (PlayerView) findViewById(R.id.mPlayer3);
        // Order matters: index 0 is the local player, and mapPlayer maps a uid to an index in this
        // list, as processMatchKickOut does with playerViews.get(mapPlayer.get(uid)).
        playerViews.add(playerViewMe);
        playerViews.add(playerView1);
        playerViews.add(playerView2);
        playerViews.add(playerView3);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        width = getWindowManager().getDefaultDisplay().getWidth();
        setupListener();
        activity = this;
        // processMatchGetPoker reads this back through getNumberHand to reset every player's hand
        // size on each deal.
        setNumberHand(13);
        SoundMan.pauseMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        setMaxPlayer(MAX_PLAYER);
        joinMatch();
    }

    @Override
    public String getTitleGame() {
        // Only the counting-cards zone id gets the "TLMN-DL" title; every other id, including -1,
        // gets "TLMN".
        if (mGameId == GameId.ID_ZONE_TIENLEN_DEM_LA) {
            return "TLMN-DL";
        } else {
            return "TLMN";
        }
    }

    /**
     * Only hides the soft keyboard, using the chat button's window token; any exception is printed
     * and ignored.
     */
    public void sendContentChat() {
        try {
            imm.hideSoftInputFromWindow(chat.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupListener() {
        ready.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ready();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitConfirm();
            }
        });

        danh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                danh();
            }
        });
        boLuot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boLuot();
            }
        });

        btnSortCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorting is skipped until a hand has been dealt into mMatchInfo.
                if (mMatchInfo.getMyCard() != null) {
                    frameCardView.sortCard(mMatchInfo.getMyCard());
                }
            }
        });

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatInGame();
            }
        });

        setupFloatingActionView();
    }

    public void chat(String str) {
        sendRequest(BusinessMessage.chatOnRoom(0, mMatchInfo.getMatchId(), str).toString());
    }

    /**
     * Joins the selected card values with '#' and sends them as one turn; for selected values 12
     * and 25 the loop builds "12#25#" and the trailing '#' is cut to "12#25".
     */
    public void danh() {
        try {
            String card = "";
            ArrayList<CardSelect> myCards = frameCardView.getListCardSelect();
            if (myCards != null) {
                for (int i = 0; i < myCards.size(); i++) {
                    card += myCards.get(i).getCard() + "#";
                }
            }
            // An empty selection leaves card as "", so nothing is sent; one selected value gives
            // at least two characters and passes.
            if (card.length() > 1) {
                card = card.substring(0, card.length() - 1);
                Log.i(tienlenTag, "card:" + card);
                sendRequest(BusinessMessage.TienlenTurn(mUserInfo.getId(), mMatchInfo.getMatchId(), card, Config.reqTime, false).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void boLuot() {
        // A pass sends a null card string with the last flag true, where danh sends the cards with
        // that flag false.
        sendRequest(BusinessMessage.TienlenTurn(mUserInfo.getId(), mMatchInfo.getMatchId(), null, Config.reqTime, true).toString());
    }

    @Override
    protected void setupButtonState() {
        super.setupButtonState();
        try {
            if (!mMatchInfo.getPlayer().get(mMatchInfo.getPos()).isObserve()) {
                if (mMatchInfo.isStartedMatch()) {
                    if (mMatchInfo.getNextId() == mUserInfo.getId() || mMatchInfo.getBeginUid() == mUserInfo.getId()) {
                        danh.setVisibility(View.VISIBLE);
                        boLuot.setVisibility(View.VISIBLE);
                    } else {
                        danh.setVisibility(View.INVISIBLE);
                        boLuot.setVisibility(View.GONE);
                    }
                } else {
                    danh.setVisibility(View.INVISIBLE);
                    boLuot.setVisibility(View.GONE);
                }
            } else {
                danh.setVisibility(View.INVISIBLE);
                boLuot.setVisibility(View.GONE);
            }
            btnSortCard.setVisibility(mMatchInfo.isStartedMatch() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // exitConfirm runs only when the inherited isBack flag is set, and always after the
        // superclass handling.
        if (isBack) {
            exitConfirm();
        }
    }

    @Override
    public void processMatchJoined(JSONObject ob) {
        SoundMan.getInstance().playSound(SoundMan.SOUND_JOIN);
        mMatchInfo.addPlayer(ob);
        setupIndexPlayer(MAX_PLAYER);
        setupFloatingActionView();
    }

    @Override
    public void processMatchReady(JSONObject jsonObject) {
        mMatchInfo = UtilityService.setUserReady(jsonObject, mMatchInfo);
        SoundMan.getInstance().playSound(SoundMan.SOUND_READY);
        setupReadyAll();
        try {
            // Every ready event refreshes the ready-all state, but the ready button hides only
            // when the event's uid is the local user's.
            if (jsonObject.getLong("uid") == mUserInfo.getId()) {
                ready.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processMatchGetPoker(JSONObject jsonObject) {
        if (jsonObject.has("matchId")) {
            try {
                mMatchInfo.setRoomName(jsonObject.getString("matchId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SoundMan.getInstance().playSound(SoundMan.SOUND_PASSCARD);
        int numPlayer = mMatchInfo.getNumPlayer();
        for (int i = 0; i < numPlayer; i++) {
            mMatchInfo.getPlayer().get(i).setNumHand(getNumberHand());
        }
        mMatchInfo = TienLenService.parserPoker(mMatchInfo, jsonObject);
        processGetPoker(mMatchInfo);
        mMatchInfo.setNextId(-1);
        startMatch();
        mMatchInfo.setBeginUid(-1);
    }

    /**
     * Two exclusive branches chosen by key. When "1" is present and equals 10, the poker data is
     * parsed again and the local hand frame is rebuilt; any other value of "1" does nothing and
     * skips the "13" branch. Otherwise "13" gives a card count and "12" a uid. If that uid is the
     * local user and the stored hand is larger than the count, a lose-turn request with an empty
     * card string is sent; for example, a stored hand of 5 against a count of 0 sends it.
     */
    private void progressLoseCard(JSONObject jsonObject)
    {
        //	 {"13":0,"12":591,"matchId":"11540"}
       try {
            if (jsonObject.has("1"))
            {
                if (jsonObject.getInt("1") == 10)
                {
                    mMatchInfo = TienLenService.parserPoker(mMatchInfo, jsonObject);
                    initMyCardFrame(false, mMatchInfo);
                }
            }
            else if (jsonObject.has("13"))
            {
                int numCard = jsonObject.getInt("13");
                long uid =jsonObject.getLong("12");

                // Truong hop minh chot bai,
                if (uid == mUserInfo.getId())
                {
                    Player mePlayer = mMatchInfo.getPlayerFromID(mUserInfo.getId());

                    if (mePlayer.getNumHand() > numCard)
                    {
                        sendRequest(BusinessMessage.TienlenTurnLose(mUserInfo.getId(), mMatchInfo.getMatchId(), "", Config.reqTime, false).toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    synchronized public void processMatchTurn(JSONObject jo) {
        Log.e("processMatchTurn", jo.toString());
        long id = 0;
        try {
            id = jo.getLong("3");// id nguoi danh
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The turn is parsed first, so isNewRound and getCards below describe this event rather
        // than the previous one.
        mMatchInfo = TienLenService.parserMatchTurn(mMatchInfo, jo, playerViews, mapPlayer, this);
        if (!mMatchInfo.isNewRound() && mMatchInfo.getCards() != null) {
            // When the local user played and cards are still selected, the selection itself is
            // animated; this runs before initMyCardFrame rebuilds the hand. Otherwise the cards
            // are animated from the mover's seat.
            if (id == mUserInfo.getId() && frameCardView.getListCardSelect() != null && frameCardView.getListCardSelect().size() > 0) {
                moveAttackCardMe(frameCardView.getListCardSelect());
            } else {
                moveAttackCard(id);
            }
        }
        if (id == mUserInfo.getId()) {
            initMyCardFrame(false, mMatchInfo); // bo card da danh
        }
        // The lose-card check and newTurnMatch run on every turn event, after the local hand has
        // been rebuilt.
        progressLoseCard(jo);
        newTurnMatch();

    }

    @Override
    public void processMatchKickOut(JSONObject jo) {
        try {
            if (jo.has("newOwner")) {
                long uid = jo.getLong("uid");
                long newOwner = jo.getLong("newOwner");
                if (newOwner > 0) {
                    mMatchInfo.getPlayerFromID(newOwner).setIsReady(false);
                    mMatchInfo.setRoomOwnerId(newOwner);
                    if (newOwner == (mMatchInfo.getPlayer().get(mMatchInfo.getPos()).getId())) {
                        mMatchInfo.setIsOwner(true);
                        Toast.makeText(activity, "Bạn đã trở thành chủ bàn mới!", Toast.LENGTH_LONG).show();
                    } else {
                        if(uid == (mMatchInfo.getPlayer().get(mMatchInfo.getPos()).getId())) {
                            Toast.makeText(activity, "Bạn đã mất quyền chủ bàn vì không bắt đầu ván!", Toast.LENGTH_LONG).show();
                            mMatchInfo.setIsOwner(false);
                            setupFloatingActionView();
                        } else{
                            Toast.makeText(activity, "Chủ bàn mới là: " + mMatchInfo.getPlayerFromID(newOwner).getUserName(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    if (uid == mUserInfo.getId()) {
                        Intent it = new Intent(this, Room.class);
                        it.putExtra("game_id", mGameId);
                        startActivity(it);
                        finish();
                    }
                    showToast(jo.getString("msg"));
                    playerViews.get(mapPlayer.get(uid)).resetView();
                    mMatchInfo.deletePlayer(uid);
                }
                setupHome();
                setupButtonReady();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processMatchOut(JSONObject jo) {
        // The parser updates the match for the departed player, and seat indices are then
        // recomputed so the remaining players map onto the views again.
        mMatchInfo = UtilityService.ParserKickOut(mMatchInfo, jo, activity);
        setupIndexPlayer(MAX_PLAYER);
    }

    @Override
    public void processMatchEnd(JSONObject jo) {
        Log.e("JSON", jo.toString());
        SoundMan.getInstance().playSound(SoundMan.SOUND_END_MATCH);
        mMatchInfo = TienLenService.parserMatchEnd(mMatchInfo, mGameId, jo, playerViews, mapPlayer, this);
        long idWin = 0;
        try {
            idWin = jo.getLong("idWin");

            if (jo.has("uidTurn")) {
                long uId = jo.getLong("uidTurn");
                if (uId > 0) {
                    idWin = uId;
                }
            }

            // Truong hop minh 00 thang hoac bi chat chong
            if (idWin == mUserInfo.getId()) {
                mMatchInfo.setMyCard(null);
                mMatchInfo.setMyNumCard(0);
                initMyCardFrame(false, mMatchInfo);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        moveAttackCard(idWin);
        endMatch();
    }

    @Override
    public void processMatchCancel(JSONObject jo) {
        Log.e("processMatchCancel", jo.toString());
        mMatchInfo = UtilityService.parserMatchCancel(jo, mMatchInfo);

        if (jo.has("uid")) {
            long uid = 0;
            try {
                uid = jo.getLong("uid");
                if (uid == mUserInfo.getId()) {
                    Intent it = new Intent(this, Room.class);
                    it.putExtra("game_id", mGameId);
                    startActivity(it);
                    finish();
                }
                else
                {
                    cancelMatch(uid);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * This screen ignores chat, start, friend, private chat, waiting list and new-match events;
     * their handlers below are empty as well.
     */
    @Override
    public void processMatchChat(JSONObject jo) {
    }

    @Override
    public void processMatchStart(JSONObject jo) {

    }

    @Override
    public void processMatchGetFriend(JSONObject jo) {
    }

    @Override
    public void processMatchGetFreeFriend(JSONObject jo) {
    }

    @Override
    public void processMatchChatPrivate(JSONObject jo) {
    }

    @Override
    public void processGetWaitingList(JSONObject jo) {
    }

    @Override
    public void processMatchNew(JSONObject jo) {
    }

    @Override
    public void processMatchJoin(JSONObject jo) {
        super.processMatchJoin(jo);
    }

    @Override
    public void onNewTurn(boolean newTurn) {
        if (newTurn) {
            flMain.removeAllViews();
            flMainAttack.reset();
        }
    }

    @Override
    public void onRejectTurn(int playerIndex) {

    }

    @Override
    public void onActionFight(int level) {
        switch (level) {
            case 4:
                handleActionFight(R.drawable.icon_tuquy);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPerfectType(String type) {
        ivPerfectCardView.setVisibility(View.VISIBLE);
        ivPerfectCardView.updateCard(type);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivPerfectCardView.getLayoutParams();
        params.width = ivPerfectCardView.getMyWidth();
        params.height = ivPerfectCardView.getMyHeight();
        handleActionFight(R.drawable.icon_tuquy);
    }

    public Activity getActivity() {
        return this;
    }

    public void setFinish() {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks for a garbage collection on every pause and logs the free heap in bytes.
        System.gc();
        Log.v("", getClass().getSimpleName() + "call gc " + Runtime.getRuntime().freeMemory());
    }

    /**
     * Shows the icon, plays the click animation over 800 ms without keeping its end transform, and
     * hides the view when it ends. A new call restarts the animation on the same view.
     */
    private void handleActionFight(int resId) {
        ivAction.setVisibility(View.VISIBLE);
        ivAction.setImageResource(resId);
        Animation animationClick = AnimationUtils.loadAnimation(GameApplication.getAppContext(), R.anim.image_click);
        animationClick.setDuration(800);
        animationClick.setFillAfter(false);
        animationClick.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivAction.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ivAction.startAnimation(animationClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlayShop:
                AddMoneyIngame();
                break;
            default:
                break;
        }
    }
}
