/*
 * Reuses AddMoneyFragment's top-up screen with its own layout and a close button, and stores
 * child_screen_type as 1 in its arguments.
 */
package vn.pellerio.bomgame.ui.fragment.money;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.pellerio.ivip.R;

/**
 * The top-up screen shown over a table, with a close button; the table feeds it the 1001 reply.
 */
public class AddMoneyInGameFragment extends AddMoneyFragment {

    public static AddMoneyInGameFragment newInstance() {
        AddMoneyInGameFragment fragment = new AddMoneyInGameFragment();
        Bundle args = new Bundle();
        args.putInt("child_screen_type", 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_money_ingame, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // AddMoneyFragment's view setup runs first; the layout must contain btnClose for the next
        // line to find it.
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only this fragment, without a back-stack entry, so Back does not bring
                // it back; the commit runs asynchronously.
                getFragmentManager().beginTransaction().remove(AddMoneyInGameFragment.this).commit();
            }
        });
    }
}
