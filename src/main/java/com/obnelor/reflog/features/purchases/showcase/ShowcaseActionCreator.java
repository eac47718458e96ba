/*
 * Reads a Feature from a Parcel by its stored enum name; a null name returns null at once, and a
 * failing valueOf is caught instead of thrown.
 */
package com.obnelor.reflog.features.purchases.showcase;

import android.os.Parcel;

import premium.Feature;

import zi.w_2;
import zi.x_2;

public abstract class ShowcaseActionCreator {

    public static final String RESULT_CLOSE_KEY = "showcase_result_close";

    public static final Feature create(Parcel parcel) {
        return parseShowcaseAction(parcel);
    }

    private static final Feature parseShowcaseAction(Parcel parcel) {
        Object obj = null;
        String name = parcel.readString();
        // A null string means no feature was written, so the method stops here without touching
        // the rest of the parcel.
        if (name == null) {
            return null;
        }
        Object result = null;
        try {
            w_2.a_2 companion = w_2.z;
            Feature featureValueOf = Feature.valueOf(name);
            result = w_2.b(featureValueOf);
        } catch (Throwable th) {
            w_2.a_2 companion = w_2.z;
            result = w_2.b(x_2.a(th));
        }
        // obj stays null unless this check on result passes, and only then is result cast and
        // returned.
        if (!w_2.g(result)) {
            obj = result;
        }

        return (Feature) obj;
    }

}
