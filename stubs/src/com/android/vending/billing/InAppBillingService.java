// Stand-in for Google Play's in-app billing service (IInAppBillingService, reached through the Play
// Store app), which is not rebuilt: it knows a fixed catalogue of products and runs a purchase whose
// result comes back through the activity's onActivityResult, as Play's purchase screen does. No
// payment can be made here, so every purchase is answered unpaid (refused) unless a test's own call
// to setPaying(true) makes it pay. It makes no key and checks nothing; the game server does that.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_MESSAGE = "RESPONSE_MESSAGE";

    public static final String REFUSAL = "Payment declined.";

    private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<String, SkuDetails>();
    static {
        add(new SkuDetails("rp_500", "$4.99", "500 RP Pack"));
        add(new SkuDetails("rp_1200", "$9.99", "1200 RP Pack"));
        add(new SkuDetails("coins_10", "$0.99", "10 Legend Coins"));
        add(new SkuDetails("coins_50", "$3.99", "50 Legend Coins"));
    }

    private static boolean paying = false;

    private static void add(SkuDetails product) {
        CATALOGUE.put(product.getSku(), product);
    }

    /** Only a test calls this: true makes the following purchases paid. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static List<SkuDetails> getSkuDetails() {
        return new ArrayList<SkuDetails>(CATALOGUE.values());
    }

    /**
     * Runs the purchase of sku and, once the caller's code has returned, hands its result to
     * act.onActivityResult(requestCode, ...): paid, RESULT_OK with RESPONSE_CODE 0 and
     * INAPP_PURCHASE_DATA (orderId, packageName, productId, purchaseTime, purchaseState,
     * developerPayload, purchaseToken); refused, RESULT_OK with RESPONSE_CODE 6 and RESPONSE_MESSAGE.
     */
    public static void launchPurchaseFlow(final Activity act, String sku, final int requestCode, String developerPayload) {
        final Intent data = new Intent();
        // An unknown sku is answered with code 6 here, where Play answers 4 (item unavailable).
        if (paying && CATALOGUE.containsKey(sku)) {
            JSONObject purchase = new JSONObject();
            try {
                purchase.put("orderId", "GPA.STANDIN-" + UUID.randomUUID());
                purchase.put("packageName", act.getPackageName());
                purchase.put("productId", sku);
                purchase.put("purchaseTime", System.currentTimeMillis());
                purchase.put("purchaseState", 0);
                purchase.put("developerPayload", developerPayload);
                purchase.put("purchaseToken", UUID.randomUUID().toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            // Unlike Play, no INAPP_DATA_SIGNATURE extra is sent, so the purchase data has no
            // signature to check.
            data.putExtra(INAPP_PURCHASE_DATA, purchase.toString());
        } else {
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
            data.putExtra(RESPONSE_MESSAGE, REFUSAL);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(act, requestCode, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not deliver the billing result", e);
                }
            }
        });
    }
}
