/*
 * Shows a hand of cards side by side with no overlap, shakes the strip, and then clears and hides
 * it. update builds the card views and starts the shake. The shake's end schedules hide to run a
 * second later, and a new update cancels a pending hide before drawing. updateCard feeds update
 * from a "#"-separated string.
 */
package vn.pellerio.bomgame.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.Vector;

import vn.pellerio.bomgame.manager.ScreenManager;
import vn.pellerio.bomgame.model.ImageId;
import vn.pellerio.ivip.R;

public class PerfectCardView extends FrameLayout{
	private static int marginTop = 0;
	private int  myCardWidth;
	private int myCardHeight;
	private int margin = 0;
	// The pending clear of the last shake, dropped when a new hand is shown.
	private Runnable hide;
	

	public PerfectCardView(Context context) {
		super(context);
		init();
	}

	public PerfectCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PerfectCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	private void init() {
		// Two thirds of a 50 x 70 dp card; a density of 1.5 gives 50 px wide.
		myCardWidth = (int) (ScreenManager.getInstance().density() * 50 * 2 / 3);
		myCardHeight = (int) (ScreenManager.getInstance().density() * 70 *  2 / 3);
		
	}


	public void update(Vector<Integer> listCard){
		Vector<Integer> cards  = new Vector<Integer>();
		if(listCard != null)
			cards = listCard;
		
		margin = 0;
		// Cancels the clear left over from the previous shake so it cannot remove the hand drawn
		// now.
		removeCallbacks(hide);
		removeAllViews();
		float CARD_SPACE;
		CARD_SPACE = myCardWidth;
		
		// Each card's left edge is j card widths in, so margin ends one width past the last card.
		for (int j = 0; j < cards.size(); j++) {
			ImageView imageView = new ImageView(getContext());
			FrameLayout.LayoutParams params;
			params = new FrameLayout.LayoutParams(myCardWidth , myCardHeight );
			params.leftMargin = margin;
			params.topMargin = marginTop;
			if(cards.size()!=0){
				margin +=CARD_SPACE;
				
			}
			params.gravity = Gravity.BOTTOM;
						imageView.setLayoutParams(params);
						// Card values are 1-based indexes into ImageId.card.
						imageView.setImageResource(ImageId.card[cards.elementAt(j)-1]);
						imageView.setScaleType(ScaleType.FIT_XY);
			addView(imageView);
		}
		invalidate();

		Animation shake = AnimationUtils
				.loadAnimation(getContext(), R.anim.shake);
		// The shake runs 800 ms; one second after it ends every card is removed and the view is
		// set to GONE.
		shake.setDuration(800);
		startAnimation(shake);
		shake.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				postDelayed(hide = new Runnable() {
					
					@Override
					public void run() {
						removeAllViews();
						setVisibility(View.GONE);
						
					}
				}, 1000);
				
			}
		});
		
	}
	
	public void updateCard(String listCard){
		// Example: "12#25#3" gives [12, 25, 3]; every token must be a decimal integer, or parseInt
		// throws NumberFormatException.
		String[] cardTurn = listCard.split("#");
			Vector<Integer> cardData = new Vector<Integer>();
			for(int i=0;i<cardTurn.length;i++){
				cardData.add(Integer.parseInt(cardTurn[i]));
			}
		update(cardData);
		
	}
	public int getMyHeight() {
		// With marginTop at 0 this is one card height.
		return myCardHeight  + marginTop;
	}

	public int getMyWidth() {
		// margin already ends past the last card.
		return margin;
	}

}
