package com.obnelor.reflog.features.purchases;

import premium.Feature;

/**
 * Immutable. The feature may be null when the parcel held no list or an unknown name.
 */
final class PurchaseState {
    private final Feature feature;
    private final boolean premium;
    private final boolean trial;

    public PurchaseState(boolean premium, boolean trial, Feature feature) {
        this.premium = premium;
        this.trial = trial;
        this.feature = feature;
    }

    public final Feature getFeature() {
        return this.feature;
    }

    public final boolean isPremium() {
        return this.premium;
    }

    public final boolean isTrial() {
        return this.trial;
    }
}
