/*
 * Renders invitable players, with a cached holder for each row. One shared click listener is
 * attached when a row is inflated. On each bind the row's current player is put on the button's
 * tag, so the listener can tell which player was tapped.
 */
package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import vn.pellerio.bomgame.response.inviteplay.InvitePlay;
import vn.pellerio.ivip.R;

/**
 * Players who can be invited to the table; each row's invite button carries its player as the tag
 * and reports to the given listener.
 */
public class InvitePlayAdapter extends BaseArrayAdapter<InvitePlay> {
    /**
     * This listener is shared by all rows. If it is null, the buttons get no click handler.
     */
    private View.OnClickListener listener;

    public InvitePlayAdapter(Context context, int resource, ArrayList<InvitePlay> objects, View.OnClickListener listener) {
        super(context, resource, objects);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(mResource, null);
            holder = new Holder();
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.btnInvite = convertView.findViewById(R.id.btnInvite);
            // The listener is set only at inflation. A recycled row keeps the same listener, and
            // only its tag changes.
            holder.btnInvite.setOnClickListener(listener);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        InvitePlay play = getItem(position);
        holder.tvUserName.setText(play.getUsername());
        // The tag is refreshed on every bind. After recycling, it names the player now shown, not
        // the earlier one.
        holder.btnInvite.setTag(play);
        return convertView;
    }

    static class Holder {
        TextView tvUserName;
        View btnInvite;
    }
}
