/*
 * Lists in-app top-up options from the JSON argument in a horizontal strip and reports a tapped
 * option's id to the host activity. The activity must implement IAPListener, since onAttach casts
 * it to that type. onViewCreated takes the type-3 entry's rates in response order, binds them to
 * an SMSAdapter and installs a tap listener that forwards the id.
 */
package vn.pellerio.bomgame.ui.fragment.money;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.response.addmoney.Tygia;
import vn.pellerio.bomgame.response.addmoney.TypeAddMoneyResponse;
import vn.pellerio.bomgame.response.addmoney.TypeTygia;
import vn.pellerio.bomgame.ui.adapter.SMSAdapter;
import vn.pellerio.bomgame.ui.adapter.TygiaAdapter;
import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.bomgame.ui.viewhoder.RecyclerItemClickListener;
import vn.pellerio.ivip.R;

public class IAPMoneyFragment extends AbsFragment {
    private static final String ARG_RESPONSE = "response";
    private String response;
    private TygiaAdapter adapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SMSAdapter mAdapter;
    private ArrayList<Tygia> tygias;
    /**
     * Set in onAttach from the host activity, and every tap calls it.
     */
    private IAPListener iapListener;

    public static IAPMoneyFragment newInstance(String data) {
        IAPMoneyFragment fragment = new IAPMoneyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RESPONSE, data);
        fragment.setArguments(args);
        return fragment;
    }


    public IAPMoneyFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that doesn't implement IAPListener makes this cast throw
        // ClassCastException at attach time.
        iapListener = (IAPListener)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            response = getArguments().getString(ARG_RESPONSE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_iapmoney, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TypeAddMoneyResponse tygiaData = getObject(response, TypeAddMoneyResponse.class);
        // When several entries have type 3, the last one wins; with none, tygias stays null.
        for (TypeTygia tygia : tygiaData.getList()) {
            if (tygia.getType() == 3L) {
                tygias = new ArrayList<Tygia>(tygia.getList());
            }
        }
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.rcGameType);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(GameApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false);
        mLayoutManager.generateLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        mLayoutManager.offsetChildrenHorizontal(R.dimen.large_margin);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Items keep the order the response gave, since unlike the card and SMS screens no sort
        // happens here.
        mAdapter = new SMSAdapter(GameApplication.getAppContext(), R.layout.item_addmoney_sms, tygias);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes the same list given to the adapter, and the rate id
                // is narrowed to int before it is passed on.
                int idTygia = (int)tygias.get(position).getId();
                iapListener.onIAPListener(idTygia);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Log.e("data", "Position " + position);
            }
        }));
    }

    /**
     * Callback the host activity implements to receive the id of the tapped in-app option.
     */
    public interface IAPListener{
        public void onIAPListener(int idTygia);
    }
}
