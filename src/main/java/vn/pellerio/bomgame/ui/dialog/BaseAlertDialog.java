/*
 * An abstract alert dialog with a title, a message and up to two buttons, all read from its
 * arguments. Subclasses fill the arguments using the protected key names. onCreate reads the
 * arguments and onViewCreated applies them to the layout. On attach, the hosting activity is cast
 * to OnDialogButtonClickListener. OK reports through that listener via progressOk before the
 * dialog closes, while Cancel only closes.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.core.androidlibraly.customviews.TextView;
import com.core.androidlibraly.dialog.OnDialogButtonClickListener;

import vn.pellerio.ivip.R;

/**
 * A simple {@link DialogFragment} subclass.
 */
public abstract class BaseAlertDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Keys shared with subclasses for building the arguments bundle that onCreate reads.
     */
    protected static String DIALOG_TITLE = "title";
    protected static String DIALOG_MESSAGE = "message";
    protected static String DIALOG_TITLE_BUTTON1 = "button1";
    protected static String DIALOG_TITLE_BUTTON2 = "button2";
    protected static String DIALOG_ACTION_ID = "action_id";

    private String title;
    private String content;
    private String button1;
    private String button2;

    private TextView tvTitle;
    private TextView tvContent;
    private TextView btnCancel;
    private TextView btnOk;


    protected OnDialogButtonClickListener listener;
    /**
     * Echoes the caller's action id back in the listener call; it is -1 when the arguments lack
     * it.
     */
    protected int actionId;

    public BaseAlertDialog() {


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the listener, the cast failure is only printed.
        // listener stays null, and OK then just closes the dialog.
        try{
            listener = (OnDialogButtonClickListener) activity;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(DIALOG_TITLE);
            content = getArguments().getString(DIALOG_MESSAGE);
            button1 = getArguments().getString(DIALOG_TITLE_BUTTON1);
            button2 = getArguments().getString(DIALOG_TITLE_BUTTON2);
            actionId = getArguments().getInt(DIALOG_ACTION_ID,-1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.fragment_base_alert_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = (TextView)  getView().findViewById(R.id.view3);
        tvContent = (TextView) getView().findViewById(R.id.tvAlertContent);
        btnOk = (TextView) getView().findViewById(R.id.btnOk);
        btnCancel = (TextView) getView().findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // A null first button title hides OK entirely. The Cancel button stays visible and keeps
        // the layout's text when button2 is null.
        if(button1 == null){
            btnOk.setVisibility(View.GONE);
        }else{
            btnOk.setText(button1);
        }
        if(button2 != null){
            btnCancel.setText(button2);
        }
        // A null or empty title keeps the layout's default title text.
        if(title != null && !TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        tvContent.setText(content);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCancel :
                dismiss();
                break;
            case R.id.btnOk:
                // progressOk runs first, so the listener is notified before the dialog is
                // dismissed.
                progressOk();
                dismiss();
                break;
        }
    }

    /**
     * Subclasses can override this to change what OK does. The default passes actionId as both int
     * arguments of onPositiveButtonClick.
     */
    protected void progressOk(){
        if(listener != null) listener.onPositiveButtonClick(this, actionId, actionId);
    }


}
