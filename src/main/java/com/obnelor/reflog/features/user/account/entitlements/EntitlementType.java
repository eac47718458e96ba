/*
 * Entitlement kinds (coupon, referral, reward), each carrying a label string resource id and an
 * icon drawable resource id exposed through getters.
 */
package com.obnelor.reflog.features.user.account.entitlements;

import com.obnelor.reflog.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EntitlementType {
    COUPON(R.string.entitlement_coupon, R.drawable.entitlement_coupon),
    REFERRAL(R.string.entitlement_referral, R.drawable.entitlement_referral),
    REWARD(R.string.entitlement_reward, R.drawable.entitlement_reward);
    
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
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

    public static EnumEntries getEntries() {
        return entries;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }
}
