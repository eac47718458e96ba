/*
 * Lists whether a purchase offer carries a discount, a free trial or both, with a cached Kotlin
 * entry list.
 */
package com.obnelor.reflog.features.purchases;

public enum PurchaseOfferType {
    DISCOUNT_ONLY,
    FREE_TRIAL_ONLY,
    FREE_TRIAL_AND_DISCOUNT;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
