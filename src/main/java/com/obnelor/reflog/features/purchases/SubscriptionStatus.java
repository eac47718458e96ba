/*
 * Enumerates the subscription states the purchase feature distinguishes, with a cached entries
 * list.
 */
package com.obnelor.reflog.features.purchases;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum SubscriptionStatus {
    FREE_TRIAL,
    ACTIVE,
    CANCELLED,
    PAYMENT_ISSUE,
    LIFETIME,
    ACCOUNT;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
