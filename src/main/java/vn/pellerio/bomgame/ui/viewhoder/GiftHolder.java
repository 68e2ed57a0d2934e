/*
 * Recycler view holder for a gift row; it finds the name and chip text views and the network
 * avatar image once, so binding code can set them directly.
 */
package vn.pellerio.bomgame.ui.viewhoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.core.androidlibraly.customviews.NetworkImageView;
import com.core.androidlibraly.customviews.TextView;

import vn.pellerio.ivip.R;

public class GiftHolder extends RecyclerView.ViewHolder {

	public TextView tvName;

	public TextView tvChip;

	public NetworkImageView ivAvatar;

	public GiftHolder(View layout) {
		super(layout);
		tvName = (TextView) layout.findViewById(R.id.tvName);
		tvChip = (TextView) layout.findViewById(R.id.tvChip);
		ivAvatar = (NetworkImageView) layout.findViewById(R.id.ivAvatar);
	}

}
