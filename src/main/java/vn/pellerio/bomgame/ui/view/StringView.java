/*
 * Renders a string as a horizontal row of image views, one per character, using either the win or
 * the lose image set. The content comes from the two-argument constructor or from setMyString.
 * Each change rebuilds every child through updateView, and a null string leaves the view empty.
 */
package vn.pellerio.bomgame.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.ImageId;
import vn.pellerio.ivip.R;

public class StringView extends LinearLayout {
	
	/**
	 * Replaced by one of the two ImageId sets on every update with a non-null string; the initial
	 * array only matters before the first render.
	 */
	private int[] ids = new int[ImageId.numberLose.length];
	private String myString;
	private boolean isWin;
	private boolean isRotate = false;
	private int myHeight;
	private int myWidth;
	
	public StringView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * The fields are set before init, so the first updateView call already renders the string.
	 */
	public StringView(Context context, String data, boolean iswin) {
		super(context);
		myString = data ;
		isWin = iswin;
		init();
	}

	public StringView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StringView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// Width and height come from the intrinsic size of this one digit drawable and are only
		// exposed through the getters; the setters change these numbers, not the images.
		Drawable drawable = GameApplication.getAppContext().getResources().getDrawable(R.drawable.gold_number_9);
		myHeight = drawable.getIntrinsicHeight();
		myWidth = drawable.getIntrinsicWidth();
		
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);

		updateView();
	}

	public void updateView() {

		// Children are cleared first so that repeated updates replace the row instead of appending
		// to it.
		this.removeAllViews();

		if (this.myString == null) {
			return;
		}

		if (this.isWin) {
			this.ids = ImageId.numberWin;
		}
		else {
			this.ids = ImageId.numberLose;
		}
	
		for (int i = 0; i < myString.length(); i++) {
			char s = myString.charAt(i);
			String number = String.valueOf(s);
			// A digit character indexes the set by its value, and any character other than a
			// digit, '-' or '+' makes parseInt throw. For example "+25" in the win set yields
			// numberWin[last], numberWin[2], numberWin[5].
			if (!number.equals("-") && !number.equals("+")) {
				ImageView view = createImage();
				view.setImageResource(ids[Integer.parseInt(number)]);
				this.addView(view);
			}
			else {
				// sign characters use the last image of the set
				ImageView view = createImage();
				view.setImageResource(ids[ids.length-1]);
				this.addView(view);
			}
		}
	}
	
	public boolean isRotate() {
		return isRotate;
	}

	public void setIsRotate(boolean isRotate) {
		this.isRotate = isRotate;		
	}

	public String getMyString() {
		return myString;
	}

	/**
	 * isWin decides which image set the rebuild below uses.
	 */
	public void setMyString(boolean isWin, String myString) {
		this.myString = myString;
		this.isWin = isWin;
		updateView();
		invalidate();
	}
	
	private ImageView createImage() {
		ImageView imageView = new ImageView(getContext());
		// WRAP_CONTENT keeps each image at its drawable's own size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		return imageView;
	}

	public int getMyWidth() {
		return myWidth;
	}

	public void setMyWidth(int myWidth) {
		this.myWidth = myWidth;
	}

	public int getMyHeight() {
		return myHeight;
	}

	public void setMyHeight(int myHeight) {
		this.myHeight = myHeight;
	}
	
}
