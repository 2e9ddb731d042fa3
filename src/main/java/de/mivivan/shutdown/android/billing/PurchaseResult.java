/*
 * Lists the outcomes that the billing listeners post as events on the default EventBus during
 * setup, the inventory query and a purchase.
 */
package de.mivivan.shutdown.android.billing;

/**
 * @see PurchaseManager
 */

public enum PurchaseResult {

    COULD_NOT_SETUP,
    COULD_NOT_QUERY_INVENTORY,
    PURCHASE_CANCELLED,
    PURCHASE_PAYMENT_ERROR,
    PURCHASE_SUCCESS,
    PURCHASE_SUCCESS_PAST,
    PURCHASE_NOT_HAPPENED,
    PURCHASE_UNSPECIFIED_ERROR
}
