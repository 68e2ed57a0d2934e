/*
 * Collects a full name, email, phone, birth value and a choice between two radio buttons, checks
 * that no text field is empty, and sends the result as a changeInfo message through sendRequest.
 * Views are looked up in onViewCreated, and paired listeners keep the two radio buttons mutually
 * exclusive. onClick either validates and sends, or simply closes.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.core.androidlibraly.customviews.EditText;

import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.ivip.R;

public class ChangeInfoDialog extends AbsDialogFragment implements View.OnClickListener {

    private EditText edFullName;
    private EditText edEmail;
    private EditText edPhone;
    private EditText edBirth;
    private RadioButton rbNam;
    private RadioButton rbNu;

    public ChangeInfoDialog() {
        // Required empty public constructor
    }

    /**
     * The arguments are set to an empty bundle because the dialog takes no parameters.
     */
    public static ChangeInfoDialog newInstance() {
        ChangeInfoDialog fragment = new ChangeInfoDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_info_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edFullName = (EditText) getView().findViewById(R.id.edFullName);
        edEmail = (EditText) getView().findViewById(R.id.edEmail);
        edPhone = (EditText) getView().findViewById(R.id.edPhone);
        edBirth = (EditText) getView().findViewById(R.id.edBirth);
        rbNam = (RadioButton) getView().findViewById(R.id.rbNam);
        rbNu = (RadioButton) getView().findViewById(R.id.rbNu);

        getView().findViewById(R.id.btnCreate).setOnClickListener(this);
        getView().findViewById(R.id.btnCancel).setOnClickListener(this);

        // Each listener sets the other button to the opposite state. Checking rbNam unchecks rbNu,
        // and unchecking rbNam checks rbNu. The echo stops because setChecked with an unchanged
        // state fires no listener.
        rbNam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rbNu.setChecked(!isChecked);
            }
        });
        rbNu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rbNam.setChecked(!isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCreate:
                String fullName = edFullName.getText().toString();
                String email = edEmail.getText().toString();
                String phone = edPhone.getText().toString();
                String birth = edBirth.getText().toString();
                // Fields are checked in order, and the break leaves the switch at the first empty
                // one. Only that field shows the error and the dialog stays open. For example,
                // with email and phone both empty, just email is marked.
                if(TextUtils.isEmpty(fullName)){
                    edFullName.setError("Bạn hãy nhập đủ thông tin.");
                    break;
                }
                if(TextUtils.isEmpty(email)){
                    edEmail.setError("Bạn hãy nhập đủ thông tin.");
                    break;
                }
                if(TextUtils.isEmpty(phone)){
                    edPhone.setError("Bạn hãy nhập đủ thông tin.");
                    break;
                }
                if(TextUtils.isEmpty(birth)){
                    edBirth.setError("Bạn hãy nhập đủ thông tin.");
                    break;
                }
                // birth is parsed and sent as an int, and the radio choice as 1 when rbNam is
                // checked, else 0. dismiss is reached only after a request has been sent.
                sendRequest(BusinessMessage.changeInfo(fullName, email, phone, Integer.parseInt(birth), rbNam.isChecked()?1:0).toString());
                dismiss();
                break;
            // Cancel closes the dialog without sending anything.
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }
}
