/*
 * Pause prompt built by BaseAlertDialog that ignores touches outside it and reports which of its
 * two buttons was clicked to the inherited listener through fixed codes.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.os.Bundle;
import android.view.View;

import vn.pellerio.ivip.R;

public class GamePauseDialog extends BaseAlertDialog {


    public static GamePauseDialog newInstance(String title, String message, String titleButton1, String titleButton2, int actionId) {

        GamePauseDialog fragment = new GamePauseDialog();
        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE,title);
        args.putString(DIALOG_MESSAGE,message);
        args.putString(DIALOG_TITLE_BUTTON1,titleButton1);
        args.putString(DIALOG_TITLE_BUTTON2,titleButton2);
        args.putInt(DIALOG_ACTION_ID,actionId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first and then call onPositiveButtonClick with the same code twice:
        // 109 for the cancel button and 108 for OK. The receiver tells them apart by that number,
        // not by which method is called.
        switch (v.getId()){
            case R.id.btnCancel:
                dismiss();
                listener.onPositiveButtonClick(this,109,109);
                break;
            case R.id.btnOk:
                dismiss();
                listener.onPositiveButtonClick(this,108,108);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Adds nothing to the base behaviour, and no button in this class calls it.
     */
    @Override
    protected void progressOk() {
        super.progressOk();
    }
}
