/*
 * Hosts the free-coins screen: a child container shows one of three sub-screens (spin, free card,
 * invite), and three buttons choose which one. The spin screen is placed when the view is created.
 * Each button click swaps in a newly built child fragment through the child fragment manager, so
 * the sub-screens never share an instance.
 */
package vn.pellerio.bomgame.ui.fragment.freecoins;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.ivip.R;

public class FreeCoinsMainFragment extends AbsFragment implements View.OnClickListener {
    private static final String CHILD_SCREEN_TYPE = "child_screen_type";


    private int childScreenType;

    /**
     * The screen type is stored in the arguments bundle so it survives recreation by the system,
     * which only calls the empty constructor.
     */
    public static FreeCoinsMainFragment newInstance(int childScreenType) {
        FreeCoinsMainFragment fragment = new FreeCoinsMainFragment();
        Bundle args = new Bundle();
        args.putInt(CHILD_SCREEN_TYPE, childScreenType);

        fragment.setArguments(args);
        return fragment;
    }

    public FreeCoinsMainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to 1 when the bundle exists but lacks the key.
            this.childScreenType = getArguments().getInt(CHILD_SCREEN_TYPE, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_free_coins_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Spin is the default sub-screen. Using replace rather than add keeps exactly one child in
        // containerFreeCoin.
        Fragment fragment = SpinFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.containerFreeCoin, fragment, "coins").commit();

        getView().findViewById(R.id.btnFBInvite).setOnClickListener(this);
        getView().findViewById(R.id.btnSpin).setOnClickListener(this);
        getView().findViewById(R.id.btnCard).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every branch builds a new child, so tapping the tab already shown rebuilds it, and a new
        // SpinFragment rereads its turn count from GameConfigSession in onCreate. Each sub-screen
        // has its own tag, and no transaction goes on the back stack, so Back does not step
        // through earlier sub-screens.
        switch (v.getId()) {
            case R.id.btnSpin: {
                Fragment fragment = SpinFragment.newInstance();
                getChildFragmentManager().beginTransaction().replace(R.id.containerFreeCoin, fragment, "coins").commit();
            }
            break;
            case R.id.btnCard: {
                Fragment fragmentCard = CardFreeFragment.newInstance();
                getChildFragmentManager().beginTransaction().replace(R.id.containerFreeCoin, fragmentCard, "free_card").commit();
            }
            break;
            case R.id.btnFBInvite: {
                Fragment fragmentFB = InviteFBFragment.newInstance();
                getChildFragmentManager().beginTransaction().replace(R.id.containerFreeCoin, fragmentFB, "invite_fb").commit();
            }
            break;
            default:
        }

    }
}
