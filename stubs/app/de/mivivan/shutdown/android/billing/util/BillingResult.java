// Stand-in for the app's missing billing helper result: a response code, 0 is success.
package de.mivivan.shutdown.android.billing.util;

public final class BillingResult {

    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;

    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
