package vn.pellerio.bomgame.billing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * Wraps IabHelper. Setup starts in the constructor, and the inventory query runs only after setup
 * succeeds.
 */
public class BillingService {
	public BillingService(Activity ctx) {
		mContext = ctx;
		String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";

		// Sanity check that the public key placeholder has been replaced
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
			throw new RuntimeException(
					"Please put your app's public key in MainActivity.java. See README.");
		}

		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(mContext, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		// Setup completes asynchronously, so the listener rechecks mHelper before using it.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.e(TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				// The inventory result is only logged. Nothing is consumed or granted from it.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	/**
	 * Returns true only when mHelper exists and did not claim the result. It returns false when
	 * mHelper is null or the helper handled the result.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		if (mHelper == null)
			return false;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			return true;
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
			return false;
		}

	}

	/**
	 * Ids 1, 2 and 3 map to pack1, pack2 and pack3. Any other id leaves packageID empty, so no
	 * purchase flow is launched.
	 */
	public void buyItem(int id) {
		Log.d(TAG, "onActivityResult handled by IABUtil.  " + id);
		String payload = "";
		String packageID = "";
		switch (id) {
		case 1:
			packageID = SKU_PACKAGE_1;
			break;
		case 2:
			packageID = SKU_PACKAGE_2;
			break;
		case 3:
			packageID = SKU_PACKAGE_3;
			break;

		default:
			break;
		}
		Log.d(TAG, packageID + "  " + id);
		if (!TextUtils.isEmpty(packageID)) {
			if (mHelper != null) {
				// Clears the helper's pending-async state first, so a new purchase flow can start
				// even if an earlier async call never reported completion.
				mHelper.flagEndAsync();
				mHelper.launchPurchaseFlow(mContext, packageID,
						RC_REQUEST, mPurchaseFinishedListener, payload);
			}
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A successful purchase only passes through verifyDeveloperPayload. No item is consumed or
		// credited here.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				Log.e(TAG, "Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;

			}
		}
	};

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful."
					+ inventory.getAllPurchases().toString());
			Log.d(TAG, "Query inventory was successful."
					+ inventory.getAllPurchases().size());

		}
	};

	private Activity mContext;
	static final String TAG = "Billing";
	static final String SKU_PACKAGE_1 = "vn.pellerio.bomgame.pack1";
	static final String SKU_PACKAGE_2 = "vn.pellerio.bomgame.pack2";
	static final String SKU_PACKAGE_3 = "vn.pellerio.bomgame.pack3";
	static final String SKU_PACKAGE_4 = "package4";
	static final String SKU_PACKAGE_5 = "package5";
	/**
	 * The purchase flow is launched with this request code. The hosting Activity must forward its
	 * results here for the helper to recognise them.
	 */
	static final int RC_REQUEST = 10001;
	/**
	 * A null mHelper means the service was disposed, so every callback checks for it before doing
	 * anything.
	 */
	IabHelper mHelper;

	/**
	 * Reads the developer payload of a purchase; every purchase is accepted.
	 */
	boolean verifyDeveloperPayload(Purchase p) {

		String payload = p.getDeveloperPayload();
		/*
		 * One, WARNING: Locally generating a random string when starting a
		 * purchase and verifying it here might seem like a good approach, but
		 * this will fail in the case where the user purchases an item on one
		 * device and then uses your app on a different device, because on the
		 * other device you will not have access to the random string you
		 * originally generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

}
