/*
 * Three client states, PREPARING, READY and ERROR, with entries cached in declaration order.
 */
package com.obnelor.reflog.features.purchases;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum ClientState {
    PREPARING,
    READY,
    ERROR;
    
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
