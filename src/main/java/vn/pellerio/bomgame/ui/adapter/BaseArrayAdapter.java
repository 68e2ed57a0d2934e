package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * ArrayAdapter over the caller's list, with the inflater and row layout its subclasses use.
 */
public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    protected LayoutInflater inflater;
    protected int mResource;

    public BaseArrayAdapter(Context context) {
        // With resource 0 there is no row layout, so subclasses using this constructor must
        // inflate their own rows.
        this(context, 0, new ArrayList<T>());
    }

    /**
     * objects becomes the backing list, so changes made through the adapter also show in the
     * caller's list.
     */
    public BaseArrayAdapter(Context context, int resource, ArrayList<T> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        mResource = resource;
    }

    /** Shows the given items instead of the current ones; null shows none. */
    public void updateData(ArrayList<T> data) {
        // Copied first: data may be the very list this adapter holds, which clear() empties.
        ArrayList<T> items = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        // Notifications are turned off so that clear and addAll redraw only once.
        // notifyDataSetChanged redraws and also turns notify-on-change back on.
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }
}
