/*
 * Value object for one list section tied to an optional PremiumFeature. Equality, hashing and
 * toString all depend on that single field.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist;

import premium.PremiumFeature;

public final class PremiumFeatureSection {
    private final PremiumFeature feature;

    public PremiumFeatureSection(PremiumFeature premiumFeature) {
        this.feature = premiumFeature;
    }

    /**
     * Ignores the current feature and builds a new section from the argument alone.
     */
    public final PremiumFeatureSection copy(PremiumFeature premiumFeature) {
        return new PremiumFeatureSection(premiumFeature);
    }

    public final PremiumFeature getFeature() {
        return this.feature;
    }

    @Override
    public int hashCode() {
        PremiumFeature premiumFeature = this.feature;
        // A null feature hashes to 0, so sections without a feature all share one hash.
        if (premiumFeature == null) {
            return 0;
        }
        return premiumFeature.hashCode();
    }

    @Override
    public String toString() {
        return "PremiumFeatureSection(feature=" + this.feature + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares features by reference (==). Two sections are equal when they hold the same
        // feature object, or when both hold null.
        return (obj instanceof PremiumFeatureSection) && this.feature == ((PremiumFeatureSection) obj).feature;
    }
}
