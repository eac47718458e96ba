/*
 * Two product kinds, with an immutable entries list that is built once from values() and returned
 * by getEntries.
 */
package billing3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SkuType {
    INAPP,
    SUBS;

    @NotNull
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
