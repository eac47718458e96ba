/*
 * Rebuilds a PurchaseState from a Parcel: first a string list whose first item names the premium
 * feature, then two bytes for offer availability and loading.
 */
package com.obnelor.reflog.features.purchases;

import android.os.Parcel;

import java.util.ArrayList;

import premium.PremiumFeature;

public abstract class PurchaseStateCreator {

    public static final PurchaseState create(Parcel parcel) {
        return parseSubscriptionState(parcel);
    }

    private static final PurchaseState parseSubscriptionState(Parcel parcel) {
        PremiumFeature action = null;
        ArrayList<String> values = parcel.createStringArrayList();
        // A null or empty list leaves the action null, and only the first item is ever read.
        String actionValue = values == null || values.isEmpty() ? null : values.get(0);
        if (actionValue != null) {
            // valueOf throws for an unknown name. The catch keeps a bad stored name from failing
            // the whole read.
            try {
                action = PremiumFeature.valueOf(actionValue);
            } catch (Throwable e) {
                action = null;
            }
        }
        // The two flags are read in this order after the list, so the writer must use the same
        // order; any nonzero byte means true.
        boolean isOfferAvailable = parcel.readByte() != 0;
        boolean isLoading = parcel.readByte() != 0;
        return new PurchaseState(isOfferAvailable, isLoading, action);

    }

}
