/*
 * Shows an invitation as an embedded fragment. The raw invitation JSON travels in the arguments:
 * onViewCreated parses it to build the message, and onClick parses it again on agreement. Agreeing
 * first passes the game id to the host activity, then sends a join request for the room through
 * AbsFragment.sendRequest. Every click removes the fragment afterwards.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.customviews.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

/**
 * An invitation to another player's table (1101: room "id", "name", bet "28", game "zone",
 * "source_username"). Agreeing tells the host the game and asks to join the table.
 */
public class InviteNewDialog extends AbsFragment implements View.OnClickListener {

    private static final String ARG_DATA = "invite_data";

    private String mData;
    private InvitePlayListener listener;

    public interface InvitePlayListener {
        void onInviteAgree(int gameId);
    }

    public static InviteNewDialog newInstance(String data) {
        InviteNewDialog fragment = new InviteNewDialog();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement InvitePlayListener. If it does not, this cast throws a
        // ClassCastException.
        listener = (InvitePlayListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mData = getArguments().getString(ARG_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_invite_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnInviteAgree).setOnClickListener(this);
        view.findViewById(R.id.btnInviteCancel).setOnClickListener(this);
        try {
            // A missing key or bad JSON is caught and logged, and the message view keeps the text
            // from its layout.
            JSONObject invite = new JSONObject(mData);
            ((TextView) view.findViewById(R.id.tvInviteMsg)).setText(String.format("%s mời bạn vào bàn %s\nMức cược: %s",
                    invite.getString("source_username"), invite.getString("name"), Utility.convertMoney(invite.getLong("28"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the agree button does any work. Every other click just falls through to the removal
        // below.
        if (v.getId() == R.id.btnInviteAgree) {
            try {
                JSONObject invite = new JSONObject(mData);
                int zone = invite.getInt("zone");
                listener.onInviteAgree(zone);
                // The join carries the current user's id, the room id, an empty string and the
                // game id. If "zone" is missing, neither call runs. If only "id" is missing, the
                // host has already been told the game but no join is sent.
                sendRequest(BusinessMessage.joinRoom(GameSession.getInstance().getCurrentUser().getId(),
                        invite.getLong("id"), "", zone).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This runs on every click, including after a failed parse, so the invitation always
        // closes.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
