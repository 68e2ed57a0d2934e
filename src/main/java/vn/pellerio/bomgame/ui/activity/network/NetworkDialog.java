/*
 * A two-button alert built from four strings. newInstance stores them as fragment arguments for
 * the base dialog to show. onClick closes the dialog and reports the pressed button to the
 * listener, passing its code twice.
 */
package vn.pellerio.bomgame.ui.activity.network;

import android.os.Bundle;
import android.view.View;

import vn.pellerio.bomgame.ui.dialog.BaseAlertDialog;
import vn.pellerio.ivip.R;

/**
 * No-network dialog: OK reports 10110 (open the system settings), Cancel reports 10210 (close).
 */
public class NetworkDialog extends BaseAlertDialog {

    public static NetworkDialog newInstance(String title, String message, String titleButton1, String titleButton2) {

        // Stored as arguments rather than fields, because Android restores a fragment's arguments
        // when it recreates the dialog.
        NetworkDialog fragment = new NetworkDialog();
        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE,title);
        args.putString(DIALOG_MESSAGE,message);
        args.putString(DIALOG_TITLE_BUTTON1,titleButton1);
        args.putString(DIALOG_TITLE_BUTTON2,titleButton2);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCancel:
                // The dialog is dismissed before the callback, and the callback is skipped when no
                // listener is set.
                dismiss();
                if (listener != null) listener.onNegativeButtonClick(this,10210,10210);
                break;
            case R.id.btnOk:
                dismiss();
                if (listener != null) listener.onPositiveButtonClick(this,10110,10110);
                break;
        }
    }
}
