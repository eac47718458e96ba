/*
 * Result codes for a what's-new check, each with a fixed snake_case key that getKey returns. The
 * keys are literals, so renaming or reordering a constant keeps its key, unlike name() or
 * ordinal().
 */
package com.obnelor.reflog.features.whatsnew;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WhatsNewResult {
    NO_SHEET("no_sheet"),
    KILL_SWITCH("kill_switch"),
    ONBOARDING_INCOMPLETE("onboarding_incomplete"),
    ROUTED_LAUNCH("routed_launch"),
    SLOT_TAKEN("slot_taken"),
    ALREADY_SEEN("already_seen"),
    NOT_STARTED("not_started"),
    EXPIRED("expired"),
    INSTALLED_AFTER_CUTOFF("installed_after_cutoff"),
    FREQUENCY_CAP("frequency_cap"),
    UNTRANSLATED("untranslated"),
    NO_ROWS("no_rows");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String key;

    WhatsNewResult(String key) {
        this.key = key;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getKey() {
        return this.key;
    }
}
