/*
 * Immutable, package-private holder of the premium and trial flags plus a PremiumFeature, all
 * fixed by the constructor.
 */
package com.obnelor.reflog.features.purchases;

import premium.PremiumFeature;

final class PurchaseState {
    private final PremiumFeature feature;
    private final boolean premium;
    private final boolean trial;

    /**
     * Parameters come in premium, trial, feature order; no value is checked, so feature may be
     * null.
     */
    public PurchaseState(boolean premium, boolean trial, PremiumFeature feature) {
        this.premium = premium;
        this.trial = trial;
        this.feature = feature;
    }

    public final PremiumFeature getFeature() {
        return this.feature;
    }

    public final boolean isPremium() {
        return this.premium;
    }

    public final boolean isTrial() {
        return this.trial;
    }
}
