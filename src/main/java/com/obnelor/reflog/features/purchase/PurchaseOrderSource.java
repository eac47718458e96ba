/*
 * Describes a source of purchase orders and entitlement state that starts purchases, looks up
 * prices and can be cleared; OrderChecks reads it to test for neither orders nor entitlement.
 */
package com.obnelor.reflog.features.purchase;

import com.obnelor.reflog.core.networking.model.user.UserEntitlement;
import com.obnelor.reflog.utils.LogKt;

public interface PurchaseOrderSource {
    int getOrderCount();
    boolean hasEntitlement();
    boolean isRestoring();
    void startPurchase(String sku, String planId, String offerId);
    void clear();

    String getPrice(String sku);
    void setEntitlement(UserEntitlement entitlement);


    abstract class OrderChecks {
        public static boolean isNoEntitlementAndOrders(PurchaseOrderSource source) {
            // True only if the count is zero or below and no entitlement is held; a count of 0
            // with an entitlement gives false.
            boolean noEntitlementAndOrders = source.getOrderCount() <= 0 && !source.hasEntitlement();

            LogKt.d(() -> buildLogMessage(noEntitlementAndOrders));

            return noEntitlementAndOrders;
        }

        private static String buildLogMessage(boolean noEntitlementAndOrders) {
            return "order - noEntitlementAndOrders: " + noEntitlementAndOrders;
        }

    }
}
