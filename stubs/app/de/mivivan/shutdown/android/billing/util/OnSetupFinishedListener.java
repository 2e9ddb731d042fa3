// Stand-in for the app's missing billing helper listener: told when the setup finished.
package de.mivivan.shutdown.android.billing.util;

public interface OnSetupFinishedListener {

    void onSetupFinished(BillingResult result);
}
