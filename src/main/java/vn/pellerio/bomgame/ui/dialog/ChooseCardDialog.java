/*
 * Shows two card images in a modal dialog and reports the one the player taps to the host
 * activity. The cards arrive as one string of '#'-separated numbers, which onCreate splits;
 * onViewCreated uses the first two to pick images from ImageId.card. A tap plays a short click
 * animation, and only when it ends is the card's number passed to ChooseCardListener and the
 * dialog dismissed.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import vn.pellerio.bomgame.model.ImageId;
import vn.pellerio.ivip.R;

public class ChooseCardDialog extends AbsDialogFragment implements View.OnClickListener {

    private ImageView ivCard1, ivCard2;
    private Animation animation;
    private ChooseCardListener clickListener;
    private String cards;
    private String[] listCard;

    /**
     * The host activity must implement this. onAttach casts the activity to it, so any other
     * activity fails with ClassCastException on attach.
     */
    public interface ChooseCardListener {
        void onChooseCardListener(int cardValue);
    }
    /**
     * Argument key for the card string, shared by newInstance and onCreate.
     */
    public final static String ARG_CARD = "min_bet";

    public ChooseCardDialog() {
        // Required empty public constructor
    }

    public static ChooseCardDialog newInstance(String cards) {
        ChooseCardDialog fragment = new ChooseCardDialog();
        Bundle args = new Bundle();
        args.putString(ARG_CARD, cards);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        clickListener = (ChooseCardListener) activity;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cards = bundle.getString(ARG_CARD);
            // For example, "3#7" gives listCard {"3","7"}; only the first two entries are read.
            listCard = cards.split("#");
        }
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_click);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The dialog cannot be closed by tapping outside, has no title bar and has a transparent
        // window background, so only the layout's own shape shows.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.fragment_dialog_choose_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivCard1 = (ImageView) getView().findViewById(R.id.ivCard1);
        ivCard2 = (ImageView) getView().findViewById(R.id.ivCard2);
        // Card numbers start at 1 while ImageId.card starts at 0, hence the -1. With "3#7", the
        // images are card[2] and card[6]. A value of 0, or one past the array's end, throws.
        ivCard1.setImageResource(ImageId.card[Integer.parseInt(listCard[0])-1]);
        ivCard2.setImageResource(ImageId.card[Integer.parseInt(listCard[1])-1]);
        ivCard1.setOnClickListener(this);
        ivCard2.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Both cards share one Animation. Each tap sets it to 50 ms with fill-after off, so the
        // card returns to its normal look when the animation ends.
        animation.setFillAfter(false);
        animation.setDuration(50);
        v.startAnimation(animation);

        // The listener is replaced on every tap and captures the tapped view. When the animation
        // ends, it reports that view's card, parsed again from listCard, and then dismisses the
        // dialog.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (v.getId()) {
                    case R.id.ivCard1:
                        clickListener.onChooseCardListener(Integer.parseInt(listCard[0]));
                        ChooseCardDialog.this.dismiss();
                        break;
                    case R.id.ivCard2:
                        clickListener.onChooseCardListener(Integer.parseInt(listCard[1]));
                        ChooseCardDialog.this.dismiss();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
