package com.obnelor.reflog.features.user.account.entitlements;

import com.obnelor.reflog.IconRes;
import com.obnelor.reflog.StringRes;

import ej.a_2;
import ej.b_2;

/**
 * Each source carries only a title and an icon, with no color, unlike EntitlementStatus.
 */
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
     * Built once at class init and shared by every getValues call.
     */
    private static final a_2 VALUES = b_2.b(values());

    public static a_2 getValues() {
        return VALUES;
    }
}
