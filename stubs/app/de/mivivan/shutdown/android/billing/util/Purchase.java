// Stand-in for the app's missing billing helper Purchase: a bought sku with its developer
// payload.
package de.mivivan.shutdown.android.billing.util;

public final class Purchase {

    final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
