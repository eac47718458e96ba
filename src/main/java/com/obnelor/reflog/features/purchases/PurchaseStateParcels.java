/*
 * Restores a PurchaseParcelState from a Parcel. First a string list is read and a feature name is
 * taken from it through CollectionsKt.o1. Then two bytes are read as the discount and trial flags.
 * The read order must match the order in which the Parcel was written, or the flags and name are
 * misread.
 */
package com.obnelor.reflog.features.purchases;

import android.os.Parcel;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import mi.Outcome;
import mi.OutcomeFailures;

import t7.PremiumFeature;

public abstract class PurchaseStateParcels {
    /**
     * Public entry point; all work happens in parseState.
     */
    public static final PurchaseParcelState readState(Parcel parcel) {
        return parseState(parcel);
    }

    private static final PurchaseParcelState parseState(Parcel parcel) {
        Object feature;
        Object result;
        ArrayList<String> values = parcel.createStringArrayList();
        String name = values == null ? null : CollectionsKt.o1(values);
        // A null list, or a null name taken from it, leaves the feature null without calling
        // valueOf.
        if (name == null) {
            feature = null;
        } else {
            // Any Throwable from PremiumFeature.valueOf is wrapped as a failure Outcome instead of
            // propagating.
            try {
                Outcome.Companion companion = Outcome.COMPANION;
                result = Outcome.wrap(PremiumFeature.valueOf(name));
            } catch (Throwable th) {
                Outcome.Companion companion = Outcome.COMPANION;
                result = Outcome.wrap(OutcomeFailures.create(th));
            }
            // A failed lookup becomes a null feature, so an unrecognised name never stops the
            // state from being restored.
            if (Outcome.isFailure(result)) {
                result = null;
            }
            feature = (PremiumFeature) result;
        }
        // Arguments are evaluated left to right, so the first byte is the discount flag and the
        // second is the trial flag. Any nonzero byte reads as true.
        return new PurchaseParcelState(parcel.readByte() != 0, parcel.readByte() != 0, (PremiumFeature) feature);
    }
}
