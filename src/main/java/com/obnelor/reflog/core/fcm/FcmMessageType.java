/*
 * Enumerates message types, each paired with a string value; SYNC_TRIGGER, the only constant,
 * carries sync_trigger.
 */
package com.obnelor.reflog.core.fcm;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FcmMessageType {
    SYNC_TRIGGER("sync_trigger");
    
    /**
     * Built once from values() when the enum class initializes.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    FcmMessageType(String value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getValue() {
        return this.value;
    }
}
