/*
 * Packs a title, a message, two button labels and an action id into the arguments of a new
 * instance, under the key constants of BaseAlertDialog.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.os.Bundle;

/**
 * Confirmation dialog: OK reports actionId to the host through onPositiveButtonClick.
 */
public class ConfigAlertDialog extends BaseAlertDialog {

    public static ConfigAlertDialog newInstance(String title, String message, String titleButton1, String titleButton2, int actionId) {

        ConfigAlertDialog fragment = new ConfigAlertDialog();
        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE,title);
        args.putString(DIALOG_MESSAGE,message);
        args.putString(DIALOG_TITLE_BUTTON1,titleButton1);
        args.putString(DIALOG_TITLE_BUTTON2,titleButton2);
        // The action id is stored with the labels, so it is restored with them when the fragment
        // is re-created.
        args.putInt(DIALOG_ACTION_ID,actionId);
        fragment.setArguments(args);

        return fragment;
    }
}
