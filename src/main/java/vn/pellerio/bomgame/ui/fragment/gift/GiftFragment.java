/*
 * Shows a three-column grid of gifts parsed from a JSON string, sorted by ascending price, and
 * lets the user pick one to redeem. The string arrives as a fragment argument, is read in onCreate
 * and turned into the list in onViewCreated, and later results replace the list through
 * updateData. onViewCreated must run before onResume, because the touch listener added there needs
 * mRecyclerView. A tap looks up the gift at that position in the same sorted list the adapter was
 * given, then either warns that chips are short or opens a confirmation dialog.
 */
package vn.pellerio.bomgame.ui.fragment.gift;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.response.gift.Gift;
import vn.pellerio.bomgame.response.gift.GiftResponse;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.adapter.GiftAdapter;
import vn.pellerio.bomgame.ui.dialog.ConfigGiftDialog;
import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.bomgame.ui.viewhoder.RecyclerItemClickListener;
import vn.pellerio.ivip.R;

public class GiftFragment extends AbsFragment {
    private static final String ARG_RESPONSE = "response";
    private String response;
    private int type;
    /**
     * Holds the sorted list the adapter displays, so tap positions index into it directly.
     */
    private ArrayList<Gift> gifts = new ArrayList<Gift>();
    private RecyclerView mRecyclerView;
    private GiftAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * Kept so onPause can detach exactly the listener onResume attached, which keeps resumes from
     * piling up handlers.
     */
    private RecyclerItemClickListener itemClickListener;

    public static GiftFragment newInstance(String data) {
        GiftFragment fragment = new GiftFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RESPONSE, data);
        fragment.setArguments(args);
        return fragment;
    }

    public GiftFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment is built with the empty constructor rather than
        // newInstance, and response then stays null.
        if (getArguments() != null) {
            response = getArguments().getString(ARG_RESPONSE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, and the matching removal in onPause keeps one listener on the
        // view at a time.
        itemClickListener = new RecyclerItemClickListener(getActivity(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                handleClickListener(position);

            }

            @Override
            public void onItemLongClick(View view, int position) {

                Log.e("data", "Position " + position);

            }
        });
        mRecyclerView.addOnItemTouchListener(itemClickListener);


    }

    @Override
    public void onPause() {
        super.onPause();
        if (itemClickListener != null) {
            mRecyclerView.removeOnItemTouchListener(itemClickListener);
            itemClickListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GiftResponse giftResponse = getObject(response, GiftResponse.class);

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.rcGameType);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(GameApplication.getAppContext(), 3);
        mLayoutManager.generateLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        mLayoutManager.offsetChildrenHorizontal(R.dimen.large_margin);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Copied into a new list so sorting doesn't reorder the response object's own list.
        gifts = new ArrayList<Gift>(giftResponse.getList());

        sortGifts();

        mAdapter = new GiftAdapter(GameApplication.getAppContext(), R.layout.item_gift, gifts);
        mRecyclerView.setAdapter(mAdapter);


    }

    private void sortGifts() {
        // Ascending by price, and Collections.sort is stable, so gifts with equal prices keep
        // their response order. Comparing as Long values rather than subtracting means a large
        // price gap can't overflow.
        Collections.sort(gifts, new Comparator<Gift>() {
            @Override
            public int compare(Gift lhs, Gift rhs) {
                return Long.valueOf(lhs.getPrice()).compareTo(Long.valueOf(rhs.getPrice()));
            }
        });
    }

    /**
     * Replaces the list with a freshly parsed, sorted copy and hands that same list to the
     * adapter, keeping click positions aligned with what is displayed. It needs onViewCreated to
     * have run first, since mAdapter is set there.
     */
    public void updateData(JSONObject result) {
        Log.e("updateData", result.toString());
        GiftResponse response = getObject(result.toString(), GiftResponse.class);
        gifts = new ArrayList<Gift>(response.getList());

        sortGifts();
        mAdapter.updateData(gifts);
    }


    public void handleClickListener(int position) {
        Gift gift = gifts.get(position);
        // Only a price strictly above the user's cash blocks redemption: a price of 500 with cash
        // of 500 goes on to the dialog.
        if (gift.getPrice()>GameSession.getInstance().getCurrentUser().getCash()) {
            Toast.makeText(GameApplication.getAppContext(),"Bạn không đủ Chip để đổi vật phẩm này.",Toast.LENGTH_LONG).show();

        } else {
            // The gift id is narrowed to int before it is handed to the dialog.
            DialogFragment mAlertDialog = ConfigGiftDialog.newInstance("Đổi Phần Thưởng", String.format("Bạn có muốn đổi %s không ?",gift.getName()),"Đồng ý", "Đóng", 0, (int)gift.getId());
            mAlertDialog.show(getFragmentManager(), "config_succesDialog");
        }

    }
}
