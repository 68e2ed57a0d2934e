/*
 * A confirmation dialog shown when the house sells a side in a match. It displays the side and
 * amount, and on OK it sends a message for that user and match. newInstance packs the data string,
 * user id and match id into the arguments. onCreate restores them and parses the data into a
 * ChanLeThuaResponse with getObject. onViewCreated fills the texts and wires both buttons, and
 * touching outside does not close the dialog.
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
import vn.pellerio.bomgame.response.xocdia.ChanLeThuaResponse;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

/**
 * Use the {@link BanCuaDialog#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BanCuaDialog extends AbsDialogFragment {

    /**
     * Argument keys; newInstance and onCreate must use the same strings.
     */
    private static final String ARG_DATA = "chanlethua";
    private static final String ARG_UID = "uid_s";
    private static final String ARG_MATCH_ID = "matchid_s";


    private String mData;
    private long uid;
    private long matchId;

    private ChanLeThuaResponse response;

    private TextView tvMoney;
    private TextView tvCua;

    private TextView btnCancel;
    private TextView btnOk;



    public static BanCuaDialog newInstance(String data, long uid, long matchId) {
        BanCuaDialog fragment = new BanCuaDialog();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        args.putLong(ARG_UID, uid);
        args.putLong(ARG_MATCH_ID, matchId);
        fragment.setArguments(args);
        return fragment;
    }

    public BanCuaDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mData = getArguments().getString(ARG_DATA);
            uid = getArguments().getLong(ARG_UID);
            matchId = getArguments().getLong(ARG_MATCH_ID);
        }
        // Parsing happens even when there were no arguments. In that case mData is null and the
        // result depends on getObject.
        response = getObject(mData, ChanLeThuaResponse.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // The layout's call-money label is reused for a fixed heading, and the OK button's text is
        // replaced.
        TextView tvLienCall = (TextView) getView().findViewById(R.id.tvLiengCallMoney);
        tvLienCall.setText("Nhà cái bán cửa.");
        btnOk.setText("Đồng ý");

        // When parsing yields nothing, the money and side texts keep the layout's defaults.
        if(response != null){
            tvMoney.setText(Utility.convertMoney(response.getMoney()));
            // Type 1 shows "Bán Lẻ:", and any other value shows "Bán Chẵn:".
            tvCua.setText(String.format("Bán %s:", response.getType() == 1 ? "Lẻ" : "Chẵn"));
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user id, the match id, the fixed value 2 and the response type cast to
                // int, then closes.
                sendRequest(BusinessMessage.xdBanOrMuaCua(uid, matchId, 2, (int) response.getType()).toString());
                dismiss();
            }
        });

    }
}
