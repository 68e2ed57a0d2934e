/*
 * Bet-amount picker for a call, or a sell in the xoc dia zone. A slider and the minus and plus
 * buttons share one amount, mMoney. The confirm buttons pass that amount, with the id of the
 * button pressed, to the host activity's LiengCallListener. The slider's range comes from the min
 * and max bet arguments. The seek listener copies every progress change, including those set from
 * code, back into mMoney and the label. Window styling is applied in onCreateView before the
 * layout is inflated.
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
import android.widget.SeekBar;

import com.core.androidlibraly.customviews.TextView;

import vn.pellerio.bomgame.model.GameId;
import vn.pellerio.bomgame.ui.activity.LiengCallListener;
import vn.pellerio.ivip.R;

public class LiengCallDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    public static final String MIN_BET = "min_bet";
    public static final String MAX_BET = "max_bet";
    public static final String GAME_TYPE = "game_type";
    /**
     * Amount added or removed by each plus or minus click.
     */
    private static final int DEFAULT_MONEY=1000;

    /**
     * Amount currently selected; the seek listener keeps it equal to the slider progress, and the
     * buttons clamp it between 0 and the slider max.
     */
    private long mMoney = 0;
    private long minBet;
    private long maxBet;
    private int gameType;
    private LiengCallListener clickListener;

    private TextView btnCall;
    private TextView btnCallAll;
    private TextView tvMoney;

    private SeekBar sbMoney;

    private Animation animation;


    public static LiengCallDialogFragment newInstance(int gameType, long minBet, long maxBet) {
        LiengCallDialogFragment fragment = new LiengCallDialogFragment();
        Bundle args = new Bundle();
        args.putLong(MIN_BET, minBet);
        args.putLong(MAX_BET, maxBet);
        args.putInt(GAME_TYPE,gameType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement LiengCallListener,
        // so attaching to such an activity fails at once.
        clickListener = (LiengCallListener) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            minBet = bundle.getLong(MIN_BET);
            maxBet = bundle.getLong(MAX_BET);
            gameType = bundle.getInt(GAME_TYPE);
        }
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_click);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.fragment_dialog_call, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvMoney = (TextView) getView().findViewById(R.id.tvLiengCallMoney);
        btnCall = (TextView) getView().findViewById(R.id.btnDialogCall);
        btnCallAll = (TextView) getView().findViewById(R.id.btnDialogCallAll);

        sbMoney = (SeekBar) getView().findViewById(R.id.sbMoney);

        getView().findViewById(R.id.btnDialogCall).setOnClickListener(this);
        getView().findViewById(R.id.btnDialogCallAll).setOnClickListener(this);
        getView().findViewById(R.id.btnLiengCallClose).setOnClickListener(this);
        getView().findViewById(R.id.btnCallTru).setOnClickListener(this);
        getView().findViewById(R.id.btnCallPlus).setOnClickListener(this);

        // The xoc dia zone reuses this layout with different labels on the two confirm buttons;
        // their ids and callbacks stay the same.
        if (gameType == GameId.ID_ZONE_XOCDIA) {
            btnCall.setText("Bán");
            btnCallAll.setText("Bán tối đa");
        }

        tvMoney.setText("0");

        // The slider maximum is the smaller of maxBet and minBet × 500, and at most the largest
        // int. For example, minBet 100 and maxBet 80000 give 50000.
        sbMoney.setMax((int) Math.min(maxBet < minBet * 500 ? maxBet : minBet * 500, Integer.MAX_VALUE));
        sbMoney.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for setProgress calls from the buttons, which is what keeps mMoney
                // and the label in step.
                mMoney = progress;
                tvMoney.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        v.startAnimation(animation);
        switch (v.getId()) {
            // Example: 2500 becomes 1500, while 500 would go to -500 and is floored at 0. At 0 the
            // click does nothing.
            case R.id.btnCallTru:
                if (mMoney > 0) {
                    mMoney = mMoney - DEFAULT_MONEY;
                    if (mMoney <= 0) mMoney = 0;
                    sbMoney.setProgress((int) mMoney);
                }
                break;
            case R.id.btnCallPlus:
                // Plus is capped at the slider's maximum, so mMoney stays the amount shown.
                if (mMoney < sbMoney.getMax()) {
                    mMoney = mMoney + DEFAULT_MONEY;
                    // Example: with a max of 50000, 49500 plus 1000 gives 50500, which is clamped
                    // to 50000.
                    if (mMoney >= sbMoney.getMax()) mMoney = sbMoney.getMax();
                    sbMoney.setProgress((int) mMoney);
                }
                break;
            case R.id.btnDialogCall:
                // With nothing chosen, the call falls back to minBet; the slider is not moved,
                // since the dialog closes next.
                if (mMoney == 0) {
                    mMoney = minBet;
                }
                clickListener.onLiengCallListener(R.id.btnDialogCall, mMoney);
                dismiss();
                break;
            case R.id.btnDialogCallAll:
                // Passes mMoney as it stands, which may be 0; the receiver tells this apart from a
                // plain call by the button id.
                clickListener.onLiengCallListener(R.id.btnDialogCallAll, mMoney);
                dismiss();
                break;
            case R.id.btnLiengCallClose:
                dismiss();
                break;
        }
    }
}
