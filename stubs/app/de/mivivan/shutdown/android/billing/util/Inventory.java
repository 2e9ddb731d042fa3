// Stand-in for the app's missing billing helper Inventory: the purchases owned, by sku.
package de.mivivan.shutdown.android.billing.util;

import java.util.HashMap;
import java.util.Map;

public final class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void add(Purchase purchase) {
        purchases.put(purchase.sku, purchase);
    }

    /**
     * Returns null when the sku is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
