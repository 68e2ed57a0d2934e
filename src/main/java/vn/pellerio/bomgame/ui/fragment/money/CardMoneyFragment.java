/*
 * Shows card rates parsed from the JSON argument and opens a top-up dialog for one of three card
 * providers. onViewCreated wires the three provider buttons to this fragment's onClick, then fills
 * a ListView with the type-1 rates sorted by ascending virtual amount. A button tap records its
 * provider code and shows AddMoneyDialog with that code.
 */
package vn.pellerio.bomgame.ui.fragment.money;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vn.pellerio.bomgame.response.addmoney.Tygia;
import vn.pellerio.bomgame.response.addmoney.TypeAddMoneyResponse;
import vn.pellerio.bomgame.response.addmoney.TypeTygia;
import vn.pellerio.bomgame.ui.adapter.TygiaAdapter;
import vn.pellerio.bomgame.ui.dialog.AddMoneyDialog;
import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.ivip.R;

public class CardMoneyFragment extends AbsFragment implements View.OnClickListener {
    private static final String ARG_RESPONSE = "response";
    private String response;
    /**
     * Provider codes 1, 2 and 3 are what AddMoneyDialog receives for the three buttons.
     */
    private static final int VIETTEL = 1;
    private static final int MOBI = 2;
    private static final int VINA = 3;
    /**
     * Stays -1 until a provider button is tapped, then holds the last code chosen.
     */
    private int typeCard = -1;
    private ListView lvTygia;
    private TygiaAdapter adapter;
    /**
     * Copy of the matching entry's list, so sorting leaves the parsed response untouched; it is
     * null when no type-1 entry exists.
     */
    private ArrayList<Tygia> tygias;

    public static CardMoneyFragment newInstance(String data) {
        CardMoneyFragment fragment = new CardMoneyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RESPONSE, data);
        fragment.setArguments(args);
        return fragment;
    }

    public CardMoneyFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, response stays null.
        if (getArguments() != null) {
            response = getArguments().getString(ARG_RESPONSE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_money, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three buttons route to onClick, which tells them apart by view id.
        getView().findViewById(R.id.btnMoneyViettel).setOnClickListener(this);
        getView().findViewById(R.id.btnMoneyMobi).setOnClickListener(this);
        getView().findViewById(R.id.btnMoneyVina).setOnClickListener(this);
        lvTygia = (ListView) getView().findViewById(R.id.lvTygia);

        TypeAddMoneyResponse tygiaData = getObject(response, TypeAddMoneyResponse.class);
        // Only the entry whose type is 1 is shown here; when several match, the last one wins.
        for (TypeTygia tygia : tygiaData.getList()) {
            if (tygia.getType() == 1L) {
                tygias = new ArrayList<Tygia>(tygia.getList());
            }
        }
        // With no type-1 entry the list keeps no adapter and stays empty.
        if (tygias != null) {
            // Ascending by virtual amount, compared as Long values so a large gap can't overflow;
            // equal amounts keep response order.
            Collections.sort(tygias, new Comparator<Tygia>() {
                @Override
                public int compare(Tygia lhs, Tygia rhs) {
                    return Long.valueOf(lhs.getVirtualAmt()).compareTo(Long.valueOf(rhs.getVirtualAmt()));

                }
            });
            adapter = new TygiaAdapter(getActivity(), R.layout.item_tygia, tygias);
            lvTygia.setAdapter(adapter);
        }


    }

    @Override
    public void onClick(View v) {
        DialogFragment fragment;
        // Each case sets typeCard before building the dialog, so the field and the dialog's code
        // agree.
        switch (v.getId()) {
            case R.id.btnMoneyViettel:
                typeCard = VIETTEL;
                fragment = AddMoneyDialog.newInstance(typeCard);
                fragment.show(getFragmentManager(), "addmoney");
                break;
            case R.id.btnMoneyMobi:
                typeCard = MOBI;
                fragment = AddMoneyDialog.newInstance(typeCard);
                fragment.show(getFragmentManager(), "addmoney");
                break;
            case R.id.btnMoneyVina:
                typeCard = VINA;
                fragment = AddMoneyDialog.newInstance(typeCard);
                fragment.show(getFragmentManager(), "addmoney");
                break;
        }
    }
}
