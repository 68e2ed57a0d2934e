/*
 * Recycler view holder for an SMS top-up row; it finds the money and chip labels and the btnNap
 * text view once, so the adapter can bind them without repeated lookups.
 */
package vn.pellerio.bomgame.ui.viewhoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.core.androidlibraly.customviews.TextView;

import vn.pellerio.ivip.R;

public class SMSHolder extends RecyclerView.ViewHolder {

	public TextView tvMoney;

	public TextView tvChip;

	public TextView btnNap;

	public SMSHolder(View itemView) {
		super(itemView);
		tvMoney = (TextView) itemView.findViewById(R.id.tvMoney);
		tvChip = (TextView) itemView.findViewById(R.id.tvChip);
		btnNap = (TextView) itemView.findViewById(R.id.btnNap);
	}

}
