/*
 * Extends the base alert with a link kept in the arguments. When the link is non-empty, the
 * message view is made clickable. Both the message view and the OK button dismiss the dialog and
 * then open the link with an ACTION_VIEW intent. Other ids fall through to the base click
 * handling.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import vn.pellerio.ivip.R;

/**
 * Notification message with an optional link: OK, or a tap on the message, opens the link.
 */
public class NotificationDialog extends BaseAlertDialog {

    private static final String ARG_LINK = "link_notification";

    /**
     * The link is null when absent. TextUtils.isEmpty treats null and empty alike, so neither one
     * opens anything.
     */
    private String link;

    public static NotificationDialog newInstance(String title, String message, String link, String titleButton1, String titleButton2) {

        NotificationDialog fragment = new NotificationDialog();
        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE,title);
        args.putString(DIALOG_MESSAGE,message);
        args.putString(DIALOG_TITLE_BUTTON1,titleButton1);
        args.putString(DIALOG_TITLE_BUTTON2,titleButton2);
        args.putString(ARG_LINK,link);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            link = getArguments().getString(ARG_LINK);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(link)) {
            // The listener is registered only when there is a link, so without one a tap on the
            // message does nothing.
            view.findViewById(R.id.tvAlertContent).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
            case R.id.tvAlertContent:
                // OK dismisses even when there is no link, so it then acts as a plain close
                // button.
                dismiss();
                if (!TextUtils.isEmpty(link)) {
                    // Any string is handed to Uri.parse and the system. If no app handles the
                    // intent, startActivity throws ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
                break;
            default:
                // Any other id goes to the click handler of BaseAlertDialog.
                super.onClick(v);
                break;
        }
    }
}
