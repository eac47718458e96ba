/*
 * Reads a showcase result from a Parcel as a single PremiumFeature name. A missing or rejected
 * name becomes null.
 */
package com.obnelor.reflog.features.purchases.showcase;

import android.os.Parcel;

import premium.PremiumFeature;

public abstract class ShowcaseResultParcels {
    /**
     * Key string for a close result from the showcase.
     */
    public static final String RESULT_CLOSE_KEY = "showcase_result_close";

    public static final PremiumFeature readResult(Parcel parcel) {
        return parseResult(parcel);
    }

    private static final PremiumFeature parseResult(Parcel parcel) {
        // Only one string is read here, unlike PurchaseStateParcels, which reads a list followed
        // by two bytes.
        String name = parcel.readString();
        PremiumFeature feature = null;
        if (name != null) {
            // The feature is kept only when valueOf succeeds. Otherwise it stays at its initial
            // null, so bad input yields null rather than an exception.
            try {
                feature = PremiumFeature.valueOf(name);
            } catch (IllegalArgumentException th) {
                feature = null;
            }
        }
        return feature;
    }
}
