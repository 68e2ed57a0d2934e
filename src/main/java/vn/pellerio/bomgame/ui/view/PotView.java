/*
 * Shows a betting pot: two text labels for the pot and total amounts, and a FrameCallView that
 * holds the chips and the money amounts. Nearly every method forwards to that child view. Only
 * updatePot and updatePotAll write the labels, so changing the money held in the child leaves the
 * text as it was. The drawable given by the PotType attribute becomes the child's image.
 */
package vn.pellerio.bomgame.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import vn.pellerio.bomgame.response.xocdia.ChipInfo;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public class PotView extends FrameLayout {
	private TextView tvPot;
	private TextView tvPotAll;
	private FrameCallView callView;
	private Drawable imgResource;

	public PotView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public PotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public PotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		// Load attributes
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PotType, 0, 0);

		try {
			imgResource = a.getDrawable(0);

		} finally {
			a.recycle();
		}

		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this view as parent and attached, so the layout's views become its
		// children and the lookups below find them.
		View view = inflate.inflate(R.layout.pot_view, this, true);
		tvPot = (TextView) view.findViewById(R.id.pot);
		tvPotAll = (TextView) view.findViewById(R.id.potAll);
		callView = (FrameCallView) view.findViewById(R.id.frame);
		callView.setImageDrawable(imgResource);

	}

	public long getMoneyWithId(long uid) {
		// Adds up the money on every chip the child reports for uid; with no chips the sum is 0.
		long sum = 0;
		ArrayList<ChipInfo> listChips = callView.getAllWithId(uid);
		for (ChipInfo cp : listChips) {
			sum += cp.getMoney();
		}
		return sum;
	}

	public void updatePot(long money) {
		// The label shows the amount as formatted by Utility.convertMoney.
		tvPot.setText(Utility.convertMoney(money));
	}

	public void updatePotAll(long money) {
		tvPotAll.setText(Utility.convertMoney(money));
	}

	public void resetChip() {
		// Only clears the winner flag and redraws; the chips stay in the child view.
		setIsWinner(false);
		this.invalidate();
	}

	public void addChip(final ChipInfo chip) {
		callView.addChip(chip);
	}

	public void removeChip(ChipInfo chip) {
		callView.removeChip(chip);
	}

	public ArrayList<ChipInfo> getAllWithId(long id) {

		return callView.getAllWithId(id);
	}

	/*
	 * tien bang
	 */

	public void addPotMoney(long money) {
		// Changes the child's pot amount only; the label changes through updatePot.
		callView.addPotMoney(money);
	}

	/*
	 * tong tien
	 */
	public void addPotAllMoney(long money) {
		callView.addPotAllMoney(money);
	}

	public ArrayList<ChipInfo> getChipInfos() {
		return callView.getChipInfos();
	}

	public void setMinBet(long minBet) {
		callView.setMinBet(minBet);
	}

	public void setChipInfos(ArrayList<ChipInfo> chips) {
		callView.setChipInfos(chips);
	}

	public int getTypeFrame() {
		return callView.getTypeFrame();
	}

	public void setTypeFrame(int type) {
		callView.setTypeFrame(type);
	}

	public boolean isWinner() {
		return callView.isWinner();
	}

	public void setIsWinner(boolean isWinner) {
		callView.setIsWinner(isWinner);
	}

	public long getPotMoney() {
		return callView.getPotMoney();
	}

	public void setPotMoney(long money) {
		callView.setPotMoney(money);
	}

	public long getPotAllMoney() {
		return callView.getPotAllMoney();
	}

	public void setPotAllMoney(long money) {
		callView.setPotAllMoney(money);
	}

	public Rect getOutRect() {
		return callView.getOutRect();
	}

}
