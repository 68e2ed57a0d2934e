/*
 * Builds each chat row by reusing Android's recycled row view. A new row inflates mResource once
 * and keeps its two TextViews in a Holder tag. Later calls only fetch the holder and set the
 * sender name and the message text.
 */
package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import vn.pellerio.bomgame.model.ChatItem;
import vn.pellerio.ivip.R;

/**
 * Chat history: the sender's name over the message.
 */
public class ChatHistoryAdapter extends BaseArrayAdapter<ChatItem> {

    public ChatHistoryAdapter(Context context, int resource, ArrayList<ChatItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout attributes are not
            // applied to the row.
            convertView = inflater.inflate(mResource, null);
            holder = new Holder();
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvChatContent = (TextView) convertView.findViewById(R.id.tvChatContent);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its Holder, so no findViewById runs for it.
            holder = (Holder) convertView.getTag();
        }
        ChatItem item = getItem(position);
        holder.tvUserName.setText(item.getUserName());
        holder.tvChatContent.setText(item.getData());
        return convertView;
    }

    static class Holder {
        TextView tvUserName;
        TextView tvChatContent;
    }
}
