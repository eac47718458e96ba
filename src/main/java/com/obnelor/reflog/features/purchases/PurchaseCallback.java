/*
 * Callback contract that receives an offer state, a selected feature and a loading flag.
 */
package com.obnelor.reflog.features.purchases;

import premium.Feature;

public interface PurchaseCallback {
    void handleOffer(SubscriptionPurchaseState state);
    void onFeatureSelected(Feature feature);
    void setLoading(boolean loading);
}
