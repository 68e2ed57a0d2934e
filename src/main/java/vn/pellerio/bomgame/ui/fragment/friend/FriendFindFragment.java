/*
 * Searches players by name and shows the results in a list. The search button hides the keyboard,
 * checks the input and sends a find-friend request. The reply arrives later through updateData,
 * which swaps in the new result list and shows a hint when it is empty. Tapping a result sends a
 * profile request for that player's id.
 */
package vn.pellerio.bomgame.ui.fragment.friend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.androidlibraly.customviews.EditText;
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

public class FriendFindFragment extends AbsFragment implements View.OnClickListener {
    private ListView lvFriend;
    private EditText edSearch;
    private TextView tvHint;
    private ArrayList<InvitePlay> plays;
    private FindFriendAdapter adapter;
    private InputMethodManager imm;

    public static FriendFindFragment newInstance() {
        FriendFindFragment fragment = new FriendFindFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public FriendFindFragment() {
        // Created in the constructor so the adapter built in onViewCreated has a list before any
        // search reply arrives.
        plays = new ArrayList<InvitePlay>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // Needs an attached activity, which onCreate has. The service is kept so each search can
        // hide the keyboard.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_friend_find, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lvFriend = (ListView) getView().findViewById(R.id.lvFindFriend);
        edSearch = (EditText) getView().findViewById(R.id.edSearch);
        tvHint = (TextView) getView().findViewById(R.id.tvHint);
        getView().findViewById(R.id.btnSearch).setOnClickListener(this);

        // The adapter also receives this fragment as a click listener. onClick acts only on the
        // search button's id and ignores any other id.
        adapter = new FindFriendAdapter(GameApplication.getAppContext(), R.layout.item_find_friend, plays, this);
        lvFriend.setAdapter(adapter);
        lvFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes plays, which updateData replaces on each reply, so the id comes
                // from the same list the adapter was last given.
                sendRequest(User.getProfile(plays.get(position).getId()).toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch: {
                imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
                // Clears the previous no-result hint before a new search.
                tvHint.setText("");
                String userName = edSearch.getText().toString();

                // Null or zero-length input shows an inline error and sends nothing.
                // Whitespace-only text is not empty, so it is sent.
                if (TextUtils.isEmpty(userName)) {
                    edSearch.setError("Bạn hãy nhập tên cần tìm.");
                } else {
                    sendRequest(BusinessMessage.findFriend(userName).toString());
                }
            }
            break;
            default:
        }
    }

    /**
     * Parses the JSON reply with getObject, copies its list into a new ArrayList and passes that
     * to the adapter. The item-click handler reads the same new list.
     */
    public void updateData(String data) {
        InvitePlayResponse response = getObject(data,InvitePlayResponse.class);
        plays = new ArrayList<InvitePlay>(response.getList());
        adapter.updateData(plays);
        if (plays.size() == 0){
            tvHint.setText("Không tìm thấy bạn phù hợp.");
        }
    }
}
