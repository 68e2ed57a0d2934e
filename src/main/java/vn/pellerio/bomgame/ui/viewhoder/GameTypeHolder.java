/*
 * Recycler view holder that looks up the game type thumbnail under ivGameType once, when the
 * holder is created.
 */
package vn.pellerio.bomgame.ui.viewhoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import vn.pellerio.ivip.R;

public class GameTypeHolder extends RecyclerView.ViewHolder {

	public ImageView thumbnail;

	public GameTypeHolder(View layout) {
		super(layout);
		thumbnail = (ImageView) layout.findViewById(R.id.ivGameType);
	}

}
