/*
 * A dialog that collects a serial and a PIN and submits them as an add-money request through
 * IVipService. newInstance stores a type in the arguments, onCreate reads it back, and
 * onViewCreated wires the three buttons to onClick. The submit path validates both fields and
 * builds the request with User.addMoney. It hands the request's string form to the service, then
 * closes.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.core.androidlibraly.customviews.EditText;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.service.IVipService;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public class AddMoneyDialog extends AbsDialogFragment implements View.OnClickListener {

    private static final String ARG_TYPE = "type";

    private int type;

    private EditText edSerial;
    private EditText edPin;

    /**
     * The type travels in the arguments bundle rather than only a field, so it survives the system
     * recreating the fragment.
     */
    public static AddMoneyDialog newInstance(int type) {
        AddMoneyDialog fragment = new AddMoneyDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog's content is set, which is why it sits
        // here. The transparent window background leaves only the layout's own drawing visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.fragment_add_money_dialog, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edSerial = (EditText) getView().findViewById(R.id.edSerial);
        edPin = (EditText) getView().findViewById(R.id.edPin);

        getView().findViewById(R.id.btnDialogNap).setOnClickListener(this);
        getView().findViewById(R.id.btnAddMoneyClose).setOnClickListener(this);
        getView().findViewById(R.id.btnDialogCancel).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnDialogNap :
                // The serial is checked first. If both fields are empty, only the serial error
                // shows and nothing is sent.
                if (TextUtils.isEmpty(edSerial.getText().toString())){
                    edSerial.setError("Bạn phải nhập số serial !");
                    return;
                }
                if (TextUtils.isEmpty(edPin.getText().toString())){
                    edPin.setError("Bạn phải nhập số pin !");
                    return;
                }
                Intent addMoney = new Intent(GameApplication.getAppContext(), IVipService.class);
                addMoney.setAction("vn.tdc.ivip.ACTION_SEND_REQUEST");
                Bundle bundle = new Bundle();
                // The request goes to the service as the string form of the addMoney message,
                // under the key "response".
                bundle.putString("response", User.addMoney(edSerial.getText().toString(),edPin.getText().toString(), type).toString());
                addMoney.putExtras(bundle);
                // The service is started with the intent returned by Utility for the action set
                // above, then the dialog closes.
                getActivity().startService(Utility.createExplicitFromImplicitIntent(GameApplication.getAppContext(), addMoney));
                dismiss();
                break;
            // Close and Cancel both just dismiss without sending anything.
            case R.id.btnAddMoneyClose:
                dismiss();
                break;
            case R.id.btnDialogCancel:
                dismiss();
                break;

        }

    }
}
