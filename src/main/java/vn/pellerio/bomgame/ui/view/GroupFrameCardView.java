/*
 * Lays out a hand of cards as one overlapping row of ImageViews, lets the player tap cards to
 * raise or lower them, and keeps the raised cards in listCardSelect. update(ArrayList) rebuilds
 * every card view from the hand, ordered by getSortCard when sorting is on, and posts the child
 * swap to the main looper. update(int) appends one card after the last one placed. updateCardType,
 * addOverCard and updateXitoWinner lay highlight, overlay and hand-name images over the row,
 * working out the same step as update, so they expect update to have drawn mCards first.
 */
package vn.pellerio.bomgame.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import vn.pellerio.bomgame.manager.ScreenManager;
import vn.pellerio.bomgame.model.CardSelect;
import vn.pellerio.bomgame.model.ImageId;
import vn.pellerio.ivip.R;

public class GroupFrameCardView extends FrameLayout {
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; a value saved under
     * one key is read back only under the same key.
     */
    private static final String KEY_CARDS = "key_cards";
    private static final String KEY_CARD_SELECTED = "key_seleced";
    private static final String KEY_SORT = "key_sort";
    private static final String KEY_CHOOSE_CARD = "key_choose";

    /**
     * Hand-type codes matched in updateXitoWinner, each offset by 21, so CARDS_DOI is 53 and
     * CARDS_THUNGPHASANH is 60.
     */
    private static final int CARDS_CULU = 37+21;
    private static final int CARDS_DOI = 32+21;
    private static final int CARDS_SAMCO = 34+21;
    private static final int CARDS_SANH = 35+21;
    private static final int CARDS_THU = 33+21;
    private static final int CARDS_THUNG = 36+21;
    private static final int CARDS_THUNGPHASANH = 39+21;
    private static final int CARDS_TUQUY = 38+21;
    /**
     * Top margin given to every card, 15 dp converted to pixels in init.
     */
    private int marginTop;
    public int myCardWidth ;
    public int myCardHeight;
    /**
     * Left margin of the last card placed, in px; update(ArrayList) resets it to 0 and update(int)
     * moves it forward.
     */
    private int margin;
    /**
     * The hand as card values; update keeps the list it is given here in its given order, and
     * sorted positions are worked out from it on demand.
     */
    private ArrayList<Integer> mCards;
    /**
     * Cards the player has raised, in tap order, each with its on-screen location at the moment of
     * the tap.
     */
    private ArrayList<CardSelect> listCardSelect ;
    /**
     * One CardSelect per drawn card, in drawn order, holding the location that getLocationView
     * returns.
     */
    private ArrayList<CardSelect> myCards;
    private ArrayList<ImageView> myImageViews;
    /**
     * Offset that centres the unshrunk row on the screen; it is added to each x stored in myCards.
     */
    private int delLeft;
    private int SCREEN_HEIGHT;
    private int SCREEN_WIDTH;
    private boolean sortCard;
    private boolean isChooseCard;
    private int maxRowWidth;//so khong cach ben phai vaf ben trai
    /**
     * Step between card left edges before any shrinking, 93% of a card width, so each card covers
     * the right 7% of the card before it.
     */
    private int maxItemMargin;
    /**
     * Row width at the unshrunk step, card count times maxItemMargin, worked out again by each
     * layout method.
     */
    private int maxWidth;


    /**
     * All three constructors set the same sizes and empty lists before init; a 100 px card gives a
     * 93 px step.
     */
    public GroupFrameCardView(Context context) {
        super(context);
        myCardWidth = (int) getResources().getDimension(R.dimen.card_width);
        myCardHeight = (int) getResources().getDimension(R.dimen.card_height);
        margin = 0;
        listCardSelect= new ArrayList<CardSelect>();
        myCards = new ArrayList<CardSelect>();
        myImageViews = new ArrayList<ImageView>();
        sortCard = false;
        maxItemMargin = (int) (myCardWidth * 0.93);

        init();
    }

    public GroupFrameCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        myCardWidth = (int) getResources().getDimension(R.dimen.card_width);
        myCardHeight = (int) getResources().getDimension(R.dimen.card_height);
        margin = 0;
        listCardSelect = new ArrayList<CardSelect>();
        myCards = new ArrayList<CardSelect>();
        myImageViews = new ArrayList<ImageView>();
        sortCard = false;
        maxItemMargin = (int) (myCardWidth * 0.93);
        init();

    }

    public GroupFrameCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        myCardWidth = (int) getResources().getDimension(R.dimen.card_width);
        myCardHeight = (int) getResources().getDimension(R.dimen.card_height);
        margin = 0;
        listCardSelect = new ArrayList<CardSelect>();
        myCards = new ArrayList<CardSelect>();
        myImageViews = new ArrayList<ImageView>();
        sortCard = false;
        maxItemMargin = (int) (myCardWidth * 0.93);
        init();

    }


    private void init() {
        // maxRowWidth below is the screen width less one xlarge_margin on each side.
        SCREEN_WIDTH = ScreenManager.getInstance().widthPx();
        SCREEN_HEIGHT = ScreenManager.getInstance().heightPx();
        marginTop = (int) (15 * ScreenManager.getInstance().density());
        maxRowWidth = SCREEN_WIDTH - (int) getResources().getDimension(R.dimen.xlarge_margin)*2;
        if (mCards != null){
            update(mCards, false);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent state goes into the Bundle under "SUPER" so onRestoreInstanceState can unwrap
        // it; the hand, the raised cards and both flags are stored beside it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putIntegerArrayList(KEY_CARDS, mCards);
        bundle.putParcelableArrayList(KEY_CARD_SELECTED, listCardSelect);
        bundle.putBoolean(KEY_SORT, sortCard);
        bundle.putBoolean(KEY_CHOOSE_CARD, isChooseCard);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // Expects the Bundle built by onSaveInstanceState. Only the fields come back here; card
        // views are drawn again only when update runs.
        Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        mCards = bundle.getIntegerArrayList(KEY_CARDS);
        listCardSelect = bundle.getParcelableArrayList(KEY_CARD_SELECTED);
        sortCard = bundle.getBoolean(KEY_SORT);
        isChooseCard = bundle.getBoolean(KEY_CHOOSE_CARD);
    }


    public void sortCard(Vector<Integer> listCard) {
        // Each call flips the flag and redraws the stored hand, so two calls bring the row back to
        // its given order.
        setSortCard(!sortCard);
        update(getCards(), false);
    }

    /**
     * Returns the cards with values 14..26 first, then the rest, each group sorted ascending.
     */
    private Vector<Integer> getSortCard() {
        Vector<Integer> otherCards = new Vector<Integer>();
        Vector<Integer> rangeCards = new Vector<Integer>();
        // Example: the hand [30, 14, 5, 26] splits into range [14, 26] and others [30, 5], and the
        // result is [14, 26, 5, 30].
        for (int i = 0; i < mCards.size(); i++) {
            if (mCards.get(i) <= 26 && mCards.get(i) >= 14) {
                rangeCards.add(mCards.get(i));
            } else {
                otherCards.add(mCards.get(i));
            }
        }
        Object[] otherArray = otherCards.toArray();
        Object[] rangeArray = rangeCards.toArray();
        // Arrays.sort on an Object[] orders the Integers by their natural order.
        Arrays.sort(otherArray);
        Arrays.sort(rangeArray);
        Vector<Integer> all = new Vector<Integer>();
        for (int j = 0; j < rangeArray.length; j++) {
            all.add((Integer) rangeArray[j]);
        }
        for (int i = 0; i < otherArray.length; i++) {
            all.add((Integer) otherArray[i]);
        }
        return all;
    }

    public void update(Vector<Integer> listCard, boolean isFirst) {
        // A null hand is drawn as an empty row, which clears the current card views.
        if (listCard == null)
            listCard = new Vector<Integer>();

        // Copies the Vector into an ArrayList because the ArrayList overload keeps the list it
        // receives as mCards.
        ArrayList<Integer> cards = new ArrayList<Integer>(listCard);

        update(cards, isFirst);

    }


    /**
     * cap nhat Ui bai xuat hien
     */
    public void update(ArrayList<Integer> listCard, boolean isFirst) {
        ArrayList<Integer> cards = listCard;
        float CARD_SPACE ;
        margin = 0;
        // mCards keeps the given order; only the views below use the sorted copy, so
        // updateCardType and getLocationView must account for sorting themselves.
        setCards(cards);
        if (sortCard) {
            cards = new ArrayList<Integer>(getSortCard());
        }
        maxWidth = cards.size() * maxItemMargin;
        // Example: a 1280 px screen with 13 cards at 93 px gives maxWidth 1209 and delLeft 640 -
        // 604 = 36. The unshrunk width is used, so delLeft goes negative once the row is wider
        // than the screen.
        delLeft = SCREEN_WIDTH / 2 - maxWidth / 2;
        CARD_SPACE = maxItemMargin;

        // When the row would overflow, the step shrinks just enough to fit. Example: 13 cards at a
        // 93 px step give 1209 px; with maxRowWidth 1000 the shrink is (209 / 13) + 1 = 17, so the
        // step is 76.
        if (maxWidth > maxRowWidth) {
            // The division result is an int, so it is truncated before +1; the +1 keeps the row
            // within maxRowWidth.
            int dmMargin = (maxWidth - maxRowWidth) / (cards.size()) + 1;
            CARD_SPACE = maxItemMargin - dmMargin;
        }
        // Each redraw starts with fresh lists, so earlier raised cards are dropped along with
        // their old views.
        myCards = new ArrayList<CardSelect>();
        listCardSelect = new ArrayList<CardSelect>();
        myImageViews.clear();
        myImageViews = new ArrayList<ImageView>();
        LayoutParams params;
        ImageView imageView;
        for (int j = 0; j < cards.size(); j++) {
            params = new LayoutParams(myCardWidth, myCardHeight);
            params.gravity = Gravity.BOTTOM;
            // them margin de xep vi tri cac la bai
            imageView = new ImageView(getContext());
            params.leftMargin = margin;
            params.topMargin = marginTop;
            // margin ends at the last card's left edge, where getMyWidth and the single-card
            // update take it to be.
            if (j < cards.size() - 1) {
                margin += CARD_SPACE;

            }

            imageView.setLayoutParams(params);
            // Card values are 1-based indexes into ImageId.card, so value 1 shows the first image.
            // The content description keeps the value for the click handler to parse back.
            imageView.setImageResource(ImageId.card[cards.get(j) - 1]);
            imageView.setScaleType(ScaleType.FIT_XY);
            imageView.setContentDescription(String.valueOf(cards.get(j)));
            // With isFirst the cards start hidden, and setVisibleView reveals them.
            imageView.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
            // The tag is x;y;state; the click handlers read and flip only the true/false part.
            String tag = (params.leftMargin) + ";" + (SCREEN_HEIGHT - 50 - myCardHeight) + ";" + "false";
            imageView.setTag(tag);
            myImageViews.add(imageView);
            // The stored location is the card's x shifted by delLeft, and a y of 50 px plus one
            // card height above the screen bottom.
            int[] lc = new int[]{params.leftMargin + delLeft, SCREEN_HEIGHT - 50 - myCardHeight};
            CardSelect cardSelect = new CardSelect(cards.get(j), lc);
            myCards.add(cardSelect);

        }
        for (ImageView imageView2 : myImageViews) {
            // A tap toggles the card. A tag holding false means the card is down, so it is raised
            // and added to listCardSelect; otherwise it drops back and the first entry with its
            // value is removed. The animation moves only the drawing, with fillAfter holding the
            // end offset, so the view's layout position never changes and the tag is the only
            // record of its state.
            imageView2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String string = (String) v.getTag();
                    boolean isDown = string.contains("false");
                    int[] locationView = new int[2];
                    v.getLocationOnScreen(locationView);
                    CardSelect cardSelect = new CardSelect(
                            Integer.parseInt(v.getContentDescription().toString()), locationView);

                    int[] location = new int[2];
                    if (!isDown) {
                        /*
                         * de bai ve lai vi tri ban dau
                         */
                        TranslateAnimation animation = new TranslateAnimation(location[0], 0, location[1], 0);
                        animation.setDuration(50);
                        animation.setFillAfter(true);
                        // This zero-length move replaces the raise animation, so the card is drawn
                        // at its resting place again; both moves take 50 ms.
                        v.startAnimation(animation);
                        string = string.replace("true", "false");
                        v.setTag(string);
                        for (CardSelect cs : listCardSelect) {
                            // Breaking right after the remove stops the for-each loop from
                            // stepping over a changed list, which would throw
                            // ConcurrentModificationException.
                            if (cs.getCard() == Integer.parseInt(v.getContentDescription().toString())) {
                                listCardSelect.remove(cs);
                                break;
                            }
                        }

                    } else {
                        // Lifts the card by one sixth of card_height2, the same amount getMyHeight
                        // leaves room for.
                        TranslateAnimation animation = new TranslateAnimation(location[0], 0, location[1],
                                -getResources().getDimension(R.dimen.card_height2) / 6);
                        animation.setDuration(50);
                        animation.setFillAfter(true);
                        v.startAnimation(animation);
                        string = string.replace("false", "true");
                        v.setTag(string);
                        // The saved location is the card's on-screen position when tapped, not the
                        // one held in myCards.
                        listCardSelect.add(cardSelect);

                    }
                }
            });
        }

        // Children are swapped on a later pass of the main looper, after the lists above are
        // complete; new Handler() needs the calling thread to have a Looper.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                removeAllViews();
                for (int i = 0; i < myImageViews.size(); i++) {
                    addView(myImageViews.get(i));
                    // In choose mode overlays go on cards 0 and 4. addOverCard posts its own add,
                    // so each overlay lands above every card, and its child-count check passes
                    // because card 0 is already added.
                    if (isChooseCard && i == 0)
                        addOverCard(0);
                    if (isChooseCard && i == 4)
                        addOverCard(4);
                }
            }
        });
        invalidate();

    }

    /**
     * Shows cards 0 through pos. A pos past the end is clamped to the last card, and a negative
     * pos shows none; with 5 cards, pos 9 shows all five.
     */
    public void setVisibleView(int pos) {
        if (myImageViews != null) {
            if (myImageViews.size() > 0) {
                if (pos > myImageViews.size() - 1) {
                    pos = myImageViews.size() - 1;
                }
                for (int i = 0; i <= pos; i++) {
                    myImageViews.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * cap nhat bai
     */

    public void update(int card, boolean isFirst) {
        // Appends one card to mCards and to the drawn row without rebuilding the other cards.
        mCards.add(card);
        // The step is two thirds of a card width and is added before placing, so margin always
        // points at the newest card; a 90 px card moves 60 px.
        float CARD_SPACE = myCardWidth * 2 / 3;
        margin += CARD_SPACE;
        final LayoutParams params;
        params = new LayoutParams(myCardWidth, myCardHeight);

        final ImageView imageView = new ImageView(getContext());
        params.leftMargin = margin;
        // delLeft here is the value left by the last full update.
        myCards.add(new CardSelect(card, new int[]{params.leftMargin + delLeft, SCREEN_HEIGHT - 50 - myCardHeight}));
        params.topMargin = marginTop;
        params.gravity = Gravity.BOTTOM;
        imageView.setLayoutParams(params);
        imageView.setImageResource(ImageId.card[card - 1]);
        imageView.setScaleType(ScaleType.FIT_XY);
        imageView.setContentDescription(String.valueOf(card));
        imageView.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
        // Unlike the full update, the tag's y is the top margin; the click handler reads only the
        // state part.
        String tag = (params.leftMargin) + ";" + (params.topMargin) + ";" + "false";
        imageView.setTag(tag);
        // Same toggle as the cards from the full update, and it shares listCardSelect with them.
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String string = (String) v.getTag();
                boolean isDown = string.contains("false");
                int[] locationView = new int[2];
                v.getLocationOnScreen(locationView);
                CardSelect cardSelect = new CardSelect(Integer.parseInt(v.getContentDescription().toString()),
                        locationView);

                int[] location = new int[2];
                if (!isDown) {
                    TranslateAnimation animation = new TranslateAnimation(location[0], 0, location[1], 0);
                    animation.setDuration(50);
                    animation.setFillAfter(true);
                    v.startAnimation(animation);
                    string = string.replace("true", "false");
                    v.setTag(string);
                    for (CardSelect cs : listCardSelect) {
                        if (cs.getCard() == Integer.parseInt(v.getContentDescription().toString())) {
                            listCardSelect.remove(cs);
                            break;
                        }
                    }

                } else {
                    TranslateAnimation animation = new TranslateAnimation(location[0], 0, location[1],
                            -getResources().getDimension(R.dimen.card_height2) / 6);
                    animation.setDuration(50);
                    animation.setFillAfter(true);
                    v.startAnimation(animation);
                    string = string.replace("false", "true");
                    v.setTag(string);
                    listCardSelect.add(cardSelect);

                }
            }
        });

        // The card is added after the existing children, so it is drawn above them.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                addView(imageView);

            }
        });
        invalidate();
    }

    public void updateCardType(Vector<Integer> data) {
        // Draws one bg_card_select frame for each value in data that is in the hand, under the
        // matching card of the row drawn by update; values not in the hand are skipped.
        int pos;
        ImageView imageView;
        LayoutParams params;
        float CARD_SPACE = maxItemMargin;
        // The step is worked out from the whole row, as update lays the cards out.
        maxWidth = mCards.size() * maxItemMargin;
        if (maxWidth > maxRowWidth) {
            int dmMargin = (maxWidth - maxRowWidth) / (mCards.size()) + 1;
            CARD_SPACE = maxItemMargin - dmMargin;
        }
        for (final Integer card : data) {
            // Highlights only cards in the hand, at their place in the drawn (sorted or not) row;
            // indexOf gives the first match for duplicates.
            pos = (sortCard ? getSortCard() : mCards).indexOf(card);
            if (pos >= 0) {
                imageView = new ImageView(getContext());
                // Frame is 5 px larger than a card so it shows around the card.
                params = new LayoutParams(myCardWidth + 5, myCardHeight + 5);
                // Example: at a 93 px step, position 3 sits at 279 px.
                params.leftMargin = (int) (pos * CARD_SPACE);
                params.topMargin = marginTop;
                params.gravity = Gravity.BOTTOM;
                imageView.setLayoutParams(params);
                imageView.setBackgroundResource(R.drawable.bg_card_select);
                imageView.setScaleType(ScaleType.FIT_XY);
                final ImageView imw = imageView;
                final int i = pos;
                post(new Runnable() {

                    @Override
                    public void run() {
                        // When the children are the cards in row order, index pos puts the frame
                        // just before card pos in drawing order, so that card is drawn over it.
                        addView(imw, i);
                    }
                });
            }
        }
    }

    public void updateXitoWinner(int cardType) {

        // Shows the label image for a hand-type code, centred in the view; 53 matches CARDS_DOI
        // and shows img_text_doi, and any code outside the eight constants shows img_text_mauthau.
        final ImageView imageView = new ImageView(getContext());
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        switch (cardType) {
            case CARDS_DOI:
                imageView.setBackgroundResource(R.drawable.img_text_doi);
                break;
            case CARDS_THU:
                imageView.setBackgroundResource(R.drawable.img_text_thu);
                break;
            case CARDS_SAMCO:
                imageView.setBackgroundResource(R.drawable.img_text_samco);
                break;
            case CARDS_SANH:
                imageView.setBackgroundResource(R.drawable.img_text_sanh);
                break;
            case CARDS_THUNG:
                imageView.setBackgroundResource(R.drawable.img_text_thung);
                break;
            case CARDS_CULU:
                imageView.setBackgroundResource(R.drawable.img_text_culu);
                break;
            case CARDS_TUQUY:
                imageView.setBackgroundResource(R.drawable.img_text_tuqui);
                break;
            case CARDS_THUNGPHASANH:
                imageView.setBackgroundResource(R.drawable.img_text_thungphasanh);
                break;
            default:
                imageView.setBackgroundResource(R.drawable.img_text_mauthau);
                break;
        }

        imageView.setScaleType(ScaleType.CENTER_INSIDE);
        // Posted, so it is added after adds already queued and is drawn above the cards.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                addView(imageView);

            }
        });

    }

    public void addOverCard(int pos) {
        // Does nothing while the view has no children; otherwise places a bg_overlay, 5 px larger
        // than a card, at row position pos, using the same step as update.
        if (getChildCount() > 0) {
            float CARD_SPACE = maxItemMargin;
            maxWidth = mCards.size() * maxItemMargin;
            if (maxWidth > maxRowWidth) {
                int dmMargin = (maxWidth - maxRowWidth) / (mCards.size()) + 1;
                CARD_SPACE = maxItemMargin - dmMargin;
            }
            final ImageView imageView = new ImageView(getContext());
            final LayoutParams params = new LayoutParams(myCardWidth + 5, myCardHeight + 5);
            params.leftMargin = (int) (pos * CARD_SPACE);
            params.topMargin = marginTop;
            params.gravity = Gravity.BOTTOM;
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(R.drawable.bg_overlay);
            imageView.setScaleType(ScaleType.FIT_XY);

            // The tag follows the card tag format with zero coordinates and the lowered state.
            String tag = (0) + ";" + (0) + ";" + "false";
            imageView.setTag(tag);

            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    addView(imageView);

                }
            });

        }
    }

    /**
     * Returns the stored list itself, so a caller's changes alter the hand used for sorting and
     * layout.
     */
    public ArrayList<Integer> getCards() {
        return mCards;
    }

    public void setCards(ArrayList<Integer> mCards) {
        this.mCards = mCards;
    }

    public int getMyHeight() {
        // Room for a raised card: card height, plus the sixth of card_height2 a tap lifts it, plus
        // marginTop.
        float bottom = getResources().getDimension(R.dimen.card_height2) / 6;

        return (int) (myCardHeight + bottom + marginTop);
    }

    public int getMyWidth() {
        // margin is the last card's left edge, so adding one card width gives the full row width;
        // 13 cards at step 76 with a 100 px card give 12 * 76 + 100 = 1012.
        return margin + myCardWidth;
    }

    public int[] getLocationView(int pos) {
        // Returns {0,0} for an empty hand or a card value of 0; otherwise the location in myCards
        // at drawn index pos, which must be a valid index into both lists.
        if (mCards.size() <= 0) {
            return new int[] { 0, 0 };
        } else {
            if (mCards.get(pos) == 0) {
                return new int[] { 0, 0 };
            } else {
                return myCards.get(pos).getLocation();
            }
        }

    }

    public ArrayList<CardSelect> getListCardSelect() {
        // Returns the live list that the click handlers change.
        return listCardSelect;
    }

    public void setListCardSelect(ArrayList<CardSelect> listCardSelect) {
        this.listCardSelect = listCardSelect;
    }

    public boolean isChooseCard() {
        return isChooseCard;
    }

    public void setIsChooseCard(boolean isChooseCard) {
        this.isChooseCard = isChooseCard;
    }

    public boolean isSortCard() {
        return sortCard;
    }

    public void setSortCard(boolean sortCard) {
        this.sortCard = sortCard;
    }

}
