/*
 * Stacks played card groups in the middle of the screen, one below the other. addCardView and
 * addCardViewMe build a CardView for each group and store it in cardViews, optionally sliding the
 * group or the chosen cards in from where they were. updateUI then rebuilds the children from that
 * list, drops the oldest group when more than three are stored, and recomputes each top margin.
 * View changes go through Handler posts on the calling thread, so they run after the current call
 * returns and in the order they were posted. Screen size is read once, at construction, and used
 * for all centring.
 */
package vn.pellerio.bomgame.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.manager.ScreenManager;
import vn.pellerio.bomgame.model.CardSelect;
import vn.pellerio.bomgame.model.ImageId;
import vn.pellerio.ivip.R;

public class GroupAttackCardView extends FrameLayout {

	/**
	 * Card size from dimension resources, used only for the card images that fly in during
	 * addCardViewMe.
	 */
	public int myCardWidth = (int) getResources().getDimension(R.dimen.card_width);
	public int myCardHeight = (int) getResources().getDimension(R.dimen.card_height);
	private ArrayList<CardView> cardViews = new ArrayList<CardView>();
	/**
	 * Screen size in pixels, read in init; every position here is a margin of this layout measured
	 * in screen pixels.
	 */
	private int SCREEN_WIDTH;
	private int SCREEN_HEIGHT;
	/**
	 * Factor applied to myCardWidth and myCardHeight for the flying images, so they are drawn at
	 * 80% of the card size.
	 */
	public static final float SCALE = 0.8f;

	public GroupAttackCardView(Context context) {
		super(context);
		init();
	}

	public GroupAttackCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GroupAttackCardView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Every constructor runs this after super, so ScreenManager must already know the screen size.
	 */
	private void init() {
		SCREEN_WIDTH = ScreenManager.getInstance().widthPx();

		SCREEN_HEIGHT = ScreenManager.getInstance().heightPx();

	}

	/**
	 * updateUI's posted run removes every child, so the view ends up empty.
	 */
	public void reset() {
		cardViews.clear();
		updateUI();

	}

	/**
	 * Adds a group played by another seat. If locationPlayer is null, the group is placed at its
	 * stack slot at once. Otherwise it starts at locationPlayer (x, y), slides to the slot, and
	 * joins cardViews only when the slide ends. A null cards does nothing.
	 */
	public synchronized void addCardView(int[] cards, int width, int height,
			int[] locationPlayer) {

		if (cards == null)
			return;
		final CardView cardView = new CardView(GameApplication.getAppContext(), width, height);

		cardView.setCard(cards);
		cardView.setIsRotate(true);

		// The slot top is half the screen height less one full group height, before the shift for
		// groups already stored.
		final int top = SCREEN_HEIGHT / 2 - cardView.getMyHeight();
		int topTemp = top;

		if (cardViews.size() > 0) {
			// Example: with 2 stored groups of height 100, deltaY is 50 / 2 = 25 and topTemp is
			// top - 25 + 50.
			int deltaY = (cardViews.size() - 1) * cardView.getMyHeight() / 2;
			deltaY = deltaY / cardViews.size();
			topTemp = top - deltaY + (cardViews.size() - 1)
					* cardView.getMyHeight() / 2;
		}

		final int left = SCREEN_WIDTH / 2 - cardView.getMyWidth() / 2;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (locationPlayer == null) {
			params.leftMargin = left;
			params.topMargin = topTemp;
		} else {
			params.leftMargin = locationPlayer[0];
			params.topMargin = locationPlayer[1];
		}
		params.width = cardView.getMyWidth();
		params.height = cardView.getMyHeight();
		cardView.setLayoutParams(params);

		final int finalTop = topTemp;
		// addView is posted, so the group appears after this method returns, at the margins set
		// above.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				addView(cardView);

				if (locationPlayer != null) {

					// Offsets are relative to the start point, so subtracting locationPlayer lands
					// the view on (left, finalTop): a start of (100, 600) and a target of (400,
					// 300) give a move of (300, -300).
					Animation moveAnimation = new TranslateAnimation(0, (-locationPlayer[0] + left), 0,
							-locationPlayer[1] + finalTop);
					moveAnimation.setDuration(300);
					// With fillAfter false the view snaps back when the slide ends, which is why
					// onAnimationEnd moves it for real with new layout params.
					moveAnimation.setFillAfter(false);
					cardView.startAnimation(moveAnimation);
					moveAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationEnd(Animation animation) {
									// set new potision for cardview
									FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									params.width = cardView.getMyWidth();
									params.height = cardView.getMyHeight();
									params.gravity = Gravity.CENTER_HORIZONTAL;
									params.topMargin = finalTop;

									cardView.setLayoutParams(params);
									// updateUI rebuilds the stack with this group last, and may
									// drop the oldest.
									cardViews.add(cardView);
									updateUI();

								}

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}
							});
				} else {
					// Without a slide the group is shown and stored at once, so a later updateUI
					// keeps it.
					cardView.setVisibility(View.VISIBLE);
					cardViews.add(cardView);
				}

			}
		});
		requestLayout();

	}

	/**
	 * Adds the local player's group. The group view is stored hidden at once. Each chosen card
	 * image slides from its CardSelect location to a spot near the stack, and the first slide to
	 * finish calls updateUI, which shows the group. cardSelects must not be null.
	 */
	public synchronized void addCardViewMe(final int[] cards,
			final ArrayList<CardSelect> cardSelects, int width, int height) {
		final CardView cardView = new CardView(GameApplication.getAppContext(), width, height);

		cardView.setCard(cards);
		cardView.setIsRotate(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		params.width = cardView.getMyWidth();
		params.height = cardView.getMyHeight();

		// Provisional top from the count before this group is stored: height 100, screen height
		// 1000 and an empty list give 500 + 0 - 50 = 450. updateUI sets the final margin.
		params.topMargin = SCREEN_HEIGHT / 2 + cardView.getMyHeight()
				* cardViews.size() / 2 - cardView.getMyHeight() / 2;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		cardView.setLayoutParams(params);
		// Stays hidden until updateUI makes it visible.
		cardView.setVisibility(View.GONE);

		cardViews.add(cardView);

		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// An updateUI that ran before this one has already added it.
				if (cardView.getParent() == null)
					addView(cardView);
			}
		});

		int top = SCREEN_HEIGHT / 2 - cardView.getMyHeight();
		// The list already holds this group, so the branch always runs; with only this group,
		// deltaY is 0 and top is unchanged.
		if (cardViews.size() > 0) {
			int deltaY = (cardViews.size() - 1) * cardView.getMyHeight() / 2;
			deltaY = deltaY / cardViews.size();
			top = top - deltaY + (cardViews.size() - 1)
					* cardView.getMyHeight() / 2;
		}

		// A one-element array lets the listeners change the flag, so only the first slide to
		// finish calls updateUI.
		final boolean[] addCard = new boolean[] { false };

		for (int i = 0; i < cardSelects.size(); i++) {
			// Targets step half a card width apart around the centre: screen width 1000, card
			// width 100 and 3 cards give 400, 450 and 500.
			int left = SCREEN_WIDTH / 2 - cardSelects.size() * myCardWidth / 2
					+ (myCardWidth / 2 + (myCardWidth * i) / 2);

			CardSelect cardSelect = cardSelects.get(i);

			final ImageView imgView = new ImageView(GameApplication.getAppContext());
			final LayoutParams paramIv = new LayoutParams((int) (myCardWidth * SCALE), (int) (myCardHeight * SCALE));
			// Card values are 1-based indices into ImageId.card.
			imgView.setImageResource(ImageId.card[cardSelect.getCard() - 1]);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The image starts where the chosen card was, at the CardSelect location (x, y).
			paramIv.topMargin = cardSelect.getLocation()[1];
			paramIv.leftMargin = cardSelect.getLocation()[0];
			imgView.setLayoutParams(paramIv);
			imgView.setVisibility(View.VISIBLE);

			Animation moveAnimation = new TranslateAnimation(0,
					-cardSelect.getLocation()[0] + left, 0,
					-cardSelect.getLocation()[1] + top);
			moveAnimation.setDuration(300);
			moveAnimation.setFillAfter(false);

			new Handler().post(new Runnable() {

				@Override
				public void run() {
					addView(imgView);

				}
			});

			// The animation is attached before the posted addView runs, so it plays once the image
			// is first drawn.
			imgView.startAnimation(moveAnimation);
			moveAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hidden at the end of its own slide, since fillAfter false would send it back
					// to its start.
					imgView.setVisibility(View.GONE);
					if (!addCard[0]) {
						updateUI();
						addCard[0] = true;
					}

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}

	}

	/**
	 * Rebuilds the stack on a posted run. It removes every child, drops at most one oldest group
	 * when more than three are stored, and re-adds each remaining group, visible, half its own
	 * height below the previous one. top and deltaY come from the first group's height.
	 */
	private void updateUI() {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// This also removes any flying card images that are still children.
				removeAllViews();
				if (cardViews.size() > 3) {
					cardViews.remove(0);
				}
				if (cardViews != null && cardViews.size() > 0) {
					int count = cardViews.size() - 1;
					// Example: 3 groups of height 100 give deltaY = 100 * 2 / 2 / 3 = 33, so
					// margins are top-33, top+17 and top+67.
					int deltaY = cardViews.get(0).getMyHeight() * count / 2;
					deltaY = deltaY / cardViews.size();
					int top = SCREEN_HEIGHT / 2 - cardViews.get(0).getMyHeight();

					for (int i = 0; i < cardViews.size(); i++) {
						CardView cardView = cardViews.get(i);
						// Each group's existing params are reused, so the gravity or left margin
						// it got when added stays.
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();

						params.topMargin = top - deltaY + (cardView.getMyHeight() * i) / 2;
						Log.e("updateUI", params.topMargin + " " + deltaY);
						addView(cardView);
						cardView.setVisibility(VISIBLE);
					}

				}

			}

		});
		requestLayout();
	}

	/**
	 * Returns the stored list itself, so changes to it show at the next updateUI.
	 */
	public ArrayList<CardView> getCardViews() {
		return cardViews;
	}

	public void setCardViews(ArrayList<CardView> cardViews) {
		this.cardViews = cardViews;
	}

}
