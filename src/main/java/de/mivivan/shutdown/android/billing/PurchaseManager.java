/*
 * Coordinates the in-app purchase of the "remove_ads" item for one activity. The constructor
 * creates a BillingHelper and registers lifecycle callbacks that dispose of it when that activity
 * is destroyed. Calling setup starts the helper; on success SetupListener queries the inventory
 * and InventoryListener reports what it finds. launchPurchaseFlow starts a purchase whose outcome
 * PurchaseListener reports. Callers receive results only as PurchaseResult events on the default
 * EventBus, and handleActivityResult passes the activity's results on to the helper.
 */
package de.mivivan.shutdown.android.billing;

import android.app.Activity;
import android.content.Intent;

import de.mivivan.shutdown.android.billing.util.Base64Decoder;
import de.mivivan.shutdown.android.billing.util.Base64DecoderException;
import de.mivivan.shutdown.android.billing.util.BillingHelper;
import de.mivivan.shutdown.android.billing.util.OnInventoryFinishedListener;
import de.mivivan.shutdown.android.billing.util.OnPurchaseFinishedListener;
import de.mivivan.shutdown.android.billing.util.Purchase;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import net.mivivan.android.base.ActivityCallbacksAdapter;
import net.mivivan.android.base.App;

public final class PurchaseManager {

    /**
     * The lifecycleCallbacks, helper, purchase and developerPayload fields are package-visible so
     * the listener classes in this package can read or set them.
     */
    ActivityCallbacksAdapter lifecycleCallbacks;
    final Activity activity;
    String developerPayload;
    BillingHelper helper;
    private OnInventoryFinishedListener inventoryListener;
    Purchase purchase;
    private OnPurchaseFinishedListener purchaseListener;

    public PurchaseManager(Activity activity) {
        lifecycleCallbacks = new PurchaseLifecycleCallbacks(this);
        inventoryListener = new InventoryListener(this);
        purchaseListener = new PurchaseListener(this);
        this.activity = activity;
        // Registration happens in the constructor, so each PurchaseManager adds its own set of
        // callbacks to the application until its activity is destroyed.
        App.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // the key for the billing helper is assembled from encoded parts
        String s;
        try {
            s = new String(Base64Decoder.decode("".getBytes("UTF-8")), "UTF-8") + new String(Base64Decoder.decode("".getBytes("UTF-8")), "UTF-8") + new String(Base64Decoder.decode(Base64Decoder.decode("".getBytes("UTF-8"))), "UTF-8") + new String(Base64Decoder.decode("".getBytes("UTF-8")), "UTF-8") + new String(Base64Decoder.decode(Base64Decoder.decode(Base64Decoder.decode("".getBytes("UTF-8")))), "UTF-8") + new String(Base64Decoder.decode("".getBytes("UTF-8")), "UTF-8");
        } catch (Base64DecoderException ioexception) {
            throw new IllegalArgumentException(ioexception);
        } catch (UnsupportedEncodingException ioexception) {
            throw new IllegalArgumentException(ioexception);
        }

        helper = new BillingHelper(activity, s);
        helper.initialize();
    }

    /**
     * Clears the helper and returns the cleared value, which is always null;
     * PurchaseLifecycleCallbacks calls it after disposing of the helper.
     */
    static BillingHelper access$700(PurchaseManager purchasemanager) {
        return purchasemanager.helper = null;
    }

    public final void setup() {
        helper.startSetup(new SetupListener(this));
    }

    final void queryInventory() {
        List<String> list = new ArrayList<String>();
        list.add("remove_ads");
        helper.queryInventory(list, inventoryListener);
    }

    public final void launchPurchaseFlow() {
        // A fresh random payload is drawn for every purchase launch and kept on the manager, and
        // PurchaseListener compares the returned purchase's payload with it.
        developerPayload = String.valueOf((new SecureRandom()).nextInt());
        helper.launchPurchaseFlow(activity, "remove_ads", purchaseListener, developerPayload);
    }

    /**
     * Returns whatever the helper reports about whether it handled this activity result.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return helper.handleActivityResult(requestCode, resultCode, data);
    }
}
