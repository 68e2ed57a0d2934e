/*
 * Lets the user change the password by reading the old password and the new one typed twice.
 * onClick validates these, and only then sends a changePass message through sendRequest and
 * closes. The old password is checked locally against the password of the current user held by
 * GameSession, so no request goes out while it does not match.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.customviews.EditText;

import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.ivip.R;

public class ChangePassDialog extends AbsDialogFragment implements View.OnClickListener{

    private EditText edOldPass;
    private EditText edNewPass;
    private EditText edRePass;

    public ChangePassDialog() {
        // Required empty public constructor
    }

    public static ChangePassDialog newInstance() {
        ChangePassDialog fragment = new ChangePassDialog();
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
        return inflater.inflate(R.layout.fragment_change_pass_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edOldPass = (EditText) getView().findViewById(R.id.edOldPass);
        edNewPass = (EditText) getView().findViewById(R.id.edNewPass);
        edRePass = (EditText) getView().findViewById(R.id.edRePass);

        // btnCreate submits and btnCancel closes, and both are routed to onClick.
        getView().findViewById(R.id.btnCreate).setOnClickListener(this);
        getView().findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCreate:
                String pass = edOldPass.getText().toString();
                String newpass = edNewPass.getText().toString();
                String repass = edRePass.getText().toString();
                // Each failed check sets an error on its field and breaks out of the switch,
                // leaving the dialog open. Checks run in order, so only the first failure is
                // shown. For example, an empty old password hides a mismatch between the new ones.
                if(TextUtils.isEmpty(pass)){
                    edOldPass.setError("Bạn hãy nhập mật khẩu cũ.");
                    break;
                }
                if(TextUtils.isEmpty(newpass)){
                    edNewPass.setError("Bạn hãy nhập mật khẩu mới.");
                    break;
                }
                if(TextUtils.isEmpty(repass)){
                    edRePass.setError("Bạn hãy nhập mật khẩu mới.");
                    break;
                }
                // The match check runs only once both new fields are non-empty, and the old
                // password is compared last.
                if(!newpass.equals(repass)){
                    edRePass.setError("Nhập lại mật khẩu không đúng.");
                    break;
                }
                if(!pass.equals(GameSession.getInstance().getCurrentUser().getPass())){
                    edOldPass.setError("Mật khẩu cũ không đúng.");
                    break;
                }
                // The message carries both the old and the new password.
                sendRequest(BusinessMessage.changePass(pass, newpass).toString());
                dismiss();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

}
