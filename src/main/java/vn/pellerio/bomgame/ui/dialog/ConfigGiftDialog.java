/*
 * Builds a confirmation dialog whose arguments also carry a gift id, and reads that id back in
 * onCreate. On OK it sends an exchange request for that id to IVipService.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.content.Intent;
import android.os.Bundle;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.service.IVipService;
import vn.pellerio.bomgame.util.Utility;

/**
 * Confirms a gift exchange; OK asks the server for the gift.
 */
public class ConfigGiftDialog extends BaseAlertDialog {

    private static final String ARG_GIFT_ID = "gift_id";

    /**
     * giftId stays 0 if there are no arguments. newInstance always sets them.
     */
    private int giftId;

    public static ConfigGiftDialog newInstance(String title, String message, String titleButton1,
                                               String titleButton2, int actionId, int giftId) {

        ConfigGiftDialog fragment = new ConfigGiftDialog();
        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE,title);
        args.putString(DIALOG_MESSAGE,message);
        args.putString(DIALOG_TITLE_BUTTON1,titleButton1);
        args.putString(DIALOG_TITLE_BUTTON2,titleButton2);
        args.putInt(DIALOG_ACTION_ID,actionId);
        // The gift id sits beside the base dialog's values under its own key.
        args.putInt(ARG_GIFT_ID,giftId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            giftId = getArguments().getInt(ARG_GIFT_ID);
        }
    }

    @Override
    protected void progressOk() {
        Intent intent = new Intent(GameApplication.getAppContext(), IVipService.class);
        intent.setAction("vn.tdc.ivip.ACTION_SEND_REQUEST");
        Bundle bundle = new Bundle();
        bundle.putString("response", BusinessMessage.exchangeGift(giftId).toString());
        intent.putExtras(bundle);
        // The service is started through getActivity(), so this must run while the dialog is
        // attached; otherwise getActivity() returns null.
        getActivity().startService(Utility.createExplicitFromImplicitIntent(GameApplication.getAppContext(), intent));
    }
}
