/*
 * One activity serves several lobby screens. onCreate reads the screen number and does one of
 * three things: it shows the settings panel, it shows a list and sends that list's first request,
 * or it places a fragment into the container. processMessage takes batches of server messages,
 * keeps only those with code 1, and routes each by its "mid". A message goes either to the
 * fragment currently in the container, checked by type, or to the activity's own list adapters.
 * The match callbacks inherited from the game base have nothing to do on these screens.
 */
package vn.pellerio.bomgame.ui.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.pellerio.bomgame.adapter.AvartaAdapter;
import vn.pellerio.bomgame.loadImage.LoadAvatar;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.object.AvatarObject;
import vn.pellerio.bomgame.object.ThumbObject;
import vn.pellerio.bomgame.response.top.UserTop;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.activity.game.AbsGameActivity;
import vn.pellerio.bomgame.ui.adapter.TopUserAdapter;
import vn.pellerio.bomgame.ui.dialog.ChangeInfoDialog;
import vn.pellerio.bomgame.ui.dialog.ChangePassDialog;
import vn.pellerio.bomgame.ui.fragment.freecoins.FreeCoinsMainFragment;
import vn.pellerio.bomgame.ui.fragment.friend.FriendMainFragment;
import vn.pellerio.bomgame.ui.fragment.gift.GiftMainFragment;
import vn.pellerio.bomgame.ui.fragment.money.AddMoneyFragment;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.ivip.R;

/**
 * Hosts the lobby's side screens, picked by the "screen_type" extra: 1 settings, 3 top-up,
 * 4 events, 5 avatars, 6 friends and messages, 7 gifts, 8 top players, 10 free coins. Server
 * replies go to the screen that asked for them.
 */
public class BaseActionActivity extends AbsGameActivity implements View.OnClickListener {

    /**
     * Value of the "screen_type" extra. It is 0 when the extra is missing, which matches no case
     * and leaves the screen with no title or content.
     */
    private int screenType;
    private ListView lvAction;
    private ArrayAdapter<String> eventAdapter;
    /**
     * Holds the event ids in the same order as eventAdapter's titles, so a row's position picks
     * its id.
     */
    private ArrayList<Integer> eventIds = new ArrayList<>();
    private TopUserAdapter topUserAdapter;
    private AvartaAdapter avartaAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_action);
        // mUserInfo is read here because the event list's click handler sends its id.
        mUserInfo = GameSession.getInstance().getCurrentUser();
        screenType = getIntent().getIntExtra("screen_type", 0);
        lvAction = (ListView) findViewById(R.id.lvAction);
        TextView tvTitle = (TextView) findViewById(R.id.tvActionTitle);
        findViewById(R.id.btnActionBack).setOnClickListener(this);

        // Stays null for the screens that draw into lvAction or the settings panel, so only the
        // fragment screens run the transaction at the end.
        Fragment fragment = null;
        switch (screenType) {
            case 1:
                tvTitle.setText("Cài Đặt");
                findViewById(R.id.llSetting).setVisibility(View.VISIBLE);
                findViewById(R.id.btnChangeInfo).setOnClickListener(this);
                findViewById(R.id.btnChangePass).setOnClickListener(this);
                break;
            case 3:
                tvTitle.setText("Nạp Tiền");
                fragment = AddMoneyFragment.newInstance(1);
                break;
            case 4:
                tvTitle.setText("Sự Kiện");
                eventAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
                lvAction.setAdapter(eventAdapter);
                lvAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position indexes eventIds, which case 1611 fills in step with the
                        // adapter; with ids [7, 9], tapping the second row asks for event 9's
                        // detail.
                        sendRequest(User.getEventDetail(mUserInfo.getId(), eventIds.get(position)).toString());
                    }
                });
                lvAction.setVisibility(View.VISIBLE);
                // The list stays empty until the 1611 reply arrives in processMessage.
                sendRequest(User.getEvent(1).toString());
                break;
            case 5:
                tvTitle.setText("Avatar");
                avartaAdapter = new AvartaAdapter(this, new Vector<AvatarObject>());
                lvAction.setAdapter(avartaAdapter);
                lvAction.setVisibility(View.VISIBLE);
                // Rows appear when the 1616 reply sets the adapter's data.
                sendRequest(BusinessMessage.getAvatars().toString());
                break;
            case 6:
                tvTitle.setText("Bạn Bè");
                // historyMsgs is inherited from the base class; the same list is handed to the
                // friends fragment.
                historyMsgs = getIntent().getParcelableArrayListExtra("history_msg");
                // child_screen_type defaults to 1 when the caller gives none.
                fragment = FriendMainFragment.newInstance(getIntent().getIntExtra("child_screen_type", 1), historyMsgs);
                break;
            case 7:
                tvTitle.setText("Đổi Thưởng");
                fragment = GiftMainFragment.newInstance(1);
                break;
            case 8:
                tvTitle.setText("Bảng Xếp Hạng");
                topUserAdapter = new TopUserAdapter(this, R.layout.item_top_user, new ArrayList<UserTop>());
                lvAction.setAdapter(topUserAdapter);
                lvAction.setVisibility(View.VISIBLE);
                // Filled by the 1615 reply.
                sendRequest(BusinessMessage.getTop().toString());
                break;
            case 10:
                tvTitle.setText("Xu Miễn Phí");
                fragment = FreeCoinsMainFragment.newInstance(1);
                break;
        }
        if (fragment != null) {
            // commit is asynchronous, so the fragment sits in the container only once the
            // transaction runs. processMessage looks it up by container id, not by the
            // "action_screen" tag.
            getSupportFragmentManager().beginTransaction().replace(R.id.containerAction, fragment, "action_screen").commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the settings screen registers the two change buttons, so those cases fire only
        // there.
        switch (v.getId()) {
            case R.id.btnActionBack:
                finish();
                break;
            case R.id.btnChangeInfo:
                ChangeInfoDialog.newInstance().show(getSupportFragmentManager(), "change_info");
                break;
            case R.id.btnChangePass:
                ChangePassDialog.newInstance().show(getSupportFragmentManager(), "change_pass");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // isBack is kept by the base class; when it is set after the base's back handling, the
        // activity closes as well.
        super.onBackPressed();
        if (isBack) {
            finish();
        }
    }

    @Override
    public void processMessage(JSONArray msgs) {
        // The base class sees the whole batch first, and the loop below then looks at the same
        // messages again.
        super.processMessage(msgs);
        try {
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject object = msgs.getJSONObject(i);
                // Messages without "code", or with any other code, are skipped, so failed requests
                // reach none of the screens here.
                if (!object.has("code") || object.getInt("code") != 1) {
                    continue;
                }
                // Looked up for each message. It is null when this screen has no fragment, and
                // then the instanceof checks below fail, so a reply meant for another screen is
                // dropped.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerAction);
                switch (object.getInt("mid")) {
                    case 1001:// top-up kinds
                        if (fragment instanceof AddMoneyFragment) {
                            ((AddMoneyFragment) fragment).updateData(object.toString());
                        }
                        break;
                    case 1205:// find friend
                        if (fragment instanceof FriendMainFragment) {
                            ((FriendMainFragment) fragment).updateData(object);
                        }
                        break;
                    case 1613:// gift list
                        if (fragment instanceof GiftMainFragment) {
                            ((GiftMainFragment) fragment).updateData(object);
                        }
                        break;
                    case 1611: {// events: "list" of {"id", "title"}
                        // Ids and titles are cleared and refilled together so that row positions
                        // stay matched to their ids.
                        JSONArray list = object.getJSONArray("list");
                        eventIds.clear();
                        eventAdapter.clear();
                        for (int j = 0; j < list.length(); j++) {
                            eventIds.add(list.getJSONObject(j).getInt("id"));
                            eventAdapter.add(list.getJSONObject(j).getString("title"));
                        }
                        break;
                    }
                    case 1612:// event detail
                        showAlertDialog(object.optString("title"), object.optString("content"));
                        break;
                    case 1615: {// top players: "list" of UserTop
                        // Gson maps the JSON array straight onto UserTop objects, which are then
                        // copied into an ArrayList because updateData takes that type.
                        UserTop[] tops = GSON.fromJson(object.getJSONArray("list").toString(), UserTop[].class);
                        ArrayList<UserTop> list = new ArrayList<>();
                        for (UserTop top : tops) {
                            list.add(top);
                        }
                        topUserAdapter.updateData(list);
                        break;
                    }
                    case 1616: {// avatars: "list" of {"imagePath", "description", "cost"}
                        JSONArray list = object.getJSONArray("list");
                        Vector<AvatarObject> avatars = new Vector<>();
                        for (int j = 0; j < list.length(); j++) {
                            JSONObject item = list.getJSONObject(j);
                            // A missing "imagePath" becomes "", but a missing "description" or
                            // "cost" throws and ends the batch.
                            avatars.add(new Avatar(item.optString("imagePath"), item.getString("description"), item.getLong("cost")));
                        }
                        avartaAdapter.setData(avatars);
                        // The same avatar objects, typed as ThumbObject in a new Vector, go to
                        // LoadAvatar along with the adapter.
                        new LoadAvatar(this, new Vector<ThumbObject>(avatars), avartaAdapter).start();
                        break;
                    }
                    case 1211:// change info
                    case 1213:// change password
                    case 1614:// gift exchange
                    case 1812:// free coins
                        // These replies only show their "msg" text, if present, in an alert with
                        // an empty title.
                        if (object.has("msg")) {
                            showAlertDialog("", object.getString("msg"));
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any JSON error stops the loop, so the messages after the failing one in the batch
            // are not handled.
            e.printStackTrace();
        }
    }

    /**
     * An avatar row read from the server's list.
     */
    private static class Avatar extends AvatarObject {
        /**
         * Fills the fields inherited from AvatarObject directly from one server row.
         */
        Avatar(String imagePath, String description, long cost) {
            this.imagePath = imagePath;
            this.description = description;
            this.cost = cost;
        }
    }

    @Override
    public String getTitleGame() {
        // No game title applies to these screens.
        return "";
    }

    @Override
    public void processMatchGetFriend(JSONObject value) {
        // The friends list (1203) goes to the friends screen.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerAction);
        if (fragment instanceof FriendMainFragment) {
            ((FriendMainFragment) fragment).updateData(value);
        }
    }

    /**
     * The callbacks from here on receive match events, which these lobby screens do not use, so
     * they are left empty.
     */
    @Override
    public void processGetWaitingList(JSONObject value) {

    }

    @Override
    public void processMatchJoined(JSONObject value) {

    }

    @Override
    public void processMatchReady(JSONObject value) {

    }

    @Override
    public void processMatchGetPoker(JSONObject value) {

    }

    @Override
    public void processMatchTurn(JSONObject value) {

    }

    @Override
    public void processMatchKickOut(JSONObject value) {

    }

    @Override
    public void processMatchOut(JSONObject value) {

    }

    @Override
    public void processMatchEnd(JSONObject value) {

    }

    @Override
    public void processMatchCancel(JSONObject value) {

    }

    @Override
    public void processMatchChat(JSONObject value) {

    }

    @Override
    public void processMatchChatPrivate(JSONObject value) {

    }

    @Override
    public void processMatchStart(JSONObject value) {

    }

    @Override
    public void processMatchGetFreeFriend(JSONObject value) {

    }

    @Override
    public void processMatchNew(JSONObject value) {

    }
}
