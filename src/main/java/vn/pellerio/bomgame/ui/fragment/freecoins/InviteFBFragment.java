/*
 * Inflates the invite layout, wires its one button to the fragment itself in onViewCreated, and on
 * each click builds a plain-text share intent and sends it through the system chooser; nothing is
 * kept between clicks.
 */
package vn.pellerio.bomgame.ui.fragment.freecoins;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.pellerio.bomgame.config.PartnerConfig;
import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.ivip.R;

/**
 * Free-coins tab for inviting friends: the invite button shares an invitation text with the
 * app's invite link.
 */
public class InviteFBFragment extends AbsFragment implements View.OnClickListener {

    /**
     * The arguments bundle is empty but set, so getArguments does not return null for this
     * fragment.
     */
    public static InviteFBFragment newInstance() {
        InviteFBFragment fragment = new InviteFBFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_fb, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only this button is registered, so onClick does not check which view was clicked.
        view.findViewById(R.id.btnInviteFB).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Mời bạn cùng chơi " + getString(R.string.app_name) + " " + PartnerConfig.LINK_INVITE_FB);
        // The chooser makes the user pick the sharing app on every click instead of using a
        // remembered default.
        startActivity(Intent.createChooser(intent, "Mời bạn bè"));
    }
}
