/*
 * Binds each gift to a holder row, showing its name and its price, formatted by
 * Utility.convertMoney, with a fixed Chip suffix.
 */
package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import vn.pellerio.bomgame.response.gift.Gift;
import vn.pellerio.bomgame.ui.viewhoder.GiftHolder;
import vn.pellerio.bomgame.util.Utility;

/**
 * The gifts that chips can be exchanged for: name and price.
 */
public class GiftAdapter extends BaseRecyclerAdapter<Gift, GiftHolder> {

    public GiftAdapter(Context context, int resource, ArrayList<Gift> objects) {
        super(context, resource, objects);
    }

    @Override
    public void onBindViewHolder(GiftHolder holder, int position) {
        Gift gift = objects.get(position);
        holder.tvName.setText(gift.getName());
        // The unit is appended after formatting, so the row reads as the formatted number followed
        // by Chip.
        holder.tvChip.setText(Utility.convertMoney(gift.getPrice()) + " Chip");
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(mResource, parent, false);
        // mHolder is assigned before super.onCreateViewHolder is called, and the result of super
        // is what gets returned.
        mHolder = new GiftHolder(view);
        return super.onCreateViewHolder(parent, viewType);
    }
}
