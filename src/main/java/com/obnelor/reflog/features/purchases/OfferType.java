/*
 * Offer kinds: a discount, a free trial, or both together, with entries cached in declaration
 * order.
 */
package com.obnelor.reflog.features.purchases;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum OfferType {
    DISCOUNT_ONLY,
    FREE_TRIAL_ONLY,
    FREE_TRIAL_AND_DISCOUNT;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
