/*
 * Lists the message history and, when a row is tapped, opens a private chat over the whole
 * activity. The history comes from the fragment arguments, defaults to an empty list, and backs
 * both the adapter and the click handler.
 */
package vn.pellerio.bomgame.ui.fragment.friend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.ChatItem;
import vn.pellerio.bomgame.response.historymsg.HistoryMsg;
import vn.pellerio.bomgame.ui.adapter.HistoryMsgAdapter;
import vn.pellerio.bomgame.ui.dialog.ChatPrivateDialog;
import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.ivip.R;

public class FriendMsgFragment extends AbsFragment {
    private static final String ARG_DATA = "history_data";
    private ListView lvHistory;
    private ArrayList<HistoryMsg> historyMsgs;
    private HistoryMsgAdapter adapter;

    public static FriendMsgFragment newInstance(ArrayList<HistoryMsg> historyMsgs) {
        FriendMsgFragment fragment = new FriendMsgFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_DATA, historyMsgs);
        fragment.setArguments(args);
        return fragment;
    }

    public FriendMsgFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            historyMsgs = getArguments().getParcelableArrayList(ARG_DATA);
        }
        // The empty fallback means the adapter and the click loop never see a null list.
        if (historyMsgs == null) {
            historyMsgs = new ArrayList<HistoryMsg>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_friend_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvHistory = (ListView) getView().findViewById(R.id.lvMSG);
        adapter = new HistoryMsgAdapter(GameApplication.getAppContext(), R.layout.item_history_msg, historyMsgs);
        lvHistory.setAdapter(adapter);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row supplies the chat partner, but the chat list is built from every
                // message in the history, in list order, not only that sender's messages.
                HistoryMsg historyMsg = historyMsgs.get(position);
                ArrayList<ChatItem> chatItems = new ArrayList<ChatItem>();
                for (HistoryMsg msg : historyMsgs) {
                    chatItems.add(new ChatItem(msg.getSender(), msg.getMsg()));
                }
                Fragment newFragment = ChatPrivateDialog.newInstance(historyMsg.getSender(), chatItems);
                // Uses the activity's fragment manager and android.R.id.content, so the chat
                // covers the whole screen rather than this fragment's container. Using add rather
                // than replace leaves the friend screens underneath, and addToBackStack lets Back
                // remove the chat.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .add(android.R.id.content, newFragment, "friend_chat_private")
                        .commit();
            }
        });
    }
}
