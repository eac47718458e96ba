/*
 * Immutable holder for two offer flags and an optional PremiumFeature, filled by
 * PurchaseStateParcels from a Parcel.
 */
package com.obnelor.reflog.features.purchases;

import premium.PremiumFeature;

final class PurchaseParcelState {
    private final boolean discountAvailable;
    private final PremiumFeature feature;
    private final boolean trialAvailable;

    /**
     * Note the argument order: discount first, then trial, then the feature, which may be null.
     */
    public PurchaseParcelState(boolean discountAvailable, boolean trialAvailable, PremiumFeature premiumFeature) {
        this.discountAvailable = discountAvailable;
        this.trialAvailable = trialAvailable;
        this.feature = premiumFeature;
    }

    public final PremiumFeature getFeature() {
        return this.feature;
    }

    public final boolean isDiscountAvailable() {
        return this.discountAvailable;
    }

    public final boolean isTrialAvailable() {
        return this.trialAvailable;
    }
}
