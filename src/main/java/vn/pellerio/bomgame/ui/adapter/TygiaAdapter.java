/*
 * Shows each Tygia entry in a ListView row, with the money value in tvMoney and the virtual amount
 * in tvChip, both as plain numbers. Row views are inflated once, and their TextViews are cached in
 * a Holder kept as the view's tag.
 */
package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import vn.pellerio.bomgame.response.addmoney.Tygia;
import vn.pellerio.ivip.R;

public class TygiaAdapter extends BaseArrayAdapter<Tygia> {


    public TygiaAdapter(Context context) {
        super(context);
    }

    public TygiaAdapter(Context context, int resource, ArrayList<Tygia> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflation and view lookups happen only when there is no recycled view. Otherwise the tag
        // holds the Holder from that first inflate.
        if(convertView == null){
            convertView = inflater.inflate(mResource, null);
            holder = new Holder();
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.tvChip = (TextView) convertView.findViewById(R.id.tvChip);

            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        Tygia tygia = getItem(position);
        // A null item leaves the recycled row's previous text in place.
        if(tygia != null){
            holder.tvMoney.setText(String.valueOf(tygia.getMoney()));
            holder.tvChip.setText(String.valueOf(tygia.getVirtualAmt()));
        }

        return convertView;
    }

    static class Holder{
        TextView tvMoney;
        TextView tvChip;
    }
}
