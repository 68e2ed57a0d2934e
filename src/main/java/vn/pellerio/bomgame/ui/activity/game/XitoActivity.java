/*
 * Runs a six-seat card table: onCreate reads the match from the launching intent and wires the
 * buttons and seat views, and onResume joins the match and rebuilds the table when rejoining a
 * hand in progress. Server events arrive through the process* callbacks. Each one parses the JSON,
 * usually into a response object, stores the result in the shared mMatchInfo, and redraws seats
 * through playerViews, indexed by the values of mapPlayer. Button taps and dialog answers become
 * requests built by BusinessMessage and passed to sendRequest. A deal opens a card-choosing dialog
 * that a timer closes after 10 s; turn messages then move the chosen card, add new cards and
 * update bets, pot and icons until processMatchEnd shows results and restores the base min bet.
 */
package vn.pellerio.bomgame.ui.activity.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.core.androidlibraly.customviews.AutoSizeTextView;
import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.Player;
import vn.pellerio.bomgame.playservice.UtilityService;
import vn.pellerio.bomgame.playservice.XitoService;
import vn.pellerio.bomgame.response.xito.CardUpResponse;
import vn.pellerio.bomgame.response.xito.PlayerList;
import vn.pellerio.bomgame.response.xito.XitoCallResponse;
import vn.pellerio.bomgame.response.xito.XitoEndMatchResponse;
import vn.pellerio.bomgame.response.xito.XitoEndPlayer;
import vn.pellerio.bomgame.response.xito.XitoNewCardResponse;
import vn.pellerio.bomgame.response.xito.XitoPokerResponse;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.activity.LiengCallListener;
import vn.pellerio.bomgame.ui.activity.home.Room;
import vn.pellerio.bomgame.ui.dialog.ChooseCardDialog;
import vn.pellerio.bomgame.ui.dialog.LiengCallDialogFragment;
import vn.pellerio.bomgame.ui.view.GroupFrameCardView;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.bomgame.util.SoundMan;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

/**
 * Listens to its own buttons, to the raise dialog through LiengCallListener and to the card dialog
 * through ChooseCardListener; mMatchInfo, mUserInfo, mGameId, playerViews and mapPlayer are not
 * declared here and are shared by every handler below.
 */
public class XitoActivity extends AbsGameActivity implements View.OnClickListener,LiengCallListener,ChooseCardDialog.ChooseCardListener {
    private static final int LIENG_UPBO = -1;
    /**
     * Bet types compared with XitoCallResponse.getBetType() in updateButtonInfo to pick the action
     * icon shown on the acting player's seat.
     */
    private static final int LIENG_XEM_BAI = 0;
    private static final int LIENG_THEO = 1;
    private static final int LIENG_TO = 2;
    private static final int LIENG_TO_HET = 3;

    private ImageView chat;
    private TextView btnLose;
    private AutoSizeTextView btnWatch;
    private TextView btnCall;

    private TextView tvPotMoney;
    private TextView tvPotMoneyMine;

    /**
     * Lifetime of the card-choosing dialog in milliseconds, used by showWaitingChooseCard.
     */
    private final int TIME_CHOOSE_CARD = 10000;
    private final int countDownInterval = 100;
    /**
     * Created only in showWaitingChooseCard, so it stays null until the first deal; it is
     * cancelled in onStop, before a new one is made, and when the server reports my chosen card.
     */
    private CountDownTimer countDownTimer;
    /**
     * Seat count passed to setMaxPlayer and setupIndexPlayer; it equals the number of PlayerView
     * fields below.
     */
    public static final int MAX_PLAYER = 6;


    /**
     * onCreate adds these to playerViews in this order, so playerViewMe is index 0 and playerView5
     * is index 5.
     */
    private PlayerView playerViewMe;
    private PlayerView playerView1;
    private PlayerView playerView2;
    private PlayerView playerView3;
    private PlayerView playerView4;
    private PlayerView playerView5;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lieng);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // mMatchInfo and mGameId are set here only when the intent carries extras; a missing
        // game_id gives -1.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mMatchInfo = (MatchInfo) extras.getParcelable("match_info");
            mGameId = extras.getInt("game_id", -1);
            // Captured before the override below, so it keeps the table's base min bet;
            // processMatchEnd puts it back after turns have changed mMatchInfo's min bet.
            defaultMinBet = mMatchInfo.getMinBet();

            // Only positive per-bet limits replace the match's max and min bet. Example: minBet
            // 100 and minOnBet 500 leave mMatchInfo's min bet at 500 while defaultMinBet stays
            // 100.
            if (mMatchInfo.getMaxOnBet() > 0) {
                mMatchInfo.setMaxBet(mMatchInfo.getMaxOnBet());
            }
            if (mMatchInfo.getMinOnBet() > 0) {
                mMatchInfo.setMinBet(mMatchInfo.getMinOnBet());
            }
        }

        mUserInfo = GameSession.getInstance().getCurrentUser();

        // Static parent view handed to UtilityService for its own use.
        UtilityService.parent = (ViewGroup) findViewById(R.id.rlMain);

        flMain = (FrameLayout) findViewById(R.id.rlMainAction);

        frameCardView = (GroupFrameCardView) findViewById(R.id.mGroupFrameCardView);
        // The card frame starts disabled; the handlers below switch it between choose mode and
        // normal mode with setIsChooseCard.
        frameCardView.setEnabled(false);

        View btnShop = findViewById(R.id.btnPlayShop);
        btnShop.setOnClickListener(this);

        exit = (ImageView) findViewById(R.id.btnPlayExit);
        ready = (TextView) findViewById(R.id.btnPlayReady);

        btnLose = (TextView) findViewById(R.id.btnLiengLose);
        btnWatch = (AutoSizeTextView) findViewById(R.id.btnLiengWatch);
        btnCall = (TextView) findViewById(R.id.btnLiengCall);

        tvPotMoney = (TextView) findViewById(R.id.tvPotMoney);
        tvPotMoneyMine = (TextView) findViewById(R.id.tvPotMoneyMine);

        chat = (ImageView) findViewById(R.id.btnPlayChat);


        playerViewMe = (PlayerView) findViewById(R.id.mPlayerMe);
        playerView1 = (PlayerView) findViewById(R.id.mPlayer1);
        playerView2 = (PlayerView) findViewById(R.id.mPlayer2);
        playerView3 = (PlayerView) findViewById(R.id.mPlayer3);
        playerView4 = (PlayerView) findViewById(R.id.mPlayer4);
        playerView5 = (PlayerView) findViewById(R.id.mPlayer5);

        titleText = (TextView) findViewById(R.id.tvPlayRoom);
        minBetText = (TextView) findViewById(R.id.tvPlayCoins);

        // The position in playerViews is what the values read from mapPlayer select, so this order
        // fixes which view each seat index means.
        playerViews.add(playerViewMe);
        playerViews.add(playerView1);
        playerViews.add(playerView2);
        playerViews.add(playerView3);
        playerViews.add(playerView4);
        playerViews.add(playerView5);

        exit.setOnClickListener(this);
        ready.setOnClickListener(this);
        btnLose.setOnClickListener(this);
        btnWatch.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        setupListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every resume, not only the first, so joinMatch is called again after
        // returning from another screen; rejoinUI then rebuilds the seats only when a hand is
        // running and my cards are known.
        setMaxPlayer(MAX_PLAYER);
        joinMatch();
        rejoinUI();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the choose-card timer so its onFinish does not run while the activity is stopped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlayReady:
                ready();
                break;
            case R.id.btnPlayExit:
                exitConfirm();
                break;
            case R.id.btnPlayShop:
                AddMoneyIngame();
                break;
            case R.id.btnLiengLose:
                //bo luot, ko chon ca, bo luot cung co the bi to
                sendRequest(BusinessMessage.PokerTurn(mUserInfo.getId(), mMatchInfo.getMatchId(), 0, true).toString());
                break;
            case R.id.btnLiengWatch:
                // Sends the current min bet, the value processMatchTurn keeps in mMatchInfo from
                // key 28 and from each bet response, so the amount matches the label set on this
                // button from the same response.
                sendRequest(BusinessMessage.PokerTurn(mUserInfo.getId(), mMatchInfo.getMatchId(), mMatchInfo
                        .getMinBet(), false).toString());
                break;
            case R.id.btnLiengCall:
                //to
                DialogFragment newFragment = LiengCallDialogFragment.newInstance(mGameId, defaultMinBet, mUserInfo
                        .getCash());

                newFragment.show(getSupportFragmentManager(), "call");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // isBack is an inherited flag; when it is set, a running match only shows a toast,
        // otherwise the exit confirmation is opened.
        if (isBack) {
            if (mMatchInfo.isStartedMatch()) {
                Toast.makeText(this, "Trận đấu đang diễn ra.\n" +
                        " Bạn không thể thoát trận.", Toast.LENGTH_LONG).show();
            } else {
                exitConfirm();
            }
        }

    }

    @Override
    public void onLiengCallListener(int id, long money) {
        // The raise is added to the current min bet before the cash check. Example: min bet 200,
        // raise 500 and cash 600 give 700 > 600, so only a toast is shown and nothing is sent. The
        // check also applies to the call-all button.
        if ((mMatchInfo.getMinBet() + money) > mUserInfo.getCash()) {
            Toast.makeText(this, "Bạn không đủ tiền ", Toast.LENGTH_LONG).show();
        } else {
            switch (id) {
                case R.id.btnDialogCall:
                    callMoney(mMatchInfo.getMinBet() + money);
                    break;
                // Passes 0, which callMoney turns into the match's max bet instead of an amount
                // from the dialog.
                case R.id.btnDialogCallAll:
                    callMoney(0);
                    break;
            }
        }
    }

    private void setupListener() {
        // Chat button opens the in-game chat; the floating action view is set up after it.
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatInGame();
            }
        });

        //init action floating view.
        setupFloatingActionView();
    }

    private void rejoinUI() {
        // Only a player who already holds cards in a started match needs the seats rebuilt; anyone
        // else waits for the next deal.
        if (mMatchInfo.getMyCard() != null && mMatchInfo.isStartedMatch()) {
            updatePlayerReJoin();
        }
    }

    /**
     * Clears what one hand showed: the check label, the bet on every seat and both pot labels;
     * processMatchEnd calls it before endMatch.
     */
    public void reset() {
        //reset icon
        btnWatch.setText(getString(R.string.watch));

        //reset so tien panel player neu co
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.get(i).updateLiengMoney(false, "");
        }


        //reset tien pot
        tvPotMoney.setVisibility(View.GONE);
        tvPotMoneyMine.setText("");
        tvPotMoneyMine.setVisibility(View.GONE);
    }

    /**
     * Empties the cards on every seat, mine included, before a new deal is drawn.
     */
    private void resetCardOtherPlayer() {
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.get(i).resetCardView();
        }
    }

    @Override
    protected void setupButtonState() {
        try {
            if (mMatchInfo.getPlayer().get(mMatchInfo.getPos()).isObserve() || !mMatchInfo
                    .isStartedMatch()) {
                btnLose.setVisibility(View.GONE);
                btnWatch.setVisibility(View.GONE);
                btnCall.setVisibility(View.GONE);
            } else if (mMatchInfo.getNextId() == mUserInfo.getId() ||
                    mMatchInfo.getBeginUid() == mUserInfo.getId()) {
                btnWatch.setVisibility(View.VISIBLE);
                btnLose.setVisibility(View.VISIBLE);
                btnCall.setVisibility(View.VISIBLE);
            } else {
                btnLose.setVisibility(View.GONE);
                btnWatch.setVisibility(View.GONE);
                btnCall.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public String getTitleGame() {
        return  "Xì Tố";
    }

    /**
     * The card string from the deal is passed on unchanged; the tag xito_choose is how the timer
     * and processMatchTurn find this dialog to close it.
     */
    private void showChooseCard(String cards) {

        DialogFragment newFragment = ChooseCardDialog.newInstance(cards);

        newFragment.show(getSupportFragmentManager(), "xito_choose");
    }

    /**
     * Shows the choose-card dialog and closes it after TIME_CHOOSE_CARD (10 s) if it is still open.
     * Any earlier timer is cancelled first so only one can close the dialog.
     */
    private void showWaitingChooseCard(String cards) {

        showChooseCard(cards);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms, but onTick is empty; only onFinish acts, 10 000 ms after start.
        countDownTimer = new CountDownTimer(TIME_CHOOSE_CARD, countDownInterval) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // The dialog may already be gone, after the player chose or processMatchTurn
                // dismissed it, so it is looked up by tag before dismissing.
                if (getSupportFragmentManager().findFragmentByTag("xito_choose") != null) {
                    ((DialogFragment) getSupportFragmentManager().findFragmentByTag("xito_choose"))
                            .dismiss();
                }


            }
        };
        countDownTimer.start();

    }

    /**
     * money 0 is the call-all case from onLiengCallListener and sends the match's max bet; any
     * other value is sent as given. Exceptions while building the request are logged and nothing
     * is sent.
     */
    private void callMoney(long money) {
        try {
            if (money == 0) {
                sendRequest(BusinessMessage.PokerTurn(mUserInfo.getId(), mMatchInfo.getMatchId(), mMatchInfo
                        .getMaxBet(), false).toString());
            } else {
                sendRequest(BusinessMessage.PokerTurn(mUserInfo.getId(), mMatchInfo.getMatchId(), money, false)
                        .toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processMatchJoined(JSONObject jsonObject) {
        // Adds the joiner to mMatchInfo, then recomputes seating for MAX_PLAYER seats and
        // refreshes the floating action view.
        SoundMan.getInstance().playSound(SoundMan.SOUND_JOIN);

        mMatchInfo.addPlayer(jsonObject);

        setupIndexPlayer(MAX_PLAYER);

        //update view
        setupFloatingActionView();
    }

    @Override
    public void processMatchReady(JSONObject jsonObject) {
        // tim va update user
        mMatchInfo = UtilityService.setUserReady(jsonObject, mMatchInfo);

        //play sound
        SoundMan.getInstance().playSound(SoundMan.SOUND_READY);

        setupReadyAll();

        try {
            // The ready button is hidden only when the ready uid is mine; a missing uid is logged
            // and the button is left as is.
            long uid = jsonObject.getLong("uid");
            if (uid == mUserInfo.getId()) {
                ready.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processMatchGetPoker(JSONObject jsonObject) {
        // Handles a new deal: seats are cleared, then the deal is parsed into mMatchInfo before
        // cards, pot, dialog and stakes are drawn from it.
        resetCardOtherPlayer();

        if (jsonObject.has("matchId")) {
            try {
                // The message's matchId value is stored as the room name, not as the match id.
                mMatchInfo.setRoomName(jsonObject.getString("matchId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        SoundMan.getInstance().playSound(SoundMan.SOUND_PASSCARD);

        XitoPokerResponse gameResponse = getObject(jsonObject.toString(), XitoPokerResponse.class);

        // parse data
        mMatchInfo = XitoService.parserPoker(gameResponse, mMatchInfo);

        frameCardView.setIsChooseCard(false);

        //show pot money
        updatePotMoney(gameResponse.getPotMoney());

        //sap xep bai
        processGetPoker(mMatchInfo, mMatchInfo.getMyNumCard());

        //xem bai dau tien va lua chon
        showWaitingChooseCard(gameResponse.getCards());

        // start match
        startMatch();

        // Each player starts the hand showing the current min bet as their stake: mine in
        // tvPotMoneyMine, everyone else's on the seat that mapPlayer gives for their id.
        for (Player p : mMatchInfo.getPlayer()) {
            if (p.getId() == mUserInfo.getId()) {
                tvPotMoneyMine.setVisibility(View.VISIBLE);
                tvPotMoneyMine.setText(Utility.convertMoney(mMatchInfo.getMinBet()));
            } else {
                playerViews.get(mapPlayer.get(p.getId())).updateLiengMoney(
                        true, Utility.convertMoney(mMatchInfo.getMinBet()));
            }
        }
    }

    @Override
    public void processMatchTurn(JSONObject jsonObject) {
        // One message type covers several cases by key: 28 sets the min bet, 21 carries a
        // CardUpResponse naming a player and a card, 33 carries a new card for players, and
        // without 33 the message is read as a bet action. A non-numeric 28 resets the min bet to
        // 0.
        if (jsonObject.has("28")) {
            try {
                mMatchInfo.setMinBet(jsonObject.getLong("28"));
            } catch (JSONException e) {
                mMatchInfo.setMinBet(0);
                e.printStackTrace();
            }
        }

        if (jsonObject.has("21")) {
            CardUpResponse gameResponse = getObject(jsonObject.toString(), CardUpResponse.class);

            if (gameResponse.getCurrID() == mUserInfo.getId()) {
                // countDownTimer is only created in showWaitingChooseCard, so it is null when no
                // poker deal has come since joining.
                if (countDownTimer != null) {
                    // countDownTimer is null when no deal has come since joining, hence the check.
                    countDownTimer.cancel();
                }

                if (getSupportFragmentManager().findFragmentByTag("xito_choose") != null) {
                    ((DialogFragment) getSupportFragmentManager().findFragmentByTag("xito_choose"))
                            .dismiss();
                }

                //change my card and update all card
                Vector<Integer> card = mMatchInfo.getMyCard();
                Vector<Integer> newCard = new Vector<>();
                // The chosen card is moved to the end of my hand: Integer.valueOf makes remove
                // work by value instead of by index, then the card is appended. Example: hand [12,
                // 30] with card 12 becomes [30, 12].
                card.remove(Integer.valueOf(gameResponse.getCard()));
                newCard.addAll(card);
                newCard.add(gameResponse.getCard());
                mMatchInfo.setMyCard(newCard);


                //show frame
                frameCardView.setIsChooseCard(true);
                initMyCardFrame(false, mMatchInfo);
            } else {
                long uid = gameResponse.getCurrID();
                // Another player's card goes only to their seat; my hand in mMatchInfo is not
                // touched.
                int index = (int) mapPlayer.get(uid);

                playerViews.get(index).updateCardXito(gameResponse.getCard(), true);

            }
        }

        if (jsonObject.has("33")) {
            XitoNewCardResponse gameResponse = getObject(jsonObject.toString(), XitoNewCardResponse.class);
            //update for other

            List<PlayerList> playerLists = gameResponse.getPlayerList();
            // Each entry holds one card: mine is appended to my hand in place and the frame
            // redrawn, with focus cards highlighted when present; any other player gets it on
            // their seat.
            for (int i = 0; i < playerLists.size(); i++) {
                PlayerList p = playerLists.get(i);
                if (p.getUid() == mUserInfo.getId()) {
                    Vector<Integer> card = mMatchInfo.getMyCard();
                    card.add(p.getCard());
                    mMatchInfo.setMyCard(card);
                    initMyCardFrame(false, mMatchInfo);

                    if (p.getFocusCards() != null) {
                        frameCardView.updateCardType(p.getFocusCards());
                    }
                } else {
                    long uid = p.getUid();
                    int index = (int) mapPlayer.get(uid);
                    playerViews.get(index).updateCardXito(p.getCard(), true);
                }
            }

            //show pot money
            updatePotMoney(gameResponse.getPotMoney());

            // Passes 1 here, while the deal passed my full card count.
            processGetPoker(mMatchInfo, 1);

            // parserMatchTurn returns the new match info; the started flag is set after it, so the
            // match counts as running whatever the parser returned.
            mMatchInfo = XitoService.parserMatchTurn(mMatchInfo, gameResponse);

            mMatchInfo.setStartedMatch(true);

            // When the next turn is mine, the check button shows the amount to call if the min bet
            // is positive, else the plain check label.
            if (gameResponse.getNextID() == mUserInfo.getId()) {
                if (gameResponse.getMinBet() > 0) {
                    btnWatch.setText(String.format(getString(R.string.xito_theo), Utility.convertMoney(gameResponse.getMinBet())));
                } else {
                    btnWatch.setText(getString(R.string.watch));
                }

            }


            // updateIcoWin(0, false) clears the last action icon of every player still in, so the
            // new card round starts with empty icons; folded players keep theirs.
            for (Player p : mMatchInfo.getPlayer()) {
                if (!p.isFold()) {
                    playerViews.get(mapPlayer.get(p.getId())).updateIcoWin(0, false);
                }
            }

        } else {

            // A bet action: next player, min bet, max bet and pot are stored before the acting
            // player is updated.
            XitoCallResponse gameResponse = getObject(jsonObject.toString(), XitoCallResponse.class);

            if (gameResponse != null) {
                mMatchInfo.setNextId(gameResponse.getNextID());
                mMatchInfo.setMinBet(gameResponse.getMinBet());
                mMatchInfo.setMaxBet(gameResponse.getMaxBet());
                mMatchInfo.setPotMoney(gameResponse.getPotMoney());

                boolean isFold = false;
                // Key 26 marks a fold; if it is missing or not a boolean the action counts as not
                // folded, and the flag is written to the acting player either way.
                if (jsonObject.has("26")) {
                    try {
                        isFold = jsonObject.getBoolean("26");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                mMatchInfo.getPlayerFromID(gameResponse.getCurrID()).setIsFold(isFold);
                // Seat labels and icons update only once my hand has more than two cards; with no
                // cards or two or fewer, the state above is stored but not drawn.
                if (mMatchInfo.getMyCard() != null && mMatchInfo.getMyCard().size() > 2) {
                    updateButtonInfo(gameResponse, isFold);
                }

            }
        }

        // Runs after every branch above.
        newTurnMatch();
    }


    @Override
    public void processMatchKickOut(JSONObject jsonObject) {
        try {
            // Only messages with newOwner are handled; anything else is ignored.
            if (jsonObject.has("newOwner")) {
                long oldOwner = jsonObject.getLong("uid");
                long newOwner = jsonObject.getLong("newOwner");

                if (newOwner > 0) {
                    //update chu ban
                    mMatchInfo.getPlayerFromID(newOwner).setIsReady(false);
                    mMatchInfo.setRoomOwnerId(newOwner);

                    // Here my identity is the player at mMatchInfo.getPos(), not mUserInfo.
                    if (newOwner == mMatchInfo.getPlayer().get(mMatchInfo.getPos()).getId()) {
                        mMatchInfo.setIsOwner(true);
                        Toast.makeText(this, "Bạn đã trở thành chủ bàn mới!", Toast.LENGTH_LONG).show();
                        setupFloatingActionView();
                    } else if (oldOwner == mMatchInfo.getPlayer().get(mMatchInfo.getPos()).getId()) {
                        Toast.makeText(this, "Bạn đã mất quyền chủ bàn vì không bắt đầu ván!", Toast.LENGTH_LONG)
                                .show();
                        mMatchInfo.setIsOwner(false);
                        setupFloatingActionView();
                    } else {
                        Toast.makeText(this, "Chủ bàn mới là: " + mMatchInfo.getPlayerFromID(newOwner)
                                .getUserName(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    //out game se ko dc vao class nua, show toast ve home ...
                    if (oldOwner == mUserInfo.getId()) {
                        // If the leaver is me, Room opens for this game id and this activity
                        // finishes; the remaining steps still run.
                        Intent intent = new Intent(this, Room.class);
                        intent.putExtra("game_id", mGameId);

                        startActivity(intent);
                        finish();
                    }
                    showToast(jsonObject.getString("msg"));

                    // The seat is reset before deletePlayer, while mapPlayer still holds the
                    // leaving id.
                    playerViews.get(mapPlayer.get(oldOwner).intValue()).resetView();
                    mMatchInfo.deletePlayer(oldOwner);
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
        // ParserKickOut returns the updated match info, and seats are re-indexed from it
        // afterwards.
        mMatchInfo = UtilityService.ParserKickOut(mMatchInfo, jsonObject, this);

        setupIndexPlayer(MAX_PLAYER);
    }

    @Override
    public void processMatchEnd(JSONObject jsonObject) {
        //get data
        XitoEndMatchResponse gameResponse = getObject(jsonObject.toString(), XitoEndMatchResponse.class);

        if (gameResponse != null) {
            //show data
            List<XitoEndPlayer> endPlayers = gameResponse.getPlayerList();

            for (int i = 0; i < endPlayers.size(); i++) {
                XitoEndPlayer p = endPlayers.get(i);

                String money;
                int resourceId;
                boolean isWin;

                // Positive money shows as +N with the win icon; zero or negative shows as is with
                // the lose icon. Example: 500 gives "+500" and icon_win, 0 gives "0" and
                // icon_lose.
                if(p.getMoney() > 0){
                    money = "+" + p.getMoney();
                    resourceId = R.drawable.icon_win;
                    isWin = true;
                }else {
                    money = "" + p.getMoney();
                    resourceId = R.drawable.icon_lose;
                    isWin = false;
                }

                playerViews.get(mapPlayer.get(p.getUid())).updateCoins(isWin,money);
                playerViews.get(mapPlayer.get(p.getUid())).updateIcoWin(resourceId, true);


                //update money cho user
                mMatchInfo.getPlayerFromID(p.getUid()).setMoney(p.getCash());
                playerViews.get(mapPlayer.get(p.getUid())).updateMoney(mMatchInfo.getPlayerFromID(p.getUid()));

                if (p.getUid() == mUserInfo.getId()) {
                    // My result shows the hand type on my own card frame, while any other player
                    // reveals their cards and hand type on their seat.
                    frameCardView.updateXitoWinner((int) p.getCardsType());

                    mUserInfo.setCash(p.getCash());
                    GameSession.getInstance().handleUserInfo(mUserInfo);
                } else {
                    playerViews.get(mapPlayer.get(p.getUid())).showAllCardView(p.getCards(), (int) p.getCardsType());
                }

                mMatchInfo.getPlayerFromID(p.getUid()).setIsOut(p.isOutGame());
                playerViews.get(mapPlayer.get(p.getUid())).endMatch();
            }

            //neu xay ra truong hop change owner
            try {
                // A missing or non-positive newOwner leaves ownership as it was; the owner flag is
                // only ever set to true here, never cleared.
                if (jsonObject.has("newOwner") && jsonObject.getLong("newOwner") > 0) {
                    mMatchInfo.setRoomOwnerId(jsonObject.getLong("newOwner"));

                    if (mMatchInfo.getRoomOwnerId() == GameSession.getInstance().getCurrentUser().getId()) {
                        mMatchInfo.setIsOwner(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // reset, endMatch and the min-bet restore run even when the response could not be parsed.
        reset();

        endMatch();

        // Turns raised mMatchInfo's min bet, so the base value from onCreate is put back for the
        // next deal.
        mMatchInfo.setMinBet(defaultMinBet);
    }

    @Override
    public void processMatchCancel(JSONObject jsonObject) {
        Log.e("processMatchCancel", jsonObject.toString());

        // The parsed cancel replaces mMatchInfo first. If the uid is mine, Room opens for this
        // game id and this activity finishes; any other uid goes to cancelMatch.
        mMatchInfo = UtilityService.parserMatchCancel(jsonObject, mMatchInfo);

        //cancel de clear match.
        if (jsonObject.has("uid")) {
            try {
                long uid = jsonObject.getLong("uid");
                if (uid == mUserInfo.getId()) {
                    Intent intent = new Intent(this, Room.class);
                    intent.putExtra("game_id", mGameId);
                    startActivity(intent);

                    finish();
                } else {
                    cancelMatch(uid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The handlers from here to processMatchNew do nothing for this table.
     */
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

    @Override
    public void onChooseCardListener(int card) {
        // Only sends the pick; my hand changes when processMatchTurn receives key 21 with my id.
        sendRequest(BusinessMessage.chooseCard(mUserInfo.getId(), mMatchInfo.getMatchId(), card).toString());
    }

    /**
     * Updates the labels and icons after a call, check, raise or fold by player currId, then the
     * pot.
     */
    private void updateButtonInfo(XitoCallResponse gameResponse, boolean isFold) {
        long currId = gameResponse.getCurrID();
        long nextId = gameResponse.getNextID();

        if (nextId == mUserInfo.getId()) {
            if (gameResponse.getMinBet() > 0) {
                btnWatch.setText(String.format(getString(R.string.xito_theo),
                        Utility.convertMoney(gameResponse.getMinBet())));
            } else {
                btnWatch.setText(getString(R.string.watch));
            }

        }


        //update money
        if (currId == mUserInfo.getId()) {
            tvPotMoneyMine.setVisibility(View.VISIBLE);
            tvPotMoneyMine.setText(Utility.convertMoney(gameResponse.getCurrBet()));
        } else {
            playerViews.get(mapPlayer.get(currId)).updateLiengMoney(
                    true, Utility.convertMoney(gameResponse.getCurrBet()));
        }

        //money of currID
        mMatchInfo.getPlayerFromID(currId).setMoney(gameResponse.getCurrCash());

        //set it for player
        playerViews.get(mapPlayer.get(currId)).updateMoney(mMatchInfo.getPlayerFromID(currId));

        if (isFold) {
            playerViews.get(mapPlayer.get(currId)).updateIcoWin(R.drawable.icon_upbo, false);
        } else {
            // A min bet of 0 means no bet is standing: my seat shows the check icon and others the
            // call icon. Otherwise betType picks the icon, and values outside 0 to 3 leave the
            // icon unchanged.
            if (gameResponse.getMinBet() == 0) {
                if (gameResponse.getCurrID() == mUserInfo.getId()) {
                    playerViews.get(mapPlayer.get(currId)).updateIcoWin(R.drawable.icon_xembai, false);
                } else {
                    playerViews.get(mapPlayer.get(currId)).updateIcoWin(R.drawable.icon_theo, false);
                }
            } else {
                switch ((int) gameResponse.getBetType()) {
                    case LIENG_XEM_BAI:
                        playerViews.get(mapPlayer.get(currId)).updateIcoWin(R.drawable.icon_xembai, false);
                        break;

                    case LIENG_THEO:
                        playerViews.get(mapPlayer.get(currId)).updateIcoWin(R.drawable.icon_theo, false);
                        break;

                    case LIENG_TO:
                        playerViews.get(mapPlayer.get(currId)).updateIcoWin(R.drawable.icon_to, false);
                        break;

                    case LIENG_TO_HET:
                        playerViews.get(mapPlayer.get(currId)).updateIcoWin(R.drawable.icon_to_het, false);
                        break;
                }
            }
        }

        updatePotMoney(gameResponse.getPotMoney());
    }

    /**
     * Shows the raw number, while the seat labels go through Utility.convertMoney.
     */
    private void updatePotMoney(long money) {
        tvPotMoney.setVisibility(View.VISIBLE);
        tvPotMoney.setText(String.valueOf(money));
    }

    private void updatePlayerReJoin() {
        // Rebuilds a hand in progress from mMatchInfo after rejoining: check label, each player's
        // bet, fold icons and cards, then the pot.
        ArrayList<Player> players = mMatchInfo.getPlayer();

        for (Player player : players) {

            if (player.getId() == mUserInfo.getId()) {
                if (mMatchInfo.getMinBet() > 0) {
                    btnWatch.setText(String.format(getString(R.string.xito_theo), Utility.convertMoney(mMatchInfo
                            .getMinBet())));
                } else {
                    btnWatch.setText(getString(R.string.watch));
                }
            }


            if (player.getId() == mUserInfo.getId()) {
                tvPotMoneyMine.setVisibility(View.VISIBLE);
                tvPotMoneyMine.setText(Utility.convertMoney(player.getPotMoney()));

            } else {
                playerViews.get(mapPlayer.get(player.getId())).updateLiengMoney(
                        true, Utility.convertMoney(player.getPotMoney()));
            }

            if (player.isFold()) {
                playerViews.get(mapPlayer.get(player.getId())).updateIcoWin(R.drawable.icon_upbo, false);
            }


            if (player.getCards() != null) {
                if (player.getId() == mUserInfo.getId()) {
                    //update card
                    Vector<Integer> card = mMatchInfo.getMyCard();

                    Vector<Integer> newCard = new Vector<>();
                    // Positive entries in my card list are moved to the end of my hand in their
                    // order, as with a chosen card in processMatchTurn. Example: hand [5, 9, 20]
                    // with cards [9] gives [5, 20, 9].
                    for (int c : player.getCards()) {
                        if (c > 0) {
                            card.remove(Integer.valueOf(c));
                            newCard.add(c);
                        }
                    }

                    Vector<Integer> endData = new Vector<>();
                    endData.addAll(card);
                    endData.addAll(newCard);

                    mMatchInfo.setMyCard(endData);

                    //show frame
                    frameCardView.setIsChooseCard(true);
                    initMyCardFrame(false, mMatchInfo);
                } else {
                    long uid = player.getId();
                    int index = (int) mapPlayer.get(uid);

                    for (int c : player.getCards()) {
                        // For other players only -1 is skipped, so 0 is drawn, unlike my own list,
                        // where only values above 0 are used.
                        if (c != -1) {
                            playerViews.get(index).updateCardXito(c, true);
                        }
                    }

                }
            }

        }

        updatePotMoney(mMatchInfo.getPotMoney());
    }

}
