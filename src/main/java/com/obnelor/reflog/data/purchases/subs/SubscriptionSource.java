/*
 * Three subscription sources, CSV, BASE and FALLBACK; getEntries returns them in declaration order
 * from values().
 */
package com.obnelor.reflog.data.purchases.subs;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum SubscriptionSource {
    CSV,
    BASE,
    FALLBACK;

    public static EnumEntries<SubscriptionSource> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
