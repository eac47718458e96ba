/*
 * Declares the contract for purchase bookkeeping: prices, subscription state, entitlement,
 * readiness and recorded orders. A static helper combines the order count and entitlement into one
 * logged check.
 */
package com.obnelor.reflog.features.purchase;

import com.obnelor.reflog.core.networking.model.user.UserEntitlement;
import com.obnelor.reflog.utils.LogKt;

public interface PurchaseStore {

    public static abstract class PurchaseStoreLogs {
        public static boolean logNoEntitlementAndOrders(PurchaseStore purchaseStore) {
            // True only when no orders are counted (zero or a negative count) and hasEntitlement
            // is false. For example, count 0 with no entitlement gives true, and count 2 gives
            // false.
            boolean noEntitlementAndOrders = purchaseStore.getOrderCount() <= 0 && !purchaseStore.hasEntitlement();
            // The message is passed as a lambda, so its string is built only if LogKt.d invokes
            // it.
            LogKt.d(() -> {
                return PurchaseStoreLogs.noEntitlementAndOrdersMessage(noEntitlementAndOrders);
            });
            return noEntitlementAndOrders;
        }

        private static String noEntitlementAndOrdersMessage(boolean value) {
            return "order - noEntitlementAndOrders: " + value;
        }
    }

    String getProductPrice(String productId);

    SubStatus getState();

    boolean hasEntitlement();

    boolean isReady();

    void recordOrder(String orderId, String productId, String purchaseToken);

    void setEntitlement(UserEntitlement userEntitlement);

    void setState(SubStatus subStatus);

    void clear();

    /**
     * Read by logNoEntitlementAndOrders, where any value of 0 or below counts as having no orders.
     */
    int getOrderCount();
}
