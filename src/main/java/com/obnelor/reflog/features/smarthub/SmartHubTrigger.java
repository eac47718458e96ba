/*
 * The conditions that can raise a smart hub entry: four project states from onboarding to expiry,
 * plus calendar and web app hooks, with entries cached in declaration order.
 */
package com.obnelor.reflog.features.smarthub;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SmartHubTrigger {
    PROJECT_ONBOARDING,
    PROJECT_RUNNING_LOW,
    PROJECT_LIMIT_REACHED,
    PROJECT_EXPIRED,
    CALENDAR_HOOK,
    WEB_APP_HOOK,
    PURCHASE_OFFER;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
