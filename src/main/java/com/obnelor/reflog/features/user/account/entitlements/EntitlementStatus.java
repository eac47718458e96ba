/*
 * Entitlement states, each bundling three int resource ids, read through getters, for a label, an
 * icon and a color.
 */
package com.obnelor.reflog.features.user.account.entitlements;

import com.obnelor.reflog.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EntitlementStatus {
    IN_PROGRESS(R.string.entitlement_in_progress, R.drawable.entitlement_in_progress, R.attr.colorPrimary),
    EXPIRED(R.string.entitlement_expired, R.drawable.entitlement_expired, R.attr.colorError),
    /**
     * The third value is a theme color attribute, stored in colorRes.
     */
    IN_FUTURE(R.string.entitlement_in_future, R.drawable.entitlement_in_future, R.attr.colorSecondary);
    
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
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

    public static EnumEntries getEntries() {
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
