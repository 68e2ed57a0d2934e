/*
 * Asks the server for the friend list as soon as its view exists, and shows the friends through
 * FindFriendAdapter once a reply is passed to updateData. plays is the list that both the adapter
 * and the row click read, so a row's position maps to the friend whose profile is requested. The
 * hint line is the empty state.
 */
package vn.pellerio.bomgame.ui.fragment.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.response.inviteplay.InvitePlay;
import vn.pellerio.bomgame.response.inviteplay.InvitePlayResponse;
import vn.pellerio.bomgame.ui.adapter.FindFriendAdapter;
import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.ivip.R;

/**
 * The user's friends; tapping one asks for the profile.
 */
public class FriendFragment extends AbsFragment {
    private ListView lvFriend;
    private TextView tvHint;
    private ArrayList<InvitePlay> plays;
    private FindFriendAdapter adapter;

    public static FriendFragment newInstance() {
        FriendFragment fragment = new FriendFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public FriendFragment() {
        // Created here so the adapter built in onViewCreated gets a list even before any reply
        // arrives.
        plays = new ArrayList<InvitePlay>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lvFriend = (ListView) getView().findViewById(R.id.lvFriend);
        tvHint = (TextView) getView().findViewById(R.id.tvHint);

        adapter = new FindFriendAdapter(GameApplication.getAppContext(), R.layout.item_find_friend, plays, null);
        lvFriend.setAdapter(adapter);
        lvFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener reads the field at click time, so after updateData swaps in a new
                // list the positions still match the rows the adapter shows.
                sendRequest(User.getProfile(plays.get(position).getId()).toString());
            }
        });
        // Sent on every view creation, so coming back to the fragment fetches the list again.
        sendRequest(BusinessMessage.getFriends().toString());
    }

    public void updateData(String data) {
        InvitePlayResponse response = getObject(data, InvitePlayResponse.class);
        // Copied into a new list, and that same list goes to the adapter, so plays and the rows
        // stay in step.
        plays = new ArrayList<InvitePlay>(response.getList());
        adapter.updateData(plays);
        // An empty reply shows the no-friends hint; any friend clears it.
        tvHint.setText(plays.size() == 0 ? "Bạn chưa có bạn bè." : "");
    }
}
