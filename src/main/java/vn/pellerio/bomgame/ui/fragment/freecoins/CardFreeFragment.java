/*
 * Shows a fixed layout for the free card tab, with no state and no request of its own.
 */
package vn.pellerio.bomgame.ui.fragment.freecoins;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.ivip.R;

/**
 * Free-coins tab for the free card offer.
 */
public class CardFreeFragment extends AbsFragment {

    public static CardFreeFragment newInstance() {
        CardFreeFragment fragment = new CardFreeFragment();
        // An empty Bundle makes getArguments non-null, as in the other factories.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment manager attaches the view to its container, so false is passed here.
        return inflater.inflate(R.layout.fragment_card_free, container, false);
    }
}
