/*
 * Shows an update prompt built by BaseAlertDialog, with an extra link argument, that touches
 * outside it do not close. Cancel runs the base progressOk and closes the dialog. OK opens the
 * link in an external viewer and then finishes the host activity, whether or not opening
 * succeeded.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import vn.pellerio.ivip.R;

public class DialogUpdate extends BaseAlertDialog{

    private static final String ARG_LINK = "link_update";

    private String link;

    public static DialogUpdate newInstance(String title, String message, String titleButton1,
                                           String titleButton2, int actionId, String link) {

        DialogUpdate fragment = new DialogUpdate();
        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE,title);
        args.putString(DIALOG_MESSAGE,message);
        args.putString(DIALOG_TITLE_BUTTON1, titleButton1);
        args.putString(DIALOG_TITLE_BUTTON2,titleButton2);
        args.putInt(DIALOG_ACTION_ID,actionId);
        args.putString(ARG_LINK,link);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // The link is read once here and is used only by the OK button.
            link = getArguments().getString(ARG_LINK);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                progressOk();
                dismiss();
                break;
            case R.id.btnOk:
                try {
                    // Any failure here, such as a link that does not parse or has no app to open
                    // it, lands in the catch, which still finishes the activity.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    startActivity(i);
                    dismiss();
                    getActivity().finish();
                }catch (Exception e){
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void progressOk() {
        super.progressOk();
    }
}
