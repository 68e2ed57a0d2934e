/*
 * Base screen for the card-table activities: it turns server responses into table updates, keeps
 * seats in step with the match state and animates card dealing. Responses arrive as local
 * broadcasts on ResponseReceiver while the screen is resumed, and are parsed into a JSON array
 * that processMessage walks, sending each element to a handler chosen by its "mid" value. Seating
 * is held in mapPlayer, which maps a player id to an index in playerViews; one of the two
 * setupIndexPlayer overloads must fill it before the ready, host, timer, chat or card-move helpers
 * look a player up. Dealing runs one thread per dealt seat, and the threads pass a turn to each
 * other through wait/notify, woken in dealRunnables order from the animation callbacks. onPause
 * unregisters the receivers and sets a flag, and onPostResume uses that flag to show a pause
 * dialog when a match is open.
 */
package vn.pellerio.bomgame.ui.activity.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.core.androidlibraly.customviews.TextView;
import com.core.androidlibraly.dialog.OnDialogButtonClickListener;
import com.core.androidlibraly.util.NetworkUtils;
import com.core.androidlibraly.util.SystemUtils;
import com.core.androidlibraly.util.preferences.SettingsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.billing.BillingService;
import vn.pellerio.bomgame.manager.HandlerNotification;
import vn.pellerio.bomgame.manager.ScreenManager;
import vn.pellerio.bomgame.manager.UserManager;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.CardSelect;
import vn.pellerio.bomgame.model.ChatItem;
import vn.pellerio.bomgame.model.Constant;
import vn.pellerio.bomgame.model.GameId;
import vn.pellerio.bomgame.model.ImageId;
import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.Player;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.playservice.TienLenService;
import vn.pellerio.bomgame.playservice.UtilityService;
import vn.pellerio.bomgame.response.historymsg.HistoryMsg;
import vn.pellerio.bomgame.response.historymsg.HistoryMsgResponse;
import vn.pellerio.bomgame.response.inviteplay.InviteNewResponse;
import vn.pellerio.bomgame.service.IVipService;
import vn.pellerio.bomgame.service.ServiceUtil;
import vn.pellerio.bomgame.session.GameConfigSession;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.session.MusicSession;
import vn.pellerio.bomgame.tracking.TrackingManager;
import vn.pellerio.bomgame.ui.activity.BaseScreen;
import vn.pellerio.bomgame.ui.activity.LoginActivity;
import vn.pellerio.bomgame.ui.activity.StartActivity;
import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.bomgame.ui.activity.home.Room;
import vn.pellerio.bomgame.ui.activity.network.NetworkDialog;
import vn.pellerio.bomgame.ui.dialog.ChatMainFragment;
import vn.pellerio.bomgame.ui.dialog.ChatPrivateDialog;
import vn.pellerio.bomgame.ui.dialog.ConfigAlertDialog;
import vn.pellerio.bomgame.ui.dialog.GamePauseDialog;
import vn.pellerio.bomgame.ui.dialog.InviteNewDialog;
import vn.pellerio.bomgame.ui.dialog.InvitePlayDialog;
import vn.pellerio.bomgame.ui.dialog.NotificationDialog;
import vn.pellerio.bomgame.ui.dialog.ProfileDialogFragment;
import vn.pellerio.bomgame.ui.fragment.money.AddMoneyInGameFragment;
import vn.pellerio.bomgame.ui.fragment.money.IAPMoneyFragment;
import vn.pellerio.bomgame.ui.view.GroupAttackCardView;
import vn.pellerio.bomgame.ui.view.GroupFrameCardView;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.bomgame.ui.view.StringView;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.bomgame.util.SoundMan;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

/**
 * Subclasses supply getTitleGame and must bind flMain, titleText, minBetText, ready,
 * frameCardView, flMainAttack and, for dealer tables, pvNhacai, and must fill playerViews before
 * onPostCreate. setupUiChat runs there and adds views to the layout's tienlenparent FrameLayout
 * for every seat. The dialog callbacks from OnDialogButtonClickListener are routed by the numeric
 * id each dialog was created with, so a new dialog id needs a matching case in
 * onPositiveButtonClick or onNegativeButtonClick.
 */
public abstract class AbsGameActivity extends BaseScreen implements InviteNewDialog.InvitePlayListener, IAPMoneyFragment.IAPListener, OnDialogButtonClickListener, MusicSession.MusicInitListener {
    private static final String KEY_PV_NHACAI = "key_nhacai";
    protected Gson GSON = new Gson();
    /**
     * Maps a player id to its seat index in playerViews. setupIndexPlayer(int) clears and refills
     * it, and the no-argument overload replaces it with a new map. Lookups that use the result
     * directly as an int index need the id to be present, because a missing key returns null and
     * unboxing it throws NullPointerException.
     */
    protected HashMap<Long, Integer> mapPlayer = new HashMap<>();
    protected PlayerView pvNhacai;
    protected TextView ready;

    /**
     * Deal workers in the order processGetPoker started them. The deal animation callbacks step
     * through this list with indexAnimation to wake the next worker, so the list order decides
     * which seat gets each next card.
     */
    protected ArrayList<Runnable> dealRunnables = new ArrayList<>();
    protected FrameLayout flMain;


    /**
     * Minimum bet shown in the table title by setupDeskInfo, after formatting with
     * Utility.convertMoney.
     */
    protected long defaultMinBet;
    protected ImageView exit;
    protected TextView titleText;
    protected TextView minBetText;

    /**
     * Seat views, indexed by the values stored in mapPlayer. With the rotating layout of
     * setupIndexPlayer(int), index 0 is always the current user's seat, which is why
     * setupFloatingActionView gives no click handler to index 0.
     */
    protected ArrayList<PlayerView> playerViews = new ArrayList<>();
    protected GroupAttackCardView flMainAttack;
    protected GroupFrameCardView frameCardView;
    /**
     * Pixel width and height of the card drawable scaled by 0.7, measured once in onCreate and
     * passed to flMainAttack whenever cards are laid on the table.
     */
    private int wBitmap;
    private int hBitmap;
    private BillingService billingService;
    protected TextView tvChatUserName, tvChatMsg, tvCountMsg;
    protected ArrayList<HistoryMsg> historyMsgs;
    /**
     * Both receivers are created once with the activity, registered in onResume and unregistered
     * in onPause, so no broadcast reaches this screen while it is paused.
     */
    private ResponseReceiver responseReceiver = new ResponseReceiver();
    private NotificationReceiver notificationReceiver = new NotificationReceiver();
    /**
     * The dealer's Player, set only by the no-argument setupIndexPlayer when a player's id equals
     * mMatchInfo.getDealerId(). Chat message 1300 also uses it to match a sender name that is not
     * in the player list.
     */
    protected Player playerNhaCai;
    /**
     * Seat count for the rotating layout. setupIndexPlayer(int) resets exactly this many views and
     * wraps seat positions modulo it, so it must not exceed playerViews.size().
     */
    protected int maxPlayer;
    /**
     * Card count that processGetPoker(MatchInfo) deals to each active player.
     */
    protected int numberHand;
    /**
     * Game id, set by onInviteAgree and by processLogin from the "channel" value. It is passed to
     * UtilityService when joining, and to Room when the user leaves after endMatch.
     */
    protected int mGameId;
    /**
     * Set in onPause and cleared in onPostResume, so the pause dialog appears only on a resume
     * that follows a pause, not on the first start.
     */
    private boolean isPause;
    /**
     * Every table chat line received through message 1300 while in a match. The list is handed to
     * ChatMainFragment when that fragment is created, so a newly opened chat panel shows earlier
     * messages.
     */
    protected ArrayList<ChatItem> historyChat = new ArrayList<>();
    private int SCREEN_WIDTH;
    /**
     * Shared cursor into dealRunnables, advanced on the UI thread each time a deal animation
     * starts. processGetPoker does not reset it, so a new deal continues from the old value, and
     * the ">= size" check wraps it back to 0.
     */
    private int indexAnimation = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the bitmap's size is kept. Example: a card drawable of 100x140 px scaled by 0.7
        // gives wBitmap 70 and hBitmap 98, which flMainAttack uses to size the cards on the table.
        Bitmap bitmap = Utility.drawableToBitmap(GameApplication.getAppContext().getResources().getDrawable(R.drawable.c10), 0.7f);
        wBitmap = bitmap.getWidth();
        hBitmap = bitmap.getHeight();
        billingService = new BillingService(this);
        MusicSession.getInstance(this).initSession(this);
        isPause = false;
        // Stored once and used by setupUiChat to cap chat bubble width at a quarter of the screen.
        SCREEN_WIDTH = ScreenManager.getInstance().widthPx();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupUiChat();
        setupUiWinner();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (isPause) {
            progressGameResume();
            isPause = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        IntentFilter f = new IntentFilter();
        f.addAction("ivip.service.response");
        LocalBroadcastManager.getInstance(this).registerReceiver(responseReceiver, f);
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_notification");
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, filter);
        HandlerNotification.getInstance().setUpClass(getClass());
        HandlerNotification.getInstance().onCreate(this);
        // The music service may not be bound yet on the first resume. In that case nothing happens
        // here, and onMusicInitListener makes the same play-or-pause choice when it is called.
        if (MusicSession.getInstance(this).getmService() != null) {
            if (this instanceof GameHome || this instanceof Room || this instanceof BaseActionActivity) {
                try {
                    MusicSession.getInstance(this).getmService().play();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    MusicSession.getInstance(this).getmService().pause();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        // When offline, a NetworkDialog is shown on each resume; its settings and close button
        // labels are passed in as literals.
        if (!NetworkUtils.isOnline(this)) {
            DialogFragment mAlertDialog = NetworkDialog.newInstance("", getString(R.string.text_no_network), "Cài Đặt", "Đóng");
            mAlertDialog.show(getSupportFragmentManager(), "network_succesDialog");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (responseReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(responseReceiver);
        if (notificationReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        isPause = true;
        // Clears the foreground class that onResume set through setUpClass.
        HandlerNotification.getInstance().resetClass();
        if (MusicSession.getInstance(this).getmService() != null) {
            try {
                MusicSession.getInstance(this).getmService().pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else
            Log.e("MusicSession", "MusicSession");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicSession.getInstance(this).disconnect();
        HandlerNotification.getInstance().onDestroy(this);
        timerChat.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (billingService.onActivityResult(requestCode, responseCode, intent)) {
            super.onActivityResult(requestCode, responseCode, intent);
        }
    }

    @Override
    public void onMusicInitListener() {
        if (this instanceof GameHome || this instanceof Room || this instanceof BaseActionActivity) {
            try {
                MusicSession.getInstance(this).getmService().play();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                MusicSession.getInstance(this).getmService().pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.e("MusicServiceConnection", "MusicServiceConnection :" + this);
    }

    @Override
    public void onIAPListener(int id) {
        billingService.buyItem(id);
    }

    @Override
    public void onInviteAgree(int gameId) {
        mGameId = gameId;
    }

    /**
     * Shows the pause dialog only while a match with a player list is loaded; on lobby screens
     * mMatchInfo is null and nothing is shown.
     */
    private void progressGameResume() {
        if (mMatchInfo != null && mMatchInfo.getPlayer() != null) {
            GamePauseDialog mAlertDialog = GamePauseDialog.newInstance(getString(R.string.game_pause), getString(R.string.pause_hint), getString(R.string.yes), getString(R.string.no), 0);
            mAlertDialog.show(getSupportFragmentManager(), "pause_succesDialog");
        }
    }

    /**
     * Must run before showNotificationChat, which writes to these views. The empty click listener
     * makes the banner clickable, so taps on it are consumed instead of reaching the views behind
     * it.
     */
    protected void setUpNotificationChat() {
        tvChatUserName = (TextView) findViewById(R.id.tvChatUserName);
        tvChatMsg = (TextView) findViewById(R.id.tvChatMsg);
        findViewById(R.id.llHeaderChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.btnChatReply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ChatItem was stored as the tag by showNotificationChat, so reply only works
                // after a banner has been shown; the private chat opens with that one message as
                // its history.
                ChatItem item = (ChatItem) tvChatUserName.getTag();
                ArrayList<ChatItem> items = new ArrayList<>();
                items.add(item);
                Fragment fragment = ChatPrivateDialog.newInstance(item.getUserName(), items);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "friend_chat_private").addToBackStack(null).commit();
            }
        });
    }

    /**
     * Each new message replaces the banner text and restarts its 3000 ms lifetime: the old timer
     * is cancelled and a new one hides the banner on the UI thread, because TimerTask runs on a
     * background thread.
     */
    protected void showNotificationChat(ChatItem chatItem) {
        tvChatUserName.setText(chatItem.getUserName());
        tvChatMsg.setText(chatItem.getData());
        tvChatUserName.setTag(chatItem);
        findViewById(R.id.llHeaderChat).setVisibility(View.VISIBLE);
        if (timerChat != null)
            timerChat.cancel();
        timerChat = new Timer();
        timerChat.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.llHeaderChat).setVisibility(View.GONE);
                    }
                });
            }
        }, 3000);

    }

    private Timer timerChat = new Timer();

    /**
     * Any exception from showing the progress dialog is printed and ignored, so callers can call
     * this in any state.
     */
    protected void showWaitProgress() {
        try {
            showProgressDialog("Đang xử lý", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideWaitProgress() {
        dismissProgress();
    }

    /**
     * Reuses the fragment tagged "money_ingame". If none exists, a new one is added on the back
     * stack with an open transition. If it exists and is added, it is only shown again. If it
     * exists but is not added, a fresh instance is added in its place.
     */
    protected void AddMoneyIngame() {
        Fragment newFragment = getSupportFragmentManager().findFragmentByTag("money_ingame");
        FragmentTransaction transaction;
        if (newFragment == null) {
            newFragment = AddMoneyInGameFragment.newInstance();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, newFragment, "money_ingame").addToBackStack(null).commit();
        } else {
            transaction = getSupportFragmentManager().beginTransaction();
            if (newFragment.isAdded()) {
                transaction.show(newFragment).commit();
            } else {
                newFragment = AddMoneyInGameFragment.newInstance();
                transaction.add(android.R.id.content, newFragment, "money_ingame").addToBackStack(null).commit();
            }
        }
    }

    public abstract String getTitleGame();


    /**
     * Click rules for every seat except index 0, the user's own seat. An empty invite seat
     * requests the invite list with type 1. The room owner gets the floating action menu for that
     * player. Anyone else requests the seated player's profile, which comes back as message 1210
     * and opens ProfileDialogFragment.
     */
    protected void setupFloatingActionView() {
        for (final PlayerView playerView : playerViews) {
            if (playerViews.indexOf(playerView) != 0) {
                playerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playerView.isInvite()) {
                            invitePlay(1);
                        } else if (mUserInfo.getId() == mMatchInfo.getRoomOwnerId()) {
                            playerView.getRlAction().setClickable(true);
                            showFloatingMenu(playerView);
                        } else {
                            playerView.getRlAction().setClickable(false);
                            if (playerView.getmPlayer() != null)
                                sendRequest(User.getProfile(playerView.getmPlayer().getId()).toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * The server's reply is expected as message 1310, which processMessage passes to
     * progressInvitePlay.
     */
    protected void invitePlay(int type) {
        sendRequest(BusinessMessage.listInvites(type).toString());
    }

    /**
     * Follows the same reuse-by-tag pattern as AddMoneyIngame, except that an existing
     * InvitePlayDialog keeps its instance and only receives the new data through updateData.
     * Either way the match id is cast to int for the dialog.
     */
    protected void progressInvitePlay(String data) {
        Fragment newFragment = getSupportFragmentManager().findFragmentByTag("Invite_Play");
        FragmentTransaction transaction;
        if (newFragment == null) {
            newFragment = InvitePlayDialog.newInstance(data, (int) mMatchInfo.getMatchId());
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, newFragment, "Invite_Play").addToBackStack(null).commit();
        } else {
            transaction = getSupportFragmentManager().beginTransaction();
            if (newFragment.isAdded()) {
                if (newFragment.isHidden()) {
                    transaction.show(newFragment);
                }
                ((InvitePlayDialog) newFragment).updateData(data);
            } else {
                transaction.add(android.R.id.content, newFragment, "Invite_Play").addToBackStack(null);
                ((InvitePlayDialog) newFragment).updateData(data);
            }
            transaction.commit();
        }
    }

    /**
     * Every call adds a new InviteNewDialog on the back stack, so repeated invites stack up.
     * processMessage calls this only when GameConfigSession reports invites as enabled.
     */
    protected void progressInviteNew(String data) {

        InviteNewResponse object = getObject(data, InviteNewResponse.class);

        Fragment newFragment;
        newFragment = InviteNewDialog.newInstance(data);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, newFragment, "Invite_Play_New").addToBackStack(null).commit();
    }


    /**
     * Rebuilds the user's hand without the first-deal flag and, if the match is running, redraws
     * the cards already on the table with a null source location.
     */
    protected void reJoin() {
        initMyCardFrame(false, mMatchInfo);
        if (mMatchInfo.isStartedMatch() && mMatchInfo.getCards() != null) {
            flMainAttack.addCardView(mMatchInfo.getCards(), wBitmap, hBitmap, null);
        }
    }

    /**
     * setupIndexPlayer must come first: it sets mapPlayer and mMatchInfo's own position, and the
     * desk, timer, host, ready-button and ready-mark helpers that follow read both.
     */
    protected void joinMatch() {
        Log.e("joinMatch", "" + mMatchInfo.isStartedMatch());
        setupIndexPlayer(getMaxPlayer());
        setupDeskInfo();
        setupButtonState();
        setupProgress();
        setupHome();
        setupButtonReady();
        setupReadyAll();
        // Rejoin path: only when a match is already running and the server sent this user's cards
        // is the hand and table rebuilt.
        if (mMatchInfo.getMyCard() != null && mMatchInfo.isStartedMatch()) {
            reJoin();
        }
    }

    /**
     * Ready flags are cleared for the first getNumPlayer() entries before the match is marked
     * started; setupReadyAll then hides every ready mark, because it does that for any started
     * match.
     */
    protected void startMatch() {
        for (int t = 0; t < mMatchInfo.getNumPlayer(); t++) {
            mMatchInfo.getPlayer().get(t).setIsReady(false);

        }
        mMatchInfo.setStartedMatch(true);
        setupReadyAll();
        setupButtonState();
        setupProgress();
        setupButtonReady();
        setupDeskInfo();

    }


    /**
     * Refreshes buttons and turn timers; when the next turn is the user's, a background thread
     * waits 1 s before playing the turn sound, keeping the UI thread free.
     */
    protected void newTurnMatch() {
        setupButtonState();
        setupProgress();
        if (mMatchInfo.getNextId() == mUserInfo.getId()) {
            new Thread() {
                public void run() {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SoundMan.getInstance().playSound(SoundMan.SOUND_MY_TURN);
                }
            }.start();
        }
    }

    /**
     * Before the match starts, the leaver's seat is removed by re-seating everyone. During a
     * match, an observer who left has their seat reset and is deleted at once, while an active
     * player who left stays in the list and only the timers, buttons and host mark are refreshed;
     * endMatch removes such players later.
     */
    protected void cancelMatch(long uid) {
        if (!mMatchInfo.isStartedMatch()) {
            setupIndexPlayer(getMaxPlayer());
            setupButtonState();
            setupHome();
            setupButtonReady();
        } else {
            Log.e("mMatchInfo", "mMatchInfo ");
            Player player = mMatchInfo.getPlayerFromID(uid);
            if (player.isObserve() && player.isOut()) {
                playerViews.get(mapPlayer.get(player.getId())).resetView();
                mMatchInfo.deletePlayer(player.getId());
                Log.e("mMatchInfo", "mMatchInfo 1");
            } else if (!player.isObserve() && player.isOut()) {
                Log.e("mMatchInfo", "mMatchInfo 3");
                setupProgress();
                setupButtonState();
                setupHome();
                setupButtonReady();
            }
        }
    }

    /**
     * Match state is reset at once, and the visible clean-up waits 4000 ms so the result stays on
     * screen. Setting beginUid and nextId to -1 makes setupProgress start no timer, because it
     * requires values above 0.
     */
    protected void endMatch() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_money);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initMyCardFrame(true, mMatchInfo);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mMatchInfo.setStartedMatch(false);
        mMatchInfo.setBeginUid(-1);
        mMatchInfo.setNextId(-1);
        for (int i = 0; i < mMatchInfo.getNumPlayer(); i++) {
            mMatchInfo.getPlayer().get(i).setNumHand(0);
            mMatchInfo.getPlayer().get(i).setIsObserve(false);
            mMatchInfo.getPlayer().get(i).setIsFold(false);
        }
        mMatchInfo.setMyCard(new Vector<Integer>());
        mMatchInfo.setMyNumCard(0);
        setupProgress();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the delay, players marked out are handled. If the user is one of them, a
                // toast is shown and the screen returns to Room with mGameId and finishes. Other
                // out players are deleted from the match before re-seating.
                for (Player player : mMatchInfo.getPlayer()) {
                    if (player.isOut()) {
                        if (player.getId() == mUserInfo.getId()) {
                            Toast.makeText(GameApplication.getAppContext(), "Bạn đã thoát ra khỏi ván chơi.", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(GameApplication.getAppContext(), Room.class);
                            intent.putExtra("game_id", mGameId);
                            startActivity(intent);
                            finish();
                        } else
                            mMatchInfo.deletePlayer(player.getId());
                    }
                }
                if (frameCardView != null)
                    frameCardView.startAnimation(animation);
                if (flMainAttack != null)
                    flMainAttack.reset();
                setupIndexPlayer(getMaxPlayer());
                // The Xoc Dia table, identified by GameId.ID_ZONE_XOCDIA, skips the ready button
                // refresh after a match.
                if (mGameId != GameId.ID_ZONE_XOCDIA)
                    setupButtonReady();
                setupButtonState();
            }
        }, 4000);
    }

    protected void setupButtonState() {
        if (mMatchInfo.getPlayer().size() <= 0) {

        }
    }

    /**
     * Builds the title as game title, bet, match id and match number joined by "-". Example: title
     * "Poker", convertMoney(1000) giving "1K", match 25 and round 3 give "Poker-1K-25-3". The
     * separate min-bet text is cleared and hidden.
     */
    protected void setupDeskInfo() {
        titleText.setText(getTitleGame() + "-" + Utility.convertMoney(defaultMinBet) + "-" + mMatchInfo.getMatchId() + "-" + mMatchInfo.getMatchNum());
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(12);
        minBetText.setText("");
        minBetText.setVisibility(View.GONE);
        titleText.setGravity(Gravity.CENTER);
        minBetText.setGravity(Gravity.CENTER);
    }

    /**
     * Uses the user's index from getPos(), which setupIndexPlayer(int) sets. A seated non-observer
     * in a running match gets no button. Before the match, the button shows the start label for
     * the room owner and the ready label for anyone else. An observer in a running match gets no
     * button either. Any exception, such as a stale index, is printed and ignored.
     */
    protected void setupButtonReady() {
        try {
            if (mMatchInfo.getPlayer().size() == 0 || mMatchInfo.getPlayer().get(mMatchInfo.getPos()) == null)
                return;
            if (!mMatchInfo.getPlayer().get(mMatchInfo.getPos()).isObserve() && mMatchInfo.isStartedMatch()) {
                ready.setVisibility(View.GONE);
            } else if (!mMatchInfo.isStartedMatch()) {
                ready.setVisibility(View.VISIBLE);
                if (mMatchInfo.getRoomOwnerId() == mUserInfo.getId())
                    ready.setText("Bắt đầu");
                else
                    ready.setText("Sẵn sàng");
            } else {
                ready.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * During a match every ready mark is off, whatever the player's flag; before it, the mark
     * follows player.isReady(). The player's id must be in mapPlayer.
     */
    public void setupReady(Player player) {
        if (mMatchInfo.isStartedMatch()) {// Game is started
            if (player != null) {
                playerViews.get(mapPlayer.get(player.getId())).updateReady(false);
            }
        } else// Game is not started
            if (player != null) {
                playerViews.get(mapPlayer.get(player.getId())).updateReady(player.isReady());
            }
    }

    /**
     * Applies the setupReady rule to every player in mMatchInfo; each id must already be mapped by
     * setupIndexPlayer.
     */
    public void setupReadyAll() {
        for (Player player : mMatchInfo.getPlayer()) {
            if (mMatchInfo.isStartedMatch()) {// Game is started
                if (player != null) {
                    playerViews.get(mapPlayer.get(player.getId())).updateReady(false);
                }
            } else// Game is not started
                if (player != null) {
                    playerViews.get(mapPlayer.get(player.getId())).updateReady(player.isReady());
                }
        }
    }

    /**
     * Clears the host mark on all seats, then sets it on the room owner's seat only if the owner
     * is mapped, so an owner who is absent from the table leaves no seat marked.
     */
    public void setupHome() {
        long uid = mMatchInfo.getRoomOwnerId();
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.get(i).updateHome(false);
        }
        if (mapPlayer.get(uid) != null)
            playerViews.get(mapPlayer.get(uid)).updateHome(true);
    }


    /**
     * Stops every seat timer, then during a match starts the timer of beginUid if it is above 0,
     * otherwise that of nextId if above 0; beginUid wins when both are set. The inner loop repeats
     * the same start call mapPlayer.size() times, so an empty map starts no timer at all.
     */
    protected void setupProgress() {
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.get(i).startTimeProcess(false);
        }
        if (mMatchInfo.isStartedMatch()) {
            for (int y = 0; y < mapPlayer.size(); y++) {
                if (mMatchInfo.getBeginUid() > 0) {
                    playerViews.get(mapPlayer.get(mMatchInfo.getBeginUid())).startTimeProcess(true);
                } else if (mMatchInfo.getNextId() > 0) {
                    playerViews.get(mapPlayer.get(mMatchInfo.getNextId())).startTimeProcess(true);
                }
            }
        }
    }

    /**
     * Same reuse-by-tag pattern as AddMoneyIngame, under the tag "Chatingame", creating
     * ChatMainFragment with the match id cast to int and the current historyChat.
     */
    protected void chatInGame() {
        Fragment newFragment = getSupportFragmentManager().findFragmentByTag("Chatingame");
        FragmentTransaction transaction;
        if (newFragment == null) {
            newFragment = ChatMainFragment.newInstance((int) mMatchInfo.getMatchId(), historyChat);
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, newFragment, "Chatingame").addToBackStack(null).commit();
        } else {
            transaction = getSupportFragmentManager().beginTransaction();
            if (newFragment.isAdded()) {
                Log.e("isAdded", "isAdded   isAdded");
                transaction.show(newFragment).commit();
            } else {
                Log.e("Chatingame", "Chatingame   Chatingame");
                newFragment = ChatMainFragment.newInstance((int) mMatchInfo.getMatchId(), historyChat);
                transaction.add(android.R.id.content, newFragment, "Chatingame").addToBackStack(null).commit();
            }
        }
    }

    /**
     * Shows chat over the sender's seat: the dealer id goes to pvNhacai, any mapped id to its seat
     * view, and unmapped ids are ignored. Text listed in ImageId.mEmoticonsTexts() is shown as an
     * emoticon; anything else as a text bubble.
     */
    protected synchronized void progressChatIngame(long uid, String data) {
        Log.e("userName", data + "   " + uid);
        if (uid == mMatchInfo.getDealerId()) {
            if (ImageId.mEmoticonsTexts().contains(data)) {
                pvNhacai.updateChatEmoticon(data);
            } else {
                pvNhacai.updateChat(data, true);
            }
        } else if (mapPlayer.get(uid) != null) {
            Log.e("userName", data + "   " + mapPlayer.get(uid));
            if (ImageId.mEmoticonsTexts().contains(data)) {
                playerViews.get(mapPlayer.get(uid)).updateChatEmoticon(data);
            } else {
                playerViews.get(mapPlayer.get(uid)).updateChat(data, true);
            }

        }

    }

    /**
     * Redraws the user's hand from the card vector in matchInfo; isFirst is passed through to
     * GroupFrameCardView.update.
     */
    public void initMyCardFrame(boolean isFirst, MatchInfo matchInfo) {
        frameCardView.update(matchInfo.getMyCard(), isFirst);
    }

    /**
     * Adds one card and then copies the frame's own computed width and height into its
     * RelativeLayout params; the frame must sit in a RelativeLayout for that cast to hold.
     */
    public void initMyCardFrame(boolean isFirst, int card) {
        frameCardView.update(card, isFirst);
        RelativeLayout.LayoutParams viewGroupParams = (RelativeLayout.LayoutParams) frameCardView.getLayoutParams();
        viewGroupParams.width = frameCardView.getMyWidth();
        viewGroupParams.height = frameCardView.getMyHeight();
    }


    /**
     * Rotating layout: each player gets the seat view whose index is their distance from the user
     * going round the table, so the user always sits at view 0. If the user is not in the list,
     * the position left by an earlier call is used.
     */
    protected synchronized void setupIndexPlayer(int maxPlayer) {
        mapPlayer.clear();
        for (int i = 0; i < maxPlayer; i++) {
            playerViews.get(i).resetView();
        }
        ArrayList<Player> players = mMatchInfo.getPlayer();
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getId() == mUserInfo.getId()) {
                mMatchInfo.setPos(i);
            }
        }
        int indexMe = mMatchInfo.getPos();
        // seats are placed relative to the current user's position
        for (int i = 0; i < players.size(); i++) {
            // Example with maxPlayer 4 and the user at list index 2: i=0 gives k=4-2=2, i=1 gives
            // k=4-1=3, i=2 gives k=0. Players before the user wrap to the high indexes; those
            // after take their plain distance.
            if (i < indexMe) {
                int k = maxPlayer - Math.abs(indexMe - i);
                if (players.get(i) != null) {
                    playerViews.get(k).updateUiPlayer(players.get(i));
                    mapPlayer.put(players.get(i).getId(), k);
                }
            } else {
                int k = Math.abs(indexMe - i);
                if (players.get(i) != null) {
                    playerViews.get(k).updateUiPlayer(players.get(i));
                    mapPlayer.put(players.get(i).getId(), k);
                }
            }
        }
    }

    /**
     * Adds a hidden chat bubble and a hidden end-of-match text per seat to tienlenparent, capped
     * at min(screen width / 4, 300) px. Example: 1080 px gives 270, 1440 px gives 300. The Boolean
     * false tag is set on each new view. The dealer view, if present, gets a 300 px bubble of up
     * to 10 lines.
     */
    protected void setupUiChat() {
        for (PlayerView view : playerViews) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            TextView tvChat = new TextView(this);
            tvChat.setMaxWidth(SCREEN_WIDTH / 4 < 300 ? SCREEN_WIDTH / 4 : 300);
            tvChat.setVisibility(View.GONE);
            tvChat.setLayoutParams(params);
            ((FrameLayout) findViewById(R.id.tienlenparent)).addView(tvChat);
            tvChat.setTag(false);
            view.setTvChat(tvChat);

            TextView tvEndMatch = new TextView(this);
            tvEndMatch.setMaxWidth(SCREEN_WIDTH / 4 < 300 ? SCREEN_WIDTH / 4 : 300);
            tvEndMatch.setVisibility(View.GONE);
            tvEndMatch.setLayoutParams(params);
            ((FrameLayout) findViewById(R.id.tienlenparent)).addView(tvEndMatch);
            tvEndMatch.setTag(false);
            view.setTvEndMatch(tvEndMatch);
        }
        if (pvNhacai != null) {
            TextView tvChat = new TextView(this);
            tvChat.setMaxLines(10);
            tvChat.setMaxWidth(300);
            tvChat.setVisibility(View.GONE);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            tvChat.setLayoutParams(param);
            ((FrameLayout) findViewById(R.id.tienlenparent)).addView(tvChat);
            tvChat.setTag(false);
            pvNhacai.setTvChat(tvChat);
        }
    }

    /**
     * Adds one hidden StringView per seat to tienlenparent and hands it to that seat for showing
     * coin wins.
     */
    protected void setupUiWinner() {
        for (PlayerView view : playerViews) {

            StringView tvChat = new StringView(this);
            tvChat.setVisibility(View.GONE);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            tvChat.setLayoutParams(param);
            ((FrameLayout) findViewById(R.id.tienlenparent)).addView(tvChat);
            tvChat.setTag(false);
            view.setTvWinCoin(tvChat);
        }
    }

    /**
     * Handles broadcasts only while IVipService is running. The text "disconnect" sends the user
     * to LoginActivity with a disconnect flag, clearing the activities above it, unless the
     * context is already LoginActivity. Any other non-empty text is parsed as JSON: a non-empty
     * "sessionid" updates the stored session, and the "res" array goes to processMessage. A parse
     * error is printed and the batch is dropped.
     */
    private class ResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ServiceUtil.isRunning(GameApplication.getAppContext(), IVipService.class)) {
                if (intent.getAction().equals("ivip.service.response")) {
                    String response = intent.getStringExtra("response");
                    if (response.length() > 0) {
                        if (response.equals("disconnect")) {
                            if (!(context instanceof LoginActivity)) {
                                Intent loginIntent = new Intent(GameApplication.getAppContext(), LoginActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("disconnect", true);
                                loginIntent.putExtras(bundle);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(loginIntent);
                                finish();
                            }
                        } else {
                            try {
                                JSONObject resPkg = new JSONObject(response);
                                if (resPkg.has("sessionid") && !resPkg.getString("sessionid").equals("")) {
                                    UserInfo userInfo = GameSession.getInstance().getCurrentUser();
                                    userInfo.setSession(resPkg.getString("sessionid"));
                                    GameSession.getInstance().handleUserInfo(userInfo);
                                }
                                JSONArray arrMsgs = resPkg.getJSONArray("res");
                                processMessage(arrMsgs);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a NotificationDialog only for broadcasts that carry an "id" extra and a non-empty
     * "nl_msg"; a missing "nl_url" is passed as an empty string.
     */
    class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("id")) {
                String msg = intent.getStringExtra("nl_msg");
                String url = intent.getStringExtra("nl_url");
                if (!TextUtils.isEmpty(msg)) {
                    if (url == null)
                        url = "";
                    DialogFragment mAlertDialog = NotificationDialog.newInstance("", msg, url, null, "Đóng");
                    mAlertDialog.show(getSupportFragmentManager(), "succesDialognotification");
                }
            }
        }
    }

    /**
     * Dealer-table layout without rotation: each player keeps their list index as seat index,
     * except the dealer, who is shown on pvNhacai and left out of mapPlayer, leaving that seat
     * view in its reset state. The dealer is removed from getListPlayer only after the loop, so
     * the indexes used during the loop stay valid.
     */
    protected synchronized void setupIndexPlayer() {
        int indexremove = -1;
        mapPlayer = new HashMap<>();
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.get(i).resetView();
        }
        ArrayList<Player> players = mMatchInfo.getPlayer();
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) != null) {
                if (players.get(i).getId() == mMatchInfo.getDealerId()) {
                    playerNhaCai = players.get(i);
                    pvNhacai.updateUiPlayer(playerNhaCai);
                    indexremove = i;
                } else {
                    playerViews.get(i).updateUiPlayer(players.get(i));
                    mapPlayer.put(players.get(i).getId(), i);
                }
            }
        }
        if (indexremove >= 0)
            mMatchInfo.getListPlayer().remove(indexremove);
    }

    /**
     * The room owner can start only with more than one player and with every other player ready,
     * in which case a confirm dialog with id 105 appears; its positive button sends the start
     * request. Example: 3 players, owner at position 0, player 1 ready and player 2 not, gives the
     * not-ready toast. Others just send a ready request.
     */
    public void ready() {
        if (mMatchInfo.getRoomOwnerId() == mUserInfo.getId()) {
            if (mMatchInfo.getNumPlayer() > 1) {
                boolean startAble = true;
                for (int i = 0; i < mMatchInfo.getNumPlayer(); i++) {
                    if (mMatchInfo.getPos() != i && !mMatchInfo.getPlayer().get(i).isReady())
                        startAble = false;
                }
                if (startAble) {
                    showConfigDialog("Xác Nhận", "Bạn có thực sự muốn bắt đầu trận đấu", "Đồng ý", "Đóng", 105);
                } else {
                    Toast.makeText(this, "Còn người chơi chưa sẵn sằng", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Bạn không thể bắt đầu ván khi chưa có người cùng tham gia", Toast.LENGTH_SHORT).show();
            }

        } else {
            sendRequest(BusinessMessage.ready(mUserInfo.getId(), mMatchInfo.getMatchId()).toString());
        }
    }

    /**
     * Deals getNumberHand() cards per active player.
     */
    public void processGetPoker(MatchInfo matchInfo) {
        processGetPoker(matchInfo, getNumberHand());
    }

    /**
     * With more than one card, the hand frame is reset first so the dealt cards can be revealed
     * one slot at a time. Observers and folded players get no deal thread. The user's seat gets a
     * GetPokerMineRunnable and every other seat a GetPokerRunnable, and each thread starts at once
     * but is paced by the shared handoff.
     */
    public void processGetPoker(MatchInfo matchInfo, int maxCard) {
        if (maxCard > 1)
            initMyCardFrame(true, matchInfo);
        dealRunnables = new ArrayList<>();
        ArrayList<Player> players = matchInfo.getPlayer();
        for (int j = 0; j < players.size(); j++) {
            if (players.get(j).isObserve() || players.get(j).isFold())
                continue;
            if (players.get(j) != null) {
                if (players.get(j).getId() == mUserInfo.getId()) {
                    GetPokerMineRunnable runnable = new GetPokerMineRunnable(maxCard);
                    Thread thread = new Thread(runnable);
                    thread.start();
                    dealRunnables.add(runnable);
                } else {
                    // The seat index comes from mapPlayer, so setupIndexPlayer must have mapped
                    // this player before dealing.
                    GetPokerRunnable runnable = new GetPokerRunnable(mapPlayer.get(players.get(j).getId()), maxCard);
                    Thread thread = new Thread(runnable);
                    thread.start();
                    dealRunnables.add(runnable);
                }
            }
        }
    }

    /**
     * Deal worker for another player's seat. The seat's screen position is read once, when the
     * worker is built on the thread that called processGetPoker. In run, the worker waits before
     * each card, so it draws only when a deal animation start elsewhere calls update; then it
     * posts one card image to flMain.
     */
    private class GetPokerRunnable implements Runnable {
        private int[] location = new int[2];
        private int maxCard;
        private int index;
        private Object lock = new Object();

        public GetPokerRunnable(int playerIndex, int maxCard) {
            playerViews.get(playerIndex).getLocationOnScreen(location);
            this.maxCard = maxCard;
            this.index = 0;
        }

        /**
         * Wakes this worker's wait so it can draw its next card; a notify sent while the worker is
         * not waiting has no effect.
         */
        public void update() {
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void run() {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            synchronized (lock) {
                while (index < maxCard) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The flying card is built and animated on the UI thread through flMain.post,
                    // while this worker thread goes on to its next wait.
                    flMain.post(new Runnable() {
                        @Override
                        public void run() {
                            final ImageView imageView = new ImageView(GameApplication.getAppContext());
                            imageView.setImageResource(R.drawable.icon_card_default);
                            imageView.setLayoutParams(params);
                            flMain.addView(imageView);
                            // The 10 ms delay lets the new view be laid out, so
                            // getLocationOnScreen returns its centred position.
                            flMain.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int[] location2 = new int[2];
                                    imageView.getLocationOnScreen(location2);
                                    // Moves from a small offset to the seat. Example: card centred
                                    // at (500, 300) and seat at (100, 50) give fromX 30, toX -400,
                                    // fromY -30, toY -250, over 100 ms.
                                    TranslateAnimation animation = new TranslateAnimation(30, -location2[0] + location[0], -30, -location2[1] + location[1]);
                                    animation.setDuration(100);
                                    imageView.startAnimation(animation);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            // Each animation start passes the turn on: the cursor
                                            // moves to the next entry of dealRunnables, wrapping
                                            // to 0 at the end, and that worker is woken to draw
                                            // its next card.
                                            indexAnimation++;
                                            if (indexAnimation >= dealRunnables.size())
                                                indexAnimation = 0;
                                            if (dealRunnables.get(indexAnimation) instanceof GetPokerRunnable) {
                                                ((GetPokerRunnable) dealRunnables.get(indexAnimation)).update();
                                            } else if (dealRunnables.get(indexAnimation) instanceof GetPokerMineRunnable) {
                                                ((GetPokerMineRunnable) dealRunnables.get(indexAnimation)).update();
                                            }
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            flMain.removeView(imageView);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                }
                            }, 10);
                        }
                    });
                    index++;
                }
            }
        }
    }

    /**
     * Deal worker for the user's own hand. Unlike GetPokerRunnable, it posts a card before
     * waiting, so this worker begins the handoff chain; each card flies to its own slot in
     * frameCardView and that slot is revealed when the flight ends.
     */
    private class GetPokerMineRunnable implements Runnable {
        private int maxCard;
        private int index;
        private Object lock = new Object();

        public GetPokerMineRunnable(int maxCard) {
            this.maxCard = maxCard;
            this.index = 0;
        }


        public void update() {
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void run() {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            synchronized (lock) {
                while (index < maxCard) {
                    // The loop index keeps changing, so the card's slot number is copied into a
                    // final local for the delayed callbacks.
                    final int cardIndex = index;
                    final ImageView imageView = new ImageView(GameApplication.getAppContext());
                    imageView.setImageResource(R.drawable.icon_card_default);
                    imageView.setLayoutParams(params);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            flMain.addView(imageView);
                            flMain.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int[] location2 = new int[2];
                                    if (frameCardView != null) {
                                        // Targets the screen position of slot cardIndex; when the
                                        // frame returns null, the card's own position is used, and
                                        // the card just slides in from the offset.
                                        int[] location = frameCardView.getLocationView(cardIndex);
                                        imageView.getLocationOnScreen(location2);
                                        if (location == null)
                                            location = location2;
                                        Log.e("Location", "s=: " + location2[0] + " " + location[0] + " " + location2[1] + " " + location[1]);
                                        TranslateAnimation animation = new TranslateAnimation(30, -location2[0] + location[0], -30, -location2[1] + location[1]);
                                        // Later cards fly longer: card 0 takes 100 ms, card 5
                                        // takes 250 ms, card 12 takes 460 ms.
                                        animation.setDuration((cardIndex * 30) + 100);

                                        imageView.startAnimation(animation);
                                        animation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                // Same handoff as in GetPokerRunnable: this start
                                                // wakes the next worker in dealRunnables.
                                                indexAnimation++;
                                                if (indexAnimation >= dealRunnables.size())
                                                    indexAnimation = 0;
                                                if (dealRunnables.get(indexAnimation) instanceof GetPokerRunnable) {
                                                    ((GetPokerRunnable) dealRunnables.get(indexAnimation)).update();
                                                } else if (dealRunnables.get(indexAnimation) instanceof GetPokerMineRunnable) {
                                                    ((GetPokerMineRunnable) dealRunnables.get(indexAnimation)).update();
                                                }
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // The flying image is removed and the matching hand
                                                // slot becomes visible, so the hand fills in one
                                                // card at a time.
                                                flMain.removeView(imageView);
                                                frameCardView.setVisibleView(cardIndex);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }
                                        });
                                    }
                                }
                            }, 10);
                        }
                    });
                    index++;
                    // After posting, this worker waits until another animation start calls update
                    // before it posts the next card.
                    try {
                        lock.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Sends a kick request for the player in this match; a kick-out reply arrives as message 1117
     * and goes to processMatchKickOut.
     */
    protected void kickOut(long uid) {
        sendRequest(BusinessMessage.KickOutUser(uid, mMatchInfo.getMatchId()).toString());
    }

    /**
     * Cards on the table fly in from the player's seat position; the uid must be mapped in
     * mapPlayer.
     */
    public void moveAttackCard(long uid) {
        if (mMatchInfo.getCards() != null) {
            int[] locationPlayer = new int[2];
            playerViews.get(mapPlayer.get(uid)).getLocationOnScreen(locationPlayer);
            flMainAttack.addCardView(mMatchInfo.getCards(), wBitmap, hBitmap, locationPlayer);
        }
    }

    /**
     * The user's own play: flMainAttack receives the selected cards, so they can move from the
     * hand instead of from a seat.
     */
    public void moveAttackCardMe(ArrayList<CardSelect> cardSelects) {
        if (mMatchInfo.getCards() != null && cardSelects != null) {
            flMainAttack.addCardViewMe(mMatchInfo.getCards(), cardSelects, wBitmap, hBitmap);
        }
    }

    /**
     * Slides the view over 1 s to the given absolute screen position. View animations do not move
     * the view, and clearAnimation at the end makes it jump back. Example: view at (200, 400) and
     * target (600, 100) give a move of +400, -300.
     */
    public void moveView(final View view, int[] location) {
        int[] currentLocation = new int[2];
        view.getLocationOnScreen(currentLocation);
        TranslateAnimation animation = new TranslateAnimation(0, location[0] - currentLocation[0], 0, location[1] - currentLocation[1]);
        animation.setDuration(1000);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Scales about the centre from 1 to the given factor over 2 s; clearAnimation at the end
     * returns the view to its normal size.
     */
    public void scaleView(final View view, float scale) {
        ScaleAnimation animation = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The dialog id 104 makes onPositiveButtonClick call exit.
     */
    protected void exitConfirm() {
        showConfigDialog("Cảnh báo", "Bạn có thực sự muốn thoát khỏi bàn không?", "Đồng ý", "Đóng", 104);
    }

    /**
     * Clears TienLenService.listNote and sends a cancel-match request; the screen does not close
     * here. A reply with mid 1103 goes to processMatchCancel, and any exception while building or
     * sending is printed.
     */
    public void exit() {
        try {
            TienLenService.listNote = null;
            sendRequest(BusinessMessage.CancelMatch(mUserInfo.getId(), mMatchInfo.getMatchId()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * getNumberHand return a number hand
     *
     * @return
     */
    public int getNumberHand() {
        return numberHand;
    }

    /**
     * setNumberHand set number hand
     *
     * @param numberHand
     */
    public void setNumberHand(int numberHand) {
        this.numberHand = numberHand;
    }

    /**
     * return max player
     *
     * @return
     */
    public int getMaxPlayer() {
        return maxPlayer;
    }

    /**
     * setMaxPlayer set max player
     *
     * @param maxPlayer
     */
    public void setMaxPlayer(int maxPlayer) {
        this.maxPlayer = maxPlayer;
    }

    /**
     * Dismisses the progress dialog, then handles each element on its own, and an exception in one
     * element is printed without stopping the rest. Code 2 is the out-of-money case; code 1 is
     * dispatched on "mid". With any other code, mid 1000 means failed login and other messages
     * with "msg" only show that text. Elements without "code" are checked for mid 9999.
     */
    public synchronized void processMessage(JSONArray message) {
        dismissProgress();
        for (int i = 0; i < message.length(); i++) {
            try {
                JSONObject jsonObject = message.getJSONObject(i);
                if (jsonObject.has("code")) {
                    int code = jsonObject.getInt("code");
                    if (code == 2) {// không đủ tiền
                        String msg = "Bạn đã hết tiền";
                        if (message.getJSONObject(i).has("msg")) {
                            msg = message.getJSONObject(i).getString("msg");
                        }
                        // The dialog id 100 makes its positive button open BaseActionActivity with
                        // screen_type 3.
                        DialogFragment dialogFragment = ConfigAlertDialog.newInstance("", msg, "Nạp Tiền",
                                "Đóng", 100);
                        dialogFragment.show(getSupportFragmentManager(), "money_alert");
                    } else {
                        if (jsonObject.getInt("code") == 1) {
                            switch (jsonObject.getInt("mid")) {
                                case 1000:
                                    processLogin(jsonObject);
                                    break;

                                case 1100:// match new
                                    processMatchNew(jsonObject);
                                    break;
                                case 1103:// match cancel
                                    processMatchCancel(jsonObject);
                                    break;
                                case 1101:// invite new
                                    if (GameConfigSession.getInstance().isInvite())
                                        progressInviteNew(jsonObject.toString());
                                    break;
                                case 1105:// match join
                                    processMatchJoin(jsonObject);
                                    break;
                                case 1106:// match joined
                                    processMatchJoined(jsonObject);
                                    break;
                                case 1116:// match out
                                    processMatchOut(jsonObject);
                                    break;
                                case 1117:// match kick out
                                    processMatchKickOut(jsonObject);
                                    break;

                                case 1108:// match start
                                    processMatchStart(jsonObject);
                                    break;
                                case 1110:// match ready
                                    processMatchReady(jsonObject);
                                    break;
                                case 1104:// match turn
                                    processMatchTurn(jsonObject);
                                    break;
                                case 1112:// match get poker
                                    processMatchGetPoker(jsonObject);
                                    break;
                                case 1114:// match end
                                    processMatchEnd(jsonObject);
                                    break;
                                case 1201:
                                    processGetWaitingList(jsonObject);
                                    break;
                                case 1300:
                                    String userName = jsonObject.getString("sender");
                                    String msg = jsonObject.getString("msg");
                                    // Outside a match, a private message goes to the open private
                                    // chat dialog if there is one, otherwise to the banner. In a
                                    // match it is added to historyChat and shown over the sender's
                                    // seat, or over the dealer when the name matches playerNhaCai.
                                    if (mMatchInfo == null || mMatchInfo.getPlayer() == null) {
                                        Fragment newFragment = getSupportFragmentManager().findFragmentByTag("friend_chat_private");
                                        if (newFragment != null && newFragment.isAdded()) {
                                            ((ChatPrivateDialog) newFragment).onChatListener(userName, msg);
                                        } else
                                            showNotificationChat(new ChatItem(userName, msg));
                                    } else {
                                        long uid = 0;
                                        historyChat.add(new ChatItem(userName, msg));
                                        Player player = mMatchInfo.getPlayerFromName(userName);
                                        if (player != null) {
                                            progressChatIngame(player.getId(), msg);
                                            uid = player.getId();
                                        } else if (playerNhaCai != null && userName.equals(playerNhaCai.getUserName())) {
                                            progressChatIngame(playerNhaCai.getId(), msg);
                                            uid = playerNhaCai.getId();
                                        }
                                        // When the sender is the user, the open chat panel
                                        // receives the line and is then hidden, so sending a
                                        // message closes the panel. Otherwise the message is
                                        // passed to the chat fragment whenever it exists, even if
                                        // it is not added.
                                        if (uid == mUserInfo.getId()) {
                                            Fragment newFragment = getSupportFragmentManager().findFragmentByTag("Chatingame");
                                            if (newFragment != null && newFragment.isAdded()) {
                                                ((ChatMainFragment) newFragment).onChatListener(userName, msg);
                                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                transaction.hide(newFragment);
                                                transaction.commit();
                                            }
                                        } else {
                                            Fragment newFragment = getSupportFragmentManager().findFragmentByTag("Chatingame");
                                            if (newFragment != null) {
                                                ((ChatMainFragment) newFragment).onChatListener(userName, msg);
                                            }
                                        }
                                    }
                                    break;
                                case 1301:
                                    processMatchChatPrivate(jsonObject);
                                    break;
                                case 1203:// match get friend
                                    processMatchGetFriend(jsonObject);
                                    break;
                                case 1204:
                                    showAlertDialog("", jsonObject.getString("msg"));
                                    break;
                                case 1210: {// profile
                                    // Only the fragment now in the content container is checked.
                                    // If it is a ProfileDialogFragment, it is shown or added again
                                    // and given the new data; otherwise a new profile dialog is
                                    // added on the back stack.
                                    Fragment profileFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
                                    if (profileFragment != null && profileFragment instanceof ProfileDialogFragment) {
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        if (profileFragment.isAdded()) {
                                            transaction.show(profileFragment).commit();
                                        } else {
                                            transaction.add(android.R.id.content, profileFragment, "profile_dialog").addToBackStack(null).commit();
                                        }
                                        ((ProfileDialogFragment) profileFragment).updateData(jsonObject);
                                        break;
                                    }
                                    DialogFragment newFragment = ProfileDialogFragment.newInstance(jsonObject.toString());
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                    transaction.add(android.R.id.content, newFragment, "profile_dialog").addToBackStack(null).commit();
                                    Log.e("profileFragment", "profileFragment " + jsonObject.toString());
                                    break;
                                }
                                case 1212:
                                    processMatchGetFreeFriend(jsonObject);
                                    break;
                                case 1504:// history send and receiver
                                    HistoryMsgResponse response = getObject(jsonObject.toString(), HistoryMsgResponse.class);
                                    historyMsgs = new ArrayList<>(response.getHistoryMsg());
                                    // The unread count is shown only when the list is non-empty;
                                    // an empty list leaves the badge as it was.
                                    if (historyMsgs.size() > 0) {
                                        tvCountMsg.setText(String.valueOf(historyMsgs.size()));
                                        tvCountMsg.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 1310:// list invite
                                    progressInvitePlay(jsonObject.toString());
                                    break;
                                case 1811:
                                    if (jsonObject.has("round")) {
                                        GameConfigSession.getInstance().setCountSpin(jsonObject.getInt("round"));
                                    }
                                    break;
                                case 1001:
                                    // Balance details are forwarded only when
                                    // AddMoneyInGameFragment is the fragment currently in the
                                    // content container; otherwise they are dropped.
                                    Fragment newFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
                                    if (newFragment != null && newFragment instanceof AddMoneyInGameFragment) {
                                        ((AddMoneyInGameFragment) newFragment).updateData(message.getJSONObject(i).toString());
                                    }
                                    break;
                                case 1002: //iap_money
                                    // The new cash value is read from key "30" and stored on the
                                    // session user before the message is shown.
                                    long money = jsonObject.getLong("30");
                                    String msgs = jsonObject.getString("msg");
                                    UserInfo info = GameSession.getInstance().getCurrentUser();
                                    info.setCash(money);
                                    GameSession.getInstance().handleUserInfo(info);
                                    showAlertDialog("Nạp Tiền", msgs);
                                    break;
                                default:
                                    break;
                            }
                        } else if (jsonObject.getInt("mid") == 1000) {
                            String msg = "";
                            if (message.getJSONObject(i).has("msg")) {
                                msg = message.getJSONObject(i).getString("msg");
                            }
                            Intent loginIntent = new Intent(GameApplication.getAppContext(), LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("login_fail", msg);
                            loginIntent.putExtras(bundle);
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(loginIntent);
                            finish();
                        } else if (message.getJSONObject(i).has("msg")) {
                            showAlertDialog("", message.getJSONObject(i).getString("msg"));
                        }

                    }
                } else if (jsonObject.has("mid") && jsonObject.getInt("mid") == 9999) {
                    Intent intent = new Intent(this, StartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putString("9999", jsonObject.getString("error_msg"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void processLogin(JSONObject value) {
        UserManager.parserInfoAccount(value);
        if (value.has("channel") && value.has("room_id")) {
            try {
                int channel = value.getInt("channel");
                int roomId = value.getInt("room_id");
                mGameId = channel;
                showProgressDialog("Đang kết nối lại...", true);
                sendRequest(BusinessMessage.joinRoom(GameSession.getInstance().getCurrentUser().getId(), roomId, "", channel).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            UserManager.loginSuccess(this, -1);
        }
        if (isAppsFlyer) {
            TrackingManager.getInstance().onEvent("Login", "Login Success");
        }
    }

    @Override
    public void processMatchJoin(JSONObject message) {
        MatchInfo matchInfo = UtilityService.parserMatchFullInfo(mGameId, message);
        if (matchInfo != null)
            UtilityService.joinPlay(mGameId, this, matchInfo);
    }

    /**
     * A null json gives null. Any Gson failure is rethrown as IllegalArgumentException, and the
     * original cause is not attached.
     */
    public <T> T getObject(String json, Class<T> clazz) {
        try {
            return json == null ? null : GSON.fromJson(json, clazz);
        } catch (Exception e) {
            throw new IllegalArgumentException("Object storaged with key " + " is " + "instanceof other class");
        }
    }


    @Override
    protected void showToast(String s) {
        Toast toast = Toast.makeText(GameApplication.getAppContext(), s, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToast(String s, int gravity) {
        Toast toast = Toast.makeText(GameApplication.getAppContext(), s, Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    @Override
    public void onPositiveButtonClick(DialogFragment dialog, int which, int id) {
        switch (id) {
            case 108: {
                autoLogin();
                break;
            }
            case 109: {
                exit();
                break;
            }
            case 10110: {
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                finish();
                break;
            }
            case 105:
                sendRequest(BusinessMessage.start(mUserInfo.getId(), mMatchInfo.getMatchId()).toString());
                break;
            case 104:
                exit();
                break;
            case 103:
                finish();
                break;

            case 100:
                Bundle bundle = new Bundle();
                bundle.putInt("screen_type", 3);
                Intent intent = new Intent(GameApplication.getAppContext(), BaseActionActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClick(DialogFragment dialog, int which, int id) {
        switch (id) {
            case 10210: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCancelled(DialogFragment dialog, int id) {

    }

    @Override
    public void onDismissed(DialogFragment dialog, int id) {

    }

    /**
     * Chooses the login path from the saved LOGIN_TYPE setting, default 0. 1010 replaces the
     * current user with an empty UserInfo whose session is null, then sends a quick login built
     * from the device name, app version and device id. 1012 hands off to StartActivity with
     * "login_face". Any other value sends the saved username and password, or opens StartActivity
     * when either is empty.
     */
    private void autoLogin() {
        int loginType = SettingsManager.getAppsettingInt(this, "LOGIN_TYPE", 0);
        switch (loginType) {
            case 1010: {
                UserInfo infoUser = new UserInfo();
                infoUser.setSession(null);
                GameSession.getInstance().handleUserInfo(infoUser);
                sendRequest(User.buildLoginQuickMessage(SystemUtils.getDeviceName(), Constant.getAppVer(GameApplication.getAppContext()), SystemUtils.getDeviceId(this)).toString());
                break;
            }
            case 1012: {// login facebook
                Intent intentF = new Intent(this, StartActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("login_face", 1012);
                intentF.putExtras(bundle);
                startActivity(intentF);
                overridePendingTransition(R.anim.diagslide_enter, R.anim.diagslide_leave);
                finish();
                break;
            }
            default: {
                String username = SettingsManager.getAppsettingString(this, "user_name", "");
                String password = SettingsManager.getAppsettingString(this, "pass_word", "");
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    sendRequest(User.buildLoginMessage(username, password, Constant.getAppVer(GameApplication.getAppContext()),
                            false, 0, "", SystemUtils.getDeviceId(GameApplication.getAppContext())).toString());
                } else {
                    Intent intent = new Intent(this, StartActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.diagslide_enter, R.anim.diagslide_leave);
                    finish();
                }
                break;
            }
        }
    }

}
