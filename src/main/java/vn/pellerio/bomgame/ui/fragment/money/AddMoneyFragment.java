/*
 * Builds the top-up screen: it sends a request for the available payment types, then, given the
 * result string, reveals a tab for each type found and places the matching child fragment. Types
 * 1, 2 and 3 map to tabs 1, 2 and 3 and to the card, SMS and in-app children. Each child gets the
 * whole result string and picks out its own type.
 */
package vn.pellerio.bomgame.ui.fragment.money;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import vn.pellerio.bomgame.response.addmoney.TypeAddMoneyResponse;
import vn.pellerio.bomgame.response.addmoney.TypeTygia;
import vn.pellerio.bomgame.ui.fragment.AbsActionFragment;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.ivip.R;

public class AddMoneyFragment extends AbsActionFragment {
    /**
     * Set when the result lists the matching type, and read when exactly one type is present to
     * choose the selected tab.
     */
    private boolean isCard = false;
    private boolean isSMS = false;
    private boolean isIAP = false;
    /**
     * Count of recognised type entries in the last result; a type listed twice counts twice.
     */
    private int numberType = 0;

    public static AddMoneyFragment newInstance(int childScreenType) {
        AddMoneyFragment fragment = new AddMoneyFragment();
        Bundle args = new Bundle();
        args.putInt("child_screen_type", childScreenType);
        fragment.setArguments(args);
        return fragment;
    }

    public AddMoneyFragment() {
    }

    @Override
    public void initButtonTab() {

        btnTab1.setText(getString(R.string.add_money_card));
        btnTab2.setText(getString(R.string.add_money_sms));
        btnTab3.setText(getString(R.string.add_money_iap));
        // All tabs start hidden, and updateData shows only those the result reports.
        llTab.setVisibility(View.GONE);
        btnTab1.setVisibility(View.GONE);
        btnTab2.setVisibility(View.GONE);
        btnTab3.setVisibility(View.GONE);

    }

    @Override
    protected void addScreen() {
        // Unlike GiftMainFragment, this override does not call super.addScreen.
        sendRequest(User.getTypeMoney().toString());

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    public void updateData(String result) {
        // Reset so each result is counted afresh.
        numberType = 0;
        TypeAddMoneyResponse response = getObject(result, TypeAddMoneyResponse.class);
        for (TypeTygia tygia : response.getList()) {
            // Types other than 1, 2 or 3 are ignored and add nothing to numberType.
            switch ((int) tygia.getType()) {
                case 1:
                    btnTab1.setVisibility(View.VISIBLE);
                    llTab.setVisibility(View.VISIBLE);
                    numberType++;
                    isCard = true;


                    break;
                case 2:
                    btnTab2.setVisibility(View.VISIBLE);
                    llTab.setVisibility(View.VISIBLE);
                    numberType++;
                    isSMS = true;
                    break;
                case 3:
                    btnTab3.setVisibility(View.VISIBLE);
                    llTab.setVisibility(View.VISIBLE);
                    numberType++;
                    isIAP = true;
                    break;
            }
        }

        // When tabs 1 and 2 show without tab 3, tab 2 takes the right-end background and the
        // divider after it is hidden.
        if(btnTab1.getVisibility()==View.VISIBLE &&btnTab2.getVisibility()==View.VISIBLE&&btnTab3.getVisibility()==View.GONE  ) {
            btnTab2.setBackgroundResource(R.drawable.selecter_yellow_right);
            getView().findViewById(R.id.v2).setVisibility(View.GONE);
        } else if(btnTab1.getVisibility()==View.VISIBLE &&btnTab2.getVisibility()==View.GONE&&btnTab3.getVisibility()==View.GONE  ) {
            btnTab2.setBackgroundResource(R.drawable.selecter_yellow_right);
        }

        // With one type, both dividers go, and that tab gets the single-tab background, is
        // selected and overrides childScreenType. For example, a result with only type 2 gives
        // numberType 1, isSMS, childScreenType 2 and an SMSMoneyFragment. Counts other than 1
        // leave childScreenType as it was.
        switch (numberType) {
            case 2:
                break;
            case 1:
                getView().findViewById(R.id.v2).setVisibility(View.GONE);
                getView().findViewById(R.id.v1).setVisibility(View.GONE);
                if (isCard) {
                    btnTab1.setBackgroundResource(R.drawable.selecter_yellow_center2);
                    btnTab1.setSelected(true);
                    childScreenType = 1;
                }
                if (isSMS) {
                    btnTab2.setBackgroundResource(R.drawable.selecter_yellow_center2);
                    btnTab2.setSelected(true);
                    childScreenType = 2;
                }
                if (isIAP) {
                    btnTab3.setBackgroundResource(R.drawable.selecter_yellow_center2);
                    btnTab3.setSelected(true);
                    childScreenType = 3;
                }
                break;
        }

        Fragment fragment ;

        switch (childScreenType) {

            case 1:
                fragment = CardMoneyFragment.newInstance(result);
                break;
            case 2:
                fragment = SMSMoneyFragment.newInstance(result);
                break;

            case 3:
                fragment = IAPMoneyFragment.newInstance(result);


                break;
            // Any other childScreenType falls back to the card child with tab 1 selected.
            default:
                fragment = CardMoneyFragment.newInstance(result);
                btnTab1.setSelected(true);

                break;
        }
        // Replaces whatever child was shown before, under the tag "action".
        getChildFragmentManager().beginTransaction().replace(R.id.containerSetting, fragment, "action").commit();
    }


}
