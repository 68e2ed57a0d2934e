/*
 * Draws a hand of card bitmaps as an overlapping row, each card shifted right by half a card
 * width, optionally fanned with random tilts. Both setCard overloads load the bitmaps and record
 * the card size that onDraw and getMyWidth/getMyHeight depend on; setType, setUpCard and
 * setIsRotate pick the layout. The type only matters while upCard is true; otherwise bitmaps are
 * drawn in list order. Type, scale, rotation and upCard survive a state save; bitmaps and card
 * size do not.
 */
package vn.pellerio.bomgame.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.ImageId;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

@SuppressWarnings("deprecation")
public class CardView extends ImageView {
	/**
	 * When upCard is true, onDraw handles only RIGHT, TOP and LEFT; OTHER and BOTTOM draw nothing
	 * in that mode.
	 */
	public static final int TYPE_OTHER = 0;
	public static final int TYPE_BOTTOM = 1;
	public static final int TYPE_LEFT = 4;
	public static final int TYPE_TOP = 3;
	public static final int TYPE_RIGHT = 2;
	
	public static final float SCALE_SMALL = 0.5f;
	public static final float SCALE = 0.8f;

	private Paint mPaint;
	private ArrayList<Bitmap> bitmaps;
	private int type;
	private float scale;
	
	private Matrix matrix;
	/**
	 * When true, cards are tilted and the row starts one card width in; getMyWidth and getMyHeight
	 * count the extra room.
	 */
	private boolean isRotate = false;
	private Random random;
	private int margin;
	/**
	 * Scaled card size in pixels, also the step for the half-width overlap; while it is zero every
	 * card lands on the same spot.
	 */
	private int mCardWidth;
	private int mCardHeight;
	private boolean upCard;
	
	
	
	private static final String KEY_TYPE = "key_type";
	private static final String KEY_SCALE = "key_scale";
	private static final String KEY_ROTATE = "key_rotate";
	private static final String KEY_UPCARD ="key_upcard";

	public CardView(Context context) {
		super(context);
		init();
	}

	public CardView(Context context, int cardWidth, int cardHeight) {
		super(context);
		setmCardHeight(cardHeight);
		setmCardWidth(cardWidth);
		init();
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public CardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}

	private void init() {
		mPaint = new Paint();
		bitmaps = new ArrayList<Bitmap>();
		matrix = new Matrix();
		random = new Random();
		setScale(SCALE);
	}

	/**
	 * For each card, setRotate resets the matrix to a rotation about the bitmap's top-left corner
	 * and postTranslate then moves it to the running offset. Angles are drawn from the Random on
	 * every pass, so a fanned hand changes its tilts whenever it is redrawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (upCard) {
			switch (type) {
			case TYPE_OTHER:

				break;
			case TYPE_RIGHT:
				if (isRotate)
					margin = mCardWidth;

				else
					margin = 0;
				
				// Walking from the last bitmap puts it at the left edge underneath, so bitmap 0
				// ends up rightmost and on top.
				for (int i = bitmaps.size() - 1; i >= 0; i--) {
					if (isRotate) {

						// Even positions tilt clockwise by 0 to 14 degrees and odd ones
						// counter-clockwise by 0 to 4, so neighbours lean apart.
						if (i % 2 == 0)
							matrix.setRotate(random.nextInt(15));
						else
							matrix.setRotate(-random.nextInt(5));

						// A rotated fan is offset by one card width and a sixth of the card
						// height; getMyWidth and getMyHeight add matching extra space for this.
						matrix.postTranslate(margin, mCardHeight / 6);
					} else {
						matrix.setRotate(0);
						matrix.postTranslate(margin, 0);

					}
					
					if(bitmaps.size() >= 5 && i==4){
						canvas.drawBitmap(bitmaps.get(0), matrix, null);
					}else{
						canvas.drawBitmap(bitmaps.get(i), matrix, null);
					}
					
					margin += (mCardWidth / 2);
				}
				break;
			case TYPE_TOP:
			case TYPE_LEFT:
				if (isRotate)
					margin = mCardWidth;
				else
					margin = 0;

				// Bitmap 0 sits at the left edge underneath, and each later card covers the right
				// half of the one before.
				for (int i = 0; i < bitmaps.size(); i++) {
					
					if (isRotate) {

						if (i % 2 == 0)
							matrix.setRotate(random.nextInt(15));
						else
							matrix.setRotate(-random.nextInt(5));

						matrix.postTranslate(margin, mCardHeight / 6);

					} else {
						matrix.setRotate(0);
						matrix.postTranslate(margin, 0);

					}
					
					if(bitmaps.size() >= 5 && i==4){
						canvas.drawBitmap(bitmaps.get(0), matrix, null);
					}else{
						canvas.drawBitmap(bitmaps.get(i), matrix, null);
					}
					
					
					Log.e("margin", "margin :"+margin);
					margin += (mCardWidth / 2);
				}
				break;
			}
		} else {
			//Up nguoc bai
			if (isRotate)
				margin = mCardWidth;
			else
				margin = 0;

			for (int i = 0; i < bitmaps.size(); i++) {

				// Xoe bai theo chieu ngang
				if (isRotate) {

					if (i % 2 == 0)
						matrix.setRotate(random.nextInt(15));
					else
						matrix.setRotate(-random.nextInt(5));

					// A face-down rotated fan is shifted down by a sixth of the card height too.
					matrix.postTranslate(margin, mCardHeight / 6);
				} else {
					// Chong bai
					matrix.setRotate(0);
					matrix.postTranslate(margin, 0);

				}

				canvas.drawBitmap(bitmaps.get(i), matrix, null);
				margin += (mCardWidth / 2);
			}

		}

		
	}

	/**
	 * The card size is not stored, so on a newly built view it stays zero until setCard runs.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		// The card bitmaps stay out of the saved state: a hand of them can pass the size the
		// system takes. A restored view shows no cards until they are set again.
		bundle.putInt(KEY_TYPE, type);
		bundle.putFloat(KEY_SCALE, scale);
		bundle.putBoolean(KEY_ROTATE, isRotate);
		bundle.putBoolean(KEY_UPCARD, upCard);
		return bundle;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Parcelable parcel) {
		Bundle bundle = (Bundle) parcel;
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		type = bundle.getInt(KEY_TYPE);
		scale = bundle.getFloat(KEY_SCALE);
		isRotate = bundle.getBoolean(KEY_ROTATE);
		upCard = bundle.getBoolean(KEY_UPCARD);
	}

	//Getter and setter
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public ArrayList<Bitmap> getBitmaps() {
		return bitmaps;
	}
	/**
	 * Keeps the caller's list and leaves the card size as it was, so an earlier setCard still sets
	 * the spacing.
	 */
	public void setBitmaps(ArrayList<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
		invalidate();
	}
	/**
	 * Entries are 1-based card numbers: card 1 maps to ImageId.card[0]. The size is overwritten
	 * per card, so the last card's bitmap sets it. A null array only logs and keeps the current
	 * hand.
	 */
	public void setCard(int[] cards) {
		if(cards == null)
			Log.e("setCard", "setCard null");
		else{
			bitmaps = new ArrayList<Bitmap>();
			int sizeCard = cards.length;
			Drawable d;
			Bitmap temp;
			for (int i = 0; i < sizeCard; i++) {
				d = GameApplication.getAppContext()
						.getResources().getDrawable(
								ImageId.card[cards[i] - 1]);
				temp = Utility.drawableToBitmap(d,
						getScale());

				mCardWidth = temp.getWidth();
				mCardHeight = temp.getHeight();

				bitmaps.add(temp);

			}
			
			invalidate();	
		}
		
	}
	
	/**
	 * Turns rotation off and takes the card size from a fixed reference drawable rather than from
	 * the cards.
	 */
	public void setCard(ArrayList<Integer> cards, boolean upCard){
		//Reset all before set card
		setIsRotate(false);
		bitmaps = new ArrayList<Bitmap>();
		
		int sizeCard = cards.size();
		Drawable d;
		Bitmap temp;
		
		d = GameApplication.getAppContext()
				.getResources().getDrawable(
						R.drawable.c1);
		temp = Utility.drawableToBitmap(d,
				getScale());
		mCardWidth = temp.getWidth();
		mCardHeight = temp.getHeight();
		this.upCard = upCard;
		// A face-up hand gets an extra bitmap at index 0 before the listed cards, so the list
		// holds one entry more than cards.
		if(upCard){
			 d = GameApplication.getAppContext()
						.getResources().getDrawable(
								R.drawable.card1);
			 temp = Utility.drawableToBitmap(d,
						getScale());
			 bitmaps.add(temp);
		}
		
		for (int i = 0; i < sizeCard; i++) {
			d = GameApplication.getAppContext()
					.getResources().getDrawable(
							ImageId.card[cards.get(i) - 1]);
			
			temp = Utility.drawableToBitmap(d,
					getScale());

			
			
			bitmaps.add(temp);

		}
		invalidate();

		
	}
	
	public void setUpCard(boolean upCard){
		this.upCard = upCard;
		invalidate();
	}
	
	/**
	 * Type, rotation and upCard are kept; getMyWidth and getMyHeight return 0 until cards are set
	 * again.
	 */
	public void reset() {

		mCardWidth = 0;
		mCardHeight = 0;

		bitmaps = new ArrayList<Bitmap>();
		
		margin = 0;
		
		invalidate();
	}
	//Getter and setter for rotate card
	
	
	public boolean isRotate() {
		return isRotate;
	}

	public void setIsRotate(boolean isRotate) {
		this.isRotate = isRotate;
		invalidate();
	}
	
	/**
	 * Rotated height adds a third of a card, twice the sixth the fan is shifted down: a height of
	 * 120 gives 160.
	 */
	public int getMyHeight(){
		return isRotate ? mCardHeight +mCardHeight/3 :mCardHeight;
	}
	
	/**
	 * Unrotated, this is the last card's right edge: 3 cards of width 100 sit at 0, 50 and 100,
	 * giving 150 + 50 = 200. Rotated, the row starts one width in and gets one more: 150 + 200 =
	 * 350.
	 */
	public int getMyWidth(){
		return isRotate ? bitmaps.size()*mCardWidth/2+ mCardWidth*2: bitmaps.size()*mCardWidth/2 + mCardWidth/2;
	}

	public void setmCardWidth(int mCardWidth) {
		this.mCardWidth = mCardWidth;
	}

	public void setmCardHeight(int mCardHeight) {
		this.mCardHeight = mCardHeight;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Only bitmaps decoded by later setCard calls use the new scale.
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	
}
