/*
 * Entitlement states, each bundling three int resource ids, read through getters, for a label, an
 * icon and a color.
 */
package com.obnelor.reflog.features.user.account.entitlements;

import com.obnelor.reflog.AppIcons;
import com.obnelor.reflog.AppStrings;
import com.obnelor.reflog.DrawableResources;

import app.res.b_2;

public enum EntitlementStatus {
    IN_PROGRESS(AppStrings.s6, DrawableResources.N, b_2.G),
    EXPIRED(AppStrings.q6, DrawableResources.T, b_2.m),
    /**
     * IN_FUTURE takes its third value from AppIcons, while the others take it from b_2; in every
     * case that value is stored in colorRes.
     */
    IN_FUTURE(AppStrings.r6, DrawableResources.A, AppIcons.j);
    
    private static final ri.a_2 entries = ri.b_2.b(values());
    private final int colorRes;
    private final int iconRes;
    private final int labelRes;

    /**
     * Arguments come in the order label, icon, color, while the fields are declared color, icon,
     * label. A new constant must follow the constructor order, and because all three are plain
     * ints a swap would still compile.
     */
    EntitlementStatus(int labelRes, int iconRes, int colorRes) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
    }

    public static ri.a_2 getEntries() {
        return entries;
    }

    public final int getColorRes() {
        return this.colorRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }
}
