/*
 * Callbacks a purchase UI exposes for events, the selected feature and processing state.
 */
package com.obnelor.reflog.features.purchases;

import t7.PremiumFeature;

public interface PurchaseScreen {
    void handleEvent(PurchaseEvent purchaseEvent);

    void setFeature(PremiumFeature premiumFeature);

    void setProcessing(boolean processing);
}
