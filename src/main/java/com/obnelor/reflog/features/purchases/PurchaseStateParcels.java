/*
 * Restores a PurchaseParcelState from a Parcel. First a string list is read and a feature name is
 * taken from it through CollectionsKt.o1. Then two bytes are read as the discount and trial flags.
 * The read order must match the order in which the Parcel was written, or the flags and name are
 * misread.
 */
package com.obnelor.reflog.features.purchases;

import android.os.Parcel;

import java.util.ArrayList;

import premium.PremiumFeature;

public abstract class PurchaseStateParcels {
    /**
     * Public entry point; all work happens in parseState.
     */
    public static final PurchaseParcelState readState(Parcel parcel) {
        return parseState(parcel);
    }

    private static final PurchaseParcelState parseState(Parcel parcel) {
        PremiumFeature feature = null;
        ArrayList<String> values = parcel.createStringArrayList();
        String name = values == null || values.isEmpty() ? null : values.get(0);
        // A null list, or a null name taken from it, leaves the feature null without calling
        // valueOf.
        if (name != null) {
            // A failed lookup becomes a null feature, so an unrecognised name never stops the
            // state from being restored.
            try {
                feature = PremiumFeature.valueOf(name);
            } catch (Throwable th) {
                feature = null;
            }
        }
        // Arguments are evaluated left to right, so the first byte is the discount flag and the
        // second is the trial flag. Any nonzero byte reads as true.
        return new PurchaseParcelState(parcel.readByte() != 0, parcel.readByte() != 0, feature);
    }
}
