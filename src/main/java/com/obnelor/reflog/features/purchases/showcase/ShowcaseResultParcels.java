/*
 * Reads a showcase result from a Parcel as a single PremiumFeature name. A missing or rejected
 * name becomes null.
 */
package com.obnelor.reflog.features.purchases.showcase;

import android.os.Parcel;

import mi.Outcome;
import mi.OutcomeFailures;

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
        Object result;
        // Only one string is read here, unlike PurchaseStateParcels, which reads a list followed
        // by two bytes.
        String name = parcel.readString();
        Object feature = null;
        if (name == null) {
            result = null;
        } else {
            try {
                Outcome.Companion companion = Outcome.COMPANION;
                result = Outcome.wrap(PremiumFeature.valueOf(name));
            } catch (Throwable th) {
                Outcome.Companion companion = Outcome.COMPANION;
                result = Outcome.wrap(OutcomeFailures.create(th));
            }
            // The result is kept only when valueOf succeeded. Otherwise the feature stays at its
            // initial null, so bad input yields null rather than an exception.
            if (!Outcome.isFailure(result)) {
                feature = result;
            }
        }
        return (PremiumFeature) feature;
    }
}
