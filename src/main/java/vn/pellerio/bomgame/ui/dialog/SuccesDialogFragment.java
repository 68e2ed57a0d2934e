/*
 * Packs a title, a message and two button labels into the arguments of a new dialog. No action id
 * is stored.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.os.Bundle;

/**
 * Plain message dialog; with no first button label only the close button shows.
 */
public class SuccesDialogFragment extends BaseAlertDialog {

    public static SuccesDialogFragment newInstance(String title, String message, String titleButton1, String titleButton2) {

        SuccesDialogFragment fragment = new SuccesDialogFragment();
        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE,title);
        args.putString(DIALOG_MESSAGE,message);
        // The label is passed through unchanged, including null.
        args.putString(DIALOG_TITLE_BUTTON1,titleButton1);
        args.putString(DIALOG_TITLE_BUTTON2,titleButton2);
        fragment.setArguments(args);

        return fragment;
    }
}
