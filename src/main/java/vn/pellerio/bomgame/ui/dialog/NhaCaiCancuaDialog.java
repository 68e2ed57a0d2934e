/*
 * Dialog that shows an amount and a side label taken from its arguments and offers two choices.
 * Each choice sends one xdCanHet request for the given user, match and type and then closes the
 * dialog. The side label depends on type: 2 selects the first text and any other value selects the
 * second. Before the layout is inflated, the window is made untitled and transparent, and touches
 * outside it no longer close it.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.core.androidlibraly.customviews.TextView;

import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.ivip.R;

public class NhaCaiCancuaDialog extends AbsDialogFragment {

    /**
     * Argument keys; the data string is shown unchanged in the money label.
     */
    private static final String ARG_DATA = "chanlethua";
    private static final String ARG_UID = "uid_s";
    private static final String ARG_MATCH_ID = "matchid_s";
    private static final String ARG_TYPE = "game_type";

    private String mData;
    private TextView btnCancel;
    private TextView btnOk;
    private TextView tvCua;
    private TextView tvMoney;
    private long uid;
    private long matchId;
    private int type;

    public static NhaCaiCancuaDialog newInstance(String mData, long uid, long matchId, int type) {

        NhaCaiCancuaDialog fragment = new NhaCaiCancuaDialog();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, mData);
        args.putLong(ARG_UID, uid);
        args.putLong(ARG_MATCH_ID, matchId);
        args.putInt(ARG_TYPE,type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mData = getArguments().getString(ARG_DATA);
            uid = getArguments().getLong(ARG_UID);
            matchId = getArguments().getLong(ARG_MATCH_ID);
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No super.onCreateView call is made here; the dialog window is configured directly and
        // the layout returned.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.fragment_ban_cua_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnCancel = (TextView) getView().findViewById(R.id.btnCancel);
        btnOk = (TextView) getView().findViewById(R.id.btnOk);
        tvCua = (TextView) getView().findViewById(R.id.tvCua);
        tvMoney = (TextView) getView().findViewById(R.id.tvMoney);

        ((TextView) getView().findViewById(R.id.tvLiengCallMoney)).setText("Nhà cái cân cửa.");
        // The layout's title view gets this dialog's heading and the OK button is relabelled, so
        // the same layout file can serve other dialogs.
        btnOk.setText("Cân hết");

        tvMoney.setText(mData);
        tvCua.setText(String.format("Cửa %s:", type == 2 ? "Chẵn" : "Lẻ"));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel sends the request with 2 as its third argument; the other values are the
                // same ones OK sends.
                sendRequest(BusinessMessage.xdCanHet(uid, matchId, 2,type).toString());

                dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // OK differs from cancel only by the value 1 in place of 2; both close the dialog
                // after sending.
                sendRequest(BusinessMessage.xdCanHet(uid, matchId, 1,type).toString());

                dismiss();
            }
        });
    }
}
