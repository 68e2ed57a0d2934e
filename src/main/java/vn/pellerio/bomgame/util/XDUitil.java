/*
 * Packs a piece from 1 to 6 and a chip into one action number and unpacks it again, and posts view
 * removal to run later.
 */
package vn.pellerio.bomgame.util;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public class XDUitil {
	public static int getPiece(int action) {
		return (action % 6) + 1;
	}

	public static int getChip(int action) {
		return (action / 6) + 1;
	}

	/**
	 * For example, piece 3 and chip 2 give 8, and 8 unpacks to piece 3 and chip 2.
	 */
	public static int getAction(int piece, int chip) {
		return (chip - 1) * 6 + (piece - 1);
	}

	public static void removeView(final ViewGroup viewGroup, final View view) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				viewGroup.removeView(view);
			}
		});
	}
}
