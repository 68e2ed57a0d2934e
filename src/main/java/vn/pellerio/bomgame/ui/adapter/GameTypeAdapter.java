package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import vn.pellerio.bomgame.ui.viewhoder.GameTypeHolder;

/**
 * The home screen's row of games: one drawable id per game, in the order the caller lists them.
 */
public class GameTypeAdapter extends BaseRecyclerAdapter<Integer, GameTypeHolder> {

    public GameTypeAdapter(Context context, int resource, ArrayList<Integer> objects) {
        super(context, resource, objects);
    }

    @Override
    public void onBindViewHolder(GameTypeHolder holder, int position) {
        // Each item is a drawable resource id, so it goes straight to setImageResource.
        holder.thumbnail.setImageResource(objects.get(position));
    }

    @Override
    public GameTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(mResource, parent, false);
        // mHolder is set before the super call; the holder the recycler receives is the one
        // super.onCreateViewHolder returns.
        mHolder = new GameTypeHolder(view);
        return super.onCreateViewHolder(parent, viewType);
    }
}
