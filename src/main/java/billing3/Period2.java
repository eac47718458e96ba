/*
 * Billing periods, each carrying a display label; for example YEAR.getLabel() returns "Annually".
 * The entries are computed once when the class loads and shared by every getEntries call.
 */
package billing3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Period2 {
    MONTH("Monthly"),
    YEAR("Annually"),
    LIFETIME("Lifetime");

    @NotNull
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String label;

    Period2(String label) {
        this.label = label;
    }

    @NotNull
    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    @NotNull
    public final String getLabel() {
        return this.label;
    }
}
