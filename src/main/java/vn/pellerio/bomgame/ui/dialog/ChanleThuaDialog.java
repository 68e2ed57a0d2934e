/*
 * Lets the user pick a bet amount and send it for a match, with the amount capped by both the
 * user's cash and the dealer's money. The data string passed as an argument is parsed in onCreate
 * into a ChanLeThuaResponse, which supplies the dealer's money and the type sent with the bet. The
 * SeekBar drives the displayed amount: its listener copies progress into mMoney and the label. The
 * minus and plus buttons adjust mMoney and push it back through setProgress.
 */
package vn.pellerio.bomgame.ui.dialog;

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

import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.response.xocdia.ChanLeThuaResponse;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.ivip.R;

public class ChanleThuaDialog extends AbsDialogFragment implements View.OnClickListener {

    private static final String ARG_DATA = "chanlethua";
    private static final String ARG_UID = "uid_s";
    private static final String ARG_MATCH_ID = "matchid_s";
    /**
     * The step used by the minus and plus buttons.
     */
    private static final int DEFAULT_MONEY = 1000;

    private String mData;
    private long uid;
    private long matchId;

    private TextView   tvMoney;
    private TextView   btnCall;
    private TextView   btnCallAll;
    private SeekBar    sbMoney;

    private ChanLeThuaResponse response;
    /**
     * Starts at 0, matching the label set to "0" in onViewCreated.
     */
    private long    mMoney = 0;
    private int     gameType;
    private Animation animation;

    public static ChanleThuaDialog newInstance(String data, long uid, long matchId) {
        ChanleThuaDialog fragment = new ChanleThuaDialog();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        args.putLong(ARG_UID, uid);
        args.putLong(ARG_MATCH_ID, matchId);
        fragment.setArguments(args);
        return fragment;
    }

    public ChanleThuaDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mData = getArguments().getString(ARG_DATA);
            uid = getArguments().getLong(ARG_UID);
            matchId = getArguments().getLong(ARG_MATCH_ID);
        }
        // The parsed response must exist before onViewCreated reads its dealer money to size the
        // SeekBar.
        response = getObject(mData, ChanLeThuaResponse.class);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_click);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The dialog cannot be dismissed by tapping outside, shows no title bar and has a
        // transparent window background, so only the inflated layout is visible.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return inflater.inflate(R.layout.fragment_chanle_thua_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init view
        tvMoney = (TextView) getView().findViewById(R.id.tvLiengCallMoney);
        btnCall = (TextView) getView().findViewById(R.id.btnDialogCall);
        btnCallAll = (TextView) getView().findViewById(R.id.btnDialogCallAll);
        sbMoney = (SeekBar) getView().findViewById(R.id.sbMoney);

        getView().findViewById(R.id.btnDialogCall).setOnClickListener(this);
        getView().findViewById(R.id.btnDialogCallAll).setOnClickListener(this);
        getView().findViewById(R.id.btnLiengCallClose).setOnClickListener(this);
        getView().findViewById(R.id.btnCallTru).setOnClickListener(this);
        getView().findViewById(R.id.btnCallPlus).setOnClickListener(this);

        tvMoney.setText("0");
        // the bet is limited by both the user's cash and the dealer's money
        long money = GameSession.getInstance().getCurrentUser().getCash();
        // Takes the smaller of the two amounts. For example, cash of 50000 against dealer money of
        // 30000 gives a max of 30000.
        if (money > response.getDealerMoney()) {
            money = response.getDealerMoney();
        }
        sbMoney.setMax((int) money);

        sbMoney.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires both for drags and for the setProgress calls from the step buttons, so
                // mMoney and the label stay in step.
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
        // Every tapped view plays the click animation before its action runs.
        v.startAnimation(animation);
        switch (v.getId()) {
            case R.id.btnCallTru:
                // Steps down by 1000 and clamps at 0, so 500 becomes 0 rather than -500.
                // setProgress then refreshes the label through the listener.
                if (mMoney > 0) {
                    mMoney -= DEFAULT_MONEY;
                    if (mMoney <= 0) {
                        mMoney = 0;
                    }
                    sbMoney.setProgress((int) mMoney);
                }
                break;
            case R.id.btnCallPlus:
                // Steps up by 1000 and clamps at the SeekBar max. For example, 2000 with a max of
                // 2500 becomes 2500 rather than 3000.
                if (mMoney < sbMoney.getMax()) {
                    mMoney += DEFAULT_MONEY;
                    if (mMoney >= sbMoney.getMax()) {
                        mMoney = sbMoney.getMax();
                    }
                    sbMoney.setProgress((int) mMoney);
                }
                break;
            case R.id.btnDialogCall:
                // Sends the current amount together with uid, matchId and the response type, then
                // closes.
                sendRequest(BusinessMessage.xdChanleThua(uid, matchId, 2, (int) response.getType(), mMoney).toString());
                dismiss();
                break;
            // These two buttons close the dialog without sending a bet.
            case R.id.btnDialogCallAll:
            case R.id.btnLiengCallClose:
                dismiss();
                break;
        }
    }
}
