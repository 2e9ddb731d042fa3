// Stand-in for the app's missing in-app billing helper. It answers unpaid: setup and
// inventory queries succeed, the inventory holds only what a test granted with
// grantPurchase, and a purchase flow fails at once (billing unavailable). Answers are given
// synchronously on the caller's thread.
package de.mivivan.shutdown.android.billing.util;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingHelper {

    /**
     * Filled only by a test's own grantPurchase call; nothing in the app grants.
     */
    private static final Map<String, Purchase> granted = new HashMap<String, Purchase>();

    public static synchronized void grantPurchase(String sku, String developerPayload) {
        granted.put(sku, new Purchase(sku, developerPayload));
    }

    public static synchronized void revokePurchases() {
        granted.clear();
    }

    private Activity activity;

    public BillingHelper(Activity activity, String key) {
        this.activity = activity;
    }

    public void initialize() {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(BillingResult.OK));
    }

    public void queryInventory(List<String> skus, OnInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        synchronized (BillingHelper.class) {
            for (String sku : skus) {
                Purchase purchase = granted.get(sku);
                if (purchase != null) {
                    inventory.add(purchase);
                }
            }
        }
        listener.onInventoryFinished(new BillingResult(BillingResult.OK), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, OnPurchaseFinishedListener listener,
            String developerPayload) {
        listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE), null);
    }

    /**
     * Starts no activity, so it consumes no result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        activity = null;
    }
}
