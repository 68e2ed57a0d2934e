/*
 * Gives dialog fragments two helpers. sendRequest wraps a request string in an intent for
 * IVipService and starts it with the application context. getObject turns JSON into an instance of
 * a given class with Gson.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.gson.Gson;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.service.IVipService;
import vn.pellerio.bomgame.util.Utility;

/**
 * Base of the game's dialogs: sends a request through IVipService and reads a JSON reply into a bean.
 */
public abstract class AbsDialogFragment extends DialogFragment {

    public AbsDialogFragment() {
    }

    protected void sendRequest(String data) {
        Intent intent = new Intent(GameApplication.getAppContext(), IVipService.class);
        intent.setAction("vn.tdc.ivip.ACTION_SEND_REQUEST");
        Bundle bundle = new Bundle();
        // The outgoing data goes under the extra key "response", the same key that
        // AbsFragment.sendRequest uses.
        bundle.putString("response", data);
        intent.putExtras(bundle);
        // Starting through the application context means this does not need an attached activity.
        GameApplication.getAppContext().startService(Utility.createExplicitFromImplicitIntent(GameApplication.getAppContext(), intent));
    }

    public <T> T getObject(String json, Class<T> clazz) {
        try {
            // A null json gives null. Any Gson failure, such as a type mismatch, becomes an
            // IllegalArgumentException.
            return json == null ? null : new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            throw new IllegalArgumentException("Object storaged with key " + " is " + "instanceof other class");
        }
    }
}
