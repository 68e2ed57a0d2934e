/*
 * Shows each received message as a row with its sender and its text. A view holder is stored in
 * the row's tag, so the findViewById lookups run once per inflated row.
 */
package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import vn.pellerio.bomgame.response.historymsg.HistoryMsg;
import vn.pellerio.ivip.R;

/**
 * Received messages: the sender over the message.
 */
public class HistoryMsgAdapter extends BaseArrayAdapter<HistoryMsg> {

    public HistoryMsgAdapter(Context context, int resource, ArrayList<HistoryMsg> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // New rows are inflated and given a holder. Recycled rows bring theirs back through
        // getTag, which relies on every row having passed through this branch first.
        if (convertView == null) {
            convertView = inflater.inflate(mResource, null);
            holder = new Holder();
            holder.tvSender = (TextView) convertView.findViewById(R.id.tvSender);
            holder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        HistoryMsg msg = getItem(position);
        // Both fields are rewritten on every bind, so a recycled row keeps no text from its
        // earlier message.
        holder.tvSender.setText(msg.getSender());
        holder.tvMsg.setText(msg.getMsg());
        return convertView;
    }

    static class Holder {
        TextView tvSender;
        TextView tvMsg;
    }
}
