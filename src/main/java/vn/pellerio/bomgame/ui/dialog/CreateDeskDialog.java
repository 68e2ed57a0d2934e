/*
 * Lets the user name a new table, step through four table levels and step a pot amount, then hands
 * the name, level and pot to the host activity. The level from newInstance picks a ChipCall
 * through setupLevel. That constant's money value is the multiplier progressPotMoney applies to a
 * click counter to get the pot. Every button goes through onClick, which plays the shared click
 * animation and dispatches by view id. setupLevel must run before the first pot click, because the
 * pot math reads chipCall.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.core.androidlibraly.customviews.EditText;
import com.core.androidlibraly.customviews.TextView;

import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public class CreateDeskDialog extends AbsDialogFragment implements View.OnClickListener {

    private static final String ARG_LEVEL = "level";

    /**
     * Pairs each level's display label with its pot step; setupLevel never picks Defaul, since it
     * maps only levels 1 to 4.
     */
    public enum ChipCall {

        Defaul("Defaul", 0),Chip1("Tập sự", MONEY_TAP_SU),Chip2("Đại gia", MONEY_DAI_GIA),Chip3("VIP", MONEY_VIP),Chip4("Solo", MONEY_SOLO);

        private String stringValue;
        private int money;

        ChipCall(String label,int money) {
            this.stringValue = label;
            this.money = money;
        }


        @Override
        public String toString() {
            return stringValue;
        }

    }

    /**
     * Level numbers stepped by progressLevel and matched in setupLevel; they must stay
     * consecutive, because the wrap-around uses TAP_SU and SOLO as its bounds.
     */
    private static final int TAP_SU = 1;
    private static final int DAI_GIA = 2;
    private static final int VIP = 3;
    private static final int SOLO = 4;

    /**
     * Pot step per level; SOLO uses the same step of 10 as TAP_SU.
     */
    private static final int MONEY_TAP_SU = 10;
    private static final int MONEY_DAI_GIA = 100;
    private static final int MONEY_VIP = 1000;
    private static final int MONEY_SOLO = 10;


    /**
     * Current level, seeded from the ARG_LEVEL argument and kept within TAP_SU..SOLO by
     * progressLevel.
     */
    private int mLevel;
    private ChipCall chipCall;
    private long mPot =0;
    private EditText edName;
    private ImageView ivPotNext;
    private ImageView ivPotPr;
    private Animation animation;

    /**
     * Number of pot steps taken; it never goes below zero, and this class sets no upper bound.
     */
    private int index =0;

    private TextView tvLevel;
    private TextView tvPot;
    private CreateDeskListener mListener;

    public static CreateDeskDialog newInstance(int level) {
        CreateDeskDialog fragment = new CreateDeskDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement CreateDeskListener; if the cast fails, the
            // exception is only printed and mListener stays null.
            mListener = (CreateDeskListener)activity;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            mLevel = bundle.getInt(ARG_LEVEL);
        }
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_click);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.create_room,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().findViewById(R.id.btnLevelPr).setOnClickListener(this);
        getView().findViewById(R.id.btnLevelNext).setOnClickListener(this);
        getView().findViewById(R.id.btnPotPr).setOnClickListener(this);
        getView().findViewById(R.id.btnPotNext).setOnClickListener(this);
        getView().findViewById(R.id.btnCreate).setOnClickListener(this);
        getView().findViewById(R.id.btnCancel).setOnClickListener(this);

        edName = (EditText)getView().findViewById(R.id.edDeskName);
        tvLevel = (TextView)getView().findViewById(R.id.tvDeskLevel);
        tvPot = (TextView)getView().findViewById(R.id.tvDeskPot);
        ivPotNext = (ImageView) getView().findViewById(R.id.btnPotNext);
        ivPotPr = (ImageView)getView().findViewById(R.id.btnPotPr);


        // Fills chipCall and the level label from mLevel before any pot button can be clicked.
        setupLevel();

        // The pot label starts from mPot at 0.
        tvPot.setText(String.format("%s Chip",Utility.convertMoney(mPot)));

    }

    @Override
    public void onClick(View v) {
        v.startAnimation(animation);
        switch (v.getId()){
            case R.id.btnLevelPr:
                progressLevel(false);
                break;
            case R.id.btnLevelNext:
                progressLevel(true);
                break;
            case R.id.btnPotPr:
                progressPotMoney(false);
                break;
            case R.id.btnPotNext:
                progressPotMoney(true);
                break;
            case R.id.btnCreate:
                // An empty name puts an error on the field and keeps the dialog open; nothing is
                // sent to the listener.
                if(TextUtils.isEmpty(edName.getText().toString())){
                    edName.setError("Bạn chưa nhập tên bàn chơi.");
                }else {
                    mListener.onCreateDeskListener(edName.getText().toString(),mLevel,mPot);
                    dismiss();
                }
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }

    }

    /**
     * Steps the counter and recomputes the pot from scratch as index times the current level's
     * step. For example, at VIP three next clicks give 3 × 1000 = 3000 Chip, and a previous click
     * at 0 stays at 0. Changing the level leaves index and mPot as they are, so the new step only
     * shows after the next pot click.
     */
    private void progressPotMoney(boolean next) {

        if(next){
            index++;
        }else {
            index--;
        }

        if(index <= 0){
            index = 0;
        }

        mPot = index * chipCall.money;
        tvPot.setText(String.format("%s Chip",Utility.convertMoney(mPot)));
    }

    private void progressLevel(boolean next) {

        if(next){
            mLevel++;
        }else {
            mLevel--;
        }

        // levels cycle through TAP_SU..SOLO
        if(mLevel < TAP_SU){
            // Going below TAP_SU wraps to SOLO, and next from SOLO (giving 5) wraps to TAP_SU (1).
            mLevel = SOLO;
        }else if(mLevel > SOLO){
            mLevel = TAP_SU;
        }

        setupLevel();

    }

    /**
     * Maps the level number to its ChipCall and shows that constant's label; a level outside
     * TAP_SU..SOLO leaves chipCall as it was.
     */
    private void setupLevel() {
        switch (mLevel){
            case TAP_SU:
                chipCall = ChipCall.Chip1;
                break;
            case DAI_GIA:
                chipCall = ChipCall.Chip2;
                break;
            case VIP:
                chipCall = ChipCall.Chip3;
                break;
            case SOLO:
                chipCall = ChipCall.Chip4;
                break;
        }
        tvLevel.setText(chipCall.toString());
    }

    /**
     * Implemented by the host activity; receives the entered name, the level number and the pot in
     * chips.
     */
    public interface CreateDeskListener{
        public void onCreateDeskListener(String name, int level, long money);
    }
}
