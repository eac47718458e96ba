/*
 * Entitlement kinds (coupon, referral, reward), each carrying a label string resource id and an
 * icon drawable resource id exposed through getters.
 */
package com.obnelor.reflog.features.user.account.entitlements;

import com.obnelor.reflog.AppStrings;
import com.obnelor.reflog.DrawableResources;

import enums.a_2;
import enums.b_2;

public enum EntitlementType {
    COUPON(AppStrings.t6, DrawableResources.X),
    REFERRAL(AppStrings.u6, DrawableResources.i1),
    REWARD(AppStrings.v6, DrawableResources.l0);
    
    private static final a_2 entries = b_2.b(values());
    private final int iconRes;
    private final int labelRes;

    /**
     * The label comes first and the icon second; a swapped pair in a new constant would still
     * compile, since both are plain ints.
     */
    EntitlementType(int labelRes, int iconRes) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }
}
