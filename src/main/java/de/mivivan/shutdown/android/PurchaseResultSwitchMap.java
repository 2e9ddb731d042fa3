/*
 * Builds, once when the class is first loaded, a lookup table from each PurchaseResult ordinal to
 * a fixed case number from 1 to 8. A switch can then branch on the table value rather than on the
 * enum's declaration order. The table is sized to the enum's current number of constants, and each
 * slot is filled in its own try block.
 */
package de.mivivan.shutdown.android;

import de.mivivan.shutdown.android.billing.PurchaseResult;

final class PurchaseResultSwitchMap {

    /**
     * Indexed by PurchaseResult.ordinal(). For example, PURCHASE_CANCELLED is declared third, so
     * it has ordinal 2, and slot 2 holds 7; any slot left unassigned stays 0.
     */
    static final int $SwitchMap$de$mivivan$shutdown$android$billing$PurchaseResult[];

    static {
        $SwitchMap$de$mivivan$shutdown$android$billing$PurchaseResult = new int[PurchaseResult.values().length];
        try {
            // Catching NoSuchFieldError lets loading go on if a named constant no longer exists in
            // PurchaseResult, and that constant's slot keeps the default 0.
            $SwitchMap$de$mivivan$shutdown$android$billing$PurchaseResult[PurchaseResult.COULD_NOT_SETUP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$de$mivivan$shutdown$android$billing$PurchaseResult[PurchaseResult.COULD_NOT_QUERY_INVENTORY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$de$mivivan$shutdown$android$billing$PurchaseResult[PurchaseResult.PURCHASE_SUCCESS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$de$mivivan$shutdown$android$billing$PurchaseResult[PurchaseResult.PURCHASE_SUCCESS_PAST.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$de$mivivan$shutdown$android$billing$PurchaseResult[PurchaseResult.PURCHASE_NOT_HAPPENED.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$de$mivivan$shutdown$android$billing$PurchaseResult[PurchaseResult.PURCHASE_PAYMENT_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$de$mivivan$shutdown$android$billing$PurchaseResult[PurchaseResult.PURCHASE_CANCELLED.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$de$mivivan$shutdown$android$billing$PurchaseResult[PurchaseResult.PURCHASE_UNSPECIFIED_ERROR.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) { }
    }
}
