/*
 * Shows the waiting tables of one game zone at one level and lets the player switch level,
 * refresh, create a table, quick play or join a listed table. onCreate reads the zone from the
 * "game_id" extra and wires the views, and each onResume asks the server for page 0 of the room
 * list for the current level. The reply arrives in processGetWaitingList, which parses and sorts
 * the rooms and hands them to the adapter. Button actions run only when the shared click animation
 * ends. Replies to creating or joining a match become a MatchInfo that UtilityService.joinPlay
 * takes over, and mGameId and levels feed every request sent from here.
 */
package vn.pellerio.bomgame.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.core.androidlibraly.customviews.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.customview.CircleImageNetworkView;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.GameId;
import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.RoomObject;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.playservice.UtilityService;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.activity.game.AbsGameActivity;
import vn.pellerio.bomgame.ui.adapter.RoomsAdapter;
import vn.pellerio.bomgame.ui.dialog.CreateDeskDialog;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.ivip.R;

public class Room extends AbsGameActivity implements View.OnClickListener,
        CreateDeskDialog.CreateDeskListener {
    String TAG = "Room";
    ViewGroup roomGroup;
    private TextView account;
    private TextView money;
    private CircleImageNetworkView avatar;
    Button btnCreate;
    private TextView btnExit;
    private TextView tvNameLevel;
    /**
     * Zone id from the "game_id" intent extra, or -1 when absent; it is sent as "zone" in list,
     * quick play, join and create requests and also selects the exit label and the seat count.
     */
    private int mGameId;
    /**
     * Backing list for item clicks; processGetWaitingList replaces it with each parsed reply, so
     * click positions index the newest list.
     */
    private ArrayList<RoomObject> roomObjects;
    private Animation animation;
    private Animation animationClick;
    private UserInfo mUserInfo;
    private PullToRefreshListView mRefreshListView;
    private RoomsAdapter roomsAdapter;
    private ListView lvRoom;
    private int animationIndex = 0;
    String createRoomMoney;
    /**
     * Written only by RoomSizeOnItemSelectedListener.
     */
    String createRoomSize;

    private ImageView btnRoomProbationary;
    private ImageView btnRoomRichest;
    private ImageView btnRoomVip;
    private ImageView btnRoomSolo;
    Activity activity;

    /**
     * Current tier, starting at Probationary; its intValue is sent as "level" and handed to the
     * create dialog, and its stringValue fills tvNameLevel.
     */
    private Levels levels = Levels.Probationary;

    /**
     * Each constant pairs a display label with the numeric level code 1 to 4 that requests carry,
     * e.g. Vip sends level 3.
     */
    public enum Levels {

        Probationary("Tập Sự", 1), Richest("Đại Gia", 2), Vip("VIP", 3), Solo(
                "Solo", 4);
        private String stringValue;
        private int intValue;

        private Levels(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        /**
         * Returns the display label rather than the constant name, so string concatenation shows
         * the label.
         */
        @Override
        public String toString() {
            return stringValue;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_room);
        // The -1 default matches no case of the switch below, so the exit button keeps its layout
        // text.
        mGameId = getIntent().getIntExtra("game_id", -1);
        mUserInfo = GameSession.getInstance().getCurrentUser();
        activity = this;
        account = (TextView) findViewById(R.id.tvHomeUserName);
        money = (TextView) findViewById(R.id.tvHoneMyCoins);
        avatar = (CircleImageNetworkView) findViewById(R.id.ivHomeAvatar);
        btnExit = (TextView) findViewById(R.id.btnRoomExit);
        tvNameLevel = (TextView) findViewById(R.id.tvNameLevel);
        avatar.setOnClickListener(this);
        findViewById(R.id.btnQuickPlay).setOnClickListener(this);
        // Chooses the exit button's label from the zone; zones without a case, such as
        // ID_ZONE_COTUONG, keep the layout text.
        switch (mGameId) {
            case GameId.ID_ZONE_XITO:
                btnExit.setText("Xì Tố");
                break;
            case GameId.ID_ZONE_TIENLEN:
                btnExit.setText("TLMN\nĐếm Lá");
                break;
            case GameId.ID_ZONE_TIENLEN_DEM_LA:
                btnExit.setText("TLMN\nĐếm Lá");
                break;
            case GameId.ID_ZONE_TIENLEN_MIENNAM:
                btnExit.setText("Tiến Lên\nMiền Nam");
                break;
            case GameId.ID_ZONE_BAISAM:
                btnExit.setText("Sâm Lốc");
                break;
            case GameId.ID_ZONE_LIENG:
                btnExit.setText(getString(R.string.title_lieng));
                break;
            case GameId.ID_ZONE_XOCDIA:
                btnExit.setText("Xóc Đĩa");
                break;
        }
        // setupLevel must run before any click because onClick uses animationClick, and
        // setupRoomList must create the adapter and pull-to-refresh view before a list reply
        // reaches processGetWaitingList.
        setupLevel();
        setupRoomList();
        setUpNotificationChat();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front, so the list is fetched again for whatever
        // level was chosen before pausing; processGetWaitingList hides this progress.
        showWaitProgress();
        sendGetRoomListRequest(mGameId, 0, levels.intValue);
        setupContent();
    }

    /**
     * Starts the click animation on the tapped view and defers the real action to onAnimationEnd;
     * the listener captures v, and its id picks the branch.
     */
    @Override
    public void onClick(final View v) {
        v.startAnimation(animationClick);
        animationClick.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Only the settings and add-money branches put anything into args.
                Bundle args = new Bundle();
                switch (v.getId()) {
                    case R.id.btnRoomProbationary:
                        // Each level button stores its tier and then requests page 0 of that tier;
                        // the label is refreshed after the switch.
                        levels = Levels.Probationary;
                        sendGetRoomListRequest(mGameId, 0, levels.intValue);
                        break;
                    case R.id.btnRoomRichest:
                        levels = Levels.Richest;
                        sendGetRoomListRequest(mGameId, 0, levels.intValue);
                        break;
                    case R.id.btnRoomVip:
                        levels = Levels.Vip;
                        sendGetRoomListRequest(mGameId, 0, levels.intValue);
                        break;
                    case R.id.btnRoomSolo:
                        levels = Levels.Solo;
                        sendGetRoomListRequest(mGameId, 0, levels.intValue);
                        break;
                    case R.id.ivHomeAvatar:
                        // The avatar passes screen_type 5 directly on the intent, while settings
                        // (1) and add money (3) pass it through the Bundle; both arrive as the
                        // same int extra.
                        Intent intent = new Intent(Room.this, BaseActionActivity.class);
                        intent.putExtra("screen_type", 5);
                        startActivity(intent);
                        break;
                    case R.id.btnRoomExit:
                        onBackPressed();
                        break;
                    case R.id.btnRoomRefresh:
                        sendGetRoomListRequest(mGameId, 0, levels.intValue);
                        break;
                    case R.id.btnCreateTable:
                        showCreateDeskDialog();
                        break;
                    case R.id.btnQuickPlay:
                        sendRequest(BusinessMessage
                                .quickPlay(mUserInfo.getId(), mGameId).toString());
                        break;
                    case R.id.btnRoomShop:
                        showAlertDialog("", "Chức năng đang phát triển.");
                        break;
                    case R.id.btnRoomSetting:
                        args.putInt("screen_type", 1);
                        intent = new Intent(Room.this, BaseActionActivity.class);
                        intent.putExtras(args);
                        startActivity(intent);
                        break;
                    case R.id.btnRoomAddMoney:
                        args.putInt("screen_type", 3);
                        intent = new Intent(Room.this, BaseActionActivity.class);
                        intent.putExtras(args);
                        startActivity(intent);
                        break;
                }
                // Runs after every branch, so the level label is rewritten even when a non-level
                // button was tapped.
                tvNameLevel.setText(levels.stringValue);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // isBack comes from the superclass; when it is set, the user is sent to GameHome and this
        // screen is finished.
        if (isBack) {
            Intent intent = new Intent(this, GameHome.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onInviteAgree(int gameId) {
        // Only the stored zone changes, so requests sent afterwards target the new game.
        mGameId = gameId;
    }

    /**
     * Builds {"mid":1201,"zone":gameId,"page":page,"level":level}, e.g. zone Z at the Richest tier
     * gives level 2; every caller passes page 0, and if building fails the stack trace is printed
     * and nothing is sent.
     */
    private void sendGetRoomListRequest(int gameId, int page, int level) {
        JSONObject request = new JSONObject();
        try {
            request.put("mid", 1201);
            request.put("zone", gameId);
            request.put("page", page);
            request.put("level", level);
            sendRequest(request.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the button and click animations and makes this activity the click handler for the four
     * level buttons and the toolbar buttons; the avatar and quick play are registered in onCreate.
     */
    private void setupLevel() {
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.button);
        animationClick = AnimationUtils.loadAnimation(GameApplication.getAppContext(), R.anim.image_click);
        btnRoomProbationary = (ImageView) findViewById(R.id.btnRoomProbationary);
        btnRoomRichest = (ImageView) findViewById(R.id.btnRoomRichest);
        btnRoomVip = (ImageView) findViewById(R.id.btnRoomVip);
        btnRoomSolo = (ImageView) findViewById(R.id.btnRoomSolo);
        btnRoomSolo.setOnClickListener(this);
        btnRoomVip.setOnClickListener(this);
        btnRoomRichest.setOnClickListener(this);
        btnRoomProbationary.setOnClickListener(this);
        findViewById(R.id.btnRoomRefresh).setOnClickListener(this);
        findViewById(R.id.btnRoomExit).setOnClickListener(this);
        findViewById(R.id.btnCreateTable).setOnClickListener(this);
        findViewById(R.id.btnRoomAddMoney).setOnClickListener(this);
        findViewById(R.id.btnRoomSetting).setOnClickListener(this);
        findViewById(R.id.btnRoomShop).setOnClickListener(this);

    }

    public void setupContent() {
        // Called from onResume, so account name, coins and avatar are filled again after returning
        // from the settings, add money or profile screens.
        User.setupAccountInfo(account, money, null, avatar);
        tvNameLevel.setText(levels.stringValue);
    }

    /**
     * Stores the chosen item's text in createRoomSize, falling back to the first item when nothing
     * is selected.
     */
    class RoomSizeOnItemSelectedListener implements
            AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView parent, View view, int pos,
                                   long id) {
            createRoomSize = parent.getItemAtPosition(pos).toString();
        }

        public void onNothingSelected(AdapterView parent) {
            createRoomSize = parent.getItemAtPosition(0).toString();
        }
    }

    /**
     * Opens CreateDeskDialog for the current tier over android.R.id.content and adds it to the
     * back stack, so Back closes the dialog before leaving the room; the player's choices return
     * through onCreateDeskListener.
     */
    private void showCreateDeskDialog() {
        DialogFragment newFragment = CreateDeskDialog.newInstance(levels.intValue);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, newFragment)
                .addToBackStack(null).commit();

    }

    /**
     * Plays the reverse slide transition when leaving; an exception there is logged.
     */
    @Override
    public void finish() {
        try {
            overridePendingTransition(R.anim.diagslide_enter_back,
                    R.anim.diagslide_leave_back);
            super.finish();
        } catch (Exception e) {
            Log.e(TAG, "finish ex" + e.getMessage());
        }

        super.finish();
    }

    /**
     * The adapter wraps the initial empty roomObjects list; later lists reach it through
     * updateData in processGetWaitingList.
     */
    private void setupRoomList() {
        roomObjects = new ArrayList<>();
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.lvRooms);
        lvRoom = mRefreshListView.getRefreshableView();
        roomsAdapter = new RoomsAdapter(GameApplication.getAppContext(),
                R.layout.item_room, roomObjects);
        lvRoom.setAdapter(roomsAdapter);
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowId) {
                // the pull-to-refresh header takes the first list position
                int pos = position - 1;
                // Clamping maps a tap on the header to the first room; for example position 3
                // becomes index 2.
                if (pos < 0)
                    pos = 0;
                RoomObject room = roomObjects.get(pos);
                // Joins with the session's current user id, an empty string argument and this
                // screen's zone.
                sendRequest(BusinessMessage.joinRoom(
                        GameSession.getInstance().getCurrentUser().getId(),
                        room.getRoomId(), "", mGameId).toString());
            }
        });
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pulling down reloads page 0 of the current tier; processGetWaitingList calls
                // onRefreshComplete to stop the spinner, and pulling up does nothing, so later
                // pages are never fetched.
                sendGetRoomListRequest(mGameId, 0, levels.intValue);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }

        });
    }

    /**
     * Callback from CreateDeskDialog; the level comes from the dialog, not from the levels field,
     * and the wait progress stays until a reply handler hides it.
     */
    @Override
    public void onCreateDeskListener(String roomName, int level,
                                     long roomMoney) {
        showWaitProgress();
        sendRequest(BusinessMessage.createRoom(
                mUserInfo.getId(), level, roomName, "", 4, roomMoney).toString());
    }

    @Override
    public String getTitleGame() {
        return "";
    }


    /**
     * Reads the "waiting_rooms" array and copies only the keys present in each item, so missing
     * keys leave the RoomObject defaults; any exception stops parsing, keeps the rooms read so far
     * and still sorts them.
     */
    @SuppressWarnings("unused")
    public ArrayList<RoomObject> parseRoomList(JSONObject value) {
        ArrayList<RoomObject> rooms = new ArrayList<>();
        try {
            JSONArray list = value.getJSONArray("waiting_rooms");
            // An empty array returns the empty list before any sorting.
            if (list == null || list.length() <= 0)
                return rooms;
            for (int i = 0; i < list.length(); i++) {

                JSONObject item = list.getJSONObject(i);
                Log.v(TAG, "parseRoomList-->item:" + item.toString());
                RoomObject room = new RoomObject();
                if (item.has("id"))
                    room.setRoomId(item.getLong("id"));
                if (item.has("capacity")) {
                    Log.e(" (MessageKey)", "item.getInt(MessageKey.capacity) :" + item.getInt("capacity"));
                    room.setMaxPlayer(item.getInt("capacity"));
                }
                if (item.has("playing_size"))
                    room.setNumPlayer(item.getInt("playing_size"));
                if (item.has("isPlaying"))
                    room.setPlaying(item.getBoolean("isPlaying"));
                if (item.has("28"))
                    room.setMoney(item.getLong("28"));
                if (item.has("name"))
                    room.setRoomName(item.getString("name"));
                rooms.add(room);
            }
        } catch (Exception e) {
            Log.e(TAG, "parserRoomNewVer ex" + e.getMessage());
        }
        // For example, (playing, 2 players), (idle, 4) and (playing, 3) sort to (playing, 3),
        // (playing, 2), (idle, 4).
        Collections.sort(rooms, new Comparator<RoomObject>() {
            @Override
            public int compare(RoomObject lhs, RoomObject rhs) {
                // playing rooms first, then by descending player count
                int sort = Boolean.valueOf(rhs.isPlaying()).compareTo(Boolean.valueOf(lhs.isPlaying()));
                if (sort == 0)
                    sort = Integer.valueOf(rhs.getNumPlayer()).compareTo(Integer.valueOf(lhs.getNumPlayer()));
                return sort;
            }
        });
        return rooms;
    }

    /**
     * Picks the zone's seat count, e.g. 6 for ID_ZONE_LIENG and 4 for the Tien Len zones; zones
     * without a case, such as ID_ZONE_XOCDIA, pass 0. If setMatchInfo throws, the blank MatchInfo
     * created first is returned.
     */
    private MatchInfo parserMatchInfo(JSONObject value, boolean isOwner) {
        MatchInfo matchInfo = new MatchInfo();
        try {
            int maxPlay = 0;
            switch (mGameId) {
                case GameId.ID_ZONE_XITO:
                    maxPlay = 5;
                    break;
                case GameId.ID_ZONE_TIENLEN:
                    maxPlay = 4;
                    break;
                case GameId.ID_ZONE_COTUONG:
                    maxPlay = 2;
                    break;
                case GameId.ID_ZONE_TIENLEN_DEM_LA:
                    maxPlay = 4;
                    break;
                case GameId.ID_ZONE_TIENLEN_MIENNAM:
                case GameId.ID_ZONE_BAISAM:
                    maxPlay = 4;
                    break;
                case GameId.ID_ZONE_LIENG:
                    maxPlay = 6;
                    break;
            }
            matchInfo = matchInfo.setMatchInfo(value, isOwner, maxPlay, "m_" + mUserInfo.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchInfo;
    }

    /**
     * Returns this activity; setupLevel uses it as the context for loading the button animation.
     */
    public Activity getActivity() {
        return this;
    }

    public void setFinish() {
        finish();
    }

    @Override
    public void processMatchStart(JSONObject object) {

    }

    /**
     * Hides the wait progress and ends the pull spinner before checking the code, so both clear
     * even when the server reports failure; code 1 replaces the list, any other code shows the
     * server's "msg".
     */
    @Override
    public void processGetWaitingList(JSONObject object) {
        Log.v(TAG, "processMessage:GET_WAITING_LIST");
        hideWaitProgress();
        mRefreshListView.onRefreshComplete();
        try {
            if (object.getInt("code") == 1) {
                roomObjects = parseRoomList(object);
                roomsAdapter.updateData(roomObjects);

            } else {
                showAlertDialog("", object.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 1 the match is built with isOwner set to true and handed to UtilityService.joinPlay;
     * otherwise the server's "msg" is shown.
     */
    @Override
    public void processMatchNew(JSONObject value) {
        try {
            if (value.getInt("code") == 1) {
                MatchInfo matchInfo = parserMatchInfo(value, true);
                UtilityService.joinPlay(mGameId, activity, matchInfo);
                hideWaitProgress();
            } else {
                hideWaitProgress();
                showAlertDialog("", value.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress is hidden on entry, so if parserMatchFullInfo returns null nothing further happens
     * and the screen stays as it was.
     */
    @Override
    public void processMatchJoin(JSONObject object) {
        Log.v(TAG, "MATCH_JOIN");
        hideWaitProgress();
        try {
            if (object.getInt("code") == 1) {
                Log.v(TAG, "MATCH_JOIN :" + object.toString());
                MatchInfo matchInfo = UtilityService.parserMatchFullInfo(mGameId, object);
                if (matchInfo != null)
                    UtilityService.joinPlay(mGameId, activity, matchInfo);
                hideWaitProgress();
            } else {
                hideWaitProgress();
                showAlertDialog("", object.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These match-event handlers are empty, so this screen ignores such messages while it is
     * showing.
     */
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
    public void processMatchGetFriend(JSONObject object) {

    }

    @Override
    public void processMatchGetFreeFriend(JSONObject object) {

    }

    /**
     * Private chat messages are likewise ignored here.
     */
    @Override
    public void processMatchChatPrivate(JSONObject object) {

    }

}
