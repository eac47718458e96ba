/*
 * Verification methods, each with a numeric code and a title and description resource id, exposed
 * through getters.
 */
package com.obnelor.reflog.features.user.account.verify;

import com.obnelor.reflog.AppStrings;
import com.obnelor.reflog.DrawableResources;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VerifyMethod {
    PASSWORD(1, AppStrings.Kn, DrawableResources.t0),
    EMAIL_PIN(2, AppStrings.In, DrawableResources.e0),
    /**
     * UNKNOWN uses 0 for the code and for both resource ids, and 0 is never a valid Android
     * resource id, so its title and description must not be looked up.
     */
    UNKNOWN(0, 0, 0);
    
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final int code;
    private final int descriptionRes;
    private final int titleRes;

    /**
     * Parameters come in the order code, title, description, which differs from the order in which
     * the fields are declared.
     */
    VerifyMethod(int code, int titleRes, int descriptionRes) {
        this.code = code;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final int getDescriptionRes() {
        return this.descriptionRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final int getCode() {
        return this.code;
    }
}
