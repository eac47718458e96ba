/*
 * Lists three entitlement sources, each holding a title string resource id and an icon resource id
 * passed to its constructor and read back through getters.
 */
package com.obnelor.reflog.features.user.account.entitlements;

import com.obnelor.reflog.IconRes;
import com.obnelor.reflog.StringRes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EntitlementSource {
    COUPON(StringRes.entitlementSourceCoupon, IconRes.entitlementSourceCoupon),
    REFERRAL(StringRes.entitlementSourceReferral, IconRes.entitlementSourceReferral),
    REWARD(StringRes.entitlementSourceReward, IconRes.entitlementSourceReward);

    private final int titleRes;
    private final int iconRes;

    EntitlementSource(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    /**
     * Built once from values(), so getValues returns the same list, in declaration order COUPON,
     * REFERRAL, REWARD, on every call.
     */
    private static final EnumEntries VALUES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getValues() {
        return VALUES;
    }
}
