/*
 * Renders a history of integer results as one dot per item in an adapter-backed list. Zero maps to
 * an orange dot, a positive value to a red dot, and a negative value to an invisible placeholder.
 * getItemViewType makes that split and getView draws it, so recycling reuses views only within one
 * kind.
 */
package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import vn.pellerio.ivip.R;

public class XocDiaHistoryAdapter extends BaseArrayAdapter<Integer> {
    /**
     * Three kinds of cell. NUMBER_TYPE reports that count to the list, so each kind keeps its own
     * recycle pool.
     */
    private static final int TYPE_ORANGE = 0;
    private static final int TYPE_RED = 1;
    private static final int TYPE_BLANK = 2;
    private static final int NUMBER_TYPE = 3;


    public XocDiaHistoryAdapter(Context context) {
        super(context);
    }

    public XocDiaHistoryAdapter(Context context, int resource, ArrayList<Integer> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       Holder holder;
        // The first use of a view inflates it and caches its two children in a Holder set as the
        // tag.
        if (convertView == null){
            convertView = inflater.inflate(mResource, null);
            holder = new Holder();
            holder.ivXD = (ImageView) convertView.findViewById(R.id.ivXD);
            holder.fmHistory= (FrameLayout) convertView.findViewById(R.id.fmHistory);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // Views are reused only within the same type, so the alpha set for TYPE_BLANK never leaks
        // into the visible types.
        switch (getItemViewType(position)){
            case TYPE_ORANGE:
                holder.ivXD.setImageResource(R.drawable.icon_dot_orange);
                // Color 0 is fully transparent, which clears any background on the frame.
                holder.fmHistory.setBackgroundColor(0);
                break;
            case TYPE_RED:
                holder.ivXD.setImageResource(R.drawable.icon_dot_red);
                holder.fmHistory.setBackgroundColor(0);
                break;
            case TYPE_BLANK:
                holder.ivXD.setImageResource(R.drawable.icon_dot_red);
                // Alpha 0 hides the dot but keeps its size, so blank cells still take up a slot.
                holder.ivXD.setAlpha(0f);
        }
        return convertView;
    }

    static class Holder{
        ImageView ivXD;
        FrameLayout fmHistory;
    }
    @Override
    public int getItemViewType(int position) {
        // Example: 0 gives TYPE_ORANGE, -1 gives TYPE_BLANK, 5 gives TYPE_RED. A null item throws
        // when it is unboxed.
        return  getItem(position) == 0 ? TYPE_ORANGE :  getItem(position) < 0 ? TYPE_BLANK : TYPE_RED;
    }

    @Override
    public int getViewTypeCount() {
        return NUMBER_TYPE;
    }
}
