package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list. A subclass's onCreateViewHolder inflates mResource, stores the
 * holder in mHolder and returns super.onCreateViewHolder, which hands mHolder back.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected LayoutInflater inflater;
    protected int mResource;
    protected ArrayList<T> objects;
    protected VH mHolder;

    public BaseRecyclerAdapter(Context context, int resource, ArrayList<T> objects) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mResource = resource;
        // The caller's list is kept itself, not copied; changes to it show after the next notify.
        this.objects = objects;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns the holder the subclass stored just before calling this method.
        return mHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return objects == null ? 0 : objects.size();
    }

    /** Shows the given items instead of the current ones. */
    public void updateData(ArrayList<T> data) {
        // The given list replaces the current one rather than being copied; null shows nothing.
        objects = data;
        notifyDataSetChanged();
    }
}
