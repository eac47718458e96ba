/*
 * Single-constant enum whose only value carries the key string "sync_trigger", returned by getKey;
 * getEntries lists constants in declaration order.
 */
package com.obnelor.reflog.core.fcm;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SyncTrigger {
    SYNC_TRIGGER("sync_trigger");

    public static EnumEntries<SyncTrigger> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;

    public final String getKey() {
        return this.key;
    }

    SyncTrigger(String key) {
        this.key = key;
    }
}
