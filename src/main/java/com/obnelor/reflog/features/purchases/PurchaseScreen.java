/*
 * Callbacks a purchase UI exposes for events, the selected feature and processing state.
 */
package com.obnelor.reflog.features.purchases;

import premium.PremiumFeature;

public interface PurchaseScreen {
    void handleEvent(SubscriptionPurchaseState state);

    void setFeature(PremiumFeature premiumFeature);

    void setProcessing(boolean processing);
}
