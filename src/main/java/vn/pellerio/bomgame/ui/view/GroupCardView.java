/*
 * Draws a group of card bitmaps as one overlapping row, each card shifted half a card width from
 * the last. setCard loads the bitmaps and the card size from ImageId resources, and onDraw lays
 * them out on every draw. Cards lie flat, or, when rotated, are tilted by fresh random angles and
 * pushed down one card height. In up-card mode the type picks the drawing order. getMyWidth and
 * getMyHeight report the area a layout must give the row, and rotation, type and upCard survive
 * state saving.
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
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.ImageId;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public class GroupCardView extends ImageView {

	private Paint mPaint;
	private ArrayList<Bitmap> bitmaps;
	/**
	 * setRotate replaces the matrix contents, so in the flat and rotated branches each card's
	 * transform does not build on the one before.
	 */
	private Matrix matrix;
	/**
	 * x offset of the next card: onDraw resets it, then adds half a card width per card.
	 */
	private int margin;
	// That's information of card
	private int mCardWidth, mCardHeight;
	private boolean isRotate = false;

	/**
	 * Angles are drawn again on every onDraw, so a rotated row changes its tilt whenever the view
	 * is redrawn.
	 */
	private Random random;
	private static final String KEY_TYPE = "key_type";
	private static final String KEY_ROTATE = "key_rotate";
	private static final String KEY_UPCARD = "key_upcard";
	private static final String KEY_SCALE = "key_scale";

	/**
	 * One of the TYPE_ constants; in up-card mode only TYPE_TOP, TYPE_LEFT and TYPE_RIGHT draw
	 * anything.
	 */
	private int type;
	public static final int TYPE_OTHER = 0;
	public static final int TYPE_BOTTOM = 1;
	public static final int TYPE_RIGHT = 2;
	public static final int TYPE_TOP = 3;
	public static final int TYPE_LEFT = 4;

	/**
	 * Set by setCard with a list, or by setUpCard. When setCard sets it, the first bitmap is the
	 * default card image.
	 */
	private boolean upCard;

	public static final float SCALE = 0.8f;

	public GroupCardView(Context context) {
		super(context);
		init();
	}

	/**
	 * Presets the card size that getMyWidth and getMyHeight use until setCard replaces it.
	 */
	public GroupCardView(Context context, int w, int h) {
		super(context);
		setmCardHeight(h);
		setmCardWidth(w);
		init();
	}

	public GroupCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GroupCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mPaint = new Paint();
		bitmaps = new ArrayList<Bitmap>();
		matrix = new Matrix();
		random = new Random();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Every draw starts the row afresh: one card height in when rotated, else at the left.
		margin = isRotate ? mCardHeight : 0;

		if (upCard) {
			switch (type) {
			case TYPE_TOP:
			case TYPE_LEFT:
				for (int i = 0; i < bitmaps.size(); i++) {
					if (isRotate) {
						if (i % 2 == 0) {
							// Even cards tilt 0 to 14 degrees clockwise and odd ones 0 to 4
							// degrees back, turning about the bitmap's top-left before the shift.
							matrix.setRotate(random.nextInt(15));
						} else {
							matrix.setRotate(-random.nextInt(5));
						}
						matrix.postTranslate(margin, mCardHeight);
					}
					// With five or more bitmaps, the fifth slot draws the first bitmap again;
					// after setCard with upCard set, that is the default card image.
					if (bitmaps.size() >= 5 && i == 4)
						canvas.drawBitmap(bitmaps.get(0), matrix, null);
					else
						canvas.drawBitmap(bitmaps.get(i), matrix, null);
					margin += mCardWidth / 2;
				}

				break;

			case TYPE_RIGHT:
				// Walks backwards, so the row is reversed compared with top and left, and the last
				// bitmap is drawn first, underneath the rest.
				for (int i = bitmaps.size() - 1; i >= 0; i--) {
					if (isRotate) {
						if (i % 2 == 0) {
							matrix.setRotate(random.nextInt(15));
						} else {
							matrix.setRotate(-random.nextInt(5));
						}
						matrix.postTranslate(margin, mCardHeight);
					}
					if (bitmaps.size() >= 5 && i == 4)
						canvas.drawBitmap(bitmaps.get(0), matrix, null);
					else
						canvas.drawBitmap(bitmaps.get(i), matrix, null);
					margin += mCardWidth / 2;
				}

				break;
			}

		} else {
			for (int i = 0; i < bitmaps.size(); i++) {
				if (isRotate) {
					if (i % 2 == 0) {
						matrix.setRotate(random.nextInt(15));
					} else {
						matrix.setRotate(-random.nextInt(5));
					}
					matrix.postTranslate(margin, mCardHeight);
				} else {
					// Flat cards sit on the top edge with no tilt.
					matrix.setRotate(0f);
					matrix.postTranslate(margin, 0);

				}
				canvas.drawBitmap(bitmaps.get(i), matrix, null);
				margin += mCardWidth / 2;
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		// The card bitmaps stay out of the saved state: a hand of them can pass the size the
		// system takes. A restored view shows no cards until they are set again.
		bundle.putInt(KEY_TYPE, type);
		bundle.putBoolean(KEY_ROTATE, isRotate);
		bundle.putBoolean(KEY_UPCARD, upCard);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable parcel) {
		// Expects the Bundle built by onSaveInstanceState; any other Parcelable fails the cast.
		Bundle bundle = (Bundle) parcel;
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		type = bundle.getInt(KEY_TYPE);
		isRotate = bundle.getBoolean(KEY_ROTATE);
		upCard = bundle.getBoolean(KEY_UPCARD);
	}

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
	 * The list is stored as given, so later changes to it show on the next draw.
	 */
	public void setBitmaps(ArrayList<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
		invalidate();
	}

	/**
	 * Loads each card at 0.4 scale from 1-based indices into ImageId.card. The card size is taken
	 * from the loaded bitmaps, so an empty array keeps the old size. Rotation and up-card mode
	 * stay as they were.
	 */
	public void setCard(int[] card) {
		bitmaps = new ArrayList<Bitmap>();

		margin = 0;
		final int count = card.length;
		// Set cards

		for (int i = 0; i < count; ++i) {
			final Bitmap bitmap = Utility.drawableToBitmap(GameApplication.getAppContext().getResources()
					.getDrawable(ImageId.card[card[i] - 1]), 0.4f);
			mCardWidth = bitmap.getWidth();
			mCardHeight = bitmap.getHeight();
			bitmaps.add(bitmap);
		}

		invalidate();

	}

	/**
	 * Forces rotation and sizes every card from the reference drawable c1 at SCALE, so all cards
	 * share one size. When upCard is true, the default card image goes first, ahead of the given
	 * cards.
	 */
	public void setCard(ArrayList<Integer> card, final boolean upCard) {
		setIsRotate(true);
		margin = mCardHeight;
		bitmaps = new ArrayList<Bitmap>();
		final int count = card.size();
		Drawable drawableTemp = GameApplication.getAppContext().getResources().getDrawable(R.drawable.c1);
		Bitmap bitmapTemp = Utility.drawableToBitmap(drawableTemp, SCALE);
		mCardWidth = bitmapTemp.getWidth();
		mCardHeight = bitmapTemp.getHeight();
		this.upCard = upCard;

		// Add default card
		if (upCard) {
			Drawable drawable = GameApplication.getAppContext().getResources().getDrawable(R.drawable.icon_card_default);
			Bitmap bitmap = Utility.drawableToBitmap(drawable, SCALE);
			bitmaps.add(bitmap);
		}
		// Set cards
		for (int i = 0; i < count; ++i) {
			Drawable drawable = GameApplication.getAppContext().getResources().getDrawable(ImageId.card[card.get(i) - 1]);
			Bitmap bitmap = Utility.drawableToBitmap(drawable, SCALE);
			bitmaps.add(bitmap);
		}

		invalidate();
	}

	public void setUpCard(final boolean upCard) {
		this.upCard = upCard;
		invalidate();
	}

	// Clear all cards
	public void reset() {
		// With zero sizes, getMyHeight and getMyWidth return 0 until cards are set again.
		mCardHeight = 0;
		mCardWidth = 0;
		bitmaps = new ArrayList<Bitmap>();
		margin = 0;
		invalidate();
	}

	public boolean isRotate() {
		return isRotate;
	}

	public void setIsRotate(boolean isRotate) {
		if (isRotate) {
			margin = mCardHeight;
		}
		this.isRotate = isRotate;
		invalidate();
	}

	public int getMyHeight() {
		if (isRotate) {
			// Rotated height makes room for the tilt and the one-height shift: a card height of 90
			// gives 180 + 30 = 210.
			return mCardHeight * 2 + mCardHeight / 3;
		}
		return mCardHeight;
	}

	public int getMyWidth() {
		if (isRotate) {
			// Half a card per bitmap plus two card heights: 4 cards of 60 by 90 give 120 + 180 =
			// 300.
			return bitmaps.size() * mCardWidth / 2 + mCardHeight * 2;
		}
		// Flat width ends at the last card's right edge: 4 cards of width 60 give 120 + 30 = 150,
		// with the last card drawn from 90.
		return bitmaps.size() * mCardWidth / 2 + mCardWidth / 2;
	}

	public void setmCardWidth(int mCardWidth) {
		this.mCardWidth = mCardWidth;
	}

	public void setmCardHeight(int mCardHeight) {
		this.mCardHeight = mCardHeight;
	}

}
