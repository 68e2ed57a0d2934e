/*
 * Shows the chips bet on one area of a table game, each at its own stored offset, plus a win image
 * stretched over the whole area. init decodes every chip bitmap once in a normal and a large size,
 * using smaller scales on screens narrower than 1000 pixels, and onDraw only looks them up per
 * ChipInfo. addChip and removeChip change the chip list and redraw; removeChip also lowers the pot
 * totals, which stay at or above zero. Only the chip list is saved with the view state.
 */
package vn.pellerio.bomgame.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.manager.ScreenManager;
import vn.pellerio.bomgame.response.xocdia.ChipInfo;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public class FrameCallView extends ImageView {
	public static final int CHIP_1 = 1;
	public static final int CHIP_2 = 2;
	public static final int CHIP_3 = 3;
	public static final int CHIP_4 = 4;
	
	/**
	 * Normal chip scales for wide and narrow screens; SCALE_NORMAL1 and SCALE_SMALL1 are the
	 * matching large sizes.
	 */
	private static final float SCALE_NORMAL = 0.5f;
	private static final float SCALE_SMALL = 0.35f;
	
	private static final float SCALE_NORMAL1 = 0.8f;
	private static final float SCALE_SMALL1 = 0.5f;
	
	private Bitmap mChip1;
	private Bitmap mChip2;
	private Bitmap mChip3;
	private Bitmap mChip4;
	
	private Bitmap mChipL1;
	private Bitmap mChipL2;
	private Bitmap mChipL3;
	private Bitmap mChipL4;
	
	private Rect outRect = new Rect();
	private ArrayList<ChipInfo> chipInfos = new ArrayList<ChipInfo>();
	private Rect intRect = new Rect();
	/**
	 * Size of the chip being drawn; onDraw resets these per chip from its normal or large bitmap,
	 * so the init values only hold before the first draw.
	 */
	private int deltaHeight;
	private int deltaWidth;
	private Bitmap mWin;
	private boolean isWinner;
	private int typeFrame;
	/**
	 * Lowered by removeChip only for chips of the current session user, while potAllMoney is
	 * lowered for every chip.
	 */
	private long potMoney;
	private long potAllMoney;
	private long minBet;
	private static final String KEY_CHIPS = "key_chips";
	//Width of screen for decide scale image
	private int SCREEN_WIDTH;
	
	
	
	public FrameCallView(Context context) {
		super(context);
		init();
	}
	
	public FrameCallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public FrameCallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		SCREEN_WIDTH = ScreenManager.getInstance().widthPx();
		
		float largeScale = SCALE_NORMAL1;
		float normalScale = SCALE_NORMAL;
		
		// Example: at 720 pixels wide chips use 0.35 and large chips 0.5; at 1080 pixels they use
		// 0.5 and 0.8.
		if(SCREEN_WIDTH <1000){
			largeScale = SCALE_SMALL1;
			normalScale = SCALE_SMALL;
		}
		
		mChip1 = createBitmap(CHIP_1, normalScale);
		mChip2 = createBitmap(CHIP_2,normalScale);
		mChip3 = createBitmap(CHIP_3,normalScale);
		mChip4 = createBitmap(CHIP_4,normalScale);
		
		mChipL1 = createBitmap(CHIP_1, largeScale);
		mChipL2 = createBitmap(CHIP_2,largeScale);
		mChipL3 = createBitmap(CHIP_3,largeScale);
		mChipL4 = createBitmap(CHIP_4,largeScale);
		
		mWin = Utility.drawableToBitmap(GameApplication.getAppContext().getResources().getDrawable( R.drawable.xd_win), 0.4f);
		
		
		intRect =  new  Rect (0,0,mWin.getWidth(),mWin.getHeight());
		deltaHeight = mChip1.getHeight();
		deltaWidth = mChip1.getWidth();
		potMoney = 0;
		potAllMoney = 0;
	}
	
	/**
	 * Offsets are kept inside the view: at least one chip height plus 2 from the top, 30 pixels
	 * clear of the bottom and within the side edges. Later chips cover earlier ones, and the win
	 * image, stretched from its full bitmap to the drawing rect, goes over all of them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ChipInfo mCurrentChip;
		
		getDrawingRect(outRect);
		int chipTop, chipLeft;
		for (int i = 0; i < chipInfos.size(); i++) {
			mCurrentChip = chipInfos.get(i);
			
			
			
			//Xem thu chip For ban tablet
			if(mCurrentChip.getTypeLarge() == 0){
				deltaHeight = mChip1.getHeight();
				deltaWidth = mChip1.getWidth();
			}else{
				deltaHeight = mChipL1.getHeight();
				deltaWidth = mChipL1.getWidth();
			}
			
			
			// Example: a chip 40 high in a view 400 high turns deltaY 10 into 42; deltaY 380
			// overshoots 370 and becomes 330; deltaY 200 stays.
			chipTop = mCurrentChip.getDeltaY() < deltaHeight ? deltaHeight+2 : mCurrentChip.getDeltaY();
			
			chipLeft = mCurrentChip.getDeltaX() < deltaWidth ? deltaWidth+2 : mCurrentChip.getDeltaX();
			
			chipTop = deltaHeight + chipTop > outRect.height() - 30  ? outRect.height() - deltaHeight - 30 : chipTop;
			chipLeft = deltaWidth + chipLeft > outRect.width()  ? outRect.width() - deltaWidth : chipLeft;
			if(mCurrentChip != null)
				canvas.drawBitmap(getChipBitmap(mCurrentChip), chipLeft, chipTop, null);
		}

		if (isWinner()) {
			canvas.drawBitmap(mWin, intRect, outRect, null);
		}
	}
	
	
	
	/**
	 * ChipInfo must be Parcelable for this; pot totals, winner flag and minimum bet are not saved.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		bundle.putParcelableArrayList(KEY_CHIPS, chipInfos);
		return bundle;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Parcelable parcel) {
		Bundle bundle = (Bundle) parcel;
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		// Replaces the list object, so a list taken earlier from getChipInfos no longer tracks the
		// view.
		chipInfos = bundle.getParcelableArrayList(KEY_CHIPS);
	}
	
	/**
	 * Scales of 1.0 and above pick the selected chip drawables; init only passes scales below 1.0,
	 * so the plain ones are used.
	 */
	private Bitmap createBitmap(int chip, float scale){
		Drawable drawable;
		int id = 0;
		if(scale >=1.0f){
			switch (chip) {
			case CHIP_1:
				id = R.drawable.icon_socdia_chip_1_select;
				break;
			case CHIP_2:
				id = R.drawable.icon_socdia_chip_2_select;
				break;
			case CHIP_3:
				id = R.drawable.icon_socdia_chip_3_select;
				break;
			case CHIP_4:
				id = R.drawable.icon_socdia_chip_4_select;
				break;
			}
		}else{
			switch (chip) {
			case CHIP_1:
				id = R.drawable.icon_socdia_chip_1;
				break;
			
			case CHIP_2:
				id = R.drawable.icon_socdia_chip_2;
				break;
			case CHIP_3:
				id = R.drawable.icon_socdia_chip_3;
				break;
			case CHIP_4:
				id = R.drawable.icon_socdia_chip_4;
				break;
			}
		}
		
		drawable = GameApplication.getAppContext().getResources().getDrawable(id);
		return Utility.drawableToBitmap(drawable, scale);
	}
	
	/**
	 * Returns null for a chip code outside CHIP_1 to CHIP_4.
	 */
	private Bitmap getChipBitmap(ChipInfo chipInfo){
		Bitmap mTemp = null;
		switch (chipInfo.getChip()) {
		case CHIP_1:
			mTemp = chipInfo.getTypeLarge() == 0 ?  mChip1 : mChipL1;
			break;
		case CHIP_2:
			mTemp = chipInfo.getTypeLarge() == 0 ?  mChip2 : mChipL2;
			break;
		case CHIP_3:
			mTemp = chipInfo.getTypeLarge() == 0 ?  mChip3 : mChipL3;
			break;
		case CHIP_4:
			mTemp = chipInfo.getTypeLarge() == 0 ?  mChip4 : mChipL4;

			break;
		}
		return mTemp;
	}

	/**
	 * Clears only the win image; chips and pot totals stay.
	 */
	public void resetChip() {
		setIsWinner(false);
		invalidate();
	}
	
	public void addChip(ChipInfo chipInfo){
		chipInfos.add(chipInfo);
		invalidate();
	}
	
	/**
	 * Removal matches by equals; the totals are lowered by the chip's money whether or not the
	 * list held it.
	 */
	public void removeChip(ChipInfo chipInfo){
		chipInfos.remove(chipInfo);
		if(chipInfo.getUid() == GameSession.getInstance().getCurrentUser().getId()){
			addPotMoney(-chipInfo.getMoney());
		}
		addPotAllMoney(-chipInfo.getMoney());
		invalidate();
	}
	
	/**
	 * Returns a new list holding the same ChipInfo objects, in the order they were added.
	 */
	public ArrayList<ChipInfo> getAllWithId(long uid){
		ArrayList<ChipInfo> tmp = new ArrayList<ChipInfo>();
		for (int i = 0; i < chipInfos.size(); i++) {
			if(chipInfos.get(i).getUid() == uid){
				tmp.add(chipInfos.get(i));
			}
		}
		return tmp;
	}
	
	/**
	 * Clamps at zero: a pot of 100 with -150 added becomes 0.
	 */
	public void addPotMoney(long money){
		potMoney += money;
		if(potMoney <0) potMoney =0;
	}
	
	public void addPotAllMoney(long money){
		potAllMoney += money;
		if(potAllMoney <0) potAllMoney =0;
	}
	
	
	//Getter and setter

	public ArrayList<ChipInfo> getChipInfos() {
		return chipInfos;
	}
	
	public long getMinBet() {
		return minBet;
	}

	public void setMinBet(long minBet) {
		this.minBet = minBet;
	}

	/**
	 * Does not redraw; the new list shows on the next draw.
	 */
	public void setChipInfos(ArrayList<ChipInfo> chipInfos) {
		this.chipInfos = chipInfos;
	}

	public int getTypeFrame() {
		return typeFrame;
	}

	public void setTypeFrame(int typeFrame) {
		this.typeFrame = typeFrame;
	}

	public boolean isWinner() {
		return isWinner;
	}

	public void setIsWinner(boolean isWinner) {
		this.isWinner = isWinner;
		invalidate();
	}



	public long getPotMoney() {
		return potMoney;
	}

	/**
	 * Sets the total directly, without the zero clamp of addPotMoney.
	 */
	public void setPotMoney(long potMoney) {
		this.potMoney = potMoney;
	}

	public long getPotAllMoney() {
		return potAllMoney;
	}

	public void setPotAllMoney(long potAllMoney) {
		this.potAllMoney = potAllMoney;
	}

	public Rect getOutRect() {
		return outRect;
	}

	public void setOutRect(Rect outRect) {
		this.outRect = outRect;
	}

	
}
