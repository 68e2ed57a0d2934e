/*
 * Gets its listener from the host activity on attach and reports button presses through it: the
 * give-up button always as a call, and the seven actions as a toggle in which selecting one clears
 * the rest. Pot totals reach potAll one at a time through XocDiaCallListener or all at once from a
 * turn, and every change redraws the bet text. resetView clears the totals and the selection for
 * the next match. Methods that touch views do nothing while there is no view, but the totals are
 * still kept.
 */
package vn.pellerio.bomgame.ui.fragment.xocdia;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.customviews.TextView;

import vn.pellerio.bomgame.response.xocdia.PotMoneyPlayer;
import vn.pellerio.bomgame.response.xocdia.XocDiaCallResponse;
import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

/**
 * The Xóc Đĩa dealer's panel: the give-up button before the match, the table of bets on the six
 * pots, and the dealer's actions once betting closes. One action at a time is selected; the host
 * hears each selection and deselection through XocdiaListener.
 */
public class XocDiaActionFragment extends AbsFragment implements XocDiaCallListener, View.OnClickListener {

    /**
     * The seven dealer actions that share the one-selected rule; btnBocai is wired separately and
     * never selected.
     */
    private static final int[] ACTION_IDS = {R.id.btnCanhet, R.id.btnBanchan, R.id.btnBanle, R.id.btnHuychan,
            R.id.btnHuyle, R.id.btnChanthua, R.id.btnLethua};
    /**
     * POT_NAMES[i] labels potAll[i + 1]; the order puts two pots on each line of the bet text.
     */
    private static final String[] POT_NAMES = {"Chẵn", "Lẻ", "Chẵn 1:10", "Lẻ 1:10", "Chẵn 1:3", "Lẻ 1:3"};

    private XocdiaListener listener;
    private TextView tvBangCuoc;
    // Table total of each pot, indexed by XocDiaActivity's FRAME_* (1..6).
    private long[] potAll = new long[7];

    public interface XocdiaListener {
        void onXocDiaListener(int viewId, boolean isCall);
    }

    public static XocDiaActionFragment newInstance() {
        XocDiaActionFragment fragment = new XocDiaActionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement XocdiaListener, or this cast throws ClassCastException
        // on attach.
        listener = (XocdiaListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xocdia_action, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvBangCuoc = (TextView) view.findViewById(R.id.tvBangCuoc);
        view.findViewById(R.id.btnBocai).setOnClickListener(this);
        for (int id : ACTION_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Draws totals that arrived before the view existed; they were stored while tvBangCuoc was
        // still null.
        updateBangCuoc();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBocai) {
            listener.onXocDiaListener(R.id.btnBocai, true);
            return;
        }
        // Read before the loop, because the loop also clears v. Tapping a selected action reports
        // it with false; tapping another reports only the new one with true, and the one selected
        // before is cleared without a call.
        boolean isCall = !v.isSelected();
        for (int id : ACTION_IDS) {
            getView().findViewById(id).setSelected(false);
        }
        v.setSelected(isCall);
        listener.onXocDiaListener(v.getId(), isCall);
    }

    @Override
    public void onXocDiaCallListener(int piece, long potAll) {
        // piece indexes the array directly, so it must be 0..6; index 0 is never shown.
        this.potAll[piece] = potAll;
        updateBangCuoc();
    }

    /** A new match: no action selected, the menu hidden, the pots empty and the give-up button back. */
    public void resetView() {
        potAll = new long[7];
        if (getView() == null) {
            return;
        }
        for (int id : ACTION_IDS) {
            View action = getView().findViewById(id);
            // Only an action that was selected is reported as false, so the host hears at most one
            // deselection.
            if (action.isSelected()) {
                action.setSelected(false);
                listener.onXocDiaListener(id, false);
            }
        }
        getView().findViewById(R.id.llMenu).setVisibility(View.GONE);
        showOrHideBocai(true);
        updateBangCuoc();
    }

    public void showOrHideBocai(boolean show) {
        if (getView() != null) {
            getView().findViewById(R.id.btnBocai).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showMenu() {
        if (getView() != null) {
            getView().findViewById(R.id.llMenu).setVisibility(View.VISIBLE);
        }
    }

    /** Fills the bet table from a turn that carries the pots ("10"). */
    public void showBangCuoc(String turnJson) {
        XocDiaCallResponse response = getObject(turnJson, XocDiaCallResponse.class);
        if (response != null && response.getPotMoneyPlayer() != null) {
            for (PotMoneyPlayer pot : response.getPotMoneyPlayer()) {
                // Pots missing from the reply keep their previous totals.
                potAll[(int) pot.getPiece()] = pot.getPotall();
            }
        }
        updateBangCuoc();
    }

    private void updateBangCuoc() {
        if (tvBangCuoc == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < POT_NAMES.length; i++) {
            // Even i ends with four spaces and odd i with a newline, so the six pots print as
            // three lines of two, e.g. "Chẵn: 9.500    Lẻ: 250K"; trim drops the final newline.
            builder.append(POT_NAMES[i]).append(": ").append(Utility.convertMoney(potAll[i + 1]))
                    .append(i % 2 == 0 ? "    " : "\n");
        }
        tvBangCuoc.setText(builder.toString().trim());
    }
}
