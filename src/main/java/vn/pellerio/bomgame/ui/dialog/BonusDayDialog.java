/*
 * Shows a daily bonus dialog that highlights one of four day icons. When the user taps OK, it
 * records the claim and credits that day's amount. The day number arrives through the fragment
 * arguments and is read in onCreate, together with the current user from GameSession. updateUI
 * then turns that day into both the icon states and the Day value that updateUser later uses for
 * the cash amount. updateUI runs from onViewCreated, so type already matches the day by the time
 * the OK button can be tapped.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.core.androidlibraly.customviews.TextView;

import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.ivip.R;

public class BonusDayDialog extends AbsDialogFragment implements View.OnClickListener {

    public static final String BONUS_DAY = "bonus_day";
    /**
     * Each constant pairs a display string, returned by toString, with the cash amount credited
     * for that day, from 100000 for Day1 up to 400000 for Day4.
     */
    public enum Day {
        Day1("Day1",100000),
        Day2("Day2",200000),
        Day3("Day3",300000),
        Day4("Day4",400000);
        private String stringValue;
        private long intValue;
        Day(String toString, long value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }

    private TextView btnOk;
    private ImageView ivDay1;
    private ImageView ivDay2;
    private ImageView ivDay3;
    private ImageView ivDay4;
    
    // day
    private int mDay;
    /**
     * Chosen by updateUI from mDay. Any mDay outside 1 to 4 leaves it at Day1, so a missing
     * argument, which getInt reads as 0, still credits 100000.
     */
    private Day type = Day.Day1;

    private UserInfo mUserInfo;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param day param day to show bonus.
     * @return A new instance of fragment BonusDayDialog.
     */
    public static BonusDayDialog newInstance(int day) {
        // The day travels in the arguments bundle under BONUS_DAY, so it is restored with the
        // fragment instead of being held in a field set from outside.
        BonusDayDialog fragment = new BonusDayDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(BONUS_DAY, day);
        fragment.setArguments(bundle);
        return fragment;
    }

    public BonusDayDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDay = bundle.getInt(BONUS_DAY);
        }
        // get user info
        mUserInfo = GameSession.getInstance().getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_bonus_day, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init button
        btnOk = (TextView) getView().findViewById(R.id.btnBonusOk);
        // init imageview
        ivDay1 = (ImageView) getView().findViewById(R.id.ivDay1);
        ivDay2 = (ImageView) getView().findViewById(R.id.ivDay2);
        ivDay3 = (ImageView) getView().findViewById(R.id.ivDay3);
        ivDay4 = (ImageView) getView().findViewById(R.id.ivDay4);
        // set listener
        btnOk.setOnClickListener(this);
        // update UI
        updateUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBonusOk:
                // updateUser needs getActivity for the preferences, so it runs while the dialog is
                // still attached, before dismiss.
                updateUser();
                dismiss();
                break;
        }
    }

    /**
     * For days 1 to 4, lights exactly one icon, disables the other three and sets type to the
     * matching Day. Any other value changes no icon and leaves type as it was.
     */
    private void updateUI() {
        switch (mDay){
            case 1:
                ivDay1.setImageResource(R.drawable.ico_bonus_enable);
                ivDay2.setImageResource(R.drawable.ico_bonus_disable);
                ivDay3.setImageResource(R.drawable.ico_bonus_disable);
                ivDay4.setImageResource(R.drawable.ico_bonus_disable);
                type = Day.Day1;
                break;
            case 2:
                ivDay1.setImageResource(R.drawable.ico_bonus_disable);
                ivDay2.setImageResource(R.drawable.ico_bonus_enable);
                ivDay3.setImageResource(R.drawable.ico_bonus_disable);
                ivDay4.setImageResource(R.drawable.ico_bonus_disable);
                type = Day.Day2;
                break;
            case 3:
                ivDay1.setImageResource(R.drawable.ico_bonus_disable);
                ivDay2.setImageResource(R.drawable.ico_bonus_disable);
                ivDay3.setImageResource(R.drawable.ico_bonus_enable);
                ivDay4.setImageResource(R.drawable.ico_bonus_disable);
                type = Day.Day3;
                break;
            case 4:
                ivDay1.setImageResource(R.drawable.ico_bonus_disable);
                ivDay2.setImageResource(R.drawable.ico_bonus_disable);
                ivDay3.setImageResource(R.drawable.ico_bonus_disable);
                ivDay4.setImageResource(R.drawable.ico_bonus_enable);
                type = Day.Day4;
                break;
        }
    }

    private void updateUser(){
        // save data
        SharedPreferences pref = getActivity().getSharedPreferences("myIvip", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stores the next day to offer, together with the claim time in milliseconds. For example,
        // claiming day 2 writes bonus_number 3. commit writes synchronously before returning.
        editor.putInt("bonus_number", mDay + 1);
        editor.putLong("bonus_time", System.currentTimeMillis());
        editor.commit();
        // add the day's bonus to the user's cash.
        mUserInfo.setCash(mUserInfo.getCash() + type.intValue);
        // The updated user is handed back to GameSession so the new cash is used from here on. For
        // example, cash of 50000 claimed on day 3 becomes 350000.
        GameSession.getInstance().handleUserInfo(mUserInfo);
    }
}
