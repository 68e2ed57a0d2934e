/*
 * Hosts three friend tabs (friends, messages, search) on the tab buttons inherited from
 * AbsActionFragment. It places one child screen chosen by childScreenType and forwards server
 * replies, as strings, to the friends or search screen when that one is current. The message
 * history given at creation is handed on to the messages screen.
 */
package vn.pellerio.bomgame.ui.fragment.friend;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import org.json.JSONObject;

import vn.pellerio.bomgame.response.historymsg.HistoryMsg;
import vn.pellerio.bomgame.ui.fragment.AbsActionFragment;
import vn.pellerio.ivip.R;

public class FriendMainFragment extends AbsActionFragment {
    private static final String ARG_DATA = "history_data";
    private ArrayList<HistoryMsg> historyMsgs;

    public static FriendMainFragment newInstance(int childScreenType, ArrayList<HistoryMsg> historyMsgs) {
        FriendMainFragment fragment = new FriendMainFragment();
        Bundle args = new Bundle();
        args.putInt("child_screen_type", childScreenType);
        // The screen type goes under the literal key child_screen_type, which this class does not
        // read itself. The history list travels as parcelables under ARG_DATA.
        args.putParcelableArrayList(ARG_DATA, historyMsgs);

        fragment.setArguments(args);
        return fragment;
    }

    public FriendMainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            historyMsgs = getArguments().getParcelableArrayList(ARG_DATA);
        }
        // Missing arguments or a missing list fall back to an empty list, so the messages tab is
        // always given a non-null list.
        if (historyMsgs == null) {
            historyMsgs = new ArrayList<HistoryMsg>();
        }
    }

    @Override
    public void initButtonTab() {
        btnTab1.setText(getString(R.string.friend).toUpperCase());
        btnTab2.setText(getString(R.string.friend_msg).toUpperCase());
        btnTab3.setText(getString(R.string.friend_find).toUpperCase());
    }

    @Override
    protected void addScreen() {
        super.addScreen();
        Fragment fragment = null;

        // Types 1, 2 and 3 map to friends, messages and search. Using replace keeps one child in
        // containerSetting under the tag friend_tab.
        switch (childScreenType) {
            case 1:
                fragment = FriendFragment.newInstance();
                break;
            case 2:
                fragment = FriendMsgFragment.newInstance(historyMsgs);
                break;
            case 3:
                fragment = FriendFindFragment.newInstance();
                break;
        }

        getChildFragmentManager().beginTransaction().replace(R.id.containerSetting, fragment, "friend_tab").commit();
    }

    public void updateData(JSONObject data) {
        Fragment fragment = getCurrentFragment();

        // Only the friends and search screens receive replies. When the messages screen or no
        // screen is current, the data is dropped.
        if (fragment != null) {
            if (fragment instanceof FriendFragment) {
                ((FriendFragment) fragment).updateData(data.toString());
            } else if (fragment instanceof FriendFindFragment) {
                ((FriendFindFragment) fragment).updateData(data.toString());
            }
        }
    }
}
