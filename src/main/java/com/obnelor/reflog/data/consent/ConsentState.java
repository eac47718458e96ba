/*
 * Three consent outcomes, Granted, Denied and Pending; getEntries returns them in that declaration
 * order.
 */
package com.obnelor.reflog.data.consent;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum ConsentState {
    Granted,
    Denied,
    Pending;

    public static EnumEntries<ConsentState> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
