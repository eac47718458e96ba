package com.obnelor.reflog.features.purchases;

import android.os.Parcel;

import java.util.ArrayList;

import kotlin.collections.u_2;

import premium.Feature;

import zi.w_2;
import zi.x_2;

/**
 * Rebuilds a PurchaseState from a Parcel. The reads must stay in the same order as the writer's.
 */
public abstract class PurchaseStateCreator {

    public static final PurchaseState create(Parcel parcel) {
        return parseSubscriptionState(parcel);
    }

    /**
     * Reads a string list, then two bytes. The bytes are read even when the list is null, so the
     * parcel position stays aligned.
     */
    private static final PurchaseState parseSubscriptionState(Parcel parcel) {
        Object tmp = null;
        Feature action = null;
        ArrayList<String> values = parcel.createStringArrayList();
        if (values != null) {
            String actionValue = u_2.o1(values);
            if (actionValue != null) {
                Object valueOfResult = actionValue;
                tmp = null;
                Object valueOfObj = null;
                // Feature.valueOf throws for an unknown name. The catch keeps a bad stored name
                // from failing the whole read.
                try {
                    w_2.a_2 companion = w_2.z;
                    Enum e = Feature.valueOf((String) valueOfResult);
                    valueOfObj = w_2.b(e);
                } catch (Throwable e2) {
                    w_2.a_2 companion = w_2.z;
                    valueOfObj = w_2.b(x_2.a(e2));
                }
                // action is set only when w_2.g returns false; otherwise it stays null.
                if (!w_2.g(valueOfObj)) {
                    tmp = valueOfObj;
                }

                action = (Feature) tmp;
            }
        }
        // Any nonzero byte reads as true.
        boolean isOfferAvailable = parcel.readByte() != 0;
        boolean isLoading = parcel.readByte() != 0;
        return new PurchaseState(isOfferAvailable, isLoading, action);

    }

}
