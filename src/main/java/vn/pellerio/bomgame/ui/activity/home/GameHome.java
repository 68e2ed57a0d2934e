/*
 * Runs the home screen: it shows the account header, a scrolling news headline and a horizontal
 * list of game icons, and sends taps on to other screens. onCreate reads the bonus-day extra,
 * fills the icon list, binds the views and may show a bonus dialog. onResume pings the server,
 * requests mail and spin data, refreshes the account info and attaches an item-touch listener,
 * which onPause removes again. A tapped list item plays a click animation; when it ends, the
 * position is mapped to a game id and Room is opened. Buttons open BaseActionActivity with a
 * screen_type extra, and the logout confirmation dialog uses id 102.
 */
package vn.pellerio.bomgame.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.core.androidlibraly.customviews.TextView;
import com.core.androidlibraly.util.preferences.SettingsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.customview.CircleImageNetworkView;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.GameId;
import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.playservice.UtilityService;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.session.LoadConfigSession;
import vn.pellerio.bomgame.ui.activity.AbsSocialActivity;
import vn.pellerio.bomgame.ui.activity.StartActivity;
import vn.pellerio.bomgame.ui.adapter.GameTypeAdapter;
import vn.pellerio.bomgame.ui.dialog.BonusDayDialog;
import vn.pellerio.bomgame.ui.viewhoder.RecyclerItemClickListener;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.ivip.R;

public class GameHome extends AbsSocialActivity implements View.OnClickListener {

    String TAG = "Game";

    /**
     * These list positions follow the order in which onCreate adds icons to gameIcons. For
     * example, position 3 shows btn_game_tlmn, and handleClickListener maps it to the counted-card
     * zone.
     */
    private static final int XOC_DIA = 0;
    private static final int TLMN = 1;
    private static final int XAM = 2;
    private static final int DEMLA = 3;
    private static final int LIENG = 4;
    private static final int XITO = 5;

    private static final int ID_ZONE_BACAY = 0;
    private static final int ID_ZONE_XITO = 2;
    private static final int ID_ZONE_POKER = 3;
    private static final int ID_ZONE_PHOM = 4;
    private static final int ID_ZONE_TIENLEN = 5;
    private static final int ID_ZONE_TIENLEN_DEM_LA = 7;
    private static final int ID_ZONE_TIENLEN_MIEN_BAC = 8;
    private static final int ID_ZONE_MAUBINH = 9;
    private static final int ID_ZONE_BAISAM = 10;
    private static final int ID_ZONE_LIENG = 11;
    /**
     * Holds drawable resource ids in display order, so an item's adapter position equals its index
     * here and its position constant above.
     */
    private ArrayList<Integer> gameIcons = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Kept in a field so that onPause removes the same instance that onResume added.
     */
    private RecyclerItemClickListener itemClickListener;

    private TextView account, money, tvHeaderNews;
    private CircleImageNetworkView avatar;
    /**
     * Set to this in activityGettingStarted and used as the context in joinGame and
     * processMatchJoin.
     */
    private Activity activity;
    /**
     * One animation is shared by list taps and button clicks. Each tap resets its duration and
     * listener, so only the listener attached last receives onAnimationEnd.
     */
    private Animation animation;
    /**
     * Holds -1 when the launching intent has no "log_day" extra; only values above zero show the
     * bonus dialog.
     */
    private int mDayBonus;

    public GameHome() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        // historyMsgs is inherited and is created here, before any click, so the mail and friend
        // buttons always pass a list rather than null.
        historyMsgs = new ArrayList<>();

        mDayBonus = getIntent().getIntExtra("log_day", -1);
        gameIcons.add(R.drawable.btn_game_xoc_dia);
        gameIcons.add(R.drawable.btn_game_tlmn_3bich);
        gameIcons.add(R.drawable.btn_game_sam);
        gameIcons.add(R.drawable.btn_game_tlmn);
        gameIcons.add(R.drawable.btn_game_lieng);
        gameIcons.add(R.drawable.btn_game_xito);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_click);
        // This must run before onResume, because onResume uses mRecyclerView and setupContent
        // relies on the account views bound here.
        activityGettingStarted();
        progressBonus();
        setUpNotificationChat();
    }

    private void progressBonus() {
        // For example, log_day 3 opens BonusDayDialog for day 3, while 0 or the default -1 shows
        // nothing.
        if (mDayBonus > 0) {
            DialogFragment newFragment = BonusDayDialog.newInstance(mDayBonus);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The dialog is added as a fragment over the content root and put on the back stack,
            // so the first Back press pops it.
            ft.add(android.R.id.content, newFragment).addToBackStack(null).commit();
        }
    }

    void activityGettingStarted() {
        // Any exception during binding is only logged, and every step after the failing one is
        // skipped.
        try {
            activity = this;
            tvCountMsg = (TextView) findViewById(R.id.tvCountMsg);
            avatar = (CircleImageNetworkView) findViewById(R.id.ivHomeAvatar);
            account = (TextView) findViewById(R.id.tvHomeUserName);
            money = (TextView) findViewById(R.id.tvHoneMyCoins);
            tvHeaderNews = (TextView) findViewById(R.id.tvHeaderNews);

            // A TextView set to marquee only scrolls while it is selected, so this lets a long
            // headline move.
            tvHeaderNews.setSelected(true);

            // Starts with the configured headline; processMessage later replaces it with text from
            // server messages with mid 1120.
            tvHeaderNews.setText(LoadConfigSession.getInstance().getCurrentConfig().getHeadLine());

            mRecyclerView = (RecyclerView) findViewById(R.id.rcGameType);
            mRecyclerView.setHasFixedSize(true);
            // The list scrolls horizontally and is not reversed, so position 0 is at the left.
            mLayoutManager = new LinearLayoutManager(GameApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false);
            mLayoutManager.generateLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            mLayoutManager.offsetChildrenHorizontal(getResources().getDimensionPixelSize(R.dimen.large_margin));
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The adapter receives gameIcons, which keeps list positions matching the constants
            // used by handleClickListener.
            mAdapter = new GameTypeAdapter(GameApplication.getAppContext(), R.layout.item_game_type, gameIcons);
            mRecyclerView.setAdapter(mAdapter);

            // Every button shares this activity as its listener, and onClick picks the action by
            // view id.
            avatar.setOnClickListener(this);
            findViewById(R.id.btnHoneExit).setOnClickListener(this);
            findViewById(R.id.btnHoneTop).setOnClickListener(this);
            findViewById(R.id.btnHoneCalendar).setOnClickListener(this);
            findViewById(R.id.btnHoneMail).setOnClickListener(this);
            findViewById(R.id.btnFreeCoin).setOnClickListener(this);
            findViewById(R.id.btnHoneFriend).setOnClickListener(this);
            findViewById(R.id.btnHoneMoney).setOnClickListener(this);
            findViewById(R.id.btnHoneShop).setOnClickListener(this);
            findViewById(R.id.btnHoneSetting).setOnClickListener(this);
            findViewById(R.id.btnGetBonus).setOnClickListener(this);

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() + " ");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener stops taps while paused and keeps listeners from stacking, since
        // onResume adds a new one each time.
        mRecyclerView.removeOnItemTouchListener(itemClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        pingServer(true);
        // Requests the mail list and then the current user's spin data, each sent as a JSON
        // string.
        sendRequest(BusinessMessage.getMail().toString());
        sendRequest(BusinessMessage.getSpin(GameSession.getInstance().getCurrentUser().getId()).toString());
        // Account fields are refreshed on every resume, so changes made in other screens show on
        // return.
        setupContent();
        // The listener is added on each onResume, not once in onCreate, and removed on pause.
        mRecyclerView.addOnItemTouchListener(itemClickListener =
                new RecyclerItemClickListener(getActivity(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // List taps run the shared animation for 200 ms, while button clicks in
                        // onClick use 50 ms.
                        animation.setFillAfter(false);
                        animation.setDuration(200);
                        view.startAnimation(animation);
                        // The listener is attached after startAnimation; the animation runs on
                        // later frames, so onAnimationEnd still reaches this listener.
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The final position is captured here; for example, position 4
                                // becomes LIENG and joins GameId.ID_ZONE_LIENG.
                                handleClickListener(position);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        // A long press only logs its position and starts nothing.
                        Log.e("data", "Position " + position);
                    }
                })
        );

    }

    @Override
    public void onClick(final View v) {
        // With fill-after off, the view goes back to its normal look once the click animation
        // ends.
        animation.setFillAfter(false);
        animation.setDuration(50);
        animation.setFillAfter(false);
        v.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A new Bundle is made for each click and carries the screen_type that tells
                // BaseActionActivity which screen to show.
                Bundle b = new Bundle();
                switch (v.getId()) {
                    // Exit does not log out at once; it opens the confirmation dialog with id 102.
                    case R.id.btnHoneExit:
                        logOut();
                        break;
                    case R.id.btnHoneTop: {
                        b.putInt("screen_type", 8);
                        Intent iTop = new Intent(GameHome.this, BaseActionActivity.class);
                        iTop.putExtras(b);
                        startActivity(iTop);
                    }
                    break;
                    case R.id.btnHoneCalendar: {
                        b.putInt("screen_type", 4);
                        Intent iCalendar = new Intent(GameHome.this, BaseActionActivity.class);
                        iCalendar.putExtras(b);
                        startActivity(iCalendar);
                    }
                    break;
                    case R.id.btnHoneMail: {
                        // Opening mail hides the unread counter, then opens screen type 6 with
                        // child screen 2 and the message history.
                        tvCountMsg.setVisibility(View.GONE);
                        b.putInt("screen_type", 6);
                        b.putInt("child_screen_type", 2);
                        b.putParcelableArrayList("history_msg", historyMsgs);
                        Intent iHistory = new Intent(GameHome.this, BaseActionActivity.class);
                        iHistory.putExtras(b);
                        startActivity(iHistory);
                    }
                    break;
                    case R.id.btnHoneFriend:
                        // Friends use the same screen type 6 as mail, but without
                        // child_screen_type.
                        b.putInt("screen_type", 6);
                        b.putParcelableArrayList("history_msg", historyMsgs);
                        Intent iFriend = new Intent(GameHome.this, BaseActionActivity.class);
                        iFriend.putExtras(b);
                        startActivity(iFriend);
                        break;
                    case R.id.btnFreeCoin:
                        b.putInt("screen_type", 10);
                        Intent iCoin = new Intent(GameHome.this, BaseActionActivity.class);
                        iCoin.putExtras(b);
                        startActivity(iCoin);
                        break;
                    case R.id.btnGetBonus:
                        b.putInt("screen_type", 7);
                        Intent iBonus = new Intent(GameHome.this, BaseActionActivity.class);
                        iBonus.putExtras(b);
                        startActivity(iBonus);
                        break;

                    case R.id.ivHomeAvatar:
                        // Sets screen_type 5 straight on the intent instead of through the bundle;
                        // the target reads it the same way.
                        Intent iAvatar = new Intent(GameHome.this, BaseActionActivity.class);
                        iAvatar.putExtra("screen_type", 5);
                        startActivity(iAvatar);
                        break;
                    case R.id.btnHoneShop: {
                        // The shop button only shows a message and opens no screen.
                        showAlertDialog("", "Chức năng đang phát triển.");
                    }
                    break;

                    case R.id.btnHoneSetting:
                        b.putInt("screen_type", 1);
                        Intent info = new Intent(GameHome.this, BaseActionActivity.class);
                        info.putExtras(b);
                        startActivity(info);
                        break;

                    case R.id.btnHoneMoney:
                        b.putInt("screen_type", 3);
                        Intent iMoney = new Intent(GameHome.this, BaseActionActivity.class);
                        iMoney.putExtras(b);
                        startActivity(iMoney);
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first; after it, the inherited isBack flag also decides
        // whether the exit confirmation appears.
        super.onBackPressed();
        if (isBack) {
            logOut();
        }
    }

    private void logOut() {
        // The last argument, 102, is the dialog id that onPositiveButtonClick matches to run the
        // logout.
        showConfigDialog("", "Bạn có thực sự muốn thoát khỏi game không?", "Đồng ý", "Đóng", 102);
    }

    public void setupContent() {
        // Fills the name, coin and avatar views from the current user; the third slot is passed as
        // null.
        User.setupAccountInfo(account, money, null, avatar);
    }

    // Maps the tapped list position to the game id to join.
    public void handleClickListener(int position) {
        // Positions outside 0 to 5 match no case and do nothing. Each case catches its own
        // exception, so a failed launch is only logged.
        switch (position) {
            case XOC_DIA:
                try {
                    joinGame(GameId.ID_ZONE_XOCDIA);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage() + " ");
                }
                break;
            case TLMN:
                try {
                    joinGame(GameId.ID_ZONE_TIENLEN_MIENNAM);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage() + " ");
                }
                break;
            case XAM:
                try {
                    joinGame(GameId.ID_ZONE_BAISAM);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage() + " ");
                }
                break;
            case DEMLA:
                try {
                    joinGame(GameId.ID_ZONE_TIENLEN_DEM_LA);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage() + " ");
                }
                break;
            case LIENG:
                try {
                    joinGame(GameId.ID_ZONE_LIENG);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage() + " ");
                }
                break;
            case XITO:
                try {
                    joinGame(GameId.ID_ZONE_XITO);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage() + " ");
                }
                break;
        }
    }

    public void joinGame(int idGame) {
        // Uses the activity field as context and passes the chosen zone id to Room as "game_id".
        Intent mainIntent = new Intent(activity, Room.class);
        mainIntent.putExtra("game_id", idGame);
        if (mainIntent != null) {
            activity.startActivity(mainIntent);
            overridePendingTransition(R.anim.diagslide_enter, R.anim.diagslide_leave);
            // The home screen closes after Room starts; the overridden finish below then applies
            // the back-slide transition.
            finish();
        }
    }

    @Override
    public void finish() {
        try {
            super.finish();
            // Applies the reverse slide after finishing; any exception is only logged, with its
            // stack trace array.
            overridePendingTransition(R.anim.diagslide_enter_back, R.anim.diagslide_leave_back);
        } catch (Exception ex) {
            Log.e("GAME", "finish ex2: " + ex.getStackTrace());
        }
    }

    @Override
    public void processMessage(JSONArray msgs) {
        // The parent class handles the batch first. Here each entry is scanned, and only entries
        // with code 1 and mid 1120 change the headline.
        super.processMessage(msgs);
        try {
            hideWaitProgress();
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject object = msgs.getJSONObject(i);
                if (object.has("code") && object.getInt("code") == 1) {
                    switch (object.getInt("mid")) {
                        case 1120:

                            String msg = object.getString("msg");
                            // Empty text or text equal to the current headline is skipped, so an
                            // unchanged headline is not set again.
                            if (!TextUtils.isEmpty(msg) && !msg.equals(tvHeaderNews.getText().toString())) {
                                tvHeaderNews.setText(msg);
                            }
                            break;
                    }

                }
            }
        } catch (Exception e) {
            // One malformed entry ends the loop, so the entries after it in the same array are not
            // processed.
            e.printStackTrace();
        }
    }

    @Override
    public String getTitleGame() {
        return "";
    }

    @Override
    public void processGetWaitingList(JSONObject object) {

    }

    @Override
    public void processMatchNew(JSONObject object) {

    }

    @Override
    public void processMatchJoin(JSONObject object) {
        Log.v(TAG, "MATCH_JOIN");
        hideWaitProgress();
        try {
            // Code 1 means the join succeeded. A joinZone field replaces the inherited mGameId,
            // and if it is missing the previous mGameId is used to parse the match.
            if (object.getInt("code") == 1) {
                Log.v(TAG, "MATCH_JOIN :" + object.toString());
                if (object.has("joinZone")) {
                    mGameId = object.getInt("joinZone");
                }
                MatchInfo match = UtilityService.parserMatchFullInfo(mGameId, object);
                // If the parser returns null, no game screen opens, though the wait progress is
                // still hidden.
                if (match != null) {
                    UtilityService.joinPlay(mGameId, activity, match);
                }

                hideWaitProgress();
            } else {
                hideWaitProgress();
                // On failure, the server's own msg text is shown in an alert.
                showAlertDialog("", object.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processMatchJoined(JSONObject object) {

    }

    @Override
    public void processMatchReady(JSONObject object) {

    }

    @Override
    public void processMatchGetPoker(JSONObject object) {

    }

    @Override
    public void processMatchTurn(JSONObject object) {

    }

    @Override
    public void processMatchKickOut(JSONObject object) {

    }

    @Override
    public void processMatchOut(JSONObject object) {

    }


    @Override
    public void processMatchEnd(JSONObject object) {

    }

    @Override
    public void processMatchCancel(JSONObject object) {

    }

    @Override
    public void processMatchChat(JSONObject object) {
    }

    @Override
    public void processMatchStart(JSONObject object) {

    }

    @Override
    public void processMatchGetFriend(JSONObject object) {

    }

    @Override
    public void processMatchGetFreeFriend(JSONObject object) {

    }

    @Override
    public void processMatchChatPrivate(JSONObject object) {

    }


    @Override
    public void onPositiveButtonClick(DialogFragment dialog, int which, int id) {
        super.onPositiveButtonClick(dialog, which, id);
        switch (id) {
            case 102:
                // The logout steps run in this order: stop pinging, clear the saved password and
                // set LOGIN_TYPE to 0, revoke Google Plus access, send the logout request, then
                // open StartActivity.
                pingServer(false);
                SettingsManager.setAppsetting(GameApplication.getAppContext(), "pass_word", "");
                SettingsManager.setAppsetting(GameApplication.getAppContext(), "LOGIN_TYPE", 0);
                revokeGplusAccess();
                sendRequest(User.logout().toString());
                Intent intent = new Intent(GameApplication.getAppContext(), StartActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing StartActivity in
                // the task, and this screen then finishes itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Returns this activity; it serves as the context for loading the click animation and building
     * the item listener.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * A public wrapper around finish, so outside callers also get the reverse slide transition.
     */
    public void setFinish() {
        finish();
    }
}
