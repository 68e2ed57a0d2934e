// Stands in for com.core.androidlibraly.dialog.OnDialogButtonClickListener from the maker's own Android library,
// which is not served: the callbacks a dialog sends to its host. "which" is the button, "id" the dialog's id.
package com.core.androidlibraly.dialog;

import android.support.v4.app.DialogFragment;

public interface OnDialogButtonClickListener {
    void onPositiveButtonClick(DialogFragment dialog, int which, int id);

    void onNegativeButtonClick(DialogFragment dialog, int which, int id);

    void onCancelled(DialogFragment dialog, int id);

    void onDismissed(DialogFragment dialog, int id);
}
