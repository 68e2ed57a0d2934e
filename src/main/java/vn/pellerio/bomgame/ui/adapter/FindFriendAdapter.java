package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import vn.pellerio.bomgame.response.inviteplay.InvitePlay;
import vn.pellerio.ivip.R;

/**
 * Users found by a name search. A row has no button of its own: tapping it goes to the list's item
 * click (the profile), so the listener is not used.
 */
public class FindFriendAdapter extends BaseArrayAdapter<InvitePlay> {

    public FindFriendAdapter(Context context, int resource, ArrayList<InvitePlay> objects, View.OnClickListener listener) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a holder, the name view is looked up again on every bind.
        if (convertView == null) {
            // Inflated with no parent, so the row layout's own layout params are not applied.
            convertView = inflater.inflate(mResource, null);
        }
        ((TextView) convertView.findViewById(R.id.tvUserName)).setText(getItem(position).getUsername());
        return convertView;
    }
}
