/*
 * Shows SMS top-up rates from the JSON argument in two views at once: a ListView with TygiaAdapter
 * and a horizontal RecyclerView with SMSAdapter. onViewCreated parses the response, keeps the
 * type-2 entry's rates, sorts them by ascending virtual amount and hands the same list to both
 * adapters, so both show one order.
 */
package vn.pellerio.bomgame.ui.fragment.money;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.response.addmoney.Tygia;
import vn.pellerio.bomgame.response.addmoney.TypeAddMoneyResponse;
import vn.pellerio.bomgame.response.addmoney.TypeTygia;
import vn.pellerio.bomgame.ui.adapter.SMSAdapter;
import vn.pellerio.bomgame.ui.adapter.TygiaAdapter;
import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.ivip.R;

public class SMSMoneyFragment extends AbsFragment {
    private static final String ARG_RESPONSE = "response";
    /**
     * JSON text from newInstance, read in onCreate and parsed in onViewCreated.
     */
    private String response;
    private ListView lvTygia;
    private TygiaAdapter adapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SMSAdapter mAdapter;
    /**
     * One list instance shared by both adapters; it is null when the response has no type-2 entry.
     */
    private ArrayList<Tygia> tygias;

    public static SMSMoneyFragment newInstance(String data) {
        SMSMoneyFragment fragment = new SMSMoneyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RESPONSE, data);
        fragment.setArguments(args);
        return fragment;
    }

    public SMSMoneyFragment() {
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
        return inflater.inflate(R.layout.fragment_smsmoney, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lvTygia = (ListView) getView().findViewById(R.id.lvTygia);
        TypeAddMoneyResponse tygiaData = getObject(response, TypeAddMoneyResponse.class);
        // Only the entry whose type is 2 is used; when several match, the last one wins.
        for (TypeTygia tygia : tygiaData.getList()) {
            if (tygia.getType() == 2L) {
                tygias = new ArrayList<Tygia>(tygia.getList());
            }
        }
        // Sorting here, before either adapter is built, is what gives both views ascending
        // virtual-amount order; equal amounts keep response order.
        if (tygias != null) {
            Collections.sort(tygias, new Comparator<Tygia>() {
                @Override
                public int compare(Tygia lhs, Tygia rhs) {
                    return Long.valueOf(lhs.getVirtualAmt()).compareTo(Long.valueOf(rhs.getVirtualAmt()));

                }
            });
            adapter = new TygiaAdapter(getActivity(), R.layout.item_tygia, tygias);
            lvTygia.setAdapter(adapter);
        }
        // The horizontal strip reads the same rates list as the ListView above and uses the same
        // layout manager set-up as the in-app screen.
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.rcGameType);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(GameApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false);
        mLayoutManager.generateLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        mLayoutManager.offsetChildrenHorizontal(R.dimen.large_margin);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // This adapter gets the list even when no type-2 entry was found, in which case it
        // receives null.
        mAdapter = new SMSAdapter(GameApplication.getAppContext(), R.layout.item_addmoney_sms, tygias);
        mRecyclerView.setAdapter(mAdapter);
    }


}
