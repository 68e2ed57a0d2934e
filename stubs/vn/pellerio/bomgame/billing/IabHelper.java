// Stands in for Google's in-app billing helper class IabHelper (the app keeps the helper in its own package; Google
// Play billing cannot be reached from here). Setup succeeds and the user owns nothing. No payment can be made, so
// every purchase ends unpaid; only a test's own call to payNextPurchaseForTest makes the next purchase pay.
package vn.pellerio.bomgame.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String TAG = "IabHelper";
    private static boolean payNextPurchase;

    private boolean debugLog;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The key is ignored, so no purchase signature is ever checked.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Test hook: the next purchase (only that one) is paid. */
    public static void payNextPurchaseForTest() {
        payNextPurchase = true;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        if (listener != null) {
            // Succeeds at once; the real helper first binds the billing service.
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                    new Inventory());
        }
    }

    /** The stand-in starts no purchase activity, so no activity result is ever its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Nothing runs in the background here, so there is no operation to end. */
    public void flagEndAsync() {
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        if (debugLog) {
            Log.d(TAG, "Constructing buy intent for " + sku);
        }
        IabResult result;
        Purchase purchase = null;
        if (payNextPurchase) {
            payNextPurchase = false;
            purchase = new Purchase(sku, extraData);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        } else {
            // The real helper gives this code only when the user backs out.
            result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase not paid");
        }
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }
}
