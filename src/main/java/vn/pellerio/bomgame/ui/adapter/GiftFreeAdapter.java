/*
 * Writes one string per row into the tvSpin view of the given layout.
 */
package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import vn.pellerio.ivip.R;

/**
 * The prizes of the lucky spin, one amount a row.
 */
public class GiftFreeAdapter extends BaseArrayAdapter<String> {

    public GiftFreeAdapter(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated. The text is set on every call, so a reused row never keeps
        // an earlier prize.
        if (convertView == null) {
            convertView = inflater.inflate(mResource, null);
        }
        ((TextView) convertView.findViewById(R.id.tvSpin)).setText(getItem(position));
        return convertView;
    }
}
