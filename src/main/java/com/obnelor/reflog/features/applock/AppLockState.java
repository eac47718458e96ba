/*
 * Six app-lock states covering unsupported, locked, no lock, unlocked and two setup steps;
 * getEntries returns them in declaration order.
 */
package com.obnelor.reflog.features.applock;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum AppLockState {
    UNSUPPORTED,
    LOCKED,
    NO_LOCK,
    UNLOCKED,
    SETUP_START,
    SETUP_CONFIRM;

    public static EnumEntries<AppLockState> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
