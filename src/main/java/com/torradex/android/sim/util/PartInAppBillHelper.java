package com.torradex.android.sim.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.SkuDetails;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartDataInfo;
import com.torradex.android.sim.session.PartSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Buys products with money through in-app billing: the server makes a key for the product
 * (createkey), billing runs its purchase with that key, the server checks the purchase and credits
 * it (verifykey), the key is used up (consumekey), and then every listener's onChange is called.
 */
public class PartInAppBillHelper {

	private static final String TAG = PartInAppBillHelper.class.getSimpleName();

	/**
	 * Tells this helper's billing results apart from other results in handleActivityResult.
	 */
	private static final int REQUEST_CODE = 10001;

	/**
	 * Held until deregistered; register ignores a listener that is already present.
	 */
	private static final List<BillListener> listeners = new ArrayList<BillListener>();

	/**
	 * The products billing knows, by sku; null between destroy and init.
	 */
	private static Map<String, SkuDetails> products = null;

	/**
	 * The purchase that billing is running, from its key until billing's result arrives.
	 */
	private static Pending pending = null;

	public interface BillListener {
		void onChange();
	}

	private static class Pending {
		final Context appCtx;
		final String sku;
		final String key;

		Pending(Context appCtx, String sku, String key) {
			this.appCtx = appCtx;
			this.sku = sku;
			this.key = key;
		}
	}

	public static void init(Activity act) {
		Map<String, SkuDetails> known = new HashMap<String, SkuDetails>();
		// The map is replaced whole; a product that billing doesn't list here can't be bought.
		for (SkuDetails product : InAppBillingService.getSkuDetails()) {
			known.put(product.getSku(), product);
		}
		products = known;
	}

	public static void destroy() {
		// With pending dropped, a billing result that arrives later is logged and ignored.
		products = null;
		pending = null;
	}

	public static void register(BillListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void deregister(BillListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The product billing knows under sku, or null.
	 */
	public static SkuDetails findProduct(String sku) {
		if (products == null) {
			return null;
		}
		return products.get(sku);
	}

	/**
	 * Asks the server for a key for sku, then starts billing's purchase with it; the result comes
	 * back through the activity's onActivityResult to handleActivityResult.
	 */
	public static void purchase(final Activity act, final String sku) throws Exception {
		if (products == null) {
			throw new Exception("Billing is not available.");
		}
		if (!products.containsKey(sku)) {
			throw new Exception("Product " + sku + " is not available.");
		}

		final Context appCtx = act.getApplicationContext();
		send(appCtx, PartDataInfo.URI_INAPP_KEY, "KEY", new Step() {
			public void run(JSONObject answer) {
				String key = answer.optString("key");
				// optString gives an empty string for a missing key too, so both end the purchase
				// here with nothing pending.
				if (key.isEmpty()) {
					showError(appCtx, "No purchase key for " + sku + ".");
					return;
				}
				// Set before billing starts so the result can find its key; only one purchase is
				// tracked, and a second replaces the first.
				pending = new Pending(appCtx, sku, key);
				InAppBillingService.launchPurchaseFlow(act, sku, REQUEST_CODE, key);
			}
		}, "productId", sku);
	}

	/**
	 * True when the result is billing's answer to this helper's purchase. A paid purchase is sent
	 * to the server to be checked and credited; a refused one is shown and credits nothing.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return false;
		}

		// Taken and cleared first, so each purchase's result is handled once and a repeat is
		// ignored.
		final Pending purchase = pending;
		pending = null;
		if (purchase == null) {
			Log.w(TAG, "Billing result with no purchase in progress.");
			// Still true: the result was meant for this helper, even with nothing pending.
			return true;
		}

		// A missing intent counts as a billing error.
		int response = (data == null) ? InAppBillingService.BILLING_RESPONSE_RESULT_ERROR
				: data.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.BILLING_RESPONSE_RESULT_ERROR);
		// Both the activity result and billing's response code must be OK; a back press, for one,
		// gives RESULT_CANCELED.
		if (resultCode != Activity.RESULT_OK || response != InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
			String msg = (data == null) ? null : data.getStringExtra(InAppBillingService.RESPONSE_MESSAGE);
			// With no message from billing the failure is shown as cancelled.
			showError(purchase.appCtx, "Purchase not completed: " + (msg == null ? "cancelled." : msg));
			return true;
		}

		JSONObject purchaseData;
		try {
			// Purchase data that doesn't parse ends the purchase here, before anything goes to the
			// server.
			purchaseData = new JSONObject(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA));
		} catch (Exception e) {
			Log.e(TAG, "Failed to read billing purchase data", e);
			showError(purchase.appCtx, "Couldn't read the purchase.");
			return true;
		}

		final String token = purchaseData.optString("purchaseToken");
		try {
			send(purchase.appCtx, PartDataInfo.URI_INAPP_VERIFY, "VERIFY", new Step() {
				public void run(JSONObject answer) {
					// The key is consumed only after the server has answered VERIFY, never for a
					// purchase it hasn't checked.
					consume(purchase, token);
				}
			}, "key", purchase.key, "productId", purchase.sku, "orderId", purchaseData.optString("orderId"), "purchaseToken", token);
		} catch (Exception e) {
			// Only a failure while sending lands here; a server error goes to ErrorCallback
			// instead.
			Log.e(TAG, "Failed to send verify purchase request", e);
			showError(purchase.appCtx, "Error verifying purchase.");
		}
		return true;
	}

	private static void consume(Pending purchase, String token) {
		try {
			// Listeners hear nothing until the server has answered CONSUME.
			send(purchase.appCtx, PartDataInfo.URI_INAPP_CONSUME, "CONSUME", new Step() {
				public void run(JSONObject answer) {
					// A listener may deregister itself in onChange.
					for (BillListener listener : new ArrayList<BillListener>(listeners)) {
						listener.onChange();
					}
				}
			}, "key", purchase.key, "productId", purchase.sku, "purchaseToken", token);
		} catch (Exception e) {
			Log.e(TAG, "Failed to send consume purchase request", e);
			showError(purchase.appCtx, "Error completing purchase.");
		}
	}

	private interface Step {
		void run(JSONObject answer);
	}

	/**
	 * Sends one step of a purchase with its params (name, value, name, value...) and runs next on
	 * the answer key that the step waits for; an error is shown and ends the purchase.
	 */
	private static void send(Context appCtx, String uri, final String answerKey, final Step next, String... params) throws Exception {
		PartData.DataRequest dq = new PartData.DataRequest(appCtx, PartSession.get(appCtx), uri);
		// Params go in name and value pairs; an odd count throws at the last name.
		for (int i = 0; i < params.length; i += 2) {
			dq.addParam(params[i], params[i + 1]);
		}
		// A server error is only shown; no later step runs and nothing is retried.
		dq.setErrCallback(new ErrorCallback(appCtx));
		dq.setCallback(new PartData.DataReceivedCallback() {
			@Override
			public boolean receive(String dataName) {
				// Only the answer under answerKey moves the purchase on, e.g. KEY after createkey.
				return answerKey.equals(dataName);
			}

			@Override
			public void dataReceived(String dataName, JSONObject dataJson) {
				next.run(dataJson);
			}
		});
		PartData.execute(dq);
	}

	private static void showError(Context appCtx, String msg) {
		Log.w(TAG, msg);
		Toast.makeText(appCtx, msg, Toast.LENGTH_LONG).show();
	}

	private static class ErrorCallback implements PartData.DataErrorCallback {
		private final Context appCtx;

		ErrorCallback(Context appCtx) {
			this.appCtx = appCtx;
		}

		@Override
		public void error(String msg, Exception e) {
			showError(appCtx, msg);
		}
	}
}
