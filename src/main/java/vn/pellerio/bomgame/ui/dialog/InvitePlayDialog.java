/*
 * Despite its name, this is a plain fragment that lists players who can be invited into a room,
 * split into two tabs. Choosing a tab marks its button and requests that tab's list through
 * sendRequest. The list itself arrives as a JSON string passed to updateData, either at creation
 * from the data argument or later from outside. The adapter receives this fragment as its click
 * listener, and onClick handles invite clicks by sending the invite, dropping the player and
 * showing a toast. Closing hides the fragment found under the tag "Invite_Play" rather than
 * removing it.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.response.inviteplay.InvitePlay;
import vn.pellerio.bomgame.response.inviteplay.InvitePlayResponse;
import vn.pellerio.bomgame.ui.adapter.InvitePlayAdapter;
import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.ivip.R;

public class InvitePlayDialog extends AbsFragment implements View.OnClickListener {

    private static final String ARG_DATA = "invite_data";
    private static final String ARG_ROOM = "invite_room";

    /**
     * Tab numbers, also sent as the argument to BusinessMessage.listInvites.
     */
    public static final int TAB_1 = 1;
    public static final int TAB_2 = 2;

    private ListView lvPlayer;
    private TextView btnTab1;
    private TextView btnTab2;
    private ArrayList<InvitePlay> plays;
    /**
     * Players invited while this fragment lives, moved here from plays when their invite is sent.
     */
    private ArrayList<InvitePlay> inviteds;
    private InvitePlayAdapter adapter;
    private String mData;
    private int roomId;

    /**
     * Tab currently shown; it starts at TAB_1 and is reapplied by onViewCreated, so a recreated
     * view reopens the last tab while the fragment instance lives.
     */
    protected int childScreenType = TAB_1;

    public static InvitePlayDialog newInstance(String data, int roomId) {
        InvitePlayDialog fragment = new InvitePlayDialog();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        args.putInt(ARG_ROOM,roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mData = bundle.getString(ARG_DATA);
            roomId = bundle.getInt(ARG_ROOM);
        }
        inviteds = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_invite_play, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnTab1 = (TextView) getView().findViewById(R.id.btnTab1);
        btnTab2 = (TextView) getView().findViewById(R.id.btnTab2);
        btnTab1.setOnClickListener(this);
        btnTab2.setOnClickListener(this);
        getView().findViewById(R.id.btnClose).setOnClickListener(this);


        lvPlayer = (ListView) getView().findViewById(R.id.lvInvite);

        plays = new ArrayList<>();
        // The adapter starts on an empty list that updateData fills below; this fragment is passed
        // in as the click listener for row buttons.
        adapter = new InvitePlayAdapter(GameApplication.getAppContext(), R.layout.item_play_invite, plays, this);
        lvPlayer.setAdapter(adapter);

        progressTab(childScreenType);
        updateData(mData);
    }


    /**
     * Marks one tab's button and requests its list. It does not clear the other button, so callers
     * run resetButton first, as onClick does. An unknown index does nothing.
     */
    public void progressTab(int index) {
        switch (index) {
            case TAB_1:
                btnTab1.setSelected(true);
                btnTab1.setTextColor(Color.BLACK);
                childScreenType = TAB_1;
                sendRequest(BusinessMessage.listInvites(TAB_1).toString());
                break;
            case TAB_2:
                btnTab2.setSelected(true);
                btnTab2.setTextColor(Color.BLACK);
                childScreenType = TAB_2;
                sendRequest(BusinessMessage.listInvites(TAB_2).toString());
                break;
        }
    }

    private void resetButton() {
        btnTab1.setSelected(false);
        btnTab2.setSelected(false);
        btnTab1.setTextColor(Color.YELLOW);
        btnTab2.setTextColor(Color.YELLOW);
    }

    /**
     * Parses the JSON into InvitePlayResponse and replaces plays with a copy of its list. Null
     * data is ignored, and a parse failure is swallowed, which leaves the previous list on screen.
     */
    public void updateData(String data) {
        if (data == null) {
            return;
        }

        try {
            InvitePlayResponse response = getObject(data, InvitePlayResponse.class);

            plays = new ArrayList<>(response.getList());

            adapter.updateData(plays);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                // Hiding keeps the fragment and its list in the manager so it can be shown again;
                // nothing happens if no fragment has that tag.
                Fragment inviteFragment = getActivity().getSupportFragmentManager().findFragmentByTag("Invite_Play");
                if (inviteFragment != null) {

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.hide(inviteFragment);
                    transaction.commit();
                }
                break;
            case R.id.btnTab1:
                resetButton();
                progressTab(TAB_1);
                break;
            case R.id.btnTab2:
                resetButton();
                progressTab(TAB_2);
                break;
            case R.id.btnInvite:
                // The row's tag holds its InvitePlay, and the invite goes to roomId by username.
                // Removing the player from plays takes them off the shown list until the next
                // updateData.
                InvitePlay invitePlay = (InvitePlay) v.getTag();
                {
                    sendRequest(BusinessMessage.sendInvite(roomId,invitePlay.getUsername()).toString());
                    inviteds.add(invitePlay);
                    plays.remove(invitePlay);
                    adapter.updateData(plays);
                    Toast.makeText(GameApplication.getAppContext(),
                            String.format("Bạn đã mời %s tham gia iVIP.",invitePlay.getUsername())
                    ,Toast.LENGTH_LONG).show();
                }

                break;
        }
    }
}
