/*
 * Hosts the gift tabs: it requests gift data for the chosen tab and shows or refreshes a
 * GiftFragment with each JSON result. The first result creates the child fragment, and later ones
 * are forwarded to it.
 */
package vn.pellerio.bomgame.ui.fragment.gift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.ui.fragment.AbsActionFragment;
import vn.pellerio.ivip.R;

public class GiftMainFragment extends AbsActionFragment {


    public static GiftMainFragment newInstance(int childScreenType) {
        GiftMainFragment fragment = new GiftMainFragment();
        Bundle args = new Bundle();
        args.putInt("child_screen_type", childScreenType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initButtonTab() {
        // Three labels are set, but the second tab is hidden right after, so only the first and
        // third appear.
        btnTab1.setText("Thẻ Cào".toUpperCase());
        btnTab2.setText(getString(R.string.friend_msg).toUpperCase());
        btnTab3.setText("Vật Phẩm".toUpperCase());

        btnTab2.setVisibility(View.GONE);

    }

    @Override
    protected void addScreen() {
        super.addScreen();
        // Tab 3 maps to request type 2 and the others pass through, so tab 1 asks for getGift(1)
        // and tab 3 for getGift(2).
        if (childScreenType == 3) {
            sendRequest(BusinessMessage.getGift(childScreenType - 1).toString());
        } else {
            sendRequest(BusinessMessage.getGift(childScreenType).toString());
        }

    }


    public void updateData(JSONObject result) {
        Log.e("updateData", result.toString());
        Fragment fragment = getCurrentFragment();
        // With no child yet, the raw JSON becomes the new GiftFragment's argument. If the current
        // child is some other fragment type, the result is dropped.
        if (fragment == null) {
            fragment = GiftFragment.newInstance(result.toString());
            getChildFragmentManager().beginTransaction().replace(R.id.containerSetting, fragment, "gift_tab").commit();

        } else if(fragment !=null && fragment instanceof GiftFragment) {

            ((GiftFragment)fragment).updateData(result);
        }

    }
}
