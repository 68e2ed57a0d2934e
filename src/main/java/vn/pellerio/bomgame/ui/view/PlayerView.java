/*
 * Shows one player's seat at a card table as a RelativeLayout, with avatar, name, coins, ready,
 * observer and home markers, a turn countdown, cards, chat bubbles and coin pop-ups. init reads
 * two custom attributes, a seat position and a game type, inflates the matching seat layout, binds
 * its children and resizes the avatar area for some game types. After 1.5 s it records the
 * avatar's screen position in locationView. The chat, end-match and win-coin views come in through
 * setters and sit outside this layout, and the update methods place them in screen coordinates
 * from that position, clamped to SCREEN_WIDTH. Each is shown with a show animation and faded out
 * after TIME_ANIMATION. myCards and mPlayer survive instance-state save and restore.
 */
package vn.pellerio.bomgame.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.androidlibraly.customviews.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import java.util.ArrayList;

import vn.pellerio.bomgame.customview.CircleImageNetworkView;
import vn.pellerio.bomgame.library.CircleProgressBar;
import vn.pellerio.bomgame.manager.ScreenManager;
import vn.pellerio.bomgame.model.ImageId;
import vn.pellerio.bomgame.model.Player;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public class PlayerView extends RelativeLayout {

	/**
	 * Delay in milliseconds, counted from the call, before the hide animation starts in endMatch,
	 * updateChat, updateChatEmoticon and updateCoins.
	 */
	private static final long TIME_ANIMATION = 4000;

	/**
	 * Bundle key for mPlayer in the saved instance state.
	 */
	private static final String KEY_PLAYER = "key_player";

	/**
	 * Bundle key for myCards in the saved instance state.
	 */
	private static final String KEY_CARDS = "key_pl_card";
	private RelativeLayout rlItemAction;
	
	/**
	 * Card ids that updateCardXito appends one per call and draws all together on myCardView.
	 * resetCardView empties the list, and setMyCards can replace it.
	 */
	private ArrayList<Integer> myCards;
	
	// type xito
	private ImageView ivTypeXito;
	/**
	 * Matched against typeXito in showAllCardView to pick the label drawable for ivTypeXito. Any
	 * other value gets the default label.
	 */
	private static final int CARDS_DOI = 53;
	private static final int CARDS_THU = 54;
	private static final int CARDS_SAMCO = 55;
	private static final int CARDS_SANH = 56;
	private static final int CARDS_THUNG = 57;
	private static final int CARDS_CULU = 58;
	private static final int CARDS_TUQUY = 59;
	private static final int CARDS_THUNGPHASANH = 60;

	/**
	 * Seat positions read from attribute index 0. They choose the inflated layout and where
	 * floating views go around the avatar. TYPE_OTHER and TYPE_BOTTOM share the bottom layout, and
	 * TYPE_LEFT and TYPE_LEFT_TOP share the left one.
	 */
	public static final int TYPE_OTHER = 0;
	public static final int TYPE_BOTTOM = 1;
	public static final int TYPE_RIGHT = 2;
	public static final int TYPE_TOP = 3;
	public static final int TYPE_LEFT = 4;
	public static final int TYPE_XD = 5;
	public static final int TYPE_LEFT_TOP = 6;

	// game types
	private static final int GAME_XOCDIA = 1;
	/**
	 * GAME_XITO and GAME_LIENG both equal 2. A gameType of 2 therefore takes the GAME_XITO branch
	 * in init and also counts as GAME_LIENG in updateUiPlayer.
	 */
	private static final int GAME_XITO = 2;
	private static final int GAME_LIENG = 2;

	/**
	 * Screen width in pixels from ScreenManager, set at the end of init. Floating views are
	 * shifted left so their right edge does not pass it.
	 */
	private int SCREEN_WIDTH;
	private DisplayImageOptions.Builder optionsBuilder;
	/**
	 * Default scale type for avatar loading. init overrides it with IN_SAMPLE_INT below Ice Cream
	 * Sandwich.
	 */
	private static ImageScaleType defaultScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
	/**
	 * Avatar's on-screen x and y, filled once by the delayed runnable in init. updateChat reads
	 * it, so that runnable must already have run.
	 */
	private int[] locationView;

	/**
	 * Set through setTvEndMatch. Until then updateChat with isChat false does nothing.
	 */
	private TextView tvEndMatch;
	/**
	 * Set through setTvChat. Until then updateChat with isChat true does nothing.
	 */
	private TextView tvChat;
	private int resourceId;
	/**
	 * Seat position, one of the TYPE_ constants, taken from attribute index 0 unless setType
	 * changes it later.
	 */
	private int type;
	/**
	 * Game type from attribute index 1, defaulting to 0, which matches neither game branch in
	 * init.
	 */
	private int gameType;// xdia
	private CardView myCardView;//me
	private RelativeLayout rlAvatar, rlAction;
	/**
	 * Supplied from outside. resetView closes it only when it is set.
	 */
	private FloatingActionMenu mFloatingView;
	/**
	 * Optional coin pop-up. updateCoins and endMatch skip it while it is null.
	 */
	private StringView tvWinCoin;
	private TextView tvUserName, tvPlayerCoins, tvPlayerNextTurn;
	private ImageView btnInvite, ivIsObs,ivEmoticon, ivPlayerWinRate,ivHome,ivReady;
	private CircleImageNetworkView ivAvatar;
	private GroupCardView ivCardGroup;
	private Player mPlayer;
	private CircleProgressBar ivTimeProcess;

	public PlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);

	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The superclass state goes under "SUPER" so onRestoreInstanceState can hand it back
		// unchanged.
		Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		bundle.putParcelable(KEY_PLAYER, mPlayer);
		bundle.putIntegerArrayList(KEY_CARDS, myCards);
		return bundle;
	}
	@Override
	protected void onRestoreInstanceState(Parcelable parcel) {
		// Expects the Bundle built by onSaveInstanceState. It restores only the fields and does
		// not redraw name, coins or cards from them.
		Bundle data=(Bundle) parcel;
		super.onRestoreInstanceState(data.getParcelable("SUPER"));
		mPlayer=data.getParcelable(KEY_PLAYER);
		myCards=data.getIntegerArrayList(KEY_CARDS);
	}

	public boolean isInvite() {
		// resetView shows the invite button and updateUiPlayer hides it, so this reflects which of
		// the two ran last.
		return btnInvite.getVisibility() == View.VISIBLE;
	}

	public PlayerView(Context context) {
		super(context);
		init(context, null, 0);
	}

	/**
	 * Shared by all three constructors. The attribute values must be read before inflation because
	 * they pick the layout and the sizing below.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		myCards = new ArrayList<>();
		optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.showImageOnLoading(R.drawable.avarta1)
				.showImageForEmptyUri(R.drawable.avarta1)
				.showImageOnFail(R.drawable.avarta1)
				.imageScaleType(defaultScaleType).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		// Get our custom attributes
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.PlayerType, 0, 0);
		// Index 0 is the seat type and index 1 the game type, both 0 when unset. recycle runs in
		// finally so the TypedArray is released even if a read throws.
		try {
			type = a.getInteger(0, 0);
			gameType = a.getInteger(1, 0);
		} finally {
			a.recycle();
		}

		// resourceId is still 0 on first construction, so only the default branch, for an unknown
		// type, keeps that value.
		int layoutId = resourceId;
		switch (type) {
		case TYPE_OTHER: {
			layoutId = R.layout.player_view_bottom;// BOTTOM
			break;
		}
		case TYPE_BOTTOM: {
			layoutId = R.layout.player_view_bottom;// BOTTOM
			break;
		}
		case TYPE_LEFT:
		case TYPE_LEFT_TOP: {
			layoutId = R.layout.player_view_left;
			break;
		}
		case TYPE_RIGHT: {
			layoutId = R.layout.player_view_right;
			break;
		}
		case TYPE_TOP: {
			layoutId = R.layout.player_view_top2;
			break;
		}
		case TYPE_XD: {
			layoutId = R.layout.player_view_xoc_dia;
			break;
		}
		default:
			break;
		}
		resourceId = layoutId;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true adds the layout under this view and returns this view,
		// so every findViewById below searches the seat's own children.
		View view = inflater.inflate(resourceId, this, true);
		ivIsObs = (ImageView) view.findViewById(R.id.ivIsObserve);
		rlAction = (RelativeLayout) view.findViewById(R.id.rlAction);
		rlItemAction = (RelativeLayout) view.findViewById(R.id.rlItemAction);
		btnInvite = (ImageView) view.findViewById(R.id.btnInvite);
		tvUserName = (TextView) view.findViewById(R.id.tvUserName);
		tvPlayerCoins = (TextView) view.findViewById(R.id.tvPlayerCoins);
		ivAvatar = (CircleImageNetworkView) view.findViewById(R.id.ivAvatar);
		ivReady = (ImageView) view.findViewById(R.id.ivReady);
		ivTimeProcess = (CircleProgressBar) view
				.findViewById(R.id.ivTimeProcess);
		ivPlayerWinRate = (ImageView) view.findViewById(R.id.ivPlayerWinRate);
		ivEmoticon = (ImageView) view.findViewById(R.id.ivEmoticon);
		ivHome = (ImageView) view.findViewById(R.id.ivHome);
		ivCardGroup = (GroupCardView) view.findViewById(R.id.ivCardGroup);
		tvPlayerNextTurn = (TextView) view.findViewById(R.id.tvPlayerNextTurn);
		myCardView = (CardView) view.findViewById(R.id.myCardView);

		rlAvatar = (RelativeLayout) view.findViewById(R.id.rlAvatar);
		ivTypeXito = (ImageView) view.findViewById(R.id.ivTypeXito);
		// The seat type is passed on so the card view can lay its cards out for that position.
		myCardView.setType(type);

		switch (gameType) {
		// The avatar box is resized from dimension resources, the texts drop to 10 sp, the coin
		// label loses its compound icon, and the name is capped at avatar width plus 15 px.
		case GAME_XOCDIA:
			// from dimen
			rlAvatar.getLayoutParams().width = (int) getResources()
					.getDimension(R.dimen.xocdia_player_width);
			rlAvatar.getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.xocdia_player_height);
			tvUserName.setTextSize(10.0f);
			tvPlayerCoins.setTextSize(10.0f);
			tvPlayerCoins.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
			tvUserName
					.setMaxWidth((int) getResources().getDimension(
							R.dimen.xocdia_player_width) + 15);
			break;
		// Same resizing as above but with the xito dimensions, and the coin icon stays.
		case GAME_XITO:
			// from dimen
			rlAvatar.getLayoutParams().width = (int) getResources()
					.getDimension(R.dimen.xito_player_width);
			rlAvatar.getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.xito_player_height);
			tvUserName.setTextSize(10.0f);
			tvPlayerCoins.setTextSize(10.0f);
			tvUserName
					.setMaxWidth((int) getResources().getDimension(
							R.dimen.xito_player_width) + 15);
			break;
		default:
			break;
		}

		// read the avatar's screen position once the layout has settled
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				locationView = new int[2];
				ivAvatar.getLocationOnScreen(locationView);
			}
		};
		// The position is read only once. updateCoins, by contrast, reads a fresh position on
		// every call.
		handler.postDelayed(r, 1500);
		SCREEN_WIDTH = ScreenManager.getInstance().widthPx();
	}

	/**
	 * Plays show_view on rlItemAction, then after TIME_ANIMATION plays one hide_money instance on
	 * both rlItemAction and ivPlayerWinRate.
	 */
	public void endMatch() {
		Animation showAni = AnimationUtils.loadAnimation(getContext(),
				R.anim.show_view);
		rlItemAction.startAnimation(showAni);
		final Animation hideAni = AnimationUtils.loadAnimation(getContext(),
				R.anim.hide_money);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				rlItemAction.startAnimation(hideAni);
				ivPlayerWinRate.startAnimation(hideAni);
			}
		}, TIME_ANIMATION);
		// The listener is attached before the posted runnable runs, so it is in place when hideAni
		// starts. When it ends it hides the win icon, both card views, the coin pop-up and the
		// type label.
		hideAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ivPlayerWinRate.setVisibility(View.GONE);
				ivCardGroup.setVisibility(View.GONE);
				if (tvWinCoin != null)
					tvWinCoin.setVisibility(View.GONE);
				myCardView.setVisibility(View.GONE);
				ivTypeXito.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	// update his turn
	public void updateCardXito(int id, boolean hide) {
		// Each call grows the hand by one card, and the whole list is redrawn with the given hide
		// flag.
		myCards.add(id);
		myCardView.setScale(0.55f);
		myCardView.setCard(myCards,hide);
		// The cast requires myCardView's parent in the inflated layout to be a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myCardView
				.getLayoutParams();
		params.width = myCardView.getMyWidth();
		params.height = myCardView.getMyHeight();
		// The size is changed in place on the existing params, so requestLayout is needed for the
		// new width and height to take effect.
		myCardView.requestLayout();
		myCardView.setVisibility(View.VISIBLE);
		myCardView.invalidate();
	}

	public void resetCardView() {
		if (myCards != null)
			myCards.clear();
		// Clears the list first, then resets the card view.
		myCardView.reset();
	}

	/**
	 * Shows a message bubble near the avatar. When isChat is false the text goes into the
	 * end-match view; when it is true it goes into the chat view. Nothing happens if the chosen
	 * view was never set.
	 */
	public synchronized void updateChat(String msg, boolean isChat) {
		TextView view = null;
		if (!isChat) {
			view = getTvEndMatch();
		} else {
			view = getTvChat();
		}
		// A final copy is needed because the posted runnables and animation listeners below
		// capture it.
		final TextView viewChat = view;

		if (viewChat != null) {
			viewChat.setPadding(5, 5, 5, 5);
			viewChat.setText(msg);

			// Below, sizeChat[0] is used as the bubble's width and sizeChat[1] as its height.
			int[] sizeChat = Utility.getSizeView(viewChat);
			// End-match placement: TOP, XD and LEFT_TOP put the bubble just above the avatar,
			// starting at its right edge. BOTTOM, LEFT and RIGHT centre it over the avatar, raised
			// by a further half of tvWinCoin's height. Example: avatar at (100, 500), 80 wide,
			// bubble 120x40, coin height 30 gives top 500-40-15=445 and left 100+40-60=80.
			// TYPE_OTHER keeps (0, 0).
			if (!isChat) {
				// Screen coordinates are written as margins, so the floating view must sit in a
				// FrameLayout parent.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewChat
						.getLayoutParams();
				int topMargin = 0;
				int leftMargin = 0;
				switch (type) {
				case TYPE_TOP:
					topMargin = locationView[1] - sizeChat[1];
					leftMargin = locationView[0] + ivAvatar.getMeasuredWidth();
					break;
				case TYPE_XD:
					topMargin = locationView[1] - sizeChat[1];
					leftMargin = locationView[0] + ivAvatar.getMeasuredWidth();
					break;
				case TYPE_BOTTOM:
					topMargin = locationView[1]
							- sizeChat[1]
							- tvWinCoin.getMyHeight()/2;
					leftMargin = locationView[0]
							+ ivAvatar.getMeasuredWidth() / 2 - sizeChat[0] / 2;
					break;
				case TYPE_LEFT:
					topMargin = locationView[1]
							- sizeChat[1]
							- tvWinCoin.getMyHeight()/2;
					leftMargin = locationView[0]
							+ ivAvatar.getMeasuredWidth() / 2 - sizeChat[0] / 2;
					break;
				case TYPE_LEFT_TOP:
					topMargin = locationView[1] - sizeChat[1];
					leftMargin = locationView[0] + ivAvatar.getMeasuredWidth();
					break;
				case TYPE_RIGHT:
					topMargin = locationView[1]
							- sizeChat[1]
							- tvWinCoin.getMyHeight()/2;
					leftMargin = locationView[0]
							+ ivAvatar.getMeasuredWidth() / 2 - sizeChat[0] / 2;
					break;
				default:
					break;
				}
				// Clamping example: with SCREEN_WIDTH 720, a 120-wide bubble at left 650 is moved
				// to 720-120=600.
				if (topMargin < 0)
					topMargin = 0;
				if (leftMargin < 0)
					leftMargin = 0;
				if (leftMargin + sizeChat[0] > SCREEN_WIDTH)
					leftMargin = SCREEN_WIDTH - sizeChat[0];
				params.topMargin = topMargin;
				params.leftMargin = leftMargin;
			} else {
				// Chat placement is always centred horizontally on the avatar. Every listed seat
				// type places it directly above the avatar, while TYPE_OTHER leaves topMargin at
				// 0.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewChat
						.getLayoutParams();
				int topMargin = 0;
				int leftMargin = 0;
				leftMargin = locationView[0] + ivAvatar.getMeasuredWidth() / 2
						- sizeChat[0] / 2;
				switch (type) {
				case TYPE_TOP:
					topMargin = locationView[1] - sizeChat[1];
					break;
				case TYPE_XD:
					topMargin = locationView[1] - sizeChat[1];
					break;
				case TYPE_BOTTOM:
					topMargin = locationView[1] - sizeChat[1];
					break;
				case TYPE_LEFT:
					topMargin = locationView[1] - sizeChat[1];
					break;
				case TYPE_LEFT_TOP:
					topMargin = locationView[1] - sizeChat[1];
					break;
				case TYPE_RIGHT:
					topMargin = locationView[1] - sizeChat[1];
					break;
				default:
					break;
				}
				if (topMargin < 0)
					topMargin = 0;
				if (leftMargin < 0)
					leftMargin = 0;
				if (leftMargin + sizeChat[0] > SCREEN_WIDTH)
					leftMargin = SCREEN_WIDTH - sizeChat[0];
				Log.e("getSizeView", "getSizeView " + topMargin + ":"
						+ leftMargin);
				params.topMargin = topMargin;
				params.leftMargin = leftMargin;
			}

			// The bubble appears 400 ms after the call. Its visibility is set before the animation
			// starts, and the end listener sets it again.
			final Animation animationShow = AnimationUtils.loadAnimation(
					getContext(), R.anim.show_view);

			postDelayed(new Runnable() {
						@Override
						public void run() {
							viewChat.setVisibility(View.VISIBLE);
							viewChat.startAnimation(animationShow);
						}
					}, 400);

			animationShow.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					PlayerView.this.post(new Runnable() {

						@Override
						public void run() {
							viewChat.setVisibility(View.VISIBLE);
						}
					});
				}
			});
			// The hide is timed from the call, not from the end of the show, so the text stays for
			// about TIME_ANIMATION minus 400 ms. clearAnimation stops any show still running.
			final Animation animation = AnimationUtils.loadAnimation(
					getContext(), R.anim.hide_money);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					viewChat.setVisibility(View.GONE);
				}
			});
			postDelayed(new Runnable() {
						@Override
						public void run() {
							viewChat.clearAnimation();
							viewChat.startAnimation(animation);
						}
					}, TIME_ANIMATION);

		}
	}

	public synchronized void updateChatEmoticon(String emoticon) {
		// The emoticon's position in ImageId.mEmoticonsTexts() indexes ImageId.emoId, so the two
		// must stay in the same order. An unknown emoticon gives index -1 and throws
		// ArrayIndexOutOfBoundsException.
		ivEmoticon.setImageResource(ImageId.emoId[ImageId.mEmoticonsTexts()
				.indexOf(emoticon)]);
		// The icon is set to VISIBLE only by the post in the show animation's end listener.
		ivEmoticon.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.show_view);
		ivEmoticon.startAnimation(animation);

		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				PlayerView.this.post(new Runnable() {

					@Override
					public void run() {
						ivEmoticon.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		final Animation animationHide = AnimationUtils.loadAnimation(
				getContext(), R.anim.hide_money);

		animationHide.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				PlayerView.this.post(new Runnable() {

					@Override
					public void run() {
						ivEmoticon.setVisibility(View.GONE);
					}
				});
			}
		});
		// The hide starts TIME_ANIMATION after the call, cancelling any show animation still
		// running.
		postDelayed(new Runnable() {
					@Override
					public void run() {
						ivEmoticon.clearAnimation();
						ivEmoticon.startAnimation(animationHide);
					}
				}, TIME_ANIMATION);
	}

	/**
	 * cardsLast is a '#'-separated list of ints, so "12#7#33" gives {12, 7, 33}. An empty or
	 * non-numeric part throws NumberFormatException. The group replaces myCardView and hides
	 * itself after 6 s.
	 */
	public synchronized void updateLastCard(String cardsLast) {

		myCardView.setVisibility(GONE);
		ivCardGroup.setVisibility(VISIBLE);
		String[] items = cardsLast.split("#");
		int[] cardId = new int[items.length];
		for (int idx = 0; idx < items.length; idx++) {
			int id = Integer.parseInt(items[idx]);
			cardId[idx] = id;
		}
		ivCardGroup.setCard(cardId);
		// New LinearLayout params replace the existing ones, sized from ivCardGroup after setCard
		// has been given the ids.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = ivCardGroup.getMyWidth();
		params.height = ivCardGroup.getMyHeight();
		ivCardGroup.setLayoutParams(params);
		postDelayed(new Runnable() {
					@Override
					public void run() {
						ivCardGroup.setVisibility(View.GONE);
					}
				}, 6000);
	}

	/**
	 * mPlayer is stored at once, but the views are filled 10 ms later on the UI thread. A null
	 * player changes nothing except the invalidate.
	 */
	public void updateUiPlayer(final Player player) {
		if (player != null) {
			setmPlayer(player);
			postDelayed(new Runnable() {
						@Override
						public void run() {
							Log.e("updateUiPlayer", player.getUserName());
							// The observer icon is hidden for GAME_XOCDIA, gameType 2, the current
							// user's own seat or a TYPE_XD seat. Otherwise it shows when
							// player.isObserve() is false.
							if (gameType == GAME_XOCDIA
									|| gameType == GAME_LIENG
									|| player.getId() == GameSession
											.getInstance().getCurrentUser()
											.getId() || type == TYPE_XD) {
								ivIsObs.setVisibility(View.GONE);
							} else {
								ivIsObs.setVisibility(player.isObserve() ? View.GONE
										: View.VISIBLE);
							}
							String path = player.getAvatar();
							ivAvatar.loadImage(getContext(), path, null,
									optionsBuilder.build());
							tvUserName.setText(player.getUserName());
							tvPlayerCoins.setText(Utility.convertMoney(player
									.getMoney()));
							ivReady.setVisibility(player.isReady() ? View.VISIBLE
									: View.GONE);
							// Reverses resetView: the invite button goes away and the action area
							// comes back.
							btnInvite.setVisibility(View.GONE);
							rlAction.setVisibility(View.VISIBLE);
							// Only the current user in GAME_XOCDIA gets a green name. Every other
							// name is yellow, and coins are always white.
							if (gameType == GAME_XOCDIA
									&& player.getId() == GameSession
											.getInstance().getCurrentUser()
											.getId()) {
								tvUserName.setTextColor(0xff00ff00);// green
								tvPlayerCoins.setTextColor(0xffffffff);// white
							} else {
								tvUserName.setTextColor(0xffffff00); // yellow
								tvPlayerCoins.setTextColor(0xffffffff);// white
							}
						}
					}, 10);
		}
		this.invalidate();
	}

	public void updateMoney(Player player) {
		tvPlayerCoins.setText(Utility.convertMoney(player.getMoney()));
	}

	public void updateMoney(long money) {
		tvPlayerCoins.setText(Utility.convertMoney(money));
	}

	/**
	 * Clears name and coins, shows the invite button and forgets the player. Cards, ready marker
	 * and timer are left as they are.
	 */
	public void resetView() {
		if (getmFloatingView() != null)
			getmFloatingView().close(true);
		ivPlayerWinRate.clearAnimation();
		tvUserName.setText("");
		tvPlayerCoins.setText("");
		rlAction.setVisibility(View.GONE);
		btnInvite.setVisibility(View.VISIBLE);
		ivIsObs.setVisibility(View.GONE);
		setmPlayer(null);
		if (getmFloatingView() != null)
			getmFloatingView().close(false);
	}

	/**
	 * The countdown is always cancelled and reset to 20 s. It restarts and is shown only when start is
	 * true; otherwise it is hidden.
	 */
	public void startTimeProcess(boolean start) {
		ivTimeProcess.cancel();
		ivTimeProcess.setTimer(20000l);
		if (start) {
			ivTimeProcess.setVisibility(VISIBLE);
			ivTimeProcess.start();
		} else {
			ivTimeProcess.setVisibility(GONE);
		}
	}

	public void updateReady(boolean visible) {
		ivReady.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Does nothing while tvWinCoin is null. The avatar position is read fresh here, and the pop-up
	 * width is estimated as coins.length() times tvWinCoin.getMyWidth().
	 */
	public void updateCoins(boolean isWin, String coins) {
		if (tvWinCoin != null) {
			int[] location = new int[2];
			ivAvatar.getLocationOnScreen(location);
			// The default centres the pop-up on the avatar. Example: avatar at (200, 300), 80x80,
			// coin height 20 and width 12, coins "+500" gives top 300+40-10=330 and left
			// 200+40-24=216.
			int topMargin = location[1] + ivAvatar.getMeasuredHeight() / 2
					- tvWinCoin.getMyHeight() / 2;
			int leftMargin = location[0] + ivAvatar.getMeasuredWidth() / 2
					- (coins.length() * tvWinCoin.getMyWidth()) / 2;
			// Outside GAME_XOCDIA the vertical spot depends on the seat. TOP, XD and LEFT_TOP
			// centre it on the avatar's bottom edge, which gives 300+80-10=370 in the example.
			// BOTTOM, LEFT and RIGHT centre it on the top edge.
			if (gameType != GAME_XOCDIA)
				switch (type) {
				case TYPE_XD:
					topMargin = location[1] + ivAvatar.getMeasuredHeight()
							- tvWinCoin.getMyHeight() / 2;
					break;
				case TYPE_TOP:
					topMargin = location[1] + ivAvatar.getMeasuredHeight()
							- tvWinCoin.getMyHeight() / 2;
					break;
				case TYPE_BOTTOM:
					topMargin = location[1] - tvWinCoin.getMyHeight() / 2;
					break;
				case TYPE_LEFT:
					topMargin = location[1] - tvWinCoin.getMyHeight() / 2;
					break;
				case TYPE_LEFT_TOP:
					topMargin = location[1] + ivAvatar.getMeasuredHeight()
							- tvWinCoin.getMyHeight() / 2;
					break;

				case TYPE_RIGHT:
					topMargin = location[1] - tvWinCoin.getMyHeight() / 2;
					break;
				default:
					break;
				}
			if (topMargin < 0)
				topMargin = 0;
			if (leftMargin < 0)
				leftMargin = 0;
			// Keeps the estimated right edge inside SCREEN_WIDTH.
			if (leftMargin + tvWinCoin.getMyWidth() * coins.length() > SCREEN_WIDTH) {
				leftMargin = SCREEN_WIDTH - tvWinCoin.getMyWidth()
						* coins.length();
			}
			final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvWinCoin
					.getLayoutParams();
			params.topMargin = topMargin;
			params.leftMargin = leftMargin;

			tvWinCoin.setMyString(isWin, coins);
			tvWinCoin.setVisibility(View.VISIBLE);

			Animation animationShow = AnimationUtils.loadAnimation(
					getContext(), R.anim.show_money);
			tvWinCoin.startAnimation(animationShow);
			animationShow.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			final Animation animation = AnimationUtils.loadAnimation(
					getContext(), R.anim.hide_money);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					tvWinCoin.setVisibility(View.GONE);
				}
			});
			// A Handler built with no arguments posts to the calling thread's Looper. The hide
			// starts TIME_ANIMATION later and clearAnimation stops show_money if it is still
			// running.
			Handler handler = new Handler();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					tvWinCoin.clearAnimation();
					tvWinCoin.startAnimation(animation);
				}
			};
			handler.postDelayed(r, TIME_ANIMATION);
		}
	}

	public void updateHome(boolean visible) {
		ivHome.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	public void updateNextTurn(boolean visible) {
		// The text is reset each time because updateSamCall and updateLiengMoney write other text
		// into this same view.
		tvPlayerNextTurn.setText((getContext().getString(R.string.next_turn)));
		tvPlayerNextTurn.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The label is hidden 2 s after the call, whichever value visible had.
		tvPlayerNextTurn.postDelayed(new Runnable() {
			@Override
			public void run() {
				tvPlayerNextTurn.setVisibility(View.GONE);
			}
		}, 2000);
	}

	/**
	 * A null or empty coin keeps the previous text. Without isSam the label stays as set, and with
	 * it the label fades over 1 s, then is cleared and hidden.
	 */
	public void updateSamCall(boolean visible, String coin, boolean isSam) {
		if (!TextUtils.isEmpty(coin))
			tvPlayerNextTurn.setText(coin);
		tvPlayerNextTurn.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (isSam) {
			Animation hideAni = AnimationUtils.loadAnimation(getContext(),
					R.anim.hide_money);
			hideAni.setDuration(1000);
			tvPlayerNextTurn.startAnimation(hideAni);
			hideAni.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tvPlayerNextTurn.setText("");
					tvPlayerNextTurn.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
	}

	public void updateIcoWin(int resIcoWin, boolean fadeOut) {
		// A resource id of 0 means no icon. When fadeOut is true, the icon fades out over 2 s,
		// starting 2 s after the call.
		if (resIcoWin == 0) {
			ivPlayerWinRate.setVisibility(View.GONE);
		} else {
			ivPlayerWinRate.setImageResource(resIcoWin);
			ivPlayerWinRate.setVisibility(View.VISIBLE);
		}
		if (fadeOut) {
			final Animation hideAni = AnimationUtils.loadAnimation(
					getContext(), R.anim.hide_money);
			hideAni.setDuration(2000);
			// Fill-after keeps the faded state until the end listener hides the icon and clears
			// the animation.
			hideAni.setFillAfter(true);
			hideAni.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ivPlayerWinRate.setVisibility(View.GONE);
					ivPlayerWinRate.clearAnimation();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			postDelayed(new Runnable() {
						@Override
						public void run() {
							ivPlayerWinRate.startAnimation(hideAni);
						}
					}, 2000);
		}
	}

	/**
	 * The background, left icon and padding set here stay on tvPlayerNextTurn, because
	 * updateNextTurn and updateSamCall change only its text and visibility.
	 */
	public void updateLiengMoney(boolean visible, String moneyCall) {

		tvPlayerNextTurn.setVisibility(visible ? View.VISIBLE : View.GONE);
		tvPlayerNextTurn.setBackgroundResource(R.drawable.bg_lieng_to);
		tvPlayerNextTurn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.icon_money_lager, 0, 0, 0);
		tvPlayerNextTurn.setCompoundDrawablePadding(5);
		tvPlayerNextTurn.setText(moneyCall);
	}

	/**
	 * Shows the coin pop-up and the win icon, which fades out.
	 */
	public void updateEndMatch(boolean win, String coin, int resIcoWin) {
		updateCoins(win, coin);
		updateIcoWin(resIcoWin, true);
		this.invalidate();
	}

	// FOR XITO
	public void showAllCardView(String data, int typeXito) {
		// Parsed the same way as updateLastCard, but into a temporary list, so myCards is left
		// unchanged.
		String[] items = data.split("#");
		ArrayList<Integer> tempIds = new ArrayList<Integer>();
		for (int idx = 0; idx < items.length; idx++) {
			int id = Integer.parseInt(items[idx]);
			tempIds.add(id);
		}
		myCardView.setScale(0.55f);
		// All cards are drawn face-up, and both the cards and the type label are hidden 6 s later.
		myCardView.setCard(tempIds, false);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myCardView
				.getLayoutParams();
		params.width = myCardView.getMyWidth();
		params.height = myCardView.getMyHeight();
		myCardView.postDelayed(new Runnable() {
			@Override
			public void run() {
				myCardView.setVisibility(View.GONE);
				ivTypeXito.setVisibility(View.GONE);
			}
		}, 6000);
		ivTypeXito.setVisibility(VISIBLE);
		switch (typeXito) {
		case CARDS_CULU: {
			ivTypeXito.setBackgroundResource(R.drawable.img_text_culu);
			break;
		}
		case CARDS_DOI: {
			ivTypeXito.setBackgroundResource(R.drawable.img_text_doi);
			break;
		}

		case CARDS_SAMCO: {
			ivTypeXito.setBackgroundResource(R.drawable.img_text_samco);
			break;
		}
		case CARDS_SANH: {
			ivTypeXito.setBackgroundResource(R.drawable.img_text_sanh);
			break;
		}
		case CARDS_THU: {
			ivTypeXito.setBackgroundResource(R.drawable.img_text_thu);
			break;
		}
		case CARDS_THUNG: {
			ivTypeXito.setBackgroundResource(R.drawable.img_text_thung);
			break;
		}
		case CARDS_THUNGPHASANH: {
			ivTypeXito.setBackgroundResource(R.drawable.img_text_thungphasanh);
			break;
		}
		case CARDS_TUQUY: {
			ivTypeXito.setBackgroundResource(R.drawable.img_text_tuqui);
			break;
		}
		default:
			ivTypeXito.setBackgroundResource(R.drawable.img_text_mauthau);
			break;
		}
	}

	// GETTER + SETTER
	public ArrayList<Integer> getMyCards() {
		return myCards;
	}

	/**
	 * resetCardView handles a null list, but updateCardXito adds to whatever list is set here.
	 */
	public void setMyCards(ArrayList<Integer> myCards) {
		this.myCards = myCards;
	}

	public Player getmPlayer() {
		return mPlayer;
	}

	public void setmPlayer(Player mPlayer) {
		this.mPlayer = mPlayer;
	}

	public FloatingActionMenu getmFloatingView() {
		return mFloatingView;
	}

	public void setmFloatingView(FloatingActionMenu mFloatingView) {
		this.mFloatingView = mFloatingView;
	}

	public int getType() {
		return type;
	}

	/**
	 * Changes only the field. The layout inflated in init stays, while later placement in
	 * updateChat and updateCoins and the background chosen in setTvChat use the new value.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public RelativeLayout getRlAction() {
		return rlAction;
	}

	public void setRlAction(RelativeLayout rlAction) {
		this.rlAction = rlAction;
	}

	public TextView getTvChat() {
		return tvChat;
	}

	/**
	 * Styling depends on type at the time of this call: TYPE_RIGHT gets talkbg2 and every other
	 * type gets talkbg. A null argument throws on setTextColor.
	 */
	public void setTvChat(TextView tvChat) {
		this.tvChat = tvChat;
		this.tvChat.setTextColor(Color.WHITE);
		switch (type) {

		case TYPE_RIGHT:
			this.tvChat.setBackgroundResource(R.drawable.talkbg2);
			break;
		default:
			this.tvChat.setBackgroundResource(R.drawable.talkbg);
			break;
		}
	}

	public TextView getTvEndMatch() {
		return tvEndMatch;
	}

	/**
	 * Gives the end-match bubble black text on bg_chat_2. A null argument throws.
	 */
	public void setTvEndMatch(TextView tvEndMatch) {
		this.tvEndMatch = tvEndMatch;
		this.tvEndMatch.setTextColor(Color.BLACK);
		this.tvEndMatch.setBackgroundResource(R.drawable.bg_chat_2);
	}

	public StringView getTvWinCoin() {
		return tvWinCoin;
	}

	/**
	 * Passing a view turns on the coin pop-ups in updateCoins and lets endMatch hide it.
	 */
	public void setTvWinCoin(StringView tvWinCoin) {
		this.tvWinCoin = tvWinCoin;
	}
}
