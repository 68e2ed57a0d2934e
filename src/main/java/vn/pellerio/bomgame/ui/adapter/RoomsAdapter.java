/*
 * Lists tables as rows backed by a view holder kept in each row's tag. On every bind, four text
 * views are filled from a RoomObject.
 */
package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import vn.pellerio.bomgame.model.RoomObject;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

/**
 * The waiting list of tables: name, bet, seats taken and whether a match is running.
 */
public class RoomsAdapter extends BaseArrayAdapter<RoomObject> {

    public RoomsAdapter(Context context, int resource, ArrayList<RoomObject> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // The row is inflated with a null parent, so the root's layout params are not resolved
            // against the list.
            convertView = inflater.inflate(mResource, null);
            holder = new Holder();
            holder.tvRoomName = (TextView) convertView.findViewById(R.id.tvRoomName);
            holder.tvRoomMoney = (TextView) convertView.findViewById(R.id.tvRoomMoney);
            holder.tvRoomPlayer = (TextView) convertView.findViewById(R.id.tvRoomPlayer);
            holder.tvRoomStatus = (TextView) convertView.findViewById(R.id.tvRoomStatus);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set in the branch above.
            holder = (Holder) convertView.getTag();
        }
        RoomObject room = getItem(position);
        holder.tvRoomName.setText(room.getRoomName());
        // The money amount is shown as formatted by Utility.convertMoney.
        holder.tvRoomMoney.setText(Utility.convertMoney(room.getMoney()));
        // Seats show as taken over capacity: 3 players out of 4 shows as 3/4.
        holder.tvRoomPlayer.setText(room.getNumPlayer() + "/" + room.getMaxPlayer());
        // isPlaying chooses between the two fixed status labels. The first label is used when it
        // returns true.
        holder.tvRoomStatus.setText(room.isPlaying() ? "Đang chơi" : "Đang chờ");
        return convertView;
    }

    static class Holder {
        TextView tvRoomName;
        TextView tvRoomMoney;
        TextView tvRoomPlayer;
        TextView tvRoomStatus;
    }
}
