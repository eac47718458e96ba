/*
 * Callbacks a purchase screen raises for button clicks, feature selection and loading changes.
 */
package com.obnelor.reflog.features.purchases;

import premium.Feature;

public interface PurchaseScreenCallbacks {
    void onButtonClick(ScreenState state);
    void onFeatureSelected(Feature feature);
    void onLoadingChanged(boolean isLoading);
}
